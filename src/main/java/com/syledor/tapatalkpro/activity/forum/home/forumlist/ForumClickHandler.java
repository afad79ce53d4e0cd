/*
 * Decides how a tapped forum opens. Protected forums not yet unlocked prompt for a password.
 * Forums with children or without a URL open in the forum fragment stack. Forums whose URL is
 * off-site, or carries a topic id, open in a browser. Unlock state lives in a protected-forum
 * cache keyed by site and user, which this class reads and LoginForumResponseListener writes.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.cache.ProtectedForumCache;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.ForumLinkBuilder;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.net.URLDecoder;
import java.util.HashMap;

public final class ForumClickHandler {
    public Activity         activity;
    public ForumStatus      forumStatus;
    public ForumLoginEngine loginEngine;

    public ForumClickHandler(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.loginEngine = new ForumLoginEngine(this.forumStatus, activity);
    }

    /**
     * A null forum does nothing. isLogin goes straight to openForumStack, or is kept by the
     * password dialog for use after a successful login.
     */
    public final void openForum(Forum forum, boolean isLogin) {
        if (forum != null) {
            boolean isUnlock = false;
            if (forum.isProtected()) {
                isUnlock = this.isProtectedForumUnlocked(forum.getId());
            }

            if (forum.isProtected() && !isUnlock) {
                LinearLayout ll = (LinearLayout) LayoutInflater.from(this.activity).inflate(
                        R.layout.loginforum, null);
                // The inflated layout's first child must be the password EditText.
                EditText input = (EditText) ll.getChildAt(0);

                // The activity's current fragment must be a ThemedFragment, and its fragment
                // manager hosts the dialog.
                new LoginForumDialog(this, ll, input, forum, isLogin).show(((ThemedFragment) ((SlidingMenuActivity) this.activity)
                            .currentFragment).getFragmentManager(), "dailog");
                // The keyboard is requested 200 ms later through a Handler on the calling thread's
                // looper, not immediately.
                new Handler().postDelayed(new ShowKeyboardRunnable(this, input), 200L);
            } else {
                // Child forums take precedence over any URL the forum carries.
                if (forum.getChildForums() != null && forum.getChildForums().size() > 0) {
                    this.openForumStack(forum, isLogin);
                } else if (forum.getUrl() != null && forum.getUrl().length() > 0) {
                    HashMap urlParams = ForumLinkBuilder.getUrlParams(forum.getUrl());

                    String url = this.forumStatus.getUrl().replace("www.", "").replace("http://", "");
                    if (forum.getUrl().contains(url) && urlParams.containsKey("fid")) {
                        if (urlParams.containsKey("tid")) {
                            this.openInBrowser(forum);
                        } else {
                            this.openForumStack(forum, isLogin);
                        }

                        urlParams.remove("pid");
                        urlParams.remove("tid");
                    } else {
                        this.openInBrowser(forum);
                    }
                } else {
                    this.openForumStack(forum, isLogin);
                }
            }

        }
    }

    /**
     * If decoding fails or no app handles the VIEW intent, the exception leads to a feed fragment
     * for the forum instead. It uses the same tag as openForumStack.
     */
    private void openInBrowser(Forum forum) {
        try {
            String e =  URLDecoder.decode(forum.getUrl(), "UTF-8");
            Uri uri = Uri.parse(e);
            Intent it = new Intent("android.intent.action.VIEW", uri);
            this.activity.startActivity(it);
        } catch (Exception e) {
            ((SlidingMenuActivity) this.activity).showFragment(
                    ForumFragmentFactory.createFeedFragment(forum),
                    "feed_forum_stack_tag", true);
        }
    }

    public final void openForumStack(Forum forum, boolean isOneFragment) {
        ((SlidingMenuActivity) this.activity).showFragment(
                ForumFragmentFactory.createForumFragment(
                        forum, isOneFragment,
                        (SlidingMenuActivity) this.activity),
                "feed_forum_stack_tag", true);
    }

    /**
     * The cache key joins the site URL with the user's name or display name, so unlock state is
     * per user. Any exception yields false.
     */
    private boolean isProtectedForumUnlocked(String forumId) {
        boolean isUnlock = false;

        try {
            String e = CacheStore.getProtectedForumCacheKey(this.activity,
                    this.forumStatus.getUrl(), this.forumStatus.tapatalkForum.getUserNameOrDisplayName());
            if (CacheStore.hasCache(e)) {
                ProtectedForumCache cache = CacheStore.readProtectedForumCache(e);
                // Only the presence of the forum id as a key counts; its value is not read.
                if (cache != null && cache.protects != null && cache.protects.containsKey(forumId)) {
                    isUnlock = true;
                }

                // rewrite the cache so its write time is refreshed
                cache.writeTime = System.currentTimeMillis();
                CacheStore.writeCache(e, cache);
            }
        } catch (Exception e) {
            ;
        }

        return isUnlock;
    }
}
