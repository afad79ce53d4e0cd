/*
 * Keeps an in-memory list of topics that grows one page at a time: reload discards it and starts a
 * new LatestTopicAction, each loaded page is appended in onTopicsLoaded, and onScroll asks the
 * action for the next page once the list is scrolled to its end. The action holds the paging state
 * (loading, start index, page size, total, no-more flag) and is replaced on every reload. Replies
 * of the base engine are ignored here.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.action.LatestTopicAction;
import com.syledor.tapatalkpro.action.TopicListCallback;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.TopicCardViewFactory;

import java.util.ArrayList;

/**
 * A home tab's list of topics across the forum: the latest (timeline), the unread or the
 * participated ones, page by page through LatestTopicAction; a tap opens the thread.
 */
public class TopicListAdapter extends BaseEngineAdapter implements TopicListCallback,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /** The requests of LatestTopicAction by list. */
    public static final String MODE_LATEST = "latest";
    public static final String MODE_UNREAD = "unread";
    public static final String MODE_PARTICIPATED = "participated";
    /** The home tabs' list types. */
    public static final String TYPE_TIMELINE = MODE_LATEST;
    public static final String TYPE_UNREAD = MODE_UNREAD;
    public static final String TYPE_PARTICIPATED = MODE_PARTICIPATED;

    private final ArrayList<Topic> topics = new ArrayList<Topic>();
    private final TopicCardViewFactory cardFactory;
    private final String mode;
    private LatestTopicAction action;

    public TopicListAdapter(Activity activity, Fragment fragment, String mode) {
        super(activity, fragment);
        this.mode = mode;
        this.cardFactory = new TopicCardViewFactory(activity);
        // Loading starts in the constructor, so the host activity must already have supplied a
        // non-null forum status to the base constructor.
        reload();
    }

    /** Loads the list again from its first page. */
    @Override
    public void reload() {
        // Cleared and redrawn before the request, so the old rows disappear at once.
        topics.clear();
        notifyDataSetChanged();
        // A new action for each reload, so paging starts afresh from the first page.
        action = new LatestTopicAction(hostActivity, forumStatus.getUrl(), mode,
                forumStatus.getCurrentUserName(), forumStatus, this);
        action.requestTopics();
    }

    @Override
    public void onTopicsLoaded(ArrayList<Topic> page) {
        topics.addAll(page);
        // Paging ends when a page comes back short or the start index has reached the total; with
        // a page size of 20, a page of 13 ends it, and so does a full page with startIndex 40 of
        // 40 topics.
        action.setNoMore(page.size() < action.pageSize || action.startIndex >= action.totalTopicCount);
        notifyDataSetChanged();
    }

    @Override
    public void handleResponse(EngineResponse response) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the item from the AdapterView, so positions shifted by header rows still map to
        // the right topic.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Topic) {
            ((Topic) item).openThread(hostActivity, forumStatus);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** The next page loads when the last row shows. */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback, so the loading and no-more checks keep it from asking
        // twice or asking past the end; totalItemCount > 0 keeps an empty list, whose first page
        // is still loading, from sending a second request. With first row 5, 10 rows visible and
        // 15 rows in all, the next page is asked for.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !action.loading
                && !action.isNoMore()) {
            action.requestTopics();
        }
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return cardFactory.getTopicCardView(convertView, parent, topics.get(position), new TopicParameterList(),
                forumStatus);
    }
}
