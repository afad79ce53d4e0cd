/*
 * Builds entries for a rebranded forum's sliding menu, either from one of four fixed app menu ids
 * or from a rebranding config tab. Both factories go through one private constructor that turns
 * null names into empty strings, so getName never returns null. The selected flag is the only
 * mutable state and is set after construction.
 */
package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Context;

import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * An entry of a rebranded forum's menu: its menu id, its type name (the rebranding tab's name,
 * e.g. "WEB", "SUB-FORUM", "TRENDING"), the title shown, and whether it is the selected one.
 */
public class TabItem {
    private final int menuId;
    private final String name;
    private final String displayName;
    private boolean selected;

    private TabItem(int menuId, String name, String displayName) {
        this.menuId = menuId;
        // Null becomes an empty string so callers comparing getName() against tab type names never
        // meet null.
        this.name = name == null ? "" : name;
        this.displayName = displayName == null ? "" : displayName;
    }

    /** The entry of one of the app's own menu ids (2002 trending, 1026 register, 1027 log in, 1029 sign out). */
    public static TabItem getTabItem(Context context, int menuId) {
        switch (menuId) {
            case 2002:
                return new TabItem(menuId, "TRENDING", context.getString(R.string.home_trending_discussions));
            case 1026:
                return new TabItem(menuId, "REGISTER", context.getString(R.string.forum_join_title));
            case 1027:
                return new TabItem(menuId, "LOGIN", context.getString(R.string.login_forum_title));
            case 1029:
                return new TabItem(menuId, "SIGNOUT", context.getString(R.string.ics_slidingmenu_signout));
            default:
                // An unknown id still yields an entry, with an empty name and title, so this
                // factory never returns null.
                return new TabItem(menuId, "", "");
        }
    }

    /** The entry of a rebranding config's tab, under the menu id resolved for it. */
    public static TabItem getTabItem(Context context, int menuId, RebrandingTab tab) {
        // The context is not used here. Name and title come straight from the tab and may be null,
        // which the constructor turns into empty strings.
        return new TabItem(menuId, tab.getName(), tab.getDisplayName());
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
