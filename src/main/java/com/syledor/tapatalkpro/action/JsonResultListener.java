/*
 * Callback that receives a JSON object, or null when no reply arrived.
 */
package com.syledor.tapatalkpro.action;

import org.json.JSONObject;

public interface JsonResultListener {

	public void onResult(JSONObject json);
}
