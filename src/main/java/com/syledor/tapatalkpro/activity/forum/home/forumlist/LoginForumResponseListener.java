/*
 * Handles the login engine's reply to a protected-forum password. On success it records the forum
 * as unlocked in the site-and-user cache that ForumClickHandler checks, then opens the forum. On
 * failure it shows a toast.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.widget.Toast;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.cache.ProtectedForumCache;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.HashMap;

final class LoginForumResponseListener implements EngineCallback {
    final LoginDialogSubmitListener parent;

    LoginForumResponseListener(LoginDialogSubmitListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onResponse(EngineResponse result) {
        ForumClickHandler owner = this.parent.dialog.owner;
        Forum forum = this.parent.dialog.forum;
        boolean isLogin = this.parent.dialog.expandAfterLogin;
        String method = result.getMethod();

        HashMap responseMap = (HashMap) result.getResponse();
        // Replies for any other method are ignored.
        if (method.equals("login_forum")) {
            // The Boolean under "result" decides success.
            if (Boolean.valueOf(((Boolean) responseMap.get("result")).booleanValue())
                    .booleanValue()) {
                try {
                    String e = CacheStore.getProtectedForumCacheKey(owner.activity,
                            owner.forumStatus.getUrl(), owner.forumStatus.tapatalkForum.getUserNameOrDisplayName());
                    ProtectedForumCache cache;
                    // There are three cases: a readable cache gains the id; a cache that reads
                    // back as null is replaced by a new one; no cache at all creates one. Each
                    // ends with a fresh writeTime and a write.
                    if (CacheStore.hasCache(e)) {
                        cache = CacheStore.readProtectedForumCache(e);
                        if (cache != null) {
                            if (!cache.protects.containsKey(forum.getId())) {
                                cache.protects.put(forum.getId(), true);
                            }
                        } else {
                            cache = new ProtectedForumCache();
                            // 1800000 ms is 30 minutes.
                            cache.saveForTime = 1800000L;
                            cache.protects = new HashMap();
                            cache.protects.put(forum.getId(), true);
                        }

                        cache.writeTime = System.currentTimeMillis();
                        CacheStore.writeCache(e, cache);
                    } else {
                        cache = new ProtectedForumCache();
                        cache.saveForTime = 1800000L;
                        cache.protects = new HashMap();
                        cache.protects.put(forum.getId(), true);
                        cache.writeTime = System.currentTimeMillis();
                        CacheStore.writeCache(e, cache);
                    }
                } catch (Exception e) {
                    // Cache errors are swallowed. The forum still opens below, but it will ask for
                    // the password again next time.
                    ;
                }

                // isLogin is the value captured when the dialog was created.
                owner.openForumStack(forum, isLogin);
            } else {
                Toast.makeText(owner.activity, owner.activity.getString(
                        R.string.login_forum_fail), Toast.LENGTH_LONG).show();
            }

        }
    }
}
