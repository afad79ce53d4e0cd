/*
 * Turns a notification row into an action. markRead always runs first. The row's type then chooses
 * the target: a chat room, the account's profile tab, a user profile, a thread, a blog entry or
 * the forum. Nothing is opened for "activation". Rows other than chat, edit-profile, activation
 * and follow need the row's TapatalkForum; without it, a dialog says the forum is unavailable. The
 * adapter is optional and is set afterwards by setAdapter. Only it gets notified when rows are
 * marked read or a chat room is deleted.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.braunster.chatsdk.dao.BThreadBean;
import com.syledor.tapatalkpro.action.NotificationAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * What the rows of the notification lists do: a tap marks the row read and opens what it names
 * (a thread at the post, a new topic, a blog entry, the forum, a profile, the account profile, a
 * chat room); a long press offers the row's actions.
 */
public class NotificationHandler {
    private final Activity activity;
    /**
     * May stay null. Every use checks for it, so the handler works without redrawing any list.
     */
    private NotificationAdapter adapter;

    public NotificationHandler(Activity activity) {
        this.activity = activity;
    }

    public void setAdapter(NotificationAdapter adapter) {
        this.adapter = adapter;
    }

    /** Marks the row read (the directory through its feed detail) and opens what it names. */
    public void onNotificationClick(NotificationData data) {
        // Runs for every type, including "activation", which does nothing else.
        markRead(data);
        String type = data.getNotificationType();
        if ("ttchat".equals(type)) {
            openChatRoom(data);
            return;
        }
        if ("edit_profile".equals(type)) {
            Intent intent = new Intent(activity, AccountEntryActivity.class);
            intent.putExtra(AccountEntryActivity.EXTRA_TAB, AccountEntryActivity.TAB_PROFILE);
            activity.startActivity(intent);
            return;
        }
        if ("activation".equals(type)) {
            return;
        }
        if ("follow".equals(type)) {
            // An empty user list opens nothing. The first user's positive auid opens the account
            // profile; without one, the forum profile is opened, if the row has a forum.
            if (data.getUserList().size() > 0) {
                UserInfo user = data.getUserList().get(0);
                if (user.getUserAuid() > 0) {
                    ProfileOpener.openProfile(activity, String.valueOf(user.getUserAuid()), "data_from_notification_metab");
                } else if (data.getTapatalkForum() != null) {
                    ProfileOpener.openProfile(activity, user, null, data.getTapatalkForum(), data.getForumId(), true);
                }
            }
            return;
        }
        // Checked only after the types that need no forum, so those still open without one.
        if (data.getTapatalkForum() == null) {
            showUnavailableDialog(data);
            return;
        }
        // A "newtopic" or "blog" row opens its item only when it has exactly one display item.
        // With 0 or 2 items, the next branch rules out both types, so the forum itself opens.
        if (("newtopic".equals(type) || "blog".equals(type)) && data.getDisplayItemList().size() == 1) {
            SubforumDisplayItemBean item = data.getDisplayItemList().get(0);
            if ("newtopic".equals(type)) {
                openThread(data, "topic_id", item.getTopicId(), item.getTopicTitle());
            } else {
                BlogListItem blog = new BlogListItem();
                blog.setTapatalkForumId(data.getForumId());
                blog.setBlogId(item.getTopicId());
                blog.setBlogTitle(item.getTopicTitle());
                blog.openBlog(activity);
            }
        } else if (!StringUtil.isEmpty(data.getPostId()) && !"newtopic".equals(type) && !"blog".equals(type)) {
            openThread(data, "post_id", data.getPostId(), data.getTitle());
        } else {
            data.getTapatalkForum().openTapatalkForum(activity);
        }
    }

    /** Opens the thread of the row's forum: by "topic_id", or by "post_id" at that post. */
    private void openThread(NotificationData data, String key, String id, String title) {
        Intent intent = new Intent(activity, ThreadActivity.class);
        intent.putExtra("forum", data.getTapatalkForum());
        intent.putExtra("forumId", data.getForumId());
        intent.putExtra("fid", data.getForumId());
        intent.putExtra(key, id);
        intent.putExtra("topic_title", title);
        // True only when opened by post id, never for a new topic opened by topic id.
        intent.putExtra("getPost", "post_id".equals(key));
        intent.putExtra("need_get_config", true);
        activity.startActivity(intent);
    }

    /** An unread row is marked read on the directory and shown read. */
    private void markRead(NotificationData data) {
        // Worked out before the flags are cleared below, so it reflects the row as it was.
        boolean changed = data.isNewItem() || data.isUnread();
        // The directory is told only about rows marked unread that have an id. A row that is only
        // new is changed locally.
        if (data.isUnread() && !StringUtil.isEmpty(data.getId())) {
            new NotificationAction(activity).markAsRead(data.getId());
        }
        data.setUnread(false);
        data.setShowBadgeNumber(false);
        data.setIsNewItem(false);
        // No redraw when the row was already read and not new.
        if (changed && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Tells the user that the row's forum is not in the account's forums, so it can't open. */
    public void showUnavailableDialog(NotificationData data) {
        new AlertDialog.Builder(activity).setTitle(data.getForumName())
                .setMessage(R.string.notificationtab_unavailable)
                .setPositiveButton(android.R.string.ok, null).create().show();
    }

    /** Opens the chat room of a chat row. */
    public void openChatRoom(NotificationData data) {
        markRead(data);
        if (data.getbThread() != null) {
            ChatManager.openChatRoom(BThreadBean.creatFromThread(data.getbThread()), activity, null);
        }
    }

    /** The long-press menu of a chat row: open the room, or delete it and its row. */
    public Dialog createChatRoomMenuDialog(final NotificationData data) {
        // Item 0 opens the room; any other index deletes it.
        String[] items = {activity.getString(R.string.notification_settings_view), activity.getString(R.string.delete)};
        return new AlertDialog.Builder(activity).setTitle(data.getLastAuthorName())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openChatRoom(data);
                        } else {
                            ChatManager.getInstance(activity).deleteRoom(BThreadBean.creatFromThread(data.getbThread()), true);
                            if (adapter != null) {
                                // The row is dropped from the shown list at once, without waiting
                                // for the list to be reloaded.
                                adapter.notifications.remove(data);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).create();
    }

    /**
     * The long-press menu of another row: open it, or mark it read. A message row is titled by its
     * last author, any other by its forum.
     */
    public Dialog createActionDialog(final NotificationData data, boolean isMessageType) {
        String[] items = {activity.getString(R.string.notification_settings_view), activity.getString(R.string.mark_as_read)};
        return new AlertDialog.Builder(activity).setTitle(isMessageType ? data.getLastAuthorName() : data.getForumName())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Goes through the full tap path, so the row is also marked read.
                            onNotificationClick(data);
                        } else {
                            markRead(data);
                        }
                    }
                }).create();
    }
}
