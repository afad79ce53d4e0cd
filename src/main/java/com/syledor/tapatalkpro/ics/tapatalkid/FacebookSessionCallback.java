/*
 * Bridges Facebook session state changes to FacebookOauthActivity: an opened session triggers its
 * profile request, and a closed one finishes it. Other states and the exception argument are
 * ignored, so errors surface only as a closed session.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Follows the Facebook session of FacebookOauthActivity: once it is open the profile is asked
 * for; a session that closes without opening ends the activity with no result.
 */
final class FacebookSessionCallback implements Session.StatusCallback {

    private final FacebookOauthActivity activity;

    FacebookSessionCallback(FacebookOauthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (session.isOpened()) {
            activity.requestUserInfo(session);
        } else if (session.isClosed()) {
            activity.finish();
        }
    }
}
