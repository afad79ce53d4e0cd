/*
 * Implemented by callers of fetchUserProfiles; it must cope with a null result as well as a filled
 * one.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ProfilesCheckResult;

/**
 * Receives the profile check of several forum users (ProfileRequestHelper.fetchUserProfiles); null
 * in offline mode or when there was no reply.
 */
public interface ProfileCheckResultCallback extends ProfileCallback {
    void onProfilesChecked(ProfilesCheckResult result);
}
