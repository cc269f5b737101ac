/*
 * Holds one image's id, URL, imageCategory and attached videos. It has no setters, so its values
 * come from JSON parsing, as in the tests. getApprovedYoutube keeps only the videos whose status
 * is "approved", and hasVideo and getFirstVideoLink both build on that filtered list.
 */
package com.zalvevia.diy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One picture of a category, with the videos that users attached to it.
 */
public class Image
{
    private String imageId;
    private String imageUrl;
    private String imageCategory;
    private ArrayList<Youtube> youtubes;

    public String getImageId()
    {
        return imageId;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getImageCategory()
    {
        return imageCategory;
    }

    public ArrayList<Youtube> getYoutubes()
    {
        return youtubes;
    }

    /**
     * Only approved videos count.
     */
    public boolean hasVideo()
    {
        return !getApprovedYoutube().isEmpty();
    }

    public List<Youtube> getApprovedYoutube()
    {
        // Builds a new list on every call. It is empty when youtubes is null or nothing is
        // approved, and comparing from the literal's side also skips null statuses.
        List<Youtube> approved = new ArrayList<>();
        if(youtubes != null)
        {
            for(Youtube youtube:youtubes)
            {
                if("approved".equals(youtube.getStatus()))
                {
                    approved.add(youtube);
                }
            }
        }
        return approved;
    }

    public String getFirstVideoLink()
    {
        // Throws IndexOutOfBoundsException when no video is approved, so call it only when
        // hasVideo is true.
        return getApprovedYoutube().get(0).getYoutubeShortId();
    }
}
