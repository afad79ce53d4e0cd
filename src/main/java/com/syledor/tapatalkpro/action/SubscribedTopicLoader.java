/*
 * Requests a page of subscribed topics through an ActionState engine call and forwards the handled
 * response to a SubscribedTopicCallback. The loader acts as its own ExtendedResponseCallback, so
 * ActionState reports back to onEngineResponse and asks it about loading state.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;

public final class SubscribedTopicLoader implements ExtendedResponseCallback {
	private Activity activity;
	public ForumStatus forumStatus = null;
	public ActionState loader;
	private boolean loading = false;
	/**
	 * Backs setLoadingMore and isLoading; it is separate from loading, which backs isRefreshing.
	 */
	private Boolean pending = false;
	private SubscribedTopicCallback callback;
	
	private ForumStatus subscribedForumStatus;
	
	public SubscribedTopicLoader(ForumStatus forumStatus, Activity activity) {
		this.loader = new ActionState(this, forumStatus, activity);
		
		subscribedForumStatus = forumStatus;
		
		this.activity = activity;
	}
	
	public final void loadSubscribedTopics(int startNum, int pageSize, SubscribedTopicCallback callback) {
		this.callback = callback;
		
		// reset to false;
		this.setLoadingMore(false);
		
		ArrayList<Object> params = new ArrayList<Object>();
	
		// The range is inclusive: startNum 0 and pageSize 20 send 0 and 19. When subscribe loading
		// is off, the call is sent with no parameters.
		if (subscribedForumStatus.isSubscribeLoad()) {
			params.add(startNum);  
			params.add(startNum + pageSize - 1);		
		}	    
		this.loader.call("get_subscribed_topic",  params);

		
	}

	@Override
	public final void onEngineResponse(EngineResponse engineResponse) {
		// The callback runs only when ResponseHandler.handleResponse returns true; otherwise the
		// response is not passed on.
		if (ResponseHandler.handleResponse(engineResponse, this.activity, subscribedForumStatus,this.loader, loading, this)) {
			
			if (null != callback) {
			    callback.onSubscribedTopicLoaded(engineResponse);
			}
			
		}
	}

	@Override
	public final boolean isRefreshing() {
		// Reports the loading field, which the shown code never changes from false.
		return loading;
	}

	@Override
	public final void setRefreshing(boolean flag) {
		
	}

	@Override
	public final void setLoadingMore(boolean flag) {
		this.pending = flag;
	}

	@Override
	public final boolean isLoading() {
		return pending;
	}

	@Override
	public final void setNoMore(boolean flag) {
	
	}

	@Override
	public final boolean isNoMore() {
		return false;
	}

	
}
