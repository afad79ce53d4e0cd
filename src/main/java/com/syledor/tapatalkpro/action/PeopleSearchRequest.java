/*
 * Looks up users and forums matching a query and delivers a ListResult to a SearchResultListener.
 * search checks guest status and connectivity and sends a GET to the URL from getForumFollowUrl,
 * then parseSearchResult copies status, description, code and the "users" and "forums" arrays into
 * beans. The listener is stored as a SearchListener and cast back before each call, and the state
 * field gates both delivery paths.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ListResult;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.SearchForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.NetworkUtils;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PeopleSearchRequest {
    public SearchListener listener;
    /**
     * Reset to 0 by each search; the listener is only notified while it is 0.
     */
    int state;

    public final void search(final Context context, final String s, final int batch, SearchResultListener mSearchResultListener) {
        // The listener is replaced on every call, so a reply to an earlier search is delivered to
        // the latest listener.
        state = 0;
        listener = mSearchResultListener;
        // Guests get an immediate null result and no request is sent.
        if (StringUtil.isGuest(context)) {
            ((SearchResultListener) listener).onSearchResult(null);
        } else {
            final String url = TapatalkApiUrls.getForumFollowUrl(context, s);
            if (NetworkUtils.isNetworkAvailable(context)) {
                new TapatalkAjaxAction(context).getObject(url, new AjaxCallback() {
                    @Override
                    public final void onResponse(Object o) {
                        // A non-null reply that is not a JSONObject is dropped without notifying
                        // the listener; a null reply yields a null result.
                        if (o != null) {
                            if (o instanceof JSONObject) {
                                parseSearchResult((JSONObject) o);
                            }
                        } else if (state == 0) {
                            ((SearchResultListener) listener).onSearchResult(null);
                        }
                    }
                });
            } else {
                // Without a network only a toast is shown and the listener is never called.
                Toast.makeText(context, context.getString(R.string.directory_error_msg), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Builds the result from the "users" and "forums" lists and passes it to the listener
    private void parseSearchResult(JSONObject json) {
        try {
            if (state == 0) {
                JsonPreferences prefs = new JsonPreferences(json);
                ListResult result = new ListResult();
                // Each top-level field is copied only when present, so absent keys leave the
                // ListResult defaults.
                if (json.has("status")) {
                    result.setSuccess(prefs.getBoolean("status").booleanValue());
                }
                if (json.has("description")) {
                    result.setDescription(prefs.getString("description", ""));
                }
                if (json.has("code")) {
                    result.setCode(prefs.getInteger("code").intValue());
                }
                JSONObject data = prefs.getJsonObject("data");
                JsonPreferences dataPrefs = new JsonPreferences(data);
                // When "data" is absent nothing is delivered, not even the status fields read
                // above.
                if (data != null) {
                    if (data.has("users")) {
                        JSONArray users = dataPrefs.getJsonArray("users");
                        if (users != null) {
                            ArrayList<PeopleBean> people = new ArrayList<>();
                            for (int i = 0; i < users.length(); i++) {
                                PeopleBean bean = new PeopleBean();
                                JSONObject user = users.getJSONObject(i);
                                JsonPreferences userPrefs = new JsonPreferences(user);
                                if (user.has("au_id")) {
                                    String auid = userPrefs.getString("au_id", "");
                                    // An empty or "0" au_id leaves isTapaUser unset, so "57" marks
                                    // a Tapatalk user and "0" does not; either way the value still
                                    // goes through StringUtil.toInt into auid.
                                    if (!StringUtil.isEmpty(auid) && !"0".equals(auid)) {
                                        bean.setIsTapaUser(true);
                                    }
                                    bean.setAuid(StringUtil.toInt(userPrefs.getString("au_id", "")));
                                }
                                if (user.has("username")) {
                                    bean.setUsername(userPrefs.getString("username", ""));
                                }
                                if (user.has("avatar")) {
                                    bean.setAvatarUrl(userPrefs.getString("avatar", ""));
                                }
                                if (user.has("uid")) {
                                    bean.setUid(userPrefs.getInteger("uid"));
                                }
                                // Every array entry becomes a bean, even one that carries none of
                                // the known keys.
                                people.add(bean);
                            }
                            result.setUsers(people);
                        }
                    }
                    if (data.has("forums")) {
                        JSONArray forums = dataPrefs.getJsonArray("forums");
                        if (forums != null) {
                            ArrayList<SearchForum> forumList = new ArrayList<>();
                            for (int i = 0; i < forums.length(); i++) {
                                SearchForum forum = new SearchForum();
                                JSONObject forumJson = forums.getJSONObject(i);
                                JsonPreferences forumPrefs = new JsonPreferences(forumJson);
                                // Forum ids are kept as strings, while user uids are read as
                                // integers.
                                if (forumJson.has("id")) {
                                    forum.setId(forumPrefs.getString("id", ""));
                                }
                                if (forumJson.has("forum_name")) {
                                    forum.setForumName(forumPrefs.getString("forum_name", ""));
                                }
                                forumList.add(forum);
                            }
                            result.setForums(forumList);
                        }
                    }
                    ((SearchResultListener) listener).onSearchResult(result);
                }
            }
        } catch (Exception e) {
            // Any JSON error, such as an array entry that is not an object, ends parsing here and
            // the listener is never called.
            e.printStackTrace();
        }
    }
}
