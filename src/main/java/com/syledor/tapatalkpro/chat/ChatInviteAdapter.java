/*
 * Binds the fragment's merged follow list to invite rows, each showing an avatar, a username and a
 * toggle icon. Each row is inflated once, and its views are cached in a ChatInviteViewHolder
 * stored as the view's tag. A user whose auid appears in the fragment's chatUserIds is marked as
 * already in the chat and cannot be toggled. Any other user adds itself to, or removes itself
 * from, the fragment's selectedUsers on each tap.
 */
package com.syledor.tapatalkpro.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.List;

final class ChatInviteAdapter extends ArrayAdapter<FollowUserBean> {
	final ChatRoomInviteFragment fragment;

	/**
	 * The resource argument is not passed on; rows use the layout inflated in getView.
	 */
	public ChatInviteAdapter(ChatRoomInviteFragment fragment, Context context, int resource, List objects) {
		super(context, 0, objects);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FollowUserBean item = getItem(position);

		ChatInviteViewHolder holder;
		if (convertView == null) {
			holder = new ChatInviteViewHolder(this);
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_invite_item_layout, null);
			holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.person_item_avatar);
			holder.usernameView = (TextView) convertView.findViewById(R.id.person_item_username);
			holder.followButton = (ImageView) convertView.findViewById(R.id.person_item_follow);

			convertView.setTag(holder);
		} else {
			holder = (ChatInviteViewHolder) convertView.getTag();
		}

		// The auid is turned into a string so it can match the string ids in chatUserIds. Once the
		// in-group flag is set, nothing here clears it.
		if (fragment.chatUserIds.contains(item.getAuid()+"")) {
			item.setIsInChatGroup(true);
		}

		ImageLoader.loadImage(item.getTapaAvatarUrl(), holder.avatarView, ThemeUtil.isLightTheme(getContext()) ? R.drawable.default_profile_avatar : R.drawable.default_profile_avatar_dark);
		holder.usernameView.setText(item.getTapaUsername());

		final ImageView followButton = holder.followButton;
		if (!item.isInChatGroup()) {
			if (item.isChecked()) {
				followButton.setImageResource(R.drawable.following);
			} else {
				followButton.setImageResource(R.drawable.con_invite);
			}

			// A new listener is set on every bind, so a recycled row acts on the item it now
			// shows. The icon, the checked flag and selectedUsers change together, which keeps the
			// row and the fragment's selection in step.
			followButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.isChecked()) {
						item.setIsChecked(false);
						followButton.setImageResource(R.drawable.con_invite);
						fragment.selectedUsers.remove(item);
					} else {
						item.setIsChecked(true);
						followButton.setImageResource(R.drawable.following);
						fragment.selectedUsers.add(item);
					}

					// Redraws the rows from the updated checked flags.
					notifyDataSetChanged();
				}
			});
		} else {
			// Users already in the chat get no click listener; any listener left on a recycled
			// view is cleared.
			followButton.setImageResource(R.drawable.invite_already);
			followButton.setOnClickListener(null);
		}

		return convertView;
	}

}
