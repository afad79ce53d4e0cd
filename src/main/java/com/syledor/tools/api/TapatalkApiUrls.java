package com.syledor.tools.api;

import android.content.Context;

import com.syledor.tapatalkpro.bean.NotificationSettings;
import com.syledor.tapatalkpro.forum.sso.ErrorStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * URL builders of the directory/account web API (JSON over HTTP, requested through
 * TapatalkAjaxAction).
 *
 * Every URL starts with ONE base address, a setting: the system property
 * {@value #BASE_URL_PROPERTY}, read on every call, default {@value #DEFAULT_BASE_URL}. Tests and
 * the start command set it to the directory stand-in server (http://127.0.0.1:PORT). AdsUrls
 * builds its URLs on the same base.
 *
 * The parameters the caller passes go in the query, URL-encoded (those the callers encode
 * themselves are marked "as given"). Where the request is made for the signed-in account,
 * UrlBuilder.buildUrl appends the common parameters (version, app_id, app_key, locale, country,
 * timezone, device_id, device_type) and the account's au_id and token: marked [account] below.
 * "POST" entries are posted by the caller with its own signed form parameters.
 *
 * Path -> method: query parameters (what the caller does with the reply)
 * <pre>
 * GET  /api/app_params              buildUrlWithParams: the caller's map, e.g. username [account] (UsernameRequester)
 * POST /api/app                     getAppUrl: form data, tag_data (ForumTagSubmitter: the followed forums' order)
 * POST /api/blog                    getBlogUrl: form compact, per_page, onboarding, tag_search, keyword... (ForumSearch: forum search results)
 * GET  /api/check_follow            getCheckFollowUrl: fid, uid, page, per_page [account] (follow state of a forum user; gives target_au_id)
 * GET  /api/create_forum            getCreateForumUrl: fid, sfid, sfname (as given), sub_only [account] (subscribe a subforum)
 * GET  /api/create_room             getCreateRoomUrl: users [account] (chat: new room)
 * GET  /api/delete_message          getDeleteMessageUrl: rid, mid [account] (chat: delete a message)
 * POST /api/faq                     getFaqUrl: form tags (InterestTagManager.deleteTag)
 * GET  /api/feed_detail             getFeedDetailUrl: id [account] (mark a notification read)
 * GET  /api/feed_setting            getFeedSettingUrl: fid, follow, subscribe, notify [account] (trending settings of a forum)
 * GET  /api/feed                    getFeedUrl: fids [account] (+ &page=N from the caller: the feed)
 * GET  /api/feedback                getFeedbackUrl: [account] (resend the confirmation email)
 * GET  /api/followers               getFollowersUrl: user_ids [account] (several users' profiles)
 * GET  /api/forum_config            getForumConfigUrl: tapatalk_id, feed_settings, settings, interest_tags, followings, subforums (1/0) [account] (account sync)
 * GET  /api/forum_data              getForumDataUrl: fid [account] (dynamic token of a forum)
 * GET  /api/forum_detail            getForumDetailUrl: fid [account] (+ &page=N: a forum's subforum list)
 * GET  /api/forum_feed              getForumFeedUrl: fid [account] (+ &page=N: a forum's latest topics)
 * GET  /api/forum_follow            getForumFollowUrl: keyword [account] (people search)
 * GET  /api/forum_settings          getForumSettingsUrl: fid [account] (subscribed subforums of a forum)
 * GET  /api/forum_sso               getForumSsoUrl: fid, uid, username, display_name, channel, session_key, success, sso_index, proxy_index, sso_status [account] (forum sign-in report)
 * GET  /api/forum_users             getForumUsersUrl: index, position, ids [account] (report read topic ids)
 * GET  /api/forums_by_fids          getForumsByFidsUrl: fids [account] (forums by id)
 * GET  /api/forums_by_ids           getForumsByIdsUrl: web_ids, app_ids (comma lists) [account] (forums by id)
 * GET  /api/guest_filter            getGuestFilterUrl: filter_id, sort, page, per_page [account] (people directory)
 * GET  /api/home                    getHomeUrl: [account] (ItemListLoader: list of item names)
 * GET  /api/hot_search              getHotSearchUrl: keyword, start, exact (1/0) [account] (topics for a keyword: "topics")
 * GET  /api/inbox                   getInboxUrl: [account] (chat rooms)
 * GET  /api/invite_users            getInviteUsersUrl: question, answer, uid, fid [account] (form answer)
 * GET  /api/logout                  getLogoutUrl: fid, uid, username, manual (1/0) [account] (forum sign-out report)
 * GET  /api/member                  getMemberUrl: fid, login, uid, username, direct_open, inbox_tab [account] (new forum session report)
 * GET  /api/message                 getMessageUrl: rid, mid [account] (chat: the "report" action)
 * GET  /api/notification_settings   getNotificationSettingsUrl: fid, uid, all, pm, sub, thank, quote, tag, newtopic, blog [account] (save push settings)
 * GET  /api/paged_forum             getPagedForumUrl: fid, start [account] (followed topics of a forum)
 * GET  /api/post                    getPostUrl: private, fid, tid, pid, username (as given), title, src_tid, src_pid, type, random_id [account] (new post report)
 * GET  /api/posts_by_id             getPostsByIdUrl: fid, tid, pid [account] (a post: data.list)
 * GET  /api/privacy_policy          getPrivacyPolicyUrl: [account] (share link: data.link)
 * GET  /api/profile                 getProfileUrl: fid, uid, username [account] (forum user info report)
 * GET  /api/profile_view            getProfileViewUrl: fid, uid, page, per_page [account] (follow state of a forum user)
 * GET  /api/purchase_verify         getPurchaseVerifyUrl: receipt [account] (VIP check: validate_success, vip_status)
 * GET  /api/push_register           getPushRegisterUrl: reg_id [account] (push registration)
 * GET  /api/rebranding              getRebrandingUrl: url [account] (own-app forum and its config)
 * GET  /api/room_admin              getRoomAdminUrl: rid, uid [account] (chat: make moderator)
 * GET  /api/room_mute               getRoomMuteUrl: rid, uid [account] (chat: remove user)
 * GET  /api/room_page               getRoomPageUrl: rid, page, per_page [account] (chat: room members)
 * GET  /api/room_subscribe          getRoomSubscribeUrl: rid [account] (chat: room users)
 * GET  /api/room_user               getRoomUserUrl: rid, uid [account] (chat: remove moderator)
 * GET  /api/search                  getSearchUrl: keyword, exact (1/0), page, per_page [account] (forums matching a domain: a JSON ARRAY)
 * GET  /api/setting                 getSettingUrl: name, value [account] (one account setting)
 * GET  /api/share                   getShareUrl: fid, pid, username (as given) [account] (user push report)
 * GET  /api/site                    getSiteUrl: tag_id [account] (interest tags)
 * GET  /api/sub_forum               getSubForumUrl: fid, sfid [account] (unsubscribe a subforum)
 * GET  /api/subscribed              getSubscribedUrl: fid, uid [account] (push settings: data.settings)
 * GET  /api/subscription_notifications getSubscriptionNotificationsUrl: to_key, per_page [account] (notifications)
 * POST /api/support                 getSupportUrl: form tags, feed or status (InterestTagManager.updateTagFeedStatus)
 * GET  /api/target_profile          getTargetProfileUrl: url [account] (public profile)
 * GET  /api/target_user             getTargetUserUrl: username, fid, user_token [account] (target user status)
 * GET  /api/topic_action            getTopicActionUrl: fid, tid, type [account] (opened feed item report)
 * GET  /api/topic_list              getTopicListUrl: fids, cate_id, start [account] (forums by id: data.forums)
 * POST /api/tos                     getTosUrl: form tags (InterestTagManager.saveTags)
 * GET  /api/unfollow                getUnfollowUrl: fid, uid, target_au_id [account] (unfollow a user)
 * GET  /api/unsubscribe_topic       getUnsubscribeTopicUrl: fid, tid [account]
 * POST /api/upload                  getUploadUrl: [account] (avatar upload)
 * GET  /api/user_display            getUserDisplayUrl: username, user_token, fid, email, type, param [account] (user status)
 * GET  /api/user_in_forum           getUserInForumUrl: items, ids [account] (forbidden items)
 * GET  /api/user_list               getUserListUrl: num, cate_id, start, page, per_page [account] (users to follow: data.list)
 * GET  /api/user_page               getUserPageUrl: cate_id, num, page, per_page [account] (users to follow: data.list)
 * GET  /api/user_status             getUserStatusUrl: [account] (chat: data.auth_token)
 * GET  /api/user_token              getUserTokenUrl: reg_id, code, info [account] (push token report)
 * GET  /api/users_info              getUsersInfoUrl: au_ids [account] (chat users: au_id, avatar, username)
 * GET  /api/you_notifications       getYouNotificationsUrl: to_key, per_page [account] (notifications)
 * </pre>
 */
public final class TapatalkApiUrls {

    public static final String BASE_URL_PROPERTY = "directory.api.base";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765";

    /** The directory API's base address, without a trailing "/". */
    public static String getBaseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    public static String buildUrlWithParams(Context context, Map<String, String> params) {
        StringBuilder url = new StringBuilder(getBaseUrl()).append("/api/app_params");
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                appendParam(url, entry.getKey(), entry.getValue());
            }
        }
        return UrlBuilder.buildUrl(context, url.toString());
    }

    public static String getAppUrl() {
        return getBaseUrl() + "/api/app";
    }

    public static String getBlogUrl() {
        return getBaseUrl() + "/api/blog";
    }

    public static String getCheckFollowUrl(Context context, String fid, String uid, int page, int perPage) {
        return account(context, "/api/check_follow", "fid", fid, "uid", uid, "page", page, "per_page", perPage);
    }

    /** sfname arrives URL-encoded from the caller and goes in as given. */
    public static String getCreateForumUrl(Context context, int fid, String sfid, String sfname, boolean subOnly) {
        String url = path("/api/create_forum", "fid", fid, "sfid", sfid) + "&sfname=" + (sfname == null ? "" : sfname);
        return UrlBuilder.buildUrl(context, url + "&sub_only=" + flag(subOnly));
    }

    public static String getCreateRoomUrl(Context context, String users) {
        return account(context, "/api/create_room", "users", users);
    }

    public static String getDeleteMessageUrl(Context context, String rid, String mid) {
        return account(context, "/api/delete_message", "rid", rid, "mid", mid);
    }

    public static String getFaqUrl() {
        return getBaseUrl() + "/api/faq";
    }

    public static String getFeedDetailUrl(Context context, String id) {
        return account(context, "/api/feed_detail", "id", id);
    }

    public static String getFeedSettingUrl(Context context, String fid, int follow, int subscribe, int notify) {
        return account(context, "/api/feed_setting", "fid", fid, "follow", follow, "subscribe", subscribe,
                "notify", notify);
    }

    public static String getFeedUrl(Context context, String fids) {
        return account(context, "/api/feed", "fids", fids);
    }

    public static String getFeedbackUrl(Context context) {
        return account(context, "/api/feedback");
    }

    public static String getFollowersUrl(Context context, String userIds) {
        return account(context, "/api/followers", "user_ids", userIds);
    }

    public static String getForumConfigUrl(Context context, int tapatalkId, boolean feedSettings, boolean settings,
                                           boolean interestTags, boolean followings, boolean subForums) {
        return account(context, "/api/forum_config", "tapatalk_id", tapatalkId, "feed_settings", flag(feedSettings),
                "settings", flag(settings), "interest_tags", flag(interestTags), "followings", flag(followings),
                "subforums", flag(subForums));
    }

    public static String getForumDataUrl(Context context, int fid) {
        return account(context, "/api/forum_data", "fid", fid);
    }

    public static String getForumDetailUrl(Context context, String fid) {
        return account(context, "/api/forum_detail", "fid", fid);
    }

    public static String getForumFeedUrl(Context context, String fid) {
        return account(context, "/api/forum_feed", "fid", fid);
    }

    public static String getForumFollowUrl(Context context, String keyword) {
        return account(context, "/api/forum_follow", "keyword", keyword);
    }

    public static String getForumSettingsUrl(Context context, String fid) {
        return account(context, "/api/forum_settings", "fid", fid);
    }

    public static String getForumSsoUrl(Context context, String fid, String uid, String username, String displayName,
                                        String channel, String sessionKey, boolean success, int ssoIndex,
                                        int proxyIndex, ErrorStatus ssoStatus) {
        return account(context, "/api/forum_sso", "fid", fid, "uid", uid, "username", username,
                "display_name", displayName, "channel", channel, "session_key", sessionKey, "success", flag(success),
                "sso_index", ssoIndex, "proxy_index", proxyIndex,
                "sso_status", ssoStatus == null ? null : ssoStatus.value());
    }

    public static String getForumUsersUrl(Context context, int index, String position, String ids) {
        return account(context, "/api/forum_users", "index", index, "position", position, "ids", ids);
    }

    public static String getForumsByFidsUrl(Context context, String fids) {
        return account(context, "/api/forums_by_fids", "fids", fids);
    }

    public static String getForumsByIdsUrl(Context context, ArrayList<String> webIds, ArrayList<String> appIds) {
        return account(context, "/api/forums_by_ids", "web_ids", join(webIds), "app_ids", join(appIds));
    }

    public static String getGuestFilterUrl(Context context, int filterId, int sort, int page, int perPage) {
        return account(context, "/api/guest_filter", "filter_id", filterId, "sort", sort, "page", page,
                "per_page", perPage);
    }

    public static String getHomeUrl(Context context) {
        return account(context, "/api/home");
    }

    public static String getHotSearchUrl(Context context, String keyword, int start, boolean exact) {
        return account(context, "/api/hot_search", "keyword", keyword, "start", start, "exact", flag(exact));
    }

    public static String getInboxUrl(Context context) {
        return account(context, "/api/inbox");
    }

    public static String getInviteUsersUrl(Context context, String question, String answer, String uid, String fid) {
        return account(context, "/api/invite_users", "question", question, "answer", answer, "uid", uid, "fid", fid);
    }

    public static String getLogoutUrl(Context context, int fid, int uid, String username, boolean manual) {
        return account(context, "/api/logout", "fid", fid, "uid", uid, "username", username, "manual", flag(manual));
    }

    public static String getMemberUrl(Context context, String fid, String login, String uid, String username,
                                      String directOpen, String inboxTab) {
        return account(context, "/api/member", "fid", fid, "login", login, "uid", uid, "username", username,
                "direct_open", directOpen, "inbox_tab", inboxTab);
    }

    public static String getMessageUrl(Context context, String rid, String mid) {
        return account(context, "/api/message", "rid", rid, "mid", mid);
    }

    public static String getNotificationSettingsUrl(Context context, String fid, String uid,
                                                    NotificationSettings settings) {
        return account(context, "/api/notification_settings", "fid", fid, "uid", uid, "all", settings.getAll(),
                "pm", settings.getPm(), "sub", settings.getSub(), "thank", settings.getThank(),
                "quote", settings.getQuote(), "tag", settings.getTag(), "newtopic", settings.getNewTopic(),
                "blog", settings.getBlog());
    }

    public static String getPagedForumUrl(Context context, String fid, int start) {
        return account(context, "/api/paged_forum", "fid", fid, "start", start);
    }

    /** username arrives URL-encoded from the caller and goes in as given. */
    public static String getPostUrl(Context context, boolean isPrivate, String fid, String tid, String pid,
                                    String username, String title, String srcTid, String srcPid, String type,
                                    String randomId) {
        String url = path("/api/post", "private", flag(isPrivate), "fid", fid, "tid", tid, "pid", pid)
                + "&username=" + (username == null ? "" : username);
        StringBuilder rest = new StringBuilder(url);
        appendParam(rest, "title", title);
        appendParam(rest, "src_tid", srcTid);
        appendParam(rest, "src_pid", srcPid);
        appendParam(rest, "type", type);
        appendParam(rest, "random_id", randomId);
        return UrlBuilder.buildUrl(context, rest.toString());
    }

    public static String getPostsByIdUrl(Context context, String fid, String tid, String pid) {
        return account(context, "/api/posts_by_id", "fid", fid, "tid", tid, "pid", pid);
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return account(context, "/api/privacy_policy");
    }

    public static String getProfileUrl(Context context, String fid, String uid, String username) {
        return account(context, "/api/profile", "fid", fid, "uid", uid, "username", username);
    }

    public static String getProfileViewUrl(Context context, String fid, String uid, int page, int perPage) {
        return account(context, "/api/profile_view", "fid", fid, "uid", uid, "page", page, "per_page", perPage);
    }

    public static String getPurchaseVerifyUrl(Context context, String receipt) {
        return account(context, "/api/purchase_verify", "receipt", receipt);
    }

    public static String getPushRegisterUrl(Context context, String regId) {
        return account(context, "/api/push_register", "reg_id", regId);
    }

    public static String getRebrandingUrl(Context context, String forumUrl) {
        return account(context, "/api/rebranding", "url", forumUrl);
    }

    public static String getRoomAdminUrl(Context context, String rid, String uid) {
        return account(context, "/api/room_admin", "rid", rid, "uid", uid);
    }

    public static String getRoomMuteUrl(Context context, String rid, String uid) {
        return account(context, "/api/room_mute", "rid", rid, "uid", uid);
    }

    public static String getRoomPageUrl(Context context, String rid, int page, int perPage) {
        return account(context, "/api/room_page", "rid", rid, "page", page, "per_page", perPage);
    }

    public static String getRoomSubscribeUrl(Context context, String rid) {
        return account(context, "/api/room_subscribe", "rid", rid);
    }

    public static String getRoomUserUrl(Context context, String rid, String uid) {
        return account(context, "/api/room_user", "rid", rid, "uid", uid);
    }

    public static String getSearchUrl(Context context, String keyword, boolean exact, int page, int perPage) {
        return account(context, "/api/search", "keyword", keyword, "exact", flag(exact), "page", page,
                "per_page", perPage);
    }

    public static String getSettingUrl(Context context, String name, int value) {
        return account(context, "/api/setting", "name", name, "value", value);
    }

    /** username arrives URL-encoded from the caller and goes in as given. */
    public static String getShareUrl(Context context, String fid, String pid, String username) {
        return UrlBuilder.buildUrl(context, path("/api/share", "fid", fid, "pid", pid)
                + "&username=" + (username == null ? "" : username));
    }

    public static String getSiteUrl(Context context, String tagId) {
        return account(context, "/api/site", "tag_id", tagId);
    }

    public static String getSubForumUrl(Context context, String fid, String sfid) {
        return account(context, "/api/sub_forum", "fid", fid, "sfid", sfid);
    }

    public static String getSubscribedUrl(Context context, String fid, String uid) {
        return account(context, "/api/subscribed", "fid", fid, "uid", uid);
    }

    public static String getSubscriptionNotificationsUrl(Context context, String toKey, int perPage) {
        return account(context, "/api/subscription_notifications", "to_key", toKey, "per_page", perPage);
    }

    public static String getSupportUrl() {
        return getBaseUrl() + "/api/support";
    }

    public static String getTargetProfileUrl(Context context, String url) {
        return account(context, "/api/target_profile", "url", url);
    }

    public static String getTargetUserUrl(Context context, String username, String fid, String userToken) {
        return account(context, "/api/target_user", "username", username, "fid", fid, "user_token", userToken);
    }

    public static String getTopicActionUrl(Context context, int fid, String tid, String type) {
        return account(context, "/api/topic_action", "fid", fid, "tid", tid, "type", type);
    }

    public static String getTopicListUrl(Context context, String fids, String cateId, int start) {
        return account(context, "/api/topic_list", "fids", fids, "cate_id", cateId, "start", start);
    }

    public static String getTosUrl() {
        return getBaseUrl() + "/api/tos";
    }

    public static String getUnfollowUrl(Context context, String fid, String uid, String targetAuId) {
        return account(context, "/api/unfollow", "fid", fid, "uid", uid, "target_au_id", targetAuId);
    }

    public static String getUnsubscribeTopicUrl(Context context, String fid, String tid) {
        return account(context, "/api/unsubscribe_topic", "fid", fid, "tid", tid);
    }

    public static String getUploadUrl(Context context) {
        return account(context, "/api/upload");
    }

    public static String getUserDisplayUrl(Context context, String username, String userToken, String fid,
                                           String email, int type, String param) {
        return account(context, "/api/user_display", "username", username, "user_token", userToken, "fid", fid,
                "email", email, "type", type, "param", param);
    }

    public static String getUserInForumUrl(Context context, String items, String ids) {
        return account(context, "/api/user_in_forum", "items", items, "ids", ids);
    }

    public static String getUserListUrl(Context context, int num, int cateId, int start, int page, int perPage) {
        return account(context, "/api/user_list", "num", num, "cate_id", cateId, "start", start, "page", page,
                "per_page", perPage);
    }

    public static String getUserPageUrl(Context context, int cateId, int num, int page, int perPage) {
        return account(context, "/api/user_page", "cate_id", cateId, "num", num, "page", page, "per_page", perPage);
    }

    public static String getUserStatusUrl(Context context) {
        return account(context, "/api/user_status");
    }

    public static String getUserTokenUrl(Context context, String regId, int code, String info) {
        return account(context, "/api/user_token", "reg_id", regId, "code", code, "info", info);
    }

    public static String getUsersInfoUrl(Context context, String auIds) {
        return account(context, "/api/users_info", "au_ids", auIds);
    }

    public static String getYouNotificationsUrl(Context context, String toKey, int perPage) {
        return account(context, "/api/you_notifications", "to_key", toKey, "per_page", perPage);
    }

    /** base + path + the given name/value pairs; a null value leaves its pair out. */
    private static String path(String path, Object... namesAndValues) {
        StringBuilder url = new StringBuilder(getBaseUrl()).append(path);
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            appendParam(url, (String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return url.toString();
    }

    /** As path(), then the common parameters and the account's au_id and token. */
    private static String account(Context context, String path, Object... namesAndValues) {
        return UrlBuilder.buildUrl(context, path(path, namesAndValues));
    }

    private static void appendParam(StringBuilder url, String name, Object value) {
        if (value == null) {
            return;
        }
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(encode(String.valueOf(value)));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static int flag(boolean value) {
        return value ? 1 : 0;
    }

    private static String join(ArrayList<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (String id : ids) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(id);
        }
        return joined.toString();
    }
}
