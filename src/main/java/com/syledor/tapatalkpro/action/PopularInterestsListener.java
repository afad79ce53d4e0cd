/*
 * Implemented by users of PopularInterestsTask; the list arrives exactly as InterestTagsAction
 * handed it over, with no trimming.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

import com.syledor.tapatalkpro.bean.InterestTag;

/**
 * Receives the directory's popular interest tags (PopularInterestsTask); null when none came back.
 */
public interface PopularInterestsListener {
    void onInterestsLoaded(ArrayList<InterestTag> tags);
}
