package com.zalvevia.diy;

public class Config {
    /**
     * Re-exports BuildConfig.APP_ID, so it always follows the build setting.
     */
    public static final String APP_ID = BuildConfig.APP_ID;
}
