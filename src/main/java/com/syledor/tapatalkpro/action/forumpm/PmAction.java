/*
 * Receives engine responses for private-message requests and, only when
 * ResponseHandler.handleResponse accepts a response, branches on functionName. For GetMessage it
 * builds a PrivateMessage bean from the response map. For GetBoxInfo it reads the box list and
 * picks out the inbox and sent-box ids. The only list state it keeps is the loading flag set
 * through setLoadingMore; the refreshing and no-more queries always return false, and their
 * setters do nothing.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ResponseHandler;
import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.HashMap;

public final class PmAction implements ExtendedResponseCallback {
    private ActionState callback;
    /**
     * Backs isLoading and is written only by setLoadingMore, so it reads false until the first
     * call.
     */
    private boolean enabled;
    private Activity activity;
    private ForumStatus forumStatus;
    /**
     * Read by the switch in onEngineResponse, so it must be non-null before a response is handled;
     * a null enum in a switch throws NullPointerException.
     */
    public FunctionName functionName;
    private String name;

    @SuppressWarnings("rawtypes")
	@Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // Nothing below runs unless ResponseHandler accepts the response; this object is passed in
        // as the extended callback.
        if (ResponseHandler.handleResponse(engineResponse, this.activity, this.forumStatus, this.callback, false, this)) {
            switch (this.functionName) {
                case GetQuotePm:
                    engineResponse.getResponse();
                    return;
                case GetBoxInfo:
                    HashMap response = (HashMap) engineResponse.getResponse();
                    HashMap boxIds = new HashMap();
                    boolean containsKey = response.containsKey("posts");
                    // The box array is read from "posts" when that key exists, otherwise from
                    // "list"; if the chosen key maps to null, the loop is skipped.
                    Object[] posts = containsKey ? (Object[]) response.get("posts") : (Object[]) response.get("list");
                    if (posts != null) {
                        for (int i = 0; i < posts.length; i++) {
                            HashMap box = (HashMap) posts[i];
                            // Boxes without box_type, or with a type other than INBOX or SENT, are
                            // ignored; when two boxes share a type, the later one's box_id
                            // replaces the earlier.
                            if (box.containsKey("box_type")) {
                                if (box.get("box_type").equals("INBOX")) {
                                    boxIds.put("inboxId", (String) box.get("box_id"));
                                } else if (box.get("box_type").equals("SENT")) {
                                    boxIds.put("outboxId", (String) box.get("box_id"));
                                }
                            }
                        }
                    }
                    if (boxIds.containsKey("inboxId")) {
                        boxIds.get("inboxId");
                    }
                    if (boxIds.containsKey("outboxId")) {
                        boxIds.get("outboxId");
                    }
                    return;
                case GetMessage:
                    // The response map, the hosting activity and the name field go straight to
                    // PrivateMessage.createPMBean.
                    PrivateMessage.createPMBean((HashMap) engineResponse.getResponse(), this.activity, this.name, true);
                    return;
                default:
            }
        }
    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }

    @Override
    public final void setRefreshing(boolean isRefreshing) {
    }

    @Override
    public final void setLoadingMore(boolean loadingMore) {
        this.enabled = loadingMore;
    }

    @Override
    public final boolean isLoading() {
        return this.enabled;
    }

    @Override
    public final void setNoMore(boolean noMore) {
    }

    @Override
    public final boolean isNoMore() {
        return false;
    }
}
