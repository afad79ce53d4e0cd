/*
 * Gives each forum list adapter one ActionState engine that reports back to this object;
 * subclasses send calls through it and receive the replies in handleResponse. The forum status is
 * taken from the host activity when it is a ForumActivityBridge; otherwise it stays null, and the
 * engine is built with null. Paging, banning, the password check and opening a subforum are shared
 * helpers on top of that engine.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumClickHandler;
import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.cache.ProtectedForumCache;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;

/**
 * Base of the forum list adapters: holds the host activity, its forum status and an engine that
 * sends the forum API calls; every engine response goes to handleResponse, unless the request was
 * canceled.
 */
public abstract class BaseEngineAdapter extends BaseAdapter implements ResponseCallback
{
    public Activity hostActivity;
    public Fragment hostFragment;
    public ForumStatus forumStatus;
    public ActionState engine;
    public Forum forum;
    public String tabName;
    public ListView adapterListView;
    /** The page the list shows. */
    public int state;
    /**
     * Set by callers to drop replies still in flight; banUser clears it before sending.
     */
    private boolean requestCanceled = false;
    /**
     * Plain flag behind setRefreshing and isRefreshing.
     */
    private boolean refreshing = false;

    public BaseEngineAdapter(Activity activity)
    {
        this.hostActivity = activity;
        // The forum status comes from the forum screen hosting the list.
        if (activity instanceof ForumActivityBridge)
        {
            this.forumStatus = ((ForumActivityBridge) activity).getForumStatus();
        }
        // Built after forumStatus is set, so the engine gets the host's status, or null for any
        // other host.
        this.engine = new ActionState(this, forumStatus, activity);
    }

    public BaseEngineAdapter(Activity activity, Fragment fragment)
    {
        this(activity);
        this.hostFragment = fragment;
    }

    /** Handles a response of the engine's calls. */
    public abstract void handleResponse(EngineResponse response);

    @Override
    public void onEngineResponse(EngineResponse response)
    {
        // Responses of canceled requests are dropped.
        if (!requestCanceled)
        {
            handleResponse(response);
        }
    }

    public void setRequestCanceled(boolean canceled)
    {
        this.requestCanceled = canceled;
    }

    @Override
    public void setRefreshing(boolean refreshing)
    {
        this.refreshing = refreshing;
    }

    @Override
    public boolean isRefreshing()
    {
        return refreshing;
    }

    /** Loads the list again; by default redraws it. */
    public void reload()
    {
        // Subclasses that fetch data override this; the base only redraws what it already holds.
        notifyDataSetChanged();
    }

    /** Shows the given page of the list. */
    public void onPageUpdated(int page)
    {
        this.state = page;
        notifyDataSetChanged();
    }

    /** Refreshes the list at the given page, e.g. after a moderator action changed it. */
    public void updateState(int page)
    {
        // Same as onPageUpdated here, so a subclass can override either one.
        onPageUpdated(page);
    }

    /**
     * Bans the user through "m_ban_user"; mode 1 bans only, mode 2 also deletes the user's posts.
     * The reason is sent only when not empty.
     */
    public void banUser(String userName, String reason, int mode)
    {
        // Clears any earlier cancel, so the ban's reply reaches handleResponse.
        setRequestCanceled(false);
        ArrayList<Object> params = new ArrayList<Object>();
        // The name and the reason go as bytes in the platform's default charset; the mode goes as
        // an int.
        params.add(userName.getBytes());
        params.add(mode);
        // Without a reason the call carries two parameters instead of three.
        if (reason != null && reason.length() > 0)
        {
            params.add(reason.getBytes());
        }
        engine.call("m_ban_user", params);
    }

    /**
     * Reports whether the protected forum still needs its password, i.e. is not in the unlock
     * cache kept for this site and user. Any failure reads as locked.
     */
    public boolean isPasswordRequired(String forumId)
    {
        try
        {
            // The key depends on the site URL and the user, so an unlock under one account does
            // not count for another. A null forumStatus or tapatalkForum throws here and ends in
            // the catch, which reads as locked.
            String key = CacheStore.getProtectedForumCacheKey(hostActivity,
                    forumStatus.getUrl(), forumStatus.tapatalkForum.getUserNameOrDisplayName());
            if (CacheStore.hasCache(key))
            {
                ProtectedForumCache cache = CacheStore.readProtectedForumCache(key);
                // Unlocked only when the cache holds the forum id: with protects holding "12",
                // forum "12" needs no password, but a null cache, a null map or any other id still
                // needs it.
                return !(cache != null && cache.protects != null && cache.protects.containsKey(forumId));
            }
        } catch (Exception e)
        {
        }
        // Reached when no cache exists for the key or when anything above threw.
        return true;
    }

    /**
     * Opens a subforum of the list: one that still needs its password goes through the password
     * dialog, any other opens as a forum stack.
     */
    public void openForum(Forum forum, boolean needPassword, SlidingMenuActivity activity)
    {
        // A new handler for each open, built with this list's forum status.
        ForumClickHandler handler = new ForumClickHandler(activity, forumStatus);
        if (needPassword)
        {
            handler.openForum(forum, false);
        } else
        {
            handler.openForumStack(forum, false);
        }
    }
}
