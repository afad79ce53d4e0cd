/*
 * Shows a mixed list set from outside: Topic items draw as topic cards, and any other item is
 * treated as a NoTopicView placeholder. The constructor makes the adapter the ListView's click
 * listener. Drawing and opening both go through the fragment's activity and the host's forum
 * status.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.view.TopicCardViewFactory;

import java.util.ArrayList;

/**
 * The rows of a user's replies: each reply is a topic card (tapping it opens the thread), and a
 * NoTopicView stands for "no replies". The forum address and the user are those of the host's
 * request; the rows come from setItems.
 */
public final class RepliesAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final RepliesHost host;
    private final Fragment fragment;
    private ArrayList<Object> items = new ArrayList<Object>();

    public RepliesAdapter(RepliesHost host, String forumUrl, String userId, String userName, ListView listView,
                          Fragment fragment) {
        this.host = host;
        this.fragment = fragment;
        listView.setOnItemClickListener(this);
    }

    public void setItems(ArrayList<Object> items) {
        // Null becomes an empty list, and the caller's list is kept, not copied; nothing redraws
        // here, so the caller must call notifyDataSetChanged.
        this.items = items == null ? new ArrayList<Object>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for topics and 1 for everything else, so a recycled card never goes to a
        // placeholder and the other way round.
        return items.get(position) instanceof Topic ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Needs the fragment attached, since a detached fragment gives a null activity.
        Activity activity = fragment.getActivity();
        Object item = items.get(position);
        if (item instanceof Topic) {
            return new TopicCardViewFactory(activity).getTopicCardView(convertView, parent, (Topic) item,
                    new TopicParameterList(), host.getForumStatus());
        }
        // A recycled placeholder row is reused as it is, since its view type shows it came from
        // the same kind of item; any item that is not a Topic must be a NoTopicView, or the cast
        // fails.
        return convertView != null ? convertView : ((NoTopicView) item).getItemView(activity, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = items.get(position);
        // Taps on a placeholder do nothing.
        if (item instanceof Topic) {
            ((Topic) item).openThread(fragment.getActivity(), host.getForumStatus());
        }
    }
}
