/*
 * Sends search_user through one ActionState built in the constructor and turns the reply into
 * AutoCompleteUserInfo objects. search records the tag and fires the request. onEngineResponse
 * accepts either a map with a list key or a bare array, converts each map entry, and always calls
 * the listener, with an empty list on failure. The tag is a single field, so when searches
 * overlap, every reply reports the tag of the latest search.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Searches the forum's members by name, page by page, through the forum API
 * (search_user: name, page, per page) and hands the found members to the listener.
 */
public final class UserSearchAction implements ResponseCallback {

    private final ActionState action;
    private final UserSearchListener listener;
    private String tag;
    private boolean refreshing;

    public UserSearchAction(ForumStatus forumStatus, Context context, UserSearchListener listener) {
        this.listener = listener;
        this.action = new ActionState(this, forumStatus, context);
    }

    /** Asks for page (1-based) of perPage members matching key; tag comes back with the answer. */
    public void search(String key, int page, int perPage, String tag) {
        this.tag = tag;
        byte[] name;
        try {
            // key must not be null, because getBytes is called on it directly. It is sent as UTF-8
            // bytes.
            name = key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            name = key.getBytes();
        }
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(name);
        // page and perPage follow the name as plain integers; ForumUserSearchAction, for example,
        // sends name, 1, 20.
        params.add(page);
        params.add(perPage);
        action.execute("search_user", params);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        List<AutoCompleteUserInfo> users = new ArrayList<AutoCompleteUserInfo>();
        Object reply = response.isSuccess() ? response.getResponse() : null;
        // A map reply is read through its list key, and any other successful reply is tried as the
        // array itself. Anything that is not an Object[] gives no users.
        Object list = reply instanceof HashMap ? ((HashMap) reply).get("list") : reply;
        if (list instanceof Object[]) {
            for (Object item : (Object[]) list) {
                if (item instanceof HashMap) {
                    // Entries that are not maps are skipped, so the rest of the page is still
                    // used.
                    users.add(user((HashMap) item));
                }
            }
        }
        listener.onUsersLoaded(users, tag);
    }

    private static AutoCompleteUserInfo user(HashMap map) {
        AutoCompleteUserInfo info = new AutoCompleteUserInfo();
        info.setUserId(text(map.get("user_id")));
        info.setUserName(text(map.get("username")));
        info.setDisplayName(text(map.get("display_name")));
        info.setIconUrl(text(map.get("icon_url")));
        return info;
    }

    /**
     * Raw byte values are decoded as UTF-8, other values go through String.valueOf, and a missing
     * key stays null. For example, a numeric user_id of 42 becomes "42".
     */
    private static String text(Object value) {
        if (value instanceof byte[]) {
            try {
                return new String((byte[]) value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new String((byte[]) value);
            }
        }
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public void setRefreshing(boolean b) {
        refreshing = b;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }
}
