/*
 * Fetches one forum user's profile with get_user_info and builds the ProfileUserInfoBean that the
 * profile screen lists. loadUserInfo stores the callback and sends the name, plus the id when
 * known, through ActionState with this object as the response callback. onEngineResponse fills a
 * ForumUser from the reply map, keeps it in userInfo and builds the row list. The bean carries
 * this action along with it. Context, status and callback are transient, so only userInfo and the
 * refreshing flag are kept when the object is serialized.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.ProfileUserInfoBean;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Loads a forum user's profile with the forum's get_user_info call and turns it into the rows
 * ProfileUserInfoAdapter shows: the post count ("item_addpost"), the registration date
 * ("reg_time") and the forum's custom fields (name/value maps). The loaded user stays in userInfo.
 */
public final class UserInfoAction implements ResponseCallback, Serializable {
    private static final long serialVersionUID = 3946781270145062117L;

    /** Gets the profile, or null when the forum refused. */
    public interface Callback {
        void onUserInfo(ProfileUserInfoBean bean);
    }

    /** The user get_user_info answered last. */
    public ForumUser userInfo;

    private transient Context context;
    private transient ForumStatus forumStatus;
    private transient Callback callback;
    private boolean refreshing;

    public UserInfoAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /** Asks for the user by name, and by id when one is known (the forum then goes by the id). */
    public void loadUserInfo(String userName, String userId, Callback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        try {
            // The name is sent as UTF-8 bytes, and a null name becomes an empty array so that it
            // always fills the first slot.
            params.add(userName == null ? new byte[0] : userName.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.add(userName.getBytes());
        }
        // Blank ids and "0" count as unknown and are left out. For example, an id of "0" or "  "
        // sends the name alone.
        if (userId != null && userId.trim().length() > 0 && !"0".equals(userId)) {
            params.add(userId);
        }
        new ActionState(this, forumStatus, context).execute("get_user_info", params);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        // Without a callback the reply is dropped and userInfo keeps its old value.
        if (callback == null) {
            return;
        }
        // a reply with result false is the forum's refusal (no such user)
        if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)
                || Boolean.FALSE.equals(((HashMap<?, ?>) response.getResponse()).get("result"))) {
            // An engine error, a reply that is not a map, and result false all give the same null,
            // so the caller cannot tell them apart.
            callback.onUserInfo(null);
            return;
        }
        HashMap<?, ?> map = (HashMap<?, ?>) response.getResponse();
        ForumUser user = new ForumUser();
        // A missing id becomes "" rather than null. Post count and date are copied only when they
        // have exactly the expected types, so a post_count sent as text leaves the ForumUser's
        // default.
        user.setUserId(map.get("user_id") == null ? "" : String.valueOf(map.get("user_id")));
        if (map.get("post_count") instanceof Integer) {
            user.setPostCount((Integer) map.get("post_count"));
        }
        if (map.get("reg_time") instanceof Date) {
            user.setRegisterDate((Date) map.get("reg_time"));
        }
        if (map.get("icon_url") != null) {
            user.setIconUrl(String.valueOf(map.get("icon_url")));
        }
        // userInfo is replaced only by a usable reply; a refusal keeps the previous user.
        userInfo = user;

        ArrayList<Object> rows = new ArrayList<Object>();
        // The post count row always comes first. The date row follows only when reg_time was a
        // Date, and then each custom field map in reply order, skipping entries that are not maps.
        // For example, a reply with a date and two custom fields gives four rows.
        rows.add("item_addpost");
        if (user.getRegisterDate() != null) {
            rows.add("reg_time");
        }
        if (map.get("custom_fields_list") instanceof Object[]) {
            for (Object field : (Object[]) map.get("custom_fields_list")) {
                if (field instanceof HashMap) {
                    rows.add(field);
                }
            }
        }
        ProfileUserInfoBean bean = new ProfileUserInfoBean();
        bean.setUserInfoAction(this);
        bean.setUser(user);
        bean.setData(rows);
        callback.onUserInfo(bean);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }
}
