package com.syledor.tapatalkpro.action.topic;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ResponseHandler;
import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.PostParser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tools.net.MapPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取topic的类, 包含获取post, unread, announcement等功能
 */
public final class TopicFetcher implements ExtendedResponseCallback {

    private Activity activity;
    private ForumStatus forumStatus;
    private ActionState engine;
    private String currentAction;
    private TopicCallback callback;
    private boolean finished;

    public TopicFetcher(ForumStatus fs, Activity activity) {
        this.forumStatus = fs;
        this.activity = activity;
        this.engine = new ActionState(this, this.forumStatus, activity);
    }

    /**
     * Each load replaces the callback and action, so a response is delivered to the callback of
     * the most recent load call.
     */
    public final void loadThread(String fid, int position, int startNum, TopicCallback callback) {
        this.callback = callback;
        this.currentAction = "get_thread";

        this.finished = false;
        ArrayList<Object> requestParams = new ArrayList<>();
        requestParams.add(fid);
        requestParams.add(position);
        requestParams.add(startNum);
        // The BBCode flag is appended only when supported, so the request carries 3 or 4
        // parameters.
        if (forumStatus.isSupportBBCode()) {
            requestParams.add(true);
        }
        this.engine.call(currentAction, requestParams);
    }

    /**
     * The announcement request sends just the forum id, with no BBCode flag.
     */
    public final void loadAnnouncement(String fid, TopicCallback callback) {
        this.callback = callback;
        currentAction = "get_announcement";

        this.finished = false;
        ArrayList<Object> r = new ArrayList<>();
        r.add(fid);
        this.engine.call(this.currentAction, r);
    }

    /**
     * Sends 2 or 3 parameters, depending on BBCode support.
     */
    public final void loadUnreadThreads(String tapatalkForumTopicId, int position, TopicCallback callback) {
        this.callback = callback;
        currentAction = "get_thread_by_unread";

        this.finished = false;
        ArrayList<Object> requestParams = new ArrayList<>();
        requestParams.add(tapatalkForumTopicId);
        requestParams.add(position);
        if (forumStatus.isSupportBBCode()) {
            requestParams.add(true);
        }
        this.engine.call(currentAction, requestParams);
    }

    public final void loadThreadByPost(String postId, int position, TopicCallback callback) {
        this.callback = callback;
        currentAction = "get_thread_by_post";

        this.finished = false;
        ArrayList<Object> requestParams = new ArrayList<>();
        requestParams.add(postId);
        requestParams.add(position);
        if (forumStatus.isSupportBBCode()) {
            requestParams.add(true);
        }
        this.engine.call(this.currentAction, requestParams);
    }

    /**
     * Nothing is delivered unless ResponseHandler reports the response as handled.
     */
    @Override
    public final void onEngineResponse(EngineResponse response) {


        if (ResponseHandler.handleResponse(response, this.activity, this.forumStatus,
                this.engine, false, this)) {
            final HashMap result = (HashMap) response.getResponse();
            if(response.isSuccess()){
                MapPreferences map = new MapPreferences(result);
                // A missing "result" key counts as success; only an explicit false takes the
                // message-only branch.
                if (map.getBoolean("result", Boolean.valueOf(true))) {

                    Topic topic = new Topic();
                    MapPreferences forumMap = new MapPreferences(result);
                    topic.setForumId(forumMap.getString("forum_id", ""));
                    topic.setId(forumMap.getString("topic_id", ""));
                    topic.setTitle(forumMap.getString("topic_title", ""));
                    topic.setReplyCount(forumMap.getInteger("total_post_num"));
                    topic.setSubscribe(forumMap.getBoolean("is_subscribed"));
                    topic.setCanSubscribe(forumMap.getBoolean("can_subscribe"));
                    topic.setCanStick(forumMap.getBoolean("can_sticky"));
                    topic.setCanDelete(forumMap.getBoolean("can_delete"));
                    topic.setCanApprove(forumMap.getBoolean("can_approve"));
                    topic.setCanRename(forumMap.getBoolean("can_rename"));
                    topic.setCanClose(forumMap.getBoolean("can_close"));
                    topic.setCanBan(forumMap.getBoolean("can_ban"));
                    topic.setCanMove(forumMap.getBoolean("can_move"));
                    topic.setCanMerge(forumMap.getBoolean("can_merge"));
                    topic.setJumpToposition(forumMap.getInteger("position"));
                    topic.setCanReply(forumMap.getBoolean("can_reply"));
                    // A missing can_upload means uploading is allowed.
                    topic.setCanUpload(forumMap.getBoolean("can_upload", Boolean.valueOf(true)));
                    // This runs after the can_sticky read and overwrites it, so can_stick decides
                    // the final value.
                    topic.setCanStick(forumMap.getBoolean("can_stick"));
                    topic.setDeleted(forumMap.getBoolean("is_deleted"));
                    topic.setAuthorName(forumMap.getString("post_author_name", ""));
                    topic.setAuthorDisplayName(forumMap.getString("post_author_display_name", ""));
                    if (result.containsKey("is_approve")) {
                        topic.setApproved(forumMap.getBoolean("is_approve"));
                    }

                    // Read after is_approve, so is_approved wins when a response carries both
                    // keys.
                    if (result.containsKey("is_approved")) {
                        topic.setApproved(forumMap.getBoolean("is_approved"));
                    }

                    topic.setBan(forumMap.getBoolean("is_ban"));
                    topic.setMoved(forumMap.getBoolean("is_moved"));
                    topic.setMerged(forumMap.getBoolean("is_merged"));
                    topic.setClosed(forumMap.getBoolean("is_closed"));
                    topic.setSticky("sticky".equals(forumMap.getString("topic_type", "")));
                    Object[] posts = null;
                    ArrayList<PostData> postList = null;
                    // Without a "posts" key the topic's post list is never set.
                    if (result.containsKey("posts")) {
                        posts = (Object[]) result.get("posts");
                        postList = new ArrayList<>();

                        for (int i = 0; i < posts.length; ++i) {
                            PostData pds = PostParser.parsePost((HashMap) posts[i],
                                    TopicFetcher.this.activity, TopicFetcher.this.forumStatus);
                            postList.add(pds);
                        }

                        topic.setPostDatas(postList);
                    }

                    // The topic is delivered before any result_text message.
                    this.callback.onTopicLoaded(topic);

                    if (result.get("result_text") != null) {
                        // The bytes are decoded with the platform default charset.
                        String ret = new String((byte[]) result.get("result_text"));
                        this.callback.onMessage(ret);
                    }

                } else {
                    String ret = new String((byte[]) result.get("result_text"));
                    this.callback.onMessage(ret);
                }
            }else {
                if (result.get("result_text") != null) {
                    String ret = new String((byte[]) result.get("result_text"));
                    this.callback.onMessage(ret);
                }
            }


        }
    }

    /**
     * Returns the flag stored by setLoadingMore; every load call resets it to false.
     */
    @Override
    public final boolean isLoading() {
        return this.finished;
    }

    @Override
    public final void setLoadingMore(boolean loadingMore) {
        this.finished = loadingMore;
    }

    /**
     * Requests are never reported as cancelled.
     */
    @Override
    public final boolean isRefreshing() {
        return false;
    }

    @Override
    public final void setRefreshing(boolean b) {

    }

    @Override
    public final void setNoMore(boolean b) {
    }

    @Override
    public final boolean isNoMore() {
        return false;
    }

    /**
     * The name of the last requested action; it stays set after the response arrives.
     */
    public final String getCurrentAction() {
        return currentAction;
    }
}
