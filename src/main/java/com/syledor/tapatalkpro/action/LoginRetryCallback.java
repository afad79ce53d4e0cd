/*
 * After a relogin, retries the load still pending on the adapter: a refresh when isNoMore is true,
 * otherwise a load-more, both through the shared ActionState.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ActionState;

final class LoginRetryCallback implements ForumReloginListener {
    final ActionState forumActions;
    final ExtendedResponseCallback adapter;

    LoginRetryCallback(ExtendedResponseCallback adapter, ActionState forumActions) {
        this.adapter = adapter;
        this.forumActions = forumActions;
    }

    @Override
    public final void onStatus(ForumStatus forumStatus) {
        // Retries only if the adapter still shows loading and the relogin left the status logged
        // in; otherwise nothing happens, as in onFailure.
        if (adapter.isLoading() && forumStatus.isLogin()) {
            if (adapter.isNoMore()) {
                forumActions.retryRefresh();
            } else {
                forumActions.retryLoadMore();
            }
        }
    }

    @Override
    public final void onFailure() {

    }
}
