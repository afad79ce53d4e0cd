/*
 * Wraps InterestTagsAction so that it asks with an empty keyword, and forwards its tag list
 * unchanged to a PopularInterestsListener.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.action.search.InterestTagsAction;
import com.syledor.tapatalkpro.action.search.InterestTagsListener;
import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

/**
 * Loads the directory's popular interest tags: the interest tag list asked for without a tag id.
 */
public final class PopularInterestsTask {
    private final Context context;

    public PopularInterestsTask(Context context) {
        this.context = context;
    }

    public final void load(final PopularInterestsListener listener) {
        // The empty keyword is what turns the tag lookup into the popular list. A new
        // InterestTagsAction is made for every load.
        new InterestTagsAction(context).loadTags("", new InterestTagsListener() {
            @Override
            public void onTags(ArrayList<InterestTag> tags) {
                listener.onInterestsLoaded(tags);
            }
        });
    }
}
