/*
 * Descriptive details of one Item: publish time, channel, title, description and thumbnails.
 */
package com.zalvevia.diy.youtube;

public class Snippet {
    public String publishedAt;
    public String channelId;
    public String title;
    public String description;
    public Thumbnails thumbnails;
    public String channelTitle;
    public String liveBroadcastContent;
}
