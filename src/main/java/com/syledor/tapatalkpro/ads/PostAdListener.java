/*
 * Receives parsed topic ads, or null when parsing failed.
 */
package com.syledor.tapatalkpro.ads;

import java.util.ArrayList;

public interface PostAdListener {

	void onAdsLoaded(ArrayList<PostAdbean> postAdBeans);
}
