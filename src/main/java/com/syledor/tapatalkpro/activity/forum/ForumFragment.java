package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.activity.forum.browse.ForumListAdapter;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumClickHandler;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/** One subforum on the forum screen: its name as title and the subforums below it. */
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
        final ForumListAdapter adapter = new ForumListAdapter(activity, activity.forumStatus);
        adapter.getItems().addAll(subforum.getChildForums());
        final ForumClickHandler clickHandler = new ForumClickHandler(activity, activity.forumStatus);
        ListView listView = (ListView) getView().findViewById(R.id.forumlist);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickHandler.openForum((Forum) adapter.getItem(position), true);
            }
        });
    }
}
