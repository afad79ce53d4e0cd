/*
 * Listener with separate notifications for forums fetched from the network and forums read from
 * the local cache.
 */
package com.syledor.tapatalkpro.action.subscribe;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

public interface ForumsLoadListener {

	public void onForumsLoaded(ArrayList<Forum> mForums);

    public void onCachedForums(ArrayList<Forum> mForums);
	
}
