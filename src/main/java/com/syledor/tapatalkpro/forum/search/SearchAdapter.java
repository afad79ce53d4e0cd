/*
 * Backs a search list with a flat sequence of SearchItem rows, each tagged with one of six view
 * types. setSearchResults rebuilds that sequence from up to six input lists. Keywords come first
 * with no header, then each non-empty group follows behind its own title row. getView then
 * inflates or recycles a layout for each type, keeping view-holder objects in the view tags. The
 * recent-searches title is kept in a field so getView can recognise that header and attach a Clear
 * action that calls back into the fragment, while follow buttons on people rows switch local state
 * at once and send a profile request.
 */
package com.syledor.tapatalkpro.forum.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.SearchItem;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.ResourceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchAdapter extends BaseAdapter {
	// Row view types, also used as the item types of SearchItem
	private static final int TYPE_TITLE = 0;
	private static final int TYPE_RECENT = 1;
	private static final int TYPE_USER = 2;
	private static final int TYPE_FORUM = 3;
	private static final int TYPE_KEYWORD = 4;
	/**
	 * These values must stay in the range 0..5, because getViewTypeCount returns 6 and BaseAdapter
	 * requires every view type to be below that count.
	 */
	private static final int TYPE_USER_TAPATALK = 5;

	/**
	 * Used for inflating layouts, reading strings and theme, and reaching the ChatManager and
	 * UserSession singletons from row listeners.
	 */
	Context context;
	private LayoutInflater inflater;
	/**
	 * The flat row list rebuilt by setSearchResults; an index into it is the adapter position, and
	 * getItemId returns that same index.
	 */
	private List<SearchItem> items = new ArrayList();
	/**
	 * Receives clearHistory when the Clear action on the recent-searches header is tapped.
	 */
	ForumSearchFragment listener;
	/**
	 * May be null; forum rows then always hide the new-post icon.
	 */
	ForumStatus forumStatus;
	/**
	 * Assigned only when recent searches are present; getView compares each header's text with it
	 * to pick the header that gets the Clear action.
	 */
	private String recentTitle;
	/**
	 * Read once at construction; when true, every people row of either type hides its follow
	 * button.
	 */
	private boolean hideFollowButton = false;

	public SearchAdapter(Context context, ForumSearchFragment listener,
			ForumStatus forumStatus) {
		super();
		this.context = context;
		this.forumStatus = forumStatus;
		this.listener = listener;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.hideFollowButton = StringUtil.shouldHideFollowButton(context);
	}

	/**
	 * Clears items and rebuilds them in a fixed order: keywords, recent searches, trending
	 * subforums, subforum results, trending people, then people results. A null or empty list is
	 * skipped together with its header. Example: 2 keywords, no recent searches and 3 subforum
	 * results give 2 keyword rows, 1 title row and 3 forum rows, 6 rows in all. The method does
	 * not call notifyDataSetChanged, so a ListView shows the new rows only after that is called.
	 */
	public final void setSearchResults(
			List<AdvancesearchContrast> recentSearches,
			List<Forum> trendingSubforums, List<Forum> subforumResults,
			List<PeopleBean> trendingPeople,
			List<String> keywords,
			ArrayList<AutoCompleteUserInfo> peopleResults) {
		items.clear();
		// Keyword rows carry the raw string and have no title row in front of them.
		if (keywords != null && keywords.size() > 0) {
			for (int index = 0; index < keywords.size(); index++) {
				SearchItem entry = new SearchItem();
				entry.setType(TYPE_KEYWORD);
				String str = keywords.get(index);
				entry.setValue(str);
				items.add(entry);
			}
		}
		if (recentSearches != null && recentSearches.size() > 0) {
			SearchItem topic = new SearchItem();
			topic.setType(TYPE_TITLE);
			// The same string is stored and used as the header value, so the equality test in
			// getView matches this header.
			recentTitle = context.getResources().getString(
					R.string.forum_search_trending_recent);
			topic.setValue(context.getResources().getString(
					R.string.forum_search_trending_recent));
			items.add(topic);
			for (int index = 0; index < recentSearches.size(); index++) {
				SearchItem entry = new SearchItem();
				entry.setType(TYPE_RECENT);
				AdvancesearchContrast trending = recentSearches.get(index);
				entry.setValue(trending);
				items.add(entry);
			}
		}

		if (trendingSubforums != null && trendingSubforums.size() > 0) {
			SearchItem forum_title = new SearchItem();
			forum_title.setType(TYPE_TITLE);
			forum_title.setValue(context.getResources().getString(
					R.string.forum_search_trending_subforum));
			items.add(forum_title);
			// Trending subforums and subforum results both use TYPE_FORUM, so they share one
			// layout and one holder type.
			for (int index = 0; index < trendingSubforums.size(); index++) {
				SearchItem entry = new SearchItem();
				entry.setType(TYPE_FORUM);
				Forum f = trendingSubforums.get(index);
				entry.setValue(f);
				items.add(entry);
			}
		}
		if (subforumResults != null && subforumResults.size() > 0) {
			SearchItem forum_title = new SearchItem();
			forum_title.setType(TYPE_TITLE);
			forum_title.setValue(context.getResources().getString(
					R.string.forum_searchsubforum));
			items.add(forum_title);
			for (int index = 0; index < subforumResults.size(); index++) {
				SearchItem entry = new SearchItem();
				entry.setType(TYPE_FORUM);
				Forum f = subforumResults.get(index);
				entry.setValue(f);
				items.add(entry);
			}
		}
		if (trendingPeople != null && trendingPeople.size() > 0) {
			SearchItem people_title = new SearchItem();
			people_title.setType(TYPE_TITLE);
			people_title.setValue(context.getResources().getString(
					R.string.forum_search_trending_people));
			items.add(people_title);
			for (int index = 0; index < trendingPeople.size(); index++) {
				SearchItem entry = new SearchItem();
				// Trending people carry a PeopleBean under TYPE_USER_TAPATALK, while people
				// results below carry an AutoCompleteUserInfo under TYPE_USER; getView casts by
				// type, so the type and the value class must stay paired.
				entry.setType(TYPE_USER_TAPATALK);
				PeopleBean user = trendingPeople.get(index);
				entry.setValue(user);
				items.add(entry);
			}
		}
		if (peopleResults != null && peopleResults.size() > 0) {
			SearchItem people_title = new SearchItem();
			people_title.setType(TYPE_TITLE);
			people_title.setValue(context.getResources().getString(
					R.string.ics_slidingmenu_people));
			items.add(people_title);
			for (int index = 0; index < peopleResults.size(); index++) {
				SearchItem entry = new SearchItem();
				entry.setType(TYPE_USER);
				AutoCompleteUserInfo user = peopleResults.get(index);
				entry.setValue(user);
				items.add(entry);
			}
		}

	}

	public final int getCount() {
		int count;
		count = items.size();
		return count;
	}

	public final Object getItem(int position) {
		Object entry;
		entry = items.get(position);
		return entry;
	}

	/**
	 * The id is just the position, so ids change whenever setSearchResults reorders or drops rows.
	 */
	public final long getItemId(int position) {
		long result;

		result = position;
		return result;
	}

	public final int getViewTypeCount() {
		int result;

		result = 6;
		return result;
	}

	/**
	 * Every entry in items is a SearchItem, so the cast holds for any position in range.
	 */
	public final int getItemViewType(int position) {
		int viewType;
		Object o = items.get(position);
		viewType = ((SearchItem) o).getType();
		return viewType;
	}

	/**
	 * Branches on the row type. When convertView is null, each branch inflates its layout and
	 * stores a new holder as the tag; otherwise it reuses the holder from the tag. Reusing the tag
	 * without checking its class relies on the ListView handing back only views that have the same
	 * view type. Every visible part is set on each call so that recycled rows don't keep the
	 * previous row's state.
	 */
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		View resultView = convertView;
		int viewType = getItemViewType(position);
		SearchItem item = (SearchItem) getItem(position);

		if (viewType == TYPE_TITLE) {
			SectionViewHolder holder;
			if (convertView == null) {
				holder = new SectionViewHolder();
				resultView = inflater.inflate(R.layout.searchlist_sectiontitle_item, parent,
						false);
				holder.titleView = (TtfTypeTextView) resultView
						.findViewById(R.id.searchlist_stringtext);
				holder.actionView = (TtfTypeTextView) resultView
						.findViewById(R.id.searchlist_stringaction);
				holder.layoutView = (RelativeLayout) resultView
						.findViewById(R.id.titleitem_layout);

				resultView.setTag(holder);
			} else {
				holder = (SectionViewHolder) convertView.getTag();
				resultView = convertView;
			}
			// The header background follows the current theme and is set on every bind, because
			// the view may be recycled.
			if (ThemeUtil.isLightTheme(context)) {
				holder.layoutView.setBackgroundResource(R.color.gray_e8);
			} else {
				holder.layoutView.setBackgroundResource(R.color.dark_bg_color);
			}
			holder.layoutView.setVisibility(View.VISIBLE);

			// Matching is by text equality, so any header whose text equals the recent-searches
			// title also shows Clear.
			if (recentTitle != null
					&& recentTitle.equals(String.valueOf(item.getValue()))) {
				holder.actionView.setVisibility(View.VISIBLE);
				holder.actionView.setText(context.getString(R.string.clear));
				// A new listener is attached on each bind and replaces the one left on a recycled
				// view.
				holder.actionView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.clearHistory();
					}
				});
			} else {
				// Hidden explicitly so that a recycled recent-searches header does not keep its
				// Clear action on another section.
				holder.actionView.setVisibility(View.GONE);
			}

			holder.titleView.setText(String.valueOf(item.getValue()));

		} else if (viewType == TYPE_KEYWORD || viewType == TYPE_RECENT) {
			final InterestViewHolder holder;
			if (convertView == null) {
				holder = new InterestViewHolder();
				resultView = inflater.inflate(
						R.layout.searchlist_search_interestitem, parent, false);
				holder.titleView = (TtfTypeTextView) resultView
						.findViewById(R.id.searchlist_search_name);
				holder.iconView = (ImageView) resultView
						.findViewById(R.id.searchlist_search_icon);
				holder.arrowView = (ImageView) resultView
						.findViewById(R.id.searchlist_search_arrowicon);
				resultView.setTag(holder);
			} else {
				holder = (InterestViewHolder) convertView.getTag();
				resultView = convertView;
			}
			// The icon tells apart a keyword suggestion (search icon) from a saved recent search
			// (history icon).
			if (viewType == TYPE_KEYWORD) {
				holder.iconView.setImageResource(ResourceUtil
						.getDrawableId("icon_search", context));
			} else {
				holder.iconView.setImageResource(ResourceUtil
						.getDrawableId("icon_history", context));
			}
			holder.arrowView.setImageResource(ResourceUtil
					.getDrawableId("icon_arrow", context));
			holder.titleView.getPaint().setFakeBoldText(true);
			// keyword rows hold a plain string, recent rows a saved search
			if (viewType == TYPE_KEYWORD) {
				holder.titleView.setText(item.getValue().toString());
			} else {
				// A recent row shows only the KEYWORD field of the saved search.
				AdvancesearchContrast contrast = (AdvancesearchContrast) item.getValue();
				holder.titleView.setText(contrast.KEYWORD);
			}

		} else if (viewType == TYPE_FORUM) {
			SubforumViewHolder holder;
			final Forum forum = (Forum) item.getValue();
			if (convertView == null) {
				holder = new SubforumViewHolder();
				resultView = inflater.inflate(R.layout.forum_search_subforum,
						parent, false);
				holder.titleView = (TtfTypeTextView) resultView
						.findViewById(R.id.forum_search_title_title);
				holder.newPostIcon = (ImageView) resultView
						.findViewById(R.id.iv_newpost);
				resultView.setTag(holder);
			} else {
				holder = (SubforumViewHolder) convertView.getTag();
				resultView = convertView;
			}
			holder.titleView.getPaint().setFakeBoldText(true);
			holder.titleView.setText(forum.getName());
			if (forumStatus != null) {
				// The new-post icon is shown only when the forum is not sub-only, the forum status
				// is not BB, and checkNewPost reports new posts for this forum id; every other
				// case hides it.
				if (!forum.isSubOnly()
						&& !forumStatus.isBB()
						&& forumStatus.checkNewPost(forum.getId())) {
					holder.newPostIcon.setVisibility(View.VISIBLE);
				} else {
					holder.newPostIcon.setVisibility(View.GONE);
				}
			} else {
				holder.newPostIcon.setVisibility(View.GONE);
			}

		} else if (viewType == TYPE_USER) {
			final PeopleViewHolder holder;
			final AutoCompleteUserInfo info = (AutoCompleteUserInfo) item.getValue();
			if (convertView == null) {
				holder = new PeopleViewHolder();
				resultView = inflater.inflate(R.layout.forum_search_people,
						parent, false);
				holder.avatarView = (RoundedImageView) resultView
						.findViewById(R.id.forum_search_people_avatar);
				holder.followButton = (ImageView) resultView
						.findViewById(R.id.forum_search_people_follow);
				holder.nameView = (TtfTypeTextView) resultView
						.findViewById(R.id.forum_search_people_name);
				holder.statusIcon = (ImageView) resultView
						.findViewById(R.id.forum_search_user_status);
				resultView.setTag(holder);
			} else {
				holder = (PeopleViewHolder) convertView.getTag();
				resultView = convertView;
			}
			// Only users with a tid get a status icon: the VIP icon if they are VIP, otherwise the
			// profile logo.
			if (info.isTid()) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				if (info.isVip()) {
					holder.statusIcon.setImageResource(R.drawable.ic_vip);
				} else {
					holder.statusIcon.setImageResource(R.drawable.profile_logo);
				}
			} else {
				holder.statusIcon.setVisibility(View.GONE);
			}
			// Falls back to a placeholder name when the username is empty.
			if (StringUtil.isEmpty(info.getUserName())) {
				holder.nameView.setText(context
						.getString(R.string.conversation_no_participant_name));
			} else {
				holder.nameView.setText(info.getUserName());
			}

			// The default avatar is set before the asynchronous load so that a recycled row does
			// not show the previous user's picture in the meantime.
			holder.avatarView.setImageResource(R.drawable.default_avatar);
			ImageLoader.loadImage(
					info.getIconUrl(),
					holder.avatarView,
					ResourceUtil.getDrawableId("default_avatar",
							context));
			if (hideFollowButton) {
				holder.followButton.setVisibility(View.GONE);
			} else {
				// A user with a tid is hidden from following once ChatManager reports a connection
				// to that tid; users without a tid always see the button unless the global flag
				// hides it.
				if (info.isTid()) {
					if (ChatManager.getInstance(context).isConnectedTo(
							String.valueOf(info.getTid()))) {
						holder.followButton.setVisibility(View.GONE);
					} else {
						holder.followButton.setVisibility(View.VISIBLE);
					}
				} else {
					holder.followButton.setVisibility(View.VISIBLE);
				}
				if (info.isFollow()) {
					holder.followButton.setImageResource(R.drawable.forum_list_added);
				} else {
					holder.followButton.setImageResource(R.drawable.forum_list_add);
				}
			}

			// The listener is attached even when the button is hidden, and it captures this bind's
			// info and holder.
			holder.followButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unfollow: the icon and the flag change before the request is sent, so the UI
					// does not wait for the server.
					if (info.isFollow()) {
						holder.followButton
								.setImageResource(R.drawable.forum_list_add);
						info.setIsFollow(false);
						ProfileRequestHelper.requestUserStatusByEmail(context,
								forumStatus.getForumId(), info.getUserId(),
								info.getTid(), null);
					} else {
						holder.followButton
								.setImageResource(R.drawable.forum_list_added);
						// The flag and icon are already switched to followed before the checks
						// below, so they stay switched even when no request is sent, that is, for
						// users without a tid or without any name.
						info.setIsFollow(true);
						if (info.isTid()) {
							String username;
							// The display name is preferred over the username; if both are empty,
							// the click returns without a request.
							if (!StringUtil.isEmpty(info.getDisplayName())) {
								username = info.getDisplayName();
							} else if (!StringUtil.isEmpty(info.getUserName())) {
								username = info.getUserName();
							} else {
								return;
							}
							ProfileRequestHelper.requestUserStatus(context,
									forumStatus.getForumId(), info.getUserId(),
									String.valueOf(info.getTid()), username, 0,
									UserSession.getInstance(context).getUserId(), null);
						}
					}
				}
			});

		} else if (viewType == TYPE_USER_TAPATALK) {
			final PeopleViewHolder holder;
			// Uses the same layout and holder as TYPE_USER but reads a PeopleBean, whose numeric
			// uid and auid are turned into strings for the requests.
			final PeopleBean bean = (PeopleBean) item.getValue();
			if (convertView == null) {
				holder = new PeopleViewHolder();
				resultView = inflater.inflate(R.layout.forum_search_people,
						parent, false);
				holder.avatarView = (RoundedImageView) resultView
						.findViewById(R.id.forum_search_people_avatar);
				holder.followButton = (ImageView) resultView
						.findViewById(R.id.forum_search_people_follow);
				holder.nameView = (TtfTypeTextView) resultView
						.findViewById(R.id.forum_search_people_name);
				holder.statusIcon = (ImageView) resultView
						.findViewById(R.id.forum_search_user_status);
				resultView.setTag(holder);
			} else {
				holder = (PeopleViewHolder) convertView.getTag();
				resultView = convertView;
			}

			if (StringUtil.isEmpty(bean.getUsername())) {
				holder.nameView.setText(context
						.getString(R.string.conversation_no_participant_name));
			} else {
				holder.nameView.setText(bean.getUsername());
			}

			// The Tapatalk-user flag plays the role that isTid plays in the TYPE_USER branch.
			if (bean.isTapaUser()) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				if (bean.isVip()) {
					holder.statusIcon.setImageResource(R.drawable.ic_vip);
				} else {
					holder.statusIcon.setImageResource(R.drawable.profile_logo);
				}
			} else {
				holder.statusIcon.setVisibility(View.GONE);
			}

			holder.avatarView.setImageResource(R.drawable.default_avatar);
			ImageLoader.loadImage(
					bean.getAvatarUrl(),
					holder.avatarView,
					ResourceUtil.getDrawableId("default_avatar",
							context));
			if (hideFollowButton) {
				holder.followButton.setVisibility(View.GONE);
			} else {
				if (bean.isTapaUser()) {
					// The connection check here uses the auid, and TYPE_USER rows use the tid.
					if (ChatManager.getInstance(context).isConnectedTo(
							String.valueOf(bean.getAuid()))) {
						holder.followButton.setVisibility(View.GONE);
					} else {
						holder.followButton.setVisibility(View.VISIBLE);
					}
				} else {
					holder.followButton.setVisibility(View.VISIBLE);
				}
				if (bean.isFollowing()) {
					holder.followButton.setImageResource(R.drawable.forum_list_added);
				} else {
					holder.followButton.setImageResource(R.drawable.forum_list_add);
				}
			}

			holder.followButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unfollow updates the icon and isFollowing first, then sends the uid and auid
					// as strings.
					if (bean.isFollowing()) {
						holder.followButton
								.setImageResource(R.drawable.forum_list_add);
						bean.setIsFollowing(false);
						ProfileRequestHelper.requestUserStatusByEmail(context,
								forumStatus.getForumId(),
								String.valueOf(bean.getUid()),
								String.valueOf(bean.getAuid()), null);
					} else {
						holder.followButton
								.setImageResource(R.drawable.forum_list_added);
						bean.setIsFollowing(true);
						if (bean.isTapaUser()) {
							String username;
							// The Tapatalk username is preferred over the forum username; if both
							// are empty, the click returns after the local state has already
							// changed.
							if (!StringUtil.isEmpty(bean.getTapaUsername())) {
								username = bean.getTapaUsername();
							} else if (!StringUtil.isEmpty(bean.getUsername())) {
								username = bean.getUsername();
							} else {
								return;
							}
							ProfileRequestHelper.requestUserStatus(context,
									forumStatus.getForumId(),
									String.valueOf(bean.getUid()),
									String.valueOf(bean.getAuid()), username, 0,
									UserSession.getInstance(context).getUserId(), null);
						}
					}
				}
			});

		}
		// A view type outside the handled ones would return convertView unchanged, which may be
		// null.
		return resultView;
	}

}
