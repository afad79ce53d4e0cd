/*
 * A horizontally scrolling row holding one TextView per pager page, built from the adapter's page
 * titles by notifyDataSetChanged. setViewPager must come first: it stores the pager, installs the
 * strip's own page-change listener and builds the tabs. Without a pager, notifyDataSetChanged only
 * clears the row. Every page selection, whether from a swipe or from a tab tap that calls
 * setCurrentItem, comes back through that listener to select. select recolours the titles and
 * scrolls the chosen one into view. Each pager event is then passed on to the delegate listener,
 * if one is set.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * The row of tab titles above a ViewPager (the forum home's tabs): one title a page, from the
 * adapter's page titles; tapping a title shows its page, and the shown page's title is marked.
 * The strip listens to the pager itself and hands page changes on to the listener given with
 * setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child. Child i is the title of page i, and select relies on this to
     * cast each child to TextView and to find the selected one by index.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to at least the strip's width, so a few short tabs
        // still span the whole strip.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    /** The layout holding one view a tab, in page order. */
    public LinearLayout getTabsContainer() {
        return tabsContainer;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // This replaces any listener the pager already had. Other code that wants page events must
        // register through this strip's setOnPageChangeListener, which works before or after this
        // call because the delegate is read at each event.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs at once, so the pager needs its adapter before this call. Otherwise the
        // row stays empty until notifyDataSetChanged is called again.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Rebuilds the titles from the pager's adapter (after pages were added or removed). */
    public void notifyDataSetChanged() {
        // The row is cleared first so that repeated calls never stack duplicate tabs, and a
        // missing pager or adapter leaves an empty row.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        // 16 dp converted to pixels for each tab's left and right padding; for example, at a
        // display density of 2.0 this gives 32 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // The click listener needs a final copy of the loop index to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Colouring does not happen here. It follows through the pager's
                    // onPageSelected callback, which calls select.
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Marks the pager's current page after a rebuild, because the new TextViews start
        // uncoloured.
        select(pager.getCurrentItem());
    }

    /**
     * Gives the accent colour to the tab at position and the gray colour to all others, then
     * scrolls so that tab's left edge meets the strip's left edge. A position outside the row
     * (such as an empty row) leaves every tab gray, and getChildAt returns null for it, so the
     * scroll is skipped.
     */
    private void select(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == position ? R.color.accent : R.color.text_gray_6e));
        }
        View selected = tabsContainer.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(selected.getLeft(), 0);
        }
    }
}
