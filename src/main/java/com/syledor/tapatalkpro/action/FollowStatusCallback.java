/*
 * Adds to ProfileCallback a single result call carrying the reply's status flag and the parsed
 * follow check.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

/**
 * Receives the follow state of one forum user (ProfileRequestHelper.checkFollowStatus): the
 * reply's status and the user's profile check.
 */
public interface FollowStatusCallback extends ProfileCallback {
    void onResult(boolean status, ProfilesCheckFollowBean followBean);
}
