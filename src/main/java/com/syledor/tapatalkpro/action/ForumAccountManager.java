/*
 * Keeps the app's stored forum accounts consistent with cached and server-side account lists.
 * loadAccounts merges the ForumCache copy into the ForumManager store on a worker thread and hands
 * the sorted result back through a Handler. mergeRemoteAccounts combines a server JSON account
 * list with the local store and can log in accounts the server lacks. Both merges keep one side's
 * copy per forum id, put entries only the other side has at the front, then drop duplicates with
 * findDuplicates before sorting. A list of forum ids in CacheStore is rewritten by
 * mergeRemoteAccounts and read or edited by pushAccount, addIdToList and removeIdFromList.
 */
package com.syledor.tapatalkpro.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.account.ForumCache;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.account.ForumOrderStore;
import com.syledor.tapatalkpro.action.login.ForumLogin;
import com.syledor.tapatalkpro.bean.ForumAccountBean;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.forum.sso.SsoStatus;
import com.syledor.tapatalkpro.forum.sso.ErrorStatus;
import com.syledor.tapatalkpro.util.AccountSorter;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;
import com.syledor.tools.net.JsonPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public final class ForumAccountManager {
	
	Context context;
	
	public ForumAccountManager(Context context) {
		this.context = context;
	}
	
	// merge the cached accounts with the local forums in a background thread, then deliver the sorted list
	public void loadAccounts(final AccountListCallback callback) {
		
		// The Handler is created on the calling thread, so it binds to that thread's Looper:
		// loadAccounts must be called from a thread with a Looper, and the callback runs there
		// rather than on the worker.
		final Handler h = new Handler() {
			public void handleMessage(Message msg) {
				if (callback != null) {
					ArrayList<ForumListItem> accountList = (ArrayList<ForumListItem>) msg.obj;
					callback.onAccountsLoaded(accountList);
				}
			}
		};
		
		Thread t = new Thread() {
			public void run() {
				
				Logger.debug("track_order", "---- Begin Local Account ----");
				
                /** Loading Cached Accounts **/
				ArrayList<TapatalkForum> chromeForums = ForumCache.loadForums(context);
				// With an empty cache the merge is skipped, and only the already stored forums are
				// ordered and returned.
				if (chromeForums.size() != 0) {
					/** Merge With Local **/
					ArrayList<TapatalkForum> localForums = ForumManager.getAllForums(context);
					// Each cached entry first takes the properties of the stored forum that equals
					// it, if there is one.
					for (TapatalkForum localForum: chromeForums) {
						refreshForum(localForum);
					}
					for (TapatalkForum localForum : localForums) {
						boolean isFound = false;
						for (TapatalkForum chromeForum : chromeForums) {
							if (chromeForum.getId().equals(localForum.getId())) {
								// Two guest entries (user id "0") are told apart by name, with an
								// empty name read as "Guest"; e.g. a local guest named "" and a
								// cached guest named "Guest" count as the same account. Otherwise
								// the user ids must match.
								boolean isGuest = chromeForum.getUserId().equals("0") && localForum.getUserId().equals("0");
								if (!isGuest) 
									isFound = localForum.getUserId().equals(chromeForum.getUserId());
								else {
									String str1 = localForum.getUserNameOrDisplayName();
									String str2 = chromeForum.getUserNameOrDisplayName();
									if (str1.equals("")) str1 = "Guest";
									if (str2.equals("")) str2 = "Guest";
									isFound = str1.equals(str2);
								}
								// Only the first cached entry with the same forum id is compared,
								// so a local account under a different user of that forum is added
								// as well.
								break;
							}
						}
						// Unmatched local forums go to the front of the list, ahead of the cached
						// ones.
						if (!isFound) chromeForums.add(0, localForum);
					} 
					for (TapatalkForum sameForum : findDuplicates(chromeForums)) 
						chromeForums.remove(sameForum);
					
                    /** Update Status Data **/
					for(TapatalkForum tapatalkForum : chromeForums)
						SsoStatus.updateSsoStatus(context, tapatalkForum);
					
					/**Sort & Save  Forums**/
					ForumManager.saveForums(context,ForumManager.sortForums(chromeForums));
					/** Update Cache **/
					ForumCache.saveForums(context);
				}
				
				/** Load Saved Forums **/
				ArrayList<TapatalkForum> resultForums = ForumManager.getAllForums(context);				
				Logger.debug("track_order", "Local Cache :\t" + StringUtil.forumListToString(resultForums));
				Logger.debug("track_order", "---- End Local Account ----");
				
				/**Sort & Save  Forums**/
				ArrayList<ForumListItem> accountList = ForumOrderStore.mergeAndSort(resultForums, ForumFollowStore.load(context), false);
				ForumManager.saveForums(context, resultForums);
				
				Message m = h.obtainMessage();
				m.obj = accountList;
				h.sendMessage(m);
			}
		};
		t.start();
	}
	
	/* init params in ForumLogin
	 * fid, userId, userName, displayName,
	 * use_au_email, fromByoAccountChanel, position */
	public static boolean pushAccount(Context context, TapatalkForum tapatalkForum) {
		try {
			
			// Returns false on null input, on a forum absent from the store (index -1), when the
			// stored id list is missing or empty, when the forum id is already listed, and on any
			// exception. True means a login was started.
			if (tapatalkForum != null && context != null) {
				int index = ForumManager.indexOfForum(context, tapatalkForum);
				if (index == -1)
					return false;
				
				ArrayList<Integer> list = loadIdList(context);
				if (!StringUtil.isListEmpty((List<Integer>) list)
						&& !list.contains(tapatalkForum.getId())) {
					ForumLogin forumLogin = new ForumLogin(context);
					
					String forumId = tapatalkForum.getId().toString();
					String userId = tapatalkForum.getUserId();
					String userName = tapatalkForum.getUserNameOrDisplayName();
					String displayName = tapatalkForum.getDisplayNameOrUsername();
					boolean use_au_email = tapatalkForum.isUseAuEmail();
					
					// The forum's position in the store is passed as the login position, with
					// "account" as the channel.
					forumLogin.loginWithCredentials(forumId, userId, userName, displayName, use_au_email, "account", index);
					return true;
				}
			}
			
		} catch (Exception ex) {
		}
		return false;
	}
	
	// add forum id to a list, and save the list in a file
	public static void addIdToList(Context context, int forumId) {
		// Ids at or below zero are ignored.
		if (context == null || forumId <= 0)
			return;

		ArrayList<Integer> list = loadIdList(context);
		// Only an existing non-empty stored list is extended; the list is never created here, and
		// an id already present is not added twice.
		if (StringUtil.isListEmpty((List<Integer>) list)
				|| list.contains(forumId))
			return;

		list.add(forumId);

		String preferences = CacheStore.getForumIdsKey(context);
		CacheStore.write(preferences, list);
	}

	// remove forum id from a list, and save the list in a file
	public static void removeIdFromList(Context context, int forumId) {
		if (context == null || forumId <= 0)
			return;

		ArrayList<Integer> list = loadIdList(context);
		if (StringUtil.isListEmpty((List<Integer>) list)
				|| !list.contains(forumId))
			return;

		// Integer.valueOf selects remove(Object); remove(int) would treat the id as an index, so
		// id 5 would drop the sixth entry.
		list.remove(Integer.valueOf(forumId));

		String preferences = CacheStore.getForumIdsKey(context);
		CacheStore.write(preferences, list);
	}

	// load the list from local file
	private static ArrayList<Integer> loadIdList(Context context) {

		// Returns null when nothing is stored under the forum-ids key or the stored value is not
		// an ArrayList. Otherwise it returns a new list of the stored Integer entries and drops
		// entries of other types.
		ArrayList<Integer> list = new ArrayList<Integer>();
		String key = CacheStore.getForumIdsKey(context);
		if (!CacheStore.exists(key))
			return null;

		Object value = CacheStore.read(key);
		if (value != null && value instanceof ArrayList<?>) {
			for (Object object : (ArrayList<?>) value) {
				if (object instanceof Integer)
					list.add((Integer) object);
			}
		} else {
			return null;
		}
		return list;
	}
	
	// merge all forums between json and CacheStore
	public ArrayList<TapatalkForum> mergeRemoteAccounts(JSONArray forumArray, JSONArray resultsArray, boolean upload) {

		Logger.debug("track_order", "---- Begin Manager Remote Account ----");
		JsonPreferences forumPre;
		/*Parse json data*/   
		ArrayList<ForumAccountBean> accountBeans = parseAccounts(resultsArray);
		ArrayList<TapatalkForum> remoteForums = new ArrayList<TapatalkForum>();
	
		for (ForumAccountBean bean: accountBeans) {
			// Each bean is matched against forumArray by forum id. The first matching JSON object
			// builds the forum and ends the inner loop; a bean with no matching object is dropped.
			for (int i = 0; i < forumArray.length(); i++) {
				JSONObject jsForum = forumArray.optJSONObject(i);
				boolean isSame = false;
				if (null != jsForum) {
					forumPre = new JsonPreferences(jsForum);
					int forumId = forumPre.getInteger("id", Integer.valueOf(0));
					isSame = forumId==bean.fid;
					if (isSame) {
						String userName = bean.username;
						// A username of "Guest" is blanked so that the display name is used
						// instead; a blank username likewise falls back to displayName.
						if (userName.equals("Guest")) {
							userName = "";
						}
						userName = StringUtil.isEmpty(userName) ? bean.displayName : userName;
						TapatalkForum forum = TapatalkForum.getForum(jsForum, userName, bean.use_au_email, bean.uid, bean.displayName);
						forum.setHide(bean.hide);
						forum.setSsoStatus(ErrorStatus.valueOf(bean.status));
						forum.setSubscribeSubForums(bean.subscribeForums);
						forum.setListOrder(bean.list_order);
						/*Process  info with the local Data*/
						refreshForum(forum);
						/*Update  Status Data */
						SsoStatus.updateSsoStatus(context,forum);
						// contains uses TapatalkForum.equals, so an equal forum from a later bean
						// is not added twice.
						if(!remoteForums.contains(forum)) remoteForums.add(forum);
						break;
					}

				}
			}
		}
		
		/*Update Local Ids Cache Data **/
		saveForumIds(remoteForums);
		
		/*Merge With Local **/
		ArrayList<TapatalkForum> localForums = ForumManager.getAllForums(context);
		
		/*LOG 1*/Logger.debug("track_order", "LocalForums :\t" + StringUtil.forumListToString(localForums));
		/*LOG 2*/Logger.debug("track_order", "RemoteForums :\t" + StringUtil.forumListToString(remoteForums));
		
		/*Replace local forums by their remote versions*/
		ArrayList<TapatalkForum> totalForums = new ArrayList<TapatalkForum>();
		// Each local forum is replaced by the first remote forum with the same id, keeping local
		// order. Remote-only forums are then put in front: local [3,7] with remote [7',9] gives
		// [3,7'], then [9,3,7'].
		for (TapatalkForum localForum: localForums) {
			boolean isFound = false;
			for (TapatalkForum remoteForum: remoteForums) {
				if (localForum.getId().equals(remoteForum.getId())) {
					isFound = true;
					totalForums.add(remoteForum);
					break;
				}
			}
			if (!isFound) 
				totalForums.add(localForum);
		} 
		/*Log 3*/Logger.debug("track_order", "S1 :\t" + StringUtil.forumListToString(totalForums));
		
		/*Start Merge =>  remoteForums - localForums*/
	    totalForums.addAll(0, findMissingForums(totalForums, remoteForums));
		/*Log 4*/Logger.debug("track_order", "S2 :\t" + StringUtil.forumListToString(totalForums));
		
		/*Remove duplicates*/
		ArrayList<TapatalkForum> sameForums = findDuplicates(totalForums);
		/*LOG 5*/Logger.debug("track_order", "S3 :\t" + StringUtil.forumListToString(sameForums));
		// Removal goes by equals and drops one matching element for each entry of sameForums.
		for (TapatalkForum sameForum : sameForums) totalForums.remove(sameForum);
		/*Log 6*/Logger.debug("track_order", "S4 :\t" + StringUtil.forumListToString(totalForums));

        /** Sort Forums**/
		ArrayList<TapatalkForum> sortForums = ForumManager.sortForums(totalForums);
	
        /** Upload forums missing from the remote list**/
		if (upload) {
			// Forums in the sorted result that are not in the remote list, such as local-only
			// accounts, are passed to uploadForums.
			ArrayList<TapatalkForum> missingForums = findMissingForums(remoteForums, sortForums);
			if (missingForums.size() > 0) {
				/*Log 7*/Logger.debug("track_order", "Sync :\t" + StringUtil.forumListToString(missingForums));
				uploadForums(missingForums);
			}
		}
		/*End Log*/Logger.debug("track_order", "---- End Manager Remote Account ----");
		// The sorted list is returned but not saved by this method.
		return sortForums;
	}

	/**
	 * optJSONObject yields null for entries that are not objects, and those are skipped; an entry
	 * whose bean parsing throws is logged and skipped.
	 */
	private static ArrayList<ForumAccountBean> parseAccounts(JSONArray array) {
		
		ArrayList<ForumAccountBean> accountList = new ArrayList<ForumAccountBean>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json;
			try {
				json = array.optJSONObject(i);
				if(json != null){
					ForumAccountBean bean = ForumAccountBean.getDataByJson(json);
					accountList.add(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		AccountSorter.sort(accountList);
		return accountList;
	}
	
	/**
	 * Overwrites the stored id list with the given forums' ids in order; pushAccount, addIdToList
	 * and removeIdFromList read this list.
	 */
	private void saveForumIds(ArrayList<TapatalkForum> forums) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (TapatalkForum forum: forums) 
			list.add(forum.getId());
		String preferences = CacheStore.getForumIdsKey(context);
		CacheStore.write(preferences, list);
	}
	
	/**
	 * Returns the entries of newForums not contained in oldForums, each once and in newForums
	 * order. It also refreshes the SSO status of every forum it returns.
	 */
	private ArrayList<TapatalkForum> findMissingForums(ArrayList<TapatalkForum> oldForums, ArrayList<TapatalkForum> newForums) {
		ArrayList<TapatalkForum> missingForums = new ArrayList<TapatalkForum>();
		for (TapatalkForum newForum : newForums){
			if (!oldForums.contains(newForum) && !missingForums.contains(newForum)) {
				SsoStatus.updateSsoStatus(context,newForum);
				missingForums.add(newForum);
			}
		}
		return missingForums;
	}
	
	/**
	 * Picks entries to delete so that one entry per forum id survives. For each unmarked entry,
	 * later entries with the same id are marked. When the earlier entry is a guest, the guest
	 * itself is marked and the scan stops. E.g. [guest5, user5] marks guest5; [user5, user5b,
	 * guest5] marks user5b and guest5 and keeps user5.
	 */
	static ArrayList<TapatalkForum> findDuplicates(ArrayList<TapatalkForum> forumList) {
		ArrayList<TapatalkForum> duplicateList = new ArrayList<TapatalkForum>();
		for (int i = 0; i < forumList.size(); i++) {
			TapatalkForum firstForum = forumList.get(i);
			// already marked as sameForum, ignore it.
			if (!duplicateList.contains(firstForum)) { 
				for (int j = (i + 1); j < forumList.size(); j++) {
					TapatalkForum secondForum = forumList.get(j);
					if (!secondForum.getId().equals(firstForum.getId()))
						continue;
					if(firstForum.isGuest()){
						duplicateList.add(firstForum);
						break;
					}
					duplicateList.add(secondForum);
				}
			}
		}  
		return duplicateList;
	}
	
	/**
	 * Starts one login per forum, with positions counted from 1. Guests (user id "0") log in with
	 * the name "Guest". The display name is sent empty, use_au_email is false, and the channel
	 * falls back to "account" when none is set.
	 */
	private void uploadForums(ArrayList<TapatalkForum> forums) {		
		
		for (int i=0; i < forums.size(); i++) {
			
			TapatalkForum forum = forums.get(i);
			
			String userName = forum.getUserNameOrDisplayName();
			String userID = forum.getUserId();
		    String accountChannel = forum.getFromByoAccountChannel();
			if(userID.equals("0")){
				userName = "Guest";
			}
			ForumLogin forumLogin = new ForumLogin(context);
			forumLogin.suppressSuccess(false);
			forumLogin.loginWithCredentials("" + forum.getId(), forum.getUserId(), userName, "",
					false, accountChannel == null ? "account" : accountChannel, i + 1);
		}
		
	}

	/**
	 * When the stored forum with the same id equals forum, its properties are copied into forum
	 * and the result is true; when they differ the result is false. An exception during the lookup
	 * is swallowed and leaves the result true.
	 */
	private boolean refreshForum(TapatalkForum forum) {
		boolean result = true;
		try {
			TapatalkForum localForum = ForumManager.getForumById(context, forum.getId().toString());
			if (forum.equals(localForum)) {
				forum.copyProperties(localForum);
			} else {
				result = false;
			}
		} catch (Exception ex) { }
		return result;
	}	
	
}
