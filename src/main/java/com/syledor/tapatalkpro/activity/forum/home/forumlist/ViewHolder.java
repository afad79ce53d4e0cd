/*
 * Holds references to the icon, title, container and root views of one forum list row.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ViewHolder {
    ImageView     iconView;
    public TextView    titleView;
    public RelativeLayout containerLayout;
    public View rootView;
}
