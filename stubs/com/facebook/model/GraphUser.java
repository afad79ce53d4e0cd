// Stand-in for the Facebook SDK 3 GraphUser: the user's JSON.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphUser {

    JSONObject getInnerJSONObject();
}
