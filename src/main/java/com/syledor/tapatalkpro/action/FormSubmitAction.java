/*
 * Sends a question and answer for a user and forum as a GET request to an invite-users URL and
 * hands the reply to FormSubmitCallback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class FormSubmitAction {

    private Context context;

    public FormSubmitAction(Context context) {
        this.context = context;
    }

    public final void submit(final String question, final String answer,
                             final String uid, final String forumId,
                             final FormSubmitListener listener) {
        // Any empty field stops the request before it is sent, so the listener is never called in
        // that case.
        if (StringUtil.isEmpty(question) || StringUtil.isEmpty(answer)
                || StringUtil.isEmpty(uid) || StringUtil.isEmpty(forumId)) return;
        // The four form values go into the URL itself, since the request is a GET with no body.
        String url = TapatalkApiUrls.getInviteUsersUrl(context, question, answer, uid, forumId);
        // The listener is handed on to the callback.
        new TapatalkAjaxAction(context).getObject(url, new FormSubmitCallback(this, listener));
    }
}
