/*
 * Positive-button handler for the mute dialog that FollowingFragment builds from a push
 * notification. It keeps the notification's type and ids, and on click turns off the matching
 * subscription: a sub-forum, a guest forum's notification settings, a topic, the daily recommended
 * topics, or a blog. The dialog is cancelled afterwards whichever branch ran.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.action.ForumSubscribeAction;
import com.syledor.tapatalkpro.action.NotificationSettingsLoader;
import com.syledor.tapatalkpro.action.TopicSubscribeAction;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.NotificationSettings;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.settings.PushSettingHelper;
import com.syledor.tapatalkpro.util.StringUtil;

final class NotificationActionListener implements DialogInterface.OnClickListener {
    final FollowingFragment outer;
    final String action;
    final TapatalkForum forum;
    final String subForumId;
    final String topicId;
    final String forumId;

    NotificationActionListener(FollowingFragment function, String action, TapatalkForum forum,
            String subForumId, String topicId, String forumId) {
        outer = function;
        this.action = action;
        this.forum = forum;
        this.subForumId = subForumId;
        this.topicId = topicId;
        this.forumId = forumId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action.equals("newtopic")) {
            // A sub-forum without an id cannot be unsubscribed, so the error dialog is shown
            // instead. Otherwise unsubscribeSubForum runs before loginAndUnsubscribe, and
            // RefreshCallback reloads the list when that call completes.
            if (StringUtil.isEmpty(subForumId)) {
                outer.showUnsubscribeError();
            } else {
                Forum subForum = new Forum();
                subForum.setId(subForumId);
                ForumSubscribeAction action = new ForumSubscribeAction(outer.activity);
                action.unsubscribeSubForum(forum, subForum);
                action.loginAndUnsubscribe(forum, subForum, new RefreshCallback(outer));
            }
        } else if (action.equals("guest_newtopic")) {
            NotificationSettingsLoader loader = new NotificationSettingsLoader(
                    outer.activity);
            // Saves a new settings object with status 0 for the notified forum.
            NotificationSettings settings = new NotificationSettings();
            settings.setStatus(0);
            loader.saveSettings(
                    forum.getId(),
                    "0",
                    settings);
        } else if (action.equals("sub")) {
            Topic topic = new Topic();
            topic.setId(topicId);
            TopicSubscribeAction action = new TopicSubscribeAction(outer.activity);
            // A "sub" notification's mute unsubscribes the notified topic.
            action.loginAndUnsubscribeTopic(forum, topic);
        } else if (action.equals("top_topic")) {
            NotificationSettingsLoader settingsLoader = new NotificationSettingsLoader(
                    outer.activity);
            // Turns recommended topics off in three places: through the settings loader call, in
            // the remote-cache preferences (written synchronously with commit), and in the default
            // shared preferences (written asynchronously with apply).
            settingsLoader
                    .openForumUrl(
                            "NotificationRecommendedTopic",
                            0);
            SharedPreferences.Editor editor = outer.activity.getSharedPreferences(
                    "pushsetting_remote_cache", 0).edit();
            editor.putBoolean("pushsetting_recommend_topic",
                    false);
            editor.commit();
            PreferenceManager
                    .getDefaultSharedPreferences(outer.activity)
                    .edit()
                    .putBoolean("pushsetting_recommend_topic",
                            false).apply();

        } else if (action.equals("blog")) {
            // The blog unsubscribe needs the stored forum's user id and site type, so the forum is
            // looked up again by the id string from the notification.
            TapatalkForum fm = ForumManager.getForumById(outer.activity, forumId);
            String forumUsername = fm.getUserId();
            // Within this branch, this local int holds the site type and hides the field of the
            // same name.
            int forumId = fm.getSiteType();
            PushSettingHelper.unsubscribeBlog(outer.activity, fm.getId(), forumUsername, forumId);
        }
        // Reached for every type, including types that match no branch.
        dialog.cancel();
    }
}
