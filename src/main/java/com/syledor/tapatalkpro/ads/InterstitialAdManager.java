/*
 * Shows a Google Mobile Ads interstitial for forums whose status has ads enabled, through the
 * single shared instance. showInterstitial shows the ad if it is already loaded; otherwise it
 * starts a load and attaches an InterstitialLoadListener that shows the ad when it arrives.
 */
package com.syledor.tapatalkpro.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtil;

public final class InterstitialAdManager {

	private Context context;
	private InterstitialAd interstitialAd;

	/**
	 * The byte argument only gives InterstitialAdHolder a package-visible route to the private
	 * constructor.
	 */
	InterstitialAdManager(byte unused) {
		this();
	}

	public static InterstitialAdManager getInstance(Context context) {
		// Each call replaces the stored context, but the InterstitialAd keeps the context that was
		// current when getInterstitial first built it.
		InterstitialAdManager interstitialAdManager = InterstitialAdHolder.instance;
		interstitialAdManager.context = context;
		return interstitialAdManager;
	}

	private InterstitialAdManager() {
	}

	public final void showInterstitial(ForumStatus forumStatus, String adId) {
		// An empty adId, or a null or ad-free forum status, makes the call do nothing.
		if (StringUtil.isEmpty(adId)) {
			return;
		}

		boolean showInterstitialAd = false;
		if (forumStatus != null && forumStatus.isAdShow()) {
			showInterstitialAd = true;
		}

		if (showInterstitialAd) {
			InterstitialAd interstitial = getInterstitial();
			// A loaded ad is shown directly; no new request is made.
			if(interstitial.isLoaded()){
				interstitial.show();
			}else{
				InterstitialLoadListener adCallback = new InterstitialLoadListener(this);
				// The ad unit id is set only the first time, so later calls with a different adId
				// keep using the first one.
				if (StringUtil.isEmpty(getInterstitial().getAdUnitId())){
					getInterstitial().setAdUnitId(adId);
				}
				AdRequest adRequest = new AdRequest.Builder().build();
				getInterstitial().loadAd(adRequest);
				getInterstitial().setAdListener(adCallback);
			}
		}
	}

	final InterstitialAd getInterstitial() {
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(context);
		}
		return interstitialAd;
	}
}
