/*
 * Binds each PeopleBean in the list to a person row showing avatar, last activity, name, VIP or
 * Tapatalk badge and a follow toggle. Row views are inflated once and cached in a
 * PersonItemViewHolder stored as the view's tag. Every call to getView rebinds every field and
 * visibility from the item. This is needed because a recycled row still carries the previous
 * person's state. Follow taps change the bean straight away, swap the icon, and then send a
 * request through ProfileRequestHelper. The fragment supplies the activity, the forumStatus and
 * the session context.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.List;

final class PeopleListAdapter extends ArrayAdapter<PeopleBean> {

	final PeopleOnlineFragment fragment;
	private LayoutInflater inflater;
	
    public PeopleListAdapter (PeopleOnlineFragment fragment, 
            Context context, int resource, List objects) {
    	super(context, R.layout.layout_person_item, objects);
    	this.fragment = fragment;
    	// The fragment's activity must already be set when this runs. PeopleOnlineFragment sets it
    	// in onActivityCreated before it builds this adapter.
    	inflater = fragment.activity.getLayoutInflater();
    }
   
    @Override
    public final View  getView (final int position, View convertView, ViewGroup parent) {
        final PeopleBean item = getItem(position);
        final PersonItemViewHolder  holder;
        // A null convertView means a new row: inflate it, find its views once and store them in
        // the tag. Otherwise reuse the holder from the tag.
        if (convertView == null) {
            holder = new PersonItemViewHolder(this, (byte) 0);
            convertView = inflater.inflate(R.layout.layout_person_item, parent, false);
            holder.avatarView    = (RoundedImageView) convertView.findViewById(R.id.person_item_avatar);
            holder.forumNameView = (TtfTypeTextView  ) convertView.findViewById(R.id.person_item_forum_name);
            holder.usernameView  = (TtfTypeTextView  ) convertView.findViewById(R.id.person_item_username);
            holder.followView    = (ImageView        ) convertView.findViewById(R.id.person_item_follow);
            holder.vipView       = (ImageView        ) convertView.findViewById(R.id.person_item_vip_img);
            holder.tapaUserView  = (ImageView        ) convertView.findViewById(R.id.person_item_tapauser_img);
            // The text size is applied only when the row is created, so recycled rows keep it.
            holder.forumNameView.setTextSize(13.0f);
            convertView.setTag(holder);
        } else {
            holder = (PersonItemViewHolder)convertView.getTag();
        }
        
        
        // With no avatar URL, the themed default avatar is set directly. Otherwise the loader
        // fetches the URL and uses the same default as its fallback image.
        if (StringUtil.isEmpty(item.getAvatarUrl())) {
            holder.avatarView.setImageResource(ThemeUtil.getResourceId("default_avatar", fragment.activity));
        } else {
            ImageLoader.loadImage(item.getAvatarUrl(), 
                    holder.avatarView, ThemeUtil.getResourceId("default_avatar", fragment.activity));
        }
        // The second line shows the last activity and is hidden when that text is empty, so the
        // row does not keep a blank line or stale text.
        if (StringUtil.isEmpty(item.getLastActivity())) {
            holder.forumNameView.setVisibility(View.GONE);
        } else {
            holder.forumNameView.setVisibility(View.VISIBLE);
            holder.forumNameView.setText(item.getLastActivity());
        }
        // The username is shown only when a Tapatalk username is present. Otherwise a generic "no
        // name" string appears.
        if (item.getTapaUsername() != null) {
            holder.usernameView.setText(item.getUsername());
        } else {
            holder.usernameView.setText(fragment.activity.getResources().getString(R.string.conversation_no_participant_name));
        }
        // At most one badge is shown. VIP wins over the Tapatalk-user badge, which appears only
        // for non-VIP Tapatalk users.
        if (item.isVip()) {
            holder.vipView.setVisibility(View.VISIBLE);
            holder.tapaUserView.setVisibility(View.GONE);
        } else {
            holder.vipView.setVisibility(View.GONE);
            if (item.isTapaUser()) {
                holder.tapaUserView.setVisibility(View.VISIBLE);
            } else {
                holder.tapaUserView.setVisibility(View.GONE);
            }
        }
        // The follow button is hidden on the row for the logged-in user, found by comparing the
        // forum user id with the item's uid as a string.
        if (fragment.forumStatus.tapatalkForum.getUserId().equals(String.valueOf(item.getUid()))) {
            holder.followView.setVisibility(View.GONE);
        } else {
            holder.followView.setVisibility(View.VISIBLE);
        }
        // For Tapatalk users, the chat connection state decides the follow button instead. It is
        // hidden when already connected to the auid and shown otherwise, whatever the own-row
        // check above decided.
        if (item.isTapaUser()) {
            ChatManager manager = ChatManager.getInstance(fragment.activity);
            if (manager.isConnectedTo(String.valueOf(item.getAuid()))) {
                holder.followView.setVisibility(View.GONE);
            } else {
                holder.followView.setVisibility(View.VISIBLE);
            }
        }
        // The icon is reset on every bind because recycled rows keep the previous item's image.
        if (item.isFollowing()) {
            holder.followView.setImageResource(R.drawable.forum_list_added);
        } else {
            holder.followView.setImageResource(R.drawable.search_result_add_xml);
        }
        // A fresh listener is attached on every bind. It captures this position's item and holder,
        // so a recycled row never acts on the person it showed before.
        holder.followView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public final void onClick(View v) {
                // Unfollow path: clear the flag, swap the icon, then call ProfileRequestHelper
                // with the current forum's id.
                if (item.isFollowing()) {
                    item.setIsFollowing(false);
                    holder.followView.setImageResource(R.drawable.forum_list_add);
                    ProfileRequestHelper.requestUserStatusByEmail(fragment.activity, fragment.forumStatus.getForumId(), 
                            String.valueOf(item.getUid()), String.valueOf(item.getAuid()), null);
                } else {
                    // Follow path: set the flag and icon first, then send the request with the
                    // item's own fid and forum name plus the current session value.
                    item.setIsFollowing(true);
                    holder.followView.setImageResource(R.drawable.forum_list_added);
                    if (item != null) {
                        ProfileRequestHelper.requestUserStatus(fragment.activity, String.valueOf(item.getFid()), 
                                String.valueOf(item.getUid()), String.valueOf(item.getAuid()), item.getForumName(), 0,
                                UserSession.getInstance(fragment.activity).getSessionValue(), null);
                    }
                }
                
            }
        });
        return convertView;
    }
    

}
