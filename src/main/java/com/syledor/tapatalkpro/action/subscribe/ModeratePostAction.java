/*
 * Deletes several posts as a moderator. deletePosts sends one m_delete_post per post, each through
 * its own ActionState with this object as the callback, and onEngineResponse checks every reply. A
 * reply that passes ResponseHandler but carries result false shows its result_text as a long
 * toast.
 */
package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ResponseHandler;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.ics.callback.BaseResponseCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/** Deletes the checked posts of a topic as a moderator, one m_delete_post call a post. */
public final class ModeratePostAction extends BaseResponseCallback {
    private final Activity activity;
    private final ForumStatus forumStatus;
    private ActionState engine;

    public ModeratePostAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    /** mode 1 soft-deletes, 2 deletes for good; the reason goes along when there is one. */
    public void deletePosts(String reason, int mode, ArrayList<PostData> posts) {
        for (PostData post : posts) {
            ArrayList<Object> params = new ArrayList<Object>();
            // The parameters are the post id, the mode, and then the reason as default-charset
            // bytes, but only when the reason is not empty. A blank reason therefore makes a
            // two-parameter call.
            params.add(post.postId);
            params.add(mode);
            if (!StringUtil.isEmpty(reason)) {
                params.add(reason.getBytes());
            }
            // engine keeps only the last ActionState, so every reply goes to ResponseHandler with
            // the final post's engine, whichever post it answers.
            engine = new ActionState(this, forumStatus, activity);
            engine.execute("m_delete_post", params);
        }
    }

    /** A refusal shows the forum's text. */
    @Override
    public void onEngineResponse(EngineResponse response) {
        if (ResponseHandler.handleResponse(response, activity, forumStatus, engine, false, this)) {
            MapPreferences reply = new MapPreferences((HashMap) response.getResponse());
            // A missing result key counts as success, so only an explicit false shows the toast.
            if (!reply.getBoolean("result", true)) {
                Toast.makeText(activity, reply.getString("result_text", ""), Toast.LENGTH_LONG).show();
            }
        }
    }
}
