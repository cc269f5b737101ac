/*
 * URL and pixel size of the thumbnail in the Thumbnails default slot.
 */
package com.zalvevia.diy.youtube;

public class Default {
    public String url;
    public int width;
    public int height;
}
