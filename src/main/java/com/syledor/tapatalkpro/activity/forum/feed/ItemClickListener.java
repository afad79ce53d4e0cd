/*
 * Opens a tapped feed row: a topic is opened with openThreadAndChangeUnreadNum after its adapter
 * index is stored as selectedPosition, and an ad row handles the click itself with the hosting
 * activity.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.view.View;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.ads.TopicAdBean;
import com.syledor.tapatalkpro.bean.Topic;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final ForumFeedFragment fragment;
    
    ItemClickListener(ForumFeedFragment forumfeedfragment) {
        fragment = forumfeedfragment;
    }

	@Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (fragment.adapter != null) {
            // Click positions count header views such as the login card, so they are shifted to
            // adapter indices; with one header, a tap at position 3 is item 2. Headers give a
            // negative index and are ignored, as are rows of other types.
            int j = i - fragment.listView.getHeaderViewsCount();
            if (j >= 0 && j < fragment.adapter.getCount()) {
                Object obj = fragment.adapter.getItem(j);
                if (obj instanceof Topic) {
                    Topic topic = (Topic) obj;
                    fragment.adapter.selectedPosition = j;
                    topic.openThreadAndChangeUnreadNum(fragment.adapter, fragment.activity, fragment.activity.forumStatus);
                } else if (obj instanceof TopicAdBean) {
                    ((TopicAdBean) obj).onClick(view, (ForumActivityBridge) fragment.getActivity());
                }
            }
        }
    }
}
