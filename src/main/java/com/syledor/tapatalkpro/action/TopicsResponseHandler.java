/*
 * Passes the array reply of TopicListLoader.loadTopics through the loader's parseTopics to the
 * listener.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tools.net.AjaxCallback;

import org.json.JSONArray;

final class TopicsResponseHandler implements AjaxCallback {
	
	private final TopicsListener callback;
	private final TopicListLoader owner;
	
	TopicsResponseHandler(final TopicListLoader owner, TopicsListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object object) {
		// A null or non-array response is delivered as null.
		if (!(object instanceof JSONArray)) {
			callback.onTopicsParsed(null);
			return;
		}
		final JSONArray array = (JSONArray) object;
		
		// parseTopics returns null if any element fails, so one unparsable topic empties the whole
		// result.
		callback.onTopicsParsed(owner.parseTopics(array));
	}
}
