/*
 * Queries a URL built from an items string and a list of ids. It reports back the keys of the
 * reply's data object whose value is "0". loadForbiddenItems builds one request URL and sends it
 * through the ajax helper, and an anonymous AjaxCallback parses the JSON reply. The callback is
 * kept in a shared field, so a later call replaces the receiver for replies still pending.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public final class ForbiddenItemsAction {

    private Activity activity;
    ForbiddenItemsCallback callback;

    public ForbiddenItemsAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * When items is null or empty, or itemIds is empty, nothing is sent and the callback is not
     * stored. itemIds itself must not be null, because its size is read first.
     */
    public final void loadForbiddenItems(String items, ArrayList<String> itemIds, ForbiddenItemsCallback callback) {
        if (items != null && items.length() > 0 && itemIds.size() > 0) {
            this.callback = callback;

            String url;
            // A single id is passed as is, while several are joined with commas; for example ["5",
            // "9", "12"] becomes "5,9,12".
            if (itemIds.size() == 1) {
                url = TapatalkApiUrls.getUserInForumUrl(activity, items, itemIds.get(0));
            } else {
                StringBuilder idsBuilder = new StringBuilder("");
                for (int i = 0; i < itemIds.size(); i++) {
                    idsBuilder.append(itemIds.get(i));
                    if (i < itemIds.size() - 1) {
                        idsBuilder.append(",");
                    }
                }
                String itemIdList = idsBuilder.toString();
                url = TapatalkApiUrls.getUserInForumUrl(activity, items, itemIdList);
            }

            TapatalkAjaxAction action = new TapatalkAjaxAction(activity);
            action.getObject(url, new AjaxCallback() {
                @Override
                public void onResponse(Object result) {
                    // Null or non-object replies are dropped without calling the callback.
                    if (result == null || !(result instanceof JSONObject)) {
                        return;
                    }

                    JSONObject jsonObject = (JSONObject)result;
                    if (jsonObject != null) {
                        try {
                            Boolean forbidden = jsonObject.getBoolean("result");
                            // When "result" is false the callback is not called. On a true result
                            // the list is delivered, and it may be empty if no value equals "0".
                            if (forbidden) {
                                // collect the keys whose value is "0"
                                ArrayList<String> list = new ArrayList<String>();
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                Iterator<String> iterator = dataObj.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // Values are read as strings. For example,
                                    // {"result":true,"data":{"5":"0","9":"1"}} yields ["5"].
                                    String value = dataObj.getString(key);
                                    if (value.equals("0")) {
                                        list.add(key);
                                    }
                                }
                                ForbiddenItemsAction.this.callback.onItemsLoaded(list);
                            }
                        } catch (Exception e) {
                            // Any parse error, such as a missing "result" or "data", ends handling
                            // with no callback.
                            return;
                        }

                    }
                }
            });
        }
    }

}
