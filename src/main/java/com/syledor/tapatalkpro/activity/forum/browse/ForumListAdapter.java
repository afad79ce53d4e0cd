/*
 * Backs the forum list with a mixed list of Forum objects and a TapaTalkLoading view. getItems
 * hands out the live list, so the fragment edits it directly and then calls notifyDataSetChanged.
 */
package com.syledor.tapatalkpro.activity.forum.browse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.view.TapaTalkLoading;

import java.util.ArrayList;

public final class ForumListAdapter extends BaseAdapter {
    private SlidingMenuActivity activity;
    private ForumStatus forumStatus;
    /**
     * Element type is Object so that the loading view can sit in the list beside Forum rows.
     */
    private ArrayList<Object> items = new ArrayList();

    public ForumListAdapter(SlidingMenuActivity activity, ForumStatus forumStatus) {
        super();
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public final ArrayList<Object> getItems() {
        return this.items;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final int getItemViewType(int position) {
        // Returns type 1 for Forum rows and type 2 for anything else, such as the loading view.
        return this.getItem(position) instanceof Forum ? 1 : 2;
    }

    public final long getItemId(int position) {
        return (long)position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // A Forum row is built by Forum.getSubforumView from convertView. A TapaTalkLoading item
        // is its own row view. Any other item returns convertView unchanged.
        return this.getItem(position) instanceof Forum ? ((Forum)this.getItem(position)).getSubforumView(this.activity, convertView, this.forumStatus, true) : (this.getItem(position) instanceof TapaTalkLoading ? (View)this.getItem(position) : convertView);
    }
}
