/*
 * Builds the topic-ad request URL from AdsUrls.topicAdsUrl plus query parameters for the forum,
 * user, device, app, locale and user groups, then fetches it with TapatalkAjaxAction.
 * TopicAdResponseCallback parses the reply and hands the ads to the PostAdListener given at
 * construction. The prx_visitor value sent here is the id an earlier response stored in
 * AdsSession.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.UrlBuilder;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class TopicAdRequester {
	
	private ForumStatus forumStatus;
	Activity activity;
	PostAdListener callback;

	public TopicAdRequester(Activity activity, ForumStatus forumStatus, PostAdListener callback) {
		this.activity = activity;
		this.forumStatus = forumStatus;
		this.callback = callback;
	}

	/**
	 * The forumStatus parameter, not the field, feeds the URL; it is dereferenced without a check,
	 * so it must not be null.
	 */
	public final void requestAds(int tfid, String fid, String type, ForumStatus forumStatus, int perPagerNum) {
		Activity activity = this.activity;
		String pExistingVisitorId = AdsSession.visitorId;
		String url = AdsUrls.topicAdsUrl;

		url += "?tfid=" + tfid;
		url += "&fid=" + fid;
		// A uid of -1 from StringUtil.toInt leaves au_id out.
		int uid = StringUtil.toInt(UserSession.getInstance(activity).getUserId());
		if (uid != -1) {
			url += "&au_id=" + uid;
		}
		// These capability flags are always sent with value 1.
		url += "&can_dfp=1";
		url += "&can_300x250=1";
		url += "&can_300x100=1";
		url += "&can_gemini=1";
		url += "&can_admob=1";
		// prx_visitor is sent only once a visitor id is known.
		if (pExistingVisitorId != null && !pExistingVisitorId.equals("")) {
			url += "&prx_visitor=" + pExistingVisitorId;
		}

		// A cached StringUtil.deviceId is appended as it is; otherwise the id from getDeviceId is
		// passed through StringUtil.encode first.
		if (StringUtil.deviceId != null) {
			url += "&device_id=" + StringUtil.deviceId;
		} else {
			url += "&device_id=" + (StringUtil.encode(StringUtil.getDeviceId(activity)));
		}

		url += "&" + UrlBuilder.appCredentials();
		url += "&locale=" + StringUtil.getLocale(activity);
		if (!StringUtil.isEmpty(type)) {
			url += "&from=" + type;
		}

		if (forumStatus.getAdsDisabledGroup() != null
				&& !forumStatus.getAdsDisabledGroup().equals("")) {
			url += "&no_ad_usergroup=" + forumStatus.getAdsDisabledGroup();
		}

		// Logged-in users send their group ids joined by commas, so [2, 5, 9] becomes "2,5,9".
		// Guests send the forum's guest group id. An empty result omits in_usergroup.
		String groupIds = "";
		if (forumStatus.isLogin()) {
			if (forumStatus.getUserGroupId() != null
					&& forumStatus.getUserGroupId().size() > 0) {
				for (int i = 0; i < forumStatus.getUserGroupId().size(); i++) {
					if (i < forumStatus.getUserGroupId().size() - 1)
						groupIds += forumStatus.getUserGroupId().get(i) + ",";
					else
						groupIds += forumStatus.getUserGroupId().get(i);
				}
			}
		} else {
			groupIds = forumStatus.getGuestGroupId();
		}

		if (groupIds != null && !groupIds.equals("")) {
			url += "&in_usergroup=" + groupIds;

		}
		url += "&posts_in_page=" + perPagerNum;
		// Spaces become %20 only in the parameters appended so far; build and build_time are added
		// afterwards and are not rewritten.
		url = url.replaceAll(" ", "%20");
		url +="&build="+StringUtil.getBuildVersion(activity);
		if (StringUtil.hasBuildTime(activity)) {
			url += "&build_time="+StringUtil.getBuildTime(activity);
		}
		// The request is asynchronous; results arrive only through TopicAdResponseCallback.
		new TapatalkAjaxAction(this.activity).getObject(url,
				new TopicAdResponseCallback(this));
	}

}
