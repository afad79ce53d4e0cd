/*
 * Supplies the rows for the blocked-users list, one per BUser, showing the user's name and avatar
 * thumbnail. Each inflated row keeps a UserItemHolder as its tag, so a recycled row skips
 * findViewById. The owning fragment passes in its own list, may swap it later with setUsers, and
 * must then call notifyDataSetChanged.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

final class BlockedUsersAdapter extends BaseAdapter {
    private Context context;
    final BlockedUsersFragment fragment;
    /**
     * The constructor replaces this empty list with the caller's list, so getCount and getItem
     * read whatever list was passed last.
     */
    private ArrayList<BUser> users = new ArrayList<BUser>();

    public BlockedUsersAdapter(BlockedUsersFragment fragment, Context context, ArrayList<BUser> items) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.users = items;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show up after the next
     * notifyDataSetChanged.
     */
    public void setUsers(ArrayList<BUser> users) {
        this.users = users;
    }

    public int getCount() {
        return users.size();
    }

    public Object getItem(int position) {
        return users.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BUser user = (BUser) getItem(position);
        UserItemHolder holder;
        if (convertView == null) {
            holder = new UserItemHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_user_item,
                    null);

            holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.avater_bg);
            holder.nameView = (TextView) convertView.findViewById(R.id.participatesUser);
            convertView.setTag(holder);
        } else {

            holder = (UserItemHolder) convertView.getTag();
        }

        // An empty name leaves whatever text the row already had, which for a recycled row is the
        // name it showed before.
        if (!StringUtil.isEmpty(user.getName())) {
            holder.nameView.setText(user.getName());
        }
        // The placeholder follows the theme: default_avatar_trans on a light theme,
        // default_avatar_dark otherwise.
        ImageLoader.displayImage(user.getPictureThumbnail(), holder.avatarView,
                ThemeUtil.isLightTheme(context) ? R.drawable.default_avatar_trans
                        : R.drawable.default_avatar_dark);

        return convertView;
    }
}
