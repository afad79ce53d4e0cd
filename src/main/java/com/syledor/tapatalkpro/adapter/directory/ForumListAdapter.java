/*
 * Builds the list rows for choosing a forum. The constructor loads the forums straight away.
 * `loadForums` copies the forums from `ForumManager` into the adapter's own list, keeps only those
 * `StringUtil.hasAccess` accepts, and refreshes the list. `getView` then binds each forum's name,
 * icon and optional user name into a recycled row layout, using the cached `ForumViewHolder`.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class ForumListAdapter extends BaseAdapter {
    
    /**
     * Row view type for a forum with no stored user name; `getItemViewType` returns the same 0 or
     * 1 as a literal.
     */
    private final int typeWithoutUser = 0;
    private final int typeWithUser = 1;
    private Activity activity;
    private boolean filterByAccess;
    private ArrayList<TapatalkForum> forums;
    
    public ForumListAdapter(final Activity activity, boolean isSubforumMode) {
        this.forums = new ArrayList<TapatalkForum>();
        this.activity = activity;
        // The constructor always sets this to true, so the list is always filtered by access.
        this.filterByAccess = true;
        
        this.loadForums();
    }
    
    /**
     * Rebuilds `forums` from the full set on each call, so calling it again never duplicates
     * entries. When nothing is left, it shows a long toast whose text depends on the
     * `is_rebranding` flag.
     */
    private void loadForums() {
        this.forums.clear();
        ArrayList<TapatalkForum> tmp = ForumManager.getAllForums(this.activity);
        if (filterByAccess) {
            for (int i = 0; i < tmp.size(); i++) {
                if (StringUtil.hasAccess((Context) this.activity, tmp.get(i))) {
                    this.forums.add(tmp.get(i));
                }
            }
        } else {
            for (int i = 0; i < tmp.size(); i++) {
                this.forums.add(tmp.get(i));
            }
        }
        // Notifies before the empty check, so an empty list is shown as empty before the toast
        // appears.
        this.notifyDataSetChanged();
        if (this.forums.size() == 0) {
            if (!(this.activity.getResources().getBoolean(R.bool.is_rebranding))) {
                Toast.makeText(this.activity, this.activity.getString(R.string.no_widget_message), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity, this.activity.getString(R.string.rebranding_no_widget_message), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    public final int getCount() {
        return this.forums.size();
    }
    
    public final boolean isEnabled(int position) {
        return true;
    }
    
    private TapatalkForum getForumAt(int position) {
        return this.forums.get(position);
    }
    
    public final Object getItem(int position) {
        return this.getForumAt(position);
    }
    
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }
    
    public final int getViewTypeCount() {
        // Must match the two values `getItemViewType` can return, 0 and 1, or view recycling would
        // mix the two layouts.
        return 2;
    }
    
    public final int getItemViewType(final int position) {
        // A forum with an empty or null user name gets type 0, which hides the status line;
        // otherwise it gets type 1, which shows the name.
        return StringUtil.isEmpty(forums.get(position).getUserNameOrDisplayName()) ? 0 : 1;
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        ForumViewHolder holder;
        
        // Finds the views and hides the more, slide and divider views only when a row is first
        // inflated. Recycled rows keep those settings, so each bind only resets title, logo and
        // status.
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.listitem_favforum, parent, false);
            holder = new ForumViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.favforum_forum_logo_iv);
            holder.proBoardView = (ImageView) convertView.findViewById(R.id.favforum_pro_board_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.favforum_forum_title_tv);
            holder.statusView = (TextView) convertView.findViewById(R.id.favforum_status_description_tv);
            holder.moreView = (ImageView) convertView.findViewById(R.id.favforum_more_iv);
            holder.slideView = (ImageView) convertView.findViewById(R.id.favforum_slide_iv);
            holder.dividerView = convertView.findViewById(R.id.favforum_item_divider);
            
            holder.moreView.setVisibility(View.GONE);
            holder.slideView.setVisibility(View.GONE);
            holder.statusView.setTextColor(ThemeUtil.getTextColor((Context) this.activity));
            holder.dividerView.setVisibility(View.INVISIBLE);
            
            convertView.setTag(holder);
        } else {
            holder = (ForumViewHolder) convertView.getTag();
        }
        
        TapatalkForum forum = this.getForumAt(position);
        holder.titleView.setText(forum.getName());
        ImageLoader.display(forum.getIconUrl(), holder.logoView);
        
        // Visibility is set in both branches, so a reused row never keeps the status line from the
        // forum it showed before.
        if (this.getItemViewType(position) == typeWithUser) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(forum.getUserNameOrDisplayName());
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
        
        return convertView;
    }
}
