/*
 * Keeps a named, indexed group of Image objects, matched case-insensitively by image id. addImage
 * and removeImage change the images list and the separate imageCount together, while hasImageId
 * and hasImage only scan the list.
 */
package com.zalvevia.diy.model;

import java.util.ArrayList;

public class Category
{
    private String categoryName;
    /**
     * Stored apart from the list: addImage and removeImage step it with images, but setImages and
     * setImageCount do not keep the two in step.
     */
    private int imageCount;
    private int index;
    private ArrayList<Image> images = new ArrayList<>();

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public int getImageCount()
    {
        return imageCount;
    }

    public void setImageCount(int imageCount)
    {
        this.imageCount = imageCount;
    }

    public ArrayList<Image> getImages()
    {
        return images;
    }

    public void setImages(ArrayList<Image> images)
    {
        this.images = images;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Case-insensitive scan that stops at the first match and returns false on an empty list.
     */
    public boolean hasImageId(String imageId)
    {
        boolean toReturn = false;
        for(Image img:images)
        {
            if(img.getImageId().equalsIgnoreCase(imageId))
            {
                toReturn =  true;
                break;
            }

        }
        return toReturn;
    }

    public boolean hasImage(Image img)
    {
        boolean toReturn = false;
        for(Image image:images)
        {
            if(image.getImageId().equalsIgnoreCase(img.getImageId()))
            {
                toReturn =  true;
                break;
            }

        }
        return toReturn;
    }

    /**
     * Skips the add when any stored image has the same id ignoring case, so adding "A" over "a"
     * leaves images and imageCount unchanged.
     */
    public void addImage(Image image)
    {
        Image existingImage = null;
        for(Image img:images)
        {
            if(image.getImageId().equalsIgnoreCase(img.getImageId()))
            {
                existingImage = image;
            }
        }
        if(existingImage == null)
        {
            images.add(image);
            imageCount++;
        }
    }

    /**
     * With no break, the last case-insensitive match wins: for ids "A","a", removeImage("A") drops
     * "a" and imageCount goes from 2 to 1.
     */
    public void removeImage(Image image)
    {
        Image removalImage = null;
        for(Image img:images)
        {
            if(image.getImageId().equalsIgnoreCase(img.getImageId()))
            {
                removalImage = img;
            }
        }
        if(removalImage != null)
        {
            images.remove(removalImage);
            imageCount--;
        }
    }
}
