/*
 * Holds the views of one person row, looked up once by id from the inflated layout, so
 * FollowListAdapter can bind the avatar, name, forum name, badges and follow button without
 * repeated lookups.
 */
package com.syledor.tapatalkpro.follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * View Holder for person item
 *
 */
public final class PersonViewHolder extends RecyclerView.ViewHolder {

    final FollowListAdapter adapter;

    View rootView;
    ImageView avatarView;
    ImageView followButton;
    TextView usernameView;
    ImageView vipView;
    TextView forumNameView;
    ImageView tapaUserView;

    public PersonViewHolder(FollowListAdapter adapter, View viewHolder) {
        super(viewHolder);
        this.adapter = adapter;

        // The whole row is kept as rootView so the adapter can attach the row click handler to it.
        this.rootView = viewHolder;
        this.avatarView = (ImageView) viewHolder.findViewById(R.id.person_item_avatar);
        this.followButton = (ImageView) viewHolder.findViewById(R.id.person_item_follow);
        this.usernameView = (TextView) viewHolder.findViewById(R.id.person_item_username);

        // The VIP and tapa-user badges share the row; the adapter shows at most one of them.
        this.vipView = (ImageView) viewHolder.findViewById(R.id.person_item_vip_img);
        this.forumNameView = (TextView) viewHolder.findViewById(R.id.person_item_forum_name);
        this.tapaUserView = (ImageView) viewHolder.findViewById(R.id.person_item_tapauser_img);
    }
}
