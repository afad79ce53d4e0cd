/*
 * Caches the views of one followed-user row so onBindViewHolder can fill avatar, name and status
 * badge without repeated lookups.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class FollowUserViewHolder extends RecyclerView.ViewHolder {

    final ChatUserAdapter adapter;

    RoundedImageView avatarView;
    TtfTypeTextView usernameView;
    ImageView statusView;
    RelativeLayout contentLayout;

    public FollowUserViewHolder(ChatUserAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // These ids come from chat_search_user_content_item, the layout ChatUserAdapter inflates
        // for this holder; a layout without them leaves these fields null. contentLayout is where
        // the adapter attaches the row's click listener.
        this.contentLayout = (RelativeLayout) itemView.findViewById(R.id.chat_search_item_content);
        this.avatarView = (RoundedImageView) itemView.findViewById(R.id.chat_search_item_rv_avatar);
        this.usernameView = (TtfTypeTextView) itemView.findViewById(R.id.chat_search_item_ttv_username);
        this.statusView = (ImageView) itemView.findViewById(R.id.chat_search_user_content_item_img_status);
    }


}
