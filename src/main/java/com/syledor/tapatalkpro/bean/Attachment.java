/*
 * Reads one attachment struct into fixed fields in the constructor and afterwards only exposes
 * them through getters. Because it is Serializable, its fields must stay serializable types.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.net.MapPreferences;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A file attached to a post or message, from a forum API attachment struct: content_type
 * ("image" or other), filename, filesize, url, thumbnail_url, attachment_id.
 */
public class Attachment implements Serializable {
    private String attachmentId;
    private String contentType;
    private String fileName;
    private int fileSize;
    private String url;
    private String thumbnailUrl;

    /**
     * Missing keys take the defaults given here: empty strings, and a file size of 0. The raw map
     * itself is not stored in a field.
     */
    public Attachment(HashMap map) {
        MapPreferences prefs = new MapPreferences(map);
        attachmentId = prefs.getString("attachment_id", "");
        contentType = prefs.getString("content_type", "");
        fileName = prefs.getString("filename", "");
        // filesize is read as an int, unlike the string fields around it.
        fileSize = prefs.getInteger("filesize", 0);
        url = prefs.getString("url", "");
        thumbnailUrl = prefs.getString("thumbnail_url", "");
    }

    public String getAttachmentId() {
        return attachmentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileName() {
        return fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
