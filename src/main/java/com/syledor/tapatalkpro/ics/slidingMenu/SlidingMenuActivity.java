package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.ForumStatusListener;
import com.syledor.tapatalkpro.action.ForumStatusLoader2;
import com.syledor.tapatalkpro.action.subscribe.ForumActionHelper;
import com.syledor.tapatalkpro.action.subscribe.ForumsLoadListener;
import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.activity.forum.ForumBaseActivity;
import com.syledor.tapatalkpro.activity.forum.feed.HomeFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumClickHandler;
import com.syledor.tapatalkpro.ads.InterstitialAdManager;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.conversation.ConverSationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchFragment;
import com.syledor.tapatalkpro.util.AnalyticsTracker;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

/**
 * A forum's own screen, opened with the forum in its extras ("forum", or "forumId" of a forum in
 * the account store): loads the forum's status, then shows the forum's home (HomeFragment) on the
 * tab shown last. The sliding menu (a drawer) lists the home's tabs.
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
    /** The menu id of the home tab shown last; the home opens on it. */
    public int lastTabId;
    /**
     * The menu id of the home tab the screen opened on (2002 trending unless another tab was shown
     * last), under the names the tabs read it by (with currentMenuId): that tab offers its login card.
     */
    public int openType;
    public int menuType;
    /** Set when the home is to show its prompt (HomePromptDialog) at the next chance. */
    public boolean pendingHomeDialog;
    private final ArrayList<DirectoryBaseFragment> homeTabs = new ArrayList<DirectoryBaseFragment>();
    private ArrayAdapter<String> menuAdapter;
    private ListView menuList;
    /** The titles of the pages under those put on the back stack, in order. */
    private final ArrayList<CharSequence> backTitles = new ArrayList<CharSequence>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        // Made again (a rotation), the screen is rebuilt as new: its pages read the forum status,
        // which is loaded anew below, so restored pages would run without it.
        super.onCreate(null);
        setContentView(R.layout.sliding_menu_frame);
        setToolbar(findViewById(R.id.toolbar));
        setDrawerLayout((DrawerLayout) findViewById(R.id.sliding_menu_drawer));
        setDrawerToggle(new ActionBarDrawerToggle(this, getDrawerLayout(), (Toolbar) findViewById(R.id.toolbar),
                R.string.sliding_menu_open, R.string.sliding_menu_close));
        getDrawerLayout().addDrawerListener(getDrawerToggle());
        menuList = (ListView) findViewById(R.id.sliding_menu_list);
        menuAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        menuList.setAdapter(menuAdapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showHomeTab(position);
            }
        });
        // Back (or pages closed): the page shown again is the current one, under its own title
        getSupportFragmentManager().addOnBackStackChangedListener(new android.support.v4.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                while (backTitles.size() > getSupportFragmentManager().getBackStackEntryCount()) {
                    setTitle(backTitles.remove(backTitles.size() - 1));
                    currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                    contentFragment = currentFragment;
                }
            }
        });
        TapatalkForum forum = intentForum();
        if (forum == null) {
            finish();
            return;
        }
        setTitle(getIntent().hasExtra("forumName") ? getIntent().getStringExtra("forumName") : forum.getName());
        new ForumStatusLoader2(this, forum).load(new ForumStatusListener() {
            @Override
            public void onStatus(ForumStatus status) {
                forumStatus = status;
                new com.syledor.tapatalkpro.action.report.SessionLogger(SlidingMenuActivity.this, status).startSession(true, false, false);
                if (!UserSession.getInstance(SlidingMenuActivity.this).isVip()) {
                    InterstitialAdManager.getInstance(SlidingMenuActivity.this)
                            .showInterstitial(status, status.getInterstitialAdId());
                }
                showHome();
            }

            @Override
            public void onError(String result) {
                Toast.makeText(SlidingMenuActivity.this, result, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Shows the forum's home, on the tab shown last in this forum. */
    private void showHome() {
        lastTabId = AppPrefs.getDefaultPrefs(this).getInt(AppPrefs.getLastTabKey(forumStatus.tapatalkForum), 0);
        openType = lastTabId == 0 ? 2002 : lastTabId;
        menuType = openType;
        currentMenuId = openType;
        homeTabs.clear();
        defaultFragment = HomeFragment.newInstance(forumStatus, "feed_forum_stack_tag", lastTabId);
        switchContent(defaultFragment);
        openShortcut();
    }

    /**
     * Opened as a shortcut ("shortcut", "shortcutID": a followed subforum's row, a push, a
     * subforum's own shortcut): once the forum's subforums are loaded, that subforum opens over
     * the home as a tap on it would.
     */
    private void openShortcut() {
        final String subforumId = getIntent().getStringExtra("shortcutID");
        if (!getIntent().getBooleanExtra("shortcut", false) || subforumId == null) {
            return;
        }
        getIntent().removeExtra("shortcut");
        new ForumActionHelper(forumStatus, this,
                new ForumsLoadListener() {
            @Override
            public void onForumsLoaded(ArrayList<Forum> forums) {
                new ForumClickHandler(SlidingMenuActivity.this, forumStatus).openForum(
                        forumStatus.getForumById(SlidingMenuActivity.this, subforumId), false);
            }

            @Override
            public void onCachedForums(ArrayList<Forum> forums) {
            }
        }).loadForums();
    }

    /**
     * Shows the home's tab at that position (picked from the sliding menu); the entries below the
     * tabs open the inbox (PMContentActivity) or the conversations (ConverSationActivity).
     */
    private void showHomeTab(int position) {
        if (position >= homeTabs.size()) {
            boolean inbox = getString(R.string.compose_inbox).equals(menuAdapter.getItem(position));
            startActivity(new Intent(this, inbox ? PMContentActivity.class
                    : ConverSationActivity.class).putExtra("forumStatus", forumStatus));
            getDrawerLayout().closeDrawer(GravityCompat.START);
            return;
        }
        getSupportFragmentManager().popBackStackImmediate(null,
                android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        currentFragment = defaultFragment;
        contentFragment = defaultFragment;
        ((ViewPager) defaultFragment.getView().findViewById(R.id.pager)).setCurrentItem(position);
        getDrawerLayout().closeDrawer(GravityCompat.START);
    }

    /** The home's tabs as they are shown; the sliding menu lists their titles. */
    public void setHomeTabs(ArrayList<DirectoryBaseFragment> tabs) {
        homeTabs.clear();
        homeTabs.addAll(tabs);
        reloadMenu();
    }

    /** Lists the home's tab titles in the sliding menu again, then a signed-in user's messages. */
    void reloadMenu() {
        menuAdapter.clear();
        for (DirectoryBaseFragment tab : homeTabs) {
            menuAdapter.add(tab.getTitle());
        }
        if (forumStatus != null && forumStatus.isLogin()) {
            menuAdapter.add(getString(R.string.compose_inbox));
            if (forumStatus.isSupportConversation()) {
                menuAdapter.add(getString(R.string.compose_conversations));
            }
        }
        menuAdapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    /** The home builds its tabs when shown while it has handed none over yet. */
    public boolean shouldRefreshTabs() {
        return homeTabs.isEmpty();
    }

    /** The content starts that far below the top (under the home's tab strip): so does the sliding menu. */
    public void setTopOffset(int offset) {
        menuList.setPadding(0, offset, 0, 0);
    }

    /**
     * The home (or title) button: opens or closes the sliding menu, or, when the menu is locked
     * away (a guest's forum), goes back.
     */
    public void onHomePressed(boolean animate) {
        DrawerLayout drawer = getDrawerLayout();
        if (drawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            onBackPressed();
        } else if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START, animate);
        } else {
            drawer.openDrawer(GravityCompat.START, animate);
        }
    }

    /** Whether the sliding menu is open. */
    public boolean isMenuShowing() {
        return getDrawerLayout().isDrawerOpen(GravityCompat.START);
    }

    /** Whether the account follows this forum. */
    public boolean isForumFollowed() {
        return forumStatus != null && ForumManager.hasForum(this, forumStatus.tapatalkForum.getId());
    }

    /** Stops following the forum (the account's forums, the directory and open screens are told). */
    public void unfollowForum(TapatalkForum forum) {
        new AnalyticsTracker(this, true).followForum(forum, (MenuItem) null);
        invalidateOptionsMenu();
    }

    /** Puts a page opened from the forum's content (an ad, say) in the content frame, on the back stack. */
    public void showFragment(Fragment fragment) {
        showFragment(fragment, fragment.getClass().getSimpleName(), true);
    }

    /**
     * Puts the fragment in the content frame: over the page shown (kept, hidden) and on the back
     * stack when asked, else in place of it.
     */
    public void showFragment(Fragment fragment, String tag, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (addToBackStack) {
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            backTitles.add(getTitle());
            transaction.add(R.id.content_frame, fragment, tag).addToBackStack(tag);
        } else {
            transaction.replace(R.id.content_frame, fragment, tag);
        }
        currentFragment = fragment;
        contentFragment = fragment;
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

    /**
     * Goes back from the advanced search form to the search results, which have the form's
     * criteria by broadcast.
     */
    public void showSearchResult() {
        // after the form's click is done with it
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                getSupportFragmentManager().popBackStackImmediate();
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
            }
        });
    }

    /** A forum login (ForumLoginActivity) hands back the logged-in status. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the subforum picked for the advanced search form (AllSubforumListActivity)
        if (requestCode == 52 && resultCode == RESULT_OK && data != null && currentFragment instanceof AdvanceSearchFragment) {
            AdvanceSearchFragment form = (AdvanceSearchFragment) currentFragment;
            form.categoryText.setText(data.getStringExtra("forumname"));
            form.setForum(data.getStringExtra("forumid"), data.getStringExtra("forumname"));
        }
        if (resultCode == RESULT_OK && data != null && data.hasExtra("forumStatus")) {
            forumStatus = (ForumStatus) data.getSerializableExtra("forumStatus");
            showHome();
        }
    }
}
