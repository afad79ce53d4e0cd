/*
 * Flattens a list of blogs and a list of forums into one RecyclerView list, with a section header
 * before each non-empty group. setData stores the two lists, and rebuildItems turns them into
 * ForumEntry rows. Each row's kind is also its view type, so getItemViewType, onCreateViewHolder
 * and onBindViewHolder all switch on the same number. Tapping a row adds or removes its forum in
 * followedForums, a list callers can reach through getFollowedForums, and then tells the
 * registered ObFollowListener.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.CommonUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.ImageLoader;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class ObSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ForumEntry> items;

    private ArrayList<TapatalkForum> forums;
    private ArrayList<TapatalkForum> blogs;
    ArrayList<TapatalkForum> followedForums = new ArrayList<>();
    ObFollowListener listener;

    /**
     * Builds items once from empty source lists, so getItemCount and getItemViewType work before
     * setData is first called.
     */
    public ObSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        if (forums == null) {
            forums = new ArrayList<TapatalkForum>();
        }
        if (blogs == null) {
            blogs = new ArrayList<TapatalkForum>();
        }

        forums.clear();
        blogs.clear();

        rebuildItems();
    }

    /**
     * Keeps the caller's lists by reference, not as copies, so later changes to them appear only
     * after the next rebuild.
     */
    public final void setData(ArrayList<TapatalkForum> forums, ArrayList<TapatalkForum> blogs) {
        if (this.forums == null) {
            this.forums = new ArrayList<TapatalkForum>();
        }
        if (this.blogs == null) {
            this.blogs = new ArrayList<TapatalkForum>();
        }

        // The previous lists are dropped here, before the null checks, so calling setData(null,
        // null) clears both sections.
        this.forums = new ArrayList<TapatalkForum>();
        this.blogs = new ArrayList<TapatalkForum>();

        // A null argument leaves an empty list in place, so the section for it ends up empty.
        if (forums != null) {
            this.forums = forums;
        }
        if (blogs != null) {
            this.blogs = blogs;
        }

        rebuildItems();
    }

    // item kinds: 0 trending, 1 forum title, 2 blog title, 3/4 forum or blog item, 5 loading
    private void rebuildItems() {
        if (items == null) {
            items = new ArrayList<ForumEntry>();
        }

        items.clear();

        if (showLoading) {
            items.add(new ForumEntry(5, ""));
        }

        // A header is added only when its list has at least one entry, so an empty group shows no
        // title.
        if (!CommonUtil.isEmptyList(blogs)) {
            items.add(new ForumEntry(2, "BLOG"));
        }

        for (int i = 0; i < blogs.size() && i < 10; i++) {
            items.add(new ForumEntry(3, blogs.get(i)));
        }

        if (!CommonUtil.isEmptyList(forums)) {
            items.add(new ForumEntry(1, "FORUM"));
        }

        // Blogs and forums both use kind 3 and the same row layout; the badge, chosen from the
        // site type on bind, tells them apart.
        for (int i = 0; i < forums.size() && i < 10; i++) {
            items.add(new ForumEntry(3, forums.get(i)));
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so the caller sees every later tap without calling again.
     */
    public final ArrayList<TapatalkForum> getFollowedForums() {
        return followedForums;
    }

    public final void setFollowListener(ObFollowListener listener) {
        this.listener = listener;
    }

    @Override
    public final int getItemViewType(int position) {
        // The entry's kind doubles as the view type, which keeps onCreateViewHolder's cases in
        // step with rebuildItems.
        return items.get(position).kind;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View trendingView = inflater.inflate(R.layout.listitem_ob_search_trending, parent, false);
                holder = new TrendingHolder(this, trendingView);
                break;

            case 1:
            case 2:
                View titleView = inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false);
                holder = new SectionTitleHolder(titleView);
                break;
            case 3:
            case 4:
                View itemView = inflater.inflate(R.layout.obsearchlist_forumitem, parent, false);
                holder = new ForumItemHolder(itemView);
                break;
            case 5:
                // The loading row is built in code rather than inflated, so it needs explicit
                // RecyclerView layout params to span the full width.
                TapaTalkLoading loading = new TapaTalkLoading(context, 1);
                loading.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                holder = new RecyclerView.ViewHolder(loading) {
                };
                break;
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForumEntry entry = items.get(position);
        if (holder instanceof SectionTitleHolder) {
            SectionTitleHolder sectionTitleHolder = (SectionTitleHolder)holder;
            if (entry == null || (entry.kind != 1 && entry.kind != 2)) {
                return;
            }

            if (sectionTitleHolder != null) {
                sectionTitleHolder.titleView.setTextColor(context.getResources().getColor(R.color.text_gray_80));
                if (entry.kind == 2) {
                    sectionTitleHolder.titleView.setText("BLOGS");
                } else if (entry.kind == 1) {
                    sectionTitleHolder.titleView.setText("FORUMS");
                }
                sectionTitleHolder.actionView.setVisibility(View.GONE);
            }
        }
         else if (holder instanceof ForumItemHolder) {
            final ForumItemHolder forumHolder = (ForumItemHolder)holder;
            if (entry == null || (entry.kind != 3 && entry.kind != 4)) {
                return;
            }

            if (forumHolder != null) {
                final TapatalkForum forum = entry.forum;
                forumHolder.nameView.setText(forum.getName());
                forumHolder.descView.setText(forum.getDescription());

                // The count line is hidden when both counts are zero; otherwise only the positive
                // counts are joined. So 120 threads and 0 users shows only the topics part, and
                // two positive counts show topics · followers.
                if (forum.getTotalThreads() == 0 && forum.getTapatalkUserCount() == 0) {
                    forumHolder.viewCountView.setVisibility(View.GONE);
                } else {
                    forumHolder.viewCountView.setVisibility(View.VISIBLE);

                    String number = "";
                    if (forum.getTotalThreads() > 0) {
                        if (forum.getTapatalkUserCount() > 0) {
                            number = CommonUtil.formatCount(forum.getTotalThreads()) + " " + context.getString(R.string.topics).toLowerCase() + " · " +
                                    CommonUtil.formatCount(forum.getTapatalkUserCount()) + " " +context.getString(R.string.followers).toLowerCase();
                        } else {
                            number = CommonUtil.formatCount(forum.getTotalThreads()) + " " + context.getString(R.string.topics).toLowerCase();
                        }
                    } else {
                        number = CommonUtil.formatCount(forum.getTapatalkUserCount()) + " " + context.getString(R.string.followers).toLowerCase();
                    }

                    forumHolder.viewCountView.setText(number);
                }

                // Site type 3 gets the blog tag badge; every other type gets the forum badge.
                if (forum.getSiteType() == 3) {
                    forumHolder.badgeView.setImageResource(R.drawable.feedcard_blogtag);
                } else {
                    forumHolder.badgeView.setImageResource(R.drawable.ic_ob_search_forum_trending);
                }

                // The icon state depends on followedForums.contains, so it relies on
                // TapatalkForum's equals to match the same forum across lists.
                if (followedForums.contains(forum)) {
                    forumHolder.followIcon.setImageResource(R.drawable.search_following);
                } else {
                    forumHolder.followIcon.setImageResource(R.drawable.search_follow);
                }

                int placeholderResId = ThemeUtil.isLightTheme(context) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark;
                ImageLoader.loadImage(forum.getIconUrl(), forumHolder.iconView, placeholderResId);

                // A new listener is set on every bind and captures this row's forum and holder, so
                // a recycled view acts only on the forum it currently shows.
                forumHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no follow listener registered, taps change nothing. The icon is
                        // updated in place rather than by rebinding the row.
                        if (listener != null) {
                            if (followedForums.contains(forum)) {
                                followedForums.remove(forum);
                                forumHolder.followIcon.setImageResource(R.drawable.search_follow);
                            } else {
                                followedForums.add(forum);
                                forumHolder.followIcon.setImageResource(R.drawable.search_following);
                            }
                            listener.onFollowChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts false, so rebuildItems adds no loading row unless this is set.
     */
    private boolean showLoading = false;

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
