/*
 * Sends the user's forum list order to the app endpoint, but only when a user is logged in and the
 * list is non-empty. Each TapatalkForum becomes a "forumId-userId-position" entry, and the entries
 * are joined with commas. Position is the 1-based index in the whole list, so other item types
 * still use up a position. For example, a forum (5, user 9), then another item, then a forum (7,
 * user 3) gives "5-9-1,7-3-3". A second ordering string from ForumOrderStore is sent alongside.
 * The request is fire-and-forget.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.account.ForumOrderStore;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

public final class ForumTagSubmitter {

	private Context context;
	
	public ForumTagSubmitter(Context context){
		this.context = context;
	}
	
	public final void submitForumTags(ArrayList<ForumListItem> forumList){
		if (UserSession.getInstance(context).isLoggedIn() && !StringUtil.isEmptyList(forumList)) {
			String data = "";
			if (!StringUtil.isEmptyList(forumList)) {
				boolean isFirstPaidMerge = true;
				StringBuilder builder = new StringBuilder("");
				// comma separated entries of forumId-userId-position
				for (int i = 0; i < forumList.size(); i++) {
					ForumListItem item = forumList.get(i);
					// Items that are not TapatalkForum are skipped, but the loop index keeps
					// counting them.
					if (item instanceof TapatalkForum) {
						if (isFirstPaidMerge)
							isFirstPaidMerge = false;
						else
							builder.append(",");
						builder.append(((TapatalkForum)item).getId()).append("-")
						.append(((TapatalkForum)item).getUserId());
						builder.append("-").append(i + 1);
					}
				}
				data = builder.toString();
			}
			
			String tag_data = ForumOrderStore.buildOrderString(forumList);
			// Session info is required here because the order is stored per logged-in user.
			HashMap<String, Object> params = RequestParamsBuilder.create(context).addSessionInfo().getSignedParams();
			params.put("data", data);
			params.put("tag_data", tag_data);
			String url = TapatalkApiUrls.getAppUrl();
			
			MapAjaxAction.execute(context, url, params);
		}
	}
	
}
