/*
 * Keeps direct references to one person row's avatar, name, badge and follow views, so a list
 * adapter can refill a reused row without looking its views up again.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

public final class PeopleItemHolder {
	
    /**
     * The adapter that created this holder.
     */
    final PeopleAdapter parent;
    public PeopleItemHolder(PeopleAdapter parent) {this.parent = parent;}
	public RoundedImageView avatarView;
	public TtfTypeTextView forumNameView;
	public TtfTypeTextView usernameView;
	public ImageView       followView;
	public ImageView       vipView;
    public ImageView		  tapaUserView;
	
}
