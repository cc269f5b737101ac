package com.zalvevia.diy;

public class Config {
    /**
     * Re-exports BuildConfig.APP_ID, so it always follows the build setting.
     */
    public static final String APP_ID = BuildConfig.APP_ID;

    /**
     * The servers' addresses: the system properties diy.server.url and diy.youtube.url, read here
     * alone, with the live addresses as defaults.
     */
    public static final String SERVER_URL = System.getProperty("diy.server.url", "http://203.0.113.10:3000/");
    public static final String YOUTUBE_API_URL = System.getProperty("diy.youtube.url", "https://www.googleapis.com/youtube/v3/");
}
