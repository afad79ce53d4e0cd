/*
 * Stores PushDataBean records as one JSON array string in a private SharedPreferences file and
 * looks them up by type, forum id and item id. Every public method calls load, which parses the
 * whole array again, so nothing is cached in memory and each read sees the latest commit.
 * savePushData runs load, then replace-or-append, then save, all under a class-wide lock. Lookups
 * scan the list in stored order and return the first match. Null type, fid or pid values are
 * matched as values of their own, so a null item id works as a key like any other.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Keeps the pushes already shown, so later pushes of the same kind can be grouped with them: one
 * PushDataBean per type, forum id and item id, in arrival order, in the app's "push_data"
 * preferences.
 */
public class PushDataStore {
    /**
     * The preferences file name; every instance shares it, so all stores read and write one list.
     */
    private static final String PREFS = "push_data";
    /**
     * The single key that holds the whole list as a JSON array string; when it is absent the list
     * is empty.
     */
    private static final String KEY_LIST = "push_data_list";

    private final Context context;

    public PushDataStore(Context context) {
        this.context = context;
    }

    /** Saves the bean, replacing the stored one of the same type, forum id and item id. */
    public void savePushData(PushDataBean bean) {
        // Locking on the class rather than on this instance stops two stores in one process from
        // interleaving load and save, which would let the later save drop the other's bean.
        synchronized (PushDataStore.class) {
            ArrayList<PushDataBean> all = load();
            int index = -1;
            for (int i = 0; i < all.size(); i++) {
                // An entry is the same one only when all three keys match; e.g. type "t", fid "5",
                // pid "9" replaces a stored ("t","5","9") but is appended beside ("t","5","8").
                if (matches(all.get(i), bean.getType(), bean.getFid()) && same(all.get(i).getPid(), bean.getPid())) {
                    index = i;
                    break;
                }
            }
            // Replacing in place keeps the entry's position, so the order shows when each key
            // first arrived, not when it was last updated.
            if (index >= 0) {
                all.set(index, bean);
            } else {
                all.add(bean);
            }
            save(all);
        }
    }

    /** The stored push of the type for that forum and item, or null. */
    public PushDataBean getPushData(String type, String fid, String pid) {
        for (PushDataBean bean : load()) {
            if (matches(bean, type, fid) && same(bean.getPid(), pid)) {
                return bean;
            }
        }
        return null;
    }

    /** The first stored push of the type for that forum, whatever its item, or null. */
    public PushDataBean getPushData(String type, String fid) {
        // Returns the earliest stored entry for that type and forum, since beans are appended on
        // arrival and updated in place.
        for (PushDataBean bean : load()) {
            if (matches(bean, type, fid)) {
                return bean;
            }
        }
        return null;
    }

    /** Same as {@link #getPushData(String, String, String)}: the push of a subforum or a topic. */
    public PushDataBean getSubPushData(String type, String fid, String pid) {
        return getPushData(type, fid, pid);
    }

    /** Every stored push of the type, in arrival order. */
    public ArrayList<PushDataBean> getPushDataByType(String type) {
        ArrayList<PushDataBean> result = new ArrayList<PushDataBean>();
        for (PushDataBean bean : load()) {
            if (same(bean.getType(), type)) {
                result.add(bean);
            }
        }
        return result;
    }

    private static boolean matches(PushDataBean bean, String type, String fid) {
        return same(bean.getType(), type) && same(bean.getFid(), fid);
    }

    /**
     * Null-aware equality: two nulls match, and a null never matches a non-null value.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private ArrayList<PushDataBean> load() {
        ArrayList<PushDataBean> all = new ArrayList<PushDataBean>();
        try {
            // A missing key parses as "[]", so on a first run this yields an empty list rather
            // than an exception.
            JSONArray array = new JSONArray(prefs().getString(KEY_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PushDataBean bean = new PushDataBean();
                // Using has plus getString instead of optString keeps an absent key as null rather
                // than turning it into an empty string, which matches save leaving null fields
                // out.
                bean.setType(o.has("type") ? o.getString("type") : null);
                bean.setFid(o.has("fid") ? o.getString("fid") : null);
                bean.setPid(o.has("pid") ? o.getString("pid") : null);
                // optInt gives 0 when count is absent or not numeric; optLong does the same for
                // dateline below.
                bean.setCount(o.optInt("count"));
                ArrayList<PushContent> contents = new ArrayList<PushContent>();
                JSONArray items = o.optJSONArray("contents");
                // An entry without a contents array gets an empty list, never null.
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject item = items.getJSONObject(j);
                    PushContent content = new PushContent();
                    content.dateline = item.optLong("dateline");
                    content.author = item.has("author") ? item.getString("author") : null;
                    content.authorid = item.has("authorid") ? item.getString("authorid") : null;
                    content.pid = item.has("pid") ? item.getString("pid") : null;
                    content.content = item.has("content") ? item.getString("content") : null;
                    content.title = item.has("title") ? item.getString("title") : null;
                    content.count = item.optInt("count");
                    contents.add(content);
                }
                bean.setPushContents(contents);
                all.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return all;
    }

    private void save(ArrayList<PushDataBean> all) {
        JSONArray array = new JSONArray();
        try {
            for (PushDataBean bean : all) {
                JSONArray items = new JSONArray();
                if (bean.getPushContents() != null) {
                    for (PushContent content : bean.getPushContents()) {
                        // JSONObject.put with a null value removes the key, so null strings are
                        // absent from the stored JSON and load reads them back as null.
                        items.put(new JSONObject().put("dateline", content.dateline).put("author", content.author)
                                .put("authorid", content.authorid).put("pid", content.pid)
                                .put("content", content.content).put("title", content.title)
                                .put("count", content.count));
                    }
                }
                array.put(new JSONObject().put("type", bean.getType()).put("fid", bean.getFid())
                        .put("pid", bean.getPid()).put("count", bean.getCount()).put("contents", items));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so a load right after this call sees the new list.
        prefs().edit().putString(KEY_LIST, array.toString()).commit();
    }
}
