package com.syledor.tapatalkpro.action;

import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * Handles the config response. On failure it retries once against cmsUrl + "/index.php" before
 * reporting false.
 */
final class CmsConfigResponseHandler implements AjaxCallback {
	
	private final CmsConfigChecker owner; 
	private final TapatalkAjaxAction action;
	
	CmsConfigResponseHandler(final CmsConfigChecker owner, TapatalkAjaxAction action) {
		this.owner = owner;
		this.action = action;
	}
	
	@Override
	public void onResponse(Object object) {
		boolean configured = false;
		
		if (object != null) {
			try {
				// A non-JSONObject response throws ClassCastException, which is caught and treated
				// as unconfigured.
				JSONObject data = (JSONObject) object;
				// Check if we have valid CMS config result
				if (data.has("result")) {
					JSONObject json = (JSONObject) data.opt("result");
					// Only the presence of "version" counts as support. A "result" that is absent
					// or not an object ends up as not configured.
					if (json.has("version")) {
						// Save configuration status in preferences
						owner.prefs.edit().putInt(owner.prefKey, 1).commit();
						configured = true;
					}
				}
			} catch (Exception ignored) {
			}
		}
		
		if (configured) {
			// CMS is configured, return success immediately
			owner.listener.onCmsConfigResult(true);
		} else {
			// retryCount starts at 0, so this branch runs once. The handler reuses itself, so the
			// second failure reports false.
			if (owner.retryCount <= 0) {
				// Try with /index.php appended to the URL
				owner.retryCount++;
				// cmsUrl is changed permanently on the owner. Calling checkCmsSupport again after
				// a retry would append "/index.php" a second time.
				owner.cmsUrl += "/index.php";
				action.getObjectForForum(owner.cmsUrl + "/?tapatalk=config", this, owner.forumStatus);
			} else {
				// Failed after retry, return failure
				owner.listener.onCmsConfigResult(false);
			}
		}
	}
}
