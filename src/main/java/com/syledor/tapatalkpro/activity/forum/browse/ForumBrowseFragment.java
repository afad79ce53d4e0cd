/*
 * Shows one forum's list of forums in a ListView, filled by a ForumActionHelper that reports
 * cached and freshly loaded lists to forumsListener. onActivityCreated sets up everything: the
 * adapter with a loading placeholder, an optional login card header, click and long-press
 * handlers, and the floating menu link. If the fragment is visible it then starts the first load;
 * otherwise setUserVisibleHint starts it later, and dataLoaded makes sure this happens once. The
 * loading flag stops refreshForums from starting a second load until onForumsLoaded clears it. A
 * broadcast receiver reloads the list on forum change broadcasts, and the options menu offers
 * mark-all-read and refresh.
 */
package com.syledor.tapatalkpro.activity.forum.browse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.subscribe.ForumActionHelper;
import com.syledor.tapatalkpro.action.subscribe.ForumsLoadListener;
import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.activity.forum.feed.ScrollDistanceListener;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumClickHandler;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadLoader;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumActionDialogBuilder;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.home.CardLoginView;
import com.syledor.tapatalkpro.forum.home.OnActionClickListener;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.FabScrollCallback;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class ForumBrowseFragment extends DirectoryBaseFragment {
    ListView listView;
    ForumListAdapter adapter;
    ForumStatus forumStatus;
    FloatingActionMenu floatingMenu;
    MultiSwipeRefreshLayout swipeRefresh;
    ForumClickHandler itemClickHandler;
    ForumActionHelper actionHelper;
    private ForumRefreshReceiver refreshReceiver;
    MarkAllReadLoader markReadTask;
    /**
     * Holds the last non-empty list delivered by forumsListener; each delivery replaces the
     * reference rather than merging into it.
     */
    ArrayList<Forum> forums = new ArrayList();
    SlidingMenuActivity activity;
    /**
     * Set true by refreshForums and cleared only in onForumsLoaded, so it stays true for the whole
     * cache-plus-network load.
     */
    boolean loading;
    ForumActionDialogBuilder longPressMenu;
    LinearLayout noResultLayout;
    private ImageView messageIcon;
    CardLoginView loginCard;
    /**
     * Ensures the first refreshForums runs once, whether it is triggered from onActivityCreated or
     * from setUserVisibleHint.
     */
    private boolean dataLoaded = false;
    /**
     * Receives both the cached list and the loaded list from actionHelper. A null or empty cached
     * list is ignored, so the loading placeholder stays on screen until the real load finishes.
     */
    ForumsLoadListener forumsListener = new ForumsLoadListener() {
        public final void onCachedForums(ArrayList<Forum> list) {
            if (list != null && list.size() != 0) {
                ForumBrowseFragment.this.forums = list;
                if (ForumBrowseFragment.this.adapter != null) {
                    // Clearing the items also removes the TapaTalkLoading placeholder added in
                    // onActivityCreated, so the list afterwards holds only Forum objects.
                    ForumBrowseFragment.this.adapter.getItems().clear();
                    ForumBrowseFragment.this.adapter.getItems().addAll(list);
                    ForumBrowseFragment.this.adapter.notifyDataSetChanged();
                }
            }

        }

        public final void onForumsLoaded(ArrayList<Forum> list) {
            // The spinner is stopped whatever the result, including the one turned on by refresh
            // item 1001.
            if (ForumBrowseFragment.this.swipeRefresh != null) {
                ForumBrowseFragment.this.swipeRefresh.setRefreshing(false);
            }

            // With a null or empty result, the no-result layout replaces the list and the adapter
            // items are left as they were. Both branches clear loading, so a later refresh can
            // start.
            if (list != null && list.size() != 0) {
                ForumBrowseFragment.this.noResultLayout.setVisibility(View.GONE);
                ForumBrowseFragment.this.listView.setVisibility(View.VISIBLE);
                ForumBrowseFragment.this.forums = list;
                if (ForumBrowseFragment.this.adapter != null) {
                    ForumBrowseFragment.this.adapter.getItems().clear();
                    ForumBrowseFragment.this.adapter.getItems().addAll(list);
                    ForumBrowseFragment.this.adapter.notifyDataSetChanged();
                }

                ForumBrowseFragment.this.loading = false;
            } else {
                ForumBrowseFragment.this.noResultLayout.setVisibility(View.VISIBLE);
                ForumBrowseFragment.this.listView.setVisibility(View.GONE);
                ForumBrowseFragment.this.loading = false;
            }

        }
    };

    public ForumBrowseFragment() {
        super();
    }

    /**
     * The menu is stored on the instance, not in an arguments Bundle. A fragment the system
     * recreates through the no-arg constructor therefore has a null floatingMenu, and the attach
     * step in onActivityCreated is skipped.
     */
    public static ForumBrowseFragment newInstance(FloatingActionMenu floatingMenu) {
        ForumBrowseFragment fragment = new ForumBrowseFragment();
        fragment.floatingMenu = floatingMenu;
        return fragment;
    }

    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forumbrowse_layout, null);
        this.listView = (ListView)view.findViewById(R.id.forumlist);
        this.noResultLayout = (LinearLayout)view.findViewById(R.id.no_search_result);
        this.messageIcon = (ImageView)this.noResultLayout.findViewById(R.id.message_icon);
        return view;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a SlidingMenuActivity; forumStatus and currentMenuId
        // are read from it.
        this.activity = (SlidingMenuActivity)this.getActivity();
        this.forumStatus = this.activity.forumStatus;
        this.itemClickHandler = new ForumClickHandler(this.activity, this.forumStatus);
        // The null check keeps the same receiver from being registered again. One receiver is
        // registered under three filters, and the single unregisterReceiver call in onDestroy
        // removes all of them.
        if (this.refreshReceiver == null) {
            this.refreshReceiver = new ForumRefreshReceiver(this, (byte)0);
            this.activity.registerReceiver(this.refreshReceiver, new IntentFilter("com.syledor.tapatalkpro.actionREFRESH_FORUM_UNREAD_DATA_ACTION"));
            this.activity.registerReceiver(this.refreshReceiver, new IntentFilter("com.syledor.tapatalkpro.actionSUBSCRIBED_FORUM_DATA_ACTION"));
            this.activity.registerReceiver(this.refreshReceiver, new IntentFilter("com.syledor.tapatalkpro.actionUNSUBSCRIBE_FORUM_ACTION"));
        }
        // The helper reports its results to forumsListener, so both cache and network results flow
        // through the same adapter-update code.
        this.actionHelper = new ForumActionHelper(this.forumStatus, this.activity, this.forumsListener);
        this.messageIcon.setBackgroundResource(ThemeUtil.getDrawableId("notopic", this.activity));
        this.noResultLayout.setVisibility(View.GONE);
        this.adapter = new ForumListAdapter(this.activity, this.forumStatus);
        TapaTalkLoading loadingView = new TapaTalkLoading(this.activity);
        // The placeholder is given a fixed height from a dimension resource, because it is shown
        // as a list row before any forum arrives.
        loadingView.setHeightInAbsListView(this.activity.getResources().getDimensionPixelOffset(R.dimen.dimen_550));
        this.adapter.getItems().add(loadingView);
        // The login card appears only when the user is logged in neither to Tapatalk nor to this
        // forum, and the host's current menu id is 7003.
        if (!StringUtil.isTapatalkLoggedIn(this.activity) && !this.forumStatus.isLogin() && this.activity.currentMenuId == 7003) {
            this.loginCard = new CardLoginView(this.activity);
            this.loginCard.setTitle(String.format(this.activity.getString(R.string.welcome_to_forum), this.forumStatus.tapatalkForum.getName()));
            this.loginCard.setOnActionClickListener(new OnActionClickListener() {
                public final void onLoginOrRegisterClick() {
                    SlidingMenuHelper.showLogin(ForumBrowseFragment.this.activity, 1027);
                }

                public final void onCancelClick() {
                    // Once the card is removed, getHeaderViewsCount drops to zero, and the click
                    // handlers stop shifting positions.
                    ForumBrowseFragment.this.listView.removeHeaderView(ForumBrowseFragment.this.loginCard);
                }
            });
            this.loginCard.setPadding(0, 0, 0, this.getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_12));
            // The header is added before setAdapter because older ListView versions accept headers
            // only before an adapter is set.
            this.listView.addHeaderView(this.loginCard);
        }

        this.listView.setSelector(R.color.transparent);
        this.listView.setDivider(null);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header views such as the login card
                if (ForumBrowseFragment.this.adapter != null && (position -= ForumBrowseFragment.this.listView.getHeaderViewsCount()) >= 0 && ForumBrowseFragment.this.adapter.getItem(position) instanceof Forum) {
                    // For example, with the login card shown, list position 1 maps to adapter
                    // index 0. The instanceof test skips the loading placeholder.
                    Forum forum = (Forum)ForumBrowseFragment.this.adapter.getItem(position);
                    if (ForumBrowseFragment.this.itemClickHandler != null) {
                        ForumBrowseFragment.this.itemClickHandler.openForum(forum, true);
                    }
                }

            }
        });
        // The long-press menu is attached only if the forum was logged in when the view was set
        // up. Logging in later does not add it to this view.
        if (this.forumStatus != null && this.forumStatus.isLogin()) {
            this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (ForumBrowseFragment.this.adapter != null && (position -= ForumBrowseFragment.this.listView.getHeaderViewsCount()) >= 0) {
                        // The builder receives the header-adjusted adapter index. It is created
                        // even when the item turns out not to be a Forum.
                        ForumBrowseFragment.this.longPressMenu = new ForumActionDialogBuilder(ForumBrowseFragment.this.activity, ForumBrowseFragment.this.forumStatus, position);
                        Object item = ForumBrowseFragment.this.adapter.getItem(position);
                        if (item instanceof Forum) {
                            ForumBrowseFragment.this.longPressMenu.createActionDialog(ForumBrowseFragment.this.activity, (Forum)item).show();
                        }
                    }

                    // Returning true consumes the long press, so no item click fires after it.
                    return true;
                }
            });
        }

        if (this.floatingMenu != null) {
            this.floatingMenu.attachToListView(this.listView, new FabScrollCallback() {
                public final void onShow() {
                    ForumBrowseFragment.this.floatingMenu.show(true);
                }

                public final void onHide() {
                    ForumBrowseFragment.this.floatingMenu.hide(true);
                }
            }, new ScrollDistanceListener() {
                public final void onScrollStateChanged(AbsListView view, int scrollState) {
                    super.onScrollStateChanged(view, scrollState);
                }

                // The base ScrollDistanceListener tracks scrollOffset; the offset is forwarded
                // with this tab's position to the base fragment's scrollStateListener.
                public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    if (ForumBrowseFragment.this.scrollStateListener != null) {
                        ForumBrowseFragment.this.scrollStateListener.onPositionChanged(this.scrollOffset, ForumBrowseFragment.this.getTabPosition());
                    }

                }
            });
        }

        // An invisible fragment, such as an off-screen tab, defers loading to setUserVisibleHint.
        if (this.getUserVisibleHint()) {
            this.refreshForums();
            this.dataLoaded = true;
        }

    }

    /**
     * This may be called before onActivityCreated; activity is still null then, so loading is left
     * to onActivityCreated. Any exception from the superclass call is swallowed.
     */
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            super.setUserVisibleHint(isVisibleToUser);
        } catch (Exception e) {
        }

        if (isVisibleToUser && !this.dataLoaded && this.activity != null) {
            this.refreshForums();
            this.dataLoaded = true;
        }

    }

    public final void onDestroy() {
        super.onDestroy();
        // The receiver was registered on the activity, so it is unregistered there, and only while
        // the activity is still attached.
        if (this.refreshReceiver != null && this.getActivity() != null) {
            this.getActivity().unregisterReceiver(this.refreshReceiver);
        }

    }

    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (this.getActivity() != null) {
            // Group 0 is cleared first because the mark-as-read item is added back into group 0 on
            // every prepare; this keeps the item from being duplicated.
            menu.removeGroup(0);
            if (this.getActivity() != null && this.forumStatus != null && this.forumStatus.isLogin()) {
                menu.addSubMenu(0, 7005, 0, R.string.mark_as_read);
            }
        }

    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == 7005) {
            (new AlertDialog.Builder(this.getActivity())).setMessage(this.activity.getString(R.string.mark_entireforum_message)).setPositiveButton(this.activity.getString(R.string.dlg_positive_button), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    // Each confirmation creates a new loader. The adapter is then redrawn so the
                    // rows re-read forumStatus after cleanNewPost.
                    ForumBrowseFragment.this.markReadTask = new MarkAllReadLoader(ForumBrowseFragment.this.forumStatus, ForumBrowseFragment.this.activity);
                    ForumBrowseFragment.this.markReadTask.markAllRead();
                    ForumBrowseFragment.this.forumStatus.cleanNewPost();
                    if (ForumBrowseFragment.this.adapter != null) {
                        ForumBrowseFragment.this.adapter.notifyDataSetChanged();
                    }

                }
            }).setNegativeButton(this.activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        } else if (item.getItemId() == 1001) {
            // The spinner is shown before the call. If a load is already running, refreshForums
            // does nothing, and the spinner stays until that load's onForumsLoaded.
            if (this.swipeRefresh != null) {
                this.swipeRefresh.setRefreshing(true);
            }

            this.refreshForums();
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Order of steps: refresh the local subscription data, show the cached list, then request a
     * fresh list. loading is set even when actionHelper is null.
     */
    public final void refreshForums() {
        if (!this.loading) {
            if (this.actionHelper != null) {
                if (this.forumStatus != null) {
                    this.forumStatus.setLocalSubscribeForum(this.activity);
                }

                if (!this.loading) {
                    this.actionHelper.loadFromCache();
                }

                this.actionHelper.loadForums();
            }

            this.loading = true;
        }

    }
}
