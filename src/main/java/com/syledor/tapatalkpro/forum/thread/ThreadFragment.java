/*
 * Shows a thread one page at a time in a ListView whose header and footer are rebuilt for every
 * loaded page. onActivityCreated picks the first load from the arguments: by post, by first unread
 * post, or by jump position. Every load answers through onTopicLoaded or onMessage. The shared
 * `page` field ties gotoPage, onTopicLoaded and the long-press position math together. Moderator
 * commands share one callback, which reports any refusal and then reloads the shown page, so
 * `topic` is always replaced by what the forum returns.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syledor.dialog.DeleteDialogs;
import com.syledor.dialog.DeletePostDialogs;
import com.syledor.tapatalkpro.action.TopicSubscribeAction;
import com.syledor.tapatalkpro.action.subscribe.ModeratorActions;
import com.syledor.tapatalkpro.action.subscribe.ModeratorCallback;
import com.syledor.tapatalkpro.action.topic.TopicCallback;
import com.syledor.tapatalkpro.action.topic.TopicFetcher;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.adapter.misc.PostContentHost;
import com.syledor.tapatalkpro.ads.TopicAdRequester;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.ThreadFootView;
import com.syledor.tapatalkpro.bean.ThreadHeaderView;
import com.syledor.tapatalkpro.bean.ThreadPageView;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.TopicIdHolder;
import com.syledor.tools.net.MapPreferences;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The posts of a thread, a page at a time (TopicFetcher: get_thread, or get_thread_by_unread /
 * get_thread_by_post to open at the reader's first unread post or at a given post), with the
 * page bar when the thread has several pages. The menu subscribes to the topic and, for a
 * moderator, closes or sticks it; a long press on a post offers its moderator actions.
 */
public class ThreadFragment extends Fragment implements TopicCallback, TopicIdHolder, PostContentHost {
    /**
     * These menu item ids are matched in onOptionsItemSelected, and the list of items is built
     * from the topic's flags in onCreateOptionsMenu.
     */
    public static final int MENU_SUBSCRIBE = 8101;
    public static final int MENU_CLOSE = 8102;
    public static final int MENU_STICK = 8103;
    public static final int MENU_REPLY = 8104;
    /** The compose screen answering this thread. */
    public static final int REQUEST_REPLY = 2003;

    /** The names of the forums above the thread, the forum itself last (ThreadBreadcrumb). */
    public ArrayList<String> breadcrumbs = new ArrayList<String>();
    /** The forums above the thread, in the order of breadcrumbs. */
    public ArrayList<Forum> threads = new ArrayList<Forum>();
    /**
     * Built from the arguments at first, then replaced whole by each topic that onTopicLoaded
     * receives.
     */
    public Topic topic;
    public ThreadActionHandler threadAdapter;
    private ForumStatus forumStatus;
    private TopicFetcher fetcher;
    private ListView listView;
    private View headerView;
    private View footerView;
    /** The page shown (0-based). */
    private int page = 0;

