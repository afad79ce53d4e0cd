package com.syledor.tapatalkpro.onboarding;

import android.content.Context;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

/**
 * The forums picked during onboarding (ObSearchActivity keeps their ids under
 * AppPrefs.OB_SELECTED_FORUMS and adds them to the local store).
 */
public final class OnboardingForumStore {

    private static final OnboardingForumStore INSTANCE = new OnboardingForumStore();

    private OnboardingForumStore() {
    }

    public static OnboardingForumStore getInstance() {
        return INSTANCE;
    }

    /** Never null: an empty list when nothing was picked. */
    public ArrayList<TapatalkForum> getCachedForums(Context context) {
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        String ids = AppPrefs.get(context).getString(AppPrefs.OB_SELECTED_FORUMS, "");
        if (StringUtil.isEmpty(ids)) {
            return forums;
        }
        for (String id : ids.split(",")) {
            TapatalkForum forum = ForumManager.getForumById(context, id.trim());
            if (forum != null) {
                forums.add(forum);
            }
        }
        return forums;
    }
}
