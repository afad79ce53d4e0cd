/*
 * Receives the engine response for a single-topic request.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface TopicCallback {

	void onTopicLoaded(EngineResponse response);

}
