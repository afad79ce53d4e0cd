/*
 * Immutable holder pairing an uploaded image's full address with its thumbnail's address; both are
 * set once in the constructor and never changed.
 */
package com.syledor.tapatalkpro.bean;

/**
 * An uploaded chat image: its address and its thumbnail's address.
 */
public final class UploadedAttachment {
    private final String url;
    private final String thumbnailUrl;

    public UploadedAttachment(String url, String thumbnailUrl) {
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
