/*
 * Receives parsed followed topics, or null when loading or parsing fails.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.SubscribeTopic;

import java.util.ArrayList;

public interface FollowedTopicsListener {
    public void onFollowedTopicsLoaded(final ArrayList<SubscribeTopic> result);
}
