/*
 * Receives topics parsed from an array reply, or null on failure.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

public interface TopicsListener {
	public void onTopicsParsed(final ArrayList<Object> topics);
}