    /**
     * A null extras bundle becomes an empty one, so getArguments() is never null when
     * onActivityCreated reads it.
     */
    public static ThreadFragment newInstance(Bundle extras) {
        ThreadFragment fragment = new ThreadFragment();
        fragment.setArguments(extras == null ? new Bundle() : extras);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.thread_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // The host activity must implement ForumActivityBridge, or this cast throws.
        forumStatus = ((ForumActivityBridge) getActivity()).getForumStatus();
        topic = (Topic) args.getSerializable("topic");
        // Without a serialized topic, a minimal one is made from topic_id, and the title defaults
        // to "". The first load then fills in the rest.
        if (topic == null) {
            topic = new Topic();
            topic.setId(args.getString("topic_id"));
            topic.setTitle(args.getString("topic_title", ""));
        }
        threadAdapter = new ThreadActionHandler(getActivity(), this);
        listView = (ListView) getView().findViewById(R.id.thread_list);
        listView.setAdapter(threadAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the header view first. With one header, position 3 is
                // adapter index 2. Footer positions fall at or past getCount() and are ignored.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < threadAdapter.getCount()) {
                    // The thread-wide position is page * countPerPage + index. With 10 per page,
                    // page 2 at index 0 gives 20. Only the very first post of the thread gives 0.
                    showPostActions(page * topic.getCountPerPage() + index, (PostData) threadAdapter.getItem(index));
                }
                // Returning true consumes the long press even when no dialog opens.
                return true;
            }
        });
        // the thread's post ads, as the topic lists ask for theirs: none for a VIP or where the forum turns ads off
        if (forumStatus.isAdShow() && !UserSession.getInstance(getActivity()).isVip()) {
            new TopicAdRequester(getActivity(), forumStatus, threadAdapter).requestAds(forumStatus.tapatalkForum.getId(),
                    topic.getForumId(), null, forumStatus, topic.getCountPerPage());
        }
        fetcher = new TopicFetcher(forumStatus, getActivity());
        String postId = args.getString("post_id");
        // An explicit post wins, and post_id must be present. The first-unread jump is used only
        // for a signed-in reader and a topic flagged with new posts.
        if (args.getBoolean("getPost") && postId != null) {
            fetcher.loadThreadByPost(postId, topic.getCountPerPage(), this);
        } else if (topic.getNewPost() && forumStatus.isLogin()) {
            fetcher.loadUnreadThreads(topic.getId(), topic.getCountPerPage(), this);
        } else {
            // opened at the latest post (the topic's menu): the page holding that position
            gotoPage(Math.max(topic.getJumpToposition() - 1, 0) / topic.getCountPerPage());
        }
    }

    /** Shows that page (0-based) of the thread. */
    public void gotoPage(int page) {
        // The page is set before the request, so the header and footer built in onTopicLoaded show
        // the page that was asked for.
        this.page = page;
        showLoading();
        int start = page * topic.getCountPerPage();
        // The bounds are inclusive. Page 2 at 10 per page asks for posts 20 to 29.
        fetcher.loadThread(topic.getId(), start, start + topic.getCountPerPage() - 1, this);
    }

    /** Loads the page shown again, e.g. after a moderator changed it. */
    public void reload() {
        gotoPage(page);
    }

    @Override
    public void onTopicLoaded(Topic loaded) {
        ((ForumActivityBridge) getActivity()).hideLoading();
        // Loads by post or by first unread post return a jump position, and the page is derived
        // from it. Position 11 at 10 per page gives page 1. Otherwise the page set by gotoPage
        // stays.
        if (loaded.getJumpToposition() > 0) {
            page = (loaded.getJumpToposition() - 1) / loaded.getCountPerPage();
        }
        topic = loaded;
        getActivity().setTitle(topic.getTitle());
        // A reply with no post list shows an empty page instead of passing null to the adapter.
        threadAdapter.setPosts(topic.getPostDatas() == null ? new ArrayList<PostData>() : topic.getPostDatas());
        // The previous header and footer are removed first, or every reload would stack another
        // pair. headerView is null only before the first load, and the footer is always set along
        // with it.
        if (headerView != null) {
            listView.removeHeaderView(headerView);
            listView.removeFooterView(footerView);
        }
        headerView = ThreadHeaderView.getHeaderView(this, threadAdapter, page);
        android.widget.LinearLayout footer = (android.widget.LinearLayout) ThreadFootView.getFootView(this,
                threadAdapter, page, forumStatus, getString(R.string.cancel), getString(R.string.submit));
        // The page bar goes at index 0, above the rest of the footer's content.
        footer.addView(new ThreadPageView().setTextView(this, getActivity(), page), 0);
        footerView = footer;
        // The header and footer are added as not selectable. The long-press handler still
        // subtracts the header count from the position.
        listView.addHeaderView(headerView, null, false);
        listView.addFooterView(footerView, null, false);
        // The menu items depend on the freshly loaded topic's flags (closed, subscribed, can
        // close, can stick), so the menu is rebuilt.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onMessage(String message) {
        ((ForumActivityBridge) getActivity()).hideLoading();
        // A null or empty message only hides the loading indicator.
        if (message != null && message.length() > 0) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public String getTopicId() {
        return topic == null ? null : topic.getId();
    }

    public void showLoading() {
        ((ForumActivityBridge) getActivity()).showLoading();
    }

    /**
     * Opens the forum that a breadcrumb names: the forum's screen, on that subforum unless it is
     * the forum's root ("open_categories").
     */
    public void openForum(String forumId) {
        Intent intent = new Intent(getActivity(), SlidingMenuActivity.class);
        intent.putExtra("forum", forumStatus.tapatalkForum);
        // The root value adds no shortcut extras, so SlidingMenuActivity.openShortcut returns
        // early and the forum opens on its home. Any other id opens that subforum over the home.
        if (!"open_categories".equals(forumId)) {
            intent.putExtra("shortcut", true);
            intent.putExtra("shortcutID", forumId);
        }
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reply needs a signed-in user and an open topic, and subscribe needs only sign-in. Close
        // and stick rest on the topic's own permission flags.
        if (forumStatus != null && forumStatus.isLogin() && !topic.isClosed()) {
            menu.add(0, MENU_REPLY, 0, R.string.compose_reply);
        }
        if (forumStatus != null && forumStatus.isLogin()) {
            menu.add(0, MENU_SUBSCRIBE, 0, topic.isSubscribe() ? R.string.ForumMenuAdapter_topic_menu_unsubscribe
                    : R.string.ForumMenuAdapter_topic_menu_subscribe);
        }
        if (topic.isCanClose()) {
            menu.add(0, MENU_CLOSE, 0, topic.isClosed() ? R.string.thread_open_topic : R.string.thread_close_topic);
        }
        if (topic.isCanStick()) {
            menu.add(0, MENU_STICK, 0, topic.isSticky() ? R.string.thread_unstick_topic : R.string.thread_stick_topic);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Activity activity = getActivity();
        switch (item.getItemId()) {
            case MENU_REPLY:
                Intent intent = new Intent(activity, CreateTopicActivity.class);
                intent.putExtra("forumStatus", forumStatus);
                intent.putExtra(CreateTopicActivity.EXTRA_TYPE, CreateTopicActivity.TYPE_REPLY);
                intent.putExtra("topic", topic);
                startActivityForResult(intent, REQUEST_REPLY);
                return true;
            case MENU_SUBSCRIBE:
                if (topic.isSubscribe()) {
                    new TopicSubscribeAction(activity).unsubscribeTopic(forumStatus, topic);
                } else {
                    new TopicSubscribeAction(activity).subscribeTopic(forumStatus, topic);
                }
                // The menu is rebuilt so the subscribe label is read again from
                // topic.isSubscribe().
                getActivity().supportInvalidateOptionsMenu();
                return true;
            case MENU_CLOSE:
                // The requested state is the opposite of the current one. The topic's new closed
                // flag arrives with the reload from moderated().
                new ModeratorActions(activity, forumStatus).closeTopic(topic.getId(), !topic.isClosed(), moderated());
                return true;
            case MENU_STICK:
                ModeratorActions actions = new ModeratorActions(activity, forumStatus);
                if (topic.isSticky()) {
                    actions.unstickTopic(topic.getId(), moderated());
                } else {
                    actions.stickTopic(topic.getId(), moderated());
                }
                // The flag is flipped locally before the server answers. The reload from
                // moderated() then replaces the whole topic with the forum's version.
                topic.setSticky(!topic.isSticky());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** After a reply was posted: the thread's last page, which holds it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPLY && resultCode == Activity.RESULT_OK) {
            // The page comes from the post count the shown topic holds. With 20 posts at 10 per
            // page, that gives page 2 (posts 20 to 29), which is where the 21st post lands.
            gotoPage(topic.getTotal_post_num() / topic.getCountPerPage());
        }
    }

    /** After a moderator command: its refusal text, or the page as the forum has it now. */
    private ModeratorCallback moderated() {
        // Each command gets a fresh callback. The callback reloads whatever page is current when
        // the answer arrives.
        return new ModeratorCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                MapPreferences reply = new MapPreferences((HashMap) response.getResponse());
                // A missing "result" counts as success, so the text appears only on an explicit
                // false.
                if (!reply.getBoolean("result", true)) {
                    onMessage(reply.getString("result_text", ""));
                }
                // The reload runs even after a refusal, so the page always shows the forum's
                // current state.
                reload();
            }
        };
    }

    /** The moderator actions on one post: delete or undelete it, approve or unapprove it, ban its author. */
    private void showPostActions(final int position, final PostData post) {
        // Only the actions this post permits get a label. The delete and approve labels show the
        // opposite of the post's current state.
        final ArrayList<String> labels = new ArrayList<String>();
        if (post.canDelete) {
            labels.add(getString(post.isDeleted ? R.string.moderate_undelete : R.string.delete_post));
        }
        if (post.canApprove) {
            labels.add(getString(post.isApprove ? R.string.moderate_unapprove : R.string.moderate_approve));
        }
        if (post.canBan) {
            labels.add(getString(R.string.ban) + " " + post.getRealName());
        }
        // With no permitted action, no dialog is shown at all.
        if (labels.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The choice is matched by label text rather than by index, because the
                        // list's entries vary from post to post. The approve check rebuilds the
                        // same label from the same isApprove flag.
                        if (labels.get(which).equals(getString(R.string.moderate_undelete))) {
                            new ModeratorActions(getActivity(), forumStatus).undeletePost(post.postId, moderated());
                        } else if (labels.get(which).equals(getString(post.isApprove ? R.string.moderate_unapprove
                                : R.string.moderate_approve))) {
                            new ModeratorActions(getActivity(), forumStatus).approvePost(post.postId, !post.isApprove, moderated());
                        } else if (labels.get(which).equals(getString(R.string.delete_post))) {
                            // deleting the first post deletes what the topic is about: warn first
                            if (position == 0) {
                                // Position 0 is the thread's first post, which gets its own
                                // confirmation dialog.
                                DeletePostDialogs.createFirstPostDeleteDialog(forumStatus, ThreadFragment.this,
                                        threadAdapter, post).show();
                            } else {
                                DeletePostDialogs.createDeletePostDialog(forumStatus, ThreadFragment.this,
                                        threadAdapter, post).show();
                            }
                        } else {
                            // Only the ban entry is left for this branch, since every other label
                            // is matched above.
                            DeleteDialogs.createBanDialog(getActivity(), post.getRealName(), threadAdapter).show();
                        }
                    }
                }).show();
    }
}
