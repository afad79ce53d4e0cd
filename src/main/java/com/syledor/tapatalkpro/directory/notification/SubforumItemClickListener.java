/*
 * Handles a tap on one topic row listed under a grouped subscription notification. It first clears
 * the item's new flag and asks the adapter to redraw so the highlight goes away. A newtopic item
 * then opens ThreadActivity for that topic, and any other type opens the entry as a blog.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;

final class SubforumItemClickListener implements View.OnClickListener {

    final NotificationViewBuilder owner;
    final NotificationData data;
    final SubforumDisplayItemBean bean;

    SubforumItemClickListener(NotificationViewBuilder owner, NotificationData data, SubforumDisplayItemBean bean) {
        this.owner = owner;
        this.data = data;
        this.bean = bean;
    }

    @Override
    public final void onClick(View view) {
        if (data.isNewItem()) {
            data.setIsNewItem(false);
            // The adapter is only present after setAdapter; without it the flag is still cleared
            // but the list is not redrawn.
            if (owner.adapter != null) {
                owner.adapter.notifyDataSetChanged();
            }
        }

        if ("newtopic".equals(data.getNotificationType())) {
            Intent intent = new Intent();
            intent.putExtra("fid", data.getForumId());
            intent.putExtra("topic_id", bean.getTopicId());
            intent.putExtra("forum", data.getTapatalkForum());
            intent.putExtra("topic_title", bean.getTopicTitle());
            intent.putExtra("forumId", data.getForumId());
            // These two flags, along with the forum and topic extras, are passed to ThreadActivity
            // to load the topic.
            intent.putExtra("need_get_config", true);
            intent.putExtra("getPost", true);
            intent.setClass(owner.activity, ThreadActivity.class);
            owner.activity.startActivity(intent);

        } else {
            // The display item's topic id and title serve as the blog id and title, with the first
            // user's avatar when there is any user.
            BlogListItem blogItem = new BlogListItem();
            blogItem.setTapatalkForumId(data.getForumId());
            blogItem.setBlogId(bean.getTopicId());
            blogItem.setBlogTitle(bean.getTopicTitle());
            if ((data.getUserList() != null) && data.getUserList().size() > 0) {
                blogItem.setAvatar(data.getUserList().get(0).getUserAvatarUrl());
            }
            blogItem.openBlog(owner.activity);
        }
    }
}
