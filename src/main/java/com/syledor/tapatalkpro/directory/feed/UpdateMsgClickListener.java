/*
 * Applies the held-back page when the update popup is tapped: dismisses the popup, replaces the
 * list with those items, scrolls to the top and clears the pending list and count.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import java.util.ArrayList;

final class UpdateMsgClickListener implements View.OnClickListener {
   final DirectoryFeedFragment fragment;
   final ArrayList items;

   UpdateMsgClickListener(DirectoryFeedFragment fragment, ArrayList items) {
      this.fragment = fragment;
      this.items = items;
   }

   @Override
   public final void onClick(View view) {
      this.fragment.activity.getUpdatePopup().dismiss();
      this.fragment.updateFeedList(this.items, true);
      this.fragment.recyclerView.smoothScrollToPosition(0);
      this.fragment.pendingUpdateList = null;
      this.fragment.pendingUpdateCount = 0;
   }
}
