/*
 * Callback that receives an ad once its native content is ready; NativeAdCacheListener queues it.
 */
package com.syledor.tapatalkpro.ads;

public interface NativeAdsListener {
	public void onAdReady(TopicAdBean ad);
}
