/*
 * Receives the loaded interest tags, or null when none could be read.
 */
package com.syledor.tapatalkpro.action.search;

import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

public interface InterestTagsListener {
    void onTags(ArrayList<InterestTag> tags);
}
