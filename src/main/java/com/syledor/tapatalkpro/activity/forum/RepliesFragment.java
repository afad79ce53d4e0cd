/*
 * Shows a user's reply posts in a list inside a host screen that owns a swipe-to-refresh layout.
 * The fragment takes the forum, user name and user id from its RepliesHost. It fetches the replies
 * through UserProfileLoader and fills a RepliesAdapter with the result. onCreateView runs before
 * onActivityCreated, and the loaded list is attached to the ListView it inflates. Scrolling turns
 * the host's swipe refresh on only at the top of the list.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.UserProfileLoader;
import com.syledor.tapatalkpro.action.UserReplyPostsCallback;
import com.syledor.tapatalkpro.adapter.misc.RepliesAdapter;
import com.syledor.tapatalkpro.adapter.misc.RepliesHost;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class RepliesFragment extends ThemedFragment implements AbsListView.OnScrollListener {
    private Activity activity;
    /**
     * The screen this list sits in: set by newInstance, or, for an instance the system re-created,
     * taken from its parent fragment (the RepliesHost that made it) in onCreateView.
     */
    RepliesHost host;
    ForumStatus forumStatus;
    String userName;
    String userId;
    ListView listView;
    ArrayList<Object> replies;
    RepliesAdapter repliesAdapter;
    public TapaTalkLoading loadingView;

    public static RepliesFragment newInstance(RepliesHost repliesHost) {
        RepliesFragment repliesFragment = new RepliesFragment();
        repliesFragment.host = repliesHost;
        return repliesFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host supplies these fields, and a user name is kept only when the host gives a
        // non-null one. loadReplies needs all of them, so it runs last.
        activity = getActivity();
        if (host != null)
            forumStatus = host.getForumStatus();
        if (host != null) {
            if(null != host.getUserName())
                userName = host.getUserName();
            forumStatus = host.getForumStatus();
            userId = host.getUserId();
        }
        loadReplies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Here, not later: setOnScrollListener below calls onScroll at once, which reads host.
        if (host == null)
            host = (RepliesHost) getParentFragment();
        View view = inflater.inflate(R.layout.replies_layout, null);
        listView = (ListView) view.findViewById(R.id.replies_list);
        listView.setDivider(null);
        // A transparent selector hides the row press highlight.
        listView.setSelector(R.color.transparent);
        listView.setOnScrollListener(this);
        loadingView = (TapaTalkLoading) view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View c = view.getChildAt(0);
        // Approximate offset from the top, assuming every row has the first child's height.
        // Example: first visible position 2, row height 100, first child top -30 gives 30 + 200 =
        // 230, so swipe refresh is turned off. Only an offset of 0 turns it on.
        int scrollY = c == null ? 0 : -c.getTop() + view.getFirstVisiblePosition() * c.getHeight();
        if(scrollY == 0)
            host.getSwipeLayout().setEnabled(true);
        else
            host.getSwipeLayout().setEnabled(false);
    }

    public void loadReplies() {
        // Each call starts a new fetch. For first and later results alike, the callback also ends
        // the host's refresh spinner and hides the loading view.
        UserProfileLoader loader = new UserProfileLoader(activity, forumStatus);
        loader.getUserReplyPosts(userId, userName, new UserReplyPostsCallback() {

            @Override
            public void onUserReplyPosts(ArrayList<Object> replies) {
                RepliesFragment.this.replies = replies;
                host.getSwipeLayout().setRefreshing(false);
                // The first result creates the adapter with the items. Later results hand the new
                // list to the existing adapter and refresh it.
                if (repliesAdapter == null) {
                    repliesAdapter = new RepliesAdapter(host,
                            forumStatus.getUrl(), userId, userName, listView, RepliesFragment.this);
                    repliesAdapter.setItems(replies);
                    listView.setAdapter(repliesAdapter);

                } else {
                    repliesAdapter.setItems(replies);
                    repliesAdapter.notifyDataSetChanged();
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}
