/*
 * Decides whether a forum's CMS URL answers the Tapatalk config request and reports the answer
 * through CmsConfigListener. A cached flag in the app's shared preferences skips the network
 * check. Otherwise CmsConfigResponseHandler reads and updates this object's package-visible
 * fields, so checkCmsSupport must run first to set prefs and prefKey.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class CmsConfigChecker {
	
	private Activity activity;
	SharedPreferences prefs;
	String prefKey;
	String cmsUrl;
	ForumStatus forumStatus;
	CmsConfigListener listener;
	private TapatalkForum forum;
	
    /**
     * Counts the retries made by the response handler, which allows one, with /index.php appended
     * to cmsUrl.
     */
    int retryCount = 0;

    public CmsConfigChecker(Activity activity, TapatalkForum forum, CmsConfigListener listener) {
		this.listener = listener;
		this.activity = activity;
		this.cmsUrl = forum.getCms_url();
		this.forum = forum;
		this.forumStatus = new ForumStatus(activity);
		this.forumStatus.tapatalkForum = this.forum;
	}

	public final void checkCmsSupport() {
		prefs = AppPrefs.getPrefs(activity);
		prefKey = forum.getId() + "|is_support_cmsurl_config";
		try {
			if (prefs.getInt(prefKey, -1) == 1) {
				listener.onCmsConfigResult(true);
				return;
			}
			
			// Attempt to get CMS configuration using AJAX
			TapatalkAjaxAction querydata = new TapatalkAjaxAction(activity);
			querydata.getObjectForForum(this.cmsUrl + "/?tapatalk=config", new CmsConfigResponseHandler(this, querydata), forumStatus);
		} catch (Exception ignored) {
		}
	}
    
}
