/*
 * Shows a paged list of alerts fetched with the engine's "get_alert" call and lets the user select
 * one of them. The constructor attaches a loading footer, installs this adapter and a click
 * listener on the ListView, and requests page 1. handleResponse turns each returned map into an
 * AlertItem and appends it to items. When nothing has loaded, it adds a NoTopicView placeholder
 * instead. It then clears the loading flag and installs a scroll listener that requests the next
 * page. The fields items, page, loading, totalItems and loadedCount are shared between response
 * handling, scrolling and reload.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syledor.tapatalkpro.bean.AlertItem;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class AlertListAdapter extends BaseEngineAdapter
{

    public ListView listView = null;
    /**
     * Holds AlertItem rows, or a single NoTopicView when a response leaves it empty; getCount and
     * getItem read it directly.
     */
    ArrayList<Object> items = new ArrayList<Object>();
    /**
     * One-based page number; the scroll listener increments it before each further request and
     * reload resets it to 1.
     */
    int page = 1;
    /**
     * Number of alerts asked for per request; the scroll listener also requires totalItems to
     * exceed it before paging.
     */
    private int pageSize = 20;
    public int totalItems = 0;
    Activity activity;
    /**
     * True from loadPage until a get_alert response is handled, blocking reload and
     * scroll-triggered loads meanwhile; it starts true because the constructor sends a request
     * immediately.
     */
    boolean loading = true;
    private View footerView = null;
    /**
     * Position of the last clicked alert row, -1 for none; getView highlights it only in dual-pane
     * mode.
     */
    public int selectedIndex = -1;
    /**
     * Assigned only when a response brings zero alerts, to the item count at that moment; paging
     * continues only while it is below totalItems.
     */
    public int loadedCount;

    public AlertListAdapter(final Activity activity, String url,
            ListView listView)
    {
        super(activity);
        this.activity = activity;
        this.listView = listView;
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        footerView = new TapaTalkLoading(activity);
        setFooterVisible(true);
        this.listView.setAdapter(this);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public final void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id)
            {

                // Positions at or past items.size() belong to the footer row and are ignored.
                if (position >= items.size())
                {
                    return;
                }
                Object item = items.get(position);
                // Only alert rows react, and only when the host's content fragment implements
                // ISelectState; the cast requires the activity to be a SlidingMenuActivity.
                if (item instanceof AlertItem
                        && ((SlidingMenuActivity) activity)
                                .contentFragment instanceof ISelectState)
                {
                    // The redraw this requests runs after the handler returns, so rows see the
                    // selectedIndex assigned next.
                    AlertListAdapter.this.listView.invalidateViews();
                    selectedIndex = position;
                    ((ISelectState) ((SlidingMenuActivity) activity)
                            .contentFragment).setSelectedState(true);
                }
            }
        });
        loadPage(page);
        forumStatus.getForumId();
        forumStatus.getUrl();
        AnalyticsTracker.sendScreen(activity,
                "notifications");
    }

    /**
     * Adds only when no footer is present and removes only when one is, so repeated calls with the
     * same value change nothing.
     */
    public final void setFooterVisible(boolean visible)
    {
        if (true == visible && listView.getFooterViewsCount() == 0)
        {
            listView.addFooterView(footerView);
        } else if (!visible && listView.getFooterViewsCount() > 0)
        {
            listView.removeFooterView(footerView);
        }
    }

    public final void loadPage(int index)
    {
        setRequestCanceled(false);
        ArrayList<Object> paramList = new ArrayList<Object>();
        // Server parameters are the page index then the page size, e.g. page 2 with 20 per page.
        paramList.add(index);
        paramList.add(pageSize);
        engine.call("get_alert", paramList);
        loading = true;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final int getViewTypeCount()
    {
        // Alert rows are type 0 and the placeholder is type 1, so recycled views are only reused
        // between rows of the same kind.
        return 2;
    }

    @Override
    public final int getItemViewType(int position)
    {
        if (getItem(position) instanceof AlertItem)
        {
            return 0;
        } else
        {
            return 1;
        }

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        boolean selected = false;
        if (activity instanceof SlidingMenuActivity
                && ((SlidingMenuActivity) activity).isDualPane())
        {
            if (position == selectedIndex)
            {
                selected = true;
            }
        }
        if (getItem(position) instanceof AlertItem)
        {

            // the row style depends on where the item sits in the list
            int type;
            // With three alerts, positions 0, 1 and 2 get FIRST, MIDDLE and LAST; a lone alert
            // gets SINGLE.
            if (position == 0 && getCount() == 1)
            {
                type = AlertItem.POSITION_SINGLE;
            } else if (position == 0 && getCount() > 1)
            {
                type = AlertItem.POSITION_FIRST;
            } else if (position == (getCount() - 1) && getCount() > 1)
            {
                type = AlertItem.POSITION_LAST;
            } else
            {
                type = AlertItem.POSITION_MIDDLE;
            }
            return ((AlertItem) getItem(position)).getItemView(convertView, this,
                    activity, type, selected);
        } else
        {
            // The placeholder row ignores convertView and shows the no_alert text.
            return ((NoTopicView) getItem(position)).getItemView(activity,
                    activity.getResources().getString(R.string.no_alert));
        }

    }

    @Override
    public final void reload()
    {
        // Ignored while a request is outstanding.
        if (!loading)
        {
            if (listView.getFooterViewsCount() > 0)
            {
                // Removing before adding keeps exactly one loading footer.
                listView.removeFooterView(footerView);
            }
            listView.addFooterView(footerView);
            items.clear();
            page = 1;
            loadPage(page);
            // Shows the emptied list with its loading footer until the page 1 response arrives.
            notifyDataSetChanged();
        }
    }

    @Override
    public final void handleResponse(EngineResponse response)
    {
        String method = response.getMethod();
        if (method != null && method.equals("get_alert"))
        {
            @SuppressWarnings("unchecked")
            HashMap<String, Object> mapReceived = (HashMap<String, Object>) response.getResponse();
            // The response map must carry an Integer "total" and an Object[] "items" of per-alert
            // maps.
            totalItems = (Integer) mapReceived.get("total");
            Object[] Received = (Object[]) mapReceived.get("items");
            for (int i = 0; i < Received.length; i++)
            {
                AlertItem data = new AlertItem();
                @SuppressWarnings("unchecked")
                HashMap<String, Object> alert = (HashMap<String, Object>) Received[i];
                String timeStr = (String) alert.get("timestamp");
                String icon_url = (String) alert.get("icon_url");

                String user_id = (String) alert.get("user_id");
                // Username and message arrive as byte arrays and are decoded with the platform
                // default charset.
                byte[] username_byte = (byte[]) alert.get("username");
                String username = new String(username_byte);
                byte[] message_byte = (byte[]) alert.get("message");
                String message = new String(message_byte);

                String content_type = (String) alert.get("content_type");
                String content_id = (String) alert.get("content_id");
                data.setTimestamp(timeStr);
                data.setIconUrl(icon_url);
                data.setUserId(user_id);
                data.setUsername(username);
                data.setMessage(message);
                data.setContentId(content_id);
                data.setContentType(content_type);
                data.applyContentType(activity, content_type);
                items.add(data);
            }
            if (Received.length == 0)
            {
                loadedCount = items.size();
            }

            // The placeholder appears only when the list is still empty after appending this page.
            if (items.size() == 0)
            {
                items.add(new NoTopicView());
            }
            loading = false;
            // Each response installs a new scroll listener, replacing the previous one; it reads
            // the fields when scrolling happens.
            listView.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view,
                        int scrollState)
                {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount)
                {

                    // With 20 rows loaded, scrolling to firstVisibleItem 10 with 10 visible gives
                    // 20 == totalItemCount, so the next page loads if the other conditions hold.
                    if (firstVisibleItem + visibleItemCount >= 10
                            && firstVisibleItem + visibleItemCount == totalItemCount
                            && !loading && loadedCount < totalItems
                            && totalItems != 0
                            && totalItems > pageSize
                            && items.size() != 0)
                    {
                        // Pre-increment advances page before the request, so the second load asks
                        // for page 2.
                        loadPage(++page);
                    }
                }
            });

            notifyDataSetChanged();
            // The loading footer is removed only after the new rows are published.
            setFooterVisible(false);
        }
    }
}
