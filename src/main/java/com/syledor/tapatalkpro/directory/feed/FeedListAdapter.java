/*
 * Backs a RecyclerView with one mixed list, items, which holds Topic and BlogListItem objects plus
 * marker strings. getItemViewType maps each entry to a card type, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder binds it, mostly through FeedCardPresenter, which gets
 * this adapter as its action listener. Callers fill items through getItems and set firstPageLoaded
 * and the recommended forums. refreshList redraws and then writes the topic and blog cards to a
 * cache file, which loadCachedItems reads back on the next start. Both caches are files next to
 * the forum list cache.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.action.ForumListLoader;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.AnalyticsTracker;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.BaseListAdapter;
import com.syledor.tools.ImageLoader;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The feed list: topics and blog entries as cards (bound by FeedCardPresenter and here), with the
 * card type strings "newuser_guidance", "rebuild_yourfeed_card" and the "tapatalk_loading" footer
 * among them. The items and the recommended forums are cached so the next start shows them at
 * once.
 */
public class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseListAdapter, FeedActionListener {

    /**
     * View type ids, used only by getItemViewType and onCreateViewHolder; any unmatched entry
     * falls to TYPE_LOADING.
     */
    private static final int TYPE_TOPIC = 0;
    private static final int TYPE_BLOG = 1;
    private static final int TYPE_GUIDANCE = 2;
    private static final int TYPE_REBUILD = 3;
    private static final int TYPE_LOADING = 4;
    private static final int TYPE_RECOMMEND = 5;

    private final Activity activity;
    private final FeedCardPresenter presenter;
    private final ArrayList<Object> items = new ArrayList<>();
    /**
     * Not final, because setRecommendForums swaps in the caller's list, or an empty one for null,
     * so this field is never null.
     */
    private ArrayList<TapatalkForum> recommendForums = new ArrayList<>();
    private final ArrayList<TapatalkForum> suggestedForums = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Gates the cache write in refreshList, so nothing is cached before the first page is in.
     */
    private boolean firstPageLoaded = false;
    private boolean refreshing = false;

