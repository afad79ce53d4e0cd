/*
 * Sends the forum id, the user id and, when logged in, the encoded user name to the server through
 * the share URL, unless logging is disabled.
 */
package com.syledor.tapatalkpro.action.report;

import android.content.Context;

import com.syledor.tapatalkpro.action.SimpleAjaxAction2;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;

/**
 * 向服务器发送当前论坛的用户信息
 */
public final class UserPushSender {

    private Context context;


    public UserPushSender(Context context){

        this.context = context;

    }

    public final void sendUserPush(ForumStatus forumStatus) {
        if (forumStatus != null) {
            String fid = forumStatus.getForumId();
            String pid = forumStatus.tapatalkForum.getUserId();
            String userName = "";
            // When not logged in, the name stays empty and the request still goes out without it.
            if (forumStatus.isLogin()) {
                userName = forumStatus.tapatalkForum.getUserNameOrDisplayName();
            }
            if (!StringUtil.isLogDisabled(context)) {
                // Only a non-empty name is encoded.
                if (!StringUtil.isEmpty(userName)) {
                    userName = StringUtil.encode(userName);
                }
                String url = TapatalkApiUrls.getShareUrl(context, fid, pid, userName);
                SimpleAjaxAction2.execute(context, url);
            }
        }
    }


}
