package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/** One subforum on the forum screen: its name as title, the subforums below it and its topics. */
public class ForumFragment extends DirectoryBaseFragment {
    private Forum subforum;

    public static ForumFragment newInstance(Forum forum) {
        ForumFragment fragment = new ForumFragment();
        Bundle args = new Bundle();
        args.putSerializable("forum", forum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forumbrowse_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final SlidingMenuActivity activity = (SlidingMenuActivity) getActivity();
        subforum = (Forum) getArguments().getSerializable("forum");
        activity.setTitle(subforum.getName());
        // its subforums, announcements, sticky topics and topics; a tap opens a subforum or a thread
        ListView listView = (ListView) getView().findViewById(R.id.forumlist);
        final com.syledor.tapatalkpro.adapter.misc.ForumListAdapter adapter = new com.syledor.tapatalkpro.adapter.misc.ForumListAdapter(
                activity, activity.forumStatus.getUrl(), subforum, listView, "forum");
        // a long press on a topic offers its menu
        listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof com.syledor.tapatalkpro.bean.Topic) {
                    adapter.getTopicAdapter().showTopicMenu((com.syledor.tapatalkpro.bean.Topic) item);
                    return true;
                }
                return false;
            }
        });
    }
}
