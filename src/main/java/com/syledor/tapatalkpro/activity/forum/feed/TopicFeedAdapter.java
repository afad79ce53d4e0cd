/*
 * Backs a ListView of forum feed entries held in one mixed list: topics, a placeholder shown when
 * the list is empty, a sign-in prompt row, ad beans and ready-made views. getItemViewType sorts
 * each entry into one of six kinds, and getView builds the matching row, passing topics to a card
 * factory with a fixed set of parameters. Whenever the list is refreshed while the fragment's
 * current page is one or less, its topics are written to a cache on a background thread. The cache
 * key is built from the forum URL and the user. loadFromCache refills the list from that key and
 * sets a flag so the save triggered by its own refresh is skipped once.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.ForumBaseActivity;
import com.syledor.tapatalkpro.ads.AdDismissListener;
import com.syledor.tapatalkpro.ads.TopicAdBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.NoTopicView;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.AppUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaButton;
import com.syledor.tapatalkpro.view.TopicCardViewFactory;
import com.syledor.tools.BaseListAdapter;
import com.syledor.tools.net.UrlOpener;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class TopicFeedAdapter extends BaseAdapter implements BaseListAdapter {
    /**
     * Position whose topic card is drawn as selected, read only while the sliding menu is showing;
     * -1 matches no row.
     */
    public int selectedPosition = -1;
    ArrayList<Object> items = new ArrayList<>();
    /**
     * Set by loadFromCache and cleared by the next background save pass, which then writes nothing
     * so freshly loaded topics are not saved straight back.
     */
    boolean skipReload;
    Activity activity;
    /**
     * Holds only the Topic entries taken from items; this is the list written to the cache and
     * trimmed by removeItem.
     */
    ArrayList<Object> topicsCache = new ArrayList<Object>();
    String cacheKey;
    private ForumStatus forumStatus;
    /**
     * Read once in the constructor, so later network changes do not reach the card parameters.
     */
    private boolean is2gState = false;
    private NoTopicView noTopicView;
    private UrlOpener urlOpener;
    private ListView listView;
    private String prefix = "";
    private TopicCardViewFactory cardRenderer;
    private final ForumFeedFragment fragment;

    public TopicFeedAdapter(Activity activity, ListView listView, ForumStatus forumStatus, ForumFeedFragment fragment) {
        this.fragment = fragment;
        this.activity = activity;
        this.listView = listView;
        this.forumStatus = forumStatus;
        this.urlOpener = new UrlOpener(activity);
        this.noTopicView = new NoTopicView();
        is2gState = AppUtil.is2GNetwork(activity);
        this.cardRenderer = new TopicCardViewFactory(activity);
        // An empty user id falls back to the user name; for example, id "42" gives the forum URL
        // followed by "HomeFragment_forumfeed42".
        if (AppUtil.isEmpty(forumStatus.getUserId())) {
            cacheKey = forumStatus.getUrl() + "HomeFragment_forumfeed" + forumStatus.getCurrentUserName();
        } else {
            cacheKey = forumStatus.getUrl() + "HomeFragment_forumfeed" + forumStatus.getUserId();
        }
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, so they shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public final void notifyDataSetChanged() {
        // An empty list receives the placeholder before the refresh, so getCount is at least 1
        // afterwards and the view never shows blank.
        if (items.size() == 0)
            items.add(noTopicView);
        else if (items.size() > 0 && fragment.currentPage <= 1) {
            // Persist the topics of the first page in the background
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first pass after loadFromCache only resets the flag and writes
                        // nothing.
                        if (!skipReload) {
                            topicsCache.clear();
                            for (int i = 0; i < items.size(); i++) {
                                // Ad beans, the placeholder, strings and views are left out, so
                                // only topics reach the cache.
                                if (items.get(i) instanceof Topic)
                                    topicsCache.add(items.get(i));
                            }
                            CacheManager.getInstance(activity).saveTopics(
                                    cacheKey, topicsCache, -1);
                        } else {
                            skipReload = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {

        // Every result must stay in 0 to 5 because getViewTypeCount reports 6; for example, a
        // TopicAdBean that is neither DFP nor AdMob yields 4.
        Object object = items.get(position);

        if (object instanceof Topic) {

            return 0;

        } else if (object instanceof NoTopicView) {

            return 1;

        } else if (object instanceof String) {

            return 2;

        } else if (object instanceof TopicAdBean) {

            if (((TopicAdBean) object).isDfp() || ((TopicAdBean) object).isAdmobe()) {
                return 3;
            } else {
                return 4;
            }
        } else {
            // Anything not matched above lands here, and getView casts it straight to View.
            return 5;
        }

    }

    @Override
    public final int getViewTypeCount() {
        return 6;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View mView = null;
        if (getItemViewType(position) == 0) {

            Topic topic = (Topic) items.get(position);
            TopicParameterList parameterList = new TopicParameterList();
            parameterList.setNotifyDataSetChangedInterface(TopicFeedAdapter.this);
            parameterList.setThump(true);
            parameterList.setFeedTopic(true);
            parameterList.setIs2Gstate(is2gState);
            parameterList.setIsHomeCard(true);
            parameterList.setTrackEventName("Trending");
            parameterList.setNeedRecordAmplitude(true);
            // Card positions are one-based: the row at position 0 reports 1.
            parameterList.setCardPosition(position + 1);
            parameterList.setTabType("Trending");
            if (forumStatus != null) {
                parameterList.setProfileType(forumStatus.isLogin() ? "Signed" : "Guest");
            }
            parameterList.setEventName("Forum_Guest Forum Home View: Card");

            // Selection is only set while the sliding menu is showing; otherwise the parameter
            // keeps its default.
            if (activity instanceof SlidingMenuActivity && ((SlidingMenuActivity) activity).isMenuShowing()) {
                if (position == selectedPosition) {
                    parameterList.setSelect(true);
                } else {
                    parameterList.setSelect(false);
                }

            }
            parameterList.setTapatalkForumId(topic.getTapatalkForumId());
            parameterList.setForumHomeTopic(true);
            // The factory receives convertView, so topic rows can reuse recycled views.
            mView = this.cardRenderer.getTopicCardView(convertView, parent, topic, parameterList, forumStatus);

        } else if (getItemViewType(position) == 1) {
            mView = ((NoTopicView) getItem(position)).getItemView(activity, parent);
        } else if (getItemViewType(position) == 2) {
            // String entries become a sign-in row whose text is not read; the row is inflated
            // fresh each time rather than reusing convertView.
            mView = activity.getLayoutInflater().inflate(R.layout.feed_login_layout, parent, false);
            TapaButton btn = (TapaButton) mView.findViewById(R.id.sign_in);
            btn.setTextColor(activity.getResources().getColor(R.color.all_white));

            // Button background priority: custom theme colour first, then the light or dark theme
            // drawable.
            if (AppUtil.hasCustomThemeColor(activity))
                AppUtil.setBackground(btn, ThemeUtil.getButtonBackground((Context) activity));
            else if (ThemeSettings.isLightTheme(activity))
                AppUtil.setBackground(btn, activity.getResources().getDrawable(R.drawable.forumjoin_button_color));
            else
                AppUtil.setBackground(btn, activity.getResources().getDrawable(R.drawable.forumjoin_button_color_dark));

            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Casts the host activity, so this row expects to live in a
                    // SlidingMenuActivity.
                    SlidingMenuHelper.openLogin((SlidingMenuActivity) activity);
                }
            });
        } else if (getItemViewType(position) == 3) {
            // Dismissing the banner refreshes the whole list through notifyDataSetChanged, which
            // may also trigger a cache save.
            mView = ((TopicAdBean) getItem(position)).getBannerAdView(activity, parent, new AdDismissListener() {

                @Override
                public void onAction() {
                    notifyDataSetChanged();
                }
            }, forumStatus);

        } else if (getItemViewType(position) == 4) {
            // Options passed to the native ad view: show the forum name, and not on the subscribed
            // tab.
            HashMap<String, Object> data = new HashMap<>();
            data.put("showForumName", true);
            data.put("isSubscribedTab", false);
            mView = ((TopicAdBean) getItem(position)).getNativeAdView(data, convertView, (ForumBaseActivity) activity);
        } else {
            mView = (View) getItem(position);
        }
        return mView;

    }

    /**
     * Returns the live list, so callers' changes show after the next notifyDataSetChanged.
     */
    public final ArrayList<Object> getItems() {
        return items;
    }

    @Override
    public final void removeItem(Object obj) {
        if (obj instanceof Topic) {
            Topic topic = (Topic) obj;
            items.remove(topic);
            if (topicsCache != null) {
                topicsCache.remove(topic);
                CacheManager.getInstance(activity).saveTopics(cacheKey, topicsCache, -1);
            }
        }
    }

    @Override
    public final void notifyChanged() {
        notifyDataSetChanged();
    }

    public final void loadFromCache() {
        // Nothing changes when the cache has no entry for the key or holds an empty list.
        ArrayList<Object> list  = (ArrayList<Object>) CacheManager.getInstance(activity).loadTopics(cacheKey);
        if (list != null && list.size() > 0) {
            // Set before the refresh so the save started by notifyDataSetChanged skips writing
            // this same list back.
            skipReload = true;
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }
}
