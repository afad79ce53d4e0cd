/*
 * Hosts the member profile in one container: onCreate builds a ProfileInfoFragment from the
 * intent's extras, and openUserPosts swaps in a posts fragment on the back stack.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.syledor.tapatalkpro.adapter.misc.UserPostsFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * A forum member's profile screen, opened with the forum ("forumStatus") and the member
 * ("iconusername", and "iconuserid" when known) in the extras. It shows a ProfileInfoFragment;
 * the member's posts (topics and replies) open over it as a UserPostsFragment.
 */
public class ProfilesActivity extends BaseActivity {

    ForumStatus forumStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profiles_activity);
        setToolbar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        forumStatus = (ForumStatus) intent.getSerializableExtra("forumStatus");
        String userName = intent.getStringExtra("iconusername");
        setTitle(userName);
        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // adding again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.profiles_container,
                    ProfileInfoFragment.newInstance(forumStatus, userName, intent.getStringExtra("iconuserid"),
                            intent.getStringExtra("iconavatar"), intent.getBooleanExtra("check_follow", true)))
                    .commit();
        }
    }

    /** Shows the member's posts over the profile; back returns to it. */
    public void openUserPosts(UserPostsFragment fragment) {
        // Because of the back stack entry, back brings the replaced ProfileInfoFragment back
        // instead of closing the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.profiles_container, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts as back, so from the posts it returns to the profile and from the profile it
            // closes the screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
