/*
 * Screen opened by the see-more link. It reads the ForumStatus passed under "forumstatus" and
 * shows a PeopleOnlineFragment for that forum in the content frame.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

public class TrendingExpertsActivity extends com.syledor.tools.common.BaseActivity {
	private ForumStatus forumStatus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and before the layout is set.
		ThemeUtil.applyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame_relative);
		setToolbar(findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayShowHomeEnabled(true);
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumstatus");
		PeopleOnlineFragment fragment = PeopleOnlineFragment.newInstance(forumStatus);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		transaction.commit();
	}
}
