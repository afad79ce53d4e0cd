/*
 * Shows a paged list of users (followers, followings or likers) in a RecyclerView, fetching each
 * page through FollowListLoader and rendering rows through FollowListAdapter. onCreate reads its
 * settings from the saved Bundle, or else from the launching Intent, and then requests page 1. A
 * scroll listener asks for the next page once the last row comes into view, guarded by the loading
 * and endReached flags that the load callback updates. Follow taps change followCount and
 * followerCount, which are returned as the activity result when the user leaves by back or by the
 * home button. Results under request codes 1 and 2, the same numbers passed to ProfileOpener,
 * carry follow or block changes that updateFollowState applies to matching rows.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.activity.vip.VipUpgradeHelper;
import com.syledor.tapatalkpro.bean.FollowListItem;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.common.BaseActivity;
import com.syledor.tools.common.ClickableLinkSpan;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowListActivity extends BaseActivity {

    /**
     * Holds the rows; updateFollowState edits the adapter's item list in place and then notifies
     * it.
     */
    FollowListAdapter adapter;
    /**
     * Performs the page fetches; parseUsers is called on it before the first loadPage.
     */
    private FollowListLoader presenter;

    /**
     * Read by the scroll listener to find how far down the visible window reaches.
     */
    private LinearLayoutManager layoutManager; //关联RecyclerView.LayoutManager的属性值
    RecyclerView listView;
    View screenLoading;
    View bottomLoading;

    View bannerView;
    private TextView bannerTipView;
    View noDataView;

    FollowListType listType;
    /**
     * Only appended to the title when positive; it does not limit paging.
     */
    private int itemCount; // follow列表请求到的数量
    /**
     * A zero value is replaced in onCreate by the signed-in account's auid.
     */
    private int auid; // follow列表请求id：auid

    private int fid;
    /**
     * Passed to the loader, and compared with selfUserId to decide whether a forum-profile list
     * belongs to the viewer.
     */
    private int uid;
    private CacheManager followCache;//缓存数据

    /**
     * Sent with every request; the end of the list is detected by an empty page, not by a page
     * shorter than this size.
     */
    private final int pageSize = 30;
    /**
     * One-based; the scroll listener increments it before calling loadPage, which reads it at call
     * time.
     */
    int page = 1;

    /**
     * Set at the start of loadPage and cleared only in its callback, so scrolling cannot start a
     * second request while one is pending.
     */
    boolean loading = false;
    /**
     * Set once a page comes back empty, after which scrolling never requests more.
     */
    boolean endReached = false;

    ForumStatus forumStatus;

    private boolean tagClickItemReturn = false;

    public boolean hideFollow = false; // 是否隐藏follow button

    /**
     * The viewer's forum user id; if none was supplied, it falls back to the id from forumStatus.
     */
    private int selfUserId;

    /**
     * Only saved and restored here; the Intent path can leave it null, while the Bundle path
     * defaults to an empty string.
     */
    private String selfUsername;

    private boolean isTapatalk = false; // 是否为tapatalk的forum

    /**
     * Clamped at zero on unfollow, so starting at 0 and unfollowing leaves 0.
     */
    int followCount = 0; // 本页面中follow数量的变化

    /**
     * Not clamped, so it can go negative, for example 0 then one follow tap in a followers list
     * gives -1.
     */
    int followerCount = 0; // 本页面中follower数量的变化
    /**
     * Optional user data handed to presenter.parseUsers; stays null when absent or not an
     * ArrayList.
     */
    private ArrayList<HashMap> userMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_follow_list);

        // Saved state wins over the Intent, so a recreated activity restores its own values; both
        // sources use the same keys.
        if (savedInstanceState != null) {
            listType = (FollowListType) savedInstanceState.getSerializable("follow_list_type");
            itemCount = savedInstanceState.getInt("follow_list_item_count", 0);
            auid = savedInstanceState.getInt("follow_list_auid", 0);
            fid = savedInstanceState.getInt("follow_list_fid", 0);
            uid = savedInstanceState.getInt("follow_list_uid", 0);
            forumStatus = (ForumStatus) savedInstanceState.getSerializable("follow_list_forumstatus");
            tagClickItemReturn = savedInstanceState.getBoolean("tag_click_item_return", false);
            hideFollow = savedInstanceState.getBoolean("tag_boolean_hide_follow", false);
            selfUserId = savedInstanceState.getInt("self_forum_user_id", 0);
            selfUsername = savedInstanceState.getString("self_forum_username", "");
            isTapatalk = savedInstanceState.getBoolean("tag_boolean_istapatalk", false);
            // A ClassCastException is swallowed, leaving userMap null.
            try {
                userMap = (ArrayList<HashMap>) savedInstanceState.getSerializable("follow_list_user_map");
            } catch (ClassCastException e) {
            }
        } else if (getIntent() != null) {
            Intent intent = getIntent();
            listType = (FollowListType) intent.getSerializableExtra("follow_list_type");
            itemCount = intent.getIntExtra("follow_list_item_count", 0);
            auid = intent.getIntExtra("follow_list_auid", 0);
            fid = intent.getIntExtra("follow_list_fid", 0);
            uid = intent.getIntExtra("follow_list_uid", 0);
            forumStatus = (ForumStatus) intent.getSerializableExtra("follow_list_forumstatus");
            tagClickItemReturn = intent.getBooleanExtra("tag_click_item_return", false);
            hideFollow = intent.getBooleanExtra("tag_boolean_hide_follow", false);
            selfUserId = intent.getIntExtra("self_forum_user_id", 0);
            selfUsername = intent.getStringExtra("self_forum_username");
            isTapatalk = intent.getBooleanExtra("tag_boolean_istapatalk", false);
            try {
                userMap = (ArrayList<HashMap>) intent.getSerializableExtra("follow_list_user_map");
            } catch (ClassCastException e) {
            }
        }

        // Defaults to the account followers list, so the adapter and the title switch never see
        // null.
        if (listType == null) {
            listType = FollowListType.AUID_PROFILE_FOLLOWERS;
        }
        // Only used when no explicit self id was passed in.
        if (forumStatus != null && selfUserId == 0)
            selfUserId = StringUtil.toInt(forumStatus.getUserId());
        // Zero auid means the list belongs to the signed-in user.
        if (auid == 0) {
            auid = UserSession.getInstance(FollowListActivity.this).getAuid();
        }

        presenter = new FollowListLoader(this);
        followCache = CacheManager.getInstance(this);

        setToolbar(findViewById(R.id.toolbar));
        setNavigationIcon(R.drawable.navigation_back);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        listView = (RecyclerView) findViewById(R.id.follow_list_lv);
        screenLoading = findViewById(R.id.follow_list_screen_loading);
        bottomLoading = findViewById(R.id.follow_list_bottom_loading);

        bannerView = findViewById(R.id.follow_list_banner);
        bannerTipView = (TextView) findViewById(R.id.follow_list_banner_tip_tv);
        noDataView = findViewById(R.id.follow_list_no_data);

        layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        adapter = new FollowListAdapter(this);
        listView.setAdapter(adapter);

        noDataView.setVisibility(View.GONE);
        screenLoading.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences = AppPrefs.getPrefs(this);
        // A true value means the tip was dismissed earlier; the default false shows the banner
        // unless StringUtil.shouldHideBanner says otherwise.
        boolean isTipedShow = sharedPreferences.getBoolean("should_show_follow_list_tip", false);
        if (!isTipedShow && !StringUtil.shouldHideBanner(FollowListActivity.this)) {
            bannerView.setVisibility(View.VISIBLE);
            bannerTipView.setText(Html.fromHtml(getString(R.string.follow_list_banner_tip) + " <a href='close'>" + getString(R.string.close) + "</a>"));
            // Any link click in the tip, and the only link here is the close anchor, stores the
            // dismissal and hides the banner; the href passed in is ignored.
            bannerTipView.setMovementMethod(new ClickableLinkSpan() {
                @Override
                public final void openUrl(final String tipKey) {
                    AppPrefs.getPrefs(FollowListActivity.this).edit().putBoolean("should_show_follow_list_tip", true).apply();
                    bannerView.setVisibility(View.GONE);
                }
            });
        } else {
            bannerView.setVisibility(View.GONE);
        }

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: the first visible position is 20 and 10 children are shown, so
                // visibleEnd is 30; with 30 items loaded, 30 >= 30 starts page 2.
                int visibleEnd = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount();
                // The visibleEnd != 0 test stops an empty list (0 >= 0) from triggering a load.
                boolean needLoad = visibleEnd != 0 && visibleEnd >= layoutManager.getItemCount();
                if (needLoad && !loading && !endReached) {
                    page++;
                    bottomLoading.setVisibility(View.VISIBLE);
                    loadPage();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter.setForumId(selfUserId);
        adapter.setListType(listType);
        adapter.setListener(new FollowActionListener() {
            @Override
            public void onItemClick(FollowUserBean user, View view, int position) {
                onAvatarClick(user);
            }

            @Override
            public void onAvatarClick(FollowUserBean user) {
                // A row with neither a uid nor an auid has no profile to open, so the tap does
                // nothing.
                if (user.getUid() == 0 && user.getAuid() == 0) return;
                // Likes lists and forum-profile lists always open the forum profile with code 2;
                // the other lists open the Tapatalk profile with code 1 for Tapatalk users and the
                // forum profile otherwise.
                if (listType == FollowListType.LIKES_LIST || listType == FollowListType.FORUM_PROFILE_FOLLOWERS || listType == FollowListType.FORUM_PROFILE_FOLLOWING) {
                    if (listType == FollowListType.LIKES_LIST) {
                        TapatalkTracker.getInstance();
                        TapatalkTracker.trackEvent("Discussion Liker/Thanker list View : AvatarUsername", "ListType", listType == FollowListType.LIKES_LIST ? "Like" : "Thank",
                            TapatalkTracker.TrackerType.ALL);
                    }
                    ProfileOpener.openForumProfile(FollowListActivity.this, user, forumStatus, 2);
                } else if (user.isTapaUser()) {
                    ProfileOpener.openTapatalkProfile(FollowListActivity.this, String.valueOf(user.getAuid()), "data_from_follow_list", 1);
                } else {
                    ProfileOpener.openForumProfile(FollowListActivity.this, user, forumStatus, 2);
                }
            }

            @Override
            public void onVipClick(ImageView vipIcon) {
                VipUpgradeHelper.attachUpgradeClick(FollowListActivity.this, vipIcon);
            }

            @Override
            public void onFollowClick(FollowUserBean singleFollowUser, boolean isFollow) {
                // When isFollow is true, following lists raise followCount and followers lists
                // lower followerCount; the false branch does the opposite.
                if (isFollow) {
                    if (singleFollowUser != null) {
                        ProfileRequestHelper.requestUserStatusByEmail(FollowListActivity.this, String.valueOf(singleFollowUser.getFid()),
                            String.valueOf(singleFollowUser.getUid()), String.valueOf(singleFollowUser.getAuid()), null);
                    }
                    if (listType == FollowListType.FORUM_PROFILE_FOLLOWING || listType == FollowListType.AUID_PROFILE_FOLLOWING) {
                        followCount++;
                    } else if (listType == FollowListType.AUID_PROFILE_FOLLOWERS || listType == FollowListType.FORUM_PROFILE_FOLLOWERS) {
                        followerCount--;
                    }
                } else {
                    if (singleFollowUser != null) {
                        ProfileRequestHelper.requestUserStatus(FollowListActivity.this, String.valueOf(singleFollowUser.getFid()),
                            String.valueOf(singleFollowUser.getUid()), String.valueOf(singleFollowUser.getAuid()),
                            singleFollowUser.getTapaUsername(), 0, UserSession.getInstance(FollowListActivity.this).getToken(), null);
                    }
                    if (listType == FollowListType.FORUM_PROFILE_FOLLOWING || listType == FollowListType.AUID_PROFILE_FOLLOWING) {
                        if (followCount <= 0) {
                            followCount = 0;
                        } else {
                            followCount--;
                        }
                    } else if (listType == FollowListType.AUID_PROFILE_FOLLOWERS ||listType == FollowListType.FORUM_PROFILE_FOLLOWERS) {
                        followerCount++;
                    }
                }
            }
        });

        // Resets paging and clears the adapter before the first load; the boolean passed to the
        // adapter is true only for the account following list, matching loadPage.
        endReached = false;
        if (FollowListType.AUID_PROFILE_FOLLOWING.equals(listType)) {
            adapter.replaceItems(null, true);
        } else {
            adapter.replaceItems(null, false);
        }
        // The list stays hidden until the first callback shows it.
        listView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        page = 1;

        // Gives any passed-in user map to the loader before the first page request.
        presenter.parseUsers(userMap, forumStatus);
        screenLoading.setVisibility(View.VISIBLE);
        loadPage();

        String title = "";
        switch (listType) {
        case AUID_PROFILE_FOLLOWERS:
        case FORUM_PROFILE_FOLLOWERS:
            title = getString(R.string.followers);
            break;
        case AUID_PROFILE_FOLLOWING:
        case FORUM_PROFILE_FOLLOWING:
            title = getString(R.string.following);
            break;
        case LIKES_LIST:
            title = getString(R.string.like_list_title);
            break;
        }
        // Example: a followers list with itemCount 12 is titled "Followers (12)"; zero leaves the
        // plain title.
        if (itemCount > 0) {
            title = title + " (" + itemCount + ")";
        }
        setTitle(title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys mirror those read in onCreate; loaded rows and the page number are not saved,
        // so a recreated screen reloads from page 1.
        super.onSaveInstanceState(outState);
        outState.putSerializable("follow_list_type", listType);
        outState.putInt("follow_list_item_count", itemCount);
        outState.putInt("follow_list_auid", auid);
        outState.putInt("follow_list_fid", fid);
        outState.putInt("follow_list_uid", uid);
        outState.putSerializable("follow_list_forumstatus", forumStatus);
        outState.putBoolean("tag_click_item_return", tagClickItemReturn);
        outState.putBoolean("tag_boolean_hide_follow", hideFollow);
        outState.putInt("self_forum_user_id", selfUserId);
        outState.putString("self_forum_username", selfUsername);
        outState.putSerializable("follow_list_user_map", userMap);
        outState.putBoolean("tag_boolean_istapatalk", isTapatalk);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // Home returns the same result extras as back before finishing.
            if (android.R.id.home == item.getItemId()) {
                Intent intent = new Intent();
                intent.putExtra("tag_follow_count", followCount);
                intent.putExtra("tag_follower_count", followerCount);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
            } else
                return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Reports the net follow and follower changes made on this screen.
        Intent intent = new Intent();
        intent.putExtra("tag_follow_count", followCount);
        intent.putExtra("tag_follower_count", followerCount);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Reads listType, the ids and page at call time. The callback hides both spinners, clears
     * loading and passes the page to adapter.buildItems. An empty page sets endReached, and when
     * it is page 1 the no-data view replaces the list. loading stays true until the callback runs.
     */
    final void loadPage() {
        loading = true;
        FollowListCallback followListCallback = new FollowListCallback() {
            @Override
            public void onFollowListLoaded(final ArrayList<FollowUserBean> followUserList) {
                bottomLoading.setVisibility(View.GONE);
                screenLoading.setVisibility(View.GONE);
                loading = false;
                listView.setVisibility(View.VISIBLE);
                if (FollowListType.AUID_PROFILE_FOLLOWING.equals(listType)) {
                    adapter.buildItems(followUserList, true);
                } else {
                    adapter.buildItems(followUserList, false);
                }
                if (StringUtil.isEmpty(followUserList)) {
                    endReached = true;
                    if (page == 1) {
                        noDataView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        };
        presenter.loadFollowList(listType, auid, fid, uid, page, pageSize, followListCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled the same way: a block forces the follow state to false,
        // and a missing tag_user_isfollow defaults to true.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null)
                    return;
                boolean isBlockUser = data.getBooleanExtra("tag_isblock_user", false);
                String blockAuid = data.getStringExtra("tag_block_auid");
                String blockUid = data.getStringExtra("tag_block_uid");
                boolean userisFollow = data.getBooleanExtra("tag_user_isfollow", true);
                if (isBlockUser) {
                    updateFollowState(blockAuid, blockUid, false, isBlockUser);
                } else {
                    updateFollowState(blockAuid, blockUid, userisFollow, isBlockUser);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null)
                    return;
                boolean isBlockUser = data.getBooleanExtra("tag_isblock_user", false);
                String blockAuid = data.getStringExtra("tag_block_auid");
                boolean userisFollow = data.getBooleanExtra("tag_user_isfollow", true);
                String blockUid = data.getStringExtra("tag_block_uid");
                if (isBlockUser) {
                    updateFollowState(blockAuid, blockUid, false, isBlockUser);
                } else {
                    updateFollowState(blockAuid, blockUid, userisFollow, isBlockUser);
                }
            }
        }
    }

    /**
     * Rows are removed only when the list is the viewer's own following list. For account lists
     * that means auid equals the signed-in auid; for forum lists it means uid equals selfUserId.
     * In every other case a matching row only gets its following flag set. The search runs by auid
     * and then by uid, and each pass stops at its first match. Zero ids never match because of the
     * != 0 checks; for example, blockAuid "57" matches a row whose auid is 57.
     */
    private void updateFollowState(String blockAuid, String blockUid, boolean userisFollow, boolean isBlockUser) {
        if (adapter == null)
            return;
        // 只有查看的是自己的列表时，才会移除条目
        boolean canUpdate = false;
        if ((listType == FollowListType.AUID_PROFILE_FOLLOWING || listType == FollowListType.AUID_PROFILE_FOLLOWERS)) {
            if (auid == UserSession.getInstance(this).getAuid())
                canUpdate = true;
        } else if ((listType == FollowListType.FORUM_PROFILE_FOLLOWERS || listType == FollowListType.FORUM_PROFILE_FOLLOWING)) {
            if (uid == selfUserId)
                canUpdate = true;
        }
        // This is the adapter's own list, so removing through adapter.getItems() also shrinks it
        // for the loops below.
        ArrayList<FollowListItem> list = adapter.getItems();

        // A block, or an unfollow with userisFollow false, removes the row; a follow keeps the row
        // and sets its flag.
        if (canUpdate && (listType == FollowListType.AUID_PROFILE_FOLLOWING || listType == FollowListType.FORUM_PROFILE_FOLLOWING)) {
            for (int i = 0; i < list.size(); i++) {
                FollowListItem item = list.get(i);
                if (item != null) {
                    if (item.getContent() instanceof FollowUserBean) {
                        FollowUserBean user = (FollowUserBean) item.getContent();
                        if (user.getAuid() != 0 && user.getAuid() == StringUtil.toInt(blockAuid)) {
                            if (isBlockUser) {
                                adapter.getItems().remove(i);
                            } else {
                                if (userisFollow) {
                                    user.setIsFollowing(userisFollow);
                                } else {
                                    adapter.getItems().remove(i);
                                    }
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) {
                FollowListItem item = list.get(i);
                if (item != null) {
                    if (item.getContent() instanceof FollowUserBean) {
                        FollowUserBean user = (FollowUserBean) item.getContent();
                        if (user.getUid() != 0 && user.getUid() == StringUtil.toInt(blockUid)) {
                            if (isBlockUser) {
                                adapter.getItems().remove(i);
                            } else {
                                if (userisFollow) {
                                    user.setIsFollowing(userisFollow);
                                } else {
                                    adapter.getItems().remove(i);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        } else {
            // Followers lists, likes lists and other people's following lists keep every row and
            // only update the following flag.
            for (int i = 0; i < list.size(); i++) {
                FollowListItem item = list.get(i);
                if (item.getContent() instanceof FollowUserBean) {
                    FollowUserBean user = (FollowUserBean) item.getContent();
                    if (user.getAuid() != 0 && user.getAuid() == StringUtil.toInt(blockAuid)) {
                        user.setIsFollowing(userisFollow);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) {
                FollowListItem item = list.get(i);
                if (item.getContent() instanceof FollowUserBean) {
                    FollowUserBean user = (FollowUserBean) item.getContent();
                    if (user.getUid() != 0 && user.getUid() == StringUtil.toInt(blockUid)) {
                        user.setIsFollowing(userisFollow);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }
}
