/*
 * Callback through which ForumListFetcher returns the parsed forums, or null when none could be
 * read.
 */
package com.syledor.tapatalkpro.action.login;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/**
 * Receive forum list.
 * 
 */
public abstract interface ForumListCallback {
    public abstract void onForums(ArrayList<TapatalkForum> promoteSetting);
}
