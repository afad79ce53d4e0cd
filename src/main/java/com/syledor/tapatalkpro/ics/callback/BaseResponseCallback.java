package com.syledor.tapatalkpro.ics.callback;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;

/**
 * A response callback that keeps its own refreshing, loading and end-of-list flags, so that a
 * one-off request only has to say what it does with the response.
 */
public abstract class BaseResponseCallback implements ExtendedResponseCallback {

    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public boolean isLoading() {
        return loadingMore;
    }

    @Override
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
    }

    @Override
    public boolean isNoMore() {
        return noMore;
    }
}
