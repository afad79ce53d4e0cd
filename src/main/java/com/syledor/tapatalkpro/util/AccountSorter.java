/*
 * Provides three in-place static sorts: by list order through BY_LIST_ORDER, by case-insensitive
 * name through BY_NAME, and, for interest tags, a pass that copies each saved position from
 * ForumOrderStore into the tag before sorting by list order.
 */
package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.account.ForumOrderStore;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts the entries of the following list (followed forums, interest tags, the accounts the
 * directory sends) in the user's order. Every sort here is stable, so entries of equal order keep
 * the order they came in.
 */
public final class AccountSorter {

    private static final Comparator<ForumListItem> BY_LIST_ORDER = new Comparator<ForumListItem>() {
        @Override
        public int compare(ForumListItem lhs, ForumListItem rhs) {
            int l = lhs.getListOrder();
            int r = rhs.getListOrder();
            // Compares the values instead of subtracting them, so l - r cannot overflow when the
            // two orders are far apart.
            return l < r ? -1 : (l == r ? 0 : 1);
        }
    };

    private static final Comparator<Forum> BY_NAME = new Comparator<Forum>() {
        @Override
        public int compare(Forum lhs, Forum rhs) {
            // Ignoring case puts "apple" before "Banana", where a plain comparison would put
            // capitals first.
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }
    };

    private AccountSorter() {
    }

    /** Sorts the items by their list order, lowest first (entries without one, 0, come first). */
    public static <T extends ForumListItem> void sort(List<T> items) {
        Collections.sort(items, BY_LIST_ORDER);
    }

    /**
     * Sorts the tags by the position saved for them in the following list. A tag with no saved
     * position keeps the list order it had (0 for a tag just read from the directory), so it
     * comes first, as ForumOrderStore.sortByOrder puts unpositioned entries at the top.
     */
    public static void sortTags(List<InterestTag> tags) {
        for (InterestTag tag : tags) {
            int position = ForumOrderStore.getOrderPosition(tag.getOrderKey());
            // Only positions above 0 count as saved. Example: tags A (saved 3), B (none, list
            // order 0) and C (saved 1) end up in the order B, C, A.
            if (position > 0) {
                tag.setListOrder(position);
            }
        }
        sort(tags);
    }

    /** Sorts subforums by name, ignoring case. A forum without a name makes it throw. */
    public static void sortForums(List<Forum> forums) {
        Collections.sort(forums, BY_NAME);
    }
}
