/*
 * Sends topic and post moderation requests (delete, undelete, stick, approve, close, rename)
 * through an ActionState engine and routes replies to the ModeratorCallback given with the
 * request. Every request method stores its callback in one shared field and then calls
 * engine.execute with a method name and a parameter list, so only the most recent callback
 * receives replies. Replies arrive in onEngineResponse, which either forwards them or, when the
 * server reports no moderator login, opens the moderator login dialog with this object as its
 * listener. refresh caches the session cookies and then calls engine.refresh().
 */
package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;

import com.syledor.dialog.DeleteDialogs;
import com.syledor.tapatalkpro.action.ResponseHandler;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.cache.ForumCookiesCache;
import com.syledor.tapatalkpro.forum.moderator.login.ModeratorLoginListener;
import com.syledor.tapatalkpro.ics.callback.BaseResponseCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public final class ModeratorActions extends BaseResponseCallback implements ModeratorLoginListener {

    private Activity activity;
    private ForumStatus forumStatus;
    private ActionState engine;
    private ModeratorCallback callback;

    public ModeratorActions(Activity activity, ForumStatus status) {
        this.activity = activity;
        this.forumStatus = status;
        engine = new ActionState(this, this.forumStatus, this.activity);
        // Both flags start false; isRefreshing() is passed to ResponseHandler with every reply.
        setLoadingMore(false);
        setRefreshing(false);
    }

    public void deleteTopic(String tid, String reason, int mode, ModeratorCallback callback) {
        // Overwrites any earlier callback: if two requests overlap, replies to both reach the
        // second callback.
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(tid);
        params.add(mode);
        // When StringUtil.isEmpty reports the reason empty, only tid and mode are sent; otherwise
        // the encoded reason becomes the third parameter.
        if (!StringUtil.isEmpty(reason)) {
            params.add(StringUtil.encode(reason));
        }

        engine.execute("m_delete_topic", params);
    }

    public void undeleteTopic(String tid, ModeratorCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(tid);
        params.add("".getBytes());
        engine.execute("m_undelete_topic", params);
    }

    public void stickTopic(String tid, ModeratorCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(tid);
        // Mode 1 sticks the topic; unstickTopic sends mode 2 to the same method.
        params.add(1);
        engine.execute("m_stick_topic", params);
    }

    public void unstickTopic(String tid, ModeratorCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(tid);
        params.add(2);
        engine.execute("m_stick_topic", params);
    }

    public void approveTopic(String tid, boolean approve, ModeratorCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(tid);
        // approve true sends 1, false sends 2.
        params.add(approve ? 1 : 2);
        engine.execute("m_approve_topic", params);
    }

    public void closeTopic(String tid, boolean close, ModeratorCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(tid);
        // The mapping is the reverse of approveTopic: close true sends 2, false sends 1.
        params.add(close ? 2 : 1);
        engine.execute("m_close_topic", params);
    }

    public void renameTopic(String tid, String newName, ModeratorCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(tid);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        params.add(newName.getBytes());
        engine.execute("m_rename_topic", params);
    }

    public void undeletePost(String pid, ModeratorCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(pid);
        params.add("".getBytes());
        engine.execute("m_undelete_post", params);
    }

    public void approvePost(String pid, boolean approve, ModeratorCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(pid);
        params.add(approve ? 1 : 2);
        engine.execute("m_approve_post", params);
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        // Only replies that ResponseHandler.handleResponse accepts are examined here.
        if (ResponseHandler.handleResponse(engineResponse, activity, forumStatus, engine,
                isRefreshing(), this)) {
            HashMap map = (HashMap) engineResponse.getResponse();
            MapPreferences mapPreferences = new MapPreferences(map);
            // A missing "is_login_mod" key defaults to true, so such replies go straight to the
            // callback.
            Boolean isLoginMod = mapPreferences.getBoolean("is_login_mod", true);

            if (isLoginMod) {
                // With no callback set, the reply is dropped.
                if (callback != null) {
                    callback.onResponse(engineResponse);
                }
            } else {
                // Not logged in as moderator: ask for the moderator login first
                DeleteDialogs.createLoginModDialog(activity, forumStatus, this).show();
            }
        }
    }

    @Override
    public void refresh() {
        // The key combines the forum URL with the user name or display name, so cookies are kept
        // per account and site.
        final String key = CacheStore.getCookiesKey(activity, forumStatus.tapatalkForum.getUrl(),
                forumStatus.tapatalkForum.getUserNameOrDisplayName());

        // Keep the session cookies cached for 30 minutes
        final ForumCookiesCache cache = new ForumCookiesCache();
        cache.writeTime = System.currentTimeMillis();
        // 30 * 60 * 1000 = 1,800,000 ms, counted from writeTime.
        cache.saveForTime = 30 * 60 * 1000;
        cache.cookies = forumStatus.cookies;

        // The cookies are stored before engine.refresh() is called.
        CacheStore.saveCookies(key, cache);

        engine.refresh();
    }
}
