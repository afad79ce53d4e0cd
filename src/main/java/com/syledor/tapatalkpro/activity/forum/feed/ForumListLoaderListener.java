/*
 * Result of ForumListLoader.loadForums: forums is null whenever success is false, and on success
 * errorInfo is empty.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

/** Told the result of loading a page of a forum's subforums (ForumListLoader.loadForums). */
public interface ForumListLoaderListener {
    void onGetForumList(ArrayList<Forum> forums, boolean success, String errorInfo);
}
