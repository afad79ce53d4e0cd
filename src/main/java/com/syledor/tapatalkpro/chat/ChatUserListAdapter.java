/*
 * Backs a chat user list that mixes BUser rows with String section titles, using two view types.
 * User rows are recycled through a ChatUserListHolder tag and show the name, avatar, and VIP and
 * admin badges. Title rows are inflated fresh on every call, with a background that follows the
 * theme. setItems swaps the list, and the caller must notify the adapter afterwards.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BUser;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class ChatUserListAdapter extends BaseAdapter {
    /**
     * Elements must be BUser or String, because any non-BUser item is cast to String when its row
     * is drawn.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    private Context context;

    public ChatUserListAdapter(Context context, ArrayList<Object> users) {
        this.context = context;
        this.items = users;

    }

    /**
     * Keeps the caller's list without copying it; call notifyDataSetChanged afterwards.
     */
    public void setItems(ArrayList<Object> users) {
        items = users;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a user row and type 1 is a title row. Any item that is not a BUser counts as a
        // title.
        if(getItem(position) instanceof BUser){
            return 0;
        }else{
            return 1;
        }

    }
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, or ListView recycling
        // breaks.
        return 2;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView;
        if(getItemViewType(position) == 0){
            BUser user = (BUser) getItem(position);
            ChatUserListHolder holder;
            // ListView only passes back a convertView of the same view type, so a recycled view
            // here always carries a ChatUserListHolder tag.
            if (convertView == null) {
                holder = new ChatUserListHolder(this);
                mView = LayoutInflater.from(context).inflate(R.layout.chat_user_item,
                        null);

                holder.avatarView = (RoundedImageView) mView.findViewById(R.id.avater_bg);
                holder.nameView = (TextView) mView.findViewById(R.id.participatesUser);
                holder.adminLogo = (ImageView) mView.findViewById(R.id.admin_logo);
                holder.vipLogo = (ImageView) mView.findViewById(R.id.vip_logo);
                mView.setTag(holder);
            } else {
                mView = convertView;
                holder = (ChatUserListHolder) mView.getTag();
            }
            // An empty name leaves the recycled row's previous text in place.
            if (!StringUtil.isEmpty(user.getName())) {
                holder.nameView.setText(user.getName());
            }
            // Both badges are set either way, so a recycled row never keeps the previous user's
            // badge state.
            if(user.isVip()){
                holder.vipLogo.setVisibility(View.VISIBLE);
            }else{
                holder.vipLogo.setVisibility(View.GONE);
            }
            // Any role above 0 shows the admin badge. Role 0 or a negative role hides it.
            if(user.getRole() > 0){
                holder.adminLogo.setVisibility(View.VISIBLE);
            }else{
                holder.adminLogo.setVisibility(View.GONE);
            }
            ImageLoader.displayImage(user.getPictureThumbnail(), holder.avatarView,
                    ThemeUtil.isLightTheme(context) ? R.drawable.default_avatar_trans
                            : R.drawable.default_avatar_dark);



        }else{
            // convertView is ignored for title rows, so a new view is inflated every time one is
            // shown.
            mView  = LayoutInflater.from(context).inflate(R.layout.chat_userlist_title,null);
            LinearLayout title_bg = (LinearLayout) mView.findViewById(R.id.chat_detail_titl);
            if (ThemeUtil.isLightTheme(context)){
                title_bg.setBackgroundResource(R.color.gray_e8);
            }else{
                title_bg.setBackgroundResource(R.color.dark_bg_color);
            }
            TextView userlist_title = (TextView) mView.findViewById(R.id.userlist_title);
            // The cast throws ClassCastException for any non-BUser item that is not a String.
            userlist_title.setText((String) getItem(position));
        }
        return mView;
    }


}
