/*
 * Builds and caches a horizontal breadcrumb row for a thread fragment: one clickable label per
 * breadcrumbs entry except the first, added from the last entry backwards. A click opens the
 * categories view or the id of the matching entry in the fragment's threads list.
 */
package com.syledor.tapatalkpro.bean;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.Serializable;

public class ThreadBreadcrumb implements Serializable {

	private HorizontalScrollView breadcrumbView;

	public HorizontalScrollView getBreadcrumb(final ThreadFragment threadFragment) {

		// Built once; later calls return the cached row even if the fragment's lists changed.
		if (breadcrumbView == null) {

			breadcrumbView = (HorizontalScrollView) threadFragment.getActivity().getLayoutInflater()
					.inflate(R.layout.thread_breadcrumb, null);

			final LinearLayout detailList = (LinearLayout) breadcrumbView
					.findViewById(R.id.breadcrumb_list);

			final int size = threadFragment.breadcrumbs.size();

			for (int i = 0; i < size - 1; i++) {

				// With 4 breadcrumbs: i=0 shows entry 3 and clicks to pos 2, i=1 shows entry 2
				// with pos 1, i=2 shows entry 1 with pos 0. Fewer than 2 entries give an empty
				// row.
				final int pos = size - i - 2;

				View detailItem = threadFragment.getActivity().getLayoutInflater()
						.inflate(R.layout.thread_breadcrumb_detail, null);
				TextView forum_describe = (TextView) detailItem.findViewById(R.id.forum_describe);
				forum_describe.setText(threadFragment.breadcrumbs.get(size - i - 1));
				ImageView navigation_image = (ImageView) detailItem
						.findViewById(R.id.navigation_image);
				navigation_image.setImageResource(ThemeUtil.isLightTheme(threadFragment.getActivity()) ? R.drawable.breadcrumb_navigation_icon
						: R.drawable.breadcrumb_navigation_icon_dark);
				forum_describe.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (pos == 0) {
							threadFragment.openForum("open_categories");
						} else {
							threadFragment.openForum(threadFragment.threads.get(pos).getId());
						}
					}
				});

				// The last label added, for entry 1, gets no trailing arrow.
				if (i == size - 2) {
					navigation_image.setVisibility(View.GONE);
				}

				detailList.addView(detailItem);
			}

		}
		return breadcrumbView;
	}
}
