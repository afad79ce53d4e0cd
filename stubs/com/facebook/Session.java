// Stand-in for the Facebook SDK 3 Session (com.facebook:facebook-android-sdk 3.x sign-in): only
// the members the app calls. Facebook is not reachable here: opening a session opens it at once
// as the account in PROFILE (set by a test or the start command), with an access token naming
// that account; with no PROFILE the session closes as if the user cancelled.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Session {

    /** The Facebook account the stand-in signs in as ("id", "email", "name", "picture"). */
    public static JSONObject PROFILE;

    private static Session activeSession;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        StatusCallback callback;
        List<String> permissions = new ArrayList<String>();

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = new ArrayList<String>(permissions);
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }
    }

    private SessionState state = SessionState.CREATED;
    private final List<String> permissions = new ArrayList<String>();
    JSONObject profile;

    public Session(Context context) {
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = activeSession != null ? activeSession : new Session(activity);
        setActiveSession(session);
        OpenRequest request = new OpenRequest(activity).setCallback(callback);
        session.openForRead(request);
        return session;
    }

    public void openForRead(OpenRequest request) {
        profile = PROFILE;
        if (profile != null) {
            permissions.addAll(request.permissions);
            state = SessionState.OPENED;
        } else {
            state = SessionState.CLOSED_LOGIN_FAILED;
        }
        if (request.callback != null) {
            request.callback.call(this, state, null);
        }
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        // Grants the permissions at once, with no dialog and no status callback, unlike the SDK,
        // which asks the user first.
        permissions.addAll(request.permissions);
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    /** "fb-" and the account's Facebook id: the directory's connect endpoint reads it back. */
    public String getAccessToken() {
        return profile == null ? null : "fb-" + profile.optString("id");
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Always false here, since no login activity is ever started. The SDK returns true when
        // the result belongs to its pending login request.
        return false;
    }
}
