/*
 * Builds the entries of a subforum's long-press list as plain strings and shows each in a
 * single-line list row. The entries are fixed once, in the constructor, from the login state and
 * the forum's subscribe flags. Nothing changes them later, so the list reflects the forum as it
 * was when the adapter was made.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

/**
 * The long-press actions on a subforum: subscribe or unsubscribe (where the forum allows it) and
 * mark as read.
 */
public class ForumActionAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Labels in display order. Positions are not fixed: mark read is at 0 when the subscribe entry
     * is left out, and at 1 otherwise. With no status or no login the list is empty.
     */
    private final ArrayList<String> items = new ArrayList<String>();

    public ForumActionAdapter(Activity activity, Forum forum, ForumStatus forumStatus) {
        this.activity = activity;
        if (forumStatus != null && forumStatus.isLogin() && forumStatus.isSubscribeForum() && forum.isCanSubscribe()) {
            items.add(activity.getString(forum.isSubscribe()
                    ? R.string.forumnavigateactivity_dlg_item_unsubscribeforum
                    : R.string.forumnavigateactivity_dlg_item_subscribeforum));
        }
        if (forumStatus != null && forumStatus.isLogin()) {
            items.add(activity.getString(R.string.forumnavigateactivity_dlg_item_markread));
        }
    }

    public String getItemName(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as a TextView, which holds because every row this adapter
        // creates is a simple_list_item_1 text row.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(items.get(position));
        return view;
    }
}
