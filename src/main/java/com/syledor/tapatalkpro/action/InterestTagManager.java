/*
 * Syncs the user's interest tags with the server through signed POST requests that carry session
 * info and a "tags" field. Saving posts encoded, comma-joined tags and, while needRefresh is set,
 * then resubmits the ordered forum list through ForumTagSubmitter. Deleting and feed updates
 * ignore their replies.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.account.ForumOrderStore;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;
import java.util.HashMap;

public final class InterestTagManager {
    Context context;
    /**
     * Starts true; once clearRefreshFlag sets it to false, saveTags replies stop triggering the
     * forum tag resubmission.
     */
    boolean needRefresh = true;

    public InterestTagManager(Context c) {
        context = c;
    }

    public final void clearRefreshFlag(boolean clear) {
        needRefresh = false;
    }

    public final void saveInterestTags(ArrayList<InterestTag> interestTags) {
        // An empty list sends nothing. Tags are encoded one by one and joined, so tags a and b
        // give encodeTag(a) + "," + encodeTag(b).
        if (interestTags.size() != 0) {
            String tagString = "";
            boolean first = true;
            for (InterestTag tag : interestTags) {
                if (first) {
                    first = false;
                } else {
                    tagString = tagString + ",";
                }
                tagString = tagString + StringUtil.encodeTag(tag.getTag());
            }
            saveTags(tagString);
        }
    }

    public final void saveInterestTag(InterestTag i) {
        saveTags(StringUtil.encodeTag(i.getTag()));
    }

    public final void followTag(InterestTag tag) {
        saveInterestTag(tag);
    }

    public final void saveTags(String tags) {
        // The string is sent as given, so callers encode the tags first, as both saveInterestTags
        // and saveInterestTag do.
        if (!StringUtil.isEmpty(tags)) {
            String url = TapatalkApiUrls.getTosUrl();
            HashMap<String, Object> map = RequestParamsBuilder.create(context).addSessionInfo().getSignedParams();
            map.put("tags", tags);
            new TapatalkAjaxAction(context).postObject(url, map, new AjaxCallback() {
                @Override
                public final void onResponse(Object o) {
                    // Runs on any reply without checking it, and reads needRefresh when the reply
                    // arrives, not when the request was sent.
                    if (needRefresh) {
                        ArrayList<ForumListItem> list = ForumOrderStore.getOrderedItems(context);
                        new ForumTagSubmitter(context).submitForumTags(list);
                    }
                }
            });
        }
    }

    public final void deleteTag(String tags) {
        if (!StringUtil.isEmpty(tags)) {
            String url = TapatalkApiUrls.getFaqUrl();
            HashMap<String, Object> map = RequestParamsBuilder.create(context).addSessionInfo().getSignedParams();
            // Unlike saveTags, the encoding happens here, so callers pass the raw tag.
            map.put("tags", StringUtil.encodeTag(tags));
            new TapatalkAjaxAction(context).postObject(url, map, new AjaxCallback() {
                @Override
                public final void onResponse(Object o) {
                }
            });
        }
    }

    public final void unfollowTag(String tag) {
        deleteTag(tag);
    }

    public final void updateTagFeedStatus(String tag, int feed, int status) {
        String url = TapatalkApiUrls.getSupportUrl();
        HashMap<String, Object> map = RequestParamsBuilder.create(context).addSessionInfo().getSignedParams();
        map.put("tags", tag);
        // feed picks which key carries status: 0 sends it as "feed", 1 as "status", and any other
        // value sends only the tag, which is not encoded here.
        if (feed == 0) {
            map.put("feed", Integer.valueOf(status));
        }
        if (feed == 1) {
            map.put("status", Integer.valueOf(status));
        }
        new TapatalkAjaxAction(context).postObject(url, map, new AjaxCallback() {
            @Override
            public final void onResponse(Object o) {
            }
        });
    }
}
