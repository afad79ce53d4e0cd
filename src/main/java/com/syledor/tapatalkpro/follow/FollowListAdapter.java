/*
 * Turns loaded follow users into RecyclerView rows of two view types: 0 for a section title and 1
 * for a person. buildItems converts each page of users into FollowListItem entries appended to
 * items, optionally grouped under tapa-user and forum-user headers, and the caller then notifies
 * the adapter. onBindViewHolder fills a PersonViewHolder from the item's user, choosing avatar,
 * name, badges and follow button by listType, forumId and the session, and routes taps to the
 * FollowActionListener. The host activity's hideFollow flag and the social-disabled setting hide
 * the follow button. listType and forumId are read during binding, so set them before rows appear.
 */
package com.syledor.tapatalkpro.follow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.FollowListItem;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

/**
 * Follow List Activity Adapter
 *
 */
public final class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Package-private and may stay null; without it no click handlers are attached to rows.
     */
    FollowActionListener listener;
    private Activity activity;
    private FollowListType listType;
    private int forumId;
    /**
     * Set once a header of each kind has been added, so appending later pages through buildItems
     * adds no second header of that kind.
     */
    private boolean hasTapaHeader = false;
    private boolean hasForumHeader = false;
    private LayoutInflater inflater;
    /**
     * Null until the first buildItems call; each entry carries a view type, a user type and either
     * a header string or a FollowUserBean.
     */
    private ArrayList<FollowListItem> items;
    private ArrayList<FollowUserBean> users;

    public FollowListAdapter(Activity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        users = new ArrayList<FollowUserBean>();
    }

    public void setListener(FollowActionListener listener) {
        this.listener = listener;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public void setListType(FollowListType listType) {
        this.listType = listType;
    }

    public ArrayList<FollowListItem> getItems() {
        return items;
    }

    /** Clear list items and add the given users */
    public void replaceItems(ArrayList<FollowUserBean> users, boolean needSplit) {
        if (items != null)
            items.clear();
        buildItems(users, needSplit);
    }

    /** Add new list items (need to call 'notifyDataSetChanged' after) */
    public void buildItems(ArrayList<FollowUserBean> users, boolean needSplit) {
        if (items == null)
            items = new ArrayList<FollowListItem>();

        if (users != null) {
            // With needSplit, users are partitioned by isTapaUser, keeping their order; for
            // example A (tapa), B (forum), C (tapa) become title, A, C, title, B.
            if (needSplit) {
                ArrayList<FollowUserBean> tapausers = new ArrayList<FollowUserBean>();
                ArrayList<FollowUserBean> forumusers = new ArrayList<FollowUserBean>();
                for (int i = 0; i < users.size(); i ++) {
                    FollowUserBean user = users.get(i);
                    if (user.isTapaUser()) {
                        tapausers.add(user);
                    } else {
                        forumusers.add(user);
                    }
                }

                if (tapausers.size() > 0) {
                    if (!hasTapaHeader) {
                        hasTapaHeader = true;
                        FollowListItem item = new FollowListItem();
                        item.setViewType(0);
                        item.setData(activity.getString(R.string.tapatalk).toUpperCase());
                        items.add(item);
                    }

                    for (int i = 0; i < tapausers.size(); i++) {
                        FollowListItem item = new FollowListItem();
                        item.setViewType(1);
                        // userType 1 marks a tapa-user row, which hides the forum name when bound;
                        // forum users get 0 below.
                        item.setUserType(1);
                        item.setData(tapausers.get(i));
                        items.add(item);
                    }
                }

                if (forumusers.size() > 0) {
                    if (!hasForumHeader) {
                        hasForumHeader = true;
                        FollowListItem item = new FollowListItem();
                        item.setViewType(0);
                        item.setData(activity.getString(R.string.following_list_title_forumuser).toUpperCase());
                        items.add(item);
                    }

                    for (int i = 0; i < forumusers.size(); i ++) {
                        FollowListItem item = new FollowListItem();
                        item.setViewType(1);
                        item.setUserType(0);
                        item.setData(forumusers.get(i));
                        items.add(item);
                    }
                }
            } else {
                // Without splitting no header is added and every row is marked userType 1, so the
                // forum name stays hidden on these rows.
                for (int i = 0; i < users.size(); i ++) {
                    FollowListItem item = new FollowListItem();
                    item.setViewType(1);
                    item.setData(users.get(i));
                    item.setUserType(1);
                    items.add(item);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // View type 0 inflates the title layout; any other value gets a person row.
        if (viewType == 0)
            return new TitleViewHolder(this, inflater.inflate(R.layout.people_online_title, viewGroup, false));
        return new PersonViewHolder(this, inflater.inflate(R.layout.layout_person_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof PersonViewHolder) {
            final PersonViewHolder holder = (PersonViewHolder) viewHolder;

            // Person rows always carry a FollowUserBean as data, so the cast holds.
            FollowListItem item = items.get(position);
            final FollowUserBean user = (FollowUserBean) item.getData();

            // Follow
            if (activity instanceof FollowListActivity) {
                // The follow-button block further down sets the final visibility again, applying
                // these same checks plus the per-user ones.
                if (((FollowListActivity) activity).hideFollow || StringUtil.isSocialDisabled(activity)) {
                    holder.followButton.setVisibility(View.GONE);
                } else {
                    holder.followButton.setVisibility(View.VISIBLE);
                }
            }

            // Avatar, username
            if (user.getUid() == 0 && user.getAuid() == 0) { // guest user
                // Both ids 0 means a guest: only the guest label is set here and no avatar is
                // loaded.
                holder.usernameView.setText(activity.getString(R.string.fav_guest_label));
            } else if (listType == FollowListType.LIKES_LIST
                    || listType == FollowListType.FORUM_PROFILE_FOLLOWERS
                    || listType == FollowListType.FORUM_PROFILE_FOLLOWING) {
                // Forum-scoped lists use the forum avatar and name; the placeholder avatar follows
                // the light or dark theme.
                if (ThemeUtil.isLightTheme(activity)) {
                    ImageLoader.loadImage(user.getForumAvatarUrl(), holder.avatarView, R.drawable.default_avatar);
                } else {
                    ImageLoader.loadImage(user.getForumAvatarUrl(), holder.avatarView, R.drawable.default_avatar_dark);
                }

                if (StringUtil.isEmpty(user.getForumUsername())) {
                    holder.usernameView.setText(activity.getString(R.string.fav_guest_label)); // guest user
                } else {
                    holder.usernameView.setText(user.getForumUsername());
                }
            } else {
                if (ThemeUtil.isLightTheme(activity)) {
                    ImageLoader.loadImage(user.getTapaAvatarUrl(), holder.avatarView, R.drawable.default_avatar);
                } else {
                    ImageLoader.loadImage(user.getTapaAvatarUrl(), holder.avatarView, R.drawable.default_avatar_dark);
                }

                // Other list types prefer the tapa username for tapa users, fall back to the forum
                // username, then to the guest label.
                if (user.isTapaUser() && !StringUtil.isEmpty(user.getTapaUsername())) {
                    holder.usernameView.setText(user.getTapaUsername());
                } else if (!StringUtil.isEmpty(user.getForumUsername())) {
                    holder.usernameView.setText(user.getForumUsername());
                } else {
                    holder.usernameView.setText(activity.getString(R.string.fav_guest_label)); // guest user
                }
            }

            // Forum name
            if (StringUtil.isEmpty(user.getForumName())
                    || listType == FollowListType.LIKES_LIST) {
                // The forum name is hidden on likes lists or when empty; otherwise only forum-user
                // rows (userType 0) show it.
                holder.forumNameView.setVisibility(View.GONE);
            } else {
                if (item.getUserType() == 1) { // tapatalk users
                    holder.forumNameView.setVisibility(View.GONE);
                } else {
                    holder.forumNameView.setVisibility(View.VISIBLE);
                }
                holder.forumNameView.setText(user.getForumName());
            }

            // VIP, Tapa user
            if (StringUtil.isSocialDisabled(activity)) {
                holder.vipView.setVisibility(View.GONE);
                holder.tapaUserView.setVisibility(View.GONE);
            } else if (user.isVip()) {
                holder.vipView.setVisibility(View.VISIBLE);
                holder.tapaUserView.setVisibility(View.GONE);
            } else {
                holder.vipView.setVisibility(View.GONE);
                if (user.isTapaUser()) {
                    holder.tapaUserView.setVisibility(View.VISIBLE);
                } else {
                    holder.tapaUserView.setVisibility(View.GONE);
                }
            }

            // Follow button
            boolean needShowFollow = true;
            // Guests never get a follow button; forum-scoped lists hide it for the user whose uid
            // equals forumId; auid lists hide it for the user whose auid matches the one held by
            // UserSession; other types show it.
            if (user.getUid() == 0 && user.getAuid() == 0)
                needShowFollow = false; // guest user
            else if (listType == FollowListType.LIKES_LIST
                    || listType == FollowListType.FORUM_PROFILE_FOLLOWERS
                    || listType == FollowListType.FORUM_PROFILE_FOLLOWING)
                needShowFollow = forumId != user.getUid();
            else if (listType == FollowListType.AUID_PROFILE_FOLLOWERS
                    || listType == FollowListType.AUID_PROFILE_FOLLOWING)
                needShowFollow = UserSession.getInstance(activity).getAuid() != user.getAuid();

            // These global switches override every per-user decision above.
            if (StringUtil.isSocialDisabled(activity)
                    || (activity instanceof FollowListActivity && ((FollowListActivity) activity).hideFollow))
                needShowFollow = false;

            if (needShowFollow) {
                holder.followButton.setVisibility(View.VISIBLE);
                // The icon reflects the user's current following state.
                if (user.isFollowing())
                    holder.followButton.setImageResource(R.drawable.forum_list_added);
                else
                    holder.followButton.setImageResource(R.drawable.search_result_add_xml);
            } else {
                holder.followButton.setVisibility(View.GONE);
            }

            // Listener
            if (listener != null) {
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(user, v, position);
                    }
                });
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAvatarClick(user);
                    }
                });
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the pre-toggle state as isUnfollow, so a followed user
                        // yields true; the flag is then flipped locally and all rows redrawn, so
                        // the icon changes without waiting for a reload.
                        listener.onFollowClick(user, user.isFollowing());
                        user.setIsFollowing(!user.isFollowing());
                        notifyDataSetChanged();
                    }
                });
                if (user.isVip()) {
                    holder.vipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onVipClick(holder.vipView);
                        }
                    });
                } else {
                    // Cleared for non-VIP users so a recycled holder keeps no handler from an
                    // earlier VIP row.
                    holder.vipView.setOnClickListener(null);
                }
            }
        } else if (viewHolder instanceof TitleViewHolder) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;

            FollowListItem item = items.get(position);
            // Header items hold the upper-cased title string built in buildItems.
            holder.titleView.setText(item.getData().toString());
        }
    }
}
