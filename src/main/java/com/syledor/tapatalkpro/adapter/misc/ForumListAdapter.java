/*
 * Shows one forum's contents by building a TopicListAdapter2 and making it, not this class, the
 * ListView's adapter. This class forwards count, item and view calls to that adapter and acts as
 * the list's click listener. A click opens a subforum (checking for a password), opens a topic
 * after copying the list's prefix state into it, or passes the click to an ad bean. A scroll
 * listener asks the topic adapter for more topics near the end. The constructor sets up the list
 * only when the forum is non-null, so topicAdapter stays null otherwise.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.TopicListState;
import com.syledor.tapatalkpro.ads.AdsSession;
import com.syledor.tapatalkpro.ads.TopicAdBean;
import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.subscribe.ThreadClickListener;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class ForumListAdapter extends BaseEngineAdapter implements
        AdapterView.OnItemClickListener
{

    Activity activity;
    TextView sectionTitle;
    TopicListAdapter2 topicAdapter;
    View footerView;
    /**
     * Refers to this instance and is set in the constructor.
     */
    ForumListAdapter self;

    public final boolean isRequestPending()
    {
        // Reports false while no topic adapter exists.
        return topicAdapter != null ? topicAdapter.listState.requestPending : false;
    }

    public final void reloadTopics()
    {
        topicAdapter.listState.reloadTopics();
    }

    public final TopicListAdapter2 getTopicAdapter()
    {
        return topicAdapter;
    }

    public final void showFooterIfNotSubOnly()
    {
        // Sub-only forums never get the loading footer, matching the constructor's rule.
        if (!forum.isSubOnly())
        {
            adapterListView.addFooterView(footerView);
            adapterListView.setFooterDividersEnabled(false);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        // Positions beyond the topic adapter's count are the footer row.
        if (position < topicAdapter.getCount())
        {
            Object item = getItem(position);
            if (item instanceof Forum)
            {
                boolean need_password = false;
                // A password check is made only for protected forums, using the forum id.
                if (((Forum) item).isProtected())
                {
                    need_password = isPasswordRequired(((Forum) item).getId());
                }
                openForum((Forum) item, need_password,
                        (SlidingMenuActivity) activity);
            } else if (item instanceof Topic)
            {
                if (topicAdapter instanceof TopicListAdapter2)
                {
                    topicAdapter.selectedPosition = position;
                    // Copies the list's required prefix and prefix list into the topic; the merge
                    // option is flagged when the list holds more than one topic.
                    TopicListState state = topicAdapter.listState;
                    ((Topic) item).setRequiredPrefix(state.requiredPrefix);
                    ((Topic) item).setPrefixes(state.prefixes);
                    if (state.totalTopicCount > 1)
                    {
                        ((Topic) item).isShowMergeTopic = true;
                    }
                }
                // The clicked row is recorded in the topic adapter, and the notifyDataSetChanged
                // call below redraws the list after the thread opens.
                topicAdapter.selectedPosition = position;
                ((Topic) item).setForum(forum);
                ((Topic) item).openThread(activity, forumStatus);

                // The content fragment is told the topic id only if it implements
                // ThreadClickListener.
                if (((SlidingMenuActivity) activity).contentFragment instanceof ThreadClickListener)
                {
                    ((ThreadClickListener) ((SlidingMenuActivity) activity).contentFragment).onThreadClick(((Topic) item).getId());
                }
                topicAdapter.notifyDataSetChanged();
            } else if (item instanceof TopicAdBean)
            {
                ((TopicAdBean) item).onClick(view,
                        (ForumActivityBridge) activity);
            }
        }

    }

    public ForumListAdapter(Activity context, String host, Forum sub,
            ListView forumList, String tabName)
    {
        super(context);
        this.forum = sub;
        this.tabName = tabName;
        self = this;
        this.activity = context;
        if (forum != null)
        {
            if (forumStatus != null)
            {
                // A separator is added only when the host does not end in "/", so a host ending in
                // "/" and forum id 7 simply append "7".
                String sub01 = host == null || host.endsWith("/") ? "" : "/";
                String subUrl = host + sub01 + forum.getId();
                int newRules = forumStatus.tapatalkForum.isPRSupport().intValue();
                forumStatus.isLogin();
                // Prefetches ads keyed by this forum's id and the Tapatalk forum id.
                AdsSession.prefetchAds(activity,
                        forum.getId(),
                        forumStatus.tapatalkForum.getId().intValue(),
                        forumStatus);

            }
            adapterListView = forumList;
            adapterListView.setOnItemClickListener(this);
            if (!forum.isSubOnly())
            {
                // The footer is added before setAdapter below, which older ListView versions
                // require.
                footerView = new TapaTalkLoading(activity);
                adapterListView.addFooterView(footerView);
                adapterListView.setFooterDividersEnabled(false);
            }
            LayoutInflater inflator = LayoutInflater.from(activity);
            // The title view is inflated without a parent and gets the forum name only when one is
            // set.
            sectionTitle = (TextView) inflator.inflate(R.layout.sectiontitle,
                    null);
            if (forum.getName() != null)
            {
                sectionTitle.setText(forum.getName());
            }
            // The topic adapter receives this instance as its parent and gets the ListView
            // reference before it is installed as the list's adapter.
            topicAdapter = new TopicListAdapter2(hostActivity,
                    forumStatus.getUrl(), sub, this);
            topicAdapter.adapterListView = adapterListView;
            adapterListView.setAdapter(topicAdapter);
            adapterListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            adapterListView.setOnScrollListener(new AbsListView.OnScrollListener()
            {

                @Override
                public void onScrollStateChanged(AbsListView view,
                        int scrollState)
                {
                }

                // loads the next topics once the end of the list is reached
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                        int visibleItemCount, int totalItemCount)
                {
                    // With 30 rows, firstVisibleItem 20 and 10 visible make 30 == totalItemCount,
                    // so more topics load if none are loading, fewer than the total are loaded,
                    // and the list is non-empty.
                    if ((firstVisibleItem + visibleItemCount >= 10)
                            && (firstVisibleItem + visibleItemCount == totalItemCount)
                            && !topicAdapter.listState.loading
                            && topicAdapter.listState.loadedTopicCount < topicAdapter.listState.totalTopicCount
                            && topicAdapter.getCount() != 0)
                    {
                        topicAdapter.loadMore();
                    }

                }
            });
            forumStatus.getForumId();
            forumStatus.getUrl();
            AnalyticsTracker.sendScreen(activity,
                    "forum");
        }
    }

    @Override
    public final void onPageUpdated(int page)
    {
        // Forwards the page change to the topic adapter, then redraws.
        topicAdapter.onPageUpdated(page);
        topicAdapter.notifyDataSetChanged();
    }

    @Override
    public final void reload()
    {
        topicAdapter.reload();
    }

    @Override
    public final void handleResponse(EngineResponse response)
    {
    }

    @Override
    public final boolean isEnabled(int position)
    {
        // Only Forum rows report themselves as enabled.
        return (getItem(position) instanceof Forum);
    }

    @Override
    public final int getCount()
    {
        return topicAdapter.getCount();
    }

    @Override
    public final Object getItem(int pos)
    {
        return topicAdapter.getItem(pos);
    }

    @Override
    public final long getItemId(int position)
    {
        // Item ids are the row positions themselves.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convrtView, ViewGroup vGrp)
    {
        // Row views are built entirely by the topic adapter.
        return topicAdapter.getView(position, convrtView, vGrp);
    }
}
