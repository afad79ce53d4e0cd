/*
 * Receives the request status, description text and parsed public profile from UserProfileLoader.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.PublicProfilesBean;

public interface PublicProfileCallback extends ResultCallback {
    void onPublicProfile(boolean isSuccess,String description,PublicProfilesBean publicProfilesBean);
}
