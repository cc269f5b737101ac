/*
 * Groups three thumbnail sizes; the field is named _default because default is a Java keyword.
 */
package com.zalvevia.diy.youtube;

public class Thumbnails {
    public Default _default;
    public Medium medium;
    public High high;
}
