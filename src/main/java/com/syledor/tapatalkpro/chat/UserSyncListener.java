/*
 * Told by ChatManager whether fetching users' details succeeded.
 */
package com.syledor.tapatalkpro.chat;

public interface UserSyncListener {
	void onSyncResult(boolean success);
}
