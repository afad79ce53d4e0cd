/*
 * Receives the outcome of a ForumLoginHelper sign-in. On success the message and code are empty
 * strings, and registered is true only if the reply said so.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * Told the end of a forum sign-in: the forum's status, the forum's message and its status code on
 * a refusal ("1" no such user, "2" the name is taken, "3" no Tapatalk ID registration), and
 * whether a new forum account was registered.
 */
public interface LoginCallback {

    void onLoginResult(boolean success, ForumStatus status, String errorMessage, String resultCode, boolean registered);
}
