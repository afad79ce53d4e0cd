/*
 * Converts one blog entry JSON object into a BlogListItem: top-level string fields default to "",
 * four follow flags are read as booleans, and then the nested author object and the first category
 * entry fill the author and category fields. A null input gives null; an exception inside stops
 * parsing and returns the item with whatever fields were set before it.
 */
package com.syledor.tapatalkpro.bean.parser;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tools.net.JsonPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlogParser {
    public static BlogListItem parseBlog(JSONObject json) {

        BlogListItem blogListItem = new BlogListItem();
        // The item created above is dropped so that callers get null for null input.
        if (json == null)
            blogListItem = null;
        else {
            try {
                JsonPreferences jsonPreferences = new JsonPreferences(json);
                blogListItem.setBlogId(jsonPreferences.getString("blog_id", ""));
                blogListItem.setPreviewImage(jsonPreferences.getString("preview_image", ""));
                blogListItem.setBlogTitle(jsonPreferences.getString("title", ""));
                blogListItem.setPassword(jsonPreferences.getString("password", ""));
                blogListItem.setStatus(jsonPreferences.getString("status", ""));
                blogListItem.setPreview(jsonPreferences.getString("preview", ""));
                blogListItem.setTimeStamp(jsonPreferences.getString("timestamp", ""));
                blogListItem.setCommentCount(jsonPreferences.getString("comment_count", ""));
                blogListItem.setFeedType(jsonPreferences.getString("feed_type", ""));
                blogListItem.setTapatalkForumId(jsonPreferences.getString("fid", ""));
                blogListItem.setForumName(jsonPreferences.getString("fname", ""));
                blogListItem.setForumLogo(jsonPreferences.getString("flogo", ""));
                blogListItem.setContent(jsonPreferences.getString("content", ""));
                blogListItem.setForumVersion(jsonPreferences.getString("fversion", ""));
                blogListItem.setSharedLink(jsonPreferences.getString("permalink", ""));
                blogListItem.setCmsUrl(jsonPreferences.getString("cms_url", ""));
                // Top-level "name" becomes the blog name, while "name" inside the author object
                // becomes the user name and "name" inside the category becomes the category name.
                blogListItem.setBlogName(jsonPreferences.getString("name", ""));
                blogListItem.setTag(jsonPreferences.getString("tag", ""));
                blogListItem.setTagDisplay(jsonPreferences.getString("tag_display", ""));
                blogListItem.setForumFollowed(jsonPreferences.getBoolean("forum_followed")); //forum
                blogListItem.setForumCanFollow(jsonPreferences.getBoolean("forum_can_follow"));
                blogListItem.setUserFollowed(jsonPreferences.getBoolean("user_followed")); //user
                blogListItem.setUserCanFollow(jsonPreferences.getBoolean("user_can_follow"));
                JSONObject jsauthor = jsonPreferences.getJsonObject("author");
                JsonPreferences jsonPreferences1 = new JsonPreferences(jsauthor);
                blogListItem.setAvatar(jsonPreferences1.getString("avatar", ""));
                blogListItem.setUserId(jsonPreferences1.getString("user_id", ""));
                blogListItem.setUserName(jsonPreferences1.getString("name", ""));
                // Only element 0 of the category array is used; for
                // [{"cat_id":"3"},{"cat_id":"7"}] the category id becomes "3". An empty array
                // makes getJSONObject(0) throw a JSONException, which the outer catch absorbs;
                // since this is the last step, every earlier field is already set.
                if (jsonPreferences.contains("category")) {
                    JSONArray jsCagegory = jsonPreferences.getJsonArray("category");
                    if (jsCagegory != null && jsCagegory.getJSONObject(0) != null) {
                        JSONObject jsCagegory0 = jsCagegory.getJSONObject(0);
                        JsonPreferences categoryPreferences = new JsonPreferences(jsCagegory0);
                        blogListItem.setCategoryId(categoryPreferences.getString("cat_id", ""));
                        blogListItem.setCategoryName(categoryPreferences.getString("name", ""));
                        blogListItem.setCategoryCount(categoryPreferences.getString("count", ""));
                        blogListItem.setCategoryParent(categoryPreferences.getString("parent", ""));
                    }
                }
            } catch (Exception e) {
            }
        }
        // Null only for null input; otherwise a non-null item, possibly partly filled.
        return blogListItem;
    }
}
