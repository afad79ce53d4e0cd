/*
 * Supplies the rows of a topic long-press menu as an Android list adapter. buildMenuItems fills a
 * list of action keys from the channel, the topic's permission and state flags, and the hosting
 * activity. getView then turns each key into a localized label and an icon, and getEntry or
 * getItem return the raw key for click handling. The constructor sets mode to 5 whatever the
 * argument, so the mode-5 branches are the ones taken.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.ResourceUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class PostMenuAdapter extends BaseAdapter {
	/**
	 * Action keys in display order; empty until buildMenuItems runs.
	 */
	private ArrayList<String> items = null;
	/**
	 * When false, the subscribe or unsubscribe entry and the mark-read entry are left out for
	 * forum card channels; set it before buildMenuItems.
	 */
	private boolean showExtras = true;
	private Activity ctx;
	private int mode = 5;
	private Topic topic;
	
	/**
	 * These values are stored in items and matched with equalsIgnoreCase in getView, and getEntry
	 * hands the same keys back to callers.
	 */
	public static String subscribeAction = "subscirbe";
	public static String unsubscribeAction = "unsubscribe";
	public static String moderateAction = "moderate";
	public static String shareAction = "share";
	public static String jumpToOriginalPostAction = "jumpto_originalpost";
	public static String jumpToFirstUnreadAction = "jumpto_firstunread";
	public static String jumpToMostRecentAction = "jumpto_mostrecent";
	public static String likeAction = "like";
	public static String unlikeAction = "unlike";
	public static String dislikeAction = "dislike";
	public static String modifyAction = "modify";
	public static String markReadAction = "markread";
	public static String replyAction = "reply";
	public static String changeNotificationAction = "change_notification";
	public static String undoIgnoreAction = "undo_ignore";

    private String channel;

	/**
	 * Compared with equals against the channel field, so a null or unknown channel matches no
	 * branch and leaves the menu empty.
	 */
	public static String userFeedCardChannel = "channel_userfeedcard";
	public static String notificationTabSubscriptionChannel = "channle_notificationtabsubscription";
	public static String forumNormalCardChannel = "channel_forumnormalcard";
	public static String forumNormalCardUnreadTabChannel = "channel_forumnormalcard_unreadtab";
	public static String forumNormalCardSubscribeTabChannel = "channel_forumnormalcard_subscribe_tab";
	public static String feedSettingIgnoreDiscussionChannel = "channel_feedsetting_ignorediscussion";
	public static String blogListFragChannel = "blog_list_frag";

	public void setShowExtras(boolean showExtras){
		this.showExtras = showExtras;
	}
	
	/**
	 * Appends without clearing, so calling it twice duplicates every entry. Example: forum card
	 * channel, topic deletable, not subscribed, has new posts, showExtras true, host not a
	 * ThreadActivity, giving moderate, subscribe, markread, share and the three jump entries,
	 * seven rows in all.
	 */
	public void buildMenuItems() {
		if (userFeedCardChannel.equals(channel)) {
			items.add(dislikeAction);
		} else if (notificationTabSubscriptionChannel.equals(channel)) {
			items.add(unsubscribeAction);
		} else if (forumNormalCardChannel.equals(channel) || forumNormalCardUnreadTabChannel.equals(channel)
				|| forumNormalCardSubscribeTabChannel.equals(channel)) {
			if (topic.isCanApprove()
					|| topic.isCanBan()
					|| topic.isCanClose()
					|| topic.isCanDelete()
					|| topic.isCanStick()
					|| topic.isCanMove()) {
				items.add(moderateAction);
			}

			if (showExtras) {
				if (this.topic.isSubscribe()) {
					items.add(unsubscribeAction);
				} else {
					items.add(subscribeAction);
				}

				// On the unread tab the mark-read entry is skipped, so the example above would
				// have six rows.
				if (!forumNormalCardUnreadTabChannel.equals(channel)
						&& this.topic.getNewPost()) {
					items.add(markReadAction);
				}
			}

			// Share is left out when the menu is shown inside a thread screen.
			if (!(ctx instanceof ThreadActivity)) {
				items.add(shareAction);
			}

			// The three jump entries always come last for card channels; getView places its
			// divider by looking for the original-post key.
			items.add(jumpToOriginalPostAction);
			items.add(jumpToFirstUnreadAction);
			items.add(jumpToMostRecentAction);
		} else if (feedSettingIgnoreDiscussionChannel.equals(channel)) {
			items.add(undoIgnoreAction);
		} else if (blogListFragChannel.equals(channel)) {
			items.add(shareAction);
		}
	}
	
	public PostMenuAdapter(Activity context, int mode, Topic topic,
                           String channel) {
		ctx = context;
		items = new ArrayList<String>();
		// Fixed at 5, so getCount returns items.size() and getEntry returns keys.
		this.mode = 5;
		this.topic = topic;
        this.channel = channel;
	}

	@Override
	public int getCount() {
		switch (mode) {
		case 5:
			return items.size();
		default:
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View v;

		v = inflater.inflate(R.layout.newforummenuitem, null);

		TextView entryText = (TextView) v.findViewById(R.id.entryitem);
        TextView divice = (TextView) v.findViewById(R.id.divice);

		String entry = items.get(position);

		switch (mode) {
		case 5: {
			entryText.setCompoundDrawablePadding(5);
			// An unrecognized key keeps this empty icon name and also gets a blank label.
			String drawableName = "";
			if (subscribeAction.equalsIgnoreCase(entry)) {
				drawableName = "bubble_follow";
				entry = ctx.getString(R.string.ForumMenuAdapter_topic_menu_subscribe);
			} else if (unsubscribeAction.equalsIgnoreCase(entry)) {
				drawableName = "bubble_followed";
				entry = ctx.getString(R.string.ForumMenuAdapter_topic_menu_unsubscribe);
			} else if (unlikeAction.equalsIgnoreCase(entry)) {
				drawableName = "longpress_dislikeicon";
				entry = ctx.getString(R.string.QuickAction_unLike);
			} else if (likeAction.equalsIgnoreCase(entry)) {
				drawableName = "longpress_likeicon";
				entry = ctx.getString(R.string.QuickAction_Like);
			} else if (moderateAction.equalsIgnoreCase(entry)) {
				drawableName = "bubble_edit";
				entry = ctx.getString(R.string.ForumMenuAdapter_topic_menu_moderate);
			} else if (shareAction.equalsIgnoreCase(entry)) {
				drawableName = "bubble_share";
				entry = ctx.getString(R.string.action_share);
			} else if (jumpToOriginalPostAction.equalsIgnoreCase(entry)) {
				drawableName = "bubble_original_post";
				entry = ctx.getString(R.string.jump_unread_oldest_post);
			} else if (jumpToFirstUnreadAction.equalsIgnoreCase(entry)) {
				drawableName = "bubble_first_unread";
				entry = ctx.getString(R.string.jump_unread_first_unread);
			} else if (jumpToMostRecentAction.equalsIgnoreCase(entry)) {
				drawableName = "bubble_resent_post";
				entry = ctx.getString(R.string.jump_unread_latest_post);
			} else if (dislikeAction.equalsIgnoreCase(entry)) {
				drawableName = "longpress_dislikeicon";
				entry = ctx.getString(R.string.feedcard_dialog_ignore_this_post);
			} else if (modifyAction.equalsIgnoreCase(entry)) {
				drawableName = "bubble_edit";
				entry = ctx.getString(R.string.QuickAction_Modify);
			} else if (markReadAction.equalsIgnoreCase(entry)) {
				drawableName = "carddialog_markread";
				entry = ctx.getString(R.string.mark_read);
			} else if (replyAction.equalsIgnoreCase(entry)) {
				drawableName = "longpress_replyicon";
				entry = ctx.getString(R.string.QuickAction_Reply);
			} else if (changeNotificationAction.equalsIgnoreCase(entry)) {
				drawableName = "bubble_change_notification";
				entry = ctx.getString(R.string.change_subscribe_mode);
			} else if (undoIgnoreAction.equalsIgnoreCase(entry)) {
				drawableName = "bubble_delete";
				entry = ctx.getString(R.string.delete);
			} else {
				entry = "";
			}
			// A key is replaced by its localized label only for display; items still holds the
			// key.
			entryText.setText(entry);
			entryText.setCompoundDrawablesWithIntrinsicBounds(ResourceUtil.getMenuIconDrawable(drawableName, ctx), 0, 0, 0);

            // Draw a divider above the jump-to entries
            if (position + 1 < items.size() && null !=items.get(position + 1) && jumpToOriginalPostAction.equalsIgnoreCase(items.get(position + 1))) {
                divice.setVisibility(View.VISIBLE);
                // The divider colour follows the light or dark theme.
                if (ThemeUtil.isLightTheme(ctx)){
                    divice.setBackgroundResource(R.color.topiclongpress_divice_color);
                }else {
                    divice.setBackgroundResource(R.color.topiclongpress_divice_color_dark);
                }
            }
			break;
		}
		default:
			break;
		}

		return v;
	}

	/**
	 * Returns the raw action key, not its label; any mode other than 5 gives null, and
	 * ArrayList.get throws for a position outside the list.
	 */
	public String getEntry(int position) {
		switch (mode) {
		case 5:
			return items.get(position);
		default:
			return null;
		}
	}

}
