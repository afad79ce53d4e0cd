/*
 * Builds the list of forums a topic can be moved to and performs the move. newInstance stores the
 * topic in the arguments. onActivityCreated reads it, takes the forum status from the host's
 * ForumActivityBridge, wires the expandable adapter and asks ForumActionHelper for the forum tree.
 * Each delivered load rebuilds the sections through clear, addForum per top-level forum and
 * onComplete, which sorts and expands them. Tapping a forum sends m_move_topic, and only a
 * successful reply updates the topic and pops this fragment.
 */
package com.syledor.tapatalkpro.forum.moderator.forumlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.ResponseHandler;
import com.syledor.tapatalkpro.action.subscribe.ForumActionHelper;
import com.syledor.tapatalkpro.action.subscribe.ForumsLoadListener;
import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.follow2.ForumActionListener;
import com.syledor.tapatalkpro.ics.callback.BaseResponseCallback;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.ui.GroupBean;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.view.SectionTitleListView;
import com.syledor.tools.net.MapPreferences;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The moderator's list of the forum's subforums to move a topic into: one section a top-level
 * forum, holding it and the subforums below it that take topics, by name. Picking one moves the
 * topic there (m_move_topic).
 */
public class ForumListFragment extends Fragment implements ForumActionListener {
    /**
     * The topic being moved. Its current forum is left out of the targets, and its forum id is
     * updated after a successful move.
     */
    private Topic topic;
    private ForumStatus forumStatus;
    private SectionTitleListView listView;
    private ModeratorForumAdapter adapter;
    /**
     * Replaced on every selection and also passed to ResponseHandler alongside the callback.
     */
    private ActionState moveEngine;

    /**
     * The topic travels in the arguments bundle, which the framework keeps when it re-creates the
     * fragment.
     */
    public static ForumListFragment newInstance(Topic topic) {
        ForumListFragment fragment = new ForumListFragment();
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new SectionTitleListView(getActivity());
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        topic = (Topic) getArguments().getSerializable("topic");
        forumStatus = ((ForumActivityBridge) getActivity()).getForumStatus();
        adapter = new ModeratorForumAdapter() {
            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                    ViewGroup parent) {
                ModeratorForumHolder holder;
                // Rows are recycled: a new view gets a holder stored as its tag, a reused view
                // gives that holder back, and only the title text is reset.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.section_title_view, null);
                    holder = new ModeratorForumHolder((byte) 0);
                    holder.titleView = (TextView) convertView.findViewById(R.id.txt);
                    convertView.setTag(holder);
                } else {
                    holder = (ModeratorForumHolder) convertView.getTag();
                }
                holder.titleView.setText(((Forum) getChild(groupPosition, childPosition)).getName());
                return convertView;
            }
        };
        adapter.activity = getActivity();
        adapter.groups = new ArrayList<GroupBean>();
        adapter.listView = listView;
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                selectForum((Forum) adapter.getChild(groupPosition, childPosition));
                return true;
            }
        });
        new ForumActionHelper(forumStatus, getActivity(), new ForumsLoadListener() {
            @Override
            public void onForumsLoaded(ArrayList<Forum> forums) {
                clear();
                for (Forum forum : forums) {
                    addForum(forum);
                }
                onComplete();
            }

            @Override
            public void onCachedForums(ArrayList<Forum> forums) {
                // Cached and fresh forum lists take the same path. Since that path starts with
                // clear, a later delivery replaces an earlier one rather than adding to it.
                onForumsLoaded(forums);
            }
        }).loadForums();
    }

    @Override
    public void clear() {
        adapter.groups.clear();
        adapter.notifyDataSetChanged();
    }

    /** A top-level forum: its section, holding it and the subforums below that take topics. */
    @Override
    public void addForum(Forum forum) {
        // Example: top-level forum F with children G (the topic's current forum) and H gives a
        // section titled F holding F and H. If F were sub-only, the section would hold only H, and
        // with no target left no section is added.
        ArrayList<Object> children = new ArrayList<Object>();
        addMovable(forum, children);
        if (!children.isEmpty()) {
            adapter.groups.add(new GroupBean(forum.getName(), children));
        }
    }

    /**
     * Walks the tree depth first, a forum before its subforums, flattening every level into one
     * list; a skipped forum's subforums are still visited. The sort in onComplete later replaces
     * this order.
     */
    private void addMovable(Forum forum, ArrayList<Object> children) {
        if (!forum.isSubOnly() && !forum.getId().equals(topic.getForumId())) {
            children.add(forum);
        }
        if (forum.getChildForums() != null) {
            for (Forum child : forum.getChildForums()) {
                addMovable(child, children);
            }
        }
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {
        // Each section's children are sorted with ForumNameComparator before the adapter is told
        // to redraw.
        for (GroupBean group : adapter.groups) {
            Collections.sort(group.getChildrenList(), new ForumNameComparator(this, (byte) 0));
        }
        adapter.notifyDataSetChanged();
        // Every section is expanded after the data change, so all targets show without tapping
        // headers.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /** Moves the topic into that subforum, then closes this list. */
    @Override
    public void selectForum(final Forum forum) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(topic.getId());
        params.add(forum.getId());
        final BaseResponseCallback callback = new BaseResponseCallback() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                // The reply can arrive after the fragment has left its activity; in that case
                // nothing is shown or popped.
                if (getActivity() == null) {
                    return;
                }
                if (ResponseHandler.handleResponse(response, getActivity(), forumStatus, moveEngine, false, this)) {
                    MapPreferences reply = new MapPreferences((HashMap) response.getResponse());
                    // A "result" of false shows result_text and keeps the list open; a missing
                    // "result" counts as success.
                    if (!reply.getBoolean("result", true)) {
                        showError(reply.getString("result_text", ""));
                        return;
                    }
                    // The topic object gets its new forum id before the list is closed with
                    // popBackStack.
                    topic.setForumId(forum.getId());
                    getFragmentManager().popBackStack();
                }
            }
        };
        moveEngine = new ActionState(callback, forumStatus, getActivity());
        moveEngine.execute("m_move_topic", params);
    }
}
