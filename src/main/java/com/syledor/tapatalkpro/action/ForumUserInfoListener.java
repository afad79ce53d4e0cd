/*
 * Ajax listener that ignores the response body, even a null one. On any reply it removes its id
 * from ForumAccountManager's list, using the submitter's context.
 */
package com.syledor.tapatalkpro.action;

import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.net.ApiResponse;

final class ForumUserInfoListener implements SimpleAjaxListener {
    final int id;
    final PageRequest pageRequest;
    final ForumUserSubmitter request;

    ForumUserInfoListener(ForumUserSubmitter request, int id, PageRequest pageRequest) {
        this.request = request;
        this.id = id;
        this.pageRequest = pageRequest;
    }

    @Override
    public final void onResponse(final @Nullable ApiResponse response) {
        ForumAccountManager.removeIdFromList(this.request.context, this.id);
    }
}
