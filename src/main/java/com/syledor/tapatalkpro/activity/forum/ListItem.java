/*
 * One row of the public profiles list: a view type code and its payload.
 */
package com.syledor.tapatalkpro.activity.forum;

public final class ListItem {
    public int type;
    public Object data;
    final PublicProfilesAdapter adapter;

    public ListItem(PublicProfilesAdapter adapter) {
        this.adapter = adapter;
    }
}
