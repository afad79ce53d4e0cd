/*
 * Turns Group sections into the rows of an expandable list. Each setter fills or appends a section
 * and calls refresh, which rebuilds groupList for the mode, so the library draws one header row
 * per listed group and then its items. refresh picks the mode: a channel group, once set, is shown
 * alone; otherwise searchMode picks the result sections or the default ones, and empty sections
 * are left out. A loading group goes last while loading is true. Binding reads the followed ids,
 * followed tags and selection lists to draw follow icons, and forwards every tap to the listener
 * with a row kind.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.CommonUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The sections of the directory search screens (SearchListActivity, SearchMoreItemResultActivity,
 * ObSearchActivity) as groups of an expandable list: a title row per section, then its rows.
 * Without a keyword: recent interests, followed items, popular interests, trending forums and
 * blogs. With one: followed items that match, matching interests, forums, blogs and the topic
 * feed. A "more" screen shows one channel's list. In onboarding mode a tap selects a row.
 */
public class SearchAdapter extends AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {

    /** One section: its title, the "more"/"clear" action, the row kind given to the listener. */
    public static final class Group {
        /**
         * Shown upper-cased in the header; null hides the header, as for the channel and loading
         * groups.
         */
        final String title;
        /**
         * Key into showMore that decides whether the header offers MORE; null means never.
         */
        final String moreKey;
        /**
         * Row kind passed to the listener for this section's rows, unless typeOf overrides it for
         * the following and feed sections; -1 for the loading group.
         */
        final int type;
        /**
         * Filled in place by fill, addFeeds and addData; item types may be mixed, and each row's
         * view type follows its item's class.
         */
        final ArrayList<Object> items = new ArrayList<Object>();

        Group(String title, String moreKey, int type) {
            this.title = title;
            this.moreKey = moreKey;
            this.type = type;
        }
    }

    /**
     * View types of group headers: a section title, or the spinner of the loading group.
     */
    private static final int GROUP_TITLE = 0;
    private static final int GROUP_LOADING = 1;
    /**
     * View types of child rows, chosen per item in getChildItemViewType; forum and feed rows are
     * separate types although both use ForumHolder and the same layout.
     */
    private static final int CHILD_TAG = 0;
    private static final int CHILD_FORUM = 1;
    private static final int CHILD_FEED = 2;

    private final Activity activity;
    private final LayoutInflater inflater;
    private ResultClickListener listener;

    /**
     * Each section is created once and keeps its identity, which getGroupId, typeOf and the header
     * binding compare by reference.
     */
    private final Group recentGroup;
    private final Group localGroup;
    private final Group popularGroup;
    private final Group defaultForumGroup;
    private final Group defaultBlogGroup;
    private final Group searchInterestGroup;
    private final Group searchForumGroup;
    private final Group searchBlogGroup;
    private final Group feedGroup;
    /**
     * Replaced by setChannel and never reset to null here, so once a channel is set refresh shows
     * only this group.
     */
    private Group channelGroup;
    /**
     * Appended after every section while loading is true; getGroupItemViewType recognises it by
     * reference.
     */
    private final Group loadingGroup = new Group(null, null, -1);

    /**
     * Rebuilt from scratch by refresh; the positions the library passes in index this list.
     */
    private final ArrayList<Group> groupList = new ArrayList<Group>();
    /**
     * Keyed by moreKey; defaultForumGroup and searchForumGroup share more_forums, as the two blog
     * sections share more_blogs, so one flag governs both.
     */
    private final HashMap<String, Boolean> showMore = new HashMap<String, Boolean>();
    /**
     * Looked up by feedForum to name the forum of each topic row; only appended to, and emptied by
     * initSearchLayout and clearData.
     */
    private final ArrayList<TapatalkForum> feedForums = new ArrayList<TapatalkForum>();
    /**
     * Forum ids as strings, compared with String.valueOf(getId()) in bindForum; the setter keeps
     * the caller's list object itself.
     */
    private ArrayList<String> followedForumIds = new ArrayList<String>();
    private ArrayList<InterestTag> followedTags = new ArrayList<InterestTag>();

