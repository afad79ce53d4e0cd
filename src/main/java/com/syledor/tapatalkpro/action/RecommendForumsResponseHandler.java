/*
 * Handles the object reply of TopicListLoader.loadTopicsPage and passes one page to
 * TopicPageListener. A null reply reports three null lists, zero unread and no rebuild. Otherwise
 * each list comes from the loader's parsers and may itself be null.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;

import java.util.ArrayList;

import org.json.JSONObject;

final class RecommendForumsResponseHandler implements AjaxCallback {
	
	private final TopicPageListener callback;
	private final TopicListLoader owner;
	
	RecommendForumsResponseHandler(final TopicListLoader owner, final TopicPageListener callback) {
		this.owner = owner;
		this.callback = callback;
	}
	
	@Override
	public final void onResponse(final Object object) {
		if (object == null) {
			callback.onTopicsLoaded(null, null, null, 0, false);
			return;
		}
		     
		final JSONObject json = (JSONObject) object;
		final JsonPreferences prefs = new JsonPreferences(json);
		int unread = prefs.getInteger("unread_count");
		boolean rebuild = prefs.getBoolean("rebuild_feed", Boolean.valueOf(false));
		final ArrayList<TapatalkForum> recommendForums = TopicListLoader.parseRecommendForums(json);
		final ArrayList<TapatalkForum> tapatalkForums = TopicListLoader.parseTapatalkForums(json);
		// parseFeedItems is an instance method because topic parsing needs the loader's context;
		// the two forum parsers are static.
		final ArrayList<Object> feedsItems = owner.parseFeedItems(json);
		callback.onTopicsLoaded(recommendForums, tapatalkForums, feedsItems, unread, rebuild);
	}
}
