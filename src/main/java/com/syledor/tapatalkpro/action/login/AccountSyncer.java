/*
 * Pulls the signed-in user's account state from the forum-config endpoint, saves it locally and
 * reports progress to a SyncListener. syncAccount checks the session, builds the URL from five
 * section flags and sends one request. Its response callback then saves, in this order: user info
 * and badge counts, push and chat settings, function switches, profile and follower counts, the
 * merged forum and tag lists, dynamic tokens, per-forum configs and feed switches. The fullSync
 * field is shared state, set before a sync, that widens the forum merge and triggers tag
 * resubmission. notifyNoData ends the sync for a missing session, an unparsed response, the
 * skip-sync preference, and unsuccessful responses other than the login failure that
 * AccountEntryActivity handles.
 */
package com.syledor.tapatalkpro.action.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Pair;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserConnection;
import com.braunster.chatsdk.dao.BUserConnectionDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.ForumAccountManager;
import com.syledor.tapatalkpro.action.ForumTagSubmitter;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AccountHelper;
import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DynamicTokenCache;
import com.syledor.tapatalkpro.cache.ForumCacheHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.settings.TrendingSettings;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.account.ForumOrderStore;
import com.syledor.tapatalkpro.util.AccountSorter;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

import de.greenrobot.dao.Property;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sync data from the account API.
 * 
 */
public final class AccountSyncer {
	Context context;
	/**
	 * Replaced on each syncAccount call and read through the field by the response callback and
	 * applyAccountData, so overlapping syncs report to the most recently passed listener.
	 */
	SyncListener listener;
	/**
	 * When true, mergeRemoteAccounts runs in full mode, local-only tags are saved through
	 * InterestTagManager, and the ordered list is submitted with ForumTagSubmitter.
	 */
	private boolean fullSync = false;

	/**
	 * Falls back to the application context when given null, so context is non-null for every
	 * later call.
	 */
	public AccountSyncer(Context context) {
		this.context = context;
		if (this.context == null) {
			this.context = TapatalkApp.getInstance().getApplicationContext();
		}
	}

	/**
	 * Sync forums from account.
	 */
	public final void sync(SyncListener listener) {
		// Passes every optional section flag as false, so only what getForumConfigUrl includes
		// without flags is requested.
		syncAccount(listener, false, false, false, false, false);
	}

	/**
	 * Sync all including tags and feed settings.
	 */
	public final void syncAll(SyncListener listener) {
		// Requests every optional section: settings, feed switches, interest tags, followings and
		// all sub-forums.
		syncAccount(listener, true, true, true, true, true);
	}

	public final void enableFullSync(boolean fullSync) {
		this.fullSync = true;
	}

