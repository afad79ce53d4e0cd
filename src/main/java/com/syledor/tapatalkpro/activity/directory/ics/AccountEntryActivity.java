package com.syledor.tapatalkpro.activity.directory.ics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.directory.feed.DirectoryFeedFragment;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * The launcher: the account side's tab bar. EXTRA_TAB picks the tab that opens first (0 feed,
 * 1 following, 2 notifications, 3 the account profile).
 */
public class AccountEntryActivity extends BaseActivity {

    public static final String EXTRA_TAB = "tab";
    public static final String TAB_EXTRA = EXTRA_TAB;
    public static final String ENTRY_TYPE_KEY = EXTRA_TAB;

    public static final int TAB_FEED = 0;
    public static final int TAB_FOLLOWING = 1;
    public static final int TAB_NOTIFICATIONS = 2;
    public static final int TAB_PROFILE = 3;

    private static final int[] TAB_TITLES = {R.string.tab_feed, R.string.tab_following,
            R.string.tab_notifications, R.string.tab_profile};

    private TabLayout tabLayout;

    /** The tab showing now (the feed shows its update popup only on tab 0). */
    public int currentTab = TAB_FEED;

    /** The feed's "new items" popup, one kept for the activity and reused. */
    private PopupWindow updatePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_entry_activity);
        setToolbar(findViewById(R.id.toolbar));
        tabLayout = (TabLayout) findViewById(R.id.entry_tabs);
        for (int title : TAB_TITLES) {
            tabLayout.addTab(tabLayout.newTab().setText(title), false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (getIntent().getBooleanExtra("open_notification_sub", false)) {
            // a grouped push: the notifications tab, on its subscriptions page
            getIntent().putExtra(EXTRA_TAB, TAB_NOTIFICATIONS).putExtra("notificationtab", 1);
        }
        int tab = getIntent().getIntExtra(EXTRA_TAB, TAB_FEED);
        tabLayout.getTabAt(tab >= 0 && tab < TAB_TITLES.length ? tab : TAB_FEED).select();
        com.syledor.tapatalkpro.action.PushRegistration.initPush(this);
        syncAccount();
    }

    /** Brings the account's followed forums, settings and tags from the directory into an empty local store. */
    private void syncAccount() {
        // on a fresh install (nothing stored yet); afterwards the local store leads and is pushed back
        if (!com.syledor.tapatalkpro.bean.UserSession.getInstance(this).isLoggedIn() || !ForumManager.getAllForums(this).isEmpty()) {
            return;
        }
        new com.syledor.tapatalkpro.action.login.AccountSyncer(this).syncAll(new com.syledor.tapatalkpro.action.login.SyncListener() {
            @Override
            public void onForumsLoaded(java.util.ArrayList<com.syledor.tapatalkpro.bean.ForumListItem> result) {
                Fragment following = getSupportFragmentManager().findFragmentByTag("tab" + TAB_FOLLOWING);
                if (following instanceof com.syledor.tapatalkpro.directory.favforum.FollowingFragment && !result.isEmpty()) {
                    ((com.syledor.tapatalkpro.directory.favforum.FollowingFragment) following).loadForums(result, true);
                }
                refresh(!result.isEmpty()); // the feed too, for the forums and tags now stored
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** The directory refused the account's token (AccountSyncer): the account flow opens to sign in again. */
    public void onTapatalkIdLoginFailed() {
        com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.startAccountFlow(this);
    }

    /** Shows the tab's fragment, made once and kept by the fragment manager under its tab tag. */
    void showTab(int tab) {
        currentTab = tab;
        setTitle(TAB_TITLES[tab]);
        String tag = "tab" + tab;
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_TITLES.length; i++) {
            Fragment f = fm.findFragmentByTag("tab" + i);
            if (f != null && i != tab) {
                ft.hide(f);
            }
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createTabFragment(tab);
            if (fragment != null) {
                ft.add(R.id.entry_content, fragment, tag);
            }
        } else {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
        if (updatePopup != null && updatePopup.isShowing() && tab != TAB_FEED) {
            updatePopup.dismiss();
        }
        if (fragment instanceof DirectoryFeedFragment) {
            ((DirectoryFeedFragment) fragment).showPendingUpdate();
        }
    }

    public PopupWindow getUpdatePopup() {
        return updatePopup;
    }

    public void setUpdatePopup(PopupWindow popup) {
        this.updatePopup = popup;
    }

    /** The height of the tool bar and the tab bar above the content. */
    public int getTopBarHeight() {
        int height = tabLayout.getHeight();
        if (getToolbar() != null) {
            height += getToolbar().getHeight();
        }
        return height;
    }

    /** Same as {@link #getTopBarHeight()} (the notification lists call it so). */
    public int getToolbarHeight() {
        return getTopBarHeight();
    }

    /**
     * Called when the followed forums changed under the following tab (an unsubscribe finished):
     * with refreshFeed the feed tab is told to reload.
     */
    public void refresh(boolean refreshFeed) {
        if (refreshFeed) {
            sendBroadcast(new android.content.Intent("com.syledor.tapatalkpro.actionrefresh_feedlist"));
        }
    }

    private Fragment createTabFragment(int tab) {
        if (tab == TAB_FOLLOWING) {
            return com.syledor.tapatalkpro.directory.favforum.FollowingFragment.newInstance(this, true);
        }
        if (tab == TAB_FEED) {
            return DirectoryFeedFragment.newInstance(ForumManager.getForumIds(this));
        }
        if (tab == TAB_NOTIFICATIONS) {
            return com.syledor.tapatalkpro.directory.notification.NotificationTabFragment.newInstance();
        }
        if (tab == TAB_PROFILE) {
            return com.syledor.tapatalkpro.directory.profile.ProfileTabFragment.newInstance();
        }
        return null;
    }
}
