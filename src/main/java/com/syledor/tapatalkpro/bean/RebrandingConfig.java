/*
 * Builds a rebranded forum's settings from the JSON data of a reply: five scalar values with
 * defaults, plus a list of tabs. Each tab element is handed to RebrandingTab.parse, rejected ones
 * are dropped, and the rest are ordered by their order value before the config is returned.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tools.net.JsonPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The config of a rebranded ("BYO") forum app as the directory's rebranding call returns it next
 * to the forum: whether the app is purchased, its home tabs (in their configured order), its
 * analytics id and the forum's extension, CMS address and folder. Kept in ForumStatus and cached
 * by RebrandingManager, so it is Serializable.
 */
public class RebrandingConfig implements Serializable {

    /**
     * Fixed, so a cached serialized config still deserializes after the class is rebuilt, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 2817458106620936157L;

    private boolean purchase;
    private String gaId;
    private String ext;
    private String cmsUrl;
    private String folder;
    /**
     * Starts as an empty list, so a config parsed without "tabs" still returns a non-null list.
     */
    private ArrayList<RebrandingTab> tabList = new ArrayList<RebrandingTab>();

    /**
     * Reads the config from the data of the rebranding reply: is_purchase, ga, ext, cms_url,
     * folder and the "tabs" array (each one a {@link RebrandingTab}). Returns null only for null
     * input; missing keys give false, "" or no tabs.
     */
    public static RebrandingConfig parse(JSONObject data) {
        if (data == null) {
            return null;
        }
        JsonPreferences prefs = new JsonPreferences(data);
        RebrandingConfig config = new RebrandingConfig();
        config.purchase = prefs.getBoolean("is_purchase", false);
        config.gaId = prefs.getString("ga", "");
        config.ext = prefs.getString("ext", "");
        config.cmsUrl = prefs.getString("cms_url", "");
        config.folder = prefs.getString("folder", "");

        JSONArray tabs = prefs.getJsonArray("tabs");
        // With no tabs array the loop and the sort are skipped and the list stays empty.
        if (tabs != null) {
            for (int i = 0; i < tabs.length(); i++) {
                // optJSONObject gives null for an element that is not an object; any element for
                // which RebrandingTab.parse returns null is left out by the check below.
                RebrandingTab tab = RebrandingTab.parse(tabs.optJSONObject(i));
                if (tab != null) {
                    config.tabList.add(tab);
                }
            }
            // Tabs are shown in their "ordering" value; equal values keep the reply's order.
            Collections.sort(config.tabList, new Comparator<RebrandingTab>() {
                @Override
                public int compare(RebrandingTab lhs, RebrandingTab rhs) {
                    // Compares rather than subtracts, so large order values cannot overflow; e.g.
                    // orders 3 and 1 give 1, which puts the tab with order 1 first.
                    return lhs.getOrder() < rhs.getOrder() ? -1 : (lhs.getOrder() == rhs.getOrder() ? 0 : 1);
                }
            });
        }
        return config;
    }

    /** Whether the rebranded app has been purchased. */
    public boolean isPurchase() {
        return purchase;
    }

    /** The home tabs, never null. */
    public ArrayList<RebrandingTab> getTabList() {
        return tabList;
    }

    public String getGaId() {
        return gaId;
    }

    public String getExt() {
        return ext;
    }

    public String getCmsUrl() {
        return cmsUrl;
    }

    public String getFolder() {
        return folder;
    }
}
