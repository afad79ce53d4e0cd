/*
 * An immutable pair of addresses handed to a gallery page; both fields are final, set only by the
 * constructor, and never checked for null.
 */
package com.syledor.tools;

/**
 * One image of the gallery: its address and the address of a copy that may already be cached
 * (the chat's thumbnail, or the image itself as the post showed it), shown while it loads.
 */
public class ImageItem {
    public final String url;
    public final String localUrl;

    public ImageItem(String url, String localUrl) {
        this.url = url;
        this.localUrl = localUrl;
    }
}
