/*
 * Subscribes and unsubscribes forums and sub-forums for the current account. Forum changes always
 * go to local subscription storage. They are also sent as a subscribe_forum or unsubscribe_forum
 * call through ActionState when the server's API level is 3 or more and it supports forum
 * subscription. Sub-forum changes go to URLs built by TapatalkApiUrls and are mirrored in the
 * TapatalkForum's subscribed list, which is saved through ForumManager. The status and completion
 * callback stored by unsubscribeForum are read later by onEngineResponse.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.serialization.ForumSubscribeSender;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ForumSubscribeAction implements ExtendedResponseCallback {
	
	public static String unsubscribeForumAction = "unsubscribe_forum";
	public static String subscribeForumAction = "subscribe_forum";
	
	private Activity activity;
	private ActionState requester;
	private ActionCallback4 callback;
	private ForumStatus status;
	
	public ForumSubscribeAction(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Logs in first. If the login fails or errors, or the server cannot unsubscribe remotely,
	 * completion runs at once after any local removal. A null tapatalkForum does nothing and never
	 * calls completion.
	 */
	public void loginAndUnsubscribe(TapatalkForum tapatalkForum, final Forum subForum, final ActionCallback4 completion) {	
		
		if(tapatalkForum != null){
			ForumLoginTask loginTask = new ForumLoginTask(activity, tapatalkForum);
			loginTask.login(true, new ForumStatusCallback() {				
				@Override
				public void onStatus(ForumStatus forumStatus) {
					if(forumStatus != null && forumStatus.isLogin()){
						// We do it from local
						if(forumStatus.getApiLevel() < 3
								|| !forumStatus.isSubscribeForum()) {
							removeLocalSubscription(subForum, forumStatus);
						} else {
							// the response handler completes the callback
							unsubscribeForum(forumStatus, subForum, completion);
							return;
						}
					}
					completion.onComplete();
				}
				@Override
				public void onError(String errorMessage) {
					completion.onComplete();
				}
			});
			
		}
	}
	
	/**
	 * Stores completion and the status for onEngineResponse. The local removal always happens, but
	 * completion only runs through a response, so when the remote condition fails it is not called
	 * from here.
	 */
	public void unsubscribeForum(ForumStatus forumStatus, Forum forum, ActionCallback4 completion) {		
		
		if (forumStatus != null) {
			this.callback = completion;
			this.status = forumStatus;
			requester = new ActionState(this, forumStatus, activity);
			forum.setSubscribe(false);	
			// We do it from local
			removeLocalSubscription(forum, forumStatus);
			
			if(forumStatus.getApiLevel() >= 3 && forumStatus.isSubscribeForum()) {
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(forum.getId());
				requester.call(unsubscribeForumAction, list);
			}
		}
	}
	
	/**
	 * Follows the same steps as unsubscribeForum but sets no callback, so onEngineResponse runs
	 * whatever callback an earlier unsubscribeForum left, if any.
	 */
	public void applyUnsubscribe(ForumStatus status, Forum forum) {
		if (status != null ) {
			this.status = status;
			requester = new ActionState(this, status, activity);
			forum.setSubscribe(false);		
			// We do it from local
			removeLocalSubscription(forum, status);
			
			if(status.getApiLevel() >= 3 && status.isSubscribeForum()) {
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(forum.getId());
				requester.call(unsubscribeForumAction, list);
			}
		}
	}
	
	/**
	 * Sends the removal request without waiting for it, then drops the sub-forum from the saved
	 * list. Returns its former index, or -1 when either argument is null or the sub-forum was not
	 * listed.
	 */
	public int unsubscribeSubForum(TapatalkForum tapatalkForum, final Forum forum) {
		int index = -1;
		if (tapatalkForum == null || forum == null)
			return index;
		String fid = tapatalkForum.getId().toString();
		String sfid = forum.getId();		
		String url = TapatalkApiUrls.getSubForumUrl(activity, fid, sfid);
		
		SimpleAjaxAction2.execute(activity, url, null);
		
		ArrayList<Forum> subForumList = tapatalkForum.getSubscribeSubForums();
		
		if (subForumList != null && subForumList.contains(forum)) {
			index = subForumList.indexOf(forum);
			tapatalkForum.removeSubscribeSubForum(forum);
			ForumManager.updateForum(activity, tapatalkForum);
		}
		return index;
	}
	
	public void subscribeForum(ForumStatus status, Forum forum) {
		if (status != null) {
			this.status = status;
			// No response receiver is passed to ActionState here.
			requester = new ActionState(null, status, activity);
			forum.setSubscribe(true);	
			
			// Sub-only forums and forums that cannot be subscribed stay local only. The local
			// storage and the toast happen whether or not the call is made.
			if(status.getApiLevel() >= 3 && forum.isCanSubscribe() && !forum.isSubOnly()
					&& status.isSubscribeForum()) {
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(forum.getId());
				requester.call(subscribeForumAction, list);
			}
			
			// subscribe forum local storage
			ForumSubscribeSender flagSender = new ForumSubscribeSender(activity, TapatalkApp.appKey,
					null, Integer.parseInt(TapatalkApp.appId));
			flagSender.addSubscribeForum(forum, status.getUrl());
			status.setLocalSubscribeForum(activity);
			
			String m = activity.getString(R.string.subscribeforum_message)+ forum.getName();
			Toast.makeText(activity, m, Toast.LENGTH_LONG).show();			
		}
		
	}
	
	public void subscribeSubForum(TapatalkForum tapatalkForum, Forum subscribeForum)
    {
        if (tapatalkForum == null || subscribeForum == null) return;
        
        // The name is URL-encoded because it becomes part of the request URL.
        String sfname = StringUtil.urlEncode(subscribeForum.getName());
        String url = TapatalkApiUrls.getCreateForumUrl(activity,
                tapatalkForum.getId().intValue(), subscribeForum.getId(), sfname,
                subscribeForum.isSubOnly());
        
    	SimpleAjaxAction2.execute(activity, url, null);
    	
    	tapatalkForum.addSubscribeSubForum(subscribeForum);
    	ForumManager.updateForum(activity, tapatalkForum);		
    }

	
	// the sync function for subscribe forum and subscribe sub forum
	public void syncSubForums(TapatalkForum tapatalkForum, ArrayList<Forum> subForums) {
		// Nothing is sent for a null forum or an empty list.
		if (tapatalkForum == null || subForums == null
				|| subForums.size() == 0)
			return;
		int iconValue;
		JSONArray subForumsArray = new JSONArray();
		for (int i = 0; i < subForums.size(); i++) {
			try {
				JSONObject forumObject = new JSONObject();
				forumObject.put("sfid", subForums.get(i).getId());
				forumObject.put("name", subForums.get(i).getName());
				// sub_only is sent as 1 for true and 0 for false; an entry that fails to serialize
				// is left out of the array.
				iconValue = subForums.get(i).isSubOnly()?1:0;
				forumObject.put("sub_only", iconValue);
				subForumsArray.put(forumObject);
			} catch (Exception e) {
			}
		}
		RequestParamsBuilder builder = RequestParamsBuilder.create(activity)
				.addSessionInfo();
		builder.put("fid", tapatalkForum.getId());
		builder.put("subforums", subForumsArray);
		// Posted with signed session parameters; the reply is only passed to ApiResponse.parse.
		new TapatalkAjaxAction(activity).postObject(AdsUrls.SYNC_SUBFORUMS_URL, builder.getSignedParams(), new AjaxCallback() {
			@Override
			public void onResponse(Object responseObj) {
				ApiResponse.parse(responseObj);
			}
		});
	}
		
	/**
	 * Removes the forum from ForumSubscribeSender storage for this status URL and from the
	 * status's local set, then calls setLocalSubscribeForum on the status.
	 */
	private void removeLocalSubscription(Forum forum, ForumStatus status) {

		ForumSubscribeSender flagSender = new ForumSubscribeSender(activity,
				TapatalkApp.appKey, null, Integer.parseInt(TapatalkApp.appId));
		flagSender.removeSubscribeForum(forum, status.getUrl());
		status.removeLocalSubscribeForum(forum.getId());
		status.setLocalSubscribeForum(activity);
	}
	
	@Override
	public void onEngineResponse(EngineResponse response) {
		// Both branches call the stored callback when present, so completion runs whatever
		// ResponseHandler returns.
		if (!ResponseHandler.handleResponse(response, activity, status, requester, false, this)) {
			if (callback != null) {
				callback.onComplete();
			}
		} else {
			if(callback != null) {
				response.isSuccess();
				callback.onComplete();
			}
		}
	}

	/**
	 * These list-state methods do nothing and always return false.
	 */
	@Override
	public void setRefreshing(boolean isRefresh) {
	}
	@Override
	public boolean isRefreshing() {
		return false;
	}
	@Override
	public void setLoadingMore(boolean bool) {
	}
	@Override
	public boolean isLoading() {
		return false;
	}
	@Override
	public void setNoMore(boolean noMore) {
	}
	@Override
	public boolean isNoMore() {
		return false;
	}

}
