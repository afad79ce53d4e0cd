/*
 * Receives forum and blog search results; both lists are null when the search failed.
 */
package com.syledor.tapatalkpro.action.search;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public interface ForumSearchListener {
    void onForums(ArrayList<TapatalkForum> forums, ArrayList<TapatalkForum> blogs, String key);
}
