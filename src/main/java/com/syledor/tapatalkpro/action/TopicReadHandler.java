/*
 * Runs forum engine methods for a single topic: marking it read or loading its replies. It passes
 * itself to ActionState as the response callback. The callback state stays minimal: refreshing and
 * no-more always report false, and only the loading flag is tracked. Each request resets that flag
 * to false before calling the engine.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class TopicReadHandler implements ExtendedResponseCallback{
	
	private Activity activity;
	
	private ForumStatus forumStatus;
	
	private ActionState engine;
	
	private boolean loading;
	
	public TopicReadHandler(Activity activity, ForumStatus forumStatus){
		this.activity = activity;
		this.forumStatus = forumStatus;
		engine = new ActionState(this, this.forumStatus, activity);
	}
	
	public final void markTopicRead(String topicId){
		this.loading = false;
		ArrayList<String[]> arrayList = new ArrayList<String[]>();
		arrayList.add(new String[] { topicId });
		engine.executeMethod("mark_topic_read", arrayList);
	}
	
	/**
	 * Threads with more than 20 replies request the range from replyCount-20 to replyCount+1. For
	 * example, 50 replies give 30 to 51, while 10 replies give 0 to 10.
	 */
	public final void loadThread(String topicId, int replyCount){
		this.loading = false;
		ArrayList<Object> arrayList = new ArrayList<Object>();
		arrayList.add(topicId);
		int currentPosition = 0;
		int end = replyCount;
		// only the last 20 replies are requested for long threads
		if (replyCount > 20) {
			currentPosition = replyCount - 20;
			end = replyCount + 1;
		}
		arrayList.add(currentPosition);
		arrayList.add(end);
		// The trailing true flag is added only for forums that support BBCode.
		if (forumStatus.isSupportBBCode()) {
			arrayList.add(true);
		}
		engine.executeMethod("get_thread", arrayList);
	}

	@Override
	public final void onEngineResponse(EngineResponse engineResponse) {
		// The shared ResponseHandler processes the response first; the mark-read toast is shown
		// only when it returns true and the response succeeded.
		if (ResponseHandler.handleResponse(engineResponse, activity, forumStatus, engine, false, this)) {
			if (engineResponse.isSuccess()) {
				Toast.makeText(activity, activity.getString(R.string.mark_read_topic_message),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public final boolean isRefreshing() {
		return false;
	}

	@Override
	public final void setRefreshing(boolean refreshing) {
	}

	@Override
	public final void setLoadingMore(boolean loadingMore) {
		// The only callback state that is kept; it is read back through isLoading.
		this.loading = loadingMore;
	}

	@Override
	public final boolean isLoading() {
		return loading;
	}

	@Override
	public final void setNoMore(boolean noMore) {
	}

	@Override
	public final boolean isNoMore() {
		return false;
	}
	
}
