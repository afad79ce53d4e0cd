/*
 * Shows the manager's interstitial once the SDK reports it loaded; other AdListener events keep
 * their defaults.
 */
package com.syledor.tapatalkpro.ads;

import com.google.android.gms.ads.AdListener;

final class InterstitialLoadListener extends AdListener {
	final InterstitialAdManager manager;
	InterstitialLoadListener(InterstitialAdManager manager){
		this.manager = manager;
	}
	@Override
	public void onAdLoaded() {
		manager.getInterstitial().show();
	}
}
