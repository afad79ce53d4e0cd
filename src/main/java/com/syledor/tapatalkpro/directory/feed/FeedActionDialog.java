/*
 * Shows a per-card action menu for a feed entry and carries out the chosen action: sharing,
 * ignoring, hiding, unsubscribing, unfollowing or opening feed settings. showActionDialog stores
 * the forum, topic and adapter in fields, builds the option rows and a title chosen by the topic's
 * feed type, and dispatches the clicked action key in a switch. Actions that need a forum login go
 * through resolveForumAndRun, which uses the stored forum or loads one by the topic's Tapatalk
 * forum id, and then performActionOnForum logs in and calls the matching subscribe or profile
 * action. Removal actions prune cards from the adapter's list right after starting their requests,
 * not in the request callbacks. Callbacks read the stored fields when they run, so they see the
 * values from the latest showActionDialog call.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ActionResultCallback;
import com.syledor.tapatalkpro.action.FollowCheckCallback;
import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.action.ForumListLoader;
import com.syledor.tapatalkpro.action.ForumLoginTask;
import com.syledor.tapatalkpro.action.ForumStatusCallback;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.action.ForumSubscribeAction;
import com.syledor.tapatalkpro.action.TopicSubscribeAction;
import com.syledor.tapatalkpro.action.SimpleAjaxAction2;
import com.syledor.tapatalkpro.action.UserProfileLoader;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.TrendingSettings;
import com.syledor.tapatalkpro.util.ForumLinkBuilder;
import com.syledor.tapatalkpro.util.ForumOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.BaseListAdapter;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One instance serves one dialog at a time, because each showActionDialog call overwrites forum,
 * topic and feedAdapter.
 */
public final class FeedActionDialog {
    /**
     * Kept as a field so the share branch and the login callbacks inside shareForum can reach the
     * same dialog. It is created only by the share action.
     */
    ProgressDialog progressDialog;
    Activity activity;
    /**
     * The feed list's adapter. removeTopicsFromFeed edits it only when it implements
     * FeedActionListener, but the unsubscribe_topic branch casts it without checking.
     */
    BaseListAdapter feedAdapter;
    /**
     * May be null. Forum actions then resolve a forum from the topic's Tapatalk forum id, and feed
     * settings for non-tag feeds do nothing.
     */
    TapatalkForum forum;
    Topic topic;
    /**
     * Chooses between the secondary and primary topic link builders when sharing, and is passed on
     * to ForumOpener.share.
     */
    boolean useSecondaryFormat = false;

    public FeedActionDialog(Activity activity) {
        this.activity = activity;
        followAction = "";
        // Read once here, so a later change to the link-format preference is seen only by a new
        // instance.
        useSecondaryFormat = StringUtil.useSecondaryLinkFormat(activity);
    }

    /**
     * Compared with "unfollow_tag" when the dialog title is chosen. The constructor resets it to
     * empty.
     */
    private String followAction = "";

