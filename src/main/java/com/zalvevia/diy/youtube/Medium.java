/*
 * URL and pixel size of the thumbnail in the Thumbnails medium slot.
 */
package com.zalvevia.diy.youtube;

public class Medium {
    public String url;
    public int width;
    public int height;
}
