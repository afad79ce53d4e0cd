/*
 * Shows one mixed RecyclerView list of chat user candidates: followed users, forum cache users,
 * followers and search results, with section title rows and a loading row. setData fills two
 * parallel lists: viewTypeKeys holds a string key per row, and items holds the bean or a
 * placeholder string at the same index. getItemViewType turns the key into an int, which picks the
 * holder in onCreateViewHolder and the bean cast in onBindViewHolder. Each bound user row gets a
 * click listener that forwards its item and type to the ChatItemClickListener set through
 * setItemClickListener.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.settings.SettingsUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.List;

public final class ChatUserAdapter
        extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Parallel to items: index i of both lists describes the same row, so every add or remove must
     * touch both.
     */
    private List<String> viewTypeKeys = new ArrayList<>();
    /**
     * Holds FollowUserBean, PeopleBean or AutoCompleteUserInfo for user rows, and the key string
     * itself for header and loading rows.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * The click listeners read this when a row is tapped, so it must be set before a user row is
     * clicked.
     */
    ChatItemClickListener clickListener;

    public ChatUserAdapter(Context mContext){
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 0, 5 and 7 are section titles
        if (viewType == 0 || viewType == 5 || viewType == 7){
            // Section rows share one title layout; onBindViewHolder picks the text by type.
            holder = new SectionViewHolder(this, inflater.inflate(R.layout.searchlist_sectiontitle_item, parent, false));
        }else if (viewType == 1){
            holder = new FollowUserViewHolder(this, inflater.inflate(R.layout.chat_search_user_content_item, parent, false));
        }else if (viewType == 2){
            holder = new UserViewHolder(this, inflater
                    .inflate(R.layout.chat_search_user_content_item, parent, false));
        }else if (viewType == 3){
            // The loading row only shows the progress layout; onBindViewHolder binds nothing for
            // type 3.
            holder = new LoadingViewHolder(this, inflater.inflate(R.layout.chat_search_user_progress
                    , parent, false));
        }else if (viewType == 6){
            holder = new UserViewHolder(this, inflater
            .inflate(R.layout.chat_search_user_content_item, parent, false));
        }else if(viewType == 4){
            holder =  new UserViewHolder(this, inflater
            .inflate(R.layout.chat_search_user_content_item, parent, false));
        }else {
            // Types 2, 4, 6 and any value outside 0 to 7 all use UserViewHolder with the same
            // content layout.
            holder =  new UserViewHolder(this, inflater
                    .inflate(R.layout.chat_search_user_content_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null item skips all binding, so a recycled holder keeps whatever it showed before.
        Object item = items.get(position);
        int type = getItemViewType(position);
        if(item != null){
            // The type decides the cast: 1 must hold a FollowUserBean, 2 and 6 an
            // AutoCompleteUserInfo, 4 a PeopleBean; a mismatched item throws ClassCastException.
            if(type == 1){
                FollowUserBean data = (FollowUserBean) item;
                FollowUserViewHolder folUserHolder = (FollowUserViewHolder) holder;
                // Users flagged by isTapaUser get a badge, ic_vip when isVip and profile_logo
                // otherwise. The GONE branch is needed because a recycled holder may still show a
                // badge from an earlier row.
                if(data.isTapaUser()) {
                    folUserHolder.statusView.setVisibility(View.VISIBLE);
                    if (data.isVip()) {
                        folUserHolder.statusView.setImageResource(R.drawable.ic_vip);
                    } else {
                        folUserHolder.statusView.setImageResource(R.drawable.profile_logo);
                    }
                }else{
                    folUserHolder.statusView.setVisibility(View.GONE);
                }
                // The username color is set on every bind from the theme: join_button_color when
                // light, all_white when dark.
                if (SettingsUtil.isLightTheme(context)) {
                    folUserHolder.usernameView.setTextColor(context.getResources().getColor(R.color.join_button_color));
                }else{
                    folUserHolder.usernameView.setTextColor(context.getResources().getColor(R.color.all_white));
                }
                folUserHolder.usernameView.setText(data.getForumUsername());
                ImageLoader.display(data.getForumAvatarUrl(), folUserHolder.avatarView , ThemeUtil.getThemeDrawable("default_avatar", context));
                ((FollowUserViewHolder) holder).contentLayout.setOnClickListener
                        (new FollowUserClickListener(this, holder, item, type, position));
            }else if(type == 2 || type == 6){
                // Forum cache rows (6) bind like search results (2) and share
                // SearchUserClickListener; here the badge depends on isTid.
                AutoCompleteUserInfo data = (AutoCompleteUserInfo) item;
                UserViewHolder userViewHolder = (UserViewHolder) holder;
                if(data.isTid()) {
                    userViewHolder.statusView.setVisibility(View.VISIBLE);
                    if (data.isVip()) {
                        userViewHolder.statusView.setImageResource(R.drawable.ic_vip);
                    } else {
                        userViewHolder.statusView.setImageResource(R.drawable.profile_logo);
                    }
                }else{
                    userViewHolder.statusView.setVisibility(View.GONE);
                }
                if (SettingsUtil.isLightTheme(context)) {
                    userViewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.join_button_color));
                }else{
                    userViewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.all_white));
                }
                userViewHolder.usernameView.setText(data.getUserName());
                ImageLoader.display(data.getIconUrl(),userViewHolder.avatarView , ThemeUtil.getThemeDrawable("default_avatar", context));
                ((UserViewHolder) holder).contentLayout.setOnClickListener
                        (new SearchUserClickListener(this,holder, item, type, position));
            }else if (type == 4){
                // Follower rows (4) show getUsernameOrTTUserName and use UserClickListener.
                PeopleBean data = (PeopleBean) item;
                UserViewHolder userViewHolder = (UserViewHolder) holder;
                if(data.isTapaUser()) {
                    userViewHolder.statusView.setVisibility(View.VISIBLE);
                    if (data.isVip()) {
                        userViewHolder.statusView.setImageResource(R.drawable.ic_vip);
                    } else {
                        userViewHolder.statusView.setImageResource(R.drawable.profile_logo);
                    }
                }else{
                    userViewHolder.statusView.setVisibility(View.GONE);
                }
                if (SettingsUtil.isLightTheme(context)) {
                    userViewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.join_button_color));
                }else{
                    userViewHolder.usernameView.setTextColor(context.getResources().getColor(R.color.all_white));
                }
                userViewHolder.usernameView.setText(data.getUsernameOrTTUserName());
                ImageLoader.display(data.getAvatarUrl(), userViewHolder.avatarView , ThemeUtil.getThemeDrawable("default_avatar", context));
                ((UserViewHolder) holder).contentLayout.setOnClickListener
                        (new UserClickListener(this, holder, item, type, position));
            }else if(type == 0){
                // Type 0 gets the people title, 5 the all-followers title and 7 the recent title.
                // Type 7 also covers any key getItemViewType does not match, such as
                // "view_forum_cache_selection" added in setData.
                bindSectionTitle(holder,context.getString(R.string.ics_slidingmenu_people));
            }else if(type == 5){
                bindSectionTitle(holder,context.getString(R.string.chat_search_allfollowers));
            }else if(type == 7){
                bindSectionTitle(holder,context.getString(R.string.forum_search_trending_recent));
            }
        }
    }

    private void bindSectionTitle(RecyclerView.ViewHolder holder,String title){
        SectionViewHolder title_holder = (SectionViewHolder) holder;
        // Hides the action text, forces the title layout visible and then sets the background by
        // theme, so nothing carried over by a recycled holder survives.
        title_holder.actionText.setVisibility(View.GONE);
        title_holder.titleLayout.setVisibility(View.VISIBLE);
        title_holder.titleText.setText(title);
        if (SettingsUtil.isLightTheme(context)) {
            title_holder.titleLayout.setBackgroundResource(R.color.gray_e8);
        }else{
            title_holder.titleLayout.setBackgroundResource(R.color.dark_bg_color);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // Maps the stored key of a row to its view type; unknown keys are section titles (7)
    @Override
    public int getItemViewType(int position) {
        // Keys are compared with equals on the literal, so a null key gives 7 rather than
        // throwing. Example: "view_forum_cache" yields 6, while "view_forum_cache_selection"
        // matches nothing and yields 7.
        return "view_selection".equals(viewTypeKeys.get(position)) ?
                0 :
                "view_follow_user_content".equals(viewTypeKeys.get(position)) ?
                1 :
                        "view_search_user_content".equals(viewTypeKeys.get(position)) ?
                        2 :
                                "view_loding".equals(viewTypeKeys.get(position)) ?
                                3 :
                                        "view_all_followers".equals(viewTypeKeys.get(position)) ?
                                        4 :
                                                "view_allfollow_selection".equals(viewTypeKeys.get(position)) ?
                                                        5 :
                                                        "view_forum_cache".equals(viewTypeKeys.get(position)) ?
                                                                6 : 7;
    }

    /**
     * Appends a loading row whose key doubles as its item. This method does not notify the
     * adapter.
     */
    public void addLoadingItem(){
        viewTypeKeys.add("view_loding");
        items.add("view_loding");
    }

    public void removeLoadingItem(){
        // Each list is checked on its own and trimmed only when its last entry is the loading key,
        // so a call with no loading row at the end removes nothing.
        if(viewTypeKeys.size() > 0){
            String last = viewTypeKeys.get(viewTypeKeys.size()-1);
            if (last != null && "view_loding".equals(last)){
                viewTypeKeys.remove(viewTypeKeys.size()-1);
            }
        }
        if (items.size() > 0){
            Object last = items.get(items.size()-1);
            // String.valueOf lets a bean at the end be compared without a cast.
            if (last != null && "view_loding".equals(String.valueOf(last))){
                items.remove(items.size()-1);
            }
        }
        // Unlike addLoadingItem and setData, this notifies the adapter itself.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds both lists in a fixed order: followed users; a forum cache header and its users; an
     * all-followers header and followers; then search results without a header. Every list
     * argument must be non-null. Empty lists add nothing, and a header is added only when its
     * section has rows. Example: 2 followed, 0 cached, 1 follower and 3 results give 2 + 0 + 2 + 3
     * = 7 rows. The adapter is not notified here.
     */
    public void setData(List<FollowUserBean> followUserBeans,List<PeopleBean> peopleBeans,
                        List<AutoCompleteUserInfo> searchUserBeans,List<AutoCompleteUserInfo> forumCache){
        viewTypeKeys.clear();
        items.clear();
        if (followUserBeans.size() > 0 && followUserBeans.size() > 0){
            for (int i=0; i<followUserBeans.size(); i++){
                viewTypeKeys.add("view_follow_user_content");
                items.add(followUserBeans.get(i));
            }
        }

        if (forumCache.size() > 0){
            viewTypeKeys.add("view_forum_cache_selection");
            items.add("view_forum_cache_selection");
            for (int i=0; i<forumCache.size(); i++){
                viewTypeKeys.add("view_forum_cache");
                items.add(forumCache.get(i));
            }
        }

        if (peopleBeans.size() > 0){
            viewTypeKeys.add("view_allfollow_selection");
            items.add("view_allfollow_selection");
            for (int i=0; i<peopleBeans.size(); i++){
                viewTypeKeys.add("view_all_followers");
                items.add(peopleBeans.get(i));
            }
        }
        if (searchUserBeans.size() > 0){
            for (int i=0; i<searchUserBeans.size(); i++){
                viewTypeKeys.add("view_search_user_content");
                items.add(searchUserBeans.get(i));
            }
        }
    }

    public void setItemClickListener(ChatItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
