/*
 * Lets one list serve several scroll listeners. An AbsListView holds a single OnScrollListener, so
 * this forwarder is set on it and passes each callback to every listener registered here.
 */
package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.widget.AbsListView;

import java.util.ArrayList;

/**
 * One scroll listener that hands every scroll event on to all the listeners added to it, in the
 * order they were added.
 */
public class ScrollForwarder implements AbsListView.OnScrollListener {

    /**
     * A listener added twice is called twice per event, and listeners stay registered for the
     * forwarder's whole life.
     */
    private final ArrayList<AbsListView.OnScrollListener> listeners = new ArrayList<AbsListView.OnScrollListener>();

    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
