/*
 * Stores list positions for forums and interest tags in a dedicated preferences file, keyed by
 * each item's order key, with 1-based positions as values. sortByOrder splits items into those
 * with a stored position and those without, and sorts each group with AccountSorter. The items
 * without a position go first, and saveOrder writes the current list order back. migrateOldOrder
 * moves an older single-string order into this file, and the remaining methods read, remove or
 * clear positions.
 */
package com.syledor.tapatalkpro.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.AccountSorter;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

public final class ForumOrderStore {

    private static SharedPreferences getPrefs() {
        return TapatalkApp.getInstance().
                getSharedPreferences("com.syledor.tapatalkpro.accountorder", Context.MODE_PRIVATE);
    }

    public static void migrateOldOrder() {
        SharedPreferences sp = AppPrefs.getPreferences(TapatalkApp.getInstance());
        final String oldKey = "forum_list_order";
        String orderString = sp.getString(oldKey, "");
        // The old key is removed and the upgrade flag set before parsing, so this runs only once,
        // even when no entry parses.
        if (!StringUtil.isEmpty(orderString)) {
            sp.edit()
                    .remove(oldKey)
                    .putBoolean("upgrade_for_tag_list", true)
                    .apply();
            String[] orderedForums = orderString.split(",");
            ArrayList<Pair<Integer, Integer>> list = new ArrayList<>();
            // Each entry is split on "-", and entries without two numbers are skipped. Positions
            // come from the index among parsed entries, and the second number is dropped. Example:
            // "5-1,bad,9-4" stores key "5" as 1 and key "9" as 2.
            for (String s : orderedForums) {
                try {
                    String[] items = s.split("-");
                    list.add(new Pair<>(Integer.valueOf(items[0]), Integer.valueOf(items[1])));
                } catch (Exception e) {
                }
            }
            if (list.size() != 0) {
                SharedPreferences.Editor editor = getPrefs().edit();
                for (int i = 0; i < list.size(); i ++) {
                    String key = list.get(i).first.toString();
                    editor.putInt(key, i + 1);
                }
                editor.apply();
            }
        }
    }

    public static ArrayList<ForumListItem> getOrderedItems(Context context) {
        ArrayList<TapatalkForum> forums = ForumManager.getAllForums(context);
        ArrayList<InterestTag> tags = ForumFollowStore.getInterestTags(context);
        return mergeAndSort(forums, tags, false);
    }

    public static ArrayList<ForumListItem> mergeAndSort(ArrayList<TapatalkForum> forums, ArrayList<InterestTag> tags, boolean ignoreOrder) {
        ArrayList<ForumListItem> items = new ArrayList<>();
        // Forums come before tags in the merged list. When both lists are empty, an empty list is
        // returned without sorting.
        if (!StringUtil.isEmptyList(forums) || !StringUtil.isEmptyList(tags)) {
            items.addAll(forums);
            items.addAll(tags);
            items = sortByOrder(items, ignoreOrder);
        }
        return items;
    }

    public static ArrayList<ForumListItem> sortByOrder(ArrayList<ForumListItem> items, boolean ignoreOrder) {
        if (items == null) {
            return null;
        }

        ArrayList<ForumListItem> unordered = new ArrayList<>();
        ArrayList<ForumListItem> ordered = new ArrayList<>(items.size());

        SharedPreferences sp = getPrefs();
        // put items into the order set on pref
        for (ForumListItem item : items) {
            // Positions are written from 1 up, so 0, the default for a missing key, marks an item
            // without a stored position.
            int position = sp.getInt(item.getOrderKey(), 0);
            if (position > 0) {
                item.setListOrder(position);
                ordered.add(item);
            } else {
                unordered.add(item);
            }
        }

        AccountSorter.sort(ordered);
        AccountSorter.sort(unordered);

        // add non-ordered items at the top; with ignoreOrder, non-ordered tags go to the bottom
        if (ignoreOrder) {
            for (ForumListItem item : unordered) {
                if (item instanceof InterestTag) {
                    ordered.add(item);
                } else {
                    ordered.add(0, item);
                }
            }
            return ordered;
        } else {
            // Without ignoreOrder, all unordered items, forums and tags, go on top in their sorted
            // order.
            ordered.addAll(0, unordered);
        }
        return ordered;
    }

    public static void saveOrder(ArrayList<ForumListItem> items) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Keys of items not in this list keep their old positions.
        for (int i = 0; i < items.size(); i++) {
            String key = items.get(i).getOrderKey();
            editor.putInt(key, i + 1);
        }
        editor.apply();
    }

    public static void removeOrderKey(String key) {
        if (!StringUtil.isEmpty(key)) {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.remove(key).apply();
        }
    }

    /**
     * Builds an order string covering only the tags in the list.
     */
    public static String buildOrderString(ArrayList<ForumListItem> items) {
        if (StringUtil.isEmptyList(items)) {
            return "";
        }
        StringBuilder builder = new StringBuilder("");
        boolean firstItem = true;
        for (int i = 0; i < items.size(); i++) {
            ForumListItem item = items.get(i);
            if (item instanceof InterestTag) {
                if (firstItem) {
                    firstItem = false;
                } else {
                    builder.append(",");
                }
                // The position counts every item, forums included. For items [forum, tag X, tag Y]
                // the string is X's id with -2, a comma, then Y's id with -3.
                builder.append(StringUtil.orderKeyToId(item.getOrderKey()));
                builder.append("-").append(i + 1);
            }
        }
        return builder.toString();
    }

    /**
     * Returns the stored position for the key, or -1 if none is stored.
     */
    public static int getOrderPosition(String key) {
        // The default is -1 rather than 0, which lets indexOfForum tell a missing position apart
        // from a stored one.
        return getPrefs().getInt(key, -1);
    }

    public static void clearOrder() {
        // Removes every key in the order file, forum and tag positions alike.
        getPrefs().edit().clear().apply();
    }
}
