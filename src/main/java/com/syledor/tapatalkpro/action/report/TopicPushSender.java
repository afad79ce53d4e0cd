/*
 * Reports a topic to the server by filling the post URL with the forum id, topic id, user id,
 * encoded user name and title, unless logging is disabled.
 */
package com.syledor.tapatalkpro.action.report;

import android.content.Context;

import com.syledor.tapatalkpro.action.SimpleAjaxAction2;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;

/**
 * Topic 信息的发送
 */
public final class TopicPushSender {

    private Context context;

    public TopicPushSender(Context context){

        this.context = context;

    }

    public final void sendTopicPush(ForumStatus forumStatus, Topic topic, String randomId) {
        // A null forum status or a null topic sends nothing.
        if (forumStatus != null) {
            if (topic == null) {
                return;
            }
            // The push is not private. The user id fills the pid slot, and the name is encoded but
            // the title is passed as is. The source ids and post type are empty.
            this.sendPush(false, forumStatus.getForumId(), topic.getId(),
                    forumStatus.tapatalkForum.getUserId(), StringUtil.encode(forumStatus.tapatalkForum.getUserNameOrDisplayName()), topic.getTitle(), "", "", "", randomId);
        }
    }

    public final void sendPush(boolean isPrivate, String fid, String tid, String pid, String userName, String title, String srctid, String srcpid, String postType, String randomId) {
        // Nothing is sent when logging is disabled.
        if (!StringUtil.isLogDisabled(this.context)) {
            String url = TapatalkApiUrls.getPostUrl(context, isPrivate, fid, tid, pid, userName, title, srctid, srcpid, postType, randomId);
            SimpleAjaxAction2.execute(this.context, url);
        }
    }


}
