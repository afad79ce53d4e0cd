/*
 * Builds a forum's home screen: a ViewPager of tab fragments under a tab strip, a floating action
 * menu with new-topic, new-message and new-chat buttons, an optional popup header card with the
 * forum logo and follow button, and the action bar and options menu. onActivityCreated runs all
 * setup once the host activity exists and ends with createTabs. createTabs builds one fragment per
 * id from getTabIds, hands the list to FeedPagerAdapter, prunes it in updateTabVisibility, then
 * selects the remembered tab. The tabs list, the per-tab fields and selectedTabId are shared by
 * selectTab, onPageSelected and the menu handlers. Page changes store the chosen tab id both on
 * the activity and in preferences, and scroll positions reported by tabs slide the header card.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.ForumRefreshAction;
import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.browse.ForumBrowseFragment;
import com.syledor.tapatalkpro.adapter.misc.TopicListAdapter;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.byo.TabMenuResolver;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.chat.ChatSearchUserActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogTab;
import com.syledor.tapatalkpro.forum.home.people.PeopleFragment;
import com.syledor.tapatalkpro.forum.search.ForumSearchFragment;
import com.syledor.tapatalkpro.forum.sso.ErrorStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.ics.subscribe.SubscribeFragment;
import com.syledor.tapatalkpro.ics.topic.ForumTopicFragment;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.AnalyticsTracker;
import com.syledor.tapatalkpro.util.AppConstants;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ConversationLauncher;
import com.syledor.tapatalkpro.util.ForumListUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.FloatingActionButton;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkpro.view.PagerSlidingTabStrip;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.Logger;
import com.syledor.tools.ScrollListener;
import com.syledor.tools.common.BaseActivity;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.tracking.ForumEventTracker;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Forum Home Page
 */
public final class HomeFragment extends ThemedFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        ScrollStateListener, ScrollListener {

    /**
     * Group id of the search menu item; onPrepareOptionsMenu removes this group before adding the
     * search item to it again.
     */
    public static int menuGroupId = 2;
    public static int maxTabCount = 3;
    /**
     * Fragment last passed to selectTab. createTabs turns its index in tabs into the starting
     * pager page, and onActivityResult forwards results to it only when it is a PeopleFragment.
     */
    private DirectoryBaseFragment currentTab = null;
    /**
     * Ordered tab fragments shown by the pager. It is handed to FeedPagerAdapter and to the
     * activity through setHomeTabs, and removeTab follows each removal with notifyDataSetChanged
     * on both adapter and strip so the pages match the list.
     */
    ArrayList<DirectoryBaseFragment> tabs = new ArrayList<>();
    /**
     * Forums of this site. They come from the cache for the forum URL and user name, or, when the
     * cache is empty, from a network load that replaces the whole list on success.
     */
    ArrayList<Forum> forums = new ArrayList<>();
    /**
     * Page number appended as "&page=" to the forum detail URL; the initial load uses 1.
     */
    private int pageNumber = 1;
    /**
     * Pager position of the selected tab, set by createTabs and onPageSelected.
     */
    private int currentTabIndex = 0;
    /**
     * Visibility of the search action. onPrepareOptionsMenu also hides search whenever the follow
     * item is visible.
     */
    boolean searchVisible = false;
    ViewPager viewPager;
    private FeedPagerAdapter pagerAdapter;
    private ImageView forumLogoView;
    private Button getAppButton;
    private View closeLayout;
    private TextView followerCountView;
    ImageView headerBgView;
    private TextView forumNameView;
    LinearLayout followButtonArea;
    ImageView followButtonIcon;
    TextView followButtonText;
    FloatingActionMenu floatMenu;
    /**
     * True while the popup header card is in use. It is read from a per-forum preference, forced
     * false in rebranded builds, and cleared when the user closes the card. While true, the float
     * menu is always hidden and onPageSelected does not show its button.
     */
    boolean showForumLogo;
    /**
     * Space reserved above the content, passed to the activity's setTopOffset. It is baseOffset
     * (0) for site type 3 and baseOffset plus the dimen_48 dimension for every other site type.
     */
    private int topOffset;
    private int baseOffset;
    private ActionBar actionBar;
    private View actionBarView;

    /**
     * One receiver listens for four actions. It is created only when null, so a second
     * onActivityCreated does not register it again, and onDestroy unregisters it.
     */
    private ActionReceiver updateReceiver;
    /**
     * Each tab field holds the fragment createTabs built for its menu id, or stays null when
     * getTabIds did not list that id. selectTab and the selectedTabId switch compare against these
     * fields by identity.
     */
    private SubscribeFragment subscribedTab;
    private ForumFeedFragment trendingTab;
    private ForumTopicFragment unreadTab;
    private ForumTopicFragment participatedTab;
    private ForumTopicFragment timelineTab;
    private PeopleFragment peopleTab;
    private PagerSlidingTabStrip tabStrip;
    private FloatingActionButton newTopicFab;
    private FloatingActionButton newPmFab;
    private FloatingActionButton newChatFab;
    private BlogTab blogTab;
    ForumBrowseFragment subforumTab;
    private MenuItem searchMenuItem;
    MenuItem followMenuItem;
    private MenuItem refreshMenuItem;
    /**
     * Menu id of the tab to show. It is seeded from newInstance's lastTabId and overwritten by
     * every selectTab match; an id matching no case in createTabs selects the trending tab.
     */
    private int selectedTabId;

    ForumListLoader forumLoader;
    /**
     * Forum id taken from tapatalkForum. It builds the forum detail URL and is passed to
     * ForumFeedFragment.
     */
    private int forumId;
    View popupLogoView;
    private String stackType;
    public SlidingMenuActivity slidingMenuActivity;
    private View rootView;
    private static String[] cachedTitles = null;
    ArrayList<ScrollStateListener> tabListeners;
    /** The tab fragments the pager has handed out, in page order (FeedPagerAdapter fills it). */
    ArrayList<DirectoryBaseFragment> pagerFragments;
    private boolean showNewTopicButton = true;
    ForumStatus forumStatus;
    /**
     * Pixel height of the homepage background dimension. It is the start offset of the card's
     * slide-in animation and the upper bound of the card's translation in onPositionChanged.
     */
    int headerHeight;

