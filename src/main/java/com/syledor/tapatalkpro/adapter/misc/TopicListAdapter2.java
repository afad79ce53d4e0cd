/*
 * Merges four groups of rows into one adapter, in this order on screen: the subforum's children,
 * its announcements (AnnouncementAction), its sticky topics (TopicLoader) and its other topics,
 * paged through TopicListLoader. reload clears the three topic groups and sends all three requests
 * at once; each reply lands in its own callback, which refills its group and redraws, so the
 * groups may fill in any order. listState carries the paging counters, the total, the prefix rule
 * and the prefixes for the rest of the screen. Long-press menus route topic and moderator actions,
 * and every moderator change the forum answers ends in a reload.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.AnnouncementAction;
import com.syledor.tapatalkpro.action.AnnouncementCallback;
import com.syledor.tapatalkpro.action.TopicCallback;
import com.syledor.tapatalkpro.action.TopicListState;
import com.syledor.tapatalkpro.action.TopicLoader;
import com.syledor.tapatalkpro.action.TopicReadHandler;
import com.syledor.tapatalkpro.action.TopicSubscribeAction;
import com.syledor.dialog.DeleteDialogs;
import com.syledor.dialog.PostMenuAdapter;
import com.syledor.tapatalkpro.action.subscribe.ModeratorActions;
import com.syledor.tapatalkpro.action.subscribe.ModeratorCallback;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicListLoader;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.TopicResultCallback;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.forum.moderator.forumlist.ForumListFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.TopicCardViewFactory;
import com.syledor.tools.net.MapPreferences;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A subforum's page: its subforums, then its announcements and sticky topics, then its other
 * topics page by page (get_topic through TopicListLoader, 20 a page, loadMore for the next).
 */
