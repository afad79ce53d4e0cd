/*
 * Shows one subforum inside a SlidingMenuActivity, reading the subforum from its arguments and the
 * forum's status from the activity. onActivityCreated builds the list through ForumListAdapter,
 * creates the follow button and registers a receiver for follow changes, which onDestroy
 * unregisters. The options menu carries the follow button and, for a signed-in user in a subforum
 * that is not sub-only, a new-topic item that opens CreateTopicActivity; a successful post reloads
 * the topics.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/** One subforum on the forum screen: its name as title, the subforums below it and its topics. */
public class ForumFragment extends DirectoryBaseFragment {
    public static final int MENU_NEW_TOPIC = 8201;
    /** The compose screen writing a new topic here (HomeFragment's request code). */
    public static final int REQUEST_NEW_TOPIC = 2002;
    private Forum subforum;
    /** The forum shown (its status); a follow change of it updates the follow button. */
    static com.syledor.tapatalkpro.bean.ForumStatus forum;
    /** Follows or unfollows the forum, in the action bar. */
    android.widget.ImageView followButton;
    private ForumFollowReceiver followReceiver;
    private com.syledor.tapatalkpro.adapter.misc.ForumListAdapter adapter;

    /**
     * Passes the subforum through the arguments bundle, so the fragment gets it back after being
     * recreated; onActivityCreated reads it under the same key.
     */
    public static ForumFragment newInstance(Forum forum) {
        ForumFragment fragment = new ForumFragment();
        Bundle args = new Bundle();
        args.putSerializable("forum", forum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forumbrowse_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a SlidingMenuActivity, and its forumStatus must already
        // be set, since the adapter and the follow button read it here.
        final SlidingMenuActivity activity = (SlidingMenuActivity) getActivity();
        subforum = (Forum) getArguments().getSerializable("forum");
        activity.setTitle(subforum.getName());
        // the bar shows this title in place of the home's forum name (the home's again when shown)
        activity.getSupportActionBar().setDisplayShowCustomEnabled(false);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(true);
        // its subforums, announcements, sticky topics and topics; a tap opens a subforum or a thread
        ListView listView = (ListView) getView().findViewById(R.id.forumlist);
        adapter = new com.syledor.tapatalkpro.adapter.misc.ForumListAdapter(
                activity, activity.forumStatus.getUrl(), subforum, listView, "forum");
        // a long press on a topic offers its menu
        listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof com.syledor.tapatalkpro.bean.Topic) {
                    adapter.getTopicAdapter().showTopicMenu((com.syledor.tapatalkpro.bean.Topic) item);
                    return true;
                }
                return false;
            }
        });
        setHasOptionsMenu(true);
        // Static, so it holds the status of whichever ForumFragment was set up last, shared by all
        // instances.
        forum = activity.forumStatus;
        followButton = new android.widget.ImageView(activity);
        // The icon reflects ForumManager.hasForum at this moment; later follow changes reach the
        // button through the receiver.
        followButton.setImageResource(com.syledor.tapatalkpro.account.ForumManager.hasForum(activity, forum.getId())
                ? R.drawable.search_following : R.drawable.search_follow);
        followButton.setOnClickListener(new com.syledor.tapatalkpro.util.AnalyticsTracker(activity, true)
                .createClickListener(forum.tapatalkForum, followButton));
        // The null check keeps one registration per fragment instance even if onActivityCreated
        // runs again, so the single unregister in onDestroy balances it.
        if (followReceiver == null) {
            followReceiver = new ForumFollowReceiver(this);
            activity.registerReceiver(followReceiver, new android.content.IntentFilter("forum_profile_broadcast"));
        }
    }

    @Override
    public void onDestroy() {
        if (followReceiver != null) {
            getActivity().unregisterReceiver(followReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
        // A view can have only one parent, and the menu is rebuilt on each invalidation, so the
        // button is detached from the previous action view before reuse, or adding it again would
        // throw.
        if (followButton.getParent() != null) {
            ((ViewGroup) followButton.getParent()).removeView(followButton);
        }
        menu.add(0, 7006, 0, R.string.compose_follow).setActionView(followButton)
                .setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The follow item is always added; the new-topic item needs a signed-in user and a
        // subforum that is not sub-only.
        if (((SlidingMenuActivity) getActivity()).forumStatus.isLogin() && !subforum.isSubOnly()) {
            menu.add(0, MENU_NEW_TOPIC, 0, R.string.compose_new_topic);
        }
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() != MENU_NEW_TOPIC) {
            return super.onOptionsItemSelected(item);
        }
        android.content.Intent intent = new android.content.Intent(getActivity(), CreateTopicActivity.class);
        // The compose screen gets the status, the subforum and, once a topic list exists, its
        // prefixes; without a topic adapter the prefixes extra is left out.
        intent.putExtra("forumStatus", ((SlidingMenuActivity) getActivity()).forumStatus);
        intent.putExtra("forum", subforum);
        if (adapter.getTopicAdapter() != null) {
            intent.putExtra("prefixes", adapter.getTopicAdapter().listState.prefixes);
        }
        startActivityForResult(intent, REQUEST_NEW_TOPIC);
        return true;
    }

    /** After a new topic was posted here: the topics again, the new one among them. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful post with a topic list loaded triggers a reload; a cancelled compose
        // changes nothing.
        if (requestCode == REQUEST_NEW_TOPIC && resultCode == android.app.Activity.RESULT_OK && adapter.getTopicAdapter() != null) {
            adapter.reloadTopics();
        }
    }
}
