/*
 * Keeps the ad caches as static maps from list position to a queue of ads, one map for topic lists
 * and one for blogs, plus settings read by the other ad classes. prefetchAds starts a
 * TopicAdLoader whose AdCacheCallback appends results to a map. pollTopicAd and pollBlogAd remove
 * ads from the front. Everything is static, so all callers in the process share the same queues.
 */
package com.syledor.tapatalkpro.ads;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdsSession {
	
	/**
	 * Key: the position passed to prefetchAds. Value: ads in arrival order.
	 */
	public static HashMap<Integer, ArrayList<TopicAdBean>> topicAds = new HashMap<Integer, ArrayList<TopicAdBean>>();

	public static HashMap<Integer, ArrayList<TopicAdBean>> blogAds = new HashMap<Integer, ArrayList<TopicAdBean>>();

	/**
	 * Returns and removes the oldest ad queued for the position, or null when the queue is missing
	 * or empty.
	 */
	public static TopicAdBean pollTopicAd(int position) {
		TopicAdBean ad = null;
		if (topicAds.size() > 0 && topicAds.get(position) != null
				&& topicAds.get(position).size() > 0) {
			ad = topicAds.get(position).get(0);
			// A Gemini ad whose getAdNative is still null is neither returned nor removed, so it
			// stays at the front and the same check runs on the next call.
			if(!ad.isGemini()) {
				topicAds.get(position).remove(0);
				topicAds.put(position, topicAds.get(position));
			}else if(ad.isGemini()&&ad.getAdNative()!=null){
				topicAds.get(position).remove(0);
				topicAds.put(position, topicAds.get(position));
			} else {
				ad = null;
			} 

		}
		return ad;
	}

	/**
	 * Same rules as pollTopicAd, applied to blogAds.
	 */
	public static TopicAdBean pollBlogAd(int position) {
		TopicAdBean ad = null;
		if (blogAds.size() > 0 && blogAds.get(position) != null
				&& blogAds.get(position).size() > 0) {
			ad = blogAds.get(position).get(0);
			if(!ad.isGemini()) {
				blogAds.get(position).remove(0);
				blogAds.put(position, blogAds.get(position));
			}else if(ad.isGemini()&&ad.getAdNative()!=null){
				blogAds.get(position).remove(0);
				blogAds.put(position, blogAds.get(position));
			}else{
				ad = null;
			}
		}
		return ad;
	}

	/**
	 * Does nothing when adsEnabled is false; otherwise the loop body runs exactly once, starting a
	 * single load per call.
	 */
	public static void prefetchAds(Activity activity, String type, int position, ForumStatus forumStatus) {
		if (adsEnabled) {
			Integer key = position;
			// The key is boxed once, and the same Integer goes to both the loader and the callback
			// that files the result.
			for (int i = 0; i <=0; i++) {
				TopicAdLoader adLoader = new TopicAdLoader(activity,forumStatus, new AdCacheCallback(activity, type, key));
				adLoader.loadAd(key, type);
				requestCount++;
			}
		}
	}


	/** The lists' names for pollTopicAd and prefetchAds. */
	public static TopicAdBean getTopicAd(int position) {
		return pollTopicAd(position);
	}

	/**
	 * requestAds and loadAds only forward to prefetchAds.
	 */
	public static void requestAds(Activity activity, String type, int position, ForumStatus forumStatus) {
		prefetchAds(activity, type, position, forumStatus);
	}

	public static void loadAds(Activity activity, String type, int position, ForumStatus forumStatus) {
		prefetchAds(activity, type, position, forumStatus);
	}

	/**
	 * visitorId is set by TopicAdResponseCallback and sent by TopicAdRequester as prx_visitor.
	 */
	public static String visitorId = null;
	public static boolean adsEnabled = true;
	public static int adLimit = 20;
	/**
	 * Set true by TopicAdResponseCallback when an ad has adLevel "thread_all"; reset to false only
	 * when a response fails to parse.
	 */
	public static boolean threadAdLevel = false;
	private static int requestCount = 0;
}
