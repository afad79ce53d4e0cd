/*
 * Requests a forum's online users through the ActionState engine and reports them as an
 * ActionBean. loadOnlineUsers stores the callback and sends get_online_users, adding page
 * arguments only on forums with advanced online users. The engine answers through
 * onEngineResponse, which copies the member and guest counts and builds one PeopleBean per list
 * entry before calling the stored callback. When the preferred name or activity field is empty,
 * the text falls back to the decoded current_action bytes.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ActionBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.follow2.FollowUserXmlHandler;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapPreferences;

import java.util.ArrayList;
import java.util.HashMap;

// Loads the online users of a forum
public final class OnlineUsersAction implements ExtendedResponseCallback {

    public ActionState engine = null;
    /**
     * Typed as BaseCallback but cast back to BeanCallback on response, so loadOnlineUsers must set
     * it before a reply arrives.
     */
    private BaseCallback callback;

    private boolean loadingMore = false;
    private FollowUserXmlHandler helper;
    private ForumStatus forumStatus;
    /**
     * Must be an Activity, because onEngineResponse casts it to pass it to ResponseHandler.
     */
    private Context context;

    public OnlineUsersAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
        helper = new FollowUserXmlHandler();
        engine = new ActionState(this, forumStatus, context);
    }

    public void loadOnlineUsers(int pageNum, int perPageCount, BeanCallback callback) {
        this.callback = callback;
        ArrayList<Object> args = new ArrayList<Object>();
        // Without advanced online users the request carries no arguments, and pageNum and
        // perPageCount are ignored.
        if(forumStatus.isAdvancedOnlineUsers()){
            args.add(pageNum);
            args.add(perPageCount);
        }
        engine.execute("get_online_users", args);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        // Nothing is delivered when ResponseHandler rejects the response or when the method is not
        // get_online_users.
        if (ResponseHandler.handleResponse(response, (Activity)context, forumStatus, engine, false, this)) {
            if (response.getMethod().equals("get_online_users")) {

                ActionBean actionBean = new ActionBean();
                actionBean.setSuccess(response.isSuccess());
                // On failure only the error message is set; counts and people stay unset.
                if (!response.isSuccess()) {
                    actionBean.setErrorMessage(response.getErrorMessage());
                } else {
                    HashMap responseMap = (HashMap) response.getResponse();
                    if (responseMap != null) {
                        MapPreferences prefs = new MapPreferences(responseMap);
                        // Each count is copied only when its key is present.
                        if (responseMap.containsKey("member_count")) {
                            actionBean.setMemberCount(prefs.getInteger("member_count").intValue());
                        }
                        if (responseMap.containsKey("guest_count")) {
                            actionBean.setGuestCount(prefs.getInteger("guest_count").intValue());
                        }
                        if (responseMap.containsKey("list")) {
                            Object[] objects = (Object[]) responseMap.get("list");
                            // A list key holding null leaves people unset; an empty array gives an
                            // empty list.
                            if (objects != null) {
                                ArrayList<PeopleBean> people = new ArrayList<PeopleBean>();
                                for (int i = 0; i < objects.length; i++) {
                                    HashMap item = (HashMap) objects[i];
                                    MapPreferences itemPrefs = new MapPreferences(item);
                                    PeopleBean peopleBean = new PeopleBean();
                                    peopleBean.setUid(itemPrefs.getInteger("user_id"));
                                    peopleBean.setUserType(itemPrefs.getString("user_type", ""));
                                    peopleBean.setAvatarUrl(itemPrefs.getString("icon_url", ""));
                                    peopleBean.setFrom(itemPrefs.getString("from", ""));
                                    // The user name is set only when the key exists. An empty
                                    // value falls back to the decoded current_action text, which
                                    // may itself be empty.
                                    if (item.containsKey("user_name")) {
                                        String userName = itemPrefs.getString("user_name", "");
                                        if (StringUtil.isEmpty(userName)) {
                                            String userNameActivity = getActivityText(item);
                                            peopleBean.setUsername(userNameActivity);
                                        } else {
                                            peopleBean.setUsername(userName);
                                        }
                                    }
                                    // Activity text comes from the first key present among
                                    // display_text, current_activity and current_action. An empty
                                    // value in the chosen key falls back to the decoded
                                    // current_action. For example, an empty display_text with
                                    // current_action bytes present yields the decoded bytes.
                                    if (item.containsKey("display_text")) {
                                        String displayText = itemPrefs.getString("display_text", "");
                                        if (StringUtil.isEmpty(displayText)) {
                                            String userNameActivity = getActivityText(item);
                                            peopleBean.setLastActivity(userNameActivity);
                                        } else {
                                            peopleBean.setLastActivity(displayText);
                                        }
                                    } else if (item.containsKey("current_activity")) {
                                        String displayText = itemPrefs.getString("current_activity", "");
                                        if (StringUtil.isEmpty(displayText)) {
                                            String userNameActivity = getActivityText(item);
                                            peopleBean.setLastActivity(userNameActivity);
                                        } else {
                                            peopleBean.setLastActivity(displayText);
                                        }
                                    } else if (item.containsKey("current_action")) {
                                        String displayText = itemPrefs.getString("current_action", "");
                                        if (StringUtil.isEmpty(displayText)) {
                                            String userNameActivity = getActivityText(item);
                                            peopleBean.setLastActivity(userNameActivity);
                                        } else {
                                            peopleBean.setLastActivity(displayText);
                                        }
                                    }

                                    people.add(peopleBean);
                                }
                                actionBean.setPeople(people);
                            }
                        }
                    }
                }
                ((BeanCallback) callback).onResult(actionBean);
            }
        }
    }

    /**
     * Reads current_action as a byte array, passes it through StringUtil.decode and builds a UTF-8
     * string. It returns an empty string when the value is missing or empty, or when decoding
     * throws.
     */
    private static String getActivityText(HashMap item) {
        String userNameActivity = "";
        byte[] displayTextByte = (byte[]) item.get("current_action");
        if (displayTextByte != null) {
            if (displayTextByte != null && displayTextByte.length > 0) {
                try {
                    userNameActivity = new String(StringUtil.decode(displayTextByte), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userNameActivity;
    }

    /**
     * Of the refresh, load-more and no-more state, only loadingMore is tracked. isRefreshing and
     * isNoMore always return false, and their setters store nothing.
     */
    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public boolean isLoading() {
        return loadingMore;
    }

    @Override
    public void setNoMore(boolean b) {

    }

    @Override
    public boolean isNoMore() {
        return false;
    }
}
