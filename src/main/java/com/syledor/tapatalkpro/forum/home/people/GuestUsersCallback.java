/*
 * Handles one page of the forum's people directory requested by PeopleFragment.loadOnlineUsers. It
 * removes the loading footer and appends the page to guestUsers, then redraws all adapter
 * sections. Last, it clears loadingPage so that ListScrollListener may ask for the next page. An
 * empty page or a failed reply marks the directory as finished.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.PeopleDirectoryCallback;
import com.syledor.tapatalkpro.bean.ListResult;
import com.syledor.tapatalkpro.bean.PeopleBean;

import java.util.ArrayList;

final class GuestUsersCallback implements PeopleDirectoryCallback {
    final PeopleFragment fragment;

    GuestUsersCallback(PeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPeopleResult(ListResult result) {
        if (fragment.guestLoading)
            fragment.guestLoading = false;
        try {
            // The footer may already be gone, for example on a first load that never added it, so
            // the count is checked before removing it.
            if (fragment.listView.getFooterViewsCount() > 0)
                fragment.listView.removeFooterView(fragment.loadingFooter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null && result.isSuccess()) {
            ArrayList<PeopleBean> list = (ArrayList<PeopleBean>) result.getList();
            if (list != null && list.size() > 0) {
                // guestTotalKnown is set only once, so the total comes from the first non-empty
                // page. ListScrollListener stops directory paging when guestUsers reaches this
                // number.
                if (!fragment.guestTotalKnown) {
                    fragment.guestTotalKnown = true;
                    fragment.guestTotal = result.getTotalCount();
                }
                for (int i = 0; i < list.size(); i++) {
                    fragment.guestUsers.add(list.get(i));
                }
                fragment.guestLoaded = true;
                fragment.updateAdapterAll();
                // A non-empty page lets scroll paging continue.
                fragment.noMoreGuests = false;
            } else { // nothing more to load
                // An empty page ends paging. reachedEnd and noMoreGuests block further scroll
                // loads until refresh clears them.
                fragment.guestLoaded = true;
                fragment.reachedEnd = true;
                fragment.noMoreGuests = true;
            }
        } else {
            // A null or failed reply is treated like an empty page, so paging stops instead of
            // retrying on every scroll.
            fragment.guestLoaded = true;
            fragment.reachedEnd = true;
            fragment.noMoreGuests = true;
        }
        // Cleared on every path, so a failed page cannot leave scroll paging blocked.
        fragment.loadingPage = false;
    }
}
