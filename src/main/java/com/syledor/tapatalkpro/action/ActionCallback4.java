/*
 * Callback with one no-argument method, called when an asynchronous action has finished.
 */
package com.syledor.tapatalkpro.action;

public interface ActionCallback4 {
	public void onComplete();
}
