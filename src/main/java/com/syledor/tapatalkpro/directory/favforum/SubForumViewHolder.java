/*
 * Holds the views of one subscribed sub-forum child row. It uses the library's expandable holder
 * directly, not FavForumViewHolder, because children are never dragged. The adapter sets
 * forumNameView and attaches sub-forum listeners to itemView.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;
import android.widget.TextView;

import com.tapatalk.forumlilaussiepremscomau.R;

public final class SubForumViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {
    final FavForumAdapter owner;

    public SubForumViewHolder(FavForumAdapter owner, View itemView) {
        super(itemView);
        this.owner = owner;
        this.itemView = itemView;
        forumNameView = (TextView) itemView.findViewById(R.id.subforum_item_forum_name_tv);
        dividerView = itemView.findViewById(R.id.subforum_item_divider);
        bottomDividerView = itemView.findViewById(R.id.subforum_bottom_divider);
    }

    /**
     * Hides the inherited itemView field; the constructor assigns it the same view the superclass
     * received.
     */
    View itemView;
    TextView forumNameView;
    View dividerView;
    View bottomDividerView;


}