    /**
     * Decides in refresh which sections show when no channel is set.
     */
    private boolean searchMode = false;
    /**
     * Set by the layout methods; cleared by removeLoadingItem, or by setChannel for the interests
     * channel; while true the loading row is listed last.
     */
    private boolean loading = false;
    /**
     * In onboarding mode follow icons show the selection lists, header actions are hidden, and a
     * forum's follow control reports a row tap.
     */
    private boolean onboardingMode = false;
    private String channel;
    /**
     * Shown as the description of interest rows in the feed; setKeyword maps null to empty, so it
     * is never null.
     */
    private String keyword = "";

    /**
     * Nothing here adds to these; of them, only selectedForums and selectedInterests are read, to
     * draw follow icons in onboarding mode.
     */
    public final ArrayList<TapatalkForum> selectedForums = new ArrayList<TapatalkForum>();
    public final ArrayList<InterestTag> selectedInterests = new ArrayList<InterestTag>();
    public final ArrayList<TapatalkForum> selectedTrendingForums = new ArrayList<TapatalkForum>();
    public final ArrayList<TapatalkForum> selectedTrendingBlogs = new ArrayList<TapatalkForum>();
    public final ArrayList<TapatalkForum> selectedForumResults = new ArrayList<TapatalkForum>();
    public final ArrayList<TapatalkForum> selectedBlogResults = new ArrayList<TapatalkForum>();

