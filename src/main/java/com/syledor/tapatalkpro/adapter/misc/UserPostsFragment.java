/*
 * Shows a forum user's started topics and replies in two tabs that share one pull-to-refresh
 * layout. Arguments written by newInstance are read back in onCreate. onCreateView builds the
 * topic list and the tabs and starts the first topic load. The replies tab is a child
 * RepliesFragment created the first time it is selected, with this fragment as its RepliesHost. A
 * refresh reloads whichever tab is visible.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.UserProfileLoader;
import com.syledor.tapatalkpro.action.UserTopicsCallback;
import com.syledor.tapatalkpro.activity.forum.RepliesFragment;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

/**
 * A forum user's posts, opened from the profile's post count: two tabs, the topics the user
 * started (get_user_topic) and the user's replies (a RepliesFragment, get_user_reply_post).
 */
public final class UserPostsFragment extends Fragment implements RepliesHost {
    private String userName;
    private String userId;
    private ForumStatus forumStatus;

    private SwipeRefreshLayout swipeLayout;
    private ListView topicsView;
    private RepliesFragment repliesFragment;
    /**
     * These are the adapter's backing lists, and loadTopics refills them in place so the adapter
     * keeps the same references.
     */
    private final ArrayList<Topic> topics = new ArrayList<Topic>();
    private final ArrayList<Object> footers = new ArrayList<Object>();
    private MixedListAdapter topicsAdapter;

    public static UserPostsFragment newInstance(String userName, String userId, ForumStatus forumStatus) {
        UserPostsFragment fragment = new UserPostsFragment();
        Bundle args = new Bundle();
        args.putString("username", userName);
        args.putString("userid", userId);
        args.putSerializable("forumStatus", forumStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the fragment was created through newInstance, and these keys must match
        // the ones it writes.
        userName = getArguments().getString("username");
        userId = getArguments().getString("userid");
        forumStatus = (ForumStatus) getArguments().getSerializable("forumStatus");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_posts_fragment, container, false);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.user_posts_swipe);
        topicsView = (ListView) view.findViewById(R.id.user_posts_topics);
        // The forum list is always empty here, so only topics and footer items fill the list.
        topicsAdapter = new MixedListAdapter(getActivity(), forumStatus, new ArrayList<Forum>(), topics, footers);
        topicsView.setAdapter(topicsAdapter);
        topicsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object item = topicsAdapter.getItem(position);
                // Footer rows are not Topics, so taps on them do nothing.
                if (item instanceof Topic) {
                    ((Topic) item).openThread(getActivity(), forumStatus);
                }
            }
        });
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The replies fragment counts as visible only once it exists and is not hidden.
                // Otherwise the topics tab is showing and topics are reloaded.
                if (repliesFragment != null && !repliesFragment.isHidden()) {
                    repliesFragment.loadReplies();
                } else {
                    loadTopics();
                }
            }
        });

        TabLayout tabs = (TabLayout) view.findViewById(R.id.user_posts_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.topics), true);
        tabs.addTab(tabs.newTab().setText(R.string.profile_replies), false);
        // The listener is attached after both tabs are added, so selecting the first tab during
        // setup does not call showTab. Reselecting a tab does nothing.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        loadTopics();
        return view;
    }

    /** Tab 0 shows the topics list, tab 1 the replies (made on first showing). */
    void showTab(int position) {
        // Switching to tab 0 only hides the replies fragment, so it keeps its loaded state for the
        // next switch back.
        android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (position == 0) {
            topicsView.setVisibility(View.VISIBLE);
            if (repliesFragment != null) {
                ft.hide(repliesFragment);
            }
        } else {
            topicsView.setVisibility(View.GONE);
            if (repliesFragment == null) {
                repliesFragment = RepliesFragment.newInstance(this);
                // It is added into user_posts_content next to the topics list, which is hidden
                // with GONE rather than replaced.
                ft.add(R.id.user_posts_content, repliesFragment);
            } else {
                ft.show(repliesFragment);
            }
        }
        ft.commit();
    }

    /** Loads the topics the user started; a NoTopicView answer shows the "no topics" row. */
    void loadTopics() {
        new UserProfileLoader(getActivity(), forumStatus).getUserTopics(userName, userId, new UserTopicsCallback() {
            @Override
            public void onUserTopics(ArrayList<Object> result) {
                // This runs for both the first load and a manual refresh, so stopping the spinner
                // here covers both.
                swipeLayout.setRefreshing(false);
                topics.clear();
                footers.clear();
                // Items are split by type: a result of two topics and one no-topics marker leaves
                // topics with 2 entries and footers with 1.
                for (Object item : result) {
                    if (item instanceof Topic) {
                        topics.add((Topic) item);
                    } else {
                        footers.add(item);
                    }
                }
                topicsAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public SwipeRefreshLayout getSwipeLayout() {
        return swipeLayout;
    }
}
