/*
 * Handles a tap on a notification's avatar. An item with no forum that is not a follow
 * notification only gets the unavailable dialog from NotificationHandler. Otherwise an item with
 * several users opens ForumUserListActivity with the title, forum and user list as extras, and a
 * single user opens that user's profile through ProfileOpener.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.forumuserlist.ForumUserListActivity;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;

final class AvatarClickListener implements View.OnClickListener {

    final NotificationViewBuilder owner;
    final NotificationData data;
    final int position;

    AvatarClickListener(NotificationViewBuilder owner, NotificationData data, int position) {
        this.owner = owner;
        this.data = data;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        NotificationHandler handler = new NotificationHandler(owner.activity);

        // A follow notification can lack a forum and still open profiles, while any other type
        // without a forum cannot be acted on.
        if ((data.getTapatalkForum() == null) && !"follow".equals(data.getNotificationType())) {
            handler.showUnavailableDialog(data);
        } else {
            if (data.getUserList().size() > 1) {
                Activity activity = owner.activity;
                Intent intent = new Intent();
                intent.putExtra("title", data.getTitle());
                intent.putExtra("tapatalkforum", data.getTapatalkForum());
                intent.putExtra("userlist", data.getUserList());
                intent.setClass(activity, ForumUserListActivity.class);
                activity.startActivity(intent);
            } else {
                UserInfo user = data.getUserList().get(0);
                // A positive account id opens the profile by that id. Otherwise the profile opens
                // from the user object together with the item's forum and forum id.
                if (user.getUserAuid() > 0) {
                    ProfileOpener.openProfile(owner.activity, String.valueOf(user.getUserAuid()), "data_from_notification_metab");
                } else {
                    ProfileOpener.openProfile(owner.activity, user, null,
                            data.getTapatalkForum(), data.getForumId(), true);
                }
            }
        }
    }
}
