/*
 * Fetches posts by id, merges like data into PostData objects, and sends post and feed actions to
 * the server. requestPost hands its listener the "list" object from a successful reply.
 * applyLikeInfo reads the per-post like data keyed by post id and fills in the liked flag and the
 * liking users. The two static submit methods post only the non-empty fields and do not handle the
 * reply.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ActionInfo;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PostActionHelper {
	
	private Activity activity;
	
	private JsonResultListener listener;
	
	public PostActionHelper(Activity activity){
		this.activity = activity;
	}
    
	public final void requestPost(String forumId, String topicId, String postId, final JsonResultListener listener){
		String postUrl = TapatalkApiUrls.getPostsByIdUrl(activity, forumId, topicId, postId);
		this.listener = listener;
        new TapatalkAjaxAction(activity).getObject(postUrl, new AjaxCallback() {
			
			@Override
			public final void onResponse(Object result) {
				// The result is cast to JSONObject. On a non-success reply the listener is not
				// called; only a null result reports null.
				if (result != null) {
			    	ApiResponse response = ApiResponse.parse((JSONObject) result);
		             if (response.isSuccess()) {
		            	 listener.onResult(extractList(response.getData()));
		            }
			    } else {
		            listener.onResult(null);
			    }
			}
		});
	}
	
	/**
	 * Returns the "list" child object of the data, or null when the data is null, has no "list"
	 * key, or "list" is not an object.
	 */
	static JSONObject extractList(JSONObject result){
		JSONObject list = null;
		if (result != null && result.has("list")) {
		    try {
		        list = result.getJSONObject("list");
		    } catch (JSONException e) {
		    }
		}
		return list;
	}

	/**
	 * Runs only when the post has none of the like or thank flags set. Tapatalk like support is
	 * turned off for the logged-in user's own posts and on for all others. A missing post-id key
	 * throws JSONException, which is logged; the support flag has been set by then, but the like
	 * data is left unchanged.
	 */
	public final void applyLikeInfo(JSONObject json, PostData post, String user_id_login){
		if (!post.isLike && !post.isThank && !post.canLike && !post.canThank) {
            if (user_id_login.equals(post.getAuthorId()))
                post.setSupportTapatalkLike(false);
                else
                    post.setSupportTapatalkLike(true);
    	
			if ((json != null) && post != null) {
				try {
					JSONObject likeInfo = json.getJSONObject(post.getPostId());
					post.setLike(new JsonPreferences(likeInfo).getBoolean("liked"));
					ArrayList<HashMap> users = parseLikeUsers(likeInfo);
					// Like users are replaced only when at least one user was parsed, so an empty
					// list keeps any existing users.
					if(users != null && users.size () > 0)
						post.setLikeUsers(parseLikeUsers(likeInfo));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null for null input and an empty list when there is no "users" array. Each user
	 * becomes a map with "userid" from "uid" and "username" from "display_name", and both default
	 * to an empty string. A malformed entry stops the loop, but users parsed before it are kept.
	 */
	private static ArrayList<HashMap> parseLikeUsers(JSONObject likeInfoObj) {
        if (likeInfoObj == null) return null;

        ArrayList<HashMap> likeUsers = new ArrayList<HashMap>();
        try {
            if (likeInfoObj.has("users") && likeInfoObj.get("users") != null) {
                JSONArray users = likeInfoObj.getJSONArray("users");
                for (int j = 0; j < users.length(); j++) {
                    JSONObject userObj = users.getJSONObject(j);
                    JsonPreferences pref = new JsonPreferences(userObj);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userid", pref.getString("uid", ""));
                    map.put("username", pref.getString("display_name", ""));
                    likeUsers.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return likeUsers;
    }
	
	//Submit post action
	public final static void submitPostAction(Activity activity, ActionInfo result){
		// Nothing is sent when the activity is invalid. The parameters are signed with the auid
		// and the token.
		if (!StringUtil.isInvalidActivity(activity)) {
			String url = AdsUrls.POST_ACTION_URL;
			HashMap<String, Object> params = RequestParamsBuilder.create(activity).addAuId().addToken().getSignedParams();
			if (!StringUtil.isEmpty(result.getForumId()))
				params.put("fid", result.getForumId());
			if (!StringUtil.isEmpty(result.getUserId()))
				params.put("uid", result.getUserId());
			if (!StringUtil.isEmpty(result.getTargetId()))
				params.put("tid", result.getTargetId());
			if (!StringUtil.isEmpty(result.getPostId()))
				params.put("pid", result.getPostId());
			if (!StringUtil.isEmpty(result.getTopicTitle()))
				params.put("topic_title", result.getTopicTitle());
			if (!StringUtil.isEmpty(result.getPostContent()))
				params.put("post_content", result.getPostContent());
			new TapatalkAjaxAction(activity).postObject(url, params, new AjaxCallback() {
				
				@Override
				public void onResponse(Object result) {
					
				}
			});
		}
	}
	
	//Submit feed action
	public final static void submitFeedAction(Activity activity, ActionInfo result){
		if (!StringUtil.isInvalidActivity(activity)) {
			String url = AdsUrls.FEED_ACTION_URL;
			HashMap<String, Object> params = RequestParamsBuilder.create(activity).addAuId().addToken().getSignedParams();
			// Unlike the other fields, type is always sent, even when it is empty.
			params.put("type", result.getType());
			if (!StringUtil.isEmpty(result.getForumId()))
				params.put("fid", result.getForumId());
			if (!StringUtil.isEmpty(result.getUserId()))
				params.put("uid", result.getUserId());
			// The target id goes under "tagid" for target type "tag", under "blogid" for "blog",
			// and under "tid" for any other type.
			if (!StringUtil.isEmpty(result.getTargetId()))
				if ("tag".equals(result.getTargetType())) {
					params.put("tagid", result.getTargetId());
				}
				else if ("blog".equals(result.getTargetType())) {
					params.put("blogid", result.getTargetId());
				}
				else 
				  params.put("tid", result.getTargetId());
			if (!StringUtil.isEmpty(result.getPostId()))
				params.put("pid", result.getPostId());
			if (!StringUtil.isEmpty(result.getTopicTitle()))
				params.put("topic_title", result.getTopicTitle());
			if (!StringUtil.isEmpty(result.getPostContent()))
				params.put("post_content", result.getPostContent());
			if (!StringUtil.isEmpty(result.getFeedId()))
				params.put("feed_id", result.getFeedId());
			if (!StringUtil.isEmpty(result.getDisplayName()))
				params.put("display_name", result.getDisplayName());
			if (!StringUtil.isEmpty(result.getMyUserId()))
				params.put("my_uid", result.getMyUserId());
			
			new TapatalkAjaxAction(activity).postObject(url, params, new AjaxCallback() {
				
				@Override
				public void onResponse(Object result) {
					
				}
			});
		}
	}
	
}
