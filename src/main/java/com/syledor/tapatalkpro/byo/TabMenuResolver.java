package com.syledor.tapatalkpro.byo;

import android.content.Context;

import com.syledor.tapatalkpro.action.RebrandingManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps rebranding tabs to menu IDs and builds the visible tab and menu lists for a forum.
 */
public final class TabMenuResolver {

    private static List<Integer> guestTabIds = null;
    private static List<Integer> loggedInTabIds = null;
    private static List<Integer> knownTabIds = null;

    /**
     * Lazy one-time setup of static lists. Each list is checked separately, and there is no
     * locking, so it assumes calls from one thread.
     */
    private static void initTabIdLists() {
        if (guestTabIds == null) {
            guestTabIds = new ArrayList<>();
            guestTabIds.add(1029);
            guestTabIds.add(1026); // register
            guestTabIds.add(1027); // login
        }

        if (loggedInTabIds == null) {
            // message tabs (conversation and old style)
            loggedInTabIds = new ArrayList<>();
            loggedInTabIds.add(1020);
            loggedInTabIds.add(1021);
        }

        if (knownTabIds == null) {
            knownTabIds = new ArrayList<>();
            knownTabIds.add(2002); // trending
            knownTabIds.add(1201); // blog
            knownTabIds.add(7003); // browse
            knownTabIds.add(1016); // timeline
            knownTabIds.add(1013); // unread
            knownTabIds.add(1019); // subscribed
            knownTabIds.add(1014); // participated
            knownTabIds.add(1028); // people
        }
    }

    /**
     * Get a list of menu IDs of current forum, exclude menu item not in the current rebranding
     *
     * @param context context
     * @param forum <code>ForumStatus</code> object
     * @return a <code>ArrayList</code> of menu IDs
     */
    public static ArrayList<Integer> getVisibleMenuIds(Context context, ForumStatus forum) {
        ArrayList<Integer> tabMenuIds = new ArrayList<>();

        RebrandingConfig config = forum.getRebrandingConfig();
        if (config == null) {
            // fall back to the cached configuration
            config = RebrandingManager.getInstance(context).getCachedConfig();
            if (config == null) {
                return tabMenuIds;
            }
        }
        // Only reached once a config exists; with no forum config and no cached one the result is
        // an empty list.
        initTabIdLists();

        List<RebrandingTab> tabs = config.getTabList();
        for (RebrandingTab tab : tabs) {
            // Resolved IDs are written back into the config's tabs, so later calls reuse them
            // without resolving again.
            int id = tab.getMenuId(); // predefined menu ID in config
            if (id == 0) { // no menu ID in config, generate dynamically
                id = resolveMenuId(context, tab, forum);
                tab.setMenuId(id);
            }

            // Only IDs in knownTabIds appear here; tabs such as PROFILE, SEARCH or NOTIFICATIONS
            // resolve to IDs outside it and are skipped.
            if (!knownTabIds.contains(id)) {
                continue;
            }

            if (!isMenuEnabled(id, forum)) {
                continue;
            }

            tabMenuIds.add(id);
        }

        return tabMenuIds;
    }

    /**
     * Get a list of tab items of current forum
     *
     * @param context context
     * @param forum <code>ForumStatus</code> object
     * @return a <code>ArrayList</code> of <code>TabItem</code> objects
     */
    public static ArrayList<TabItem> getTabItems(Context context, ForumStatus forum) {
        ArrayList<TabItem> tabItems = new ArrayList<>();

        if (forum == null) {
            return tabItems;
        }

        RebrandingConfig config = forum.getRebrandingConfig();
        if (config == null) {
            // fall back to the cached configuration
            config = RebrandingManager.getInstance(context).getCachedConfig();
            if (config == null) {
                return tabItems;
            }
        }
        initTabIdLists();

        // Tab TRENDING is always the first one and selected
        TabItem firstItem = TabItem.getTabItem(context, 2002);
        firstItem.setSelected(true);
        tabItems.add(firstItem);

        // login/register when user not logged in
        if (!forum.isLogin()) {
            // Register goes before login, matching the guestTabIds order.
            if (forum.isSsoRegister()) {
                // Don't show register tab if guest not allowed to register
                tabItems.add(TabItem.getTabItem(context, 1026));
            }
            tabItems.add(TabItem.getTabItem(context, 1027));
        }

        List<RebrandingTab> tabs = config.getTabList();
        for (RebrandingTab tab : tabs) {
            int id = tab.getMenuId(); // predefined menu ID in config
            if (id == 0 || "MESSAGES".equalsIgnoreCase(tab.getName())) { // generate dynamically; Messages depends on forum
                id = resolveMenuId(context, tab, forum);
                tab.setMenuId(id);
            }

            TabItem tabItem = TabItem.getTabItem(context, id, tab);

            // Always remember to check PM setting when adding PM item
            if (forum.isLogin() && loggedInTabIds.contains(id) && isMenuEnabled(id, forum)) {
                tabItems.add(tabItem);
            }

            // Matches on the item name, not the ID, because WEB and SUB-FORUM IDs are hash-derived
            // and not fixed.
            if (tabItem.getName().equalsIgnoreCase("WEB")
                || tabItem.getName().equalsIgnoreCase("SUB-FORUM")) {
                tabItems.add(tabItem);
            }
        }

        // this tab always comes last
        tabItems.add(TabItem.getTabItem(context, 1029));

        return tabItems;
    }