	/**
	 * Stores the listener, then calls notifyNoData before any network call if there is no session,
	 * the Tapatalk id is -1 or the token is null. The flags only shape the URL. The callback
	 * processes whichever sections the response contains, so a section the server omits is skipped
	 * rather than cleared.
	 */
	public final void syncAccount(SyncListener listener, boolean syncSettings,
			boolean syncFeedSettings, boolean syncInterestTag,
			boolean syncFollowings, boolean syncAllSubForum) {
		this.listener = listener;
		UserSession us = UserSession.getInstance(context);
		if (us == null || us.getTapatalkId() == -1 || us.getToken() == null) {
			notifyNoData();
			return;
		}

		int tapatalkId = us.getTapatalkId();
		String url = TapatalkApiUrls.getForumConfigUrl(context, tapatalkId,
				syncFeedSettings, syncSettings, syncInterestTag, syncFollowings,
				syncAllSubForum);

		AjaxCallback callback = new AjaxCallback() {
			@Override
			public final void onResponse(Object result) {
				ApiResponse response = ApiResponse.parse(result);
				if (response == null) {
					notifyNoData();
					return;
				}

				// Checked after the response arrives, so setting SKIP_ACCOUNT_SYNC while the
				// request is running still discards the result; applyAccountData and
				// applyForumConfigs check it again.
				if (AppPrefs.getGlobalPrefs(context).getBoolean(
                        AppPrefs.SKIP_ACCOUNT_SYNC, false)) {
					notifyNoData();
					return;
				}

				JsonPreferences jAttr = new JsonPreferences(response.getData());
				String msg = response.getDescription();

				if (!response.isSuccess()) {
					// Codes 111 and 112 show the Tapatalk ID login-failure toast. Inside
					// AccountEntryActivity the activity takes over and the listener gets no
					// callbacks. Elsewhere the server message is also shown and notifyNoData runs.
					if (response.getCode() == 111 || response.getCode() == 112) {
						StringUtil.showToast(context, context.getString(R.string.retry_tapatalkid_login_failure));
						if (context instanceof AccountEntryActivity) {
							((AccountEntryActivity) context).onTapatalkIdLoginFailed();
							return;
						}
					}
					StringUtil.showToast(context, msg);
					notifyNoData();
					return;
				}
				
				JSONObject userObj = jAttr.getJsonObject("basic");
				if (userObj  != null) {
					UserSession.getInstance(context).saveUserInfo(userObj);
				}

				// Notify that the user info is handled.
				if (AccountSyncer.this.listener != null) {
					AccountSyncer.this.listener.onFailure();
				}

				// Save badge data.
				if (userObj != null) {
					// Set badge numbers.
					JsonPreferences ntfHelper = new JsonPreferences(userObj);
					// Example: badge 5, badge_me 0, badge_msg 3, badge_sub 0 stores count 5, sets
					// HAS_MESSAGE_BADGE true and the other two flags false, and sends both
					// broadcasts.
					int totalBG = ntfHelper
							.getInteger("badge");
					int meBG = ntfHelper
							.getInteger("badge_me");
					int msgBG = ntfHelper
							.getInteger("badge_msg");
					int subBG = ntfHelper
							.getInteger("badge_sub");
					SharedPreferences.Editor pref = AppPrefs.getPrefs(context).edit();
					pref.putInt("notification_badgenumber", totalBG);
					pref.putBoolean(AppPrefs.HAS_ME_BADGE, meBG > 0);
					pref.putBoolean(AppPrefs.HAS_MESSAGE_BADGE, msgBG > 0);
					pref.putBoolean(AppPrefs.HAS_SUBSCRIBE_BADGE, subBG > 0);
					pref.apply();

					// Notify badge update.
					Intent intent;
					// Broadcasts go out only for positive counts; a zero count is stored without a
					// broadcast, so receivers must read the prefs to see a cleared badge.
					if (totalBG > 0) {
						intent = new Intent(
								"com.syledor.tapatalkpro.actionnotificationbadgenumber_getpush");
						context.sendBroadcast(intent);
					}
					if (meBG > 0 || msgBG > 0 || subBG > 0) {
						intent = new Intent();
						intent.setAction("com.syledor.tapatalkpro.actionnotificationtab_getpush");
						context.sendBroadcast(intent);
					}
				}

				// Process push settings sync.
				JSONObject settingsObj = jAttr.getJsonObject("settings");
				if (settingsObj != null) {
					applySettings(settingsObj);
				}
				// The app's function switches (chat, chat invites, crash reports), read by FunctionConfig.
				JSONObject functionObj = jAttr.getJsonObject(FunctionConfig.KEY);
				if (functionObj != null) {
					// Stored as the raw JSON string under FunctionConfig.KEY, replacing the
					// previous value.
					AppPrefs.getPrefs(context).edit().putString(FunctionConfig.KEY, functionObj.toString()).apply();
				}

				JSONObject socialObj = jAttr.getJsonObject("social");
		        JSONObject profileObj = jAttr.getJsonObject("profile");
		        // onComplete is only reached on success when a profile object is present, so a
		        // successful response without one never fires it.
		        if (profileObj != null){
		        	AccountHelper ah = AccountHelper.getInstance(context);
		        	ah.saveProfile(profileObj, userObj, settingsObj);
                    JsonPreferences snsHelper = new JsonPreferences(socialObj);
                    // Follower and following counts default to 0 when the social object lacks
                    // them.
                    ah.setFollowingCount(snsHelper.getInteger("following_count", Integer.valueOf(0)).intValue());
                    ah.setFollowerCount(snsHelper.getInteger("follower_count", Integer.valueOf(0)).intValue());
                    if (AccountSyncer.this.listener != null){
        				AccountSyncer.this.listener.onComplete();
        			}
                }

				// Process forum data.
				JSONArray forumsObj = jAttr.getJsonArray("forums");
				JSONArray accountsObj = jAttr.getJsonArray("accounts");
				JSONArray tagsObj = jAttr.getJsonArray("tags");
				// Forums and tags are merged and the listener receives the ordered list before
				// tokens and per-forum configs are cached.
				applyAccountData(forumsObj, accountsObj, tagsObj);
				cacheDynamicTokens(accountsObj);
                applyForumConfigs(forumsObj);

				// Process feed settings sync.
				JSONArray switchArr = jAttr.getJsonArray("account_switches");
				JSONArray subsrciptionSwitchArr = jAttr.getJsonArray("account_subforums_switches");
				applyFeedSwitches(switchArr, subsrciptionSwitchArr);
			}

		};

        TapatalkAjaxAction ajaxAction = new TapatalkAjaxAction(context);
        ajaxAction.enableBackupDomain(true);
        ajaxAction.getObject(url, callback);
	}

