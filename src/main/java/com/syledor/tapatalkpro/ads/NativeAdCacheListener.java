/*
 * Finishes the Gemini path of AdCacheCallback: when the native ad is ready, it appends it to the
 * owner's blog or topic queue under the owner's key.
 */
package com.syledor.tapatalkpro.ads;

import java.util.ArrayList;

final class NativeAdCacheListener implements NativeAdsListener{
	
	final AdCacheCallback owner;
	
	NativeAdCacheListener(AdCacheCallback owner){
		this.owner = owner;
	}

	@Override
	public void onAdReady(TopicAdBean ad) {
		// "blog" selects blogAds; any other adType, including null, goes to topicAds.
		if ("blog".equals(owner.adType)) {
			ArrayList<TopicAdBean> adBeans = new ArrayList<TopicAdBean>();
			if (AdsSession.blogAds.containsKey(owner.key)) {
				adBeans = AdsSession.blogAds.get(owner.key);
			}
			adBeans.add(ad);
			AdsSession.blogAds.put(owner.key, adBeans);
		} else {
			ArrayList<TopicAdBean> adBeans = new ArrayList<TopicAdBean>();
			if (AdsSession.topicAds.containsKey(owner.key)) {
				adBeans = AdsSession.topicAds.get(owner.key);
			}
			adBeans.add(ad);
			AdsSession.topicAds.put(owner.key, adBeans);
		}
	}

	
}