    public FeedListAdapter(Activity activity) {
        this.activity = activity;
        this.presenter = new FeedCardPresenter(activity);
        this.presenter.setActionListener(this);
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public ArrayList<TapatalkForum> getRecommendForums() {
        return recommendForums;
    }

    public void setRecommendForums(ArrayList<TapatalkForum> forums) {
        this.recommendForums = forums == null ? new ArrayList<TapatalkForum>() : forums;
    }

    /** Forums the last page suggested (its "tapatalkforums"). */
    public ArrayList<TapatalkForum> getSuggestedForums() {
        return suggestedForums;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setFirstPageLoaded(boolean loaded) {
        this.firstPageLoaded = loaded;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /** Before a reload: the loading footer of an unfinished next page goes. */
    public void prepareRefresh() {
        // remove(Object) drops only the first entry equal to this string.
        items.remove("tapatalk_loading");
    }

    /** Shows the changed items; once the first page is in, the list is cached for the next start. */
    public void refreshList() {
        refreshing = false;
        notifyDataSetChanged();
        if (firstPageLoaded) {
            // Only Topic and BlogListItem entries are cached and marker strings are left out, so
            // ["newuser_guidance", topic, blog, "tapatalk_loading"] is cached as [topic, blog].
            ArrayList<Object> cards = new ArrayList<>();
            for (Object item : items) {
                if (item instanceof Topic || item instanceof BlogListItem) {
                    cards.add(item);
                }
            }
            CacheStore.writeCache(cacheKey(DirectoryFeedFragment.feedlistCacheKey), cards);
        }
    }

    /** The items of the last session's feed, shown until the first page arrives. */
    public void loadCachedItems() {
        Object cached = CacheStore.readCache(cacheKey(DirectoryFeedFragment.feedlistCacheKey));
        // A missing cache or an object of another type leaves the current items untouched; the
        // cast is unchecked, so the elements are not checked here.
        if (cached instanceof ArrayList) {
            items.clear();
            items.addAll((ArrayList<Object>) cached);
            notifyDataSetChanged();
        }
    }

    public ArrayList<TapatalkForum> getCachedForums() {
        Object cached = CacheStore.readCache(cacheKey(DirectoryFeedFragment.feedlistRecommendForumCacheKey));
        // Anything other than an ArrayList, including a missing cache, gives a new empty list, so
        // callers need no null check.
        return cached instanceof ArrayList ? (ArrayList<TapatalkForum>) cached : new ArrayList<TapatalkForum>();
    }

    public void cacheRecommendForums(ArrayList<TapatalkForum> forums) {
        CacheStore.writeCache(cacheKey(DirectoryFeedFragment.feedlistRecommendForumCacheKey), forums);
    }

    public void clearForumCache() {
        // Treats the cache key as a file path and deletes that file.
        new File(cacheKey(DirectoryFeedFragment.feedlistRecommendForumCacheKey)).delete();
    }

    private String cacheKey(String name) {
        // A cache key is a file path: the name placed in the directory that holds the forum list
        // cache, so a forum list cache at dir/forums gives dir/<name>.
        return new File(new File(CacheStore.getForumListCacheKey(activity)).getParentFile(), name).getAbsolutePath();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof BlogListItem) {
            return TYPE_BLOG;
        } else if (item instanceof Topic) {
            // A Topic whose feed type equals the fragment's recommendForumsType is a
            // recommended-forums card, not a topic card.
            return DirectoryFeedFragment.recommendForumsType.equals(((Topic) item).getFeedType()) ? TYPE_RECOMMEND : TYPE_TOPIC;
        } else if ("newuser_guidance".equals(item)) {
            return TYPE_GUIDANCE;
        } else if ("rebuild_yourfeed_card".equals(item)) {
            return TYPE_REBUILD;
        }
        // Any other entry, normally "tapatalk_loading", is shown as the loading footer.
        return TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case TYPE_TOPIC:
            case TYPE_BLOG:
                return new FeedItemHolder(presenter, inflater.inflate(R.layout.feed_topic_cardview, parent, false));
            case TYPE_GUIDANCE:
                return new NewUserGuidanceHolder(presenter, inflater.inflate(R.layout.feed_newuser_guidance_card, parent, false));
            case TYPE_REBUILD:
                // These listeners are set once per holder rather than on each bind, because they
                // depend only on the presenter.
                RebuildCardHolder rebuild = new RebuildCardHolder(presenter, inflater.inflate(R.layout.feed_rebuild_card, parent, false));
                rebuild.rebuildButton.setOnClickListener(new RebuildCardConfirmListener(presenter));
                rebuild.noThanksButton.setOnClickListener(new RebuildCardCancelListener(presenter));
                return rebuild;
            case TYPE_RECOMMEND:
                return new RecommendListHolder(inflater.inflate(R.layout.feed_recommendforum_cardview, parent, false));
            default:
                // The footer needs no holder subclass, so an anonymous one wraps the loading view.
                return new RecyclerView.ViewHolder(new TapaTalkLoading(activity, 1)) {
                };
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Object item = items.get(position);
        if (holder instanceof FeedItemHolder) {
            // A blog card gets a TopicParameterList that carries this adapter, the card position,
            // and whether ForumManager knows the blog's forum, which counts as followed.
            if (item instanceof BlogListItem) {
                BlogListItem blog = (BlogListItem) item;
                TopicParameterList list = new TopicParameterList();
                list.setNotifyDataSetChangedInterface(this);
                list.setCardPosition(position);
                list.setFeedTopic(true);
                list.setTapatalkForum(ForumManager.getForumById(activity, blog.getTapatalkForumId()));
                list.setFollowedForum(list.getTapatalkForum() != null);
                presenter.bindBlogCard((FeedItemHolder) holder, blog, list);
            } else {
                bindTopicCard((FeedItemHolder) holder, (Topic) item);
            }
            // The position handed to the click listener is the one from this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item, position);
                    }
                }
            });
        } else if (holder instanceof NewUserGuidanceHolder) {
            presenter.bindHeader((NewUserGuidanceHolder) holder);
        } else if (holder instanceof RecommendListHolder) {
            // The recommend card takes the adapter's current recommendForums, so a list passed to
            // setRecommendForums shows after the next bind.
            presenter.bindRecommendList((RecommendListHolder) holder, recommendForums, (Topic) item, true, false);
        }
    }

    /**
     * A topic card: the forum (logo and name) and subforum on top, title, preview, time, and the
     * more-actions icon opening FeedActionDialog.
     */
    private void bindTopicCard(final FeedItemHolder holder, final Topic topic) {
        // Null when ForumManager has no forum for the topic's forum id; this decides the follow
        // icons below and which forum withForum uses.
        final TapatalkForum forum = ForumManager.getForumById(activity, topic.getTapatalkForumId());
        ImageLoader.loadImage(topic.getIconUrl(), holder.avatarImage, ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
        holder.titleText.setText(topic.getTapatalkForumName());
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withForum(forum, topic, new ForumListCallback() {
                    @Override
                    public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
                        // withForum calls back only with a non-empty list, so get(0) exists.
                        forums.get(0).openTapatalkForum(activity);
                    }
                });
            }
        });
        // The subforum label and its icon show only when the topic names a forum.
        boolean hasSubforum = !StringUtil.isEmpty(topic.getForumName());
        holder.moreIcon.setVisibility(hasSubforum ? View.VISIBLE : View.GONE);
        holder.moreText.setVisibility(hasSubforum ? View.VISIBLE : View.GONE);
        holder.moreText.setText(topic.getForumName());
        holder.titleView.setText(topic.getTitle());
        holder.shortContentView.setText(topic.getShortContent());
        holder.typeIcon.setVisibility(View.GONE);
        // A timestamp of zero or below leaves the footer empty; otherwise the date setting picks
        // full or default formatting.
        holder.footerText.setText(topic.getTimeStamp() <= 0 ? "" : DateFormatSettings.useFullDate(activity)
                ? StringUtil.formatTimeFull(activity, topic.getTimeStamp()) : StringUtil.formatTimeDefault(activity, topic.getTimeStamp()));
        boolean tagged = !StringUtil.isEmpty(topic.getTagDisplay());
        holder.footerIconFour.setVisibility(tagged ? View.VISIBLE : View.GONE);
        holder.footerIconFive.setVisibility(tagged ? View.VISIBLE : View.GONE);
        holder.tagNameText.setVisibility(tagged ? View.VISIBLE : View.GONE);
        holder.tagNameText.setText(topic.getTagDisplay());
        // A known forum hides the follow icons; otherwise they show, and a tap follows the forum.
        if (forum != null) {
            holder.footerIconTwo.setVisibility(View.GONE);
            holder.footerIconThree.setVisibility(View.GONE);
        } else {
            holder.footerIconTwo.setVisibility(View.VISIBLE);
            holder.footerIconThree.setVisibility(View.VISIBLE);
            holder.footerIconThree.setImageResource(R.drawable.cardview_followicon);
            holder.footerIconThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icons hide at once, before the forum is loaded and followed. If the
                    // directory returns no forum, nothing is followed and they stay hidden until
                    // the card is bound again.
                    holder.footerIconTwo.setVisibility(View.GONE);
                    holder.footerIconThree.setVisibility(View.GONE);
                    final AnalyticsTracker tracker = new AnalyticsTracker(activity, false);
                    tracker.setSource("Feed");
                    // Passing null forces the directory lookup, since forum is null on this
                    // branch.
                    withForum(null, topic, new ForumListCallback() {
                        @Override
                        public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
                            tracker.followForum(forums.get(0), (ImageView) null);
                        }
                    });
                }
            });
        }
        holder.footerIconOne.setVisibility(View.VISIBLE);
        holder.footerIconOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets this adapter as its FeedActionListener, so its actions change
                // items directly.
                new FeedActionDialog(activity).showActionDialog(forum, topic, FeedListAdapter.this);
            }
        });
    }

    /** The card's forum: the followed one, else the directory's, looked up by the topic's forum id. */
    private void withForum(TapatalkForum forum, Topic topic, final ForumListCallback callback) {
        // A known forum is handed back synchronously as a one-element list. Otherwise the callback
        // fires later, and only if the loader finds at least one forum, so it may never fire.
        if (forum != null) {
            ArrayList<TapatalkForum> forums = new ArrayList<>();
            forums.add(forum);
            callback.onForumsLoaded(forums);
            return;
        }
        new ForumListLoader(activity).loadForums(topic.getTapatalkForumId(), new ForumListCallback() {
            @Override
            public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
                if (!forums.isEmpty()) {
                    callback.onForumsLoaded(forums);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // BaseListAdapter

    @Override
    public void removeItem(Object item) {
        // Removes the first equal entry and redraws the whole list.
        items.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public void notifyChanged() {
        notifyDataSetChanged();
    }

    // FeedActionListener

    @Override
    public ArrayList<Object> getFeedItems() {
        return items;
    }

    @Override
    public ArrayList<Object> getCardTypes() {
        // Returns the same list as getFeedItems, so card type strings are found among the feed
        // items.
        return items;
    }

    @Override
    public void removeCard(Object card) {
        // Unlike removeCardByType, this does not redraw, so the caller must follow up with a
        // notify method.
        items.remove(card);
    }

    @Override
    public void removeCardByType(String cardType) {
        // Removes the first entry equal to the type string, such as "rebuild_yourfeed_card", and
        // redraws.
        items.remove(cardType);
        notifyDataSetChanged();
    }

    @Override
    public void notifyCardsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void notifyItemsChanged() {
        notifyDataSetChanged();
    }

    /** Reloads the feed (the fragment listens for this broadcast). */
    @Override
    public void refreshFeed() {
        // Only sends the broadcast; items are not changed here.
        activity.sendBroadcast(new android.content.Intent("com.syledor.tapatalkpro.actionrefresh_feedlist"));
    }

    /** The rebuild card led to onboarding: the card leaves the list. */
    @Override
    public void onRebuildFeed() {
        // Goes through removeCardByType, so the list is redrawn as well.
        removeCardByType("rebuild_yourfeed_card");
    }
}
