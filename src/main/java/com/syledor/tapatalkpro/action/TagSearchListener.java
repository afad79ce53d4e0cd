/*
 * Names arrive in the order of the tags, and an empty list comes instead of null.
 */
package com.syledor.tapatalkpro.action;

import java.util.ArrayList;

/**
 * Receives the names of the interest tags matching a keyword (TagSearchTask).
 */
public interface TagSearchListener {
    void onTagsFound(String keyword, ArrayList<String> tagNames);
}
