package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.ForumStatusListener;
import com.syledor.tapatalkpro.action.ForumStatusLoader2;
import com.syledor.tapatalkpro.activity.forum.ForumBaseActivity;
import com.syledor.tapatalkpro.activity.forum.browse.ForumBrowseFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * A forum's own screen, opened with the forum in its extras ("forum", or "forumId" of a forum in
 * the account store): loads the forum's status, then shows the forum's subforums.
 */
public class SlidingMenuActivity extends ForumBaseActivity {
    /** The fragment shown in the content frame. */
    public Fragment currentFragment;
    /** The fragment showing the content picked from a list (on one pane: the one shown). */
    public Fragment contentFragment;
    /** The page the forum opened on, shown again when the content shown goes away. */
    public Fragment defaultFragment;
    /** The menu entry the forum opened on. */
    public int currentMenuId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setToolbar(findViewById(R.id.toolbar));
        TapatalkForum forum = (TapatalkForum) getIntent().getSerializableExtra("forum");
        if (forum == null && getIntent().hasExtra("forumId")) {
            forum = ForumManager.getForumById(this, getIntent().getStringExtra("forumId"));
        }
        if (forum == null) {
            finish();
            return;
        }
        setTitle(getIntent().hasExtra("forumName") ? getIntent().getStringExtra("forumName") : forum.getName());
        new ForumStatusLoader2(this, forum).load(new ForumStatusListener() {
            @Override
            public void onStatus(ForumStatus status) {
                forumStatus = status;
                defaultFragment = ForumBrowseFragment.newInstance(null);
                showFragment(defaultFragment, "forum_browse_tag", false);
            }

            @Override
            public void onError(String result) {
                Toast.makeText(SlidingMenuActivity.this, result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Puts a page opened from the forum's content (an ad, say) in the content frame, on the back stack. */
    public void showFragment(Fragment fragment) {
        showFragment(fragment, fragment.getClass().getSimpleName(), true);
    }

    /** Puts the fragment in the content frame, on the back stack when asked. */
    public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        currentFragment = fragment;
        contentFragment = fragment;
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows that fragment in place of everything opened on the content frame. */
    public void switchContent(Fragment fragment) {
        getSupportFragmentManager().popBackStackImmediate(null,
                android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showFragment(fragment, fragment.getClass().getSimpleName(), false);
    }

    /** This screen shows one pane: a list and the content picked from it are not side by side. */
    public boolean isDualPane() {
        return false;
    }

    /** A forum login (ForumLoginActivity) hands back the logged-in status. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.hasExtra("forumStatus")) {
            forumStatus = (ForumStatus) data.getSerializableExtra("forumStatus");
            showFragment(ForumBrowseFragment.newInstance(null), "forum_browse_tag", false);
        }
    }
}