    /**
     * Stores the arguments for later callbacks, then shows a dialog whose rows come from
     * MoreActionAdapter and whose title depends on the topic's feed type. feedTopic must be
     * non-null, while tapatalkForum may be null.
     */
    public final void showActionDialog(final TapatalkForum tapatalkForum, final Topic feedTopic, final BaseListAdapter baseListAdapter) {
        this.feedAdapter = baseListAdapter;
        this.forum = tapatalkForum;
        this.topic = feedTopic;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        final MoreActionAdapter moreActionAdapter = new MoreActionAdapter(this.activity);
        moreActionAdapter.setFeedType(this.topic.getFeedType());
        // Prefers the author's Tapatalk-id name and falls back to the forum username when it is
        // empty.
        if (!StringUtil.isEmpty(this.topic.getAuthorTidName())) {
            moreActionAdapter.setUserName(this.topic.getAuthorTidName());
        } else {
            moreActionAdapter.setUserName(this.topic.getUsername());
        }
        moreActionAdapter.setTagName(this.topic.getTagDisplay());
        moreActionAdapter.setUserId(this.topic.getTag());
        moreActionAdapter.setForumId(this.topic.getTapatalkForumId());
        moreActionAdapter.buildActions();
        LayoutInflater from = LayoutInflater.from(this.activity);
        View inflate = from.inflate(R.layout.feedcard_dialog_title_textview, null);
        final TextView textView = (TextView) inflate.findViewById(R.id.feedcard_dialog_title);
        String feedType = this.topic.getFeedType();
        String str;
        // The first matching branch wins. Feed types not listed fall back to the plain topic
        // title.
        if ("unfollow_tag".equals(this.followAction)) {
            str = this.activity.getString(R.string.feedcard_dialog_hidetag_title) + this.topic.getTagDisplay() + this.activity.getString(R.string.feedcard_dialog_hidetag_title2);
        } else if (DirectoryFeedFragment.followsFeedType.equals(feedType) || DirectoryFeedFragment.followsFeedCrossedType.equals(feedType)) {
            // Names the forum when the topic carries a Tapatalk forum name, and otherwise names
            // the user.
            str = this.activity.getString(R.string.feedcard_dialog_share_or_unfollow) + " " + (StringUtil.isEmpty(this.topic.getTapatalkForumName()) ? this.topic.getUsername() : this.topic.getTapatalkForumName()) + "?";
        } else if (DirectoryFeedFragment.subscribeForumType.equals(feedType)) {
            // The subforum name falls back to the Tapatalk forum name. With an empty forum name
            // and a Tapatalk forum name "X", the title reads: subscribe text, then "X ", the "in"
            // text, a space and "X" again.
            str = this.activity.getString(R.string.feedcard_dialog_you_have_subscribe_to) + ((StringUtil.isEmpty(this.topic.getForumName()) ? this.topic.getTapatalkForumName() : this.topic.getForumName()) + " ") + this.activity.getString(R.string.feedcard_dialog_in) + " " + this.topic.getTapatalkForumName();
        } else if (DirectoryFeedFragment.subscribeTopicType.equals(feedType)) {
            str = this.activity.getString(R.string.feedcard_dialog_you_have_subscribe_to) + this.topic.getTitle() + " " + this.activity.getString(R.string.feedcard_dialog_in) + " " + this.topic.getTapatalkForumName();
        } else if (DirectoryFeedFragment.trendingType.equals(feedType)) {
            str = this.activity.getString(R.string.feedcard_dialog_unfollow_trendingfeed) + this.topic.getTapatalkForumName();
        } else if (DirectoryFeedFragment.tagType.equals(feedType)) {
            str = this.activity.getString(R.string.feedcard_dialog_share_or_unfollow) + this.topic.getTagDisplay() + "?";
        } else {
            str = this.topic.getTitle();
        }
        textView.setText(str);
        builder.setCustomTitle(inflate);
        builder.setAdapter(moreActionAdapter, new DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialog, int which) {
                // Maps the clicked row position to its action key. Keys not handled below fall
                // through to default and do nothing.
                final String action = moreActionAdapter.getAction(which);
                switch (action) {
                    // All three ignore keys take the same path and hand the work to the topic's
                    // long-click handler. The adapter goes in as the change listener so that
                    // handler can refresh the list.
                    case "ignore_discussion":
                    case "ignore_this_post":
                    case "ignore_tags":
                        TopicParameterList topicParameterList = new TopicParameterList();
                        topicParameterList.setNotifyDataSetChangedInterface(feedAdapter);
                        topicParameterList.setFeedTopic(true);
                        topicParameterList.setUserFeedTopic(true);
                        topic.itemLongClickAction(activity, null, topicParameterList, topic, 7);
                        return;
                    case "share":
                        TapatalkTracker tracker = TapatalkTracker.getInstance();
                        tracker.trackEvent("Share", TapatalkTracker.TrackerType.ALL);
                        // Shown before the forum is known. It is dismissed by shareForum's login
                        // callbacks, or at once when there is neither a forum nor a forum id.
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setProgressStyle(0);
                        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                        progressDialog.show();
                        if (forum != null) {
                            shareForum(forum);
                            return;
                        } else if (!StringUtil.isEmpty(topic.getTapatalkForumId())) {
                            // Only the first forum returned for the id is shared. An empty result
                            // shares nothing.
                            new ForumListLoader(activity).loadForums(topic.getTapatalkForumId(), new ForumListCallback() {
                                public final void onForumsLoaded(ArrayList<TapatalkForum> tapatalkForums) {
                                    if (tapatalkForums.size() > 0) {
                                        shareForum(tapatalkForums.get(0));
                                    }
                                }
                            });
                            return;
                        } else {
                            // There is no forum to log in to, so the spinner is closed and nothing
                            // is shared.
                            progressDialog.dismiss();
                            return;
                        }
                    case "unsubscribe_trending":
                        // The three local trending flags are written first. The feed-setting
                        // request is then sent with no result callback, and cards are pruned
                        // without waiting for it.
                        TrendingSettings.setTrendingUnfollowed(FeedActionDialog.this.activity, FeedActionDialog.this.topic.getTapatalkForumId(), true);
                        TrendingSettings.setTrendingSubscribed(FeedActionDialog.this.activity, FeedActionDialog.this.topic.getTapatalkForumId(), false);
                        TrendingSettings.setTrendingNotification(FeedActionDialog.this.activity, FeedActionDialog.this.topic.getTapatalkForumId(), false);
                        SimpleAjaxAction2.execute(FeedActionDialog.this.activity, TapatalkApiUrls.getFeedSettingUrl(FeedActionDialog.this.activity, FeedActionDialog.this.topic.getTapatalkForumId(), -1, 0, 0), null);
                        FeedActionDialog.this.removeTopicsFromFeed();
                        return;
                    case "hide_tag":
                        // The server-side status is updated with the formatted tag. The stored
                        // local tag is then marked hidden and saved. If the tag is not stored
                        // locally, only the server update and the pruning happen.
                        new InterestTagManager(FeedActionDialog.this.activity).updateTagFeedStatus(StringUtil.formatTag(FeedActionDialog.this.topic.getTag()), 0, 0);
                        InterestTag interestTag = ForumFollowStore.findTag(FeedActionDialog.this.activity, FeedActionDialog.this.topic.getTag());
                        if (interestTag != null) {
                            interestTag.setIsShowInFeed(false);
                            ArrayList<InterestTag> tagList = new ArrayList<>();
                            tagList.add(interestTag);
                            TrendingSettings.saveInterestTags(FeedActionDialog.this.activity, tagList);
                        }
                        FeedActionDialog.this.removeTopicsFromFeed();
                        return;
                    case "unsubscribe_subforum":
                        // Without a subforum id, only an information dialog appears. Its button
                        // just closes it, and nothing is unsubscribed or removed.
                        if (StringUtil.isEmpty(topic.getForumId())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(activity.getString(R.string.feedcard_dialog_nosubforumid_message));
                            builder.setPositiveButton(activity.getString(R.string.agree), new DialogInterface.OnClickListener() {
                                public final void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.create().show();
                            return;
                        }
                        // Cards are pruned right away, before the forum lookup or login has
                        // finished.
                        resolveForumAndRun(action);
                        removeTopicsFromFeed();
                        return;
                    // Tag feeds open settings for the interest tag looked up from the topic's tag.
                    // Other feeds need the stored forum and do nothing without it.
                    case "feed_setttings":
                        Intent intent2;
                        if (DirectoryFeedFragment.tagType.equals(FeedActionDialog.this.topic.getFeedType())) {
                            String tag = FeedActionDialog.this.topic.getTag();
                            InterestTag tag2 = InterestTag.getTag(FeedActionDialog.this.activity, tag);
                            intent2 = new Intent(FeedActionDialog.this.activity, AdvanceSettingActivity.class);
                            intent2.putExtra("channel", "site_feedsettings");
                            intent2.putExtra("interest", tag2);
                            intent2.putExtra("isInterest", true);
                            activity.startActivity(intent2);
                            return;
                        } else if (forum != null) {
                            intent2 = new Intent(FeedActionDialog.this.activity, AdvanceSettingActivity.class);
                            intent2.putExtra("channel", "site_feedsettings");
                            intent2.putExtra("tapatalkforum", forum);
                            intent2.putExtra("isInterest", false);
                            activity.startActivity(intent2);
                            return;
                        } else {
                            return;
                        }
                    case "unsubscribe_tags":
                        // The tag is deleted through the manager and removed from the local follow
                        // store. The broadcast then tells listeners to reload the forum list
                        // before the cards are pruned.
                        new InterestTagManager(FeedActionDialog.this.activity).deleteTag(FeedActionDialog.this.topic.getTag());
                        ForumFollowStore.removeTag(FeedActionDialog.this.activity, FeedActionDialog.this.topic.getTag());
                        Intent intent = new Intent("com.syledor.tapatalkpro.actionrefresh_forum_list");
                        activity.sendBroadcast(intent);
                        removeTopicsFromFeed();
                        return;
                    case "unsubscribe_topic":
                        // Two unsubscribe requests are sent: one through the forum login path and
                        // one to the Tapatalk API, whose response is ignored. Only this card is
                        // removed, because removeTopicsFromFeed matches by author, forum or tag,
                        // not by topic.
                        resolveForumAndRun(action);
                        ((FeedActionListener) feedAdapter).getFeedItems().remove(topic);
                        ((FeedActionListener) feedAdapter).notifyItemsChanged();
                        String unsubscribeUrl = TapatalkApiUrls.getUnsubscribeTopicUrl(FeedActionDialog.this.activity, topic.getTapatalkForumId(), topic.getId());
                        new TapatalkAjaxAction(activity).getObject(unsubscribeUrl, new AjaxCallback() {
                            public final void onResponse(Object obj) {
                            }
                        });
                        return;
                    // Unfollowing runs through the forum login and follow check in
                    // performActionOnForum, while the author's cards are pruned at once.
                    case "unfollow_user":
                        resolveForumAndRun(action);
                        removeTopicsFromFeed();
                        return;
                    default:
                        return;
                }
            }

            // Logs in to get a ForumStatus, builds the topic link in the format chosen at
            // construction, and passes it to ForumOpener.share. Both a successful login and a
            // login error dismiss the progress dialog.
            private void shareForum(TapatalkForum tapatalkForum) {
                if (tapatalkForum != null) {
                    new ForumLoginTask(activity, tapatalkForum).login(true, new ForumStatusCallback() {
                        public final void onStatus(ForumStatus forumStatus) {
                            String b;
                            if (useSecondaryFormat) {
                                b = ForumLinkBuilder.buildTopicUrlSecondary(forumStatus, topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn());
                            } else {
                                b = ForumLinkBuilder.buildTopicUrl(forumStatus, topic.getId(), topic.getTitle(), topic.getForumId(), topic.isAnn());
                            }
                            ForumOpener.share(activity, forumStatus, b, topic, useSecondaryFormat);
                            progressDialog.dismiss();
                        }

                        public final void onError(String str) {
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        });
        builder.create().show();
    }

    /**
     * Logs in to the given forum, then performs the action named by str on the stored topic. Only
     * the keys unsubscribe_subforum, unsubscribe_topic and unfollow_user do anything here.
     */
    final void performActionOnForum(final TapatalkForum tapatalkForum, final String str) {
        new ForumLoginTask(this.activity, tapatalkForum).login(true, new ForumStatusCallback() {
            // Login errors are ignored, with no message shown. Any cards already pruned stay
            // removed.
            public final void onError(String str) {
            }

            public final void onStatus(final ForumStatus forumStatus) {
                if (forumStatus != null) {
                    // Keys are compared without regard to case.
                    if ("unsubscribe_subforum".equalsIgnoreCase(str)) {
                        ForumSubscribeAction forumSubscribeAction = new ForumSubscribeAction(FeedActionDialog.this.activity);
                        // A Forum carrying only the topic's subforum id is built for both calls.
                        // applyUnsubscribe runs before unsubscribeSubForum.
                        Forum forum = new Forum();
                        forum.setId(FeedActionDialog.this.topic.getForumId());
                        forumSubscribeAction.applyUnsubscribe(forumStatus, forum);
                        forumSubscribeAction.unsubscribeSubForum(tapatalkForum, forum);
                    } else if ("unsubscribe_topic".equalsIgnoreCase(str)) {
                        new TopicSubscribeAction(FeedActionDialog.this.activity).unsubscribeTopic(forumStatus, FeedActionDialog.this.topic);
                    } else if ("unfollow_user".equalsIgnoreCase(str)) {
                        final UserProfileLoader userProfileLoader = new UserProfileLoader(FeedActionDialog.this.activity, forumStatus);
                        // The follow check runs first because the unfollow URL needs target_au_id
                        // from its response.
                        userProfileLoader.checkFollowing(TapatalkApiUrls.getCheckFollowUrl(FeedActionDialog.this.activity, forumStatus.getForumId(), FeedActionDialog.this.topic.getAuthorId(), 1, 1), new FollowCheckCallback() {
                            public final void onFollowCheck(ProfilesCheckFollowBean profilesCheckFollowBean) {
                                userProfileLoader.submitAction(TapatalkApiUrls.getUnfollowUrl(FeedActionDialog.this.activity, forumStatus.getForumId(), FeedActionDialog.this.topic.getAuthorId(), profilesCheckFollowBean.getTarget_au_id()), new ActionResultCallback() {
                                    public final void onActionResult(boolean z, String str) {
                                        // Failure shows the returned message as a short toast.
                                        // Success is silent.
                                        if (!z) {
                                            Toast.makeText(FeedActionDialog.this.activity, str, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs str against the stored forum when there is one. Otherwise it loads forums by the
     * topic's Tapatalk forum id and uses the first result.
     */
    private void resolveForumAndRun(final String str) {
        if (this.forum != null) {
            performActionOnForum(this.forum, str);
        } else {
            new ForumListLoader(this.activity).loadForums(this.topic.getTapatalkForumId(), new ForumListCallback() {
                public final void onForumsLoaded(ArrayList<TapatalkForum> tapatalkForums) {
                    // An empty result skips the action without any message.
                    if (tapatalkForums.size() > 0) {
                        performActionOnForum(tapatalkForums.get(0), str);
                    }
                }
            });
        }
    }

    // Removes every feed item that belongs to the same author, subforum, forum or tag as the current topic
    final void removeTopicsFromFeed() {
        // Adapters that do not implement FeedActionListener are left untouched.
        if (this.feedAdapter instanceof FeedActionListener) {
            final ArrayList<Object> items = ((FeedActionListener) this.feedAdapter).getFeedItems();
            // An empty or null list causes no notify and no refresh broadcast.
            if (items != null && items.size() != 0) {
                // The loop walks a copy because it removes entries from the live list. Removing
                // from the list being iterated would throw ConcurrentModificationException.
                ArrayList arrayList = new ArrayList();
                arrayList.addAll(items);
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (next instanceof Topic) {
                        Topic topic = (Topic) next;
                        // The match key comes from the clicked card's feed type, not from the
                        // action. Other feed types, such as subscribed topics, remove nothing, and
                        // items that are not Topic are always kept.
                        String feedType = this.topic.getFeedType();
                        if (DirectoryFeedFragment.followsFeedType.equals(feedType) || DirectoryFeedFragment.followsFeedCrossedType.equals(feedType)) {
                            if (this.topic.getAuthorId().equals(topic.getAuthorId())) {
                                items.remove(topic);
                            }
                        } else if (DirectoryFeedFragment.subscribeForumType.equals(feedType)) {
                            if (this.topic.getForumId().equals(topic.getForumId())) {
                                items.remove(topic);
                            }
                        } else if (DirectoryFeedFragment.trendingType.equals(feedType)) {
                            if (this.topic.getTapatalkForumId().equals(topic.getTapatalkForumId())) {
                                items.remove(topic);
                            }
                        } else if (DirectoryFeedFragment.tagType.equals(feedType) && this.topic.getTag().equals(topic.getTag())) {
                            items.remove(topic);
                        }
                    }
                }
                ((FeedActionListener) this.feedAdapter).notifyDataSetChanged();
                // When few cards remain, the feed is asked to reload. For example, with 8 items
                // and 4 matches removed, 4 are left, and since 4 is at most 5 the refresh
                // broadcast is sent.
                if (items.size() <= 5) {
                    this.activity.sendBroadcast(new Intent("com.syledor.tapatalkpro.actionrefresh_feedlist"));
                }
            }
        }
    }
}
