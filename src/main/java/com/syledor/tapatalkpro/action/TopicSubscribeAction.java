/*
 * Subscribes and unsubscribes a topic for a logged-in forum status. Each call sets the topic's
 * subscribe flag and shows a toast right away, then sends subscribe_topic or unsubscribe_topic
 * with the topic id through a new ActionState. onEngineResponse does nothing with the reply. The
 * loading flag is reset on each call and otherwise changes only through setLoadingMore.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class TopicSubscribeAction implements ExtendedResponseCallback {
	
	public static String subscribeTopicAction = "subscribe_topic";
	public static String unsubscribeTopicAction = "unsubscribe_topic";
	
	private Activity activity;
	private ActionState requester;
	private boolean loading;
	
	public TopicSubscribeAction(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * topic must be non-null whenever status is, since its id is read without a check.
	 */
	public void subscribeTopic(ForumStatus status, Topic topic) {
		if(status != null) {
			requester = new ActionState(this, status, activity);
			loading = false;
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(topic.getId());	
			topic.setSubscribe(true);
			
			requester.call(subscribeTopicAction, list);
			Toast.makeText(activity, activity.getString(R.string.subscribe_topic_message), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Logs in and then unsubscribes the topic. A failed login does nothing.
	 */
	public void loginAndUnsubscribeTopic(TapatalkForum tapatalkForum, final Topic topic) {
		if(tapatalkForum != null){
			ForumLoginTask loginTask = new ForumLoginTask(activity, tapatalkForum);
			loginTask.login(true, new ForumStatusCallback() {				
				@Override
				public void onStatus(ForumStatus forumStatus) {
					if(forumStatus != null && forumStatus.isLogin()){
						unsubscribeTopic(forumStatus, topic);
					}
				}

				@Override
				public void onError(String errorMessage) {}

			});
		}		
	}
	
	/**
	 * Unlike subscribeTopic, this also ignores a null topic.
	 */
	public void unsubscribeTopic(ForumStatus status, Topic topic) {
		if(status != null && topic != null) {
			requester = new ActionState(this, status, activity);
			loading = false;
			ArrayList<Object> list = new ArrayList<Object>();
			list.add(topic.getId());
			topic.setSubscribe(false);
			requester.call(unsubscribeTopicAction, list);
			
			Toast.makeText(activity, activity.getString(R.string.unsubscribe_topic_message), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The reply is ignored, and the flag set before the request is left as it is.
	 */
	@Override
	public void onEngineResponse(EngineResponse engineResponse) {
		
	}
	
	@Override
	public void setRefreshing(boolean isRefresh) {
		
	}

	@Override
	public boolean isRefreshing() {
		return false;
	}

	@Override
	public void setLoadingMore(boolean bool) {
		// Only stored for isLoading; the subscribe calls reset it to false.
		loading = bool;
	}

	@Override
	public boolean isLoading() {
		return loading;
	}

	@Override
	public void setNoMore(boolean noMore) {
	}

	@Override
	public boolean isNoMore() {
		return false;
	}

}
