/*
 * Callback for forum user actions, reporting the user, a list of followed users, a success flag
 * and a message.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumUser;

import java.util.ArrayList;

public interface ForumActionCallback extends BaseActionCallback {

    void onResult(ForumUser forumUser, ArrayList followUsers, boolean result, String desMsg);
}
