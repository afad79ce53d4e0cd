package com.syledor.tapatalkpro.ics.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.adapter.misc.TopicListAdapter;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.tapatalk.forumlilaussiepremscomau.R;

/** A home tab listing topics across the forum: timeline, unread or participated (TopicListAdapter). */
public class ForumTopicFragment extends DirectoryBaseFragment {
    private FloatingActionMenu floatingMenu;
    public TopicListAdapter adapter;

    /**
     * type is one of TopicListAdapter's TYPE_ values; tabId the home tab's menu id. The menu is
     * kept in this instance only.
     */
    public static ForumTopicFragment newInstance(String type, String searchId, int tabId,
            FloatingActionMenu floatingMenu) {
        ForumTopicFragment fragment = new ForumTopicFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putInt("tabId", tabId);
        fragment.setArguments(args);
        fragment.floatingMenu = floatingMenu;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forumbrowse_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListView listView = (ListView) getView().findViewById(R.id.forumlist);
        adapter = new TopicListAdapter(getActivity(), this, getArguments().getString("type"));
        adapter.adapterListView = listView;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnScrollListener(adapter);
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.reload();
        }
    }

    /** The forum home's refresh item (1001), as its other lists take it. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1001) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
