/*
 * Fetches a JSON array of strings from the home URL and stores it in a static list shared by every
 * ItemListLoader instance.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class ItemListLoader {
    private Activity activity;
    /**
     * Static and shared: every response from any instance replaces its contents, and it stays null
     * until the first response arrives.
     */
    static ArrayList<String> items = null;

    public ItemListLoader(Activity activity) {
        this.activity = activity;
    }

    public final void loadItems(ItemListCallback listener) {

        int size = 0;
        if (items != null) {
            size = items.size();
        }

        String url = TapatalkApiUrls.getHomeUrl(activity);
        TapatalkAjaxAction taAjaxAction = new TapatalkAjaxAction(activity);
        AjaxCallback callback = new AjaxCallback() {

            @Override
            public final void onResponse(Object result) {
                // Created lazily, and cleared on each response so it holds only the latest fetch.
                // A null result leaves it empty.
                if (items == null) {
                    items = new ArrayList<String>();
                } else {
                    items.clear();
                }
                if (result != null) {
                    // Assumes the result is a JSONArray. An entry whose getString throws is
                    // skipped, and the rest are still added.
                    JSONArray lists = (JSONArray) result;
                    for (int i = 0; i < lists.length(); i++) {
                        try {

                            String item = lists.getString(i);

                                items.add(item);
                        } catch (JSONException e) {
                        }
                    }
                }



            }
        };
        taAjaxAction.getArray(url, callback);
    }

}
