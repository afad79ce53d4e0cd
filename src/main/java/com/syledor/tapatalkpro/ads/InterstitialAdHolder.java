/*
 * Holds the one InterstitialAdManager, created when this class is first used.
 */
package com.syledor.tapatalkpro.ads;

final class InterstitialAdHolder {
	static InterstitialAdManager instance = new InterstitialAdManager((byte) 0);
}
