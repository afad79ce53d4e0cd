/*
 * Turns one account record from the directory's JSON into a bean and lets the following list order
 * it. getOrderKey names the account by its forum id, and setListOrder and getListOrder hold its
 * position. Its subscribed subforums become Forum objects that carry only an id and a name, with
 * every other Forum field left at its default.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.net.JsonPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One entry of the "accounts" list the directory sends with the followed forums (account sync):
 * the forum (fid), the user the account holds on it, its SSO status, whether it is hidden, its
 * subscribed subforums and its place in the following list.
 */
public class ForumAccountBean implements ForumListItem {

    /**
     * Public, mutable fields. The defaults below stand until getDataByJson or a caller sets them.
     */
    public int fid;
    public String uid = "";
    public String username = "";
    public String displayName = "";
    public boolean use_au_email = false;
    public boolean hide = false;
    /** The SSO status code (forum.sso.ErrorStatus values). */
    public int status = 0;
    public ArrayList<Forum> subscribeForums = new ArrayList<Forum>();
    public int list_order = 0;

    /** Reads one account: fid, uid, username, display_name, use_au_email, hide, status, list_order, subforums. */
    public static ForumAccountBean getDataByJson(JSONObject json) {
        JsonPreferences prefs = new JsonPreferences(json);
        ForumAccountBean bean = new ForumAccountBean();
        bean.fid = prefs.getInteger("fid", 0);
        bean.uid = prefs.getString("uid", "");
        bean.username = prefs.getString("username", "");
        bean.displayName = prefs.getString("display_name", "");
        // use_au_email and hide are read with getBooleanFlexible, unlike the plain integer reads
        // around them.
        bean.use_au_email = prefs.getBooleanFlexible("use_au_email", false);
        bean.hide = prefs.getBooleanFlexible("hide", false);
        bean.status = prefs.getInteger("status", 0);
        bean.list_order = prefs.getInteger("list_order", 0);
        JSONArray subforums = prefs.getJsonArray("subforums");
        // A missing subforums array leaves subscribeForums empty, and entries that are not objects
        // are skipped.
        for (int i = 0; subforums != null && i < subforums.length(); i++) {
            JSONObject item = subforums.optJSONObject(i);
            if (item != null) {
                Forum forum = new Forum();
                // Subforum ids come from sfid here, not from forum_id as in
                // Forum.createForumBean2.
                forum.setId(item.optString("sfid", ""));
                forum.setName(item.optString("name", ""));
                bean.subscribeForums.add(forum);
            }
        }
        return bean;
    }

    @Override
    public String getOrderKey() {
        // Example: fid 42 gives the key "42", and a missing fid gives "0".
        return String.valueOf(fid);
    }

    @Override
    public void setListOrder(int order) {
        list_order = order;
    }

    @Override
    public int getListOrder() {
        return list_order;
    }
}
