/*
 * Selects which user list FollowListActivity loads, titles and edits.
 */
package com.syledor.tapatalkpro.follow;

public enum FollowListType {
    AUID_PROFILE_FOLLOWERS,
    AUID_PROFILE_FOLLOWING,
    FORUM_PROFILE_FOLLOWERS,
    FORUM_PROFILE_FOLLOWING,
    LIKES_LIST,
}
