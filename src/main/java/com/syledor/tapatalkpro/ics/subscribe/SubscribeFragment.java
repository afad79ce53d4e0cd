/*
 * Shows subscribed subforums and topics in one list, backed by a MixedListAdapter that shares this
 * fragment's three lists. refresh runs two independent loads: SubscribedForumsLoader fills forums,
 * and SubscribedTopicLoader fills topics and a footer marker. Each load clears its list and
 * notifies the adapter when its reply arrives, in whatever order that happens. Item clicks
 * dispatch on the item's type to open a thread or a subforum. The host must be a
 * SlidingMenuActivity, whose forumStatus is read in onActivityCreated.
 */
package com.syledor.tapatalkpro.ics.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.EngineResponseCallback;
import com.syledor.tapatalkpro.action.SubscribedForumsLoader;
import com.syledor.tapatalkpro.action.SubscribedTopicCallback;
import com.syledor.tapatalkpro.action.SubscribedTopicLoader;
import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumClickHandler;
import com.syledor.tapatalkpro.adapter.misc.MixedListAdapter;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home tab of what the user subscribed to in the forum: the subscribed subforums
 * (get_subscribed_forum) above the subscribed topics (get_subscribed_topic), or a "no topics"
 * row. A tap opens the subforum or the thread.
 */
public class SubscribeFragment extends DirectoryBaseFragment {
    private FloatingActionMenu floatingMenu;
    private final ArrayList<Forum> forums = new ArrayList<Forum>();
    private final ArrayList<Topic> topics = new ArrayList<Topic>();
    /**
     * Holds at most the "nodata" marker, added when the topic load yields no topics.
     */
    private final ArrayList<Object> footers = new ArrayList<Object>();
    /**
     * Null until onActivityCreated; setUserVisibleHint relies on that to skip refreshes before the
     * list exists.
     */
    public MixedListAdapter adapter;
    private SlidingMenuActivity activity;
    private ForumStatus forumStatus;

    /** The menu is kept in this instance only. */
    public static SubscribeFragment newInstance(FloatingActionMenu floatingMenu) {
        SubscribeFragment fragment = new SubscribeFragment();
        fragment.floatingMenu = floatingMenu;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forumbrowse_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a SlidingMenuActivity; its forumStatus is captured here
        // and used by every later load and click.
        activity = (SlidingMenuActivity) getActivity();
        forumStatus = activity.forumStatus;
        // The same three lists are handed to the adapter and refilled in place later, so refresh
        // never creates a new adapter.
        adapter = new MixedListAdapter(activity, forumStatus, forums, topics, footers);
        ListView listView = (ListView) getView().findViewById(R.id.forumlist);
        listView.setAdapter(adapter);
        final ForumClickHandler clickHandler = new ForumClickHandler(activity, forumStatus);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = adapter.getItem(position);
                if (item instanceof Topic) {
                    // The tapped position is stored on the adapter before the thread opens.
                    adapter.selectedIndex = position;
                    ((Topic) item).openThread(activity, forumStatus);
                } else if (item instanceof Forum) {
                    clickHandler.openForum((Forum) item, true);
                }
            }
        });
        // The first load happens here, once the adapter exists.
        refresh();
    }

    /** Picked on the home's tabs: loads again, for what was subscribed since (from a thread, say). */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility callbacks can come before onActivityCreated. The adapter null check skips
        // those, since activity and forumStatus are not set yet.
        if (isVisibleToUser && adapter != null) refresh();
    }

    /** Loads the subscribed subforums and the first 20 subscribed topics again. */
    @Override
    public void refresh() {
        new SubscribedForumsLoader(forumStatus, activity, new EngineResponseCallback() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                // Cleared first, so a failed load leaves an empty subforum section rather than
                // stale entries.
                forums.clear();
                if (response.isSuccess() && response.getResponse() instanceof HashMap
                        && ((HashMap) response.getResponse()).get("forums") instanceof Object[]) {
                    for (Object forum : (Object[]) ((HashMap) response.getResponse()).get("forums")) {
                        forums.add(Forum.createForumBean2((HashMap) forum, forumStatus, null, 0));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }).loadSubscribedForums();
        // Start 0 and count 20 ask for the first page only; this screen has no paging.
        new SubscribedTopicLoader(forumStatus, activity).loadSubscribedTopics(0, 20, new SubscribedTopicCallback() {
            @Override
            public void onSubscribedTopicLoaded(EngineResponse response) {
                topics.clear();
                footers.clear();
                // A null response map leaves topics empty, which produces the no-data row.
                HashMap map = (HashMap) response.getResponse();
                if (map != null && map.get("topics") instanceof Object[]) {
                    for (Object topic : (Object[]) map.get("topics")) {
                        topics.add(Topic.createTopicBean((HashMap) topic, activity));
                    }
                }
                // The marker depends on topics alone, so the no-data row can appear under a list
                // of subforums.
                if (topics.isEmpty()) {
                    footers.add("nodata");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
