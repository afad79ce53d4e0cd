/*
 * Carries one post, mostly as public fields that the parser writes directly; only authorId, the
 * like flag, the like list and supportTapatalkLike go through setters. It is Serializable with a
 * fixed serialVersionUID. Because posts is transient, a deserialized copy has posts null while
 * post_content survives.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One post of a thread as PostParser reads it from the forum's reply: the author, the time, the
 * content (raw and split into BB elements), the attachments, the likes and thanks, the edit note
 * and what the user may do with the post.
 */
public class PostData extends ImageBeanHolder implements Serializable {

    /**
     * Fixed so that stored posts keep matching this class across compatible field changes; change
     * it only when old serialized data must be rejected.
     */
    private static final long serialVersionUID = -2143806920317760437L;

    public String postId;
    public String post_content;
    public String authorName;
    public String authorDisplayName;
    private String authorId;

    /** The post time, formatted for display. */
    public String replyTime;
    /**
     * Set independently of replyTime; nothing here derives one from the other.
     */
    public int timeStamp;

    public boolean isApprove;
    public boolean isDeleted;
    public boolean allowSmilies;

    /** The content split into BB elements; rebuilt from post_content, so it is not serialized. */
    public transient List<BBcodeUtil.BBElement> posts;
    public Object[] attachments;
    public String icon_url;

    public boolean canEdit;
    public boolean canApprove;
    public boolean canDelete;
    public boolean isOnline;
    public boolean canBan;
    public boolean isBan;
    public int postCount;
    public boolean canMove;
    public boolean canMerge;
    public boolean canMergePost;

    public boolean canLike;
    public boolean canThank;
    public boolean isLike;
    public boolean isThank;
    /** Users who thanked the post: maps with "userid" and "username". */
    public ArrayList<HashMap> thanksUsers;
    /** Users who liked the post: maps with "userid" and "username". */
    public ArrayList<HashMap> likeUsers;
    /** Whether the post may be liked through the directory (not the user's own post). */
    private boolean supportTapatalkLike;

    public String edit_id;
    public String edit_name;
    public String edit_reason;
    public int edit_time;

    public String getPostId() {
        return postId;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /** The author's display name, or the login name when there is none. */
    public String getRealName() {
        // When StringUtil.isEmpty holds for the display name, the login name is returned as is,
        // even if it is itself empty. For example, display name "Bob B." with login "bob" gives
        // "Bob B.".
        return StringUtil.isEmpty(authorDisplayName) ? authorName : authorDisplayName;
    }

    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public void setLikeUsers(ArrayList<HashMap> likeUsers) {
        this.likeUsers = likeUsers;
    }

    public void setSupportTapatalkLike(boolean supportTapatalkLike) {
        this.supportTapatalkLike = supportTapatalkLike;
    }
}
