/*
 * Loads a forum's subforum list either from a disk cache on a background thread or from the
 * get_forum network call, and tracks how fresh the cache is. The cache path is built from the
 * forum URL and user name. A timestamp in app preferences records the last fetch, and needsRefresh
 * treats it as stale after 24 hours. Both load paths fill the shared forums field and report
 * through the listener given to the constructor. loadForums also rewrites the cache, saves the
 * list through ForumListUtil and records forums flagged with new posts in the ForumStatus.
 */
package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ForumListUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class ForumActionHelper {

	/**
	 * Prefix of the preference key that holds the last fetch time. The forum id is appended, and
	 * the user id too when logged in, so the cache age is tracked per user.
	 */
	public static String CACHE_TIME_KEY = "cache_forum_browser_file_time";
	ForumsLoadListener listener;
    /**
     * Copy of listener taken when loadForums starts; the network result is delivered through it.
     */
    ForumsLoadListener resultListener;

	ForumStatus forumStatus;
	Activity activity;
	/**
	 * Shared by both load paths. The cache thread replaces the reference, while the network path
	 * clears and refills the list in place.
	 */
	ArrayList<Forum> forums = new ArrayList<Forum>();
    /**
     * Null when the constructor got no ForumStatus or TapatalkForum; loadFromCache then builds it
     * lazily.
     */
    String cacheKey;

    private ForumRequest request;

	Handler handler;
	
	public ForumActionHelper(ForumStatus forumStatus,Activity activity,ForumsLoadListener listener){
		this.forumStatus = forumStatus;
		this.activity = activity;
		this.listener = listener;
        if(forumStatus != null && forumStatus.tapatalkForum != null){
		cacheKey = CacheStore.getCachePath(this.activity, forumStatus.getUrl(),
				forumStatus.tapatalkForum.getUserNameOrDisplayName());
        }
	}

	/**
	 * If we need to refresh subforums list
	 **/

	public final boolean needsRefresh() {
		// A missing cache always needs a refresh, whatever the stored timestamp says.
		if (!CacheStore.isCached(cacheKey)) {
			return true;
		}
		SharedPreferences prefs = AppPrefs.getPrefs(activity);
		long lastCacheTime = 0;
		if (forumStatus != null){
			if(forumStatus.isLogin()){
				lastCacheTime = prefs.getLong(CACHE_TIME_KEY + forumStatus.getForumId()+forumStatus.getUserId(), 0);
			}else{
				lastCacheTime = prefs.getLong(CACHE_TIME_KEY + forumStatus.getForumId(), 0);
			}
			
		}
		// 24*60*60*1000 = 86,400,000 ms. With no stored time, lastCacheTime stays 0, so the
		// difference is the whole current epoch time and the result is true.
		return System.currentTimeMillis() - lastCacheTime >= 24 * 60 * 60 * 1000;
	}
	
	
	 public final void loadFromCache() {

	        // The no-argument Handler binds to the calling thread's Looper. onCachedForums
	        // therefore runs on that thread, and loadFromCache must be called from a thread that
	        // has a Looper, such as the UI thread.
	        handler = new Handler() {
	            @Override
	            public void handleMessage(android.os.Message msg) {
	                super.handleMessage(msg);
	                listener.onCachedForums(forums);
	            }

	        };
	        new Thread() {
	            @Override
	            public void run() {
	                super.run();
	                // The path is built here when the constructor could not build it. This needs
	                // forumStatus and its tapatalkForum to be non-null by now.
	                if (cacheKey == null || "".equals(cacheKey))
	                	cacheKey = CacheStore.getCachePath(activity, forumStatus.getUrl(),
	                			forumStatus.tapatalkForum.getUserNameOrDisplayName());
	                if (CacheStore.isCached(cacheKey)) {
	                    Object object = CacheStore.readCache(cacheKey);
                            forums = (ArrayList<Forum>) object;

	                }

	                // The message is sent even on a cache miss, so the listener is always called,
	                // with whatever forums held before.
	                Message msg = handler.obtainMessage();
	                handler.sendMessage(msg);

	            }

	        }.start();
	    }

    @SuppressWarnings("unchecked")
	public final void loadForums(){

        resultListener = listener;
        request = new ForumRequest(forumStatus,activity);

        request.fetch(new ForumResponseListener() {
            @Override
            public void onResponse(EngineResponse result) {
                // Only get_forum responses that carry an Object[] are handled. Anything else is
                // dropped and the listener is not called.
                if (result.getMethod().equals("get_forum")
                        && result.getResponse() instanceof Object[]) {
                    // forums can be null here when the cache thread read a null object.
                    if(forums == null){
                        forums = new ArrayList<Forum>();
                    }
                    forums.clear() ;
                    Object[] objs = (Object[]) result.getResponse();
                    storeForums(objs);
                    // The new-post set is cleared before markNewPosts below rebuilds it from this
                    // response, so forums no longer flagged drop out.
                    forumStatus.cleanNewPost();

                    SharedPreferences prefs = AppPrefs.getPrefs(activity);
                    if(forumStatus.isLogin()){
                        prefs.edit().putLong(CACHE_TIME_KEY + forumStatus.getForumId()+forumStatus.getUserId(),System.currentTimeMillis()).commit();
                    }else{
                        prefs.edit().putLong(CACHE_TIME_KEY + forumStatus.getForumId(),System.currentTimeMillis()).commit();
                    }
                    // The timestamp is stored before the cache file is written, so a failed write
                    // can still leave the cache looking fresh.
                    CacheStore.writeCache(cacheKey, forums);
                    for (int i = 0; i < objs.length;i++) {
                        HashMap xmlMap = (HashMap) objs[i];
                        markNewPosts(xmlMap);
                    }
                    resultListener.onForumsLoaded(forums);

                }
            }
        });
    }
	


	/**
	 * Builds Forum beans from the raw maps and skips any bean equal to one already in the list. It
	 * then saves the list under the forum's numeric id. A save failure is swallowed, so the
	 * in-memory list stays usable.
	 */
	public final void storeForums(Object[] object_list) {
        this.forums.clear();
		for (int i = 0; i < object_list.length; i++) {
            Forum forum = Forum.createForumBean2((HashMap) object_list[i],
                    this.forumStatus, null, 0);
					if (!this.forums.contains(forum)){
						this.forums.add(forum);
					}
		}
		try {
			ForumListUtil.saveForums(activity, forumStatus.getId().intValue(),this.forums);
		} catch (Exception e) {
		}
	}
	
	  /**
	   * Depth-first walk over a forum map and its child array. A map without forum_name is skipped
	   * along with its children. A forum id is added only when new_post is true and the id is not
	   * already recorded, so no id is added twice.
	   */
	  private void markNewPosts(HashMap xmlMap) {
          if (xmlMap != null && xmlMap.get("forum_name") != null) {
              if (xmlMap.containsKey("new_post")
                      && ((Boolean) xmlMap.get("new_post")).booleanValue()
                      && !forumStatus
                              .checkNewPost((String) xmlMap.get("forum_id"))) {
                  forumStatus.addNewPostForForum((String) xmlMap.get("forum_id"));
              }

              Object[] xmlList = (Object[]) xmlMap.get("child");
              if (xmlList != null && xmlList.length > 0) {
                  for (int j = 0; j < xmlList.length; j++) {
                      HashMap childXmlMap = (HashMap) xmlList[j];
                      markNewPosts(childXmlMap);
                  }
              }
          }

      }

}
