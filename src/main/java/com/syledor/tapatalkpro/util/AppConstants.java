/*
 * Holds plain string constants in two groups: EVENT_ names for feed analytics events and their
 * category, and TRACK_ names for forum screens. Nothing here is computed, so changing a value
 * renames that event or screen everywhere the constant is used.
 */
package com.syledor.tapatalkpro.util;

/**
 * Names of the analytics events and of the tracked forum screens.
 */
public final class AppConstants {

    public static final String EVENT_CATEGORY_FEED = "feed";
    public static final String EVENT_FEED_LOADED = "feed_loaded";
    public static final String EVENT_FEED_ITEM_CLICK = "feed_item_click";
    public static final String EVENT_SEARCH = "search";

    public static final String TRACK_TIMELINE = "timeline";
    public static final String TRACK_TRENDING = "trending";
    public static final String TRACK_UNREAD = "unread";
    public static final String TRACK_SUBSCRIBED = "subscribed";
    public static final String TRACK_PARTICIPATED = "participated";
    public static final String TRACK_SUBFORUM = "subforum";
    public static final String TRACK_PEOPLE = "people";
    public static final String TRACK_BLOG = "blog";
}
