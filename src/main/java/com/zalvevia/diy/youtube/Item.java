/*
 * One result entry bundling its kind, etag, Id and Snippet details.
 */
package com.zalvevia.diy.youtube;

public class Item {
    public String kind;
    public String etag;
    public Id id;
    public Snippet snippet;
}
