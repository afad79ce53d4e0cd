/*
 * Implemented by callers of TagSearchTask's callback form; the list holds at most the task's limit
 * of tags.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

import com.syledor.tapatalkpro.bean.InterestTag;

/**
 * Receives the interest tags matching a keyword (TagSearchTask); tags is null when none came back.
 */
public interface TagSearchCallback {
    void onResult(String keyword, ArrayList<InterestTag> tags);
}
