/*
 * Fills the views of several kinds of feed card from data objects and wires each card's clicks for
 * this Activity: blog cards, search-result cards, a horizontal list of recommended forums with its
 * items, and a new-user guidance header. Blog and search cards share one binding step
 * (bindCommon), and each adds its own footer behaviour. Clicks open forums, show a more-actions
 * dialog, follow forums, record tracker events and write flags to AppPrefs. The card list itself
 * is changed through an optional FeedActionListener or the list's notify interface. initViews must
 * fill a FeedItemHolder before it is passed to bindBlogCard or bindSearchCard, because the bind
 * steps use the holder fields without checks.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.action.ForumListLoader;
import com.syledor.tapatalkpro.action.PostActionHelper;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedActionItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TopicParameterList;
import com.syledor.tapatalkpro.directory.search.ResultClickListener;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.onboarding.welcome.NewUserWelcomeActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.settings.DateFormatSettings;
import com.syledor.tapatalkpro.settings.ThemeSettings;
import com.syledor.tapatalkpro.util.AnalyticsTracker;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ForumOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tools.ImageLoader;
import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class FeedCardPresenter {
    private ArrayList<Object> cachedItems = new ArrayList<>();
    /**
     * Package-private so the rebuild-card listeners can reach it through the presenter. It stays
     * null until setActionListener is called, so every use checks it first and a click before that
     * point just skips the card removal or refresh.
     */
    FeedActionListener actionListener;
    /**
     * Package-private for the same reason. It is used as the Context for prefs, theme lookups,
     * image loading and starting activities.
     */
    Activity activity;

    public FeedCardPresenter(Activity activity) {
        this.activity = activity;
    }

    // Binds the card's views to the holder and applies the themed icons.
    void initViews(View view, FeedItemHolder holder) {
        holder.cardView = (CardView) view.findViewById(R.id.cardview_layout);
        holder.contentLayout = (RelativeLayout) view.findViewById(R.id.forum_or_user_info_layout);
        holder.typeIcon = (ImageView) view.findViewById(R.id.photo);
        holder.titleView = (NewTitleTextView) view.findViewById(R.id.title);
        holder.shortContentView = (ShortContentView) view.findViewById(R.id.content);
        holder.cardStatusLayout = (RelativeLayout) view.findViewById(R.id.cardstatus_layout);
        // The footer time is found inside the status layout and not the whole card, so the lookup
        // on the line above must succeed first.
        holder.footerText = (TextView) holder.cardStatusLayout.findViewById(R.id.time);
        holder.footerIconOne = (ImageView) view.findViewById(R.id.moreaction_icon);
        holder.avatarImage = (RoundedImageView) view.findViewById(R.id.forum_or_user_icon);
        holder.titleText = (TextView) view.findViewById(R.id.forum_or_user_name);
        holder.footerIconFour = (ImageView) view.findViewById(R.id.cardtag_icon);
        holder.footerIconFive = (ImageView) view.findViewById(R.id.point);
        holder.tagNameText = (TextView) view.findViewById(R.id.cardtag_name);
        holder.footerIconTwo = (ImageView) view.findViewById(R.id.feedcard_followpoint);
        holder.footerIconThree = (ImageView) view.findViewById(R.id.feedcard_followicon);
        holder.moreIcon = (ImageView) view.findViewById(R.id.subforum_point);
        holder.moreText = (TextView) view.findViewById(R.id.subforum_name);
        // Three separator dots use the same themed "topic_point" drawable, and the more-actions
        // button gets its own themed icon. The ids are resolved by name for the current theme.
        holder.moreIcon.setImageResource(ThemeUtil.getDrawableResId("topic_point", activity));
        holder.footerIconTwo.setImageResource(ThemeUtil.getDrawableResId("topic_point", activity));
        holder.footerIconFive.setImageResource(ThemeUtil.getDrawableResId("topic_point", activity));
        holder.footerIconOne.setImageResource(ThemeUtil.getDrawableResId("cardview_moreicon", activity));
    }

    /**
     * Shared binding for blog and search cards: the forum logo and name, the forum-open click on
     * the header, the tag or blog footer icon, the preview image, the title, the formatted time
     * and the short content. Text colours and the default logo follow the light or dark theme.
     */
    private void bindCommon(FeedItemHolder holder, final BlogListItem item, final TopicParameterList list) {
        holder.avatarImage.setCornerRadius(R.dimen.cardview_forumicon_radius);
        ImageLoader.loadImage(item.getForumLogo(), holder.avatarImage, ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
        if (ThemeSettings.isLightTheme(activity)) {
            holder.titleText.setTextColor(activity.getResources().getColor(R.color.text_gray_6e));
        } else {
            holder.titleText.setTextColor(activity.getResources().getColor(R.color.text_gray_cc));
        }
        holder.titleText.setText(item.getForumName());
        // Onboarding search cards get no header click listener from this method.
        if (!list.isObSearchCard()) {
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (!list.isSearchTagCard()) {
                        // The page number comes from position / 20 + 1, so card position 45 is
                        // reported as page 3 (45 / 20 = 2). Tag-search cards are not tracked.
                        TapatalkTracker.getInstance().trackCardClick("Blog", list.getCardPosition(), list.getCardPosition() / 20 + 1, "ForumLogoName", TapatalkTracker.TrackerType.ALL);
                    }
                    // The forum object carried by the list is preferred. Without it, the forum is
                    // loaded by id in a callback and the first result is opened. An empty id, or
                    // an empty result, opens nothing.
                    if (list.getTapatalkForum() != null) {
                        list.getTapatalkForum().openTapatalkForum(activity);
                    } else if (!StringUtil.isEmpty(item.getTapatalkForumId())) {
                        new ForumListLoader(activity).loadForums(item.getTapatalkForumId(), new ForumListCallback() {
                            @Override
                            public final void onForumsLoaded(ArrayList<TapatalkForum> forums) {
                                if (forums.size() > 0) {
                                    forums.get(0).openTapatalkForum(activity);
                                }
                            }
                        });
                    }
                }
            });
        }
        // The footer is first reset to the default: both icons shown and the sub-name hidden. This
        // way, only a tag-blog card ends up showing its tag name, whatever this holder showed
        // before.
        holder.footerIconFour.setVisibility(View.VISIBLE);
        holder.footerIconFive.setVisibility(View.VISIBLE);
        holder.moreIcon.setVisibility(View.GONE);
        holder.moreText.setVisibility(View.GONE);
        if (DirectoryFeedFragment.tagBlogType.equals(item.getFeedType())) {
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.moreText.setVisibility(View.VISIBLE);
            holder.moreText.setText(item.getTagDisplay());
            holder.footerIconFour.setImageResource(ThemeUtil.getDrawableResId("cardview_interesticon", activity));
        } else {
            holder.footerIconFour.setImageResource(ThemeUtil.getDrawableResId("cardview_blogicon", activity));
        }
        final ImageView photoView = holder.typeIcon;
        // The preview image is hidden when it is null or an empty string. Otherwise it loads with
        // a fade-in animation.
        if (item.getPreviewImage() == null || item.getPreviewImage().equals("")) {
            photoView.setVisibility(View.GONE);
        } else {
            photoView.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithAnim(item.getPreviewImage(), photoView, R.anim.fade_in_for_gallery);
        }
        holder.titleView.setText(item.getBlogTitle());

        // An empty timestamp, or the literal text "null", gives a blank footer. Any other value
        // goes through Integer.parseInt, so non-numeric text throws NumberFormatException. The
        // date-format setting chooses between full and default formatting.
        holder.footerText.setText(!StringUtil.isEmpty(item.getTimeStamp()) && !item.getTimeStamp().equals("null") ? (DateFormatSettings.useFullDate(activity) ? StringUtil.formatTimeFull(activity, Integer.parseInt(item.getTimeStamp())) : StringUtil.formatTimeDefault(activity, Integer.parseInt(item.getTimeStamp()))) : "");
        if (ThemeSettings.isLightTheme(activity)) {
            holder.shortContentView.setTextColor(activity.getResources().getColor(R.color.text_gray_6e));
        } else {
            holder.shortContentView.setTextColor(activity.getResources().getColor(R.color.text_gray_cc));
        }
        holder.shortContentView.setText(item.getContent());
    }

    /**
     * Binds a card in the main feed. It adds a more-actions dialog on the footer icon and a
     * one-tap follow button, which is shown only when the forum isn't followed yet.
     */
    public final void bindBlogCard(final FeedItemHolder holder, final BlogListItem item, final TopicParameterList list) {
        bindCommon(holder, item, list);

        holder.footerIconOne.setVisibility(View.VISIBLE);
        holder.footerIconOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The menu opens only when the list carries a TapatalkForum. Cards without one
                // ignore the tap.
                if (list.getTapatalkForum() != null && item != null) {
                    // Dialog operation
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    View dialogTitleView = LayoutInflater.from(activity).inflate(R.layout.feedcard_dialog_title_textview, null);
                    TextView titleView = (TextView) dialogTitleView.findViewById(R.id.feedcard_dialog_title);
                    titleView.setText(item.getBlogTitle());
                    // The adapter is set up with the card's type, tag, user and forum before
                    // buildActions. getAction(which) then maps the tapped row back to an action
                    // string.
                    final MoreActionAdapter moreActions = new MoreActionAdapter(activity);
                    moreActions.setFeedType(item.getFeedType());
                    moreActions.setTagName(item.getTagDisplay());
                    moreActions.setUserName(item.getUserName());
                    moreActions.setUserId(item.getTag());
                    moreActions.setForumId(item.getTapatalkForumId());
                    moreActions.buildActions();
                    builder.setCustomTitle(dialogTitleView).setAdapter(moreActions, new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int which) {
                            String actionStr = moreActions.getAction(which);
                            // Ignoring sends a FeedActionItem of type "blog" with action code 2,
                            // then removes this item from the list at once through the list's
                            // notify interface.
                            if ("ignore_this_post".equals(actionStr)) {

                                FeedActionItem ignoreAction = new FeedActionItem();
                                ignoreAction.setTitle(item.getBlogTitle());
                                ignoreAction.setContent(item.getContent());
                                ignoreAction.setForumId(item.getTapatalkForumId());
                                ignoreAction.setUserId(item.getUserId());
                                ignoreAction.setPostId(item.getBlogId());
                                ignoreAction.setType("blog");
                                ignoreAction.setAction(2);
                                PostActionHelper.submitFeedAction(activity, ignoreAction);
                                list.getNotifyDataSetChangedInterface().removeItem(item);
                            } else if ("share".equals(actionStr)) {

                                if (item != null) {
                                    TapatalkForum forum = list.getTapatalkForum();
                                    // Without a forum, the share uses an empty CMS URL.
                                    String cmsUrl = "";

                                    if (forum != null) {
                                        cmsUrl = forum.getCms_url();
                                    }

                                    ForumOpener.share(activity, item, item.getTapatalkForumId(), cmsUrl, StringUtil.getUserName(activity));
                                }
                            } else if ("feed_setttings".equals(actionStr)) {

                                // Tag-blog cards open the settings screen for the interest tag
                                // looked up from item.getTag(). Other cards open it for the list's
                                // forum and do nothing if there is none. Both pass the
                                // "site_feedsettings" channel and the isInterest flag that
                                // matches.
                                if (DirectoryFeedFragment.tagBlogType.equals(item.getFeedType())) {
                                    String tagName = item.getTag();
                                    InterestTag interestTag = InterestTag.getTag(activity, tagName);
                                    Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                                    intent.putExtra("channel", "site_feedsettings");
                                    intent.putExtra("interest", interestTag);
                                    intent.putExtra("isInterest", true);
                                    activity.startActivity(intent);
                                } else {
                                    TapatalkForum taptalkForum = list.getTapatalkForum();
                                    if (taptalkForum != null) {
                                        Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                                        intent.putExtra("channel", "site_feedsettings");
                                        intent.putExtra("tapatalkforum", taptalkForum);
                                        intent.putExtra("isInterest", false);
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        }
                    }).create().show();

                }
            }
        });

        // The follow controls are hidden when the list is marked as followed, or when ForumManager
        // already holds this forum id after StringUtil.toInt turns the id string into an int.
        if (list.isFollowedForum() || ForumManager.hasForum(activity, StringUtil.toInt(item.getTapatalkForumId()))) {
            holder.footerIconTwo.setVisibility(View.GONE);
            holder.footerIconThree.setVisibility(View.GONE);
        } else {
            // Constant true, so the tracker source below is always "Feed".
            final boolean fromFeed = true;
            holder.footerIconTwo.setVisibility(View.VISIBLE);
            holder.footerIconThree.setVisibility(View.VISIBLE);
            holder.footerIconThree.setImageResource(R.drawable.cardview_followicon);
            holder.footerIconThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    TapatalkTracker.getInstance().trackEvent("FollowBlog", TapatalkTracker.TrackerType.ALL);
                    // Both follow views are hidden at once on tap, before the follow request.
                    // notifyChanged then refreshes the list.
                    holder.footerIconTwo.setVisibility(View.GONE);
                    holder.footerIconThree.setVisibility(View.GONE);
                    AnalyticsTracker tracker = new AnalyticsTracker(activity, false);
                    tracker.setSource(fromFeed ? "Feed" : "FollowingView");
                    tracker.followForum(list.getTapatalkForum(), item.getTapatalkForumId());
                    list.getNotifyDataSetChangedInterface().notifyChanged();
                }
            });
        }

    }


    /**
     * Binds a card in search results. bindCommon runs first, then the follow icon state and the
     * card-position styling are set. Onboarding cards only show followed or unfollowed state from
     * followedForums and get no follow click here. Other cards check ForumManager and pass follow
     * taps to the given ResultClickListener.
     */
    public final void bindSearchCard(final FeedItemHolder holder, final BlogListItem item, final TopicParameterList list, ArrayList<TapatalkForum> followedForums, final ResultClickListener listener) {
        bindCommon(holder, item, list);

        if (list.isFollowedForum()) {
            holder.footerIconTwo.setVisibility(View.GONE);
            holder.footerIconThree.setVisibility(View.GONE);
        } else {
            holder.footerIconTwo.setVisibility(View.VISIBLE);
            holder.footerIconThree.setVisibility(View.VISIBLE);
            if (list.isObSearchCard()) {
                holder.footerIconThree.setImageResource(R.drawable.cardview_followicon);
                // The followed icon is used only if followedForums contains the list's forum by
                // TapatalkForum equality. A null list or a null forum keeps the plain follow icon.
                if (followedForums != null && list.getTapatalkForum() != null) {
                    if (followedForums.contains(list.getTapatalkForum())) {
                        holder.footerIconThree.setImageResource(R.drawable.cardview_followedicon);
                    }
                }
            } else {
                if (ForumManager.hasForum(activity, StringUtil.toInt(item.getTapatalkForumId()))) {
                    holder.footerIconThree.setImageResource(R.drawable.cardview_followedicon);
                } else {
                    holder.footerIconThree.setImageResource(R.drawable.cardview_followicon);
                }
                holder.footerIconThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (listener != null) {
                            // The listener gets the follow icon view so it can update it, plus the
                            // card position and the fixed code 7.
                            listener.onForumFollowClick(list.getTapatalkForum(), holder.footerIconThree, list.getCardPosition(), 7);
                        }
                    }
                });
            }
        }
        // Runs for every search card, whatever the follow branch above did.
        StringUtil.applyCardPosition(activity, holder.cardView, list.getCardPositionStatus());
    }
    public final void setActionListener(FeedActionListener actionListener) {
        this.actionListener = actionListener;
    }
	/**
	 * The first bind (no adapter yet) builds a horizontal RecommendForumAdapter, compact when
	 * fromUser is set, and attaches the close handler. Later binds only swap in the new forums,
	 * and only when notChanged is true and the adapter is a RecommendForumAdapter. The close
	 * handler keeps the topic from the first bind.
	 */
	public final void bindRecommendList(RecommendListHolder holder, ArrayList<TapatalkForum> forums, final Topic topic, boolean notChanged, boolean fromUser) {
		if (holder.recyclerView.getAdapter() == null) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
			RecommendForumAdapter mAdapter = new RecommendForumAdapter(activity);
			mAdapter.setCompact(fromUser);
			holder.recyclerView.setLayoutManager(linearLayoutManager);
			holder.recyclerView.setAdapter(mAdapter);
			mAdapter.setForums(forums);
			mAdapter.notifyDataSetChanged();
			holder.closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences.Editor editor = AppPrefs.getPrefs(activity).edit();
					// Closing saves the time and turns off the recommend-card flag, with two apply
					// calls on the same editor. The card is then removed through the listener, if
					// one is set.
					editor.putLong("feed_recommend_forum_delete_tiem", System.currentTimeMillis()).apply();
					editor.putBoolean("show_feed_recommend_forum_card", false).apply();
					if (actionListener != null) {
						actionListener.removeCard(topic);
						actionListener.notifyCardsChanged();
					}
				}
			});
			// When opened from the user side, the first bind turns the recommend-card flag back
			// on.
			if (fromUser) {
				AppPrefs.getPrefs(activity).edit().putBoolean("show_feed_recommend_forum_card", true).apply();
			}
		} else {
			if (notChanged && holder.recyclerView.getAdapter() instanceof RecommendForumAdapter) {
				((RecommendForumAdapter) holder.recyclerView.getAdapter()).setForums(forums);
				holder.recyclerView.getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * Binds one recommended forum: icon, name, description, a follow icon chosen from
	 * ForumManager, and a follower count. Tapping the item opens the forum on the "recommend"
	 * channel. Tapping the follow area records an event and follows the forum.
	 */
	public final void bindRecommendForum(RecommendForumHolder holder, final TapatalkForum forum, final RecommendForumAdapter adapter, final boolean fromFeed) {
		ImageLoader.loadImage(forum.getIconUrl(), holder.forumIcon, ThemeSettings.isLightTheme(activity) ? R.drawable.forum_defaulticon : R.drawable.forum_defaulticon_dark);
		holder.forumName.setText(forum.getName());
		holder.forumDescription.setText(forum.getDescription());
		if (ForumManager.hasForum(activity, forum.getId())) {
			holder.followIcon.setImageResource(ThemeUtil.getDrawableResId("recommend_following", activity));
		} else {
			holder.followIcon.setImageResource(ThemeUtil.getDrawableResId("recommend_follow", activity));
		}
		String countText;
		// The pattern groups thousands, so 12345 is shown as "12,345" with the locale's separator.
		// A count above 0 uses the follows text, and 0 uses the follower text, as in "0 " followed
		// by that string.
		DecimalFormat format = new DecimalFormat("###,###");
		if (forum.getTapatalkUserCount() > 0) {
			countText = format.format(forum.getTapatalkUserCount()) + " " + activity.getString(R.string.recommendforum_follows_des);
		} else {
			countText = format.format(forum.getTapatalkUserCount()) + " " + activity.getString(R.string.follower);
		}
        holder.followCountText.setText(countText);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   if (forum != null) {
				   forum.setChannel("recommend");
				   forum.openTapatalkForum(activity);
			   }
			}
		});
		holder.followArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (forum != null) {
					if (fromFeed) {
					    HashMap<String,String> map = new HashMap<>();
                        // Site type 3 is reported as a blog. Any other type is reported as a
                        // forum.
                        map.put("ActionType", forum.getSiteType() == 3 ? "FollowRecommendBlog" : "FollowRecommendForum");
                        map.put("SiteID", String.valueOf(forum.getId()));
                        TapatalkTracker.getInstance().trackProperties(map, TapatalkTracker.TrackerType.ALL);
					} else {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("Type", forum.getSiteType() == 3 ? "Blog" : "Forum");
                        map.put("SiteID", String.valueOf(forum.getId()));
                        TapatalkTracker.getInstance().trackEventWithProperties("Following View : Follow", map, TapatalkTracker.TrackerType.ALL);
					}
					forum.setChannel("recommend");
				}
				// The follow call passes an empty forum id, so the follow relies on the forum
				// object. The adapter refresh rebinds each item through this method, which
				// recomputes its follow icon from ForumManager.
				AnalyticsTracker tracker = new AnalyticsTracker(activity, false);
				tracker.setSource(fromFeed ? "Feed" : "FollowingView");
				tracker.followForum(forum, "");
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Binds the new-user guidance header. Its title colour follows the theme. All three buttons
	 * turn off the "newuser_guidance" pref and remove that card type through the listener, if one
	 * is set.
	 */
	public final void bindHeader(NewUserGuidanceHolder holder) {
		if (ThemeSettings.isLightTheme(activity)) {
			holder.guidanceTitle.setTextColor(activity.getResources().getColor(R.color.all_black));
		} else {
			holder.guidanceTitle.setTextColor(activity.getResources().getColor(R.color.all_white));
		}
		holder.quickStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For quick start, the card removal is posted to the main looper and runs 1000 ms
				// later. The pref write and the welcome screen launch below happen at once.
				new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (actionListener != null) {
							actionListener.removeCardByType("newuser_guidance");
						}
					}
				}, 1000);
				SharedPreferences.Editor putEditor = AppPrefs.getPrefs(activity).edit();
				putEditor.putBoolean("newuser_guidance", false);
				// commit writes the pref synchronously here, unlike the apply calls used elsewhere
				// in this class.
				putEditor.commit();
				Intent intent = new Intent();
				intent.setClass(activity, NewUserWelcomeActivity.class);
				activity.startActivity(intent);
			}
		});
		holder.gotItButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.removeCardByType("newuser_guidance");
				}
				SharedPreferences.Editor putEditor = AppPrefs.getPrefs(activity).edit();
				putEditor.putBoolean("newuser_guidance", false);
				putEditor.commit();

			}
		});
		holder.guidanceClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.removeCardByType("newuser_guidance");
				}
				SharedPreferences.Editor putEditor = AppPrefs.getPrefs(activity).edit();
				putEditor.putBoolean("newuser_guidance", false);
				putEditor.commit();
			}
		});
	}

}
