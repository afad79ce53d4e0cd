/*
 * A followable interest tag, parsed from directory JSON or made from a bare name. equals and
 * hashCode use the tag ignoring case, so ForumFollowStore's lookups and removals treat differently
 * cased names as one tag. It joins the following list through an order key prefixed "tag|" and a
 * settable position. Wrapper passes an ArrayList of tags through an intent as one Serializable
 * value.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonPreferences;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An interest tag the user can follow (as the directory API describes it: "tag", "tag_display",
 * "img_url", "show_in_feed"). Two tags are equal when their tag is the same.
 */
public class InterestTag implements ForumListItem, Serializable {
    private static final long serialVersionUID = 3571026911180428573L;

    /** Order keys of tags carry this prefix, so they never clash with forum ids. */
    public static final String ORDER_KEY_PREFIX = "tag|";

    private String tag = "";
    private String tagDisplay = "";
    private String imgUrl = "";
    private boolean isShowInFeed = true;
    private int listOrder = 0;

    /** Hands a list of tags over in an intent. */
    public static class Wrapper implements Serializable {
        private static final long serialVersionUID = -2418803379105117352L;

        public ArrayList<InterestTag> tags;

        public Wrapper(ArrayList<InterestTag> tags) {
            this.tags = tags;
        }
    }

    public InterestTag() {
    }

    public static InterestTag getTag(JSONObject json) {
        InterestTag interestTag = new InterestTag();
        JsonPreferences prefs = new JsonPreferences(json);
        // Normalizes the tag with formatTag so it matches names normalized the same way in
        // lookups. An empty tag_display falls back to that tag, and show_in_feed defaults to true.
        interestTag.tag = StringUtil.formatTag(prefs.getString("tag", ""));
        interestTag.tagDisplay = prefs.getString("tag_display", "");
        if (interestTag.tagDisplay.length() == 0) {
            interestTag.tagDisplay = interestTag.tag;
        }
        interestTag.imgUrl = prefs.getString("img_url", "");
        interestTag.isShowInFeed = prefs.getBooleanFlexible("show_in_feed", true);
        return interestTag;
    }

    /** The followed tag with that name, or a new tag for it. */
    public static InterestTag getTag(Context context, String name) {
        // A followed tag is returned as stored, keeping its picture and feed setting. Otherwise
        // the result is a new tag with no image, displayed as the trimmed name, or "" for null.
        InterestTag followed = ForumFollowStore.findFollowedTag(context, name);
        if (followed != null) {
            return followed;
        }
        InterestTag interestTag = new InterestTag();
        interestTag.tag = StringUtil.formatTag(name);
        interestTag.tagDisplay = name == null ? "" : name.trim();
        return interestTag;
    }

    public String getTag() {
        return tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isShowInFeed() {
        return isShowInFeed;
    }

    public void setIsShowInFeed(boolean isShowInFeed) {
        this.isShowInFeed = isShowInFeed;
    }

    /** The app's own picture for this tag ("interest_" + tag), or 0 when it has none. */
    public int getDrawableId(Context context) {
        // For example, tag "Cars & Bikes" gives "interest_cars___bikes", since the spaces and '&'
        // each become '_'. getIdentifier returns 0 when no drawable has that name.
        String name = "interest_" + tag.toLowerCase().replaceAll("[^a-z0-9_]", "_");
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    @Override
    public String getOrderKey() {
        return ORDER_KEY_PREFIX + tag;
    }

    @Override
    public void setListOrder(int order) {
        this.listOrder = order;
    }

    @Override
    public int getListOrder() {
        return listOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InterestTag)) {
            return false;
        }
        return tag.equalsIgnoreCase(((InterestTag) o).tag);
    }

    @Override
    public int hashCode() {
        // Lowercases the tag to agree with equalsIgnoreCase, so equal tags give the same hash.
        return tag.toLowerCase().hashCode();
    }
}
