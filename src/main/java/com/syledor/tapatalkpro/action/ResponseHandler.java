/*
 * Decides after each engine request whether the caller should go on using the response.
 * handleResponse reads the success flag, runs checkResponse and returns true only for a
 * successful, checked, non-silent response; failures can call onRequestFailed on the activity,
 * which must implement ForumActivityBridge. checkResponse may also start a relogin for a logged-in
 * forum, after which LoginRetryCallback retries the pending load through ActionState and the
 * adapter.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.os.RemoteException;

import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * A helper class that handle the ack from server.
 */
public final class ResponseHandler {

    /**
     * Returns true only if the response succeeded, passed the check and the call is not silent.
     *
     * @param silent whether to skip the failure handling of the activity
     */
    public static boolean handleResponse(
            EngineResponse response,
            Activity activity,
            ForumStatus forumStatus,
            ActionState actionState,
            boolean silent,
            ExtendedResponseCallback callback) {
        // Stays false unless the checked, non-silent branch below sees a success.
        boolean result = false;
        boolean checked = false;
        boolean isSuccess = false;
        // Any exception from isSuccess counts as a failure and leaves isSuccess false.
        try {
            isSuccess = response.isSuccess();
        } catch (Exception e) {
            // do nothing
        }
        try {
            // silent is passed on as whetherShowProgressAndToast, so a silent call makes
            // checkResponse return true at once on success.
            checked = checkResponse(activity, response, forumStatus, actionState, callback, silent);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A RemoteException counts as checked, leaving the success flag alone to decide the
            // outcome.
            checked = true;
        }

        // Silent calls skip this block, so they return false even on success.
        if (checked && !silent) {
            // Example: checked true, silent false and a failed response calls onRequestFailed and
            // returns false; the same with a successful response returns true.
            if (!isSuccess) {
                ((ForumActivityBridge) activity).onRequestFailed();
                if (response.getMethod().toString() != null
                        && !response.getMethod().toString().equals("get_subscribed_forum")) {
                }
            } else {
                result = checked;
            }
        }
        return result;
    }

    private static boolean checkResponse(
            Activity act,
            EngineResponse response,
            ForumStatus forumStatus,
            final ActionState actionState,
            final ExtendedResponseCallback callback,
            boolean whetherShowProgressAndToast) throws RemoteException {
        // Created up front but only used when a relogin is started below.
        final ForumReloginAction run = new ForumReloginAction(act, forumStatus);
        boolean isSuccess = false;
        try {
            isSuccess = response.isSuccess();
        } catch (Exception e) {
            // do nothing
        }
        if (isSuccess) {
            if (whetherShowProgressAndToast) {
                return true;
            }
            String method = response.getMethod();

            // forumStatus is tested for null first, so the later forumStatus calls in this branch
            // cannot fail on it; the authorize function, get_config, sign_in and logout_user pass
            // straight through without a relogin.
            if (forumStatus == null || method.equals(forumStatus.getAuthroizeUserFunction()) || method.equals("get_config") || method.equals("sign_in") || method.equals("logout_user")) {
                return true;
            }
            // A method equal to the forum URL, ignoring case, also passes.
            if (method.equalsIgnoreCase(forumStatus.getUrl())) {
                return true;
            }
            // Logged in and not busy yet: log in again, then retry the load
            if (forumStatus.isLogin() && !actionState.hasRetried() && !callback.isLoading()) {
                // Marks the adapter as loading before the relogin, so another response arriving
                // meanwhile fails the isLoading test and starts no second relogin.
                callback.setLoadingMore(true);
                if (!StringUtil.isEmpty(forumStatus.tapatalkForum.
                        getUserNameOrDisplayName())) {
                    // Returns false so the caller drops this response; LoginRetryCallback retries
                    // once the relogin reports a logged-in status.
                    run.relogin(new LoginRetryCallback(callback, actionState));
                    return false;
                } else {
                    // Without a stored user name there is nothing to relogin with, so the response
                    // is accepted.
                    return true;
                }
            }
            return true;
        } else {
            // On failure a response whose method equals the forum URL is still accepted; this test
            // uses forumStatus without a null check, so a failing call needs a non-null status.
            if (response.getMethod() != null && response
                    .getMethod().length() > 0 &&
                    response.getMethod().toString().equals
                            (forumStatus.getUrl())) {
                return true;
            } else {
                // Any exception here, including a failed cast to ForumActivityBridge, is printed
                // and ignored, and the response is rejected.
                try {
                    ((ForumActivityBridge) act).onRequestFailed();
                    if (response.getMethod().toString() != null && !response.getMethod().toString().equals("get_subscribed_forum")) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }
    }

}
