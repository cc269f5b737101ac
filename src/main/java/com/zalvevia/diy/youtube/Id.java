/*
 * Kind label and video id that identify one Item result.
 */
package com.zalvevia.diy.youtube;

public class Id {
    public String kind;
    public String videoId;
}
