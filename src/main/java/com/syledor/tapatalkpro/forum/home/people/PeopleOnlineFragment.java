/*
 * Screen that lists the shared top-members list with PeopleListAdapter and opens a member's
 * profile on tap. The ForumStatus arrives through newInstance and is saved and restored under the
 * "forumstatus" key. The activity reference is taken in onActivityCreated, and both the adapter
 * and the click handler read it from this fragment. The action bar's up button goes back, and
 * onResume redraws the rows.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class PeopleOnlineFragment extends ThemedFragment {
    /**
     * Assigned in onActivityCreated. The adapter and the click handler rely on it being set.
     */
    BaseActivity activity;

    /**
     * Set by newInstance, or restored from saved state after the fragment is recreated.
     */
    ForumStatus forumStatus;
    private ActionBar actionBar;
    private ListView listView;
    private PeopleListAdapter adapter;

    /**
     * The ForumStatus is stored in a field rather than in arguments. Only onSaveInstanceState and
     * the restore in onActivityCreated carry it across recreation.
     */
    public static PeopleOnlineFragment newInstance(ForumStatus forumStatus) {
        PeopleOnlineFragment fragment = new PeopleOnlineFragment();
        fragment.forumStatus = forumStatus;
        return fragment;
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ics_peopleonline_layout, null);
        listView = (ListView)v.findViewById(R.id.lv_listview);
        return v;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // Restored state overrides whatever value the field holds.
        if (savedInstanceState != null && savedInstanceState.containsKey("forumstatus")) {
            forumStatus  = (ForumStatus) savedInstanceState.getSerializable("forumstatus");
        }
        actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(activity.getString(R.string.trending_experts));
        // The adapter and the click handler both index PeopleAdapter.topMembers, so list positions
        // map straight to entries of that shared list.
        adapter = new PeopleListAdapter(this, activity, R.layout.layout_person_item, PeopleAdapter.topMembers);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A minimal UserInfo with avatar, name and id, enough for ProfileOpener. The forum
				// id comes from the member's fid, not the current forum.
				UserInfo mUserInfo = new UserInfo();
		        PeopleBean people = PeopleAdapter.topMembers.get(position);
				mUserInfo.setUserAvatarUrl(people.getAvatarUrl());
				mUserInfo.setUsername(people.getUsername());
				mUserInfo.setUserid(String.valueOf(people.getUid()));
				ProfileOpener.openProfile(activity, mUserInfo, forumStatus, forumStatus.tapatalkForum, String.valueOf(people.getFid()), true);
				
			}
        	
        });
       
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
            outState.putSerializable("forumstatus", forumStatus);
    }

	@Override
	public final void onResume(){
		super.onResume();
		// Rebinding refreshes follow and chat-connection state that may have changed. The null
		// check covers a resume before the adapter has been built.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up button triggers back navigation, and the event still passes on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
