/*
 * Handles each reply of the who-online request from PeopleFragment.loadWhoOnline. A non-empty list
 * becomes fragment.onlineUsers and is paged through paginateUsers, and the first reply also fixes
 * totalCount. On the first load, an empty list, a failed reply or a null reply falls back: phones
 * load the directory and tablets redraw. On later loads these cases only remove the loading footer
 * and, for a scroll load-more, lower page so the same page is asked for next time. A null first
 * reply also sets canWhoOnline to false, so later loads use the directory.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.view.View;

import com.syledor.tapatalkpro.action.BeanCallback;
import com.syledor.tapatalkpro.bean.ActionBean;

final class WhoOnlineCallback implements BeanCallback {
    final PeopleFragment fragment;
    /**
     * True when the request came from scroll paging. First loads and pull-to-refresh pass false.
     */
    final boolean refresh;

    WhoOnlineCallback(PeopleFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public final void onResult(ActionBean result) {
        if (result != null) {
            if (result.isSuccess()) {
                // Saved before totalKnown changes, so the empty-list branches can tell the first
                // load from a later page.
                final boolean firstLoad = !fragment.totalKnown;
                if (!fragment.totalKnown) {
                    fragment.totalCount = result.getTotalCount();
                    fragment.totalKnown = true;
                }
                fragment.listView.setVisibility(View.VISIBLE);
                // Cleared first. A reply with rows replaces it below, and otherwise it stays
                // empty.
                fragment.onlineUsers.clear();
                if (result.getList() != null) {
                    if (result.getList().size() > 0) {
                        try {
                            if (fragment.listView.getFooterViewsCount() > 0)
                                fragment.listView.removeFooterView(fragment.loadingFooter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On a non-scroll load, a reply that already holds every online user ends
                        // paging. For example, a total of 12 and a reply of 12 set reachedEnd.
                        if (!refresh && result.getList().size() == fragment.totalCount)
                            fragment.reachedEnd = true;
                        // The reply's list becomes onlineUsers. paginateUsers then slices it by
                        // fragment.page or passes it on whole, and the profile check adds the
                        // rows.
                        fragment.onlineUsers = result.getList();
                        fragment.paginateUsers();
                        // Rows arrived, so scroll paging may continue.
                        fragment.noMoreGuests = false;
                    } else {
                        // An empty first reply switches to the fallback. Phones load the
                        // directory, and tablets stop loading and redraw the online section.
                        if (firstLoad) {
                            fragment.totalKnown = true;
                            fragment.onlineLoaded = true;
                            if (fragment.isTablet) {
                                fragment.loadingPage = false;
                                fragment.updateAdapter(true);
                            } else
                                fragment.loadOnlineUsers(false);
                        } else {
                            // On a later page, only the loading footer is removed.
                            if (fragment.listView.getFooterViewsCount() > 0) {
                                try {
                                    fragment.listView.removeFooterView(fragment.loadingFooter);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        fragment.onlineLoaded = true;
                        // An empty reply ends paging through noMoreGuests. A scroll load-more also
                        // sets reachedEnd and lowers page, for example from 3 back to 2.
                        fragment.noMoreGuests = true;
                        if (refresh) {
                            fragment.reachedEnd = true;
                            fragment.page--;
                        }
                    }
                } else {
                    // A null list is handled like an empty one, except that noMoreGuests and
                    // reachedEnd are left as they are.
                    if (firstLoad) {
                        fragment.totalKnown = true;
                        fragment.onlineLoaded = true;
                        if (fragment.isTablet) {
                            fragment.loadingPage = false;
                            fragment.updateAdapter(true);
                        } else
                            fragment.loadOnlineUsers(false);
                    } else {
                        if (fragment.listView.getFooterViewsCount() > 0) {
                            try {
                                fragment.listView.removeFooterView(fragment.loadingFooter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    fragment.onlineLoaded = true;
                    if (refresh) {
                        fragment.page--;
                    }
                }
            } else {
                // A failed reply takes the same fallback on the first load, and on later loads
                // removes the footer and lowers the page after a scroll load-more.
                if (!fragment.totalKnown) {
                    fragment.totalKnown = true;
                    fragment.onlineLoaded = true;
                    if (fragment.isTablet) {
                        fragment.loadingPage = false;
                        fragment.updateAdapter(true);
                    } else
                        fragment.loadOnlineUsers(false);
                } else {
                    if (fragment.listView.getFooterViewsCount() > 0) {
                        try {
                            fragment.listView.removeFooterView(fragment.loadingFooter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                fragment.onlineLoaded = true;
                if (refresh) {
                    fragment.page--;
                }
            }
            // For every non-null reply, the spinner is stopped and loadingPage is cleared here,
            // after any fallback load has started.
            if (fragment.swipeRefresh != null)
                fragment.swipeRefresh.setRefreshing(false);
            fragment.loadingPage = false;
        } else {
            // A null reply on the first load gives up on who-online. canWhoOnline becomes false,
            // so refresh and scroll paging use the directory from now on.
            if (!fragment.totalKnown) {
                fragment.totalKnown = true;
                fragment.canWhoOnline = false;
                fragment.onlineLoaded = true;
                if (fragment.isTablet) {
                    fragment.loadingPage = false;
                    fragment.updateAdapter(true);
                } else
                    fragment.loadOnlineUsers(false);
            } else {
                // A null reply on a later load removes the footer and lowers the page after a
                // scroll load-more, then releases loadingPage.
                if (fragment.listView.getFooterViewsCount() > 0) {
                    try {
                        fragment.listView.removeFooterView(fragment.loadingFooter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (refresh) {
                    fragment.page--;
                }
                if (fragment.swipeRefresh != null)
                    fragment.swipeRefresh.setRefreshing(false);
                fragment.loadingPage = false;
            }
            // Set on every null-reply path, so the online section counts as loaded.
            fragment.onlineLoaded = true;
        }
    }
}
