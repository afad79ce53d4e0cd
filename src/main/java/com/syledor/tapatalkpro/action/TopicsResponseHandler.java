package com.syledor.tapatalkpro.action;

import com.syledor.tools.net.AjaxCallback;

import org.json.JSONArray;

/**
 * Delivers parsed topics for a plain array response, or null on a failed request.
 */
final class TopicsResponseHandler implements AjaxCallback {
	
	private final TopicsListener callback;
	private final TopicListLoader owner;
	
	TopicsResponseHandler(final TopicListLoader owner, TopicsListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object object) {
		// A non-array response throws ClassCastException here, before the null check.
		final JSONArray array = (JSONArray) object;
		if (object == null) {
			callback.onTopicsParsed(null);
			return;
		}
		
		callback.onTopicsParsed(owner.parseTopics(array));
	}
}
