/*
 * Requests one ad for a topic page and delivers it to the callback supplied at construction.
 * loadAd builds the query URL from the forum, the user's groups, the device and the build, then
 * sends it through TapatalkAjaxAction. The reply's JSON "Ad" object is mapped into a TopicAdBean.
 * The visitor id is shared through the static AdsSession.visitorId: each request sends the current
 * value, and each reply either stores the server's VisitorID (when the stored one is at least 30
 * days old) or reloads the stored one. Any failure while handling the reply is reported as a null
 * result rather than thrown.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.UrlBuilder;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public final class TopicAdLoader {

    /**
     * Used for preferences, session, device and locale lookups and to create the request, so it
     * must stay usable until the reply arrives.
     */
    Activity activity;
    private ForumStatus forumStatus;
    /**
     * Receives the ad, or null when anything in the reply handling throws.
     */
    TopicAdCallback callback;

    public TopicAdLoader(Activity activity, ForumStatus forumStatus, TopicAdCallback callback) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.callback = callback;
    }

    /**
     * tfid is only echoed back into the URL and the bean; fid decides whether a real URL is built
     * at all.
     */
    public final void loadAd(final Integer tfid, String fid) {
        String visitorId = AdsSession.visitorId;
        String URL;
        // When fid is null or empty, URL is left empty but the request below is still issued with
        // it.
        if (fid != null && !fid.equals("")) {
            // Only fid goes through URLEncoder here, using the single-argument form and therefore
            // the platform default charset. The other values are appended as they are.
            URL = AdsUrls.TOPIC_AD_URL + "?fid=" + URLEncoder.encode(fid);
            URL = URL + "&tfid=" + tfid;
            URL = URL + "&can_dfp=1";
            URL = URL + "&can_admob=1";
            URL = URL + "&can_native=1";
            if (visitorId != null && !visitorId.equals("")) {
                URL = URL + "&prx_visitor=" + visitorId;
            }
            // The cached static device id is preferred. Otherwise it is derived from the activity
            // for this request only and not stored here.
            if (StringUtil.deviceId != null) {
                URL = URL + "&device_id=" + StringUtil.deviceId;
            } else {
                URL = URL + "&device_id=" + StringUtil.formatDeviceId(StringUtil.getDeviceId(activity));
            }
            URL = URL + "&can_gemini=1";
            URL = URL + "&" + UrlBuilder.appCredentials();
            int auid = UserSession.getInstance(activity).getAuid();
            // An auid of -1 means there is no Tapatalk account id, so the au_id parameter is left
            // out.
            if (auid != -1) {
                URL = URL + "&au_id=" + auid;
            }
            URL = URL + "&locale=" + StringUtil.getLocale(activity);
            if (forumStatus.getAdsDisabledGroup() != null && !forumStatus.getAdsDisabledGroup().equals("")) {
                URL = URL + "&no_ad_usergroup=" + forumStatus.getAdsDisabledGroup();
            }
            // comma separated user groups of the logged-in user, or the guest group
            String userGroups = "";
            if (forumStatus.isLogin()) {
                if (forumStatus.getUserGroupId() != null && forumStatus.getUserGroupId().size() > 0) {
                    userGroups = "";
                    // A comma is appended after every element except the last, so groups
                    // ["2","5","9"] become "2,5,9". The cast requires each element to be a String.
                    for (int i = 0; i < forumStatus.getUserGroupId().size(); i++) {
                        if (i < forumStatus.getUserGroupId().size() - 1) {
                            userGroups = userGroups + (String) forumStatus.getUserGroupId().get(i) + ",";
                        } else {
                            userGroups = userGroups + (String) forumStatus.getUserGroupId().get(i);
                        }
                    }
                }
            } else {
                // The guest group id may be null; the check below then leaves in_usergroup out.
                userGroups = forumStatus.getGuestGroupId();
            }
            if (userGroups != null && !userGroups.equals("")) {
                URL = URL + "&in_usergroup=" + userGroups;
            }
            // Spaces anywhere in the URL built so far become %20, so a usergroup value of "a b" is
            // sent as "a%20b". The build and build_time values appended after this are not
            // rewritten.
            URL = URL.replaceAll(" ", "%20") + "&build=" + StringUtil.getBuildVersion(activity);
            if (StringUtil.hasBuildTime(activity)) {
                URL = URL + "&build_time=" + StringUtil.getBuildTime(activity);
            }
        } else {
            URL = "";
        }
        TapatalkAjaxAction action = new TapatalkAjaxAction(activity);
        action.getObject(URL, new AjaxCallback() {
            @Override
            public final void onResponse(Object returnObj) {
                // A reply that is not a JSONObject, or that lacks "Ad", "Sys", "Sys.VisitorID" or
                // "Ad.Body", throws inside this block and ends as onResult(null).
                try {
                    TopicAdBean ad = new TopicAdBean();
                    JSONObject responseObject = (JSONObject) returnObj;
                    JSONObject adObject = responseObject.getJSONObject("Ad");
                    JsonPreferences prefs = new JsonPreferences(adObject);
                    // The visitor id is read before any ad field, so a reply without it delivers
                    // no ad at all.
                    String response_visitor_id = responseObject.getJSONObject("Sys").getString("VisitorID");
                    long stored_visitor_id_time = ThemeUtil.getVisitorIdStoredTime(activity);
                    long now = System.currentTimeMillis();
                    long diffTime = now - stored_visitor_id_time;
                    // diffTime / 1000 is a count of seconds, so the threshold 2592000 equals 30
                    // days (30 × 24 × 3600).
                    long diffHours = diffTime / 1000;
                    if (diffHours >= 2592000) {
                        SharedPreferences.Editor ed = AppPrefs.getPrefs(activity).edit();
                        ed.putString("prefernece.nativeads_vistorid", response_visitor_id);
                        ed.putLong("prefernece.nativeads_vistorid_stored_time", now);
                        // commit writes synchronously, so the new id and its timestamp are saved
                        // before AdsSession is updated.
                        ed.commit();
                        AdsSession.visitorId = response_visitor_id;
                    } else {
                        // Within the 30 days the server's VisitorID is ignored and the stored id
                        // is kept for the next request.
                        AdsSession.visitorId = ThemeUtil.getStoredVisitorId(activity);
                    }
                    ad.settFid(tfid);
                    // Each text field is read with "" as the fallback argument.
                    ad.setTitle(prefs.getString("Title", ""));
                    ad.setPostRelease(false);
                    ad.setAuthor(prefs.getString("Author", ""));
                    ad.setAuthorUrl(prefs.getString("AuthorUrl", ""));
                    ad.setAuthorImg(prefs.getString("AuthorImg", ""));
                    ad.setViews(prefs.getString("Views", ""));
                    ad.setPrimaryImpressionPixelUrl(prefs.getString("PrimaryImpressionPixelUrl", ""));
                    ad.setSecondaryImpressionPixelUrl(prefs.getString("SecondaryImpressionPixelUrl", ""));
                    ad.setThirdPartyTrackingPixelUrl(prefs.getString("ThirdPartyTrackingPixelUrl", ""));
                    ad.setPermanentLink(prefs.getString("PermanentLink", ""));
                    ad.setTrackShareLink(prefs.getString("TrackShareLink", ""));
                    ad.setSecondaryImpThirdPartyTrackingPixelUrl(prefs.getString("SecondaryImpThirdPartyTrackingPixelUrl", ""));
                    ad.setVideoTrackingPixelUrl(prefs.getString("VideoTrackingPixelUrl", ""));
                    ad.setTargetUrl(prefs.getString("TargetUrl", ""));
                    ad.setViewInApp(prefs.getString("ViewInApp", ""));
                    // The four flags are read with the single-argument getBoolean, which takes no
                    // explicit fallback.
                    ad.setGemini(prefs.getBoolean("isGemini"));
                    ad.setIsDfp(prefs.getBoolean("isDFP"));
                    ad.setAdmobe(prefs.getBoolean("isAdmob"));
                    ad.setTest(prefs.getBoolean("isTest"));
                    Log.v("ads", "isGemini " + ad.isGemini());
                    try {
                        // Body is read from the raw JSONObject, so a missing Body throws
                        // JSONException and the whole result becomes null. UTF-8 is a charset
                        // every Java platform must support, so the inner catch is not expected to
                        // run; if it did, body would stay unset and the ad would still be
                        // delivered.
                        byte[] bytes = adObject.getString("Body").getBytes("UTF-8");
                        ad.setBody(new String(bytes, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // If onResult itself throws, the outer catch calls it a second time with null.
                    callback.onResult(ad);
                } catch (Exception e) {
                    callback.onResult(null);
                }
            }
        });
    }
}
