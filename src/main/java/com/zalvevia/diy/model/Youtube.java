/*
 * A bean for one attached video. Setters cover imageId, title, short id and URL, and title, short
 * id and status can be read back. status has only a getter, so it gets a value only from parsing,
 * such as Gson's.
 */
package com.zalvevia.diy.model;

/**
 * A video attached to an image; the server sets status, and only "approved" ones are shown.
 */
public class Youtube
{
    private String imageId;
    private String title;
    private String youtubeShortId;
    private String youtubeUrl;
    private String status;

    public void setImageId(String imageId)
    {
        this.imageId = imageId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getYoutubeShortId()
    {
        return youtubeShortId;
    }

    public void setYoutubeShortId(String youtubeShortId)
    {
        this.youtubeShortId = youtubeShortId;
    }

    public void setYoutubeUrl(String youtubeUrl)
    {
        this.youtubeUrl = youtubeUrl;
    }

    public String getStatus()
    {
        return status;
    }
}
