/*
 * Looks up, once per holder, the views of one fav_forum_item row, used for forum, interest tag and
 * less-tags rows. The adapter fills the logo, title and ProBoards badge. It also toggles the
 * floating top and bottom views and swaps the more button icon for move mode.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.forumlilaussiepremscomau.R;

public final class ForumViewHolder extends FavForumViewHolder {
    final FavForumAdapter owner;

    public ForumViewHolder(FavForumAdapter owner, View itemView) {
        super(owner, itemView);
		this.owner = owner;
        this.itemView = itemView;
        logoView = (ImageView) itemView.findViewById(R.id.favforum_forum_logo_iv);
        proBoardIcon = (ImageView) itemView.findViewById(R.id.favforum_pro_board_iv);
        titleView = (TextView) itemView.findViewById(R.id.favforum_forum_title_tv);
        itemLayout = itemView.findViewById(R.id.favforum_item_layout);
        moreButton = (ImageView) itemView.findViewById(R.id.favforum_more_iv);
        descriptionView = (TextView) itemView.findViewById(R.id.favforum_description_tv);
        floatingTopView = itemView.findViewById(R.id.favforum_floating_top_view);
        floatingBottomView = itemView.findViewById(R.id.favforum_floating_bottom_view);
        dividerTopView = itemView.findViewById(R.id.favforum_item_divider_top);
        dividerBottomView = itemView.findViewById(R.id.favforum_item_divider_bottom);
    }

    /**
     * Hides the inherited itemView field; the constructor points both at the same row view.
     */
    View itemView;
    ImageView logoView;
    ImageView proBoardIcon;
    TextView titleView;
    View itemLayout;
    ImageView moreButton;
    TextView descriptionView;
    View floatingTopView;
    View floatingBottomView;
    View dividerTopView;
    View dividerBottomView;

    @Override
    public View getItemView() {
        // The whole row is returned, so the group click listeners cover the full row.
        return itemView;
    }
}
