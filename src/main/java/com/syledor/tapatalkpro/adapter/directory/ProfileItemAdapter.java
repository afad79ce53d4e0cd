/*
 * Shows a list of profile entries. Each entry builds its own row view through `createView`.
 * `getView` then attaches click handlers that forward to the `ItemActionListener`: a FollowList
 * row gets separate handlers on its following and follower areas, and every other row gets one
 * handler on the whole view that reports the position and entry.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class ProfileItemAdapter extends BaseAdapter {
    private ArrayList<EntryProfileItem> items;
    private Activity activity;
    private Fragment fragment;
    ItemActionListener listener;

    public ProfileItemAdapter(final Activity activity, final Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        this.items = new ArrayList<EntryProfileItem>();
    }
    
    /**
     * Replaces the contents with the given items, which must not be null. It does not notify the
     * list, so callers must call `notifyDataSetChanged` afterwards.
     */
    public final void setItems(final ArrayList<EntryProfileItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<EntryProfileItem>();
        }
        if (this.items.size() > 0) {
            this.items.clear();
        }
        this.items.addAll(items);
    }
    
    public final void setListener(ItemActionListener listener) {
        this.listener = listener;
    }
    
    public final int getCount() {
        return this.items.size();
    }
    
    private EntryProfileItem getItemAt(int position) {
        return this.items.get(position);
    }
    
    public final Object getItem(int position) {
        return this.getItemAt(position);
    }
    
    public final long getItemId(int position) {
        return position;
    }
    
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final EntryProfileItem item = this.getItemAt(position);
        final View view = item.createView(activity, position, convertView, parent);
        // Handlers are attached only when a listener is already set at bind time. A listener set
        // later reaches only rows bound after that.
        if (listener != null) {
            if (item.getItemType() == EntryProfileItem.ItemType.FollowList) {
                view.findViewById(R.id.profile_item_following_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        listener.onFollowingClicked();
                    }
                });
                view.findViewById(R.id.profile_item_follower_area).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        listener.onFollowerClicked();
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        listener.onItemClicked(v, position, item);
                    }
                });
            }
        }
        return view;
    }
}
