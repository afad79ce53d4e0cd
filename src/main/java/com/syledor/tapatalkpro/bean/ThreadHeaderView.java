/*
 * Inflates the thread header layout and, when the fragment's adapter says a footer is needed,
 * swaps the layout's first child for the page control from FootViewFactory for the given page
 * number. It checks the same flag as ThreadFootView, so both views show or hide it together.
 */
package com.syledor.tapatalkpro.bean;

import android.view.View;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.forum.thread.ThreadActionHandler;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.ui.FootViewFactory;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.Serializable;

public class ThreadHeaderView implements Serializable {


    public static View getHeaderView(ThreadFragment threadFragment,
            ThreadActionHandler actionHandler, int pagenum) {

        LinearLayout detailheaderView = (LinearLayout) threadFragment
                .getActivity().getLayoutInflater()
                .inflate(R.layout.threadhead, null);

        if (threadFragment.threadAdapter.isFootNeeded()) {
            LinearLayout pagerView = FootViewFactory.createFootView(threadFragment,
                    pagenum);
            // The inflated layout must have a child at index 0; the pager takes that slot and the
            // other children keep their order.
            detailheaderView.removeViewAt(0);
            detailheaderView.addView(pagerView, 0);

        }

        return detailheaderView;
    }
}
