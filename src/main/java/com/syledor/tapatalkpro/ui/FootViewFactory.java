/*
 * Inflates the thread page bar with no parent and fills its label with the 1-based page and the
 * page count. It wires the two buttons to ThreadFragment.gotoPage with the page index one below or
 * one above.
 */
package com.syledor.tapatalkpro.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.tapatalk.forumlilaussiepremscomau.R;

/** The page bar of a thread of several pages: previous, "page n of m", next. */
public final class FootViewFactory {

    /** The bar for the page shown (0-based); its buttons open the page before and after. */
    public static LinearLayout createFootView(final ThreadFragment threadFragment, final int pagenum) {
        LinearLayout bar = (LinearLayout) threadFragment.getActivity().getLayoutInflater()
                .inflate(R.layout.thread_pagebar, null);
        int pages = threadFragment.topic.getPageNum();
        ((TextView) bar.findViewById(R.id.page_number)).setText(
                threadFragment.getString(R.string.thread_page, pagenum + 1, pages));
        View previous = bar.findViewById(R.id.page_previous);
        // Example with 3 pages: on index 0 the label shows page 1 of 3, previous is disabled and
        // next is enabled; on index 2 next is disabled.
        previous.setEnabled(pagenum > 0);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threadFragment.gotoPage(pagenum - 1);
            }
        });
        View next = bar.findViewById(R.id.page_next);
        // With a single page, both buttons are disabled.
        next.setEnabled(pagenum < pages - 1);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                threadFragment.gotoPage(pagenum + 1);
            }
        });
        return bar;
    }
}
