/*
 * Single-method hook through which a listener is asked to refresh.
 */
package com.syledor.tapatalkpro.forum.moderator.forumlist;

public interface ModeratorCallback {
	void refresh();
	
}
