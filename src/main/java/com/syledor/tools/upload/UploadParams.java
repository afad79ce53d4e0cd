/*
 * Holds the settings for one multipart upload: extra form fields, the file part's field name, file
 * name and content type, and the target URL. Every field starts empty rather than null.
 */
package com.syledor.tools.upload;

import java.util.HashMap;
import java.util.Map;

public final class UploadParams {
    private Map<String, String> params ;
    private String fieldName ;
    private String fileName  ;
    private String contentType ;
    private String url ;

    public UploadParams() {
        params = new HashMap<String, String>();
        fieldName = "";
        fileName = "";
        contentType = "";
        url = "";
    }

    public final Map<String, String> getParams() {
        return params;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes to it show up in the request.
     */
    public final void setParams(Map<String, String> params) {
        this.params = params;
    }

    public final String getFieldName() {
        return fieldName;
    }

    public final void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public final String getFileName() {
        return fileName;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final String getContentType() {
        return contentType;
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
