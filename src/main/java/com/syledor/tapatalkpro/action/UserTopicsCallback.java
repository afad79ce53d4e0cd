/*
 * Receives a user's topics, or a single NoTopicView placeholder when none.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

public interface UserTopicsCallback extends ResultCallback {
    void onUserTopics(ArrayList<Object> result);
}
