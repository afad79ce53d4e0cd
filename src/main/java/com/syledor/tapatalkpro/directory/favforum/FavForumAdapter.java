/*
 * Connects a TagForumAdapter data source to an expandable, draggable RecyclerView list. Groups are
 * forums, interest tags, a "less tags" entry and a recommendation card, and children are a forum's
 * subscribed sub-forums. Click listeners created once in the constructor turn a tapped view into
 * group and child positions through the expand manager, then forward them to a
 * FavForumItemListener. Move mode starts in expandItem, which records expandedPosition, collapses
 * sub-forum groups and restyles that row; only that row may then start a drag. Any tap, drop or
 * refusal afterwards goes through collapseItem, which leaves move mode and re-expands the
 * subscribable groups.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.feed.FeedCardPresenter;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class FavForumAdapter extends
        com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter implements
        com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Holds the list contents; every count, id, type and item lookup in this adapter is delegated
     * to it.
     */
    TagForumAdapter dataSource;
    private View.OnClickListener rootClickListener;
    private View.OnClickListener subForumClickListener;
    private View.OnClickListener moreClickListener;
    private View.OnLongClickListener rootLongClickListener;
    private View.OnLongClickListener subForumLongClickListener;

    /**
     * While this is null, clicks and long clicks still resolve positions but report nothing; long
     * clicks then return false.
     */
    FavForumItemListener itemListener = null;
    RecyclerViewExpandableItemManager expandManager;
    /**
     * The group currently in move mode, or RecyclerView.NO_POSITION (-1) when none is. The
     * listeners compare it against the literal -1, which is the same value.
     */
    int expandedPosition = RecyclerView.NO_POSITION;

    /**
     * Set by markNeedsRefresh and consumed by the next bind of a recommendation card, so only one
     * bind reloads it.
     */
    private boolean needsRefresh = false;

    public void setItemListener(FavForumItemListener listener) {
        itemListener = listener;
    }

    public FavForumAdapter(Activity activity, TagForumAdapter dataSource, RecyclerViewExpandableItemManager expandManager) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.expandManager = expandManager;

        this.dataSource = dataSource;

        // Stable ids come from getGroupId and getChildId, which the expandable and drag managers
        // use to track rows across changes.
        this.setHasStableIds(true);

        rootClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // In move mode a tap anywhere only leaves move mode, and the click is not
                // forwarded.
                if (expandedPosition != -1) {
                    collapseItem(-1);
                    return;
                }
                // Resolves the row's current group, not its bind-time position, so rows that moved
                // since binding still report correctly.
                int position = getGroupPosition(v);
                if (position >= 0) {
                    int type = getGroupItemViewType(position);
                    if (itemListener != null) {
                        itemListener.onItemClick(v, position, type);
                    }
                }
            }
        };

        subForumClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (expandedPosition != -1) {
                    collapseItem(-1);
                    return;
                }
                int position = getGroupPosition(v);
                // A sub-forum row needs both parts of the position; the check below drops the
                // click if either is negative.
                int subPosition = getChildPosition(v);

                if (position >= 0 && subPosition >= 0) {
                    int type = getChildItemViewType(position, subPosition);
                    if (itemListener != null) {
                        itemListener.onSubItemClick(v, position, subPosition, type);
                    }
                }
            }
        };

        moreClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (expandedPosition != -1) {
                    collapseItem(-1);
                    return;
                }
                int position = getGroupPosition(v);
                if (position >= 0) {
                    int type = getGroupItemViewType(position);
                    if (itemListener != null) {
                        itemListener.onMoreClick(v, position, type);
                    }
                }
            }
        };

        // In move mode the long press is consumed (true) so that it does not also start another
        // action.
        rootLongClickListener = new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (expandedPosition != -1) {
                    collapseItem(-1);
                    return true;
                }
                int position = getGroupPosition(v);
                if (position >= 0) {
                    int type = getGroupItemViewType(position);
                    if (itemListener != null) {
                        return itemListener.onItemLongClick(v, position, type);
                    }
                }
                return false;
            }
        };

        subForumLongClickListener = new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (expandedPosition != -1) {
                    collapseItem(-1);
                    return true;
                }
                int position = getGroupPosition(v);
                int subPosition = getChildPosition(v);

                if (position >= 0 && subPosition >= 0) {
                    int type = getChildItemViewType(position, subPosition);
                    if (itemListener != null) {
                        itemListener.onSubItemLongClick(v, position, subPosition, type);
                        return true;
                    }
                }
                // Reports the long press as unhandled when no listener was called.
                return false;
            }
        };
    }


	@Override
    public int getGroupCount() {
        // Every item in the data source is one group, including the trailing extra entries such as
        // the less-tags and recommendation rows.
        return dataSource.getItemCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return dataSource.getItemId(groupPosition) & 0x7FFFFFF; // 0.11.0 takes 28-bit ids
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return dataSource.getSubForumId(groupPosition, childPosition) & 0x7FFFFFF;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // The data source decides the child count. onBindChildViewHolder only fills rows for
        // subscribable forum groups.
        return dataSource.getSubForumCount(groupPosition);
    }

    // 1: interest tag, 2: less-tags entry, 3: recommendations, 0: forum
    @Override
    public int getGroupItemViewType(int groupPosition) {
        // The checks run in this order, so a position matching more than one predicate takes the
        // first type that matches, e.g. a tag beats the less-tags test.
        if (dataSource.isInterestTagAt(groupPosition))
            return 1;

        if (dataSource.isLessTagsPosition(groupPosition))
            return 2;

        if (dataSource.isRecommendTagPosition(groupPosition))
            return 3;

        return 0;
    }
    
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Children take their group's type, which lets onBindChildViewHolder bind only children of
        // forum groups (type 0).
        return getGroupItemViewType(groupPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Forum and tag rows share one layout, with themed more icon and floating-border
        // backgrounds set once at creation; onBind swaps the more icon later.
        if (viewType == 1 || viewType == 0) {
            View v = inflater.inflate(R.layout.fav_forum_item, parent, false);
            viewHolder = new ForumViewHolder(this, v);
            ((ForumViewHolder)viewHolder).moreButton.setImageDrawable(
                    ThemeUtil.getDrawable("cardview_moreicon_s", activity));
            ((ForumViewHolder)viewHolder).floatingTopView.setBackgroundResource(
                    ThemeUtil.getDrawableId("list_item_floating_top", activity));
            ((ForumViewHolder)viewHolder).floatingBottomView.setBackgroundResource(
                    ThemeUtil.getDrawableId("list_item_floating_bottom", activity));
        } else if (viewType == 2) {
            // The less-tags entry reuses the forum layout without themed drawables; its bind
            // clears the more icon instead.
            View v = inflater.inflate(R.layout.fav_forum_item, parent, false);
            viewHolder = new ForumViewHolder(this, v);
        } else if (viewType == 3) {
            // The recommendation card uses its own layout and holder, whose close button becomes
            // the clickable view.
            View v = inflater.inflate(R.layout.feed_recommendforum_cardview, parent, false);
            viewHolder = new FeedRecommendViewHolder(this, v);
        }

        // Any view type other than 0 to 3 returns null here.
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // One layout is used for every child, whatever viewType the library passes.
        View v = inflater.inflate(R.layout.subscribe_forum_item, parent, false);
        SubForumViewHolder subForumViewHolder = new SubForumViewHolder(this, v);

        return subForumViewHolder;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder viewHolder, int position, int type) {
    	// Every holder made by onCreateGroupViewHolder extends FavForumViewHolder, so this cast
    	// holds for types 0 to 3.
    	FavForumViewHolder groupViewHolder = (FavForumViewHolder) viewHolder;
    	if (type == 1 || type == 0) {
            ForumViewHolder forumViewHolder = (ForumViewHolder) groupViewHolder;
            // Types 0 and 1 share this branch, so the item's runtime class rather than the type
            // decides between the tag and forum layouts.
            Object item = dataSource.getItem(position);
            if (item instanceof InterestTag) {
                InterestTag tag = (InterestTag) dataSource.getItem(position);
                forumViewHolder.titleView.setText(tag.getTagDisplay());
                forumViewHolder.proBoardIcon.setVisibility(View.GONE);
                // A tag with an image URL loads it with the default tag icon as placeholder.
                // Without one, its bundled drawable is used, and a drawable id of 0 falls back to
                // the default icon.
                if (!StringUtil.isEmpty(tag.getImgUrl())) {
                    ImageLoader.display(tag.getImgUrl(), forumViewHolder.logoView, R.drawable.default_tag_icon);
                } else {
                    int renderId = tag.getDrawableId(activity);
                    if (renderId != 0) {
                        forumViewHolder.logoView.setImageResource(renderId);
                    } else {
                        forumViewHolder.logoView.setImageResource(R.drawable.default_tag_icon);
                    }
                }
            } else if (item instanceof TapatalkForum) {
                TapatalkForum forum = (TapatalkForum) dataSource.getItem(position);
                forumViewHolder.titleView.setText(forum.getName());
                int icon = R.drawable.forum_defaulticon;
                // The placeholder icon follows the light or dark theme; it shows until and unless
                // the forum icon URL loads.
                if (!com.syledor.tapatalkpro.settings.ThemeUtil.isLightTheme(activity)) {
                    icon = R.drawable.forum_defaulticon_dark;
                }
                ImageLoader.display(forum.getIconUrl(), forumViewHolder.logoView, icon);
                // The ProBoards badge shows only for the exact type string "proboards"; an empty
                // type hides it.
                if (!StringUtil.isEmpty(forum.getType()) && forum.getType().equals("proboards")) {
                    forumViewHolder.proBoardIcon.setVisibility(View.VISIBLE);
                } else {
                    forumViewHolder.proBoardIcon.setVisibility(View.GONE);
                }
            }

            // Only display view related to expand on expandable item
            if (position == expandedPosition) {
                forumViewHolder.floatingTopView.setVisibility(View.VISIBLE);
                forumViewHolder.floatingBottomView.setVisibility(View.VISIBLE);
                forumViewHolder.moreButton.setImageResource(ThemeUtil.getDrawableId("cardview_moveicon", activity));
            } else {
                // Recycled holders may still carry move-mode styling, so every row not in move
                // mode is reset here.
                forumViewHolder.floatingTopView.setVisibility(View.GONE);
                forumViewHolder.floatingBottomView.setVisibility(View.GONE);
                forumViewHolder.moreButton.setImageResource(ThemeUtil.getDrawableId("cardview_moreicon_s", activity));
            }

            // Reassigned on each bind because the less-tags branch shares this holder type and
            // does not set it.
            forumViewHolder.moreButton.setOnClickListener(moreClickListener);
        } else if (type == 2) {
            ForumViewHolder forumViewHolder = (ForumViewHolder) groupViewHolder;
            // The less-tags row shows a fixed text and add-more icon, with no more button and no
            // floating borders.
            forumViewHolder.titleView.setText(activity.getString(R.string.forum_list_no_account_action));
            forumViewHolder.logoView.setImageResource(R.drawable.fav_forum_add_more);
            forumViewHolder.moreButton.setImageDrawable(null);
            forumViewHolder.floatingTopView.setVisibility(View.GONE);
            forumViewHolder.floatingBottomView.setVisibility(View.GONE);
            forumViewHolder.descriptionView.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            FeedRecommendViewHolder recommendViewHolder = (FeedRecommendViewHolder) groupViewHolder;
            // A new presenter is built for each bind and fills the card from the data source's
            // forum list, reloading only when needsRefresh is true.
            FeedCardPresenter feedCardPresenter = new FeedCardPresenter(activity);
            feedCardPresenter.bindRecommendList(recommendViewHolder.feedView, dataSource.getForums(), null, needsRefresh, false);
            // Cleared right after use so that later rebinds of the card do not reload it again.
            needsRefresh = false;
        }

        // getItemView picks the view: the whole row for forum holders, the close button for the
        // recommendation card.
        groupViewHolder.getItemView().setOnClickListener(rootClickListener);
        groupViewHolder.getItemView().setOnLongClickListener(rootLongClickListener);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition, int childType) {
    	SubForumViewHolder baseViewHolder = (SubForumViewHolder) viewHolder;
		// Only children of forum groups that are subscribable get a name and listeners; other
		// child rows are left unbound.
		if (canSubscribe(groupPosition) && childType == 0) {
            TapatalkForum tapatalkForum = (TapatalkForum) dataSource.getItem(groupPosition);
            // childPosition indexes the same subscribed sub-forum list that hasSubForums checks.
            Forum forum = tapatalkForum.getSubscribeSubForums().get(childPosition);
            baseViewHolder.forumNameView.setText(forum.getName());
            baseViewHolder.itemView.setOnClickListener(subForumClickListener);
            baseViewHolder.itemView.setOnLongClickListener(subForumLongClickListener);
		}
    }

    @Override
    public com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange onGetGroupItemDraggableRange(RecyclerView.ViewHolder viewHolder, int groupPosition) {
        com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange range;
        // With no extra entries, no range is given.
        if (dataSource.getExtraCount() == 0) {
            range = null;
        } else {
            // Dragging is limited to the items before the trailing extra entries
            int start = dataSource.getItemCount() - dataSource.getExtraCount();
            // The extra entries sit at the end and cannot be drag targets. Example: 10 items with
            // 2 extras gives start 8, so groups 0 to 7 can be dragged.
            range = new com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange(0, start - 1);
        }
        return range;
    }

    @Override
    public com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange onGetChildItemDraggableRange(RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition) {
    	return null;
    }

    @Override
    public boolean onCheckGroupCanStartDrag(RecyclerView.ViewHolder viewHolder, int groupPosition, int x, int y) {
		boolean result = false;
		// Drags happen only in move mode and only from the row in move mode. Pressing any other
		// row leaves move mode and refuses the drag.
		if (expandedPosition != RecyclerView.NO_POSITION) {
            if (groupPosition == expandedPosition) {
                result = true;
            } else {
                collapseItem(-1);
            }
        }

        return result;
    }

    @Override
    public boolean onCheckChildCanStartDrag(RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition, int x, int y) {
        return false;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder viewHolder, int groupPosition, int x, int y, boolean expand) {
        // Taps never toggle groups. Expansion changes only through expandItem, collapseItem and
        // setItems calling the expand manager.
        return false;
    }
    
    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
        dataSource.moveItem(fromGroupPosition, toGroupPosition);
        // Passing the destination clears move mode and rebinds the moved row where it now sits;
        // the listener then hears of the new order.
        collapseItem(toGroupPosition);
        if (itemListener != null) itemListener.onDataChanged();
    }
    
    // Sub-forum rows never start a drag (onCheckChildCanStartDrag), so no child move or drop comes.
    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
    }

    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        // Any group may be a drop target; onGetGroupItemDraggableRange already keeps drops off the
        // trailing extras.
        return true;
    }

    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition) {
        return false;
    }

    @Override
    public void onGroupDragStarted(int groupPosition) {
    }

    @Override
    public void onChildDragStarted(int groupPosition, int childPosition) {
    }

    @Override
    public void onGroupDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {
    }

    @Override
    public void onChildDragFinished(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition, boolean result) {
    }

    public void expandItem(View view) {
        int groupPosition = getGroupPosition(view);
        // Collapses every expanded group except tag (1) and less-tags (2) groups, so sub-forum
        // rows are hidden during the move.
        for (int i = 0; i < dataSource.getItemCount(); i++) {
            int type = getGroupItemViewType(i);
            if ((type != 1) && (type != 2)) {
                if (expandManager.isGroupExpanded(i)) {
                    expandManager.collapseGroup(i);
                }
            }
        }
        // The bind that follows sees this position and shows the floating borders and move icon on
        // that row.
        expandedPosition = groupPosition;
        expandManager.notifyGroupItemChanged(groupPosition);
    }

    public void collapseItem(int groupPosition) {
        // The re-expansion is posted to this thread's Handler, so it runs after this call has
        // cleared move mode and notified the row.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < dataSource.getItemCount(); i++) {
                    int type = getGroupItemViewType(i);
                    if ((type != 1) && (type != 2)) {
                        if (canSubscribe(i)) {
                            expandManager.expandGroup(i);
                        }
                    }
                }
            }
        });
        // -1 means "the row currently in move mode". Example: with expandedPosition 4,
        // collapseItem(-1) rebinds group 4, while onMoveGroupItem passes the destination instead.
        groupPosition = (groupPosition == -1) ? expandedPosition : groupPosition;
        expandedPosition = RecyclerView.NO_POSITION;
        // The rebind sees NO_POSITION and restores the normal more icon and hidden borders.
        expandManager.notifyGroupItemChanged(groupPosition);
    }

    public boolean isExpanded() {
        return expandedPosition != RecyclerView.NO_POSITION;
    }

    public boolean hasSubForums(int groupPosition) {
        boolean hasSubsf = false;
        // Tag and less-tags rows never report sub-forums. For every other type the item is cast to
        // TapatalkForum, and true needs a non-null, non-empty subscribed list.
        int type = getGroupItemViewType(groupPosition);
        if (type == 1) {
            hasSubsf = false;
        } else if (type == 2) {
            hasSubsf = false;
        } else {
            TapatalkForum tapatalkForum = (TapatalkForum) dataSource.getItem(groupPosition);
            if (tapatalkForum == null) {
                hasSubsf = false;
            } else {
                ArrayList<Forum> forums = tapatalkForum.getSubscribeSubForums();
                if (forums == null || forums.size() == 0) {
                    hasSubsf = false;
                } else {
                    hasSubsf = true;
                }
            }
        }

        return hasSubsf;
    }

    boolean canSubscribe(int position) {
        boolean canSubscribe = false;
        int type = getGroupItemViewType(position);
        if (type == 1) {
            // Tag rows check the hidden-forum preference under key -1; forum rows below use the
            // forum's own id.
            canSubscribe = hasSubForums(position) && !AppPrefs.isForumHidden(activity, -1);
        } else if (type == 2) {
            canSubscribe = false;
        } else if (type == 3) {
            canSubscribe = false;
        } else {
            TapatalkForum tapatalkForum = (TapatalkForum) dataSource.getItem(position);
            // A forum is expandable only if it has subscribed sub-forums and the user has not
            // hidden them in AppPrefs.
            canSubscribe = hasSubForums(position) && !AppPrefs.isForumHidden(activity, tapatalkForum.getId());
        }

        return canSubscribe;
    }

    public Object getItem(int groupPosition) {
        return dataSource.getItem(groupPosition);
    }

    public ForumListItem removeItem(View view) {
        int groupPosition = getGroupPosition(view);
        // The group index is read before removal so that the removal notice names the row that was
        // removed.
        ForumListItem ret = dataSource.removeItem(groupPosition);
        expandManager.notifyGroupItemRemoved(groupPosition);
        return ret;
    }

    public ArrayList<ForumListItem> getItems() {
        return dataSource.getItems();
    }

    public void setItems(ArrayList<ForumListItem> items) {
        dataSource.setItems(items);
        // All rows are rebound first; then each subscribable group is expanded so its sub-forums
        // show by default.
        notifyDataSetChanged();
        for (int i = 0; i < dataSource.getItemCount(); i++) {
            if (canSubscribe(i)) {
                expandManager.expandGroup(i);
            }
        }
    }

    public void markNeedsRefresh(boolean markReloadRecommend) {
        // Only flags the recommendation card; the reload happens on its next bind.
        this.needsRefresh = true;
    }
    
    public int getGroupPosition(View view) {
        RecyclerView.ViewHolder holder = com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils.getViewHolder(view);
        if (holder == null) return RecyclerView.NO_POSITION;
        // The adapter position is a flat index that counts expanded child rows too, so it is
        // converted to a packed group/child position.
        int flatPosition = holder.getAdapterPosition();
        // Example: group 0 has two expanded children, so flat index 3 is group 1's row.
        long packedPosition = expandManager.getExpandablePosition(flatPosition);
        // A holder that cannot be found yields NO_POSITION, which the listeners' >= 0 checks then
        // skip.
        return RecyclerViewExpandableItemManager.getPackedPositionGroup(packedPosition);
    }

    public int getChildPosition(View view) {
        RecyclerView.ViewHolder holder = com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils.getViewHolder(view);
        if (holder == null) return RecyclerView.NO_POSITION;
        int flatPosition = holder.getAdapterPosition();
        long packedPosition = expandManager.getExpandablePosition(flatPosition);
        // The child part of the packed position; the sub-forum listeners drop the tap when it is
        // negative.
        return RecyclerViewExpandableItemManager.getPackedPositionChild(packedPosition);
    }
}
