/*
 * Builds and recycles notification list rows in three layouts: message rows, subscription rows and
 * post status rows. Each get…View method reuses convertView only when its tag holds the matching
 * holder class, then fills text, icons and the new-item background from one NotificationData.
 * Formatted titles are built once as themed HTML spans and cached on the data item through
 * setContentSpanned, so later binds reuse them and a cached span keeps the theme colors it was
 * built with. Taps go to small listener classes that hold this builder and read its activity and
 * adapter fields, so setAdapter must be called before chat icons or topic rows are tapped.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.syledor.tapatalkpro.bean.ChatTagHandler;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.EmojiImageGetter;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.FontHelper;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class NotificationViewBuilder {
	/**
	 * Host activity, used for inflating layouts, reading resources and theme settings, and
	 * starting screens; the listener classes read it directly.
	 */
	Activity activity;
	/**
	 * Null until setAdapter is called; listeners use it to open chat rooms and to refresh the list
	 * after a topic row tap.
	 */
	NotificationAdapter adapter;

    public NotificationViewBuilder(Activity act) {
        activity = act;
    }

    public final NotificationAdapter getAdapter() {
        return adapter;
    }

    public final void setAdapter(NotificationAdapter notificationadapter) {
        adapter = notificationadapter;
    }

    /**
     * Binds a message-style row. With several users the content is prefixed by the first username,
     * e.g. users [Ann, Bob] with content "hi" give "Ann: hi". Chat content containing a photo tag
     * gets an emoji rendering cached on the item; any other content is parsed for emoji again on
     * every bind.
     */
    public final View getMessageView(View convertView, NotificationData data, final int position) {
        NotificationViewHolder holder;
        Spanned stringSpanned;
        String contentString = null;

        // The view is reused only if its tag is a NotificationViewHolder; rows made by the other
        // two methods carry other holder classes and are inflated afresh.
        if ((convertView == null) || (convertView.getTag() == null) || !(convertView.getTag() instanceof NotificationViewHolder)) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.notification_message_layout, null);
            holder = new NotificationViewHolder(this);

            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.notificationmessage_usericon);
            holder.titleText = (TextView) convertView.findViewById(R.id.notificationmessage_username);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.notificationmessage_title);
            holder.contentText = (TextView) convertView.findViewById(R.id.notificationmessage_content);
            holder.timeText = (TextView) convertView.findViewById(R.id.notificationmessage_time);

            holder.statusIcon = (ImageView) convertView.findViewById(R.id.notificationmessage_point);
            holder.countText = (TextView) convertView.findViewById(R.id.notificationmessage_forumname);
            holder.badge = (BadgeView) convertView.findViewById(R.id.badge_number);
            holder.actionIcon = (ImageView) convertView.findViewById(R.id.chat_red_dot);
            // The point drawable and the badge background do not depend on the item, so they are
            // set once when the view is inflated.
            holder.statusIcon.setImageResource(ThemeUtil.getThemeDrawableId("topic_point", activity));
            holder.badge.setBackground(12, activity.getResources().getColor(R.color.background_blue_26));

            convertView.setTag(holder);
        } else {
            holder = (NotificationViewHolder) convertView.getTag();
        }

        // The subtitle shows the title further down and is hidden when the title is empty.
        if (StringUtil.isEmpty(data.getTitle())) {
            holder.subtitleText.setVisibility(View.GONE);
        } else {
            holder.subtitleText.setVisibility(View.VISIBLE);
        }

        TextView contentText = holder.contentText;
        ArrayList<UserInfo> userList = data.getUserList();
        // A single-user row shows the content unchanged, with no name prefix.
        if (userList.size() > 1) {
            contentString = userList.get(0).getUsername() + ": " + data.getContent();
        } else {
            contentString = data.getContent();
        }

        if (!StringUtil.isEmpty(contentString)) {
            contentText.setVisibility(View.VISIBLE);
            // chat messages that contain a photo get the chat emoji rendering, cached on the item
            if (contentString != null && data != null
                    && ("ttchat".equals(data.getNotificationType()) || "chat".equals(data.getNotificationType()))
                    && contentString.contains("[photo]")) {
                // Emoji and tag parsing runs only when the item has no cached span, so each item
                // is parsed once. The same cache slot holds the titles built by the other row
                // types.
                stringSpanned = data.getContentSpanned();
                if (stringSpanned == null) {
                    EmojiImageGetter emojiImageGetter = new EmojiImageGetter(activity);
                    ChatTagHandler tagHandler = new ChatTagHandler();
                    String content = BBcodeUtil.parseEmojiForNotificationMsg(contentString);
                    content = BBcodeUtil.parseAllEmojiForChat(content);
                    stringSpanned = Html.fromHtml(content, emojiImageGetter, tagHandler);
                    data.setContentSpanned(stringSpanned);
                }
                contentText.setText(stringSpanned);
            } else {
                // This path builds a new Spanned on every bind, with no cache and no tag handler.
                contentString = BBcodeUtil.parseAllEmojiForChat(contentString);
                EmojiImageGetter imageGetter = new EmojiImageGetter(activity);
                contentText.setText(Html.fromHtml(contentString, imageGetter, null));
            }
        } else {
            contentText.setVisibility(View.GONE);
        }

        ImageView actionView = holder.actionIcon;
        int count = data.getGroup();
        // The red dot needs both an unread item and a group count above zero; a read item or a
        // group of 0 hides it.
        if (data.isUnread() && count > 0) {
            actionView.setVisibility(View.VISIBLE);
        } else {
            actionView.setVisibility(View.GONE);
        }

        // Names are collected first so bindUserNames can place one span per name. bindAvatar also
        // sets this row's avatar tap listener.
        ArrayList<String> collectName = collectUserNames(data.getUserList(), data.getAuthorCount());
        bindUserNames(holder.titleText, collectName, data);
        bindAvatar(holder.avatar, data, position);
        holder.subtitleText.setText(data.getTitle());
        holder.countText.setText(data.getForumName());
        // Time and background are set on every bind because a recycled view still shows the
        // previous item's values.
        bindTime(holder.timeText, data.getTime());
        setNewItemBackground(convertView, data.isNewItem());

        // Both branches set visibility so a recycled row never keeps the last item's state; chat
        // items hide the point icon.
        if ("ttchat".equals(data.getNotificationType())) {
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Binds a subscription-style row for types such as blog, newtopic and sub. The title line is
     * themed HTML cached on the item. It is followed by the forum icon, the time, up to five
     * member avatars with an overflow count, and up to five topic rows.
     */
    public final View getSubscriptionView(View convertView, NotificationData data, int position) {
        NotificationDetailViewHolder holder;
        Spanned contentText;
        View accentView;

        if ((convertView == null) || (convertView.getTag() == null) || !(convertView.getTag() instanceof NotificationDetailViewHolder)) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.notification_subscription_layout, null);
            holder = new NotificationDetailViewHolder(this);

            holder.typeIcon = (ImageView) convertView.findViewById(R.id.notificationsubscription_forumicon);
            holder.titleText = (TtfTypeTextView) convertView.findViewById(R.id.notificationsubscription_title);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.notificationsubscription_time);

            holder.avatar = (ImageView) convertView.findViewById(R.id.notificationsubscription_point);
            holder.timeText = (TextView) convertView.findViewById(R.id.notificationsubscription_forumname);
            holder.divider = convertView.findViewById(R.id.unread_tag);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.notificationsubscription_userinfo);
            holder.badge = (BadgeView) convertView.findViewById(R.id.badge_number);
            holder.footerLayout = (LinearLayout) convertView.findViewById(R.id.notificationsubscription_displayitemlayout);

            holder.statusIcon = (ImageView) convertView.findViewById(R.id.user_icon1);
            holder.replyIcon = (ImageView) convertView.findViewById(R.id.user_icon2);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.user_icon3);
            holder.starIcon = (ImageView) convertView.findViewById(R.id.user_icon4);
            holder.pinIcon = (ImageView) convertView.findViewById(R.id.user_icon5);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.user_icon6);
            holder.footerText = (TextView) convertView.findViewById(R.id.user_number);

            holder.avatar.setImageResource(ThemeUtil.getThemeDrawableId("topic_point", activity));
            holder.badge.setBackground(12, activity.getResources().getColor(R.color.background_blue_26));

            convertView.setTag(holder);
        } else {
            holder = (NotificationDetailViewHolder) convertView.getTag();
            // bindDisplayItems only adds views, so topic rows left from the previous item are
            // removed here; a fresh inflate starts empty.
            holder.footerLayout.removeAllViews();
        }

        String notificationType = data.getNotificationType();
        if ("blog".equals(notificationType) || "newtopic".equals(notificationType)) {
            // With exactly one display item, the bold title is the notification's own title. With
            // more items, a count phrase is followed by the bold subforum name.
            if (data.getDisplayItemList().size() == 1) {
                String topicTitle = data.getTitle();
                contentText = data.getContentSpanned();
                if (contentText == null) {
                    if (com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity)) {
                        contentText = Html.fromHtml("<font color = #000000><b>" + topicTitle + "</b></font>");
                    } else {
                        contentText = Html.fromHtml("<font color = #ffffff><b>" + topicTitle + "</b></font>");
                    }
                    data.setContentSpanned(contentText);
                }
                holder.titleText.setText(contentText);
            } else {
                // A count above one uses a plural format string with the count as its argument.
                // Otherwise the count is put before the singular string, e.g. group 1 gives "1"
                // followed by that text, and group 0 gives "0".
                int group = data.getGroup();
                String message = null;
                if (group > 1) {
                    if ("blog".equals(notificationType)) {
                        message = activity.getString(R.string.notificationsub_newblog_posts, group);
                    } else {
                        message = activity.getString(R.string.notificationsub_newtopics, group);

                    }
                } else {
                    if ("blog".equals(notificationType)) {
                        message = group + activity.getString(R.string.notificationsub_newblog_post);
                    } else {
                        message = group + activity.getString(R.string.notificationsub_newtopic);
                    }
                }

                // When a span is already cached, the message just built is not used and the cached
                // text is shown.
                contentText = data.getContentSpanned();
                if (contentText == null) {
                    if (com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity)) {
                        contentText = Html.fromHtml("<font color = #757575>" + message + "</font><font color = #000000><b>" + data.getSubForumName() + "</b></font>");
                    } else {
                        contentText = Html.fromHtml("<font color = #868686>" + message + "</font><font color = #ffffff><b>" + data.getSubForumName() + "</b></font>");
                    }
                    data.setContentSpanned(contentText);
                }
                holder.titleText.setText(contentText);
            }
        } else {
            // For a count of one or less, the literal 1 is passed to the format string, so group 0
            // also reads as one.
            int group = data.getGroup();
            String message = null;
            if (group > 1) {
                if ("sub".equals(notificationType)) {
                    message = activity.getString(R.string.notificationsub_unreadtopics, data.getGroup());
                } else {
                    message = activity.getString(R.string.notificationmsg_newmsgs, data.getGroup());
                }
            } else {
                if ("sub".equals(notificationType)) {
                    message = activity.getString(R.string.notificationsub_unreadtopic, 1);
                } else {
                    message = activity.getString(R.string.notificationmsg_newmsg, 1);
                }
            }

            // Builds a grey count message, the orange author names, a grey "in" string, and then
            // the bold notification title.
            Spanned contentSpanned = data.getContentSpanned();
            if (contentSpanned == null) {
                String userNames = buildUserNamesHtml(data);
                if (com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity)) {
                    contentSpanned = Html.fromHtml("<font color = #757575>" + message + " </font> " + userNames + "<font color = #757575> " + activity.getString(R.string.in) + " </font>"
                            + "<font color = #000000><b>" + data.getTitle() + "</b></font>");
                } else {
                    contentSpanned = Html.fromHtml("<font color = #868686>" + message + " </font>" + userNames + "<font color = #868686> " + activity.getString(R.string.in) + " </font>"
                            + "<font color = #ffffff><b>" + data.getTitle() + "</b></font>");
                }
                data.setContentSpanned(contentSpanned);
            }

            holder.titleText.setText(contentSpanned);
        }

        // The unread tag is hidden in every case here; only its background color follows the
        // theme.
        accentView = holder.divider;
        accentView.setVisibility(View.GONE);
        accentView.setBackgroundColor(ThemeUtil.getBackgroundColor((Context) activity));

        // The avatar holder field holds the point image. Grouped blog items hide it and the
        // forum-name line. Otherwise the line shows the forum name for groups, sub and blog items,
        // and the subforum name for single items of other types.
        if ("blog".equals(notificationType) && data.getGroup() > 1) {
            holder.avatar.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
            if (data.getGroup() > 1 || "sub".equals(notificationType) || "blog".equals(notificationType)) {
                holder.timeText.setText(data.getForumName());
            } else {
                holder.timeText.setText(data.getSubForumName());
            }
        }

        ImageView forumIcon = holder.typeIcon;
        // The themed default resource is passed to ImageLoader together with the URL. The click
        // listener is attached only when a forum exists.
        int defaultIconRes = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
        ImageLoader.displayImage(data.getForumIconUrl(), forumIcon, defaultIconRes);
        if (data.getTapatalkForum() != null) {
            forumIcon.setOnClickListener(new ForumIconClickListener(this, data));
        }

        TextView timeView = holder.subtitleText;
        bindTime(timeView, data.getTime());
        setNewItemBackground(convertView, data.isNewItem());

        // The name now refers to the member avatar row, which newtopic and blog rows hide
        // entirely.
        accentView = holder.container;
        String memberIconUrl;
        ImageView memberIcon;

        if ("newtopic".equals(notificationType) || "blog".equals(notificationType)) {
            accentView.setVisibility(View.GONE);
        } else {
            accentView.setVisibility(View.VISIBLE);
            // All five avatar slots and the count are hidden first and then shown again by user
            // count, so a recycled row never shows avatars left from a larger list.
            holder.statusIcon.setVisibility(View.GONE);
            holder.replyIcon.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);
            holder.starIcon.setVisibility(View.GONE);
            holder.pinIcon.setVisibility(View.GONE);
            holder.arrowIcon.setVisibility(View.GONE);
            holder.footerText.setVisibility(View.GONE);
            // Slot k shows user k's avatar when the list has more than k users, e.g. three users
            // fill statusIcon, replyIcon and lockIcon and leave starIcon and pinIcon hidden.
            if (data.getUserList() != null && data.getUserList().size() != 0) {
                if (data.getUserList().size() > 0) {
                    memberIcon = holder.statusIcon;
                    memberIcon.setVisibility(View.VISIBLE);
                    memberIconUrl = data.getUserList().get(0).getUserAvatarUrl();
                    defaultIconRes = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark;
                    ImageLoader.displayImage(memberIconUrl, memberIcon, defaultIconRes);
                }

                if (data.getUserList().size() > 1) {
                    memberIcon = holder.replyIcon;
                    memberIcon.setVisibility(View.VISIBLE);
                    memberIconUrl = data.getUserList().get(1).getUserAvatarUrl();
                    defaultIconRes = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark;
                    ImageLoader.displayImage(memberIconUrl, memberIcon, defaultIconRes);
                }

                if (data.getUserList().size() > 2) {
                    memberIcon = holder.lockIcon;
                    memberIcon.setVisibility(View.VISIBLE);
                    memberIconUrl = data.getUserList().get(2).getUserAvatarUrl();
                    defaultIconRes = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark;
                    ImageLoader.displayImage(memberIconUrl, memberIcon, defaultIconRes);
                }

                if (data.getUserList().size() > 3) {
                    memberIcon = holder.starIcon;
                    memberIcon.setVisibility(View.VISIBLE);
                    memberIconUrl = data.getUserList().get(3).getUserAvatarUrl();
                    defaultIconRes = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark;
                    ImageLoader.displayImage(memberIconUrl, memberIcon, defaultIconRes);
                }

                if (data.getUserList().size() > 4) {
                    memberIcon = holder.pinIcon;
                    memberIcon.setVisibility(View.VISIBLE);
                    memberIconUrl = data.getUserList().get(4).getUserAvatarUrl();
                    defaultIconRes = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar
                            : R.drawable.default_avatar_dark;
                    ImageLoader.displayImage(memberIconUrl, memberIcon, defaultIconRes);
                }

                // more than five authors: show the count of the remaining ones, capped at +99
                if ((data.getUserList().size() > 4) && (data.getAuthorCount() > 5)) {
                    // The count also needs at least five listed users, so it only appears after a
                    // full row of avatars.
                    memberIcon = holder.arrowIcon;
                    memberIcon.setVisibility(View.VISIBLE);
                    holder.footerText.setVisibility(View.VISIBLE);
                    int bgResId = ThemeUtil.getThemeDrawableId("usericonbg", activity);
                    memberIcon.setImageResource(bgResId);
                    // authorCount can exceed the list size, e.g. authorCount 12 gives "+7", and
                    // 120 gives 115, which is shown as "+99".
                    int diff = data.getAuthorCount() - 5;
                    if (diff > 99) {
                        holder.footerText.setText("+99");
                    } else {
                        holder.footerText.setText("+" + diff);
                    }
                }
            }
        }

        // Topic rows are bound last, into the footer layout that was emptied above.
        bindDisplayItems(holder, data);

        return convertView;
    }

    /**
     * Adds one clickable row per display item, at most five, and only when there are two or more
     * items, since a single item is shown in the title instead. Each list entry is cast to
     * SubforumDisplayItemBean and gets its own listener.
     */
    private void bindDisplayItems(NotificationDetailViewHolder holder, NotificationData data) {
        if ((data.getDisplayItemList() != null) && (data.getDisplayItemList().size() > 1)) {
            int i = 0;
            while ((i < data.getDisplayItemList().size()) && (i < 5)) {
                SubforumDisplayItemBean bean = (SubforumDisplayItemBean) data.getDisplayItemList().get(i);
                // The footer is passed as the parent without attaching, so the row's layout params
                // come from it before addView.
                View itemView = LayoutInflater.from(activity).inflate(R.layout.notification_subscription_displayitem_layout, holder.footerLayout, false);
                TextView titleText = (TextView) itemView.findViewById(R.id.displayitem_title);
                titleText.setText(bean.getTopicTitle());
                itemView.setOnClickListener(new SubforumItemClickListener(this, data, bean));
                holder.footerLayout.addView(itemView);
                i = i + 1;
            }
        }
    }

    /**
     * Builds the orange author-name HTML for titles of the other subscription types. One user
     * gives a single name, two give "A and B", and three give "A, B" as one bold run followed by
     * "and C". Four or more give "A, B" followed by the others text. A null or empty list gives an
     * empty string.
     */
    private String buildUserNamesHtml(NotificationData data) {
        if ((data.getUserList() == null) || (data.getUserList().size() == 0)) {
            return "";
        }
        int size = data.getUserList().size();
        String result = null;

        String and = null;
        String andothers = null;

        if (com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity)) {
            and = "<font color = #757575> " + activity.getString(R.string.and) + " </font>";
            andothers = "<font color = #757575>" + activity.getString(R.string.notificationsub_andothers) + "</font>";
        } else {
            and = "<font color = #868686> " + activity.getString(R.string.and) + " </font>";
            andothers = "<font color = #868686>" + activity.getString(R.string.notificationsub_andothers) + "</font>";
        }

        if (size == 1) {
            result = wrapUserName(data.getUserList().get(0).getUsername());
        } else if (size == 2) {
            result = wrapUserName(data.getUserList().get(0).getUsername()) + and + wrapUserName(data.getUserList().get(1).getUsername());
        } else if (size == 3) {
            StringBuilder sb = new StringBuilder(data.getUserList().get(0).getUsername());
            sb.append(", ").append(data.getUserList().get(1).getUsername());
            result = wrapUserName(sb.toString()) + and + wrapUserName(data.getUserList().get(2).getUsername());
        } else {
            StringBuilder sb = new StringBuilder(data.getUserList().get(0).getUsername());
            sb.append(", ").append(data.getUserList().get(1).getUsername());
            result = wrapUserName(sb.toString()) + andothers;
        }
        return result;
    }

    /**
     * Shared bold orange font markup for each author-name run in subscription titles.
     */
    private static String wrapUserName(String name) {
        return "<font color = #f1642c><b>" + name + "</b></font>";
    }

    /**
     * Binds post status rows: user actions such as quote, like, thank, tag and follow, plus the
     * edit_profile and activation notices. The forum line and point icon appear only when there is
     * a forum name, and the photo only when there is a non-empty image URL.
     */
    public final View getPostStatusView(View convertView, NotificationData data, int position) {
        NotificationSimpleViewHolder holder;
        Spanned contentSpanned;

        if ((convertView == null) || (convertView.getTag() == null) || !(convertView.getTag() instanceof NotificationSimpleViewHolder)) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.notification_poststatus_layout, null);
            holder = new NotificationSimpleViewHolder(this);

            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.notificationpoststatus_usericon);
            holder.titleText = (TextView) convertView.findViewById(R.id.notificationpoststatus_content);
            holder.contentText = (TextView) convertView.findViewById(R.id.notificationpoststatus_time);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.notificationpoststatus_point);
            holder.timeText = (TextView) convertView.findViewById(R.id.notificationpoststatus_forumname);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.notificationpoststatus_photo);
            holder.leftIcon.setImageResource(ThemeUtil.getThemeDrawableId("topic_point", activity));

            convertView.setTag(holder);
        } else {
            holder = (NotificationSimpleViewHolder) convertView.getTag();
        }

        if (!StringUtil.isEmpty(data.getForumName())) {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.leftIcon.setVisibility(View.VISIBLE);
            holder.timeText.setText(data.getForumName());
        } else {
            holder.timeText.setVisibility(View.GONE);
            holder.leftIcon.setVisibility(View.GONE);
        }

        TextView contentText = holder.contentText;
        bindTime(contentText, data.getTime());

        ImageView photoView = holder.rightIcon;
        String photoUrl = data.getNotificationImageUrl();
        // A null URL and an empty URL both hide the photo.
        if ((photoUrl != null) && !"".equals(photoUrl)) {
            photoView.setVisibility(View.VISIBLE);
            int defaultIconRes = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
            ImageLoader.displayImage(photoUrl, photoView, defaultIconRes);
        } else {
            photoView.setVisibility(View.GONE);
        }

        RoundedImageView avatarView = holder.avatar;
        TextView titleText = holder.titleText;

        // These two types show fixed icons and do not call bindAvatar, so no avatar click listener
        // is set for them here.
        if ("edit_profile".equals(data.getNotificationType())) {
            avatarView.setImageResource(R.drawable.editprofilepushicon);
            titleText.setText(activity.getString(R.string.notification_editprofile));
        } else if ("activation".equals(data.getNotificationType())) {
            avatarView.setImageResource(R.drawable.emailactivation_icon);
            titleText.setText(data.getMsg());
        } else {
            bindAvatar(avatarView, data, position);
            // The trailing space separates the name from the action text; with no users the line
            // starts directly with the action text.
            String userName = "";
            if (data.getUserList().size() > 0) {
                userName = data.getUserList().get(0).getUsername() + " ";
            }
            contentSpanned = data.getContentSpanned();
            if (contentSpanned == null) {
                if (com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity)) {
					contentSpanned = Html.fromHtml("<font color = #f1642c><b>" + userName + "</b></font>"
							+ "<font color = #757575>" + getActionText(data)
                            + "</font><font color = #000000><b>" + data.getTitle() + "</b></font>");
				} else {
					contentSpanned = Html.fromHtml("<font color = #f1642c><b>" + userName + "</b></font>"
							+ "<font color = #868686>" + getActionText(data)
                            + "</font><font color = #ffffff><b>" + data.getTitle() + "</b></font>");
				}
				data.setContentSpanned(contentSpanned);
			}
			// Reads the span back from the item, where it is the same as contentSpanned after the
			// block above.
			titleText.setText(data.getContentSpanned());
		}

        setNewItemBackground(convertView, data.isNewItem());
        return convertView;
    }

    /**
     * Fills the message row's name line. Chat items show the last author's name in orange medium
     * type. Other items join up to three collected names as "A", "A" and-string "B", or "A, B"
     * and-string "C", then place a UserNameClickableSpan over each real name. An empty name list
     * leaves the text unchanged.
     */
    private void bindUserNames(TextView usernameText, ArrayList<String> userNames, NotificationData data) {
        if ("ttchat".equals(data.getNotificationType())) {
            usernameText.setText(data.getLastAuthorName());
            FontHelper.applyMediumTypeface(activity);
            usernameText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            usernameText.setTextColor(activity.getResources().getColor(R.color.orange_f1));
        } else if ((userNames != null) && (userNames.size() != 0)) {
            // The link movement method lets the text view pass taps to the clickable spans.
            usernameText.setMovementMethod(LinkMovementMethod.getInstance());
            String names = null;
            if ((userNames != null) && (userNames.size() != 0)) {
                int count = userNames.size();
                Activity act = this.activity;
                if (count == 1) {
                    names = userNames.get(0);
                } else if (count == 2) {
                    names = userNames.get(0) + act.getString(R.string.notificationmsg_and) + userNames.get(1);
                } else {
                    names = userNames.get(0) + ", " + userNames.get(1) + act.getString(R.string.notificationmsg_and) + userNames.get(2);
                }
            } else {
                names = "";
            }

            if (!StringUtil.isEmpty(names)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(names);
                int i = 0;
                // with more than three authors the third entry is the "others" text and gets no span
                while ((i < userNames.size()) && ((data.getAuthorCount() <= 3) || (i != 2))) {
                    String userName = userNames.get(i);
                    // Each span covers the first occurrence of the name in the joined text, found
                    // by indexOf.
                    int start = names.indexOf(userName);
                    builder.setSpan(new UserNameClickableSpan(this), start, start + userName.length(), 0);
                    i = i + 1;
                }

                usernameText.setText(builder);
            }
        }
    }

    /**
     * Returns at most three display names: the first two distinct usernames, then the third name
     * when there are exactly three users, or an others string formatted with authorCount minus 2
     * when there are more than three. E.g. five users with authorCount 8 give two names plus
     * others(6).
     */
    private ArrayList<String> collectUserNames(ArrayList<UserInfo> userList, int authorCount) {
        ArrayList<String> collectUsers = new ArrayList<>();
        if ((userList == null) || (userList.size() == 0)) {
            return collectUsers;
        }

        int i = 0;
        while (i < userList.size()) {
            // A duplicate among the first two names is dropped, e.g. users [Ann, Ann, Bob] give
            // [Ann, Bob]. The third user is added without a duplicate check, and the loop then
            // ends by break.
            if (i < 2) {
                if (!collectUsers.contains(userList.get(i).getUsername())) {
                    collectUsers.add(userList.get(i).getUsername());
                }
                i = i + 1;
            } else {
                if (userList.size() == 3) {
                    collectUsers.add(userList.get(i).getUsername());
                } else if (userList.size() > 3) {
                    collectUsers.add(String.format(activity.getString(R.string.notificationmsg_others), authorCount - 2));
                }
                break;
            }
        }

        return collectUsers;
    }

    /**
     * Shows the avatar and sets its tap listener. Chat items choose by thread type: invitegroup
     * uses a theme group drawable, while 1to1 and a missing thread load the chat icon URL with an
     * avatar fallback, and group loads it with a group fallback. Other items show a group icon for
     * several users, otherwise the first user's avatar, or an empty URL when there are no users.
     */
    private void bindAvatar(final RoundedImageView avatar, final NotificationData data, final int position) {
        boolean isTTChat = false;
        String url = null;
        int defaultAvatar;

        if ("ttchat".equals(data.getNotificationType())) {
            url = data.getTtChaticonUrl();
            if (data.getbThread() != null) {
                if ("invitegroup".equals(data.getbThread().getType())) {
                    avatar.setImageResource(ThemeUtil.getThemeDrawableId("convchatgroupicon", activity));
                } else if ("1to1".equals(data.getbThread().getType())) {
                    defaultAvatar = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark;
                    ImageLoader.displayImage(url, avatar, defaultAvatar);
                } else if ("group".equals(data.getbThread().getType())) {
                    defaultAvatar = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.convchatgroupicon : R.drawable.convchatgroupicon_dark;
                    ImageLoader.displayImage(url, avatar, defaultAvatar);
                    isTTChat = true;
                }
            } else {
                defaultAvatar = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar_trans : R.drawable.default_avatar_dark;
                ImageLoader.displayImage(url, avatar, defaultAvatar);
            }

            avatar.setOnClickListener(new ChatIconClickListener(this, data));

            // Only the group thread type sets isTTChat, so it is the only chat case drawn square
            // with no corner radius; all other cases are oval.
            if (isTTChat) {
                avatar.setOval(false);
                avatar.setCornerRadius(0.0F);
            } else {
                avatar.setOval(true);
                avatar.setCornerRadius(R.dimen.dimen_48);
            }
        } else {
            avatar.setOval(true);
            avatar.setCornerRadius(R.dimen.dimen_48);
            if (data.getUserList().size() > 1) {
                int groupIconId = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.convchatgroupicon : R.drawable.convchatgroupicon_dark;
                avatar.setImageResource(groupIconId);
            } else {
                String avatarUrl = data.getUserList().size() > 0 ? data.getUserList().get(0).getUserAvatarUrl() : "";
                defaultAvatar = com.syledor.tapatalkpro.settings.ThemeSettings.isLightTheme(activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark;
                ImageLoader.displayImage(avatarUrl, avatar, defaultAvatar);
            }

            avatar.setOnClickListener(new AvatarClickListener(this, data, position));
        }
    }

    /**
     * Picks the 24- or 12-hour formatter from the app setting on each bind, so a changed setting
     * shows on the next redraw.
     */
    private void bindTime(TextView contentText, int mills) {
        if (com.syledor.tapatalkpro.settings.SettingsHelper.is24HourFormat(activity)) {
            contentText.setText(StringUtil.formatTime24Hour(activity, mills));
        } else {
            contentText.setText(StringUtil.formatTime12Hour(activity, mills));
        }
    }

    /**
     * Maps a notification type to its action phrase for the post status line. An unknown type
     * yields a single space, and type must not be null because equals is called on it.
     */
    private String getActionText(NotificationData data) {
        String type = data.getNotificationType();
        String action = " ";
        if (type.equals("quote")) {
            action = activity.getResources().getString(R.string.notificationme_quotedyoupost);
        } else if (type.equals("like")) {
            action = activity.getResources().getString(R.string.notificationme_likeyourpost);
        } else if (type.equals("thank")) {
            action = activity.getResources().getString(R.string.notificationme_thankedyourpost);
        } else if (type.equals("tag")) {
            action = activity.getResources().getString(R.string.notificationme_mentionedyou);
        } else if (type.equals("sub")) {
            action = activity.getResources().getString(R.string.ics_feed_notification_subscribe);
        } else if (type.equals("newtopic")) {
            action = activity.getResources().getString(R.string.ics_feed_notification_new_thread);
        } else if (type.equals("pm")) {
            action = activity.getResources().getString(R.string.ics_feed_notification_pm);
        } else if (type.equals("conv")) {
            action = activity.getResources().getString(R.string.ics_feed_notification_conversation);
        } else if (type.equals("edit_profile")) {
            action = activity.getResources().getString(R.string.ics_feed_notifiaction_edit_profile);
        } else if (type.equals("follow")) {
            action = activity.getResources().getString(R.string.ics_feed_notifiaction_follow);
        }
        return action;
    }

    /**
     * New items get a themed highlight chosen by StringUtil from two color resources, and other
     * items get the default list drawable. It is called on every bind so recycled rows lose a
     * stale highlight.
     */
    private void setNewItemBackground(View view, boolean isNewItem) {
        if (isNewItem) {
            int bgResId = StringUtil.getThemeBackgroundResId(activity, R.color.background_orange_fd, R.color.background_black_22262a);
            view.setBackgroundResource(bgResId);
        } else {
            view.setBackgroundDrawable(StringUtil.getBackgroundDrawable(activity));
        }
    }
}
