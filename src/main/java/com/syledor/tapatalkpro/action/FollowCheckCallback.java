/*
 * Receives the parsed follow-check result, or a blank bean when no reply came.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;

public interface FollowCheckCallback extends ResultCallback {
    void onFollowCheck(ProfilesCheckFollowBean profilesCheckFollowBean);
}
