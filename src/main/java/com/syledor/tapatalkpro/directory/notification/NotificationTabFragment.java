/*
 * Hosts three pages in a ViewPager tied to a TabLayout. The child FragmentPagerAdapter builds each
 * page on demand, passing this fragment as its NotificationListener. The page to open is chosen
 * once in onActivityCreated, from the "notificationtab" intent extra or else the stored last tab.
 * An out-of-range value becomes the "you" page. The choice is written to AppPrefs before the pager
 * is set up, and every later page change is written there too. onNotification rewrites only the
 * first two tab titles with unread counts. The chat page's title never carries a count.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * The notifications tab of AccountEntryActivity: three pages, the "you" notifications
 * (NotificationMessageFragment), the subscription notifications
 * (NotificationSubscriptionFragment) and the chat rooms (NotificationChatFragment). It opens on the page the activity's "notificationtab" extra
 * names (as a push's content intent puts it), else on the page shown last, and keeps the page shown
 * in AppPrefs.lastTabKey. Each page's title carries its unread count from the latest first page.
 */
public class NotificationTabFragment extends Fragment implements NotificationListener {
    /** The list types of NotificationAdapter (its row layout and cache key). */
    public static final String youKey = "you";
    public static final String subscriptionKey = "subscription";
    public static final String messageKey = "message";

    /** The pages, as the "notificationtab" extra and AppPrefs.lastTabKey name them. */
    public static final int youTab = 0;
    public static final int subscriptionTab = 1;
    public static final int messageTab = 2;

    /**
     * Indexed by youTab, subscriptionTab and messageTab. Its length is the page count and the
     * valid range of page numbers.
     */
    private static final int[] PAGE_TITLES = {R.string.notificationtab_you, R.string.notificationtab_subscription,
            R.string.notificationtab_chat};

    /**
     * Null until onCreateView, which is why onNotification checks it.
     */
    private TabLayout tabs;
    private ViewPager pager;

    public static NotificationTabFragment newInstance() {
        return new NotificationTabFragment();
    }

    /**
     * The key of the next page after the given one: the feed id of its last row, or "" when there
     * is none (no page yet, or an empty one).
     */
    public static String getLatestFeedId(Notification notification) {
        // A null page or an empty page both give "".
        if (notification == null || notification.getNotificationDatas().isEmpty()) {
            return "";
        }
        // For example, with three rows this is the feed id of the row at index 2.
        return notification.getNotificationDatas().get(notification.getNotificationDatas().size() - 1).getFeedId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_tab_host, container, false);
        tabs = (TabLayout) view.findViewById(R.id.notificationtab_tabs);
        pager = (ViewPager) view.findViewById(R.id.notificationtab_pager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final AccountEntryActivity activity = (AccountEntryActivity) getActivity();
        // The page to open is stored before the pages are made: each page loads at once only when
        // it is the stored one, the other when it is shown.
        int page = activity.getIntent().getIntExtra("notificationtab",
                AppPrefs.getPrefs(activity).getInt(AppPrefs.lastTabKey, youTab));
        // An extra or stored value of 5, or -1, opens the "you" page.
        if (page < 0 || page >= PAGE_TITLES.length) {
            page = youTab;
        }
        // commit writes at once, so pages made right after this read the page just chosen.
        AppPrefs.getPrefs(activity).edit().putInt(AppPrefs.lastTabKey, page).commit();
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 1 or 2 gets the "you" page.
                if (position == subscriptionTab) {
                    return NotificationSubscriptionFragment.newInstance(activity, NotificationTabFragment.this);
                }
                if (position == messageTab) {
                    return NotificationChatFragment.newInstance(activity, NotificationTabFragment.this);
                }
                return NotificationMessageFragment.newInstance(activity, NotificationTabFragment.this);
            }

            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(PAGE_TITLES[position]);
            }
        });
        // Called after the adapter is set, so the tabs take the adapter's page titles.
        tabs.setupWithViewPager(pager);
        // The jump is not animated, so no in-between page is selected on the way.
        pager.setCurrentItem(page, false);
        // Added after the first jump, so only later page changes are stored from here.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                AppPrefs.getPrefs(activity).edit().putInt(AppPrefs.lastTabKey, position).commit();
            }
        });
    }

    /** Shows the unread counts of the first page that came in on the page titles. */
    @Override
    public void onNotification(Notification notification) {
        if (tabs == null || notification == null) {
            return;
        }
        // Only the first two pages get counts.
        setCount(youTab, notification.getUnreadMeCount());
        setCount(subscriptionTab, notification.getUnreadSubCount());
    }

    private void setCount(int page, int count) {
        TabLayout.Tab tab = tabs.getTabAt(page);
        if (tab != null) {
            String title = getString(PAGE_TITLES[page]);
            // A count of 3 appends " (3)" to the page's title. A count of 0 or less restores the
            // plain title.
            tab.setText(count > 0 ? title + " (" + count + ")" : title);
        }
    }
}
