/*
 * Keeps a row of tabs in step with a ViewPager in both directions. setViewPager must come first:
 * it registers this as the pager's page listener and builds the tabs from the pager's adapter,
 * which notifyDataSetChanged reads without a null check. A tap on a tab moves the pager, and the
 * pager's onPageSelected then calls setCurrentItem, which marks the matching tab selected. Every
 * measure pass recomputes the tab width cap from the width it is given.
 */
package com.syledor.emojikeyboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * The emoji keyboard's row of tabs, one TabView per page of its ViewPager, showing the page's
 * icon when the adapter is an IconPagerAdapter; a tap shows that page.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /** The widest a tab may be (px); 0 or less: no cap. Set from the width each layout gives. */
    int maxTabWidth;
    /**
     * The scroll view's single child. The tabs are its children in page order, so a child's index
     * equals its page index.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private int selectedIndex;

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            viewPager.setCurrentItem(((TabView) view).getIndex());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = tabLayout.getChildCount();
        boolean exactly = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        // Example: an exact width of 1000 px gives a cap of 400 px with five tabs and 500 px with
        // two. With one tab, no tabs or a width that is not exact, there is no cap.
        if (exactly && count > 2) {
            maxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.4f);
        } else if (exactly && count == 2) {
            maxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
        } else {
            maxTabWidth = -1;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TabView tab = new TabView(this, getContext());
            tab.index = i;
            tab.setGravity(Gravity.CENTER);
            tab.setFocusable(true);
            tab.setOnClickListener(tabClickListener);
            // A page whose icon id is 0 falls back to its title.
            if (adapter instanceof IconPagerAdapter && ((IconPagerAdapter) adapter).getIconResId(i) != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
            } else {
                tab.setText(adapter.getPageTitle(i));
            }
            // Width 0 with weight 1 gives every tab an equal share of the row's width.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the old selection while that page still exists, otherwise moves to the last page.
        // For example, 5 with 3 pages becomes 2, and with no pages it becomes 0.
        setCurrentItem(Math.min(selectedIndex, Math.max(count - 1, 0)));
        requestLayout();
    }

    public void setCurrentItem(int item) {
        selectedIndex = item;
        // The check stops a loop: moving the pager fires onPageSelected, which calls back here
        // with the item the pager already shows.
        if (viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
