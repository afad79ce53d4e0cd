/*
 * Filters and renders users for a token autocomplete field. keepObject keeps a user when the
 * lowercased query is a prefix of the name that is shown. getView reuses rows through an
 * AutoCompleteViewHolder stored as the view tag, shows the display name or falls back to the user
 * name, and hands the avatar to ImageLoader.a with a placeholder drawable chosen by theme.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;
import com.tokenautocomplete.FilteredArrayAdapter;

import java.util.List;

public final class UserAutoCompleteAdapter extends FilteredArrayAdapter { 

	private Context context;

	public UserAutoCompleteAdapter(Context context,
			List<AutoCompleteUserInfo> objects) {
		super(context, R.layout.auto_complete_item, objects);
		this.context = context;
	}

	@Override
	protected boolean keepObject(Object object, String text) {
		// Only a prefix match counts: "Jo" keeps "john smith", but "smith" does not.
		AutoCompleteUserInfo userInfo = (AutoCompleteUserInfo) object;
		// Both the query and the name are lowercased, so matching ignores case. When the
		// display name is empty per StringUtil.p, the user name is matched instead.
		text = text.toLowerCase();
		if(StringUtil.p(userInfo.getDisplayName()))
			return userInfo.getUserName().toLowerCase().startsWith(text);
		else
			return userInfo.getDisplayName().toLowerCase().startsWith(text);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutoCompleteUserInfo userInfo = (AutoCompleteUserInfo) getItem(position);
		AutoCompleteViewHolder holder;
		// A new row is inflated and tagged once; recycled rows reuse the cached views from the
		// tag.
		if (convertView == null) {
			holder = new AutoCompleteViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.auto_complete_item, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.text1);
			holder.avatarView = (RoundedImageView) convertView.findViewById(R.id.avatar);
			convertView.setTag(holder);
		} else {
			holder = (AutoCompleteViewHolder) convertView.getTag();
		}
		// Uses the same name fallback as keepObject, so the shown name is the one the query
		// matched.
		if(!StringUtil.p(userInfo.getDisplayName()))
			holder.nameView.setText(userInfo.getDisplayName());
		else
			holder.nameView.setText(userInfo.getUserName());
		findAvatar(userInfo, holder, context);

		return convertView;
	}

	private void findAvatar(AutoCompleteUserInfo userInfo, AutoCompleteViewHolder holder, Context context) {
		int replaceId;
        // Chooses default_avatar when ThemeUtil.a(context) is true, else the dark variant, as the
        // drawable id passed to ImageLoader.a.
        if(ThemeUtil.a(context))
        	replaceId = R.drawable.default_avatar;
        else
        	replaceId = R.drawable.default_avatar_dark;
		ImageLoader.a(userInfo.getIconUrl(),
				holder.avatarView, replaceId);		
	}
	
}
