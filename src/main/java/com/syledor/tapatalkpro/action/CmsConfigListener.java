/*
 * Receives whether the forum's CMS answered the config request.
 */
package com.syledor.tapatalkpro.action;

public interface CmsConfigListener {
	public void onCmsConfigResult(boolean result);
}
