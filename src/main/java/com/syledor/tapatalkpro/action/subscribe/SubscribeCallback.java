/*
 * Callback pair: one method signals completion and the other passes a text message.
 */
package com.syledor.tapatalkpro.action.subscribe;

public interface SubscribeCallback {

	public void onDone();

	public void onMessage(String msg);

}
