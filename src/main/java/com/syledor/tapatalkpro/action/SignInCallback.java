/*
 * SignInTask calls exactly one of these per sign_in reply; errorCode is an empty string when the
 * forum sent no status.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * The outcome of a forum sign-in (SignInTask): the signed-in status, or the forum's error text,
 * its status code ("1" no user, "2" name taken, "3" no registration through Tapatalk ID) and
 * whether the account is banned.
 */
public interface SignInCallback {
    void onSuccess(ForumStatus forumStatus);

    void onFailure(String result, String errorCode, boolean areYouBan);
}