    /**
     * Generate a menu id from a rebranding item
     *
     * @param context context
     * @param item an item of {@link RebrandingTab}
     * @param forum ForumStatus
     * @return a menu id
     */
    public static int resolveMenuId(Context context, RebrandingTab item, ForumStatus forum) {
        // Returns 0 for a null context or item, or for an unrecognised name; 0 is the "unresolved"
        // value callers test for.
        int id = 0;
        if (context == null || item == null) {
            return id;
        }

        String name = item.getName();
        if (name.equalsIgnoreCase("PROFILE")) {
            id = 1010;
        } else if (name.equalsIgnoreCase("TRENDING")) {
            id = 2002;
        } else if (name.equalsIgnoreCase("NOTIFICATIONS")) {
            id = 1024;
        } else if (name.equalsIgnoreCase("SUBSCRIBED")) {
            id = 1019;
        } else if (name.equalsIgnoreCase("PARTICIPATED")) {
            id = 1014;
        } else if (name.equalsIgnoreCase("UNREAD")) {
            id = 1013;
        } else if (name.equalsIgnoreCase("MESSAGES")) {
            // The ID depends on the forum, so a stored MESSAGES ID is correct only for the forum
            // that resolved it.
            id = 1021;
            // Always remember to check which menu is currently used when resolving menu id of Messages tab
            if (forum != null && forum.isSupportConversation()) {
                id = 1020;
            }
        } else if (name.equalsIgnoreCase("TIMELINE")) {
            id = 1016;
        } else if (name.equalsIgnoreCase("BROWSE")) {
            id = 7003;
        } else if (name.equalsIgnoreCase("SEARCH")) {
            id = 1011;
        } else if (name.equalsIgnoreCase("PEOPLE")) {
            id = 1028;
        } else if (name.equalsIgnoreCase("BLOG")) {
            id = 1201;
        } else if (name.equalsIgnoreCase("LOGIN")) {
            id = 1027;
        } else if (name.equalsIgnoreCase("REGISTER")) {
            id = 1026;
        } else if (name.equalsIgnoreCase("WEB")) {
            // Tab WEB items are of no predefined menu ID
            id = item.getValue().hashCode() + 2000; // derived from the tab value
        } else if (name.equalsIgnoreCase("SUB-FORUM")) {
            // Tab SUB-FORUM items are of no predefined menu ID
            id = item.getValue().hashCode() + 2000; // derived from the tab value
        } else if (name.equalsIgnoreCase("MODERATION")) {
            id = 1038;
        }

        return id;
    }

    /**
     * Fill menuId field for each {@link RebrandingTab} of given list
     *
     * @param context context
     * @param items tabs to fill
     * @param forum ForumStatus
     */
    public static void fillMenuIds(Context context, ArrayList<RebrandingTab> items, ForumStatus forum) {
        // Does nothing on null or empty input; only tabs still at 0 are resolved, so IDs that are
        // already set are kept.
        if (items == null || items.size() == 0 || forum == null || context == null) {
            return;
        }

        for (RebrandingTab item : items) {
            if (item.getMenuId() == 0) {
                item.setMenuId(resolveMenuId(context, item, forum));
            }
        }
    }

    /**
     * IDs not listed here are always enabled; the forum must not be null.
     */
    private static boolean isMenuEnabled(int id, ForumStatus forum) {
        boolean enabled = true;
        switch (id) {
            case 1011:
                enabled = forum.isCanSearch();
                break;
            case 1020:
            case 1021:
                enabled = forum.isLogin() && forum.isPmEnable();
                break;
            case 1024:
                enabled = forum.isAlert();
                break;
            case 1028:
                enabled = forum.isCanWhoOnline();
                break;
            default:
                break;
        }
        return enabled;
    }
}
