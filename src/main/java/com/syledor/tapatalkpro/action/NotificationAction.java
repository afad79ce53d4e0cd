/*
 * Fetches notification responses, requests feed detail urls, and turns a notification JSON object
 * into a Notification bean. fetchNotifications issues a GET through TapatalkAjaxAction and passes
 * the parsed ApiResponse to the callback, or null when nothing came back. parseNotification reads
 * the unread counters, then builds one NotificationData per entry in the notifications array. Each
 * entry gets the locally known forum, its author list and its display items. The first entries are
 * flagged as new according to count_since_last_visit.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationAction {

    private Context context;
    /**
     * Holds the most recent callback. The response handler uses the parameter captured at call
     * time, not this field.
     */
    private NotificationCallback callback;

    public NotificationAction(Context context) {
        this.context = context;
    }

    public void fetchNotifications(String url, final NotificationCallback callback) {
        this.callback = callback;
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            public void onResponse(Object object) {
                // A non-null reply is cast to JSONObject, so any other reply type makes the cast
                // fail.
                if(object != null){
                    ApiResponse response = ApiResponse.parse((JSONObject)object);
                    callback.onNotificationLoaded(response);
                }else{
                    callback.onNotificationLoaded(null);
                }
            }
        });
    }

    public void markAsRead(String id) {
        // Sends a GET to the feed detail url for the id. The reply is ignored, so no result or
        // error reaches the caller.
        String url = TapatalkApiUrls.getFeedDetailUrl(context, id);
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            public void onResponse(Object object) { }
        });
    }

    /**
     * Returns null only for null json. The activity is used only to look up each entry's forum by
     * id.
     */
    public static Notification parseNotification(Activity activity, JSONObject json) {
        if (json == null) {
            return null;
        } else {
            JsonPreferences jsonprefs = new JsonPreferences(json);
            Notification notition = new Notification();
            // A JSONException anywhere stops parsing. The Notification is then returned holding
            // the counters and the entries read so far.
            try {
                notition.setUnreadSubCount(jsonprefs.getInteger("unread_sub_count"));
                notition.setUnreadMeCount(jsonprefs.getInteger("unread_me_count"));
                notition.setUnreadMsgCount(jsonprefs.getInteger("unread_msg_count"));
                notition.setUnreadTotalCount(jsonprefs.getInteger("unread_total_count"));
                notition.setCountSinceLastvisit(jsonprefs.getInteger("count_since_last_visit"));
                if (json.has("notifications")) {
                    JSONArray notitionarray = json.getJSONArray("notifications");
                    for (int i = 0; i < notitionarray.length(); i ++) {
                        JSONObject tmpJson = notitionarray.getJSONObject(i);
                        JsonPreferences prefs = new JsonPreferences(tmpJson);
                        NotificationData notitiondata = new NotificationData();
                        notitiondata.setTitle(prefs.getString("title", ""));
                        notitiondata.setTime(prefs.getInteger("dateline"));
                        notitiondata.setNotificationType(prefs.getString("type", ""));
                        notitiondata.setForumName(prefs.getString("name", ""));
                        notitiondata.setForumIconUrl(prefs.getString("flogo", ""));
                        notitiondata.setSubForumName(prefs.getString("sub_forum_name", ""));
                        notitiondata.setUnread(prefs.getBoolean("unread"));
                        notitiondata.setForumId(prefs.getString("fid", ""));
                        notitiondata.setFeedId(prefs.getString("feed_id", ""));
                        notitiondata.setSubForumId(prefs.getString("subfid", ""));
                        // group and author_count default to 1 when missing; author_auid below
                        // defaults to 0.
                        notitiondata.setGroup(prefs.getInteger("group", Integer.valueOf(1)));
                        notitiondata.setContent(prefs.getString("content", ""));
                        notitiondata.setId(prefs.getString("id", ""));
                        notitiondata.setPostId(prefs.getString("subid", ""));
                        notitiondata.setNotificationImageUrl(prefs.getString("topic_image", ""));
                        notitiondata.setLastAuthorAvtar(prefs.getString("last_author_avatar", ""));
                        notitiondata.setLastAuthorName(prefs.getString("last_author", ""));
                        notitiondata.setLastAuthorId(prefs.getString("last_author_id", ""));
                        notitiondata.setAuthorCount(prefs.getInteger("author_count", Integer.valueOf(1)));
                        notitiondata.setMsg(prefs.getString("msg", ""));

                        // The badge flag always mirrors the unread flag.
                        if (notitiondata.isUnread()) {
                            notitiondata.setShowBadgeNumber(true);
                        }else{
                            notitiondata.setShowBadgeNumber(false);
                        }

                        // The forum is attached only when ForumManager finds it by the fid string;
                        // otherwise the entry's forum is left unset.
                        TapatalkForum tapatalkForum = ForumManager.getForumById(activity, notitiondata.getForumId());
                        if (tapatalkForum != null) {
                            notitiondata.setTapatalkForum(tapatalkForum);
                        }

                        // Each author becomes a UserInfo appended to the entry's user list in
                        // array order. Missing strings default to empty.
                        if (tmpJson.has("authors")) {
                            JSONArray authorsarray = tmpJson.getJSONArray("authors");
                            for (int j = 0; j < authorsarray.length(); j ++) {
                                JSONObject authorjson = authorsarray.getJSONObject(j);
                                JsonPreferences authorprefs = new JsonPreferences(authorjson);
                                UserInfo userinfo = new UserInfo();
                                userinfo.setUsername(authorprefs.getString("author_name", ""));
                                userinfo.setUserAvatarUrl(authorprefs.getString("author_avatar", ""));
                                userinfo.setUserid(authorprefs.getString("author_id", ""));
                                userinfo.setUserAuid(authorprefs.getInteger("author_auid", Integer.valueOf(0)));
                                notitiondata.getUserList().add(userinfo);
                            }
                        }
                        // The first countSinceLastvisit entries are new. With a count of 3,
                        // indexes 0, 1 and 2 pass i + 1 <= 3 and index 3 does not; a count of 0
                        // marks none.
                        if (i + 1 <= notition.getCountSinceLastvisit()) {
                            notitiondata.setIsNewItem(true);
                        } else {
                            notitiondata.setIsNewItem(false);
                        }

                        // Presence is checked on the raw object, but the array is read through
                        // prefs. Each item keeps only its dateline, topic id and topic title.
                        if (tmpJson.has("display_items")) {
                            JSONArray displayItemsArray = prefs.getJsonArray("display_items");
                            for (int j = 0; j < displayItemsArray.length(); j ++) {
                                JsonPreferences displayItemPrefs = new JsonPreferences(displayItemsArray.getJSONObject(j));
                                SubforumDisplayItemBean displayItem = new SubforumDisplayItemBean();
                                displayItem.setTimeStamp(displayItemPrefs.getInteger("dateline"));
                                displayItem.setTopicId(displayItemPrefs.getString("topic_id", ""));
                                displayItem.setTopicTitle(displayItemPrefs.getString("topic_title", ""));
                                notitiondata.getDisplayItemList().add(displayItem);
                            }
                        }

                        // Entries are appended in the order of the JSON array.
                        notition.getNotificationDatas().add(notitiondata);
                    }
                }
            } catch (JSONException e) {}
            return notition;
        }
    }

}