    /**
     * Values are stored in plain fields, not fragment arguments. onSaveInstanceState keeps
     * forumStatus and stackType, and onActivityCreated reads back only forumStatus; selectedTabId
     * is not saved.
     */
    public static HomeFragment newInstance(ForumStatus forumStatus,
            String stackType, int lastTabId) {
        HomeFragment f = new HomeFragment();
        f.forumStatus = forumStatus;
        f.selectedTabId = lastTabId;
        f.stackType = stackType;
        return f;
    }

    /**
     * Shows or hides the floating action menu depending on the login state and the sso status.
     */
    void updateFloatMenuVisibility() {
        // Acts only when site type is not 3, otherwise the menu is left as it is. The menu is
        // forced hidden when the user is logged out and cannot sign in, when the SSO status is
        // banned, or while the header card is in use. Example: a logged-out user who can sign in,
        // is not banned and has closed the card gets a visible menu.
        if (forumStatus != null && forumStatus.tapatalkForum != null
                && forumStatus.tapatalkForum.getSiteType() != 3) {
            boolean banned = forumStatus.tapatalkForum.getSsoStatus() == ErrorStatus.FORUM_ACCOUNT_BANNED;
            if ((!forumStatus.isLogin() && !ForumManager.canSignIn(slidingMenuActivity,
                    forumStatus.tapatalkForum.getId().intValue())) || banned || showForumLogo) {
                floatMenu.setAlwaysHide(true);
            } else {
                floatMenu.setAlwaysHide(false);
                floatMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Whether the float menu offers the new-topic button. */
    void setShowNewTopicButton(boolean show) {
        // Only stores the flag; it takes effect at the next updateNewTopicButton.
        showNewTopicButton = show;
    }

    /** Shows the new-topic button as set, then the float menu as the login allows. */
    void updateNewTopicButton() {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the menu. Float menu
        // visibility is then recomputed from login and SSO state.
        newTopicFab.setVisibility(showNewTopicButton ? View.VISIBLE : View.GONE);
        updateFloatMenuVisibility();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the fragment to receive onPrepareOptionsMenu and onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.home_view_layout, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // Keeps up to seven pages on each side alive. All eight tabs of the default id list
        // therefore stay created, and their list state survives swiping.
        viewPager.setOffscreenPageLimit(7);
        floatMenu = (FloatingActionMenu) rootView
                .findViewById(R.id.float_menu);
        newTopicFab = (FloatingActionButton) rootView
                .findViewById(R.id.fab_new_topic);
        newPmFab = (FloatingActionButton) rootView.findViewById(R.id.fab_new_pm);
        newChatFab = (FloatingActionButton) rootView
                .findViewById(R.id.fab_new_chat);
        // The fragment is the click listener for all three buttons; onClick tells them apart by
        // view id.
        newChatFab.setOnClickListener(this);
        newPmFab.setOnClickListener(this);
        newTopicFab.setOnClickListener(this);
        // Popup header card; it is only wired up in onActivityCreated when showForumLogo is true.
        popupLogoView = rootView.findViewById(R.id.home_popup_logo);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Recreated fragments get forumStatus back from saved state, since newInstance sets it as
        // a plain field.
        if (savedInstanceState != null) {
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("forumStatus");
        }
        // All setup, including tab creation, needs the host activity, which must be a
        // SlidingMenuActivity for the cast to hold; with no activity the method does nothing
        // beyond super.
        if (getActivity() != null) {
            slidingMenuActivity = (SlidingMenuActivity) getActivity();
            actionBar = slidingMenuActivity.getSupportActionBar();
            refreshActionBar();
            if (forumStatus != null) {
                // forumId must be set before the detail URL below and before createTabs builds the
                // trending tab.
                forumId = forumStatus.tapatalkForum.getId();
            }
            if (updateReceiver == null) {
                updateReceiver = new ActionReceiver(this);
                // All four actions go to the same receiver, which decides what to do per action.
                slidingMenuActivity.registerReceiver(updateReceiver,
                        new IntentFilter("100001"));
                slidingMenuActivity.registerReceiver(updateReceiver, new IntentFilter("com.syledor.tapatalkpro.actionhome_update_newtopic_floationg_btn"));
                slidingMenuActivity.registerReceiver(updateReceiver, new IntentFilter("1028"));
                slidingMenuActivity.registerReceiver(updateReceiver, new IntentFilter("com.syledor.tapatalkpro.actionrefresh_forum_list"));
            }
            forumLoader = new ForumListLoader(slidingMenuActivity);
            forums.clear();
            // Cached forums are keyed by forum URL and user or display name. A null result becomes
            // an empty list, and only an empty list triggers the network load.
            forums = forumLoader.getCachedForums(forumStatus.getUrl(), forumStatus.tapatalkForum.getUserNameOrDisplayName());
            if (forums == null) {
                forums = new ArrayList<>();
            }
            if (forums != null && forums.size() <= 0) {
                // The callback replaces forums only when success is true and the result is
                // non-null, so a failed load keeps the empty list.
                forumLoader.loadForums(TapatalkApiUrls.getForumDetailUrl(getActivity(), "" + forumId) + "&page=" + pageNumber, pageNumber,
                        new ForumListLoaderListener() {
                    @Override
                    public final void onGetForumList(ArrayList<Forum> result, boolean success, String errorInfo) {
                        if (success && result != null) {
                            forums = result;
                        }
                    }
                });
            }

            baseOffset = 0;
            headerHeight = slidingMenuActivity.getResources().getDimensionPixelOffset(R.dimen.homepage_bgheight);
            // Site type 3 gets no offset beyond baseOffset; updateTabVisibility also never shows
            // the tab strip for site type 3.
            if (forumStatus.tapatalkForum.getSiteType() == 3) {
                topOffset = baseOffset;
            } else {
                topOffset = slidingMenuActivity.getResources().getDimensionPixelOffset(R.dimen.dimen_48) + baseOffset;
            }
            slidingMenuActivity.setTopOffset(topOffset);

            // Rebranded builds never offer the new-chat button.
            if (StringUtil.isRebranding(slidingMenuActivity)) {
                newChatFab.setVisibility(View.GONE);
            }
            ThemeUtil.applyThemeColor(slidingMenuActivity, floatMenu);
            ThemeUtil.applyThemeColor(slidingMenuActivity, newTopicFab);
            ThemeUtil.applyThemeColor(slidingMenuActivity, newPmFab);
            ThemeUtil.applyThemeColor(slidingMenuActivity, newChatFab);

            // The menu button slides in from the bottom and out to the bottom when shown or
            // hidden.
            floatMenu.setMenuButtonShowAnimation(AnimationUtils
                    .loadAnimation(slidingMenuActivity, R.anim.show_from_bottom));
            floatMenu.setMenuButtonHideAnimation(AnimationUtils
                    .loadAnimation(slidingMenuActivity, R.anim.hide_to_bottom));
            newTopicFab.setImageResource(R.drawable.new_compose_topic);
            newPmFab.setImageResource(R.drawable.new_pm);
            newChatFab.setImageResource(R.drawable.new_chat);

            // Starts GONE; updateFloatMenuVisibility makes it visible once it is no longer forced
            // hidden.
            floatMenu.setVisibility(View.GONE);

            // The per-forum preference defaults to true, so the card is shown on a forum's first
            // visit; rebranded builds never show it.
            showForumLogo = AppPrefs.getForumPrefs(slidingMenuActivity)
                    .getBoolean("forumid_logo_show_" + forumStatus.getForumId(), true);
            showForumLogo = showForumLogo && !StringUtil.isRebranding(slidingMenuActivity);
            if (showForumLogo) {
                // The card stays hidden here and appears after the delayed animation below. Focus
                // is requested so the card takes focus when it is visible.
                popupLogoView.setVisibility(View.GONE);
                popupLogoView.requestFocus();
                // Returning true consumes every touch on the card, so taps and drags do not reach
                // the pager underneath it.
                popupLogoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        return true;
                    }
                });

                forumLogoView = (ImageView) popupLogoView
                        .findViewById(R.id.forumlogo);
                forumNameView = (TextView) popupLogoView.findViewById(R.id.forum_name);
                closeLayout = popupLogoView.findViewById(R.id.close_layout);
                // Closing stores false under this forum's key, so the card stays off until the
                // visit counter below re-enables it. Float menu visibility is then recomputed,
                // because showForumLogo no longer forces it hidden.
                closeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showForumLogo = false;
                        AppPrefs.getForumPrefs(slidingMenuActivity).edit()
                                .putBoolean("forumid_logo_show_" + forumStatus.getForumId(), false).apply();
                        popupLogoView.setVisibility(View.GONE);
                        updateFloatMenuVisibility();
                    }
                });

