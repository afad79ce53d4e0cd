/*
 * Feeds a RecyclerView of recommended forum cards; FeedCardPresenter builds each row's content,
 * getting the forum, this adapter and the compact flag.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.Objects;

public final class RecommendForumAdapter extends RecyclerView.Adapter {
   /**
    * Created lazily by getForums, which never returns null.
    */
   private ArrayList<TapatalkForum> forums;
   private Activity activity;
   private boolean compact;
   private FeedCardPresenter presenter;

   public RecommendForumAdapter(Activity activity) {
      this.activity = activity;
      this.presenter = new FeedCardPresenter(this.activity);
   }

   private ArrayList<TapatalkForum> getForums() {
      if(this.forums == null) {
         this.forums = new ArrayList();
      }

      return this.forums;
   }

   /**
    * Takes effect when rows are next bound; no change notification is sent here.
    */
   public final void setCompact(boolean compact) {
      this.compact = compact;
   }

   /**
    * Copies the entries into the held list, so later changes to the passed list are not seen; null
    * leaves it empty. Callers must notify the adapter to redraw.
    */
   public final void setForums(ArrayList<TapatalkForum> list) {
      this.getForums().clear();
      if(list != null) {
         this.getForums().addAll(list);
      }

   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
      View view = LayoutInflater.from(this.activity).inflate(R.layout.feed_recommendforum_itemview, group, false);
      // The presenter is set in the constructor.
      return new RecommendForumHolder(Objects.requireNonNull(this.presenter), view);
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.presenter.bindRecommendForum((RecommendForumHolder)holder, (TapatalkForum)this.getForums().get(position), this, this.compact);
   }

   @Override
   public final int getItemCount() {
      return this.getForums().size();
   }
}
