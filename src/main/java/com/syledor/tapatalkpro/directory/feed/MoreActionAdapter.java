/*
 * Supplies the rows of a feed card's action dialog. The setters record the card's feed type and
 * identifiers, and buildActions turns them into an ordered list of action keys. The BaseAdapter
 * methods serve that list, with getView mapping each key to a label and an icon. The setters must
 * run before buildActions, because the type decides which keys are added and several types parse
 * forumId as an integer.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class MoreActionAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * Holds the action keys in display order. Only buildActions fills the list; getCount,
     * getAction, getItem and getView read it.
     */
    private ArrayList<String> actions = new ArrayList<>();


    /**
     * Each identifier defaults to an empty string. userName and tagName are appended to labels in
     * getView, while the other fields only steer buildActions.
     */
    private String feedType = "";
    private String userName = "";
    private String tagName = "";
    private String forumId = "";
    private String userId = "";

    @Override
    public final Object getItem(int i) {
        return getAction(i);
    }
    
    public MoreActionAdapter(Activity activity) {
        this.activity = activity;
    }

    public final void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * Appends to the current list without clearing it, so each call adds a full set of keys again.
     * The list always starts with share, and every branch then adds ignore_this_post. For example,
     * a subscribed-topic card yields share, ignore_this_post and unsubscribe_topic.
     */
    public final void buildActions() {
        actions.add("share");
        if (DirectoryFeedFragment.subscribeForumType.equals(feedType)) {
            actions.add("ignore_this_post");
            // forumId must hold a decimal integer here, because the empty default makes
            // Integer.parseInt throw NumberFormatException. Feed settings is added only when
            // ForumManager reports that forum.
            if (ForumManager.hasForum(activity, Integer.parseInt(forumId))) {
                actions.add("feed_setttings");
            }
        } else if (DirectoryFeedFragment.subscribeTopicType.equals(feedType)) {
            actions.add("ignore_this_post");
            actions.add("unsubscribe_topic");
        } else if (DirectoryFeedFragment.followsFeedType.equals(feedType) || DirectoryFeedFragment.followsFeedCrossedType.equals(feedType)) {
            actions.add("ignore_this_post");
            actions.add("unfollow_user");
        } else if (DirectoryFeedFragment.blogType.equals(feedType)) {
            actions.add("ignore_this_post");
            if (ForumManager.hasForum(activity, Integer.parseInt(forumId))) {
                actions.add("feed_setttings");
            }
        } else if (DirectoryFeedFragment.tagType.equals(feedType) || DirectoryFeedFragment.tagBlogType.equals(feedType)) {
            actions.add("ignore_this_post");
            // Tag feeds test for a follow store keyed by userId instead of parsing forumId, so
            // these types do not need forumId to be set.
            if (ForumFollowStore.getFollowStore(activity, userId) != null) {
                actions.add("feed_setttings");
            }
        } else {
            actions.add("ignore_this_post");
            if (ForumManager.hasForum(activity, Integer.parseInt(forumId))) {
                actions.add("feed_setttings");
            }
        }
    }


    @Override
    public final int getCount() {
        return actions.size();
    }

    public final String getAction(int step) {
        return actions.get(step);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view passed in is ignored.
        view = LayoutInflater.from(activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, viewGroup, false);
        TextView textView = (TextView) view.findViewById(R.id.item_name);
        ImageView iconImage = (ImageView) view.findViewById(R.id.item_icon);
        // These defaults apply to a key with no matching branch: an empty label and the
        // bubble_unsubscribe icon.
        String iconName = "bubble_unsubscribe";
        String actionName = "";
        String action = actions.get(position);
        if ("unsubscribe_subforum".equals(action)) {
            actionName = activity.getString(R.string.feedcard_dialog_unfollow_subforum);
            iconName = "bubble_unsubscribe";
        } else if ("unsubscribe_topic".equals(action)) {
            actionName = activity.getString(R.string.feedcard_dialog_unfollow_discussion);
            iconName = "bubble_unsubscribe";
        } else if ("ignore_discussion".equals(action)) {
            actionName = activity.getString(R.string.feedcard_dialog_ignore_discussion);
            iconName = "longpress_dislikeicon";
        } else if ("ignore_tags".equals(action)) {
            actionName = activity.getString(R.string.feedcard_dialog_ignore_tags);
            iconName = "longpress_dislikeicon";
        } else if ("unsubscribe_trending".equals(action)) {
            iconName = "bubble_unfollow";
            actionName = activity.getString(R.string.feedcard_dialog_disable_trending);
        } else if ("unfollow_user".equals(action)) {
            // The label is the unfollow string, a space, then the name given to setUserName. With
            // an empty name, the label ends in a trailing space.
            actionName = activity.getString(R.string.feedcard_dialog_unfollow) + " " + userName;
            iconName = "bubble_unfollow";
        } else if ("unsubscribe_blog".equals(action)) {
            actionName = activity.getString(R.string.feedcard_dialog_disable_blog);
            iconName = "bubble_unfollow";
        } else if ("unsubscribe_tags".equals(action)) {
            actionName = activity.getString(R.string.feedcard_dialog_unfollow) + " " + tagName;
            iconName = "bubble_unsubscribe";
        } else if ("ignore_this_post".equals(action)) {
            actionName = activity.getString(R.string.feedcard_dialog_ignore_this_post);
            iconName = "longpress_dislikeicon";
        } else if ("share".equals(action)) {
            actionName = activity.getString(R.string.share);
            iconName = "carddialog_share";
        } else if ("unfollow_tag".equals(action)) {
            actionName = activity.getString(R.string.feedcard_dialog_unfollow);
            iconName = "bubble_unfollow";
        } else if ("hide_tag".equals(action)) {
            actionName = activity.getString(R.string.hide) + " " + tagName;
            iconName = "carddialog_hide";
        } else if ("feed_setttings".equals(action)) {
            actionName = activity.getString(R.string.favforum_dialog_feed_settings);
            iconName = "ic_menu_feed_settings";
        }
        textView.setText(actionName);
        // The icon is resolved from its name through ThemeUtil together with the activity, not
        // from a fixed drawable id.
        iconImage.setImageResource(ThemeUtil.getIconResource(iconName, activity));
        return view;
    }
}
