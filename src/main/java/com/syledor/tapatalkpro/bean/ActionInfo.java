/*
 * Declares a read-only view of an action that PostActionHelper turns into directory request
 * parameters. Implementers such as FeedActionItem map their own fields onto these getters and may
 * return null for values they lack.
 */
package com.syledor.tapatalkpro.bean;

/**
 * What PostActionHelper sends to the directory for a post or feed action: the action's type, the
 * forum, user and post it concerns, the target (a topic, blog or tag) and its title and content.
 * An empty value is left out of the request.
 */
public interface ActionInfo {

    /** The action's type, sent as "type". */
    String getType();

    String getForumId();

    String getUserId();

    /**
     * Sent under the parameter name that getTargetType picks.
     */
    String getTargetId();

    /** "tag", "blog" or anything else for a topic: picks the name the target id is sent under. */
    String getTargetType();

    String getPostId();

    String getTopicTitle();

    String getPostContent();

    String getFeedId();

    String getDisplayName();

    String getMyUserId();
}