                followerCountView = (TextView) popupLogoView.findViewById(R.id.forum_follower);
                followButtonArea = (LinearLayout) popupLogoView
                        .findViewById(R.id.follow_btn_area);
                followButtonIcon = (ImageView) popupLogoView
                        .findViewById(R.id.follow_btn);
                followButtonText = (TextView) popupLogoView.findViewById(R.id.follow_btn_text);
                getAppButton = (Button) popupLogoView.findViewById(R.id.get_app_icon);

                // The get-app button appears only when the forum has a non-empty product URL; a
                // click opens that URL with ACTION_VIEW.
                if (!StringUtil.isEmpty(forumStatus.tapatalkForum.getProductUrl())) {
                    getAppButton.setVisibility(View.VISIBLE);
                    getAppButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri uri = Uri.parse(forumStatus.tapatalkForum.getProductUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                }

                // The card shows "follow" with a click handler only when the user is logged out
                // and this forum is not followed. A logged-in user always sees "following" with no
                // click handler, even if no follow record exists.
                if (forumStatus != null && !forumStatus.isLogin() && (forumStatus.tapatalkForum == null ||
                        !StringUtil.isFollowing(getActivity(), forumStatus.tapatalkForum.getId()))) {
                    followButtonText.setText(R.string.compose_follow);
                    followButtonIcon.setImageResource(R.drawable.follow_home_button);
                    followButtonArea.setBackgroundResource(R.drawable.blue_btn);
                    followButtonArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            trackHomeEvent();
                        }
                    });
                } else {
                    followButtonText.setText(R.string.following);
                    followButtonIcon.setImageResource(R.drawable.following_home_button);
                    followButtonArea.setBackgroundResource(R.drawable.button_with_whiteborder);
                    followButtonArea.setOnClickListener(null);
                }
                // Background source order: the forum's header image URL with a white placeholder,
                // else the cached header bitmap at the path for this forum URL and user, else a
                // download of the forum icon URL. A failed download leaves the view empty.
                headerBgView = (ImageView) popupLogoView.findViewById(R.id.headbg);
                if (forumStatus != null && forumStatus.tapatalkForum != null) {
                    headerBgView.setVisibility(View.VISIBLE);
                    String headerImgUrl = forumStatus.tapatalkForum.getHeaderImgUrl();
                    if (!StringUtil.isEmpty(headerImgUrl)) {
                        ImageLoader.loadImageWithPlaceholder(headerImgUrl,
                                headerBgView, R.color.all_white);
                    } else {
                        String resultUrl = forumStatus.tapatalkForum.getIconUrl();
                        if (slidingMenuActivity != null) {
                            String path = CacheStore.getHeaderImagePath(slidingMenuActivity,
                                    forumStatus.getUrl(), forumStatus.getCurrentUserName());
                            Bitmap bitmap = ImageLoader.loadCachedBitmap(path);
                            if (bitmap != null) {
                                headerBgView.setImageBitmap(bitmap);
                            } else {
                                ImageLoader.downloadBitmap(resultUrl, new ImageLoader.BitmapDownloadListener() {
                                    @Override
                                    public void onBitmapDownloaded(Bitmap bitmap) {
                                        headerBgView.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onDownloadFailed(Drawable drawable) {
                                    }
                                });
                            }
                        }
                    }
                }

                if (forumStatus != null && forumStatus.tapatalkForum != null) {
                    ImageLoader.loadImage(forumStatus.tapatalkForum.getIconUrl(), forumLogoView);
                    // "###,###" groups digits by thousands using the locale's separator. Example:
                    // 12345 followers gives "12,345" followed by the follower-count text.
                    DecimalFormat myFormatter = new DecimalFormat("###,###");
                    String output = myFormatter.format(
                            forumStatus.tapatalkForum.getTapatalkUserCount());
                    String countDesc = output + " " + getString(R.string.forum_follower_count);
                    followerCountView.setText(countDesc);
                    // Rebranded builds show the app name instead of the forum name, the same rule
                    // refreshActionBar uses for the action bar title.
                    if (StringUtil.isRebranding(slidingMenuActivity)) {
                        forumNameView.setText(StringUtil.getAppName(slidingMenuActivity));
                    } else {
                        forumNameView.setText(forumStatus.tapatalkForum.getName());
                    }
                }

                // The animation moves the card from headerHeight pixels below its place up to its
                // place. It is posted with a 2000 ms delay, so the card slides in two seconds
                // after setup.
                final TranslateAnimation trans = new TranslateAnimation(0, 0, headerHeight, 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupLogoView.setVisibility(View.VISIBLE);
                        popupLogoView.startAnimation(trans);
                    }
                }, 2000);


            } else {
                // While the card is off, each visit to this forum increments a counter. When the
                // incremented count reaches 50, the card is re-enabled and the counter reset.
                // Example: a stored 49 becomes 50 on this visit, so the flag becomes true and the
                // counter 0; the card then shows on the next onActivityCreated, not this one.
                int showTimes = AppPrefs.getForumPrefs(slidingMenuActivity)
                        .getInt("forumid_logo_show_time" + forumStatus.getForumId(), 0);
                AppPrefs.getForumPrefs(slidingMenuActivity).edit()
                        .putInt("forumid_logo_show_time" + forumStatus.getForumId(), showTimes + 1).apply();
                if (showTimes + 1 >= 50) {
                    AppPrefs.getForumPrefs(slidingMenuActivity).edit()
                            .putBoolean("forumid_logo_show_" + forumStatus.getForumId(), true).apply();
                    AppPrefs.getForumPrefs(slidingMenuActivity).edit()
                            .putInt("forumid_logo_show_time" + forumStatus.getForumId(), 0).apply();
                }
                popupLogoView.setVisibility(View.GONE);
            }
            // Touching outside an open menu closes it.
            floatMenu.setClosedOnTouchOutside(true);

            // The menu button toggles between open and closed, animated either way.
            floatMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (floatMenu.isOpened()) {
                        floatMenu.close(true);
                    } else {
                        floatMenu.open(true);
                    }
                }
            });
            // Tabs are built last because each tab factory receives floatMenu, which must already
            // be configured.
            createTabs(getTabIds());
        }
    }

    /**
     * The three SSO statuses approval required, authentication required and validating required
     * get a no-permission toast. Any other status opens the login screen with forumStatus, started
     * from the activity with request code 2001, so the activity receives the result.
     */
    private void handleLoginRequired(int ssoStatus) {
        if (ssoStatus == ErrorStatus.FORUM_APPROVAL_REQUIRED.value()
                || ssoStatus == ErrorStatus.FORUM_AUTHENTICATION_REQUIRED.value()
                || ssoStatus == ErrorStatus.FORUM_VALIDATING_REQUIRED.value()) {
            Toast.makeText(slidingMenuActivity, getText(R.string.forum_no_permission_tip),
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(slidingMenuActivity, ForumLoginActivity.class);
            intent.putExtra("forumStatus", forumStatus);
            slidingMenuActivity.startActivityForResult(intent, 2001);
        }
    }

    @Override
    public void attachActivity(BaseActivity baseActivity) {
        // Keeps the first activity attached and ignores later ones, but refreshes the action bar
        // on every call.
        if (slidingMenuActivity == null) {
            slidingMenuActivity = (SlidingMenuActivity) baseActivity;
        }
        refreshActionBar();
    }

    /**
     * A false condition leaves the list and views untouched. When true, the first occurrence of
     * the fragment is removed and the adapter and strip are told to redraw; a fragment not in the
     * list leaves the list unchanged but still triggers both notifications.
     */
    private void removeTab(DirectoryBaseFragment fragment, boolean condition) {
        if (condition) {
            tabs.remove(fragment);
            pagerAdapter.notifyDataSetChanged();
            tabStrip.notifyDataSetChanged();
        }
    }

    private ArrayList<Integer> getTabIds() {
        // Rebranded builds take their tab ids from TabMenuResolver for this forum. Otherwise a
        // fixed list of eight ids is used, and its order is the pager order before
        // updateTabVisibility prunes it.
        if (StringUtil.isRebranding(slidingMenuActivity)) {
            return TabMenuResolver.getVisibleMenuIds(slidingMenuActivity, forumStatus);
        } else {
            ArrayList<Integer> tabIds = new ArrayList<>();
            tabIds.add(2002);
            tabIds.add(1201);
            tabIds.add(7003);
            tabIds.add(1016);
            tabIds.add(1013);
            tabIds.add(1019);
            tabIds.add(1014);
            tabIds.add(1028);
            return tabIds;
        }
    }

    /**
     * Builds fragments only when tabs is empty, so later calls such as the one from
     * onHiddenChanged do nothing while tabs exist. Each id creates its fragment with floatMenu and
     * the title from getTabTitle.
     */
    private void createTabs(ArrayList<Integer> tabIds) {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        if (tabs.size() == 0) {
            for (int menuId : tabIds) {
                DirectoryBaseFragment fragment = null;
                String title = getTabTitle(menuId);
                switch (menuId) {
                    case 7003: {
                        subforumTab = ForumBrowseFragment.newInstance(floatMenu);
                        subforumTab.setTabTitle(title);
                        fragment = subforumTab;
                        break;
                    }
                    case 1016: {
                        timelineTab = ForumTopicFragment.newInstance(TopicListAdapter.TYPE_TIMELINE, null,
                                1016, floatMenu);
                        timelineTab.setTabTitle(title);
                        fragment = timelineTab;
                        break;
                    }
                    case 1201: {
                        blogTab = BlogTab.newInstance(floatMenu);
                        blogTab.setTabTitle(title);
                        fragment = blogTab;
                        break;
                    }
                    case 2002: {
                        trendingTab = ForumFeedFragment.newInstance(forumId, floatMenu);
                        trendingTab.setTabTitle(title);
                        fragment = trendingTab;
                        break;
                    }
                    case 1013: {
                        unreadTab = ForumTopicFragment.newInstance(TopicListAdapter.TYPE_UNREAD, null,
                                1013, floatMenu);
                        unreadTab.setTabTitle(title);
                        fragment = unreadTab;
                        break;
                    }
                    case 1014: {
                        participatedTab = ForumTopicFragment.newInstance(TopicListAdapter.TYPE_PARTICIPATED, null,
                                1014, floatMenu);
                        participatedTab.setTabTitle(title);
                        fragment = participatedTab;
                        break;
                    }
                    case 1019: {
                        subscribedTab = SubscribeFragment.newInstance(floatMenu);
                        subscribedTab.setTabTitle(title);
                        fragment = subscribedTab;
                        break;
                    }
                    case 1028: {
                        peopleTab = PeopleFragment.newInstance(1028, floatMenu);
                        peopleTab.setTabTitle(title);
                        fragment = peopleTab;
                        break;
                    }
                }
                tabs.add(fragment);
            }

            // The first call creates the adapter on the child fragment manager, because the tabs
            // are nested fragments. It registers this fragment with both pager and strip and
            // prunes tabs in updateTabVisibility. Later calls only notify the adapter and strip
            // and do not prune again.
            if (pagerAdapter == null) {
                pagerAdapter = new FeedPagerAdapter(this,
                        getChildFragmentManager(), tabs);
                pagerAdapter.setScrollListener(this);
                viewPager.setOnPageChangeListener(this);
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
                tabStrip.setViewPager(viewPager);
                tabStrip.setOnPageChangeListener(this);
                updateTabVisibility();
            } else {
                pagerAdapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
            }

            // Restores the remembered tab. Both 2002 and any unknown id select the trending tab.
            switch (selectedTabId) {
                case 7003: {
                    selectTab(subforumTab);
                    break;
                }
                case 2002: {
                    selectTab(trendingTab);
                    break;
                }
                case 1201: {
                    selectTab(blogTab);
                    break;
                }
                case 1016: {
                    selectTab(timelineTab);
                    break;
                }
                case 1028: {
                    selectTab(peopleTab);
                    break;
                }
                case 1013: {
                    selectTab(unreadTab);
                    break;
                }
                case 1019: {
                    selectTab(subscribedTab);
                    break;
                }
                case 1014: {
                    selectTab(participatedTab);
                    break;
                }
                default: {
                    selectTab(trendingTab);
                    break;
                }
            }

            // A tab pruned by updateTabVisibility gives indexOf -1, clamped to page 0. Example: a
            // remembered unread tab (1013) for a logged-out user was removed, so the pager opens
            // on the first remaining tab.
            int currentIndex = tabs.indexOf(currentTab);
            if (currentIndex <= 0) {
                currentIndex = 0;
            }
            currentTabIndex = currentIndex;
            viewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * In rebranded builds, the display name of the first config tab with this menu id wins. An
     * empty or missing name falls back to the string resources, and an id with no case gets "".
     */
    private String getTabTitle(int id) {
        String title = "";
        if (StringUtil.isRebranding(slidingMenuActivity)
                && forumStatus.getRebrandingConfig() != null) {
            for (RebrandingTab tab : forumStatus.getRebrandingConfig()
                    .getTabList()) {
                if (tab.getMenuId() == id) {
                    title = tab.getDisplayName();
                    break;
                }
            }
        }

        if (StringUtil.isEmpty(title)) {
            switch (id) {
                case 1201: {
                    title = slidingMenuActivity
                            .getString(R.string.home_page_blogs);
                    break;
                }
                case 2002: {
                    title = slidingMenuActivity
                            .getString(R.string.home_trending_discussions);
                    break;
                }
                case 7003: {
                    title = slidingMenuActivity
                            .getString(R.string.home_page_subforum);
                    break;
                }
                case 1013: {
                    title = slidingMenuActivity
                            .getString(R.string.home_page_unread);
                    break;
                }
                case 1014: {
                    title = slidingMenuActivity
                            .getString(R.string.home_page_participated);
                    break;
                }
                case 1016: {
                    title = slidingMenuActivity
                            .getString(R.string.home_page_timeline);
                    break;
                }
                case 1028: {
                    title = slidingMenuActivity
                            .getString(R.string.ics_slidingmenu_people);
                    break;
                }
                case 1019: {
                    title = slidingMenuActivity
                            .getString(R.string.home_page_subscribed);
                    break;
                }
                default: {
                    title = "";
                    break;
                }
            }
        }
        return title;
    }

    /**
     * Runs a series of removeTab calls in which true removes the tab; a removal is final, so later
     * rules can only drop more tabs. hideTabStrip collects whether the strip should be hidden.
     */
    private void updateTabVisibility() {
        removeTab(trendingTab, false);
        if (forumStatus != null && forumStatus.tapatalkForum != null) {
            boolean hideTabStrip;
            // Trending rule: without guest access the tab stays and the strip is marked hidden.
            // With guest access the tab stays only for feed forums; for non-feed forums it is
            // removed and the strip is marked hidden.
            if (!forumStatus.isGuestOkay()) {
                removeTab(trendingTab, false);
                hideTabStrip = true;
            } else {
                if (forumStatus.tapatalkForum.isFeed()) {
                    removeTab(trendingTab, false);
                    hideTabStrip = false;
                } else {
                    removeTab(trendingTab, true);
                    hideTabStrip = true;
                }
            }

            // Logged out: without guest access, subforum and timeline are removed; with guest
            // access the strip is shown. Timeline also needs guest search. Unread, subscribed and
            // participated are always removed, and people is removed for site type 3 or rebranded
            // builds.
            if (!forumStatus.isLogin()) {
                if (forumStatus.isGuestOkay()) {
                    removeTab(timelineTab, false);
                    removeTab(subforumTab, false);
                    hideTabStrip = false;
                } else {
                    removeTab(subforumTab, true);
                    removeTab(timelineTab, true);
                }
                if (forumStatus.isGuestSearch()) {
                    removeTab(timelineTab, false);
                } else {
                    removeTab(timelineTab, true);
                }
                removeTab(unreadTab, true);
                removeTab(subscribedTab, true);
                removeTab(participatedTab, true);
                if (forumStatus.tapatalkForum.getSiteType() == 3) {
                    removeTab(peopleTab, true);
                } else if (StringUtil.isRebranding(slidingMenuActivity)) {
                    removeTab(peopleTab, true);
                } else {
                    removeTab(peopleTab, false);
                }
            } else {
                // Logged in: the strip is shown. Unread is kept when unread is supported, and
                // subscribed is kept when the forum supports subscriptions or the "subscribe"
                // preference (default true) is set. Timeline is kept when search is possible or
                // either of those tabs is kept. People is removed for site type 3 or no guest
                // access.
                hideTabStrip = false;
                boolean subscribeSetting = AppPrefs.getDefaultPrefs(slidingMenuActivity).getBoolean("subscribe",
                        true);
                removeTab(subforumTab, false);
                //含unread
                boolean hasConversation = false;

                if (!forumStatus.isCanUnread()) {
                    removeTab(unreadTab, true);
                } else {
                    removeTab(unreadTab, false);
                    hasConversation = true;
                }
                if ((forumStatus.isSubscribeForum() || subscribeSetting)) {
                    removeTab(subscribedTab, false);
                    hasConversation = true;
                } else {
                    removeTab(subscribedTab, true);
                }
                removeTab(participatedTab, false);
                if (forumStatus.isCanSearch() || hasConversation) {
                    removeTab(timelineTab, false);
                } else {
                    removeTab(timelineTab, true);
                }
                if (forumStatus.tapatalkForum.getSiteType() == 3
                        || !forumStatus.isGuestOkay()) {
                    removeTab(peopleTab, true);
                } else {
                    removeTab(peopleTab, false);
                }
            }

            // The blog tab is kept only when site type is not 1 and the forum has a non-empty CMS
            // URL.
            if (forumStatus.tapatalkForum.getSiteType() != 1
                    && !StringUtil.isEmpty(forumStatus.getCmsUrl(slidingMenuActivity))) {
                removeTab(blogTab, false);
            } else {
                removeTab(blogTab, true);
            }

            if (forumStatus.tapatalkForum.getSiteType() == 3) {
                removeTab(subforumTab, true);
            } else {
                removeTab(subforumTab, false);
            }

            // Applies to any login state: people survives only when site type is not 3 and guests
            // are allowed. Example: logged out, not rebranded, no guest access, site type not 3
            // kept people at the earlier step, and this step removes it.
            if (forumStatus.tapatalkForum.getSiteType() != 3
                    && forumStatus.isGuestOkay()) {
                removeTab(peopleTab, false);
            } else {
                removeTab(peopleTab, true);
            }

            // After pruning, each fragment is told its index, so tab positions match pager pages.
            slidingMenuActivity.setHomeTabs(tabs);

            for (int i = 0; i < tabs.size(); i++) {
                DirectoryBaseFragment fragment = tabs.get(i);
                fragment.setTabPosition(i);
            }

            // The strip is shown only when no rule hid it and site type is not 3.
            if (!hideTabStrip && forumStatus.tapatalkForum.getSiteType() != 3) {
                tabStrip.setVisibility(View.VISIBLE);
            } else {
                tabStrip.setVisibility(View.GONE);
            }

            // If a rebranded build pruned every tab with the strip hidden, a trending tab (created
            // if needed) is added so the pager is not empty.
            if (StringUtil.isRebranding(slidingMenuActivity) && hideTabStrip && tabs.size() == 0) {
                if (trendingTab == null) {
                    trendingTab = ForumFeedFragment.newInstance(forumId, floatMenu);
                    trendingTab.setTabTitle(slidingMenuActivity.getString(R.string.home_trending_discussions));
                }
                tabs.add(trendingTab);
                pagerAdapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // forumStatus is read back in onActivityCreated; stackType is only written here.
        outState.putSerializable("forumStatus", forumStatus);
        outState.putSerializable("stackType", stackType);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (slidingMenuActivity == null) {
            return;
        }
        // The menu is rebuilt from scratch on every prepare, so items reflect the current login
        // and follow state.
        menu.clear();
        // Refresh is offered when guests are allowed or the user is logged in, and only in the
        // overflow menu.
        if (forumStatus != null && (forumStatus.isGuestOkay() || forumStatus.isLogin())) {
            refreshMenuItem = menu.add(1, 1001, 0, slidingMenuActivity
                    .getString(R.string.forumnavigateactivity_menu_refresh));
            refreshMenuItem.setIcon(ThemeUtil.getMenuIcon("menu_refresh_new", slidingMenuActivity));
            refreshMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        // Logged out on a site type other than 3, outside rebranded builds: unfollow appears when
        // the forum is already followed, and join always appears.
        if (forumStatus != null && !forumStatus.isLogin()) {
            boolean forumIsFeed = forumStatus.tapatalkForum.getSiteType() == 3 ||
                    StringUtil.isRebranding(slidingMenuActivity);
            if (!forumIsFeed) {
                if (StringUtil.isFollowing(getActivity(), forumStatus.tapatalkForum.getId())) {
                    menu.add(1, 1112, 0, slidingMenuActivity
                            .getString(R.string.feedcard_dialog_unfollow));
                }
                menu.add(1, 1002, 0, slidingMenuActivity
                        .getString(R.string.forum_join_title));
            }
        }

        menu.removeGroup(menuGroupId);
        searchMenuItem = menu.add(menuGroupId, 7004, 0,
                slidingMenuActivity.getString(R.string.forumnavigateactivity_menu_search));
        searchMenuItem.setIcon(ThemeUtil.getMenuIcon("ic_menu_search", slidingMenuActivity)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        searchMenuItem.setVisible(searchVisible);
        // The follow item starts hidden. It shows the follow icon when logged out and not
        // following; otherwise it shows the followed icon, disabled, when the activity reports the
        // forum followed. Search is hidden whenever follow is visible.
        followMenuItem = menu.add(1, 7006, 0,
                        slidingMenuActivity.getString(R.string.compose_follow));
        followMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        followMenuItem.setVisible(false);
        if (forumStatus != null && !forumStatus.isLogin() && (forumStatus.tapatalkForum == null ||
                !StringUtil.isFollowing(getActivity(), forumStatus.tapatalkForum.getId()))) {
            followMenuItem.setIcon(R.drawable.menu_follow);
            followMenuItem.setVisible(true);
        } else {
            if (slidingMenuActivity.isForumFollowed()) {
                followMenuItem.setIcon(R.drawable.menu_followed);
                followMenuItem.setVisible(true);
                followMenuItem.setEnabled(false);
            }
        }

        if (followMenuItem.isVisible() && searchMenuItem != null) {
            searchMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and 1011 return true directly. Every other branch falls through to the superclass's
        // return value.
        if (item.getItemId() == android.R.id.home) {
            if (slidingMenuActivity != null) {
                slidingMenuActivity.onHomePressed(true);
            }
            return true;
        } else if (item.getItemId() == 1011) {
            SlidingMenuHelper.openMenuItem(slidingMenuActivity, 1011);
            return true;
        } else if (item.getItemId() == 7004) {
            // Search returns false without an activity or forum. Otherwise it looks up the forum
            // status again by id and pushes a search fragment onto the "feed_forum_stack_tag"
            // stack.
            if (slidingMenuActivity == null || forumStatus == null) {
                return false;
            }
            ForumSearchFragment fragment = ForumSearchFragment.newInstance(
                    ForumListUtil.getForumStatus(slidingMenuActivity, (forumStatus.getId()).intValue()));
            slidingMenuActivity.showFragment(fragment, "feed_forum_stack_tag", true);
        } else if (item.getItemId() == 1002) {
            // Join (1002) and follow (7006) both open menu item 1027; follow first records the
            // follow through trackHomeEvent, and for site type 3 it does only that.
            SlidingMenuHelper.openMenuItem(slidingMenuActivity, 1027);
        } else if (item.getItemId() == 7006) {
            trackHomeEvent();
            if (forumStatus.tapatalkForum.getSiteType() != 3) {
                SlidingMenuHelper.openMenuItem(slidingMenuActivity, 1027);
            }
        } else if (item.getItemId() == 1112) {
            // Unfollow asks for confirmation in a dialog without a title bar; only the agree
            // button unfollows, and cancel just dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder(slidingMenuActivity);
            builder.setMessage(getResources().getString(R.string.unfollow_confirmed_forum));
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(getResources().getString(R.string.agree),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            slidingMenuActivity.unfollowForum(forumStatus.tapatalkForum);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the action bar is reapplied. Tabs are rebuilt only when the
        // activity asks, and createTabs still skips building while tabs is non-empty.
        if (!hidden) {
            refreshActionBar();
            if (slidingMenuActivity != null && slidingMenuActivity.shouldRefreshTabs()) {
                createTabs(getTabIds());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The single receiver covers all four registered actions, so one unregister call removes
        // it.
        if (updateReceiver != null)
            getActivity().unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * Each tab field equal by identity to the fragment logs that tab's screen event and sets
     * selectedTabId to its menu id. A fragment matching no field leaves selectedTabId unchanged.
     * The resulting id is always copied to the activity's lastTabId.
     */
    private void selectTab(DirectoryBaseFragment fragment) {
        currentTab = fragment;
        if (currentTab == subforumTab) {
            trackScreen(AppConstants.TRACK_SUBFORUM);
            selectedTabId = 7003;
        }
        if (currentTab == blogTab) {
            trackScreen(AppConstants.TRACK_BLOG);
            selectedTabId = 1201;
        }
        if (currentTab == unreadTab) {
            trackScreen(AppConstants.TRACK_UNREAD);
            selectedTabId = 1013;
        }
        if (currentTab == timelineTab) {
            trackScreen(AppConstants.TRACK_TIMELINE);
            selectedTabId = 1016;
        }
        if (currentTab == subscribedTab) {
            trackScreen(AppConstants.TRACK_SUBSCRIBED);
            selectedTabId = 1019;
        }
        if (currentTab == participatedTab) {
            trackScreen(AppConstants.TRACK_PARTICIPATED);
            selectedTabId = 1014;
        }
        if (currentTab == trendingTab) {
            trackScreen(AppConstants.TRACK_TRENDING);
            selectedTabId = 2002;
        }
        if (currentTab == peopleTab) {
            trackScreen(AppConstants.TRACK_PEOPLE);
            selectedTabId = 1028;
        }
        slidingMenuActivity.lastTabId = selectedTabId;
    }

    /**
     * Sends the screen event tagged with this forum.
     */
    private void trackScreen(String action) {
        ForumEventTracker.sendForumEvent(getActivity(), forumStatus.tapatalkForum, action);
    }

    @Override
    public BaseAdapter getListAdapter() {
        // The home page has no list of its own, so there is no adapter to return.
        return null;
    }

    /**
     * Fetches the activity and action bar lazily, because attachActivity can run before
     * onActivityCreated.
     */
    private void refreshActionBar() {
        if (slidingMenuActivity == null) {
            slidingMenuActivity = (SlidingMenuActivity) getActivity();
        }
        if (slidingMenuActivity != null) {
            if (actionBar == null) {
                actionBar = slidingMenuActivity.getSupportActionBar();
            }

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            SlidingMenuHelper.initActionBar((BaseActivity) slidingMenuActivity);
            // The drawer is locked closed with its indicator hidden for site type 3, or for guest
            // forums outside rebranded builds; otherwise it is unlocked.
            if (forumStatus.tapatalkForum.getSiteType() == 3 ||
                    (forumStatus.tapatalkForum.isGuest() && !StringUtil.isRebranding(slidingMenuActivity))) {
                SlidingMenuHelper.hideDrawerIndicator((Activity) slidingMenuActivity);
                slidingMenuActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                slidingMenuActivity.getDrawerToggle().setDrawerIndicatorEnabled(false);
            } else {
                slidingMenuActivity.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            slidingMenuActivity.disableSpinner();

            // The custom title view is created once and reused; tapping it acts like the home
            // button.
            if (actionBarView == null) {
                actionBarView = StringUtil.createActionBarView(slidingMenuActivity);
            }

            RelativeLayout layoutAction = (RelativeLayout) actionBarView.findViewById(R.id.layout);
            TextView name = (TextView) actionBarView.findViewById(R.id.name);


            layoutAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    slidingMenuActivity.onHomePressed(true);
                }
            });
            actionBar.setCustomView(actionBarView);

            // The title uses the same rule as the header card: the app name in rebranded builds,
            // otherwise the forum name.
            if (forumStatus != null && forumStatus.tapatalkForum != null) {
                if (StringUtil.isRebranding(slidingMenuActivity)) {
                    name.setText(StringUtil.getAppName(slidingMenuActivity));
                } else {
                    name.setText(forumStatus.tapatalkForum.getName());
                }
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * The card follows the scroll only when there is at most one tab or y equals the current page.
     * Positive x gives no offset; negative x moves the card down by its magnitude, capped at
     * headerHeight. Example: headerHeight 300, x -120 gives 120; x -500 gives 300; x 50 gives 0.
     */
    @Override
    public void onPositionChanged(int x, int y) {
        if (tabs.size() <= 1 || viewPager.getCurrentItem() == y) {
            int distance = x > 0 ? 0 : x;
            ViewHelper.setTranslationY(popupLogoView, Math.min(-distance, headerHeight));
        }
    }

    public boolean isFabMenuOpen() {
        // Reports closed before onCreateView has created the menu.
        return floatMenu != null ? floatMenu.isOpened() : false;
    }

    public void closeFabMenu() {
        if (floatMenu != null) {
            floatMenu.close(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The menu button is not shown while the header card is in use.
        if (!showForumLogo) {
            floatMenu.showMenuButton(true);
        }
        // Selection proceeds only when the strip has a tab view at this position. The chosen id is
        // then stored under this forum's last-tab key, written asynchronously with apply.
        View selectedTab = tabStrip.getTabsContainer().getChildAt(position);
        if (selectedTab != null) {
            currentTab = tabs.get(position);
            selectTab(currentTab);
            currentTabIndex = position;
            if (forumStatus != null) {
                SharedPreferences.Editor editor = AppPrefs.getDefaultPrefs(slidingMenuActivity).edit();
                editor.putInt(AppPrefs.getLastTabKey(forumStatus.tapatalkForum), selectedTabId);
                editor.apply();
                Logger.debug("last_visit", "onpageselect putvalue=" + selectedTabId);
            }
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a PeopleFragment current tab receives results; other tabs never see them from here.
        if (currentTab != null && currentTab instanceof PeopleFragment) {
            currentTab.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void refreshForumData() {
        // Other screens are told to refresh by broadcast and this forum's new-post state is
        // cleared. The side menu is reloaded only after ForumRefreshAction reports back and the
        // activity is still set.
        slidingMenuActivity.sendBroadcast(new Intent("com.syledor.tapatalkpro.actionrefreshdata"));
        forumStatus.cleanNewPost();
        ForumRefreshAction forumRefreshAction = new ForumRefreshAction(forumStatus,
                slidingMenuActivity);
        forumRefreshAction.refresh(new ForumRefreshAction.ForumRefreshTaskCallBack() {
            @Override
            public final void onRefreshed(TapatalkForum tapatalkForum) {
                if (slidingMenuActivity != null) {
                    SlidingMenuHelper.reloadMenu(slidingMenuActivity);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // ssoStatus stays 0 when the forum has no tapatalkForum.
        int ssoStatus = 0;
        switch (v.getId()) {
            case R.id.fab_new_topic: {
                if (forumStatus.tapatalkForum != null) {
                    ssoStatus = forumStatus.tapatalkForum.getSsoStatus()
                            .value();
                }
                // A new topic needs a logged-in user whose SSO status is none of approval,
                // authentication or validating required. Otherwise handleLoginRequired runs only
                // when sign-in is possible, and nothing happens when it is not. Logged-in users
                // open the topic composer from the activity with request code 2002.
                if (!forumStatus.isLogin() || ssoStatus == ErrorStatus.FORUM_APPROVAL_REQUIRED.value()
                        || ssoStatus == ErrorStatus.FORUM_AUTHENTICATION_REQUIRED.value()
                        || ssoStatus == ErrorStatus.FORUM_VALIDATING_REQUIRED.value()) {
                    if (ForumManager.canSignIn(slidingMenuActivity, forumStatus.tapatalkForum.getId())) {
                        handleLoginRequired(ssoStatus);
                    }
                } else {
                    Intent intent = new Intent(slidingMenuActivity, CreateTopicActivity.class);
                    intent.putExtra("forumStatus", forumStatus);
                    intent.putExtra("newtopicFromHome", true);
                    slidingMenuActivity.startActivityForResult(intent, 2002);
                }
                break;
            }
            case R.id.fab_new_pm: {
                if (forumStatus.tapatalkForum != null) {
                    ssoStatus = forumStatus.tapatalkForum.getSsoStatus()
                            .value();
                }
                // A new message also sends a logged-in user with an SSO status of 0 or less to
                // handleLoginRequired, when sign-in is possible. That shows the toast only for the
                // three required statuses and opens login for any other.
                if (!forumStatus.isLogin() || ssoStatus <= 0) {
                    if (ForumManager.canSignIn(slidingMenuActivity, forumStatus.tapatalkForum.getId())) {
                        handleLoginRequired(ssoStatus);
                    }
                } else {
                    ConversationLauncher.startNewConversation(slidingMenuActivity, forumStatus);
                }
                break;
            }

            case R.id.fab_new_chat: {
                // New chat opens user search without any login or SSO check.
                Intent intent = new Intent(slidingMenuActivity, ChatSearchUserActivity.class);
                intent.putExtra("tag_intent_javabean_forumstatus", forumStatus);
                startActivity(intent);
                break;
            }
        }
    }

    final void trackHomeEvent() {
        // Does nothing without a forum.
        if (forumStatus == null || forumStatus.tapatalkForum == null) {
            return;
        }
        AnalyticsTracker tracker = new AnalyticsTracker(slidingMenuActivity, false);
        // Tracked as "Blog" for site type 3 and "Forum" otherwise. The forum and the follow menu
        // item then go to the tracker's followForum.
        tracker.setTrackInfo("ForumHome", forumStatus.tapatalkForum.getSiteType() == 3 ?
                "Blog" : "Forum", null, 0);
        tracker.followForum(forumStatus.tapatalkForum, followMenuItem);
    }

}
