/*
 * Fetches a user's topics, reply posts, follow status and public profile, and also submits generic
 * actions, handing each result to a caller-supplied callback. Topics and replies go through
 * ActionState as engine calls and return in onEngineResponse, where ResponseHandler checks them
 * and TopicParser builds Topic items. The other requests are JSON ajax calls whose parser is
 * chosen by requestType. All requests share one callback field and requestType, so each call
 * replaces the previous caller, and an instance should have only one request in flight at a time.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.PublicProfilesForum;
import com.syledor.tapatalkpro.bean.PublicProfilesForumAccount;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.NetworkUtils;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserProfileLoader implements ExtendedResponseCallback {
    Context context;
    /**
     * Set by every public request method and cast, when the reply arrives, to the interface that
     * matches the request type; the cast assumes the type set by the latest request.
     */
    ResultCallback callback;
    private ForumStatus forumStatus;
    private ActionState requester;
    /**
     * Selects the JSON parser in requestAjax: 2 for submitAction, 4 for checkFollowing and 5 for
     * getPublicProfile. Engine requests leave it as it was.
     */
    int requestType = 0;
    /**
     * Set by getUserReplyPosts and used to fill a missing last-poster name on the returned posts;
     * getUserTopics does not touch it.
     */
    private String authorName;

    /**
     * Binds the requester to this loader, so engine responses come back to onEngineResponse.
     */
    public UserProfileLoader(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.requester = new ActionState(this, this.forumStatus, this.context);
    }

    /**
     * forumStatus stays null here, so the requester is built without one; the ajax request path
     * never reads forumStatus.
     */
    public UserProfileLoader(Activity activity) {
        this.context = activity;
        this.requester = new ActionState(this, this.forumStatus, this.context);
    }

    /**
     * Arguments are positional: the name as UTF-8 bytes first, then the after-time. A null or
     * empty value is left out, so a lone after-time moves into the first slot. Example: ("bob",
     * "") sends one byte array, and (null, "42") sends only "42".
     */
    public final void getUserReplyPosts(String usrName, String afterTime, UserReplyPostsCallback callback) {
        this.authorName = usrName;
        this.callback = callback;
        ArrayList<Object> posts = new ArrayList<Object>();
        if (usrName != null && !usrName.equals("")) {
            try {
                // UTF-8 is a charset every Java runtime must support, so the catch branch does not
                // run in practice.
                byte[] b_au = usrName.getBytes("UTF-8");
                posts.add(b_au);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (afterTime != null && !afterTime.equals("")) {
            posts.add(afterTime);
        }
        this.requester.execute("get_user_reply_post", posts);
    }

    /**
     * Builds the same positional arguments as getUserReplyPosts but leaves authorName unchanged.
     */
    public final void getUserTopics(String usrName, String afterTime, UserTopicsCallback callback) {
        this.callback = callback;
        ArrayList<Object> topics = new ArrayList<Object>();
        if (usrName != null && !usrName.equals("")) {
            try {
                byte[] b_au = usrName.getBytes("UTF-8");
                topics.add(b_au);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (afterTime != null && !afterTime.equals("")) {
            topics.add(afterTime);
        }
        this.requester.execute("get_user_topic", topics);
    }

    /**
     * Sends the URL as given and reports status and description through the callback; a null reply
     * produces no callback.
     */
    public final void submitAction(String url, ActionResultCallback callback) {
        this.callback = callback;
        this.requestType = 2;
        this.requestAjax(url);
    }

    /**
     * A null reply still gets an answer: a blank bean marked as not following.
     */
    public final void checkFollowing(String url, FollowCheckCallback callback) {
        this.callback = callback;
        this.requestType = 4;
        this.requestAjax(url);
    }

    /**
     * Only this request rewrites the URL through getTargetProfileUrl before sending it.
     */
    public final void getPublicProfile(String url, PublicProfileCallback callback) {
        this.callback = callback;
        this.requestType = 5;
        url = TapatalkApiUrls.getTargetProfileUrl(this.context, url);
        this.requestAjax(url);
    }

    /**
     * Without network the user sees a toast and no callback is made. Otherwise the reply is parsed
     * by the requestType in effect when it arrives, so a newer request on the same instance
     * changes how an older reply is read.
     */
    private void requestAjax(String url) {
        boolean netAvailable = NetworkUtils.isNetworkAvailable(this.context);
        if (!netAvailable) {
            Toast.makeText(this.context, this.context.getString(R.string.directory_error_msg), Toast.LENGTH_LONG)
                    .show();
        } else {
            new TapatalkAjaxAction(this.context).getObject(url, new AjaxCallback() {
                @Override
                public final void onResponse(Object result) {
                    // The cast expects the ajax layer to pass a JSONObject or null.
                    JSONObject resultJsonObject = (JSONObject) result;
                    if (resultJsonObject == null) {
                        // Only follow checks answer a null reply; action and profile requests get
                        // no callback in that case.
                        if (UserProfileLoader.this.requestType == 4) {
                            ProfilesCheckFollowBean checkFollowBean = new ProfilesCheckFollowBean();
                            checkFollowBean.setTarget_au_id("");
                            checkFollowBean.setAvatar("");
                            checkFollowBean.setIs_following(false);
                            checkFollowBean.setTid(false);
                            checkFollowBean.setDisplay_name("");
                            ((FollowCheckCallback) UserProfileLoader.this.callback)
                                    .onFollowCheck(checkFollowBean);
                        }
                    } else {
                        try {
                            // status and description are required keys: if either is missing,
                            // org.json throws and the catch below ends handling with no callback.
                            boolean status = resultJsonObject.getBoolean("status");
                            String description = resultJsonObject.getString("description");
                            if (description == null || description.trim().length() == 0) {
                                description = "";
                            }
                            if (UserProfileLoader.this.requestType == 1) {
                            } else if (UserProfileLoader.this.requestType == 2) {
                                ((ActionResultCallback) UserProfileLoader.this.callback).onActionResult(status,
                                        description);
                            } else if (UserProfileLoader.this.requestType == 3) {
                            } else if (UserProfileLoader.this.requestType == 4) {
                                // getJSONObject throws when data is absent, so a follow reply
                                // without data gets no callback, unlike a null reply.
                                JSONObject data = resultJsonObject.getJSONObject("data");
                                ProfilesCheckFollowBean checkFollowBean = new ProfilesCheckFollowBean();
                                if (data != null) {
                                    JsonPreferences json = new JsonPreferences(data);
                                    // Each field is copied only when its key is present; otherwise
                                    // the bean keeps its own default.
                                    if (data.has("is_following")) {
                                        checkFollowBean.setIs_following(json.getBoolean("is_following"));
                                    }
                                    if (data.has("target_au_id")) {
                                        String target_au_id = json.getString("target_au_id", "");
                                        // An id that is "0", empty or only spaces counts as no
                                        // linked account and leaves tid at the bean default.
                                        // Example: "123" sets tid true and stores the id, while
                                        // "0" or "  " changes nothing.
                                        if (target_au_id != null && !target_au_id.equals("0")
                                                && target_au_id.trim().length() > 0) {
                                            checkFollowBean.setTid(true);
                                            checkFollowBean.setTarget_au_id(target_au_id);
                                        }
                                    }
                                    if (data.has("avatar")) {
                                        checkFollowBean.setAvatar(json.getString("avatar", ""));
                                    }
                                    if (data.has("display_name")) {
                                        checkFollowBean.setDisplay_name(json.getString("display_name", ""));
                                    }
                                    if (data.has("following_count")) {
                                        checkFollowBean.setFollowings(json.getInteger("following_count"));
                                    }
                                    if (data.has("follower_count")) {
                                        checkFollowBean.setFollowers(json.getInteger("follower_count"));
                                    }
                                    ((FollowCheckCallback) UserProfileLoader.this.callback)
                                            .onFollowCheck(checkFollowBean);
                                }
                            } else if (UserProfileLoader.this.requestType == 5) {
                                // As with follow checks, a missing data object throws and skips
                                // the callback.
                                JSONObject data = resultJsonObject.getJSONObject("data");
                                JsonPreferences json = new JsonPreferences(data);
                                if (data != null) {
                                    PublicProfilesBean publicProfilesBean = new PublicProfilesBean();
                                    if (data.has("avatar")) {
                                        publicProfilesBean.setAvatar(json.getString("avatar", ""));
                                    }
                                    if (data.has("display_name")) {
                                        publicProfilesBean.setDisplayName(json.getString("display_name", ""));
                                    }
                                    if (data.has("following_count")) {
                                        publicProfilesBean.setFollowingCount(json.getInteger("following_count"));
                                    }
                                    if (data.has("follower_count")) {
                                        publicProfilesBean.setFollowerCount(json.getInteger("follower_count"));
                                    }
                                    if (data.has("post_count")) {
                                        publicProfilesBean.setPostCount(json.getInteger("post_count"));
                                    }
                                    if (data.has("username")) {
                                        publicProfilesBean.setUserName(json.getString("username", ""));
                                    }
                                    // A missing public_profile_enabled key means enabled, and a
                                    // missing vip key means "0".
                                    if (data.has("public_profile_enabled")) {
                                        publicProfilesBean
                                                .setPublicProfilesEnable(json.getBoolean("public_profile_enabled"));
                                    } else {
                                        publicProfilesBean.setPublicProfilesEnable(true);
                                    }
                                    if (data.has("vip")) {
                                        publicProfilesBean.setVip(json.getString("vip", ""));
                                    } else {
                                        publicProfilesBean.setVip("0");
                                    }
                                    // Read without a presence check, so an absent key gives
                                    // whatever JsonPreferences.getBoolean returns for it.
                                    publicProfilesBean.setIsFollowing(json.getBoolean("is_following"));
                                    // The forums array is parsed twice: once into
                                    // PublicProfilesForum rows, which the accounts loop below uses
                                    // to look up forum names, and once into full TapatalkForum
                                    // objects.
                                    if (data.has("forums")) {
                                        JSONArray forums = json.getJsonArray("forums");
                                        if (forums != null) {
                                            List<PublicProfilesForum> forumses = new ArrayList<PublicProfilesForum>();
                                            for (int i = 0; i < forums.length(); i++) {
                                                PublicProfilesForum forum = new PublicProfilesForum();
                                                JSONObject items = forums.getJSONObject(i);
                                                JsonPreferences itemsJson = new JsonPreferences(items);
                                                if (items.has("id")) {
                                                    forum.setId(itemsJson.getString("id", ""));
                                                }
                                                if (items.has("logo")) {
                                                    forum.setLogo(itemsJson.getString("logo", ""));
                                                }
                                                if (items.has("url")) {
                                                    forum.setUrl(itemsJson.getString("url", ""));
                                                }
                                                if (items.has("name")) {
                                                    forum.setName(itemsJson.getString("name", ""));
                                                }
                                                if (items.has("description")) {
                                                    forum.setDescription(itemsJson.getString("description", ""));
                                                }
                                                if (items.has("followers")) {
                                                    forum.setFollowers(itemsJson.getInteger("followers"));
                                                }
                                                if (items.has("site_type")) {
                                                    forum.setSiteType(itemsJson.getInteger("site_type"));
                                                }
                                                // Every item is kept, even one that has none of the
                                                // keys.
                                                forumses.add(forum);
                                            }
                                            publicProfilesBean.setPublicProfilesForumses(forumses);
                                        }
                                    }
                                    if (data.has("forums")) {
                                        JSONArray tapforums = json.getJsonArray("forums");
                                        if (tapforums != null) {
                                            List<TapatalkForum> tapatalkForums = new ArrayList<TapatalkForum>();
                                            for (int i = 0; i < tapforums.length(); i++) {
                                                JSONObject jsonObject = tapforums.getJSONObject(i);
                                                // TapatalkForum.getForum builds each forum from the
                                                // raw item object.
                                                TapatalkForum tapatalkForum = TapatalkForum
                                                        .getForum(jsonObject);
                                                tapatalkForums.add(tapatalkForum);
                                            }
                                            publicProfilesBean.setTapatalkForums(tapatalkForums);
                                        }
                                    }
                                    if (data.has("tags")) {
                                        JSONArray forumTags = json.getJsonArray("tags");
                                        if (forumTags != null) {
                                            List<InterestTag> tags = new ArrayList<InterestTag>();
                                            for (int i = 0; i < forumTags.length(); i++) {
                                                JSONObject jsonObject = forumTags.getJSONObject(i);
                                                // InterestTag.getTag builds each tag from the raw
                                                // item object.
                                                InterestTag tag = InterestTag.getTag(jsonObject);
                                                tags.add(tag);
                                            }
                                            publicProfilesBean.setInterestTags(tags);
                                        }
                                    }
                                    // Each account entry is matched to a forum name by fid, and it
                                    // gets the guest label when it has no usable uid.
                                    if (data.has("accounts")) {
                                        JSONArray forumTags = json.getJsonArray("accounts");
                                        if (forumTags != null) {
                                            List<PublicProfilesForumAccount> tags = new ArrayList<PublicProfilesForumAccount>();
                                            for (int i = 0; i < forumTags.length(); i++) {
                                                PublicProfilesForumAccount account = new PublicProfilesForumAccount();
                                                JSONObject items = forumTags.getJSONObject(i);
                                                JsonPreferences itemsJson = new JsonPreferences(items);
                                                if (items.has("fid")) {
                                                    account.setFid(itemsJson.getString("fid", ""));
                                                }
                                                if (items.has("uid")) {
                                                    String uid = itemsJson.getString("uid", "");
                                                    // Entries whose uid is "0", empty or blank are
                                                    // dropped entirely. An entry with no uid key is kept
                                                    // and goes on to the guest check below.
                                                    if (uid == null || "0".equals(uid) || uid.trim().length() == 0) {
                                                        continue;
                                                    } else {
                                                        account.setUid(itemsJson.getString("uid", ""));
                                                    }
                                                }
                                                if (items.has("display_name")) {
                                                    account.setDisplayName(itemsJson.getString("display_name", ""));
                                                }
                                                if (items.has("fid")) {
                                                    String fid = itemsJson.getString("fid", "");
                                                    account.setFid(fid);
                                                    // This list is the one filled by the forums pass
                                                    // above. The lookup is linear and leaves the name
                                                    // empty when no id matches. Example: fid "12"
                                                    // against ids ["5","12"] takes the second forum's
                                                    // name.
                                                    List<PublicProfilesForum> forums = publicProfilesBean
                                                            .getPublicProfilesForumses();
                                                    String forum_name = "";
                                                    for (int j = 0; j < forums.size(); j++) {
                                                        if (fid.equals(forums.get(j).getId())) {
                                                            forum_name = forums.get(j).getName();
                                                            break;
                                                        }
                                                    }
                                                    account.setForumName(forum_name);
                                                }
                                                if (items.has("au_id")) {
                                                    account.setAuid(itemsJson.getString("au_id", ""));
                                                }
                                                if (items.has("username")) {
                                                    account.setUsername(itemsJson.getString("username", ""));
                                                }
                                                if (items.has("avatar")) {
                                                    account.setAvatar(itemsJson.getString("avatar", ""));
                                                }
                                                // Accounts left without a uid show the localized
                                                // guest label in place of a username.
                                                if (account.getUid() == null || "0".equals(account.getUid())) {
                                                    account.setUsername(
                                                            context.getString(R.string.fav_guest_label));
                                                }
                                                tags.add(account);
                                            }
                                            publicProfilesBean.setPublicProfilesForumAccounts(tags);
                                        }
                                    }
                                    ((PublicProfileCallback) UserProfileLoader.this.callback)
                                            .onPublicProfile(status, description, publicProfilesBean);
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error at any step drops the reply without calling back.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * ResponseHandler decides whether the response is usable; only then is it turned into a list
     * for the callback that matches the method name.
     */
    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        boolean isSuccess = ResponseHandler.handleResponse(engineResponse, (Activity) this.context, this.forumStatus,
                this.requester, false, this);
        if (isSuccess) {
            String method = engineResponse.getMethod();
            if (method.equals("get_user_topic")) {
                ArrayList<Object> showfeedList = new ArrayList<Object>();
                // A failed call, a non-array payload and an empty array each give a single
                // NoTopicView, so the callback gets at least one item.
                if (!engineResponse.isSuccess()) {
                    showfeedList.add(new NoTopicView());
                } else if (engineResponse.getResponse() instanceof Object[]) {
                    Object[] results = (Object[]) engineResponse.getResponse();
                    if (results.length <= 0) {
                        showfeedList.add(new NoTopicView());
                    } else {
                        for (int i = 0; i < results.length; i++) {
                            // Each entry is cast to a HashMap and parsed with this loader's
                            // context and forum status.
                            Topic topic = TopicParser.parse((HashMap) results[i], null, this.context,
                                    this.forumStatus);
                            showfeedList.add(topic);
                        }
                    }
                } else {
                    showfeedList.add(new NoTopicView());
                }
                ((UserTopicsCallback) this.callback).onUserTopics(showfeedList);
            } else if (method.equals("get_user_reply_post")) {
                ArrayList<Object> UserReplyPostslist = new ArrayList<Object>();
                if (!engineResponse.isSuccess()) {
                    UserReplyPostslist.add(new NoTopicView());
                } else if (engineResponse.getResponse() instanceof Object[]) {
                    Object[] results = (Object[]) engineResponse.getResponse();
                    if (results.length <= 0) {
                        UserReplyPostslist.add(new NoTopicView());
                    } else {
                        for (int i = 0; i < results.length; i++) {
                            Topic topic = TopicParser.parse((HashMap) results[i], null, this.context,
                                    this.forumStatus);
                            // A blank or missing last-poster name falls back to the name passed to
                            // getUserReplyPosts.
                            if (topic.getLastPosterName() == null || topic.getLastPosterName().equals("")) {
                                topic.setLastPosterName(this.authorName);
                            }
                            UserReplyPostslist.add(topic);
                        }
                    }
                } else {
                    UserReplyPostslist.add(new NoTopicView());
                }
                ((UserReplyPostsCallback) callback).onUserReplyPosts(UserReplyPostslist);
            }
        }
    }

    /**
     * The list-state hooks keep no state and report false, so ResponseHandler sees this loader as
     * never refreshing, loading or out of items.
     */
    @Override
    public final void setRefreshing(boolean isRefreshing) {
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }

    @Override
    public final void setLoadingMore(boolean isLoadingMore) {
    }

    @Override
    public final boolean isLoading() {
        return false;
    }

    @Override
    public final void setNoMore(boolean noMore) {
    }

    @Override
    public final boolean isNoMore() {
        return false;
    }
}
