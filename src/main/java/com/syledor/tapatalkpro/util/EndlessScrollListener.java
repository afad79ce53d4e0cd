/*
 * Every downward scroll step while the last item is in view calls onLoadMore again, so a subclass
 * must ignore calls that arrive while a load is still running.
 */
package com.syledor.tapatalkpro.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when a downward scroll brings the last item of the list into view.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls and layout passes report a dy of 0 or less and never trigger loading.
        if (dy <= 0) {
            return;
        }
        int total = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // With 20 items, a last visible position of 19 triggers loading; an empty list never does.
        if (total > 0 && lastVisible >= total - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