	/**
	 * Writes to two stores. Push-related values go through one editor on the
	 * pushsetting_remote_cache file and are applied once at the end. Mute, chat, profile and
	 * log-enable values are written one by one to AppPrefs.
	 */
	private void applySettings(JSONObject settingsObj) {
		if (settingsObj == null) {
			return;
		}

		SharedPreferences cache = context.getSharedPreferences(
				"pushsetting_remote_cache", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = cache.edit();

		JsonPreferences jp = new JsonPreferences(settingsObj);
		AppPrefs.getPrefs(context).edit().putBoolean("instabuglogenable", jp.getBoolean("InstabugLogEnabled")).apply();
		if (settingsObj.has("NotificationForum")) {

			// The presence of NotificationForum, whatever its value, marks the Tapatalk ID push
			// setting as true.
			editor.putBoolean("pushsetting_ttid", true);

		}
		
		for(Iterator<String> iter = settingsObj.keys();iter.hasNext();) {
			String key = iter.next();
			// mute_room keys are stored inverted: a server value of true is saved as false under
			// the same key.
			if (key.contains("mute_room")) {
				boolean value = jp.getBoolean(key);
				AppPrefs.getPrefs(context).edit().putBoolean(key, !value).apply();
			} else {
				if (key.startsWith("block_")) {
					// Each block_ key carries the other user's id after the prefix, so block_42
					// refers to user 42. True adds a type-2 connection from the current user;
					// false deletes the matching one if it exists.
					String mUserId = key.replace("block_", "");
					boolean value = jp.getBoolean(key);
					BUser currentUser = DaoCore.a(BUser.class, UserSession.getInstance(context).getTapatalkId() + "");
					BUser blockedUser = DaoCore.a(BUser.class, mUserId);
					
					if (currentUser != null) {
						// Connection type 2 marks a blocked user.
						if (value) {
							currentUser.connectUser(blockedUser, 2);
						} else {
							// The lookup matches owner, entity id and type 2, so only the block
							// connection is removed and other connections to that user remain.
							BUserConnection blockCont = DaoCore.a(BUserConnection.class, new Property[]{BUserConnectionDao.Properties.OwnerId, BUserConnectionDao.Properties.EntityID, BUserConnectionDao.Properties.Type}, currentUser.getId(), blockedUser.getEntityID(), Integer.valueOf(2));
							if (blockCont != null) {
								DaoCore.b(blockCont);
							}
						}
					}
				}
			}
		}
		
		// Each of these keys is written only when present, so settings missing from the response
		// keep their local value; true is the default when the value cannot be read.
		if(settingsObj.has("NotificationChat")){
			AppPrefs.getPrefs(context).edit().putBoolean("NotificationChat", jp.getBoolean("NotificationChat", Boolean.valueOf(true))).apply();
		}
		if(settingsObj.has("NotificationChatGroupPrivate")){
			AppPrefs.getPrefs(context).edit().putBoolean("NotificationChatGroupPrivate", jp.getBoolean("NotificationChatGroupPrivate", Boolean.valueOf(true))).apply();
		}
		if(settingsObj.has("NotificationChatGroupPublic")){
			AppPrefs.getPrefs(context).edit().putBoolean("NotificationChatGroupPublic",jp.getBoolean("NotificationChatGroupPublic", Boolean.valueOf(true))).apply();
		}
		if(settingsObj.has("NotificationForumStatus")){
			editor.putInt("NotificationForumStatus", jp.getInteger("NotificationForumStatus"));

		}
		if(settingsObj.has("NotificationRecommendedForum")){
			editor.putBoolean("pushsetting_recommend_forum",
					jp.getBoolean("NotificationRecommendedForum", Boolean.valueOf(true)));
		}
		if(settingsObj.has("NotificationRecommendedTopic")){
			editor.putBoolean("pushsetting_recommend_topic",
					jp.getBoolean("NotificationRecommendedTopic", Boolean.valueOf(true)));
		}
		if(settingsObj.has("NotificationFollow")){
			editor.putBoolean("NotificationFollow",
					jp.getBoolean("NotificationFollow", Boolean.valueOf(true)));
		}

        if(settingsObj.has("public_profile_enabled")){
            AppPrefs.getPrefs(context).edit().putBoolean("public_profile_enabled",
                    jp.getBoolean("public_profile_enabled", Boolean.valueOf(true))).apply();
        }

		// Applies every push-cache edit made above in one write.
		if (editor != null)    editor.apply();
	}

	/**
	 * Forums are merged only when both the forums and accounts arrays are present; otherwise
	 * remoteForums stays empty. Server tags come first, followed by local tags the server lacks.
	 * The combined list is saved, sorted and saved again. Forums and tags are then merged into one
	 * ordered list, stored, and passed to onForumsLoaded.
	 */
	final void applyAccountData(JSONArray forums, JSONArray accounts,
			JSONArray tags) {
		if (AppPrefs.getGlobalPrefs(context).getBoolean(AppPrefs.SKIP_ACCOUNT_SYNC, false)) {
			return;
		}

		ArrayList<TapatalkForum> remoteForums = new ArrayList<TapatalkForum>();
		ArrayList<InterestTag> remoteTags = new ArrayList<InterestTag>();

		if (forums != null && accounts != null) {
			ForumAccountManager manager = new ForumAccountManager(context);
			remoteForums = manager.mergeRemoteAccounts(forums, accounts, fullSync);
            ForumManager.saveForums(context, remoteForums);
		}

		if (tags != null) {
			InterestTag remote;
			for (int i = 0; i < tags.length(); i++) {
				remote = InterestTag.getTag(tags.optJSONObject(i));
				remoteTags.add(remote);
			}

			ArrayList<InterestTag> localTags = ForumFollowStore.getTags(context);
			ArrayList<InterestTag> localOnlyTags = new ArrayList<InterestTag>();
			for (InterestTag local : localTags) {
				// Relies on InterestTag equality. Example: local tags A, B with server tags B, C
				// gives B, C, A, which goes to TrendingSettings unsorted and to ForumFollowStore
				// after sorting.
				if (!remoteTags.contains(local)) {
					localOnlyTags.add(local);
				}
			}

			remoteTags.addAll(localOnlyTags);
			if (fullSync) {
				InterestTagManager tagManager = new InterestTagManager(context);
				tagManager.clearRefreshFlag(false);
				// Only the local-only tags, not the combined list, go to InterestTagManager.
				tagManager.saveInterestTags(localOnlyTags);
			}
			TrendingSettings.saveInterestTags(context, remoteTags);
			AccountSorter.sortTags(remoteTags);
			ForumFollowStore.saveTags(context, remoteTags);
		}

		// The upgrade flag is read and then removed, so it affects only the first merge after it
		// is set.
		boolean isTagUpgrade = AppPrefs.getPrefs(context).getBoolean("upgrade_for_tag_list", false);

		AppPrefs.getPrefs(context).edit().remove("upgrade_for_tag_list").apply();
		ArrayList<ForumListItem> orderedItems = ForumOrderStore
				.mergeAndSort(remoteForums, remoteTags, isTagUpgrade);
		ForumOrderStore.saveOrder(orderedItems);

        // Submit the ordered list on a full sync.
        if (fullSync) {
            new ForumTagSubmitter(context).submitForumTags(orderedItems);
        }

		if (listener != null) {
			listener.onForumsLoaded(orderedItems);
		}
	}

    /**
     * Skips entries that lack a non-zero id or a config object. The config timestamp is in seconds
     * and is stored in milliseconds, so 1500000000 becomes 1500000000000.
     */
    private void applyForumConfigs(JSONArray forumsObj) {
        if (AppPrefs.getGlobalPrefs(context).getBoolean(AppPrefs.SKIP_ACCOUNT_SYNC, false)) {
            return;
        }
        
        if (forumsObj == null) {
            return;
        }
        
        for(int i = 0 ; i< forumsObj.length(); i++) {
            JSONObject configObj = forumsObj.optJSONObject(i);
            JsonPreferences jsonPre = new JsonPreferences(configObj);
            int forumId = jsonPre.getInteger("id", Integer.valueOf(0));
            JSONObject config = jsonPre.getJsonObject("config");
            if (forumId != 0 && config != null) {
                JsonPreferences pre = new JsonPreferences(config);
                long timeStamp = pre.getLong("timestamp", Long.valueOf(0L));
    
                ForumCacheHelper
                        .saveForumConfig(context,
                                ForumConfig.parse(context,forumId,config),
                        		timeStamp * 1000L);
            }
        }
        
    }

    /**
     * Collects a (fid, token) pair for each account with a positive fid and a non-empty
     * dynamic_token, then saves all pairs in one call. One JsonPreferences is reused by pointing
     * it at each object in turn. A null or empty array saves nothing.
     */
    private static void cacheDynamicTokens(JSONArray accounts) {
		if (accounts == null || accounts.length() == 0) {
			return;
		}
		ArrayList<Pair<Integer,String>> list = new ArrayList<Pair<Integer,String>>();
		JsonPreferences rHelper = new JsonPreferences(null);
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject obj = accounts.optJSONObject(i);
			if (obj != null) {
				rHelper.setJson(obj);
				String token = rHelper.getString("dynamic_token", "");
				String fid = rHelper.getInteger("fid") + "";
				if (Integer.valueOf(fid) > 0 && !StringUtil.isEmpty(token)) {
					Pair<Integer,String> pa = new Pair<Integer, String>(Integer.valueOf(fid),token);
					list.add(pa);
				}
			}
		}
		DynamicTokenCache.saveTokens(list);
	}

	


