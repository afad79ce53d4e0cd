/*
 * Builds a vertical, centred container for the end of a thread and, when the fragment's adapter
 * says a footer is needed, puts the page control from FootViewFactory for the given page number
 * inside it.
 */
package com.syledor.tapatalkpro.bean;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.forum.thread.ThreadActionHandler;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.ui.FootViewFactory;

import java.io.Serializable;

public class ThreadFootView implements Serializable {

    public static View getFootView(ThreadFragment threadFragment,
            ThreadActionHandler actionHandler, int pagenum, ForumStatus mForumStatus, String cancelButtonString,
            String okButtonString) {

        LinearLayout footview = new LinearLayout(threadFragment.getActivity());

        footview.setOrientation(LinearLayout.VERTICAL);

        footview.setGravity(Gravity.CENTER);
        // When no footer is needed the empty container is still returned, so callers get a view in
        // both cases.
        if (threadFragment.threadAdapter.isFootNeeded()) {
            footview.addView(FootViewFactory.createFootView(threadFragment,
                    pagenum));

        }

        return footview;
    }

}
