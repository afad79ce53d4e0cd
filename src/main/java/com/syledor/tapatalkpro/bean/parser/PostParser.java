/*
 * Builds a PostData from one post map of a forum response. Simple strings, flags and counts are
 * copied with defaults, and the content bytes are decoded and parsed into BBCode elements.
 * Attachments and the thanks and like user maps are kept as given. Finally hasThanked marks
 * whether the logged-in user appears among the thankers.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class PostParser {
    public static PostData parsePost(HashMap mapPost, Context mContext, ForumStatus forumStatus) {
        PostData postData = new PostData();
        MapPreferences mapPreferences = new MapPreferences(mapPost);

        postData.postId = mapPreferences.getString("post_id", "");
        postData.post_content = mapPreferences.getString("post_content", "");
        postData.setAuthorId(mapPreferences.getString("post_author_id", ""));
        postData.authorName = mapPreferences.getString("post_author_name", "");
        postData.authorDisplayName = mapPreferences.getString("post_author_display_name", "");

        // formatDate runs first, so if post_time is not a Date the cast throws and timeStamp is
        // skipped too, leaving both unset.
        try {
            postData.replyTime = StringUtil.formatDate(
                    (Date) mapPost.get("post_time"), mContext);
            postData.timeStamp = mapPreferences.getInteger("timestamp");
        } catch (Exception e1) {
        }

        // Unlike the other flags, approval defaults to true when the key is absent.
        postData.isApprove = mapPreferences.getBoolean("is_approved", true);
        postData.isDeleted = mapPreferences.getBoolean("is_deleted");
        // allowSmilies must be read before the content step, which passes it to
        // BBcodeUtil.process.
        postData.allowSmilies = mapPreferences.getBoolean("allow_smilie");
        

        // This overwrites the post_content string read above. If the value is not a byte array,
        // the cast throws and both content and post_content end up as "". If decoding succeeds but
        // process throws, post_content keeps the decoded text and posts stays an empty list.
        if (mapPost.containsKey("post_content")) {
            List<BBcodeUtil.BBElement> bb = new ArrayList<BBcodeUtil.BBElement>();
            String content = "";
            try {
                byte[] byPostContent = (byte[]) mapPost.get("post_content");
                if (byPostContent != null && byPostContent.length > 0) {

                    content = new String(StringUtil.sanitizeBytes(byPostContent), "UTF-8");
                } else
                    content = "";
                bb = BBcodeUtil.process(content, forumStatus, postData.allowSmilies, forumStatus.isSupportBBCode(),
                        false,0);
            } catch (Exception e) {
                e.printStackTrace();

            }

            postData.post_content = content;
            postData.posts = bb;
        }

        // Attachments are kept as the raw array, not converted.
        if (mapPost.containsKey("attachments") && mapPost.get("attachments") != null) {
            postData.attachments = (Object[]) mapPost.get("attachments");
        }

        postData.icon_url = mapPreferences.getString("icon_url", "");

        postData.canEdit = mapPreferences.getBoolean("can_edit");
        postData.canApprove = mapPreferences.getBoolean("can_approve");
        postData.canDelete = mapPreferences.getBoolean("can_delete");
        postData.isOnline = mapPreferences.getBoolean("is_online");
        postData.canBan = mapPreferences.getBoolean("can_ban");
        postData.isBan = mapPreferences.getBoolean("is_ban");
        postData.postCount = mapPreferences.getInteger("post_count");
        postData.canMove = mapPreferences.getBoolean("can_move");
        postData.canMerge = mapPreferences.getBoolean("can_merge");
        postData.canMergePost = mapPreferences.getBoolean("can_merge_post");
        postData.canLike = mapPreferences.getBoolean("can_like");
        postData.canThank = mapPreferences.getBoolean("can_thank");
        postData.isLike = mapPreferences.getBoolean("is_liked");

        // Each entry is cast to HashMap and kept unchanged; an empty array leaves thanksUsers
        // unassigned, which hasThanked treats as no thanks.
        if (mapPost.containsKey("thanks_info")) {
            Object[] thanksusers = (Object[]) mapPost.get("thanks_info");
            if (thanksusers.length > 0) {
                postData.thanksUsers = new ArrayList<HashMap>();
                for (int i = 0; i < thanksusers.length; i++) {
                    HashMap hmuser = (HashMap) thanksusers[i];
                    postData.thanksUsers.add(hmuser);
                }
            }
        }
        if (mapPost.containsKey("likes_info")) {
            Object[] likesusers = (Object[]) mapPost.get("likes_info");
            if (likesusers.length > 0) {
                postData.likeUsers = new ArrayList<HashMap>();
                for (int i = 0; i < likesusers.length; i++) {
                    HashMap hmuser = (HashMap) likesusers[i];
                    postData.likeUsers.add(hmuser);
                }
            }
        }

        postData.edit_id = mapPreferences.getString("editor_id", "");
        postData.edit_name = mapPreferences.getString("editor_name", "");
        postData.edit_reason = mapPreferences.getString("edit_reason", "");
        postData.edit_time = mapPreferences.getInteger("edit_time");
        
        // Must run after thanks_info is read, since it checks thanksUsers.
        postData.isThank = hasThanked(forumStatus, postData.thanksUsers);

        return postData;
    }

    /**
     * Returns false for a null status, forum or list, or for an empty list. Otherwise it compares
     * the current user id with each entry's "userid" string; with user id "42" and entries
     * [{userid:"7"},{userid:"42"}] it returns true on the second.
     */
    private static boolean hasThanked(ForumStatus netstatus, ArrayList<HashMap> list) {
        if (list == null || netstatus == null || netstatus.tapatalkForum == null ||  list.size() == 0) {
            return false;
        }
        int i = 0;
        while(list != null && i < list.size()){
            MapPreferences pro = new MapPreferences(list.get(i));
            String userid = pro.getString("userid", "");
            if(netstatus.getUserId().equals(userid))
                return true;
            i++;
        }
        return false;
    }
}
