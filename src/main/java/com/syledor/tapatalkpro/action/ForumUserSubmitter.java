/*
 * Reports a forum account's user to two endpoints in turn: the logout URL, with a
 * ForumUserInfoListener for its reply, then the profile URL, with no listener.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;

public final class ForumUserSubmitter {
    Context context;

    public ForumUserSubmitter(Context c) {
        context = c;
    }

    public final void sendForumUserInfo(TapatalkForum tapatalkForum, boolean manual, final PageRequest request) {
        int fid = tapatalkForum.getId();
        // An empty user id is sent as 0; a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        int uid = StringUtil.isEmpty(tapatalkForum.getUserId()) ? 0 : Integer.valueOf(tapatalkForum.getUserId());
        String userName = tapatalkForum.getUserNameOrDisplayName();
        // With a null context neither request is made.
        if (context != null) {
            final String logoutUrl = TapatalkApiUrls.getLogoutUrl(context, fid, uid, userName, manual);
            SimpleAjaxAction2.execute(context, logoutUrl, new ForumUserInfoListener(this, fid, null));
            String url = TapatalkApiUrls.getProfileUrl(context, String.valueOf(fid), String.valueOf(uid), userName);
            SimpleAjaxAction2.execute(context, url, null);
        }
    }
}
