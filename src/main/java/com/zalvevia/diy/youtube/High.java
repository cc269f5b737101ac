/*
 * URL and pixel size of the thumbnail in the Thumbnails high slot.
 */
package com.zalvevia.diy.youtube;

public class High {
    public String url;
    public int width;
    public int height;
}
