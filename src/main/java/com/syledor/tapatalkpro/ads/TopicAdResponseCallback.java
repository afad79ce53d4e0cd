/*
 * Parses a topic-ad response into one or two PostAdbean objects and passes them to the requester's
 * PostAdListener. Along the way it refreshes the session visitor id: once the stored id is at
 * least thirty days old, it is replaced with the server's id; otherwise the stored id is reused.
 * Any exception while reading makes the listener receive null and clears AdsSession.threadAdLevel.
 */
package com.syledor.tapatalkpro.ads;

import android.content.SharedPreferences;
import android.util.Log;

import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;

import java.util.ArrayList;

import org.json.JSONObject;

final class TopicAdResponseCallback implements AjaxCallback {
	final TopicAdRequester requester;

	TopicAdResponseCallback(TopicAdRequester requester) {
		this.requester = requester;
	}

	@Override
	public void onResponse(Object responseObj) {
		// The list is filled in order: the ad from "Ad" first, then the one from "Ad2" when
		// present.
		ArrayList<PostAdbean> postAdBeans = new ArrayList<PostAdbean>();
		try {
			// A null response or one that is not a JSONObject throws, and the catch below handles
			// it like a JSON error.
			final JSONObject responseJson = (JSONObject) responseObj;
			// getJSONObject and getString throw when a key is missing, so Sys and its VisitorID
			// are required even when the stored id is reused.
			final JSONObject visitorIDJson = responseJson.getJSONObject("Sys");
			String visitorId = visitorIDJson.getString("VisitorID");
			long last_stored_ms=ThemeUtil.getVisitorIdStoredTime(requester.activity);
			long nowtime_ms=System.currentTimeMillis();
			// Example: a stored time 2,592,000,000 ms ago gives 2,592,000 s, which equals
			// 60*60*24*30, so the server's id replaces the stored one.
			long period_seconds=(nowtime_ms-last_stored_ms)/1000;
			// the stored visitor id is replaced by the server's after 30 days
			if(period_seconds>=60*60*24*30){
				SharedPreferences preferences = AppPrefs
						.getPrefs(requester.activity);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(
						"prefernece.nativeads_vistorid", visitorId);	
					
				editor.putLong(
						"prefernece.nativeads_vistorid_stored_time",nowtime_ms);
				// commit writes both values before the session id is updated.
				editor.commit();
				AdsSession.visitorId= visitorId;
			}else{
				AdsSession.visitorId= ThemeUtil.getVisitorId(requester.activity);
			}

			// "Ad" is required; only "Ad2" is optional.
			JSONObject obj1 = responseJson.getJSONObject("Ad");
			// Each string field is read with "" as its default.
			JsonPreferences ad1 = new JsonPreferences(obj1);
			final PostAdbean adbean1 = new PostAdbean();
			adbean1.setTitle(ad1.getString("Title", ""));
			adbean1.setPostRelease(false);
			adbean1.setAuthor(ad1.getString("Author", ""));
			adbean1.setAuthorUrl(ad1.getString("AuthorUrl", ""));
			adbean1.setAuthorImg(ad1.getString("AuthorImg", ""));
			adbean1.setViews(ad1.getString("Views", ""));
			adbean1.setPrimaryImpressionPixelUrl(ad1.getString(
					"PrimaryImpressionPixelUrl", ""));
			adbean1.setSecondaryImpressionPixelUrl(ad1.getString(
					"SecondaryImpressionPixelUrl", ""));
			adbean1.setThirdPartyTrackingPixelUrl(ad1.getString(
					"ThirdPartyTrackingPixelUrl", ""));
			adbean1.setSecondaryImpThirdPartyTrackingPixelUrl(ad1.getString(
					"SecondaryImpThirdPartyTrackingPixelUrl", ""));
			adbean1.setTargetUrl(ad1.getString("TargetUrl", ""));
			adbean1.setViewInApp(ad1.getString("ViewInApp", ""));
			adbean1.setBannerURL(ad1.getString("BannerURL", ""));
			adbean1.setFlurry(ad1.getBoolean("isFlurry"));
			adbean1.setAmazon(ad1.getBoolean("isAmazon"));
			adbean1.setMM(ad1.getBoolean("isMM"));
			adbean1.setDfp(ad1.getBoolean("isDFP"));
			adbean1.setAdmobe(ad1.getBoolean("isAdmob"));
			adbean1.setOpenX(ad1.getBoolean("isOpenX"));
			adbean1.setIs100Height(ad1.getBoolean("is300x100"));
			adbean1.setIs250Height(ad1.getBoolean("is300x250"));
			adbean1.setGender(ad1.getString("gender", ""));
			adbean1.setAge(ad1.getString("age", ""));
			adbean1.setTest(ad1.getBoolean("isTest"));
			adbean1.setIsGemini(ad1.getBoolean("isGemini"));
			// An ad whose adLevel equals "thread_all", ignoring case, sets the shared flag. A
			// successful response never sets it back to false, so it stays true until a later
			// parse fails.
			if(obj1.has("adLevel")&&obj1.getString("adLevel")!=null&&obj1.getString("adLevel").equalsIgnoreCase("thread_all")){
				AdsSession.threadAdLevel=true;
			}
			adbean1.setBody(ad1.getString("Body", ""));
			// mediation is copied only when the key exists and only for the first ad; the second
			// ad never reads it.
			if(obj1.has("mediation")){
				adbean1.setMediation(ad1.getString("mediation", ""));
			}
			// The first ad is already in the list, but if parsing "Ad2" throws, the catch sends
			// null and the first ad is discarded too.
			postAdBeans.add(adbean1);
			if (responseJson.has("Ad2")) {
				JSONObject obj2 = responseJson.getJSONObject("Ad2");
				JsonPreferences adjb2 = new JsonPreferences(obj2);
				final PostAdbean adbean2 = new PostAdbean();
				adbean2.setTitle(adjb2.getString("Title", ""));
				adbean2.setPostRelease(false);
				adbean2.setAuthor(adjb2.getString("Author", ""));
				adbean2.setAuthorUrl(adjb2.getString("AuthorUrl", ""));
				adbean2.setAuthorImg(adjb2.getString("AuthorImg", ""));
				adbean2.setViews(adjb2.getString("Views", ""));
				adbean2.setPrimaryImpressionPixelUrl(adjb2.getString(
						"PrimaryImpressionPixelUrl", ""));
				adbean2.setSecondaryImpressionPixelUrl(adjb2.getString(
						"SecondaryImpressionPixelUrl", ""));
				adbean2.setThirdPartyTrackingPixelUrl(adjb2.getString(
						"ThirdPartyTrackingPixelUrl", ""));
				adbean2.setSecondaryImpThirdPartyTrackingPixelUrl(adjb2.getString(
						"SecondaryImpThirdPartyTrackingPixelUrl", ""));
				adbean2.setTargetUrl(adjb2.getString("TargetUrl", ""));
				adbean2.setViewInApp(adjb2.getString("ViewInApp", ""));
				adbean2.setBannerURL(adjb2.getString("BannerURL", ""));
				adbean2.setFlurry(adjb2.getBoolean("isFlurry"));
				adbean2.setAmazon(adjb2.getBoolean("isAmazon"));
				adbean2.setMM(adjb2.getBoolean("isMM"));
				adbean2.setDfp(adjb2.getBoolean("isDFP"));
				adbean2.setAdmobe(adjb2.getBoolean("isAdmob"));
				adbean2.setOpenX(adjb2.getBoolean("isOpenX"));
				adbean2.setIs100Height(adjb2.getBoolean("is300x100"));
				adbean2.setIs250Height(adjb2.getBoolean("is300x250"));
				adbean2.setGender(adjb2.getString("gender", ""));
				adbean2.setAge(adjb2.getString("age", ""));
				adbean2.setTest(ad1.getBoolean("isTest"));
				adbean2.setIsGemini(adjb2.getBoolean("isGemini"));
				if(obj2.has("adLevel")&&obj2.getString("adLevel")!=null&&obj2.getString("adLevel").equalsIgnoreCase("thread_all")){
					AdsSession.threadAdLevel=true;
				}
				adbean2.setBody(adjb2.getString("Body", ""));
				postAdBeans.add(adbean2);
			}
			// With no listener, the parsed ads are dropped.
			if (requester.callback != null) {
				requester.callback.onAdsLoaded(postAdBeans);
			}

		} catch (Exception e) {
			// Every failure clears threadAdLevel and logs the same fixed message, whatever the
			// exception type.
			AdsSession.threadAdLevel=false;
			Log.v("ads", "JSONException ----->");
			if (requester.callback != null) {
				requester.callback.onAdsLoaded(null);
			}

		}
	}
}
