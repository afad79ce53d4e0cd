/*
 * Models a list made of stored items followed by up to two extra rows: a "less_tags" row, present
 * when there are items or forums, and a "recommend_tag" row, present only when the forum list is
 * non-empty. Positions below the item count map to stored items, and positions at or past it map
 * to the extra rows. Each stored item is treated as either an InterestTag or a TapatalkForum with
 * optional subscribed sub forums, and row ids are derived from these.
 */
package com.syledor.tapatalkpro.directory.favforum;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class TagForumAdapter {
   private ArrayList<ForumListItem> items;
   private ArrayList<TapatalkForum> forums;

   public TagForumAdapter(ArrayList<ForumListItem> items) {
      this.setItems(null);
   }

   /**
    * Clears and refills the existing list rather than replacing it, so a list returned earlier by
    * getItems sees the new contents; null or empty input leaves it empty.
    */
   public final void setItems(ArrayList<ForumListItem> items) {
      if(this.items != null) {
         this.items.clear();
      }

      if(this.items == null) {
         this.items = new ArrayList();
      }

      if(items != null && items.size() != 0) {
         this.items.addAll(items);
      }

   }

   public final void setForums(ArrayList<TapatalkForum> forums) {
      this.forums = forums;
   }

   public final ArrayList<TapatalkForum> getForums() {
      return this.forums;
   }

   private boolean hasForums() {
      return !StringUtil.isEmpty((List)this.forums);
   }

   private boolean hasItemsOrForums() {
      return this.items.size() > 0 || this.hasForums();
   }

   /**
    * With 3 items and a non-empty forum list this gives 1 + 1 = 2 extra rows, so getItemCount is
    * 5; with no items and no forums it gives 0.
    */
   public final int getExtraCount() {
      int tapLessCount = this.hasForums()?1:0;
      int lessTagCount = this.hasItemsOrForums()?1:0;
      return tapLessCount + lessTagCount;
   }

   public final ArrayList<ForumListItem> getItems() {
      return this.items;
   }

   public final boolean isInterestTagAt(int position) {
      return !this.isExtraPosition(position) && this.items.get(position) instanceof InterestTag;
   }

   // Positions past the real items are the extra "less_tags" / "recommend_tag" rows
   private boolean isExtraPosition(int position) {
      return position >= this.items.size();
   }

   /**
    * The less-tags row sits directly after the last item, e.g. position 3 when there are 3 items.
    */
   public final boolean isLessTagsPosition(int position) {
      return !this.hasItemsOrForums()?false:position == this.items.size();
   }

   /**
    * With 3 items and forums set, only position 4 qualifies, since position 3 is the less-tags
    * row.
    */
   public final boolean isRecommendTagPosition(int position) {
      return this.hasForums() && this.isExtraPosition(position) && !this.isLessTagsPosition(position);
   }

   public final int getItemCount() {
      return this.items.size() + this.getExtraCount();
   }

   /**
    * Any stored item that is not an InterestTag is cast to TapatalkForum here, so items of other
    * types would fail the cast.
    */
   public final int getSubForumCount(int position) {
      return this.isInterestTagAt(position)?0:(this.isExtraPosition(position)?0:(((TapatalkForum)this.getItem(position)).getSubscribeSubForums() == null?0:((TapatalkForum)this.getItem(position)).getSubscribeSubForums().size()));
   }

   public final Object getItem(int position) {
      return this.isExtraPosition(position)?(this.isLessTagsPosition(position)?"less_tags":"recommend_tag"):this.items.get(position);
   }

   public final Object getSubForum(int position, int subPosition) {
      return this.isInterestTagAt(position)?null:(this.isExtraPosition(position)?null:(((TapatalkForum)this.getItem(position)).getSubscribeSubForums() == null?null:(Object)((TapatalkForum)this.getItem(position)).getSubscribeSubForums().get(subPosition)));
   }

   public final long getItemId(int position) {
      // Interest tags use their order key's hash, extra rows use their string label's hash, and
      // forums use id times 10000, so forum id 7 gives 70000.
      return this.isInterestTagAt(position)?(long)((ForumListItem)this.getItem(position)).getOrderKey().hashCode():(this.isExtraPosition(position)?(long)this.getItem(position).hashCode():(long)(((TapatalkForum) this.getItem(position)).getId().intValue() * 10000));
   }

   // Sub forum ids are the parent forum id scaled by 10000 plus the sub forum's own id
   public final long getSubForumId(int position, int subPosition) {
      if(this.isInterestTagAt(position) || this.isExtraPosition(position)) {
         return 0L;
      }

      TapatalkForum forum = (TapatalkForum)this.getItem(position);
      if(forum == null) {
         return 0L;
      }

      // A missing sub forum list yields the parent's base id.
      Forum subForum = (Forum)this.getSubForum(position, subPosition);
      if(subForum == null) {
         return (long)(forum.getId().intValue() * 10000);
      }

      int subId;
      try {
         subId = Integer.valueOf(subForum.getId());
      } catch (NumberFormatException e) {
         // non-numeric ids fall back to a bounded hash
         subId = subForum.getId().hashCode() % 10000;
      }
      // Parent id 7 with sub forum id "12" gives 70012; the hash fallback lies between -9999 and
      // 9999.
      return (long)(forum.getId().intValue() * 10000 + subId);
   }

   public final void moveItem(int fromPosition, int toPosition) {
      if(fromPosition >= 0 && fromPosition < this.items.size()) {
         ForumListItem item = this.items.remove(fromPosition);
         // toPosition is applied to the list after the removal, so it indexes the shortened list.
         this.items.add(toPosition, item);
      }

   }

   public final ForumListItem removeItem(int adapterPosition) {
      // Extra-row positions are at or past the item count, so they return null and nothing is
      // removed.
      return adapterPosition >= 0 && adapterPosition < this.items.size()?this.items.remove(adapterPosition):null;
   }
}
