/*
 * View cache for one PeopleListAdapter row, holding avatar, last-activity, name, follow and badge
 * views. getView fills these fields once and then reuses them through the row's tag.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

final class PersonItemViewHolder {
    	
	final PeopleListAdapter adapter;
    private PersonItemViewHolder(PeopleListAdapter adapter) {this.adapter = adapter;}
    /**
     * The byte argument is ignored. This constructor only forwards to the private one.
     */
    PersonItemViewHolder(PeopleListAdapter adapter, byte flag) {this(adapter);}
    public RoundedImageView avatarView;
    public TtfTypeTextView forumNameView;
    public TtfTypeTextView usernameView;
    public ImageView       followView;
    public ImageView       vipView;
    public ImageView       tapaUserView;
	
}
