/*
 * A GridView that accepts several scroll listeners: the first setOnScrollListener call installs
 * one ScrollForwarder as the real listener, and each call hands its listener to it.
 */
package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class MultiScrollGridView extends GridView {

    private ScrollForwarder forwarder;

    public MultiScrollGridView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnScrollListener(final AbsListView.OnScrollListener listener) {
        // The forwarder is set on the superclass only once, so later calls add listeners rather
        // than replace earlier ones.
        if (forwarder == null) {
            forwarder = new ScrollForwarder();
            super.setOnScrollListener(forwarder);
        }

        forwarder.addOnScrollListener(listener);
    }

}
