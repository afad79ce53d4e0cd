/*
 * Callback interface that reports only whether an action succeeded, as a single boolean.
 */
package com.syledor.tapatalkpro.action.login;

public interface ActionResultCallback {

	public void onResult(boolean success);
}
