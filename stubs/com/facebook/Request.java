// Stand-in for the Facebook SDK 3 Request: newMeRequest answers the Session stand-in's profile
// (with a "picture" object as the Graph API gives it).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import org.json.JSONObject;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;
    private Bundle parameters;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public Session getSession() {
        return session;
    }

    /**
     * No Graph API request is sent. The callback runs on the main thread with the session's stored
     * profile, and the parameters (such as "fields") are ignored, unlike the SDK, which fetches
     * the user over the network.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final JSONObject me = new JSONObject();
                try {
                    JSONObject profile = session.profile == null ? new JSONObject() : session.profile;
                    java.util.Iterator<String> keys = profile.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        me.put(key, profile.get(key));
                    }
                    if (!me.has("picture")) {
                        me.put("picture", new JSONObject().put("data",
                                new JSONObject().put("url", "").put("is_silhouette", true)));
                    }
                } catch (Exception ignored) {
                }
                callback.onCompleted(new GraphUser() {
                    @Override
                    public JSONObject getInnerJSONObject() {
                        return me;
                    }
                }, new Response(Request.this));
            }
        });
    }
}
