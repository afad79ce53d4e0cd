/*
 * Turns a PublicProfilesBean into the rows of a public profiles ListView and renders them.
 * populateItems flattens the bean into ListItem rows. Each row has a type code: 0 section title, 1
 * forum or blog, 2 forum account, 3 empty message, 4 interest tag. The BaseAdapter methods then
 * serve those rows to the list. The forum ids and tags copied in the constructor decide whether a
 * forum or tag row shows its follow arrow. Clicking a tag arrow writes the follow change to
 * ForumFollowStore and InterestTagManager.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.PublicProfilesBean;
import com.syledor.tapatalkpro.bean.PublicProfilesForumAccount;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.AnalyticsTracker;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.List;

public final class PublicProfilesAdapter extends BaseAdapter {
    /**
     * Flat row list rebuilt by populateItems; the positions passed to getView index into it.
     */
    private List<ListItem> items = new ArrayList<ListItem>();
    Context context;
    private LayoutInflater inflater;
    private List<TapatalkForum> forums;
    /**
     * A tag row whose tag matches one of these through contains, that is by equals, hides its
     * arrow.
     */
    private List<InterestTag> interestTags;
    /**
     * Forum ids as strings; a forum row whose id appears here hides its follow arrow.
     */
    private List<String> followedForumIds;
    InterestTagManager actionHelper;


    /**
     * Each list argument is copied into a new list, and a null argument makes the adapter load
     * that list from storage instead. The fields start null, so each null check below always
     * creates the list before the copy.
     */
    public PublicProfilesAdapter(Context context, List<TapatalkForum> tapatalkForums,
                                 List<InterestTag> followedTags, List<String> followForumIds) {
        this.context = context;
        this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        actionHelper = new InterestTagManager(context);

        if (forums == null) {
            forums = new ArrayList<>();
        }
        if (tapatalkForums == null) {
            forums = com.syledor.tapatalkpro.account.ForumManager
                    .getAllForums(this.context);
        } else {
            forums.addAll(tapatalkForums);
        }

        if (interestTags == null) {
            interestTags = new ArrayList<>();
        }
        if (followedTags == null) {
            interestTags = ForumFollowStore.getFollowedTags(this.context);
        } else {
            interestTags.addAll(followedTags);
        }

        if (followedForumIds == null) {
            followedForumIds = new ArrayList<>();
        }
        if (followForumIds == null) {
            followedForumIds = com.syledor.tapatalkpro.account.ForumManager
                    .getForumIds(this.context);
        } else {
            followedForumIds.addAll(followForumIds);
        }

    }

    /**
     * Rebuilds the rows in section order: forum accounts, tags, forums, then blogs. Each section
     * is led by an upper-cased title row and left out when empty. It does not notify the list, so
     * new rows show only after notifyDataSetChanged. Example: 2 accounts, 1 tag and forums with
     * site types 1, 3, 1 give 10 rows: title, account, account, title, tag, forums title, forum,
     * forum, blogs title, blog.
     */
    public final void populateItems(PublicProfilesBean result) {
        this.items.clear();
        if (result.isPublicProfilesEnable()) {
            // Only when accounts, getPublicProfilesForumses and tags are all null or empty does a
            // single empty row replace every section.
            if ((result.getPublicProfilesForumAccounts() == null || result.getPublicProfilesForumAccounts().size() == 0)
                    && (result.getPublicProfilesForumses() == null || result.getPublicProfilesForumses().size() == 0)
                    && (result.getInterestTags() == null || result.getInterestTags().size() == 0)) {
                ListItem empty = new ListItem(this);
                empty.type = 3;
                this.items.add(empty);
            } else {
                if (result.getPublicProfilesForumAccounts() != null
                        && result.getPublicProfilesForumAccounts().size() > 0) {
                    ListItem list_forum_title = new ListItem(this);
                    list_forum_title.type = 0;
                    list_forum_title.data = context.getResources()
                            .getString(R.string.public_profiles_selection_also_known).toUpperCase();
                    this.items.add(list_forum_title);
                    for (int i = 0; i < result.getPublicProfilesForumAccounts()
                            .size(); i++) {
                        ListItem forum = new ListItem(this);
                        forum.type = 2;
                        forum.data = result.getPublicProfilesForumAccounts()
                                .get(i);
                        this.items.add(forum);
                    }
                }
                if (result.getInterestTags() != null
                        && result.getInterestTags().size() > 0) {
                    ListItem list_tag_title = new ListItem(this);
                    list_tag_title.type = 0;
                    list_tag_title.data = context.getResources()
                            .getString(R.string.public_profiles_selection_tags).toUpperCase();
                    this.items.add(list_tag_title);

                    for (int i = 0; i < result.getInterestTags().size(); i++) {
                        ListItem forum = new ListItem(this);
                        forum.type = 4;
                        forum.data = result.getInterestTags().get(
                                i);
                        this.items.add(forum);
                    }
                }

                if (result.getTapatalkForums() != null
                        && result.getTapatalkForums().size() > 0) {
                    // Forums are split in one pass, so each keeps its original order within its
                    // own section.
                    List<TapatalkForum> tapatalkForums = new ArrayList<TapatalkForum>();
                    List<TapatalkForum> blogForums = new ArrayList<TapatalkForum>();

                    for (int i = 0; i < result.getTapatalkForums().size(); i++) {
                        TapatalkForum forumStatus = (TapatalkForum) result.getTapatalkForums().get(i);
                        // site type 3 is listed under the blogs section
                        if (forumStatus.getSiteType() == 3) {
                            blogForums.add(forumStatus);
                        } else {
                            tapatalkForums.add(forumStatus);
                        }
                    }

                    // Forums and blogs both use row type 1 and render the same way; only their
                    // title row tells them apart.
                    if (tapatalkForums.size() > 0) {
                        ListItem list_forum_title = new ListItem(this);
                        list_forum_title.type = 0;
                        list_forum_title.data = context.getResources()
                                .getString(R.string.public_profiles_selection_forums).toUpperCase();
                        this.items.add(list_forum_title);
                        for (int i = 0; i < tapatalkForums.size(); i++) {
                            ListItem temp = new ListItem(this);
                            temp.type = 1;
                            temp.data = tapatalkForums.get(i);
                            this.items.add(temp);
                        }
                    }

                    if (blogForums.size() > 0) {
                        ListItem list_forum_title;
                        list_forum_title = new ListItem(this);
                        list_forum_title.type = 0;
                        list_forum_title.data = context.getResources()
                                .getString(R.string.public_profiles_selection_blogs).toUpperCase();
                        this.items.add(list_forum_title);
                        for (int i = 0; i < blogForums.size(); i++) {
                            ListItem temp = new ListItem(this);
                            temp.type = 1;
                            temp.data = blogForums.get(i);
                            this.items.add(temp);
                        }
                    }
                }
            }
        } else {
            // Public profiles turned off: the same single empty row as when there is nothing to
            // list.
            ListItem empty = new ListItem(this);
            empty.type = 3;
            this.items.add(empty);
        }
    }

    @Override
    public final int getItemViewType(int i) {
        // The type code is also ListView's recycling bucket, so it must stay within 0 to
        // getViewTypeCount() - 1.
        return items.get(i).type;
    }

    @Override
    public final int getViewTypeCount() {
        // Covers codes 0 through 4; adding a row type means raising this count.
        return 5;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position serves as the id, so ids change whenever populateItems rebuilds the rows.
        return i;
    }

    @Override
    public final View getView(final int i, View view, ViewGroup viewGroup) {
        View newview = view;
        int type = getItemViewType(i);
        // Title and empty rows inflate a fresh view on every call instead of reusing the recycled
        // view.
        if (type == 0) {
            ListItem listItem = (ListItem) getItem(i);
            newview = this.inflater.inflate(R.layout.public_profiles_item_title, viewGroup,
                    false);
            ((TtfTypeTextView) newview
                    .findViewById(R.id.public_profiles_item_title_text))
                    .setText(String.valueOf(listItem.data));
        } else if (type == 3) {
            newview = this.inflater.inflate(R.layout.public_profiles_item_title, viewGroup, false);
            ((TtfTypeTextView) newview.findViewById(R.id.public_profiles_item_title_text))
                    .setText(R.string.public_profiles_empty);
        } else if (type == 2) {
            // Account rows hand the recycled view to PublicProfilesForumAccount, which builds or
            // reuses it.
            newview = PublicProfilesForumAccount.getView(view,
                    (PublicProfilesForumAccount) items.get(i).data, this.inflater,
                    i, viewGroup, context);

        } else if (type == 1) {
            TapatalkForum tapatalkForum = (TapatalkForum) items.get(i).data;
            final ForumItemHolder holder;
            // ListView passes back only a view from the same type bucket, so a non-null view here
            // was built by this branch and carries a ForumItemHolder tag.
            if (newview == null) {
                holder = new ForumItemHolder();
                newview = this.inflater.inflate(R.layout.layout_forum_item, viewGroup,false);
                holder.icon = (RoundedImageView) newview.findViewById(R.id.rv_forumicon);
                holder.name = (TtfTypeTextView) newview.findViewById(R.id.ttv_forumname);
                holder.url = (TtfTypeTextView) newview.findViewById(R.id.ttv_forumurl);
                holder.arrow = (ImageView) newview.findViewById(R.id.iv_arrow);
                newview.setTag(holder);
            } else {
                holder = (ForumItemHolder) newview.getTag();
            }
            // The arrow is hidden for ids in followedForumIds. Otherwise it shows "follow" when
            // lookupForumById finds no stored forum and "following" when it does.
            if (followedForumIds.contains(String.valueOf(tapatalkForum.getId()))) {
                holder.arrow.setVisibility(View.GONE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
                if (com.syledor.tapatalkpro.account.ForumManager.lookupForumById(
                        context, tapatalkForum.getId().intValue()) == null)
                    holder.arrow.setImageResource(R.drawable.search_follow);
                else {
                    holder.arrow.setImageResource(R.drawable.search_following);
                }
            }
            // The cast needs context to be an Activity. A new listener is set on each bind, so a
            // recycled row acts on the forum it now shows.
            AnalyticsTracker analyticsTracker = new AnalyticsTracker((Activity) context, false);
            holder.arrow.setOnClickListener(analyticsTracker.createClickListener(tapatalkForum, holder.arrow));

            holder.name.setText(tapatalkForum.getName());
            // The url is shown without its protocol prefix, and the fallback icon follows the
            // light or dark theme.
            holder.url.setText(StringUtil.stripProtocol(tapatalkForum.getUrl()));
            ImageLoader.displayImage(tapatalkForum.getIconUrl(), holder.icon,
                    ThemeUtil.isLightTheme(context)?R.drawable.forum_defaulticon:R.drawable.forum_defaulticon_dark);
        } else if (type == 4) {
            final InterestTag tag = (InterestTag) items.get(i).data;
            final ForumItemHolder holder;
            // Same holder reuse as forum rows; both row types use layout_forum_item.
            if (newview == null) {
                holder = new ForumItemHolder();
                newview = this.inflater.inflate(R.layout.layout_forum_item, viewGroup,false);
                holder.icon = (RoundedImageView) newview.findViewById(R.id.rv_forumicon);
                holder.name = (TtfTypeTextView) newview.findViewById(R.id.ttv_forumname);
                holder.url = (TtfTypeTextView) newview.findViewById(R.id.ttv_forumurl);
                holder.arrow = (ImageView) newview.findViewById(R.id.iv_arrow);
                newview.setTag(holder);
            } else {
                holder = (ForumItemHolder) newview.getTag();
            }
            // Tags equal to one given or loaded in the constructor hide the arrow. Other tags show
            // it with their current follow state from ForumFollowStore.
            if (interestTags.contains(tag)) {
                holder.arrow.setVisibility(View.GONE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE);
                if (ForumFollowStore.isTagFollowed(context, tag))
                    holder.arrow.setImageResource(R.drawable.search_following);
                else {
                    holder.arrow.setImageResource(R.drawable.search_follow);
                }
            }
            holder.arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Follow state is read again at click time rather than captured at bind time,
                    // so repeated clicks toggle it. Each click flips the icon first, then updates
                    // ForumFollowStore and InterestTagManager together.
                    if (ForumFollowStore.isTagFollowed(context, tag)) {
                        holder.arrow.setImageResource(R.drawable.search_follow);
                        ForumFollowStore.unfollowTag(context, tag);
                        actionHelper.deleteTag(tag.getTag());
                    } else {
                        holder.arrow.setImageResource(R.drawable.search_following);
                        ForumFollowStore.followTag(context, tag);
                        actionHelper.saveInterestTag(tag);
                    }
                }
            });

            holder.name.setText(tag.getTag());
            // Tag rows have no url, so that line is hidden.
            holder.url.setVisibility(View.GONE);
            holder.icon.setImageResource(R.drawable.default_tag_icon);
        }
        return newview;
    }

}
