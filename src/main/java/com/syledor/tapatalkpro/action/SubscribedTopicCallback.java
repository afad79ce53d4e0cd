/*
 * Receives the engine response for a subscribed-topics request.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface SubscribedTopicCallback {

	void onSubscribedTopicLoaded(EngineResponse response);

}
