/*
 * Opens TrendingExpertsActivity for the adapter's forum, passing the ForumStatus under the key
 * that activity reads back. It needs an Activity context, since it starts the screen for a result
 * with request code 0.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class SeeMoreListener implements View.OnClickListener {
    final PeopleAdapter adapter;

    SeeMoreListener(PeopleAdapter peopleAdapter) {
        this.adapter = peopleAdapter;

    }


    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.context, TrendingExpertsActivity.class);
        intent.putExtra("forumstatus", adapter.forumStatus);
        ((Activity) adapter.context).startActivityForResult(intent, 0);
    }

}
