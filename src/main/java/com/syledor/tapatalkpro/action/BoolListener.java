/*
 * Callback that reports a single on/off state after a toggle.
 */
package com.syledor.tapatalkpro.action;

public interface BoolListener {

	public void onToggle(boolean status);
}