    public SearchAdapter(Activity activity, RecyclerViewExpandableItemManager expandableItemManager) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Together with getInitialGroupExpandedState returning true, every section starts open, so
        // its rows show under the header.
        expandableItemManager.setDefaultGroupsExpandedState(true);
        // Type codes match ResultClickListener: recent 10, following 12, popular 1, trending
        // forums 2 and blogs 3, results 4, 5 and 6, feed 8.
        recentGroup = new Group("RECENT", null, 10);
        localGroup = new Group("FOLLOWING", null, 12);
        popularGroup = new Group(activity.getString(R.string.trending_interests), "more_interests", 1);
        defaultForumGroup = new Group(activity.getString(R.string.trending_forums), "more_forums", 2);
        defaultBlogGroup = new Group(activity.getString(R.string.trending_blogs), "more_blogs", 3);
        searchInterestGroup = new Group(activity.getString(R.string.interests), null, 4);
        searchForumGroup = new Group(activity.getString(R.string.profile_forums), "more_forums", 5);
        searchBlogGroup = new Group(activity.getString(R.string.blogs), "more_blogs", 6);
        feedGroup = new Group(activity.getString(R.string.topics), null, 8);
        // Row ids come from getGroupId and getChildId.
        setHasStableIds(true);
    }

    // ---------------------------------------------------------------- listeners and state

    public void setResultClickListener(ResultClickListener listener) {
        this.listener = listener;
    }

    public void setOnResultClickListener(ResultClickListener listener) {
        setResultClickListener(listener);
    }

    public void setOnboardingMode(boolean onboardingMode) {
        this.onboardingMode = onboardingMode;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    public void setCurrentSearchTerm(String searchTerm) {
        setKeyword(searchTerm);
    }

    public void setFollowedForumIds(ArrayList<String> ids) {
        // A null list becomes empty, so contains in bindForum always has a list to search.
        followedForumIds = ids == null ? new ArrayList<String>() : ids;
    }

    public void setForumIds(ArrayList<String> ids) {
        setFollowedForumIds(ids);
    }

    /**
     * Reduces forums to ids in the same String.valueOf form bindForum compares against; null gives
     * an empty list, so no forum shows as followed.
     */
    public void setFavoriteForums(ArrayList<TapatalkForum> forums) {
        ArrayList<String> ids = new ArrayList<String>();
        if (forums != null) {
            for (TapatalkForum forum : forums) {
                ids.add(String.valueOf(forum.getId()));
            }
        }
        setFollowedForumIds(ids);
    }

    public void setFollowedTags(ArrayList<InterestTag> tags) {
        followedTags = tags == null ? new ArrayList<InterestTag>() : tags;
    }

    public void setInterestTags(ArrayList<InterestTag> tags) {
        setFollowedTags(tags);
    }

    /** Whether the section of dataType ("more_interests", "more_forums", "more_blogs") offers "more". */
    public void setShowMore(String dataType, boolean more) {
        // Refreshes at once so headers show or hide MORE; setShowMore("more_forums", true) turns
        // it on for the trending and the result forum sections alike.
        showMore.put(dataType, more);
        refresh();
    }

    public void setHasMore(String dataType, boolean more) {
        setShowMore(dataType, more);
    }

    // ---------------------------------------------------------------- layouts

    /** The layout without a keyword, loading its lists. */
    public void initDefaultLayout() {
        // Keeps every section's items; only the mode and the loading row change, so earlier
        // default data shows again at once.
        searchMode = false;
        loading = true;
        refresh();
    }

    public void resetDefaultLayout() {
        initDefaultLayout();
    }

    public void resetToDefault() {
        initDefaultLayout();
    }

    /** The layout for a keyword: the result sections start empty, loading. */
    public void initSearchLayout() {
        // Clears localGroup too, because both modes show it; the default-only sections keep their
        // items.
        searchMode = true;
        loading = true;
        localGroup.items.clear();
        searchInterestGroup.items.clear();
        searchForumGroup.items.clear();
        searchBlogGroup.items.clear();
        feedGroup.items.clear();
        feedForums.clear();
        refresh();
    }

    public void clearSearchResults() {
        initSearchLayout();
    }

    /** Empties every section. */
    public void clearData() {
        // Leaves searchMode, loading and channelGroup as they are, so the layout stays the same
        // with empty sections.
        for (Group group : new Group[] {recentGroup, localGroup, popularGroup, defaultForumGroup, defaultBlogGroup,
                searchInterestGroup, searchForumGroup, searchBlogGroup, feedGroup}) {
            group.items.clear();
        }
        feedForums.clear();
        // Clearing showMore hides every MORE action until setShowMore is called again.
        showMore.clear();
        refresh();
    }

    public void clearAll() {
        clearData();
    }

    public void removeLoadingItem() {
        // Sections filled earlier stay; only the loading row goes.
        loading = false;
        refresh();
    }

    public void removeLoading() {
        removeLoadingItem();
    }

    public void removeLoadMore() {
        removeLoadingItem();
    }

    /** Empties the recent section at index without rebuilding the sections; the caller removes it. */
    public void clearRecentGroup(int index) {
        // index is not used. No refresh follows, so groupList keeps listing the group, now with
        // zero children, until the next refresh drops it.
        recentGroup.items.clear();
    }

    public ArrayList<Group> getGroupList() {
        // The same list object that refresh rebuilds in place.
        return groupList;
    }

    // ---------------------------------------------------------------- data

    public void setRecentInterests(ArrayList<InterestTag> tags) {
        // Each of these set methods replaces its section's items through fill, which refreshes.
        fill(recentGroup, tags);
    }

    /** Followed forums and tags; TapatalkForum and InterestTag rows. */
    public void setLocalItems(ArrayList<?> items) {
        fill(localGroup, items);
    }

    public void setPopularInterests(ArrayList<InterestTag> tags) {
        fill(popularGroup, tags);
    }

    public void setDefaultForums(ArrayList<TapatalkForum> forums) {
        fill(defaultForumGroup, forums);
    }

    public void setTrendingForums(ArrayList<TapatalkForum> forums) {
        setDefaultForums(forums);
    }

    public void setDefaultBlogs(ArrayList<TapatalkForum> blogs) {
        fill(defaultBlogGroup, blogs);
    }

    public void setTrendingBlogs(ArrayList<TapatalkForum> blogs) {
        setDefaultBlogs(blogs);
    }

    public void setSearchInterests(ArrayList<InterestTag> tags) {
        fill(searchInterestGroup, tags);
    }

    public void setSearchTags(ArrayList<InterestTag> tags) {
        setSearchInterests(tags);
    }

    public void setSearchForums(ArrayList<TapatalkForum> forums) {
        fill(searchForumGroup, forums);
    }

    public void setForumResults(ArrayList<TapatalkForum> forums) {
        setSearchForums(forums);
    }

    public void setSearchBlogs(ArrayList<TapatalkForum> blogs) {
        fill(searchBlogGroup, blogs);
    }

    public void setBlogResults(ArrayList<TapatalkForum> blogs) {
        setSearchBlogs(blogs);
    }

    /** The forums of the feed's topics, by which each topic row names its forum. */
    public ArrayList<TapatalkForum> getFeedForums() {
        // The field itself, so whatever callers add shows on the next bind.
        return feedForums;
    }

    public ArrayList<TapatalkForum> getFeedList() {
        return getFeedForums();
    }

    /**
     * Appends without refresh: these forums only supply names, read when topic rows are next
     * bound, so they should arrive before the feeds that need them.
     */
    public void addFeedForums(ArrayList<TapatalkForum> forums) {
        if (forums != null) {
            feedForums.addAll(forums);
        }
    }

    /** Appends a page of the feed: Topic, BlogListItem or InterestTag rows. */
    public void addFeeds(ArrayList<Object> feeds) {
        if (feeds != null) {
            // Appends rather than replaces, so successive pages accumulate; a null page still
            // refreshes.
            feedGroup.items.addAll(feeds);
        }
        refresh();
    }

    /** The channel of a "more" screen: more_interests, more_forums or more_blogs. */
    public void setChannel(String channel) {
        this.channel = channel;
        // more_interests gives 1, more_blogs 6, and anything else, null included, 5.
        int type = "more_interests".equals(channel) ? 1 : "more_blogs".equals(channel) ? 6 : 5;
        // A new empty group replaces any earlier one, dropping its rows.
        channelGroup = new Group(null, null, type);
        // Loading is on except for interests, so a forum or blog channel shows the loading row
        // until removeLoadingItem.
        loading = !"more_interests".equals(channel);
        refresh();
    }

    /** Appends to the channel's list. */
    public void addData(String channel, ArrayList<?> data) {
        // channel must be non-null. A first call, or a different channel, runs setChannel and
        // starts an empty list; the same channel just appends.
        if (channelGroup == null || !channel.equals(this.channel)) {
            setChannel(channel);
        }
        if (data != null) {
            channelGroup.items.addAll(data);
        }
        refresh();
    }

    /**
     * Replaces rather than appends; null leaves the section empty, so addIfFilled leaves it out.
     */
    private void fill(Group group, ArrayList<?> items) {
        group.items.clear();
        if (items != null) {
            group.items.addAll(items);
        }
        refresh();
    }

    private void refresh() {
        // The order of the adds below is the on-screen order of sections; channelGroup wins over
        // searchMode.
        groupList.clear();
        if (channelGroup != null) {
            groupList.add(channelGroup);
        } else if (searchMode) {
            addIfFilled(localGroup);
            addIfFilled(searchInterestGroup);
            addIfFilled(searchForumGroup);
            addIfFilled(searchBlogGroup);
            addIfFilled(feedGroup);
        } else {
            addIfFilled(recentGroup);
            addIfFilled(localGroup);
            addIfFilled(popularGroup);
            addIfFilled(defaultForumGroup);
            addIfFilled(defaultBlogGroup);
        }
        if (loading) {
            groupList.add(loadingGroup);
        }
        // The whole list is redrawn on each change, with no finer notifications.
        notifyDataSetChanged();
    }

    private void addIfFilled(Group group) {
        // Empty sections are skipped, so no header shows without rows.
        if (!group.items.isEmpty()) {
            groupList.add(group);
        }
    }

    // ---------------------------------------------------------------- expandable adapter

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return groupList.get(groupPosition).items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The id follows the Group object, not its position, so a section keeps its id when
        // refresh moves it; the mask keeps the value non-negative.
        return System.identityHashCode(groupList.get(groupPosition)) & 0x7FFFFFF;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Children are identified only by position within their section.
        return childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return groupList.get(groupPosition) == loadingGroup ? GROUP_LOADING : GROUP_TITLE;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // A TapatalkForum uses the forum layout in any section; an InterestTag uses the tag layout
        // except in the feed; anything else, such as a Topic, a BlogListItem or a feed
        // InterestTag, uses the feed layout.
        Object item = groupList.get(groupPosition).items.get(childPosition);
        if (item instanceof TapatalkForum) {
            return CHILD_FORUM;
        }
        if (item instanceof InterestTag && groupList.get(groupPosition) != feedGroup) {
            return CHILD_TAG;
        }
        return CHILD_FEED;
    }

    @Override
    public boolean getInitialGroupExpandedState(int groupPosition) {
        return true;
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Header taps never collapse a section.
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        if (viewType == GROUP_LOADING) {
            // The loading row is a plain Holder, which onBindGroupViewHolder skips.
            TapaTalkLoading loadingView = new TapaTalkLoading(activity, 1);
            loadingView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new Holder(loadingView);
        }
        return new TitleHolder(inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CHILD_TAG) {
            return new TagHolder(inflater.inflate(R.layout.searchlist_search_interestitem, parent, false));
        }
        // CHILD_FORUM and CHILD_FEED share this layout; bindForum and bindFeed set which parts
        // show.
        return new ForumHolder(inflater.inflate(R.layout.obsearchlist_forumitem, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        // Loading rows need no binding.
        if (!(holder instanceof TitleHolder)) {
            return;
        }
        final Group group = groupList.get(groupPosition);
        TitleHolder titleHolder = (TitleHolder) holder;
        // Zero height hides the title-less channel header; the next branch restores the height
        // because a recycled holder keeps these params.
        if (group.title == null) {
            titleHolder.itemView.setVisibility(View.GONE);
            titleHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 0));
            return;
        }
        titleHolder.itemView.setVisibility(View.VISIBLE);
        titleHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        titleHolder.titleView.setText(group.title.toUpperCase());
        // Cleared first so a recycled header never keeps another section's action.
        titleHolder.actionView.setOnClickListener(null);
        // The recent section offers CLEAR outside onboarding, and the listener gets type 10.
        if (group == recentGroup && !onboardingMode) {
            titleHolder.actionView.setVisibility(View.VISIBLE);
            titleHolder.actionView.setText(activity.getString(R.string.clear).toUpperCase());
            titleHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecentClear(group.type);
                    }
                }
            });
        } else if (group.moreKey != null && Boolean.TRUE.equals(showMore.get(group.moreKey)) && !onboardingMode) {
            // MORE needs a moreKey whose showMore flag is true, outside onboarding; the popular
            // section, for example, shows it after setShowMore("more_interests", true).
            titleHolder.actionView.setVisibility(View.VISIBLE);
            titleHolder.actionView.setText("MORE");
            titleHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMoreClick(group.type);
                    }
                }
            });
        } else {
            // Sections without an action, such as following or interest results, hide the view.
            titleHolder.actionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, final int childPosition, int viewType) {
        Group group = groupList.get(groupPosition);
        final Object item = group.items.get(childPosition);
        // Worked out at bind time from the section and the item class; see typeOf.
        final int type = typeOf(group, item);
        // Tapping anywhere on the row reports onItemClick; tag and forum rows add a separate
        // follow control.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, type);
                }
            }
        });
        // The holder class follows getChildItemViewType, so a TagHolder always holds an
        // InterestTag and a TapatalkForum always gets a ForumHolder.
        if (holder instanceof TagHolder) {
            bindTag((TagHolder) holder, (InterestTag) item);
        } else if (item instanceof TapatalkForum) {
            bindForum((ForumHolder) holder, (TapatalkForum) item, childPosition, type);
        } else {
            bindFeed((ForumHolder) holder, item);
        }
    }

    /** The row kind the listener gets (see ResultClickListener). */
    private int typeOf(Group group, Object item) {
        // The following section mixes forums and tags: a forum gives 12, anything else 13.
        if (group == localGroup) {
            return item instanceof TapatalkForum ? 12 : 13;
        }
        if (group == feedGroup) {
            // Feed rows: Topic 8, BlogListItem 9, InterestTag 15, anything else 7.
            return item instanceof Topic ? 8 : item instanceof BlogListItem ? 9 : item instanceof InterestTag ? 15 : 7;
        }
        return group.type;
    }

    private void bindTag(TagHolder holder, final InterestTag tag) {
        holder.nameView.setText(tag.getTagDisplay());
        // Onboarding shows the selection rather than following; contains relies on InterestTag's
        // equality.
        boolean on = onboardingMode ? selectedInterests.contains(tag) : followedTags.contains(tag);
        holder.followIcon.setImageResource(on ? R.drawable.search_following : R.drawable.search_follow);
        holder.followIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInterestFollowClick(tag);
                }
            }
        });
    }

    private void bindForum(final ForumHolder holder, final TapatalkForum forum, final int position, final int type) {
        holder.nameView.setText(forum.getName());
        holder.descView.setText(forum.getDescription());
        holder.descView.setVisibility(View.VISIBLE);
        // A forum with 0 threads hides the count line instead of showing "0 topics".
        if (forum.getTotalThreads() > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(CommonUtil.formatCount(forum.getTotalThreads()) + " "
                    + activity.getString(R.string.topics).toLowerCase());
        } else {
            holder.countView.setVisibility(View.GONE);
        }
        ImageLoader.loadImage(forum.getIconUrl(), holder.iconView, R.drawable.forum_defaulticon);
        holder.iconView.setVisibility(View.VISIBLE);
        holder.followArea.setVisibility(View.VISIBLE);
        // Onboarding looks the forum object up in selectedForums; otherwise its id, as a string,
        // is looked up in followedForumIds.
        boolean on = onboardingMode ? selectedForums.contains(forum)
                : followedForumIds.contains(String.valueOf(forum.getId()));
        holder.followIcon.setImageResource(on ? R.drawable.search_following : R.drawable.search_follow);
        holder.followArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // In onboarding the follow control reports onItemClick, the same as tapping the
                // row.
                if (onboardingMode) {
                    listener.onItemClick(forum, type);
                } else {
                    // The icon view is passed so the listener can change it in place; position is
                    // the index within the section.
                    listener.onForumFollowClick(forum, holder.followIcon, position, type);
                }
            }
        });
    }

    private void bindFeed(ForumHolder holder, Object item) {
        // Feed rows hide the follow control and the icon, and always show the third line, used
        // here for the source name.
        holder.followArea.setVisibility(View.GONE);
        holder.iconView.setVisibility(View.GONE);
        holder.countView.setVisibility(View.VISIBLE);
        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            holder.nameView.setText(topic.getTitle());
            holder.descView.setText(topic.getShortContent());
            // The name from feedForums wins; the topic's own forum name is the fallback when the
            // id is empty or its forum has not been added.
            TapatalkForum forum = feedForum(topic.getTapatalkForumId());
            holder.countView.setText(forum != null ? forum.getName() : topic.getForumName());
        } else if (item instanceof BlogListItem) {
            BlogListItem blog = (BlogListItem) item;
            holder.nameView.setText(blog.getBlogTitle());
            holder.descView.setText(blog.getContent());
            holder.countView.setText(blog.getForumName());
        } else if (item instanceof InterestTag) {
            holder.nameView.setText(((InterestTag) item).getTagDisplay());
            // An interest in the feed shows the current keyword under its name.
            holder.descView.setText(keyword);
            holder.countView.setText(activity.getString(R.string.interests));
        }
    }

    private TapatalkForum feedForum(String forumId) {
        // Empty ids match nothing; otherwise a linear scan returns the first forum whose id, as a
        // string, is equal.
        if (StringUtil.isEmpty(forumId)) {
            return null;
        }
        for (TapatalkForum forum : feedForums) {
            if (forumId.equals(String.valueOf(forum.getId()))) {
                return forum;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- holders

    static class Holder extends AbstractExpandableItemViewHolder {
        /**
         * Base holder, also used directly for the loading row.
         */
        Holder(View itemView) {
            super(itemView);
        }
    }

    static final class TitleHolder extends Holder {
        final TextView titleView;
        final TextView actionView;

        TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.searchlist_stringtext);
            actionView = (TextView) itemView.findViewById(R.id.searchlist_stringaction);
        }
    }

    static final class TagHolder extends Holder {
        final TextView nameView;
        final ImageView followIcon;

        TagHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.searchlist_search_name);
            followIcon = (ImageView) itemView.findViewById(R.id.searchlist_search_arrowicon);
        }
    }

    static final class ForumHolder extends Holder {
        final TextView nameView;
        final TextView descView;
        final TextView countView;
        final ImageView iconView;
        final ImageView followIcon;
        final View followArea;

        ForumHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.searchlist_forumitem_name);
            descView = (TextView) itemView.findViewById(R.id.searchlist_forumitem_des);
            countView = (TextView) itemView.findViewById(R.id.searchlist_forumitem_viewnumber);
            iconView = (ImageView) itemView.findViewById(R.id.searchlist_forumitem_forumicon);
            followIcon = (ImageView) itemView.findViewById(R.id.searchlist_forumitem_followicon);
            followArea = itemView.findViewById(R.id.searchlist_forumitem_followarea);
        }
    }
}
