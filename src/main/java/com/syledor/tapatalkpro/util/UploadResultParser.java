/*
 * Turns an upload response string into an UploadedAttachment and throws on any refused or
 * unreadable answer, so callers have a single failure path.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.UploadedAttachment;
import com.syledor.tapatalkpro.net.ApiResponse;

import org.json.JSONObject;

/**
 * Reads the directory's answer to an attachment upload: data.url and data.thumbnail_url.
 */
public final class UploadResultParser {

    private UploadResultParser() {
    }

    /** The uploaded attachment; throws when the upload was refused or the answer is not JSON. */
    public static UploadedAttachment parseAttachment(String result) throws Exception {
        ApiResponse response = ApiResponse.parse(result);
        // A null parse, a failure flag and missing data all raise the same exception, which
        // carries the raw response.
        if (response == null || !response.isSuccess() || response.getData() == null) {
            throw new Exception("upload failed: " + result);
        }
        JSONObject data = response.getData();
        // Without thumbnail_url the full url doubles as the thumbnail. A missing url makes
        // getString throw JSONException.
        return new UploadedAttachment(data.getString("url"), data.optString("thumbnail_url", data.getString("url")));
    }
}
