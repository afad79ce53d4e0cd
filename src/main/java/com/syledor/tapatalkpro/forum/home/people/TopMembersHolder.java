/*
 * Keeps the views of the top-members block so getView can reuse them from the view tag. getView
 * sizes and fills the arrays: four dividers and three of each per-slot view.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

final class TopMembersHolder  {

    public RoundedImageView   [] avatars;
    public TextView           []  usernames;
    public View               [] tapatalkIcons, vipIcons, dividers, userLayouts;
    public ImageButton        [] followButtons;

    public TextView             seeMoreView;
    public ImageView            closeButton;

    final PeopleAdapter adapter;

    private TopMembersHolder(PeopleAdapter adapter) {
        this.adapter = adapter;
    }
    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    TopMembersHolder(PeopleAdapter adapter, byte offset) {
        this(adapter);
    }
}
