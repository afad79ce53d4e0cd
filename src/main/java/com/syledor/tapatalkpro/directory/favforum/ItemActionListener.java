/*
 * Routes clicks and long clicks from the followed list back into FollowingFragment, choosing the
 * action by the adapter's view type. Type 0 rows open forums and type 1 rows open interest
 * searches; type 2 opens search and type 3 dismisses the recommendations. Sub-item events act on a
 * forum's sub-forum rows. Long clicks and more buttons open the options menu through showItemMenu,
 * and onDataChanged saves the current order.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.search.SearchInterestResultActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ItemActionListener implements
        FavForumItemListener {
    final FollowingFragment outer;

    ItemActionListener(FollowingFragment function) {
        outer = function;
    }

    @Override
    public void onItemClick(View clickedView, int position, int viewType) {
        switch (viewType) {
        case 0: {
            Object item = outer.adapter.getItem(position);
            // Only forum items open here; any other item at a type 0 position is ignored.
            if (item != null && item instanceof TapatalkForum) {
                TapatalkForum forum = (TapatalkForum) item;
                Map<String, Object> parmas = new HashMap<String, Object>();
                parmas.put("ProfileType", "Private");
                parmas.put("TabType", "Forum");
                parmas.put("CardPosition", position + 1);
                forum.openTapatalkForum(outer.getActivity());
                StringUtil.hideSoftKeyboard(outer.getActivity(), clickedView);
            }
            break;
        }
        case 1: {
            Object item = outer.adapter.getItem(position);

            if (item != null && item instanceof InterestTag) {
                InterestTag tag = (InterestTag) item;
                Intent intent = new Intent();
                intent.putExtra("search_interest", tag);
                intent.setClass(outer.activity,
                        SearchInterestResultActivity.class);
                outer.activity.startActivity(intent);
            }
            break;
        }
        case 2: {
            outer.openSearch();
            break;
        }
        // Dismissal: state 2 stops fetchRecommended from reloading, and the stored time keeps
        // recommendations suppressed for the window it checks. loadForums with notify then shows
        // the followed items or the empty state.
        case 3: {
            outer.loadState = 2;
            outer.recommendLoaded = false;
            outer.forumData.setForums(null);
            outer.adapter.notifyDataSetChanged();

            AppPrefs.getPrefs(outer.activity).edit()
                    .putLong("following_recommend_forum_delete_tiem", System.currentTimeMillis())
                    .apply();
            outer.loadForums((ArrayList<ForumListItem>) null, true);
            break;
        }
        }
    }

    @Override
    public void onSubItemClick(View clickedView, int groupPosition,
            int childPosition, int viewType) {
        switch (viewType) {
        case 0: {
            // The group position indexes forumData, and the child position indexes that forum's
            // sub-forums.
            TapatalkForum forum = (TapatalkForum) outer.forumData
                    .getItem(groupPosition);
            Forum item = (Forum) outer.forumData
                    .getSubForum(groupPosition, childPosition);

            if (forum != null && item != null) {
                Intent intent = new Intent();
                // The shortcut extras are added only when the sub-forum has an id; the forum name,
                // URL and id are always sent.
                if (!StringUtil.isEmpty(item.getId())) {
                    intent.putExtra("shortcut", true);
                    intent.putExtra("shortcutID", item.getId());
                }
                intent.putExtra("forumName", forum.getName());
                intent.putExtra("shortcutURL", forum.getUrl());
                intent.putExtra("forumId", String.valueOf(forum.getId()));
                intent.putExtra("fromNotificationGroup", true);
                intent.setClass(outer.activity, SlidingMenuActivity.class);
                outer.activity.startActivity(intent);
            }
            break;
        }
        }
    }

    @Override
    public boolean onSubItemLongClick(View clickedView, int groupPosition,
            int childPosition, int viewType) {
        switch (viewType) {
        case 0: {
            final TapatalkForum item = (TapatalkForum) outer.forumData
                    .getItem(groupPosition);
            final Forum subforum = (Forum) outer.forumData
                    .getSubForum(groupPosition, childPosition);
            // Yes unsubscribes the pressed sub-forum through UnsubscribeClickListener; No only
            // closes the dialog.
            AlertDialog alert = new AlertDialog.Builder(outer.activity)
                    .setTitle(R.string.ForumMenuAdapter_subscribe_menu)
                    .setMessage(R.string.unsubscribe_confirm_text)
                    .setNegativeButton(R.string.no, null)
                    .setPositiveButton(R.string.yes,
                            new UnsubscribeClickListener(outer, item, subforum)).create();
            alert.show();
            break;
        }
        }
        // Returns false even after showing the dialog, so the long press is reported as not
        // consumed.
        return false;
    }

    @Override
    public void onMoreClick(View clickedView, int position, int viewType) {
        // The result of showItemMenu is dropped because this callback returns nothing.
        outer.showItemMenu(clickedView, position, viewType);
    }

    @Override
    public boolean onItemLongClick(View clickedView, int position, int viewType) {
        // True only when an options dialog was opened; types 2 and 3 and missing items give false.
        return outer.showItemMenu(clickedView, position, viewType);
    }

    @Override
    public void onDataChanged() {
        outer.saveForumOrder();
    }
}
