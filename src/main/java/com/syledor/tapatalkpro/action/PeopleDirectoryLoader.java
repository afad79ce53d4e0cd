/*
 * Fetches one page of a filtered people directory and turns the JSON reply into a ListResult of
 * PeopleBean entries for a PeopleDirectoryCallback. loadPeople stores the callback in a shared
 * field and checks the filter id and the network before it issues a GET. The anonymous
 * AjaxCallback copies the top-level status fields and every list item into beans, then invokes the
 * callback. A later call replaces the callback used for replies still pending.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ListResult;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.NetworkUtils;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PeopleDirectoryLoader {

    private Context context;
    PeopleDirectoryCallback callback;

    public PeopleDirectoryLoader(Context context) {
        this.context = context;
    }

    /**
     * With a filterId of 0 no request is made and the callback is never invoked, so callers must
     * not wait for a result then. filterId, sort, page and perPage go into the URL unchanged.
     */
    public final void loadPeople(int filterId, int sort, int page, int perPage, PeopleDirectoryCallback callback) {
        this.callback = callback;

        if (filterId != 0) { // Has a filter
            String url = TapatalkApiUrls.getGuestFilterUrl(context, filterId, sort, page, perPage);
            // With no network only a long toast is shown, and the callback is not called.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, context.getString(R.string.directory_error_msg), Toast.LENGTH_LONG).show();
            } else {
                TapatalkAjaxAction action = new TapatalkAjaxAction(context);
                action.getObject(url, new AjaxCallback() {
                    @Override
                    public void onResponse(Object result) {
                        // A null reply reaches the callback as null. A non-null reply that is not
                        // a JSONObject is ignored with no callback.
                        if (result != null) {
                            if (result instanceof JSONObject) {
                                JSONObject jsonObject = (JSONObject)result;
                                try {
                                    JsonPreferences jsonPreferences = new JsonPreferences(jsonObject);

                                    ListResult listResult = new ListResult();
                                    // Each top-level field is copied only when its key exists, so
                                    // absent keys leave the ListResult at its own defaults.
                                    if (jsonObject.has("status")) {
                                        listResult.setSuccess(jsonPreferences.getBoolean("status"));
                                    }

                                    if (jsonObject.has("description")) {
                                        listResult.setDescription(jsonPreferences.getString("description", ""));
                                    }

                                    if (jsonObject.has("code")) {
                                        listResult.setCode(jsonPreferences.getInteger("code"));
                                    }

                                    // dataPrefs is built before the null check. When "data" is
                                    // missing, neither count nor list is set, but the result is
                                    // still delivered.
                                    JSONObject dataObject = jsonPreferences.getJsonObject("data");
                                    JsonPreferences dataPrefs = new JsonPreferences(dataObject);
                                    if (dataObject != null) {
                                        if (dataObject.has("count")) {
                                            listResult.setCount(dataPrefs.getInteger("count"));
                                        }

                                        if (dataObject.has("list")) {
                                            JSONArray listArray = dataPrefs.getJsonArray("list");

                                            if (listArray != null) {
                                                ArrayList<PeopleBean> list = new ArrayList<>();
                                                for (int i = 0; i < listArray.length(); i++) {
                                                    PeopleBean bean = new PeopleBean();
                                                    // getJSONObject throws for a non-object element, and
                                                    // the catch below then drops the whole page.
                                                    JSONObject obj = listArray.getJSONObject(i);
                                                    JsonPreferences prefs = new JsonPreferences(obj);
                                                    // Numeric ids arrive as strings and are converted
                                                    // with StringUtil.toInt, with a missing key read as
                                                    // "".
                                                    bean.setAuid(StringUtil.toInt(prefs.getString("au_id", "")));
                                                    bean.setFid(StringUtil.toInt(prefs.getString("fid", "")));

                                                    bean.setUid(StringUtil.toInt(prefs.getString("uid", "")));
                                                    bean.setTapaUsername(prefs.getString("tt_display_name", ""));
                                                    bean.setUsername(prefs.getString("username", ""));
                                                    bean.setTtAvatarUrl(prefs.getString("tt_avatar", ""));
                                                    bean.setForumName(prefs.getString("forum_name", ""));
                                                    bean.setAvatarUrl(prefs.getString("avatar", ""));
                                                    bean.setIsFollowing(prefs.getBoolean("is_following"));
                                                    String vip = prefs.getString("tt_vip_status", "");
                                                    // Any non-empty status other than "0" marks the bean
                                                    // as VIP. For example, "2" sets the flag, while ""
                                                    // or "0" leave it unset.
                                                    if (!StringUtil.isEmpty(vip) && !"0".equals(vip)) {
                                                        bean.setIsVip(true);
                                                    }
                                                    // A non-zero au_id also sets setIsTapaUser(true),
                                                    // and a zero au_id leaves that flag unset.
                                                    if (bean.getAuid() != 0) {
                                                        bean.setIsTapaUser(true);
                                                    }
                                                    list.add(bean);
                                                }
                                                listResult.setList(list);
                                            }
                                        }
                                    }
                                    // The callback runs even when "status" is false, so callers
                                    // must check the success flag themselves.
                                    PeopleDirectoryLoader.this.callback.onPeopleResult(listResult);
                                } catch (JSONException e) {
                                    // A JSONException is only logged. The callback is not invoked,
                                    // so the caller gets no result at all.
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            PeopleDirectoryLoader.this.callback.onPeopleResult(null);
                        }
                    }
                });
            }
        }
    }

}
