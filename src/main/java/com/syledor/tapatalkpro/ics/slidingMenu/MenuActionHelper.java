package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadLoader;
import com.syledor.tapatalkpro.forum.search.ForumSearchFragment;
import com.syledor.tapatalkpro.util.ForumListUtil;

/**
 * The actions of the forum screen's menu entries, by menu id: 1011 searches the forum, 1027 opens
 * the forum login; and the forum actions of a page's options menu: 100001 marks the whole forum
 * read.
 */
public final class MenuActionHelper {

    public static void handleMenuAction(SlidingMenuActivity activity, int menuId) {
        if (menuId == 1011) {
            activity.showFragment(ForumSearchFragment.newInstance(
                    ForumListUtil.getForumStatus(activity, activity.forumStatus.getId().intValue())),
                    "feed_forum_stack_tag", true);
        } else if (menuId == 1027) {
            SlidingMenuHelper.showLogin(activity, 1027);
        }
    }

    public static void handleForumMenuAction(SlidingMenuActivity activity, int itemId) {
        if (itemId == 100001) {
            new MarkAllReadLoader(activity.forumStatus, activity).markAllRead();
        }
    }
}
