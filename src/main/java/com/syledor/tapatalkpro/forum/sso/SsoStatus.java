/*
 * Turns an ErrorStatus into a short name and settles which status a forum should carry, from its
 * stored status and the current login state. updateSsoStatus keeps forum-side outcomes. It turns a
 * sign-in-required or failed-SSO status into a member status when the forum is logged in, and
 * otherwise falls back to getDefaultErrorStatus, which depends only on whether the Tapatalk email
 * is confirmed.
 */
package com.syledor.tapatalkpro.forum.sso;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtil;

public final class SsoStatus {
    public static String getStatusName(ErrorStatus errorStatus) {
        // Null gives an empty string.
        if (null == errorStatus) return "";
        String statusName;
        switch (errorStatus) {
            case CONFIRM_FORUM_EMAIL:
                statusName = "ConfirmForumEmail";
                break;
            case SSO_SUCCESS_MEMBER:
                statusName = "SsoSuccessMember";
                break;
            case CONFIRM_TAPATALK_EMAIL:
                statusName = "ConfirmTTEmail";
                break;
            case FORUM_ACCOUNT_BANNED:
                statusName = "ForumAcctBan";
                break;
            case FORUM_APPROVAL_REQUIRED:
                statusName = "ForumAppRequired";
                break;
            case FORUM_VALIDATING_REQUIRED:
                statusName = "ForumValiDatingReq";
                break;
            case FORUM_AUTHENTICATION_REQUIRED:
                statusName = "ForumAuthReq";
                break;
            case FORUM_DISABLE_SSO_REGISTER:
                statusName = "ForumSsoRegister";
                break;
            case REGISTER_FOR_TAPATALK:
                statusName = "RegsiterForTT";
                break;
            case SINGIN_REQUIRED:
                statusName = "SignInReq";
                break;
            // ISSUE_SSO, OTHERS, SSO_SUCCESS_MOD and SSO_SUCCESS_ADMIN have no case of their own
            // and get "SignInReq", the same name as SINGIN_REQUIRED.
            default:
                statusName = "SignInReq";
        }
        return statusName;
    }

    public static void updateSsoStatus(Context ctx, TapatalkForum forum) {
        ErrorStatus curStatus = forum.getSsoStatus();
        if (null != curStatus) {
            switch (curStatus) {
                // These statuses are kept as stored.
                case FORUM_APPROVAL_REQUIRED:
                case SSO_SUCCESS_MEMBER:
                case FORUM_ACCOUNT_BANNED:
                case SSO_SUCCESS_ADMIN:
                case SSO_SUCCESS_MOD:
                case CONFIRM_FORUM_EMAIL:
                case FORUM_DISABLE_SSO_REGISTER:
                case FORUM_VALIDATING_REQUIRED:
                case FORUM_AUTHENTICATION_REQUIRED:
                    break;
                case SINGIN_REQUIRED:
                case ISSUE_SSO:
                    //a forum that is already signed in counts as a member
                    if (!StringUtil.isLoggedIn(ctx, forum) && !forum.isUseAuEmail()) {
                        // Example: a stored ISSUE_SSO on a forum that is neither logged in nor
                        // isUseAuEmail becomes SINGIN_REQUIRED if the Tapatalk email is confirmed,
                        // else CONFIRM_TAPATALK_EMAIL. If either condition holds, it becomes
                        // SSO_SUCCESS_MEMBER.
                        curStatus = getDefaultErrorStatus(ctx);
                    } else {
                        curStatus = ErrorStatus.SSO_SUCCESS_MEMBER;
                    }
                    break;
                default: {
                    // REGISTER_FOR_TAPATALK, CONFIRM_TAPATALK_EMAIL and OTHERS are recomputed, so
                    // they follow the current Tapatalk account state.
                    curStatus = getDefaultErrorStatus(ctx);
                }
            }
        } else {
            // A forum with no status yet gets the default as well.
            curStatus = getDefaultErrorStatus(ctx);
        }
        // The status is written back every time, even when it is unchanged.
        forum.setSsoStatus(curStatus);
    }

    public static ErrorStatus getDefaultErrorStatus(Context ctx) {
        boolean isTTEmailConfirm = UserSession.getInstance(ctx).isEmailConfirmed();//judge tapatalk email confirmed or not?

        return isTTEmailConfirm ? ErrorStatus.SINGIN_REQUIRED : ErrorStatus.CONFIRM_TAPATALK_EMAIL;
    }
}
