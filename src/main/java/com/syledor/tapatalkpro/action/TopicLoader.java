/*
 * Requests one topic's posts through an ActionState "get_topic" call and hands the handled
 * response to a TopicCallback. The loader serves as its own ExtendedResponseCallback, holding only
 * a loading-more flag, while refresh and no-more state are fixed.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;

public final class TopicLoader implements ExtendedResponseCallback{
	private Activity activity;
	private ForumStatus forumStatus;
	private ActionState loader;
	private TopicCallback callback;
	
	private boolean loading;
	
	

	public TopicLoader(ForumStatus forumStatus, Activity activity) {
		
		this.loader = new ActionState(this, forumStatus, activity);
		this.forumStatus = forumStatus;
		this.activity = activity;
	}
	
	public final void loadTopic(String topicId, TopicCallback callback) {
		this.callback = callback;
		
		// Clears the loading-more flag before each request, so isLoading reports false until
		// something sets it.
		this.loading = false;
		
		ArrayList<Object> params = new ArrayList<Object>();
		params.add(topicId);
        // Sends a fixed range of 0 to 19 and the "TOP" sort key, so the page size does not depend
        // on any caller input.
        params.add(0);
		params.add(19);
		String sortBy = "TOP";
		params.add(sortBy);
		this.loader.call("get_topic",  params);

		
	}

	@Override
	public final void onEngineResponse(EngineResponse engineResponse) {
		// Passes false as the loading argument, and forwards the response only when the handler
		// returns true.
		if (ResponseHandler.handleResponse(engineResponse, this.activity, this.forumStatus, this.loader, false, this)) {
			
			if (null != callback) {
			    callback.onTopicLoaded(engineResponse);
			}
			
		}
	}

	@Override
	public final boolean isRefreshing() {
		return false;
	}

	@Override
	public final void setRefreshing(boolean flag) {
		
	}

	@Override
	public final void setLoadingMore(boolean flag) {
		this.loading = flag;
	}

	@Override
	public final boolean isLoading() {
		return loading;
	}

	@Override
	public final void setNoMore(boolean flag) {
		
	}

	@Override
	public final boolean isNoMore() {
		return false;
	}
}
