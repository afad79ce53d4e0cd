/*
 * Receives reply-post topics, or a single NoTopicView placeholder when none.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

public interface UserReplyPostsCallback extends ResultCallback {
    void onUserReplyPosts(ArrayList<Object> result);
}
