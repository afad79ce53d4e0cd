/*
 * Reports a new forum session to the server at most once per half hour per forum, unless a forced
 * start has run on this instance. startSession checks and updates a per-forum timestamp in
 * preferences. When no user id is known, it may first fetch the user, at most every seven days. It
 * then calls sendSessionLog, which sends the member URL, or uploads the push token instead when
 * logging is disabled.
 */
package com.syledor.tapatalkpro.action.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.action.ForumUserAction;
import com.syledor.tapatalkpro.action.ForumUserCallback;
import com.syledor.tapatalkpro.action.PushRegistration;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

/**
 * 启动一个session, 向服务器上报新session
 */
public final class SessionLogger {
    public ForumStatus forumStatus;
    public Context context;
    //强制启动时被设为true, 此时不再检查半小时的间隔
    private boolean sessionLogged = false;

    public SessionLogger(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /**
     * Passes false as the third flag, so the reported login status still follows the real login
     * state. The last two parameters are not used.
     */
    public final void startSessionForced(boolean getPushStatus, boolean getNewSubscribe, boolean isPrivate, boolean isVisibleForForum) {
        sessionLogged = true;
        startSession(getPushStatus, getNewSubscribe, false);

    }

    /**
     * 启动一个session, 未强制启动时, 距离上次启动不足半小时则直接返回
     * 第三个boolean参数为true时, 上报的登录状态固定为"0"
     */
    public final void startSession(boolean getStartedByUserBeforeHandlingLink, boolean getNewSubscribe, boolean isForced) {

        SharedPreferences stampSp = AppPrefs.getPrefs(context);
        //retrieve stamp时间戳
        if (!sessionLogged) {
            try {
                // The key is the forum id followed by the suffix. A missing value reads as 0, so
                // the first start always passes.
                Long stampLong = stampSp.getLong(forumStatus.tapatalkForum.getId() + "forum_new_session_log_time_", 0);
                //启动间隔时间短于半个小时, 那么直接不做任何事情
                if (System.currentTimeMillis() - stampLong < 30 * 60 * 1000) {
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        //启动成功设置启动journal数据
        stampSp.edit().putLong(forumStatus.tapatalkForum.getId() + "forum_new_session_log_time_", System.currentTimeMillis()).apply();

        try {
            if (forumStatus.getUserId() != null && !forumStatus.getUserId().equals("")) {
                sendSessionLog(getStartedByUserBeforeHandlingLink, getNewSubscribe, isForced);
            } else {
                //Getting the time the loggedinUserId is stored
                boolean needRetrieveId = false;
                long time = stampSp.getLong("fourm_uid_stored_time_" + forumStatus.tapatalkForum.getId(), 0);
                long now = System.currentTimeMillis();
                //时间戳已经超过7天, 那么再次更新该uid
                if (now - time > 7 * 24 * 60 * 60 * 1000) {
                    needRetrieveId = true;
                    SharedPreferences.Editor editor = stampSp.edit();
                    editor.putLong("fourm_uid_stored_time_" + forumStatus.tapatalkForum.getId(), now);
                    editor.commit();
                }
                if (needRetrieveId) {
                    ForumUserAction mp = new ForumUserAction(context, forumStatus);
                    mp.fetchUser(forumStatus.tapatalkForum.getUserNameOrDisplayName(), null, new ForumUserCallback() {

                        @Override
                        public final void onUserLoaded(ForumUser result) {
                            // Stores the fetched id on the forum so that the member URL carries
                            // it.
                            forumStatus.tapatalkForum.setUserId(result.getUserId());
                            sendSessionLog(getStartedByUserBeforeHandlingLink, getNewSubscribe, isForced);
                        }
                    });
                } else {
                    // Within the seven days, the log is sent without looking up a user id.
                    sendSessionLog(getStartedByUserBeforeHandlingLink, getNewSubscribe, isForced);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 这里将会向服务器传送一个启动session的请求
     */
    final void sendSessionLog(boolean getDirectOpenedApp, boolean getInBoxTab, boolean forceNewSession) {
        TapatalkForum tapatalkForum = this.forumStatus.tapatalkForum;
        String loginStatus = "0";
        // A true third flag fixes the status at "0" regardless of login.
        if (!forceNewSession) {
            if (StringUtil.isForumLoggedIn(this.context, tapatalkForum)) {
                loginStatus = "1";
            }
        }
        // Each boolean flag becomes "1" or "0" in the URL.
        String newLoginUrl = TapatalkApiUrls.getMemberUrl(this.context, tapatalkForum.getId().toString(), loginStatus, tapatalkForum.getUserId(), tapatalkForum.getUserNameOrDisplayName(), getDirectOpenedApp ? "1" : "0", getInBoxTab ? "1" : "0");
        if (!StringUtil.isLogDisabled(this.context)) {
            Logger.debug("push", "newSession url" + newLoginUrl);
            new TapatalkAjaxAction(this.context).getObject(newLoginUrl, new AjaxCallback() {
                @Override
                public final void onResponse(Object s) {
                    if (null != s) Logger.debug("push", "newSession callback" + s.toString());

                }
            });
        }
        // The two branches are exclusive: the session URL goes out when logging is enabled, and
        // the push token is uploaded when it is disabled.
        if (StringUtil.isLogDisabled(this.context)) {
            PushRegistration.uploadToken(this.context, tapatalkForum.getUserId());
        }
    }
}
