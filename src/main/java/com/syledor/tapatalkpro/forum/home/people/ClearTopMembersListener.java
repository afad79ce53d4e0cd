/*
 * Handles the close tap on the top-members block by emptying the shared list, switching the block
 * off for this forum and redrawing.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.view.View;

import com.syledor.tapatalkpro.util.AppPrefs;

final class ClearTopMembersListener implements View.OnClickListener {
    final PeopleAdapter adapter;

    ClearTopMembersListener(PeopleAdapter peopleAdapter) {
        this.adapter = peopleAdapter;

    }


    @Override
    public final void onClick(View view) {
        // With the static list empty, getCount and getItemViewType stop adding the block at
        // position 0. Setting isTapaUser false makes later updateAllLists calls on this adapter
        // clear any new top members.
        PeopleAdapter.topMembers.clear();

        adapter.isTapaUser = false;
        AppPrefs.setTopMembersEnabled(adapter.context, false, adapter.forumStatus.getForumId());
        adapter.notifyDataSetChanged();
    }

}
