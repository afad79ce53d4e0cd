/*
 * Searches interest tags by keyword through InterestTagsAction and cuts the result to a limit. The
 * listener form of search is built on the callback form: it maps the cut tags to their names and
 * turns a null list into an empty one. The limit is read when the reply arrives, so a setLimit
 * after search but before the reply still applies.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.action.search.InterestTagsAction;
import com.syledor.tapatalkpro.action.search.InterestTagsListener;
import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

/**
 * Looks up the interest tags whose names match a keyword, through the directory's interest tag
 * list asked for with the keyword, and hands on at most limit of them.
 */
public final class TagSearchTask {
    private final Context context;
    /**
     * Defaults to no practical limit. setMaxCount is the same setter under another name.
     */
    private int limit = Integer.MAX_VALUE;

    public TagSearchTask(Context context) {
        this.context = context;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final void setMaxCount(int maxCount) {
        setLimit(maxCount);
    }

    /** Gives the matching tags' names; an empty list when nothing matched. */
    public final void search(final String keyword, final TagSearchListener listener) {
        search(keyword, new TagSearchCallback() {
            @Override
            public void onResult(String key, ArrayList<InterestTag> tags) {
                ArrayList<String> names = new ArrayList<String>();
                if (tags != null) {
                    for (InterestTag tag : tags) {
                        names.add(tag.getTag());
                    }
                }
                listener.onTagsFound(key, names);
            }
        });
    }

    /** Gives the matching tags, or null when nothing matched. */
    public final void search(final String keyword, final TagSearchCallback callback) {
        new InterestTagsAction(context).loadTags(keyword, new InterestTagsListener() {
            @Override
            public void onTags(ArrayList<InterestTag> tags) {
                // The cut keeps the first limit tags in reply order; for example, 12 tags with a
                // limit of 5 gives tags 0 to 4. A new list is built so the caller does not get a
                // subList view backed by the original.
                if (tags != null && tags.size() > limit) {
                    tags = new ArrayList<InterestTag>(tags.subList(0, limit));
                }
                callback.onResult(keyword, tags);
            }
        });
    }
}
