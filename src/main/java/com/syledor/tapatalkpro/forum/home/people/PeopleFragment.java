/*
 * Shows a forum's people screen as one PeopleAdapter list combining three sources: members from a
 * search (profileUsers), online users from the who-online call (pagedUsers) and members from the
 * directory (guestUsers). The first load starts when the fragment becomes visible, from
 * onActivityCreated or setUserVisibleHint, and hasLoaded keeps it to one start. Logged-in users
 * with who-online access load through loadWhoOnline, and others load through loadOnlineUsers.
 * Tablets make no search or directory requests and only redraw. The listener classes in this
 * package read and write the package-private fields directly, so those fields are shared paging
 * state.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.OnlineUsersAction;
import com.syledor.tapatalkpro.action.PeopleSearchRequest;
import com.syledor.tapatalkpro.action.PeopleDirectoryLoader;
import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadLoader;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.ProfilesCheckResult;
import com.syledor.tapatalkpro.forum.home.CardLoginView;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class PeopleFragment extends DirectoryBaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Page size for both network loaders and for the local slicing in paginateUsers.
     */
    private int pageSize = 20;
    /**
     * Set once the first load has started, so onActivityCreated and setUserVisibleHint never both
     * start it.
     */
    private boolean hasLoaded;
    private ActionBar actionBar;
    private View rootView;

    ListView listView;
    public PeopleAdapter adapter;
    /**
     * Points to the onlineUsers list held at the last local pagination, so clearing it in refresh
     * also empties that same list object.
     */
    private ArrayList<PeopleBean> allUsers;
    /**
     * One-based number of the page being requested. Scroll paging raises it before loading,
     * WhoOnlineCallback lowers it when a load-more returns nothing, and refresh resets it to 1.
     */
    int page = 1;
    /**
     * Online-user total from the first successful who-online reply. totalKnown stops later replies
     * from changing it until refresh clears the flag.
     */
    int totalCount = 0;
    boolean totalKnown = false;

    /**
     * True while a page request is in flight. Loaders set it and callbacks clear it, and both
     * refresh and scroll paging do nothing while it is set.
     */
    boolean loadingPage = false;
    /**
     * Set when a reply shows there is nothing more to load. Scroll paging checks it, and refresh
     * clears it.
     */
    boolean reachedEnd = false;
    boolean guestLoading = false;

    ForumStatus forumStatus;
    /**
     * Raw who-online list from the latest reply, replaced by WhoOnlineCallback. It is untyped
     * because entries that are not PeopleBean can pass through; only PeopleBean entries take part
     * in the uid lookup.
     */
    ArrayList onlineUsers = new ArrayList();
    /**
     * Online users added up across pages by ProfileCheckCallback or loadPeopleList, and handed to
     * the adapter by both update methods.
     */
    ArrayList pagedUsers = new ArrayList();

    /**
     * Members found by loadForumInfo's search, appended after their profile check.
     */
    ArrayList<PeopleBean> profileUsers = new ArrayList<>();
    /**
     * Directory members appended page by page by GuestUsersCallback.
     */
    ArrayList<PeopleBean> guestUsers = new ArrayList<>();

    public boolean onlineLoaded = false;
    public boolean profileLoaded = false;
    public boolean guestLoaded = false;
    /**
     * Latest successful profile check reply, written by both profile callbacks.
     */
    ProfilesCheckResult profileCheck = null;

    /**
     * Loading view shown as a list footer during scroll paging and removed by the callbacks when a
     * page arrives.
     */
    View loadingFooter;

    MarkAllReadLoader forumListTask;
    private boolean initialized = false;
    SwipeRefreshLayout swipeRefresh;


    public int fragmentType;

    /**
     * Set when the directory or who-online source has no more rows. It blocks scroll paging until
     * a reply with rows or a refresh clears it.
     */
    boolean noMoreGuests = false;
    boolean guestTotalKnown = false;
    int guestTotal = 0;
    /**
     * Copied from ForumStatus at start. WhoOnlineCallback sets it to false when the first
     * who-online request gets a null reply, which sends later loads to the directory.
     */
    boolean canWhoOnline = false;
    CardLoginView loginCard;
    boolean isTablet = false;
    SlidingMenuActivity activity;
    FloatingActionMenu floatingMenu;

    /**
     * Builds the fragment with fragmentType 1028 and the host's floating menu. The menu is
     * attached to the list later, in onActivityCreated, once the list exists.
     */
    public static PeopleFragment newInstance(int type, FloatingActionMenu floatingMenu) {
        PeopleFragment f = new PeopleFragment();
        f.fragmentType = 1028;
        f.floatingMenu = floatingMenu;
        return f;
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.ics_peopleonline_layout, container, false);
        // The layout's root view is the SwipeRefreshLayout itself, hence the cast of rootView.
        swipeRefresh = (SwipeRefreshLayout) rootView;
        listView = (ListView) rootView.findViewById(R.id.lv_listview);
        return rootView;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SlidingMenuActivity) getActivity();
        isTablet = StringUtil.isTablet(activity);
        // topMembers is a static field on PeopleAdapter, shared by all instances. Clearing it
        // keeps entries from an earlier screen out of this one.
        if (PeopleAdapter.topMembers != null)
            PeopleAdapter.topMembers.clear();
        swipeRefresh.setColorSchemeResources(ThemeUtil.getSwipeColors());
        forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;
        canWhoOnline = forumStatus.isCanWhoOnline();
        actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        loadingFooter = new TapaTalkLoading(activity);
        // The adapter needs forumStatus and canWhoOnline, so it is built only after both are read
        // from the activity.
        adapter = new PeopleAdapter(activity, forumStatus, this, canWhoOnline);

        // The seed row with show type 2 is added only once per fragment instance, so rebuilding
        // the view does not add a second one.
        if (!initialized) {
            PeopleBean initialItem = new PeopleBean();
            initialItem.setShowType(2);
            adapter.listItems.add(initialItem);
            initialized = true;
        }
        // The header and adapter are set only while the list has no header, so a list that already
        // carries the login card is not set up again.
        if (listView.getHeaderViewsCount() <= 0) {
            // The login card appears only on phones, for users not logged in, when the host
            // activity's menuType is 1028.
            if (!StringUtil.isTablet(activity) && !forumStatus.isLogin() && activity.menuType == 1028) {
                loginCard = new CardLoginView(activity);
                loginCard.setTitle(String.format(activity.getString(R.string.welcome_to_forum), forumStatus.tapatalkForum.getName()));
                loginCard.setOnActionClickListener(new LoginCardListener(this));
                listView.addHeaderView(loginCard);
            }
            listView.setAdapter(adapter);
        }
        if (floatingMenu != null)
            floatingMenu.attachTo(listView, new FabScrollListener(this), new ListScrollListener(this));
        // Nothing is fetched until the fragment is visible. If it becomes visible later,
        // setUserVisibleHint makes the same choice of loader.
        if (this.getUserVisibleHint()) {
            if (!isTablet)
                loadForumInfo();
            // Logged in with who-online access, the who-online list is loaded. Otherwise phones
            // load the directory, and tablets redraw the current, still empty, pagedUsers.
            if (forumStatus.isLogin()) {
                if (canWhoOnline)
                    loadWhoOnline(false);
                else {
                    if (isTablet)
                        updateAdapter(true);
                    else
                        loadOnlineUsers(false);
                }
            } else {
                if (isTablet)
                    updateAdapter(true);
                else
                    loadOnlineUsers(false);
            }
            hasLoaded = true;

        }
        listView.setOnItemClickListener(this);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
    }


    /**
     * Can be called by a pager before onActivityCreated. In that case adapter is still null, so
     * the load waits and onActivityCreated starts it instead.
     */
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On becoming visible again after a load, a refresh spinner left running is stopped.
        if (isVisibleToUser && hasLoaded && swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
        if (isVisibleToUser && !hasLoaded && adapter != null) {
            if (!isTablet)
                loadForumInfo();
            if (forumStatus.isLogin()) {
                if (canWhoOnline) {
                    loadWhoOnline(false);
                } else {
                    if (isTablet)
                        updateAdapter(true);
                    else
                        loadOnlineUsers(false);
                }
            } else {
                if (isTablet)
                    updateAdapter(true);
                else
                    loadOnlineUsers(false);
            }
            hasLoaded = true;
        }
    }

    /**
     * Group 0 is removed and then rebuilt each time, so preparing the menu again does not add the
     * mark-as-read entry twice. The entry is shown only to logged-in users.
     */
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (activity != null) {
            menu.removeGroup(0);
            if (getActivity() != null && forumStatus != null && forumStatus.isLogin()) {
                menu.addSubMenu(0, Menu.FIRST + 6004, 0, R.string.mark_as_read);
            }
        }

    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST + 6004) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(activity.getString(R.string.mark_entireforum_message))
                    .setPositiveButton(activity.getString(R.string.dlg_positive_button),
                            new MarkReadClickListener(this))
                    .setNegativeButton(activity.getString(R.string.cancel), new CancelClickListener(this))
                    .create();
            dialog.show();
            return true;
        } else if (item.getItemId() == 1001) {
            if (swipeRefresh != null)
                swipeRefresh.setRefreshing(true);
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    /**
     * Adds one page of online users to pagedUsers. If no entry has a uid to look up, the rows are
     * added at once. Otherwise ProfileCheckCallback adds them after the profile request returns,
     * and that callback also clears loadingPage.
     */
    private void loadPeopleList(ArrayList users) {
        final String userParam = buildUidParam(users);
        if (StringUtil.isEmpty(userParam)) {
            // no ids returned
            for (int i = 0; i < users.size(); i++) {
                pagedUsers.add(users.get(i));
            }
            loadingPage = false;
            onlineLoaded = true;
            updateAdapter(false);
        } else {
            new ProfileRequestHelper().fetchUserProfiles(activity, userParam, new ProfileCheckCallback(this, users));
        }
    }

    /**
     * Joins "forumId-uid" pairs for PeopleBean entries with a nonzero uid and skips all other
     * entries. For example, forum 7 with uids 3 and 9 gives "7-3,7-9". An empty result means there
     * is nothing to look up.
     */
    String buildUidParam(final ArrayList list) {
        String uidParam = "";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof PeopleBean) {
                PeopleBean user = (PeopleBean) list.get(i);
                if (user.getUid() != 0) {
                    // The comma is left out after the entry at the last index of the list.
                    if (i == list.size() - 1) {
                        uidParam += forumStatus.getForumId() + "-" + user.getUid();
                    } else
                        uidParam += forumStatus.getForumId() + "-" + user.getUid() + ",";
                }
            }
        }
        return uidParam;
    }

    /**
     * Stops the pull-to-refresh spinner and passes only the online list and totalCount to the
     * adapter. isForumMembers is passed through unchanged.
     */
    void updateAdapter(boolean isForumMembers) {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
        adapter.updateOnlineUsers(pagedUsers, totalCount, isForumMembers);
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes all three lists and both totals to the adapter. Used by the search, directory and
     * member profile-check callbacks.
     */
    void updateAdapterAll() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
        adapter.updateAllLists(profileUsers, pagedUsers, guestUsers, totalCount, guestTotal, canWhoOnline);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests one directory page, using pageSize and the current page, and handles the reply in
     * GuestUsersCallback. loadingPage is set here and cleared in that callback.
     */
    void loadOnlineUsers(boolean loadMore) {
        loadingPage = true;
        try {
            if (profileLoaded && !onlineLoaded && !loadMore && listView.getFooterViewsCount() < 0)
                listView.addFooterView(loadingFooter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new PeopleDirectoryLoader(activity)
                .loadPeople(forumStatus.tapatalkForum.getId(), pageSize, page, 0, new GuestUsersCallback(this));
    }

    /**
     * Returns early, leaving loadingPage untouched, when the fragment is not yet attached to its
     * activity or forum.
     */
    void loadWhoOnline(final boolean isRefresh) {
        if (activity == null || forumStatus == null)
            return;
        loadingPage = true;
        // If an online list is already held and forumStatus.isAdvancedOnlineUsers() is false, the
        // held list is sliced locally for the current page instead of being fetched again.
        if (onlineLoaded && !forumStatus.isAdvancedOnlineUsers()) {
            try {
                if (listView.getFooterViewsCount() > 0)
                    listView.removeFooterView(loadingFooter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            paginateUsers();
        } else {
            try {
                if (profileLoaded && !onlineLoaded && !isRefresh && listView.getFooterViewsCount() < 0)
                    listView.addFooterView(loadingFooter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Otherwise the server is asked for this page. isRefresh is true only for scroll
            // paging; pull-to-refresh and first loads pass false.
            new OnlineUsersAction(activity, forumStatus).loadOnlineUsers(page, pageSize,
                    new WhoOnlineCallback(this, isRefresh));
        }
    }

    /**
     * Turns the held onlineUsers into the current page. With isAdvancedOnlineUsers() the server
     * has already paged the reply, so the reply is passed on whole. Otherwise a slice is cut by
     * page number.
     */
    void paginateUsers() {
        if (forumStatus.isAdvancedOnlineUsers()) {
            loadPeopleList(onlineUsers);
        } else {
            allUsers = onlineUsers;
            int size = allUsers.size();
            // The page count rounds up. For example, 45 users at 20 per page give 2 full pages
            // with remainder 5, so 3 pages. Fewer than 20 users, including none, give 1 page.
            int pages = size / pageSize;
            int remainder = size % pageSize;
            if (pages <= 0) {
                pages = 1;
            } else if (remainder > 0) {
                pages++;
            }
            if (pages == 1) {
                // all online users on one page
                loadPeopleList(allUsers);
            } else {
                // paginate users
                int startIdx = (page - 1) * pageSize;
                // For page 3 of 45 users, the start is 40 and the end of 60 is clipped to 45,
                // giving 5 users.
                int endIdx = startIdx + 20;

                // change endID if beyond number of users
                endIdx = allUsers.size() > endIdx ? endIdx : allUsers.size();

                // This local list shadows the pagedUsers field. Only the slice is passed on, and
                // ProfileCheckCallback or loadPeopleList appends it to the field.
                ArrayList pagedUsers = new ArrayList();
                for (; startIdx < endIdx; startIdx++) {
                    pagedUsers.add(allUsers.get(startIdx));
                }
                loadPeopleList(pagedUsers);
            }
        }
    }

    /**
     * Starts the member search whose results ForumInfoCallback puts into profileUsers. Callers run
     * it only on phones.
     */
    private void loadForumInfo() {
        new PeopleSearchRequest().search(activity, forumStatus.getForumId(), 0, new ForumInfoCallback(this));
    }

    @Override
    public final void refresh() {
        // Ignored while a page request is in flight, so a swipe during loading cannot reset the
        // paging counters that request depends on.
        super.refresh();
        if (!loadingPage) {
            // Resets the online and directory lists and the paging flags, and clears totalKnown so
            // the next who-online reply sets a fresh total. It then repeats the first-load choice
            // of loader.
            if (pagedUsers != null)
                pagedUsers.clear();
            if (allUsers != null)
                allUsers.clear();
            if (guestUsers != null)
                guestUsers.clear();
            page = 1;
            reachedEnd = false;
            onlineLoaded = false;
            totalKnown = false;
            noMoreGuests = false;
            if (forumStatus.isLogin()) {
                if (canWhoOnline && !loadingPage)
                    loadWhoOnline(false);
                else {
                    if (isTablet) {
                        // Tablets fetch nothing here. They mark online users as loaded and redraw
                        // from the pagedUsers just cleared.
                        onlineLoaded = true;
                        updateAdapter(true);
                    } else
                        loadOnlineUsers(false);
                }
            } else {
                if (isTablet) {
                    onlineLoaded = true;
                    updateAdapter(true);
                } else
                    loadOnlineUsers(false);
            }
        }
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * The AdapterView's own adapter is used because, with the login card header, the list wraps
     * PeopleAdapter and position counts the header, so the wrapper maps position to the right row.
     */
    public final void onItemClick(AdapterView<?> adapter, View arg1, int position,
                                  long arg3) {
        // Rows of view type 1 open the forum profile built from the row's avatar, name and uid.
        if (adapter.getAdapter().getItemViewType(position) == 1) {
            PeopleBean user = (PeopleBean) adapter.getAdapter().getItem(position);
            UserInfo userInfo = new UserInfo();
            userInfo.setUserAvatarUrl(user.getAvatarUrl());
            userInfo.setUsername(user.getUsername());
            userInfo.setUserid(String.valueOf(user.getUid()));
            com.syledor.tapatalkpro.util.ProfileOpener.openProfile(activity, userInfo,
                    forumStatus, forumStatus.tapatalkForum, String.valueOf(user.getFid()), true);
        } else if (adapter.getAdapter().getItemViewType(position) == 5) {
            PeopleBean user = (PeopleBean) adapter.getAdapter().getItem(position);
            if (user.getAuid() != 0) {
                if (!isTablet)
                    com.syledor.tapatalkpro.util.ProfileOpener.openTapatalkProfile(activity, String.valueOf(user.getAuid()), "");
            }
        }
    }


}