public class TopicListAdapter2 extends BaseEngineAdapter implements TopicResultCallback, TopicCallback,
        AnnouncementCallback {
    /**
     * Shared paging state; its loadedTopicCount is the start offset of the next page that loadMore
     * asks for.
     */
    public TopicListState listState = new TopicListState(this);
    /** The row last opened, drawn as selected. */
    public int selectedPosition = -1;
    private final ForumListAdapter parent;
    private final TopicListLoader topicLoader;
    private final TopicCardViewFactory cardFactory;
    /**
     * The four row groups, in the order getItem walks them.
     */
    private final ArrayList<Forum> subforums = new ArrayList<Forum>();
    private final ArrayList<Topic> announcements = new ArrayList<Topic>();
    private final ArrayList<Topic> stickies = new ArrayList<Topic>();
    private final ArrayList<Topic> topics = new ArrayList<Topic>();

    public TopicListAdapter2(Activity activity, String url, Forum sub, ForumListAdapter parent) {
        super(activity);
        this.forum = sub;
        this.parent = parent;
        this.topicLoader = new TopicListLoader(forumStatus, activity, sub);
        this.cardFactory = new TopicCardViewFactory(activity);
        // Child forums are copied once here and reload never touches them, so they stay for the
        // adapter's whole life.
        if (sub.getChildForums() != null) {
            subforums.addAll(sub.getChildForums());
        }
        // a category holding only subforums has no topics to load
        if (!sub.isSubOnly()) {
            reload();
        }
    }

    /** Loads the announcements, the sticky topics and the first page of the other topics. */
    @Override
    public void reload() {
        announcements.clear();
        stickies.clear();
        topics.clear();
        // Back to 0, so the next loadMore asks for the first page.
        listState.loadedTopicCount = 0;
        // Three independent requests; nothing orders their replies.
        new AnnouncementAction(forumStatus, hostActivity).loadAnnouncement(forum.getId(), this);
        new TopicLoader(forumStatus, hostActivity).loadTopic(forum.getId(), this);
        loadMore();
    }

    /** Asks for the next page of topics. */
    public void loadMore() {
        // Both flags are set before the request, and onTopicsLoaded clears both.
        listState.loading = true;
        listState.requestPending = true;
        // The offset is the number of topics already appended; after two pages of 20 it is 40, so
        // the next page starts after the first 40 topics.
        topicLoader.loadTopics(forum.getId(), this, listState.loadedTopicCount);
    }

    @Override
    public void onTopicsLoaded(EngineResponse response) {
        listState.loading = false;
        listState.requestPending = false;
        // Only this request reports a refusal, so a locked subforum shows one message, not three.
        ArrayList<Topic> page = parse(response, false, true);
        topics.addAll(page);
        // Counts only the topics actually parsed, since items createTopicBean rejects are not
        // appended.
        listState.loadedTopicCount += page.size();
        // A reply that is not a map still redraws but leaves the total and the prefixes as they
        // were.
        if (!(response.getResponse() instanceof HashMap)) {
            notifyDataSetChanged();
            return;
        }
        HashMap map = (HashMap) response.getResponse();
        MapPreferences prefs = new MapPreferences(map);
        // Missing keys fall back to a total of 0 and no prefix requirement.
        listState.totalTopicCount = prefs.getInteger("total_topic_num", 0);
        listState.requiredPrefix = prefs.getBoolean("require_prefix", false);
        // The prefixes are replaced only when the reply carries an array of them; otherwise the
        // previous ones stay.
        if (map.get("prefixes") instanceof Object[]) {
            listState.prefixes.clear();
            for (Object prefix : (Object[]) map.get("prefixes")) {
                listState.prefixes.add((HashMap<String, Object>) prefix);
            }
        }
        notifyDataSetChanged();
    }

    /** The sticky topics (get_topic "TOP"). */
    @Override
    public void onTopicLoaded(EngineResponse response) {
        // Replaced rather than appended, as the sticky topics are not paged.
        stickies.clear();
        // Each one is marked sticky, so the moderate menu offers to unstick it.
        stickies.addAll(parse(response, true, false));
        notifyDataSetChanged();
    }

    /** The announcements (get_topic "ANN"). */
    @Override
    public void onAnnouncementResult(EngineResponse response) {
        announcements.clear();
        // Announcements are not marked sticky and never report a refusal.
        announcements.addAll(parse(response, false, false));
        notifyDataSetChanged();
    }

    /**
     * The topics of a get_topic reply; a refusal (e.g. a locked subforum) shows its text when
     * report is set (once for the three requests of a load).
     */
    private ArrayList<Topic> parse(EngineResponse response, boolean sticky, boolean report) {
        ArrayList<Topic> list = new ArrayList<Topic>();
        // A reply that is not a map, such as a failed call, gives an empty list with no message.
        if (!(response.getResponse() instanceof HashMap)) {
            return list;
        }
        HashMap map = (HashMap) response.getResponse();
        MapPreferences prefs = new MapPreferences(map);
        // A missing result key counts as success; only an explicit false is a refusal.
        if (!prefs.getBoolean("result", true)) {
            String text = prefs.getString("result_text", "");
            // A refusal without text shows nothing.
            if (text.length() > 0 && report) {
                Toast.makeText(hostActivity, text, Toast.LENGTH_LONG).show();
            }
            return list;
        }
        if (map.get("topics") instanceof Object[]) {
            for (Object item : (Object[]) map.get("topics")) {
                Topic topic = Topic.createTopicBean((HashMap) item, hostActivity);
                // Items that createTopicBean cannot build are skipped.
                if (topic != null) {
                    topic.setSticky(sticky);
                    list.add(topic);
                }
            }
        }
        return list;
    }

    /**
     * The long-press menu of a topic (PostMenuAdapter's forum card actions): moderate it,
     * subscribe or unsubscribe, mark it read, open it at its first post, first unread post or
     * latest post.
     */
    public void showTopicMenu(final Topic topic) {
        final PostMenuAdapter menu = new PostMenuAdapter(hostActivity, 5, topic, PostMenuAdapter.forumNormalCardChannel);
        // The extra entries are shown only to a logged-in user.
        menu.setShowExtras(forumStatus.isLogin());
        menu.buildMenuItems();
        new AlertDialog.Builder(hostActivity).setTitle(topic.getTitle())
                .setAdapter(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The same menu that built the rows turns the chosen index back into its
                        // action key.
                        onTopicMenu(topic, menu.getEntry(which));
                    }
                }).show();
    }

    private void onTopicMenu(Topic topic, String action) {
        // Keys are compared with PostMenuAdapter's constants; a key not handled here only causes
        // the redraw at the end.
        if (PostMenuAdapter.subscribeAction.equals(action)) {
            new TopicSubscribeAction(hostActivity).subscribeTopic(forumStatus, topic);
        } else if (PostMenuAdapter.unsubscribeAction.equals(action)) {
            new TopicSubscribeAction(hostActivity).unsubscribeTopic(forumStatus, topic);
        } else if (PostMenuAdapter.markReadAction.equals(action)) {
            new TopicReadHandler(hostActivity, forumStatus).markTopicRead(topic.getId());
            // Marked read locally as well, so the card redraws as read without a reload.
            topic.setNewPost(false);
        } else if (PostMenuAdapter.shareAction.equals(action)) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, topic.getTitle());
            hostActivity.startActivity(Intent.createChooser(share, topic.getTitle()));
        } else if (PostMenuAdapter.jumpToOriginalPostAction.equals(action)) {
            // The new-post flag tells openThread where to start: false here for the first post,
            // true below for the first unread one.
            topic.setNewPost(false);
            topic.openThread(hostActivity, forumStatus);
        } else if (PostMenuAdapter.jumpToFirstUnreadAction.equals(action)) {
            topic.setNewPost(true);
            topic.openThread(hostActivity, forumStatus);
        } else if (PostMenuAdapter.jumpToMostRecentAction.equals(action)) {
            topic.setNewPost(false);
            // One past the reply count is the last post: a topic with 7 replies has 8 posts and
            // opens at post 8.
            topic.setJumpToposition(topic.getReplyCount() + 1);
            topic.openThread(hostActivity, forumStatus);
        } else if (PostMenuAdapter.moderateAction.equals(action)) {
            showModerateMenu(topic);
        }
        // Redraws after every choice, so local changes such as the read mark show at once.
        notifyDataSetChanged();
    }

    /** The moderator actions the forum allows on the topic; once the forum did one, the list loads again. */
    private void showModerateMenu(final Topic topic) {
        // Holds string resource ids, which serve both as labels and as the keys that moderate
        // checks.
        final ArrayList<Integer> actions = new ArrayList<Integer>();
        if (topic.isCanDelete()) {
            // Each toggle shows the label for the opposite of the topic's current state.
            actions.add(topic.isDeleted() ? R.string.moderate_undelete : R.string.ForumMenuAdapter_topic_menu_delete);
        }
        if (topic.isCanApprove()) {
            actions.add(topic.isApproved() ? R.string.moderate_unapprove : R.string.moderate_approve);
        }
        if (topic.isCanRename()) {
            actions.add(R.string.moderate_rename);
        }
        if (topic.isCanMove()) {
            actions.add(R.string.moderate_move);
        }
        if (topic.isCanClose()) {
            actions.add(topic.isClosed() ? R.string.thread_open_topic : R.string.thread_close_topic);
        }
        if (topic.isCanStick()) {
            actions.add(topic.isSticky() ? R.string.thread_unstick_topic : R.string.thread_stick_topic);
        }
        // The labels follow the order of actions, so the clicked index maps back to the same id.
        String[] labels = new String[actions.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = hostActivity.getString(actions.get(i));
        }
        new AlertDialog.Builder(hostActivity).setTitle(topic.getTitle())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moderate(topic, actions.get(which));
                    }
                }).show();
    }

    private void moderate(final Topic topic, int action) {
        final ModeratorActions actions = new ModeratorActions(hostActivity, forumStatus);
        // Every server-side action below reloads the whole list when its reply comes, whatever the
        // reply says.
        final ModeratorCallback reload = new ModeratorCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                reload();
            }
        };
        if (action == R.string.ForumMenuAdapter_topic_menu_delete) {
            // Deleting goes through its own confirmation dialog with this adapter passed in, not
            // through the reload callback.
            DeleteDialogs.createDeleteTopicDialog(hostActivity, forumStatus, topic, this, null, null).show();
        } else if (action == R.string.moderate_undelete) {
            actions.undeleteTopic(topic.getId(), reload);
        } else if (action == R.string.moderate_approve || action == R.string.moderate_unapprove) {
            // Approve and unapprove share one call; the flag sent is the opposite of the current
            // state.
            actions.approveTopic(topic.getId(), !topic.isApproved(), reload);
        } else if (action == R.string.moderate_rename) {
            final EditText title = new EditText(hostActivity);
            title.setText(topic.getTitle());
            new AlertDialog.Builder(hostActivity).setTitle(R.string.moderate_rename).setView(title)
                    .setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The title is sent exactly as typed when the user submits.
                            actions.renameTopic(topic.getId(), title.getText().toString(), reload);
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        } else if (action == R.string.moderate_move) {
            ((SlidingMenuActivity) hostActivity).showFragment(ForumListFragment.newInstance(topic));
        } else if (action == R.string.thread_close_topic || action == R.string.thread_open_topic) {
            // Same toggle rule: a closed topic is reopened, an open one closed.
            actions.closeTopic(topic.getId(), !topic.isClosed(), reload);
        } else if (topic.isSticky()) {
            // Only stick and unstick are left at this point, told apart by the topic's current
            // state.
            actions.unstickTopic(topic.getId(), reload);
        } else {
            actions.stickTopic(topic.getId(), reload);
        }
    }

    /** Replies of the moderator calls sent through this list (a ban): their text, if any. */
    @Override
    public void handleResponse(EngineResponse response) {
        // Failures show the engine's error message; successes show result_text only when the forum
        // sent some.
        if (!response.isSuccess()) {
            Toast.makeText(hostActivity, response.getErrorMessage(), Toast.LENGTH_LONG).show();
        } else if (response.getResponse() instanceof HashMap) {
            String text = new MapPreferences((HashMap) response.getResponse()).getString("result_text", "");
            if (text.length() > 0) {
                Toast.makeText(hostActivity, text, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public int getCount() {
        // Subforum rows count even before any topic reply has arrived.
        return subforums.size() + announcements.size() + stickies.size() + topics.size();
    }

    @Override
    public Object getItem(int position) {
        // Walks the groups in order, subtracting each group's size as it goes; with 2 subforums, 1
        // announcement and 3 stickies, position 4 gives sticky index 1 and position 7 gives topic
        // index 1.
        if (position < subforums.size()) {
            return subforums.get(position);
        }
        position -= subforums.size();
        if (position < announcements.size()) {
            return announcements.get(position);
        }
        position -= announcements.size();
        if (position < stickies.size()) {
            return stickies.get(position);
        }
        position -= stickies.size();
        // Null past the end instead of an exception.
        return position < topics.size() ? topics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep a recycled subforum row from reaching the topic card factory, and
        // the other way round.
        return getItem(position) instanceof Forum ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof Forum) {
            return ((Forum) item).getSubforumView(hostActivity, convertView, forumStatus, true);
        }
        TopicParameterList parameters = new TopicParameterList();
        // Only the row at selectedPosition is drawn as selected, so the initial -1 selects none.
        parameters.setSelect(position == selectedPosition);
        return cardFactory.getTopicCardView(convertView, parent, (Topic) item, parameters, forumStatus);
    }
}
