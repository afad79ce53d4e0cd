/*
 * Stores one loaded ad in the AdsSession queue for its position: blogAds when adType is "blog",
 * topicAds otherwise. Gemini ads first load their native content, and NativeAdCacheListener queues
 * them afterwards.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;

import java.util.ArrayList;

final class AdCacheCallback implements TopicAdCallback {

	final Activity activity;
	final String adType;
	final Integer key;

	AdCacheCallback(Activity activity, String adType, Integer key) {
		this.activity = activity;
		this.adType = adType;
		this.key = key;
	}

	@Override
	public void onResult(TopicAdBean ad) {
		// A null ad is dropped, so a failed load leaves both queues unchanged.
		if (ad != null) {
			if(ad.isGemini()){
				// Gemini ads are not queued here; the listener appends them once the native ad is
				// ready.
				ad.loadYahooFlurryAdInView(activity, new NativeAdCacheListener(this));
			} else if ("blog".equals(adType)) {
				ArrayList<TopicAdBean> adBeans = new ArrayList<TopicAdBean>();
				// New ads go to the end of the list, and pollBlogAd and pollTopicAd take index 0,
				// so the earliest-loaded ad comes out first.
				if (AdsSession.blogAds.containsKey(key)) {
					adBeans = AdsSession.blogAds.get(key);
				}
				adBeans.add(ad);
				AdsSession.blogAds.put(key, adBeans);
			} else {
				ArrayList<TopicAdBean> adBeans = new ArrayList<TopicAdBean>();
				if (AdsSession.topicAds.containsKey(key)) {
					adBeans = AdsSession.topicAds.get(key);
				}
				adBeans.add(ad);
				AdsSession.topicAds.put(key, adBeans);
			}
		}
	}

}