	/**
	 * Parses each array into FeedSettingSwitchBean entries, dropping nulls and duplicates by
	 * equals, and saves the two lists separately. A null or empty array leaves its stored switches
	 * untouched rather than clearing them.
	 */
	final void applyFeedSwitches(JSONArray switches, JSONArray subcribeSwitches) {
		if (switches == null && subcribeSwitches == null){
			return;
		}
		
		FeedSettingSwitchBean feedSetting;

		if (switches != null && switches.length() > 0) {
			ArrayList<FeedSettingSwitchBean> accountSetting = new ArrayList<FeedSettingSwitchBean>();
			for (int i = 0; i < switches.length(); i++) {
				feedSetting = FeedSettingSwitchBean.getFeedSwitchs(switches
						.optJSONObject(i));
				if (feedSetting != null && !accountSetting.contains(feedSetting))
					accountSetting.add(feedSetting);
			}

			TrendingSettings.saveAccountSwitches(context, accountSetting);
		}

		// Get subscribe feed switch.
		if (subcribeSwitches != null && subcribeSwitches.length() > 0) {
			ArrayList<FeedSettingSwitchBean> subscribeSetting = new ArrayList<FeedSettingSwitchBean>();

			for (int i = 0; i < subcribeSwitches.length(); i++) {
				feedSetting = FeedSettingSwitchBean
						.getFeedSwitchs(subcribeSwitches.optJSONObject(i));
				if (feedSetting != null)
					if (!subscribeSetting.contains(feedSetting))
						subscribeSetting.add(feedSetting);
			}
			TrendingSettings.saveSubforumSwitches(context, subscribeSetting);
		}

	}

	/**
	 * Fires onForumsLoaded with an empty list, then onFailure, then onComplete, so every no-data
	 * path ends with the same sequence; does nothing when no listener is set.
	 */
	final void notifyNoData() {
		if (listener != null) {
			listener.onForumsLoaded(new ArrayList<ForumListItem>());
			listener.onFailure();
			listener.onComplete();
		}
	}

}
