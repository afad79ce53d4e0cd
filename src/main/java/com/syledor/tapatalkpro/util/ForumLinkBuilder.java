package com.syledor.tapatalkpro.util;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;

/**
 * Web links to a forum's topics, and the query parameters of a link.
 */
public final class ForumLinkBuilder {

    /**
     * The topic's link on the forum's own site, in the form of its forum software: vBulletin
     * showthread.php?t=, XenForo threads/slug.id/, phpBB viewtopic.php?f=&t= (no forum for an
     * announcement), bbPress ?topic_id=; any other software gets the generic fid/tid form.
     */
    public static String buildTopicUrl(ForumStatus forumStatus, String topicId, String title, String forumId,
                                       boolean isAnn) {
        String base = baseUrl(forumStatus);
        // The flags are tested in this order, so a status reporting more than one kind of software
        // takes the first match.
        if (forumStatus.isVB()) {
            return base + "/showthread.php?t=" + topicId;
        } else if (forumStatus.isXF()) {
            String slug = slug(title);
            // A title of "Hello, World!" with id 42 gives index.php?threads/hello-world.42/; an
            // empty slug gives threads/42/.
            return base + "/index.php?threads/" + (slug.length() > 0 ? slug + "." : "") + topicId + "/";
        } else if (forumStatus.isPB()) {
            // Announcements, and topics without a forum id, leave out f=, as in
            // viewtopic.php?t=42.
            if (isAnn || StringUtil.isEmpty(forumId)) {
                return base + "/viewtopic.php?t=" + topicId;
            }
            return base + "/viewtopic.php?f=" + forumId + "&t=" + topicId;
        } else if (forumStatus.isBB()) {
            return base + "/?topic_id=" + topicId;
        }
        return buildTopicUrlSecondary(forumStatus, topicId, title, forumId, isAnn);
    }

    /**
     * The generic link, which names the forum ("fid") and topic ("tid") as query parameters, the
     * form the app itself recognises in posts.
     */
    public static String buildTopicUrlSecondary(ForumStatus forumStatus, String topicId, String title,
                                                String forumId, boolean isAnn) {
        String url = baseUrl(forumStatus) + "/index.php?";
        // Forum 7, topic 42 gives base/index.php?fid=7&tid=42; an announcement gives
        // base/index.php?tid=42.
        if (!isAnn && !StringUtil.isEmpty(forumId)) {
            url = url + "fid=" + forumId + "&";
        }
        return url + "tid=" + topicId;
    }

    public static String getTopicUrl(ForumStatus forumStatus, String topicId, String title, String forumId,
                                     boolean isAnn) {
        return buildTopicUrl(forumStatus, topicId, title, forumId, isAnn);
    }

    /** The query parameters of the link, decoded; a parameter without "=" maps to "". */
    public static HashMap<String, String> parseParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        // The fragment is cut, so "?t=5#post9" maps t to "5", not "5#post9".
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Empty pieces from "&&" or a trailing "&" are skipped; a repeated key keeps its last
        // value.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            // Only the first "=" splits a pair, so "a=b=c" maps a to "b=c".
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(key), decode(value));
        }
        return params;
    }

    public static HashMap<String, String> getUrlParams(String url) {
        return parseParams(url);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String baseUrl(ForumStatus forumStatus) {
        // A null URL becomes "", so the links come out as bare paths such as
        // "/showthread.php?t=42".
        String url = forumStatus.getUrl() == null ? "" : forumStatus.getUrl().trim();
        if (url.length() > 0 && !url.contains("://")) {
            url = "http://" + url;
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** The title in lower case, runs of anything but letters and digits made one "-". */
    private static String slug(String title) {
        if (title == null) {
            return "";
        }
        // \p{L} and \p{Nd} keep letters and digits of any script: "C++ & Java" becomes "c-java".
        String slug = title.toLowerCase(Locale.US).replaceAll("[^\\p{L}\\p{Nd}]+", "-");
        // Drops the dashes left at either end: "!hi!" becomes "-hi-", then "hi".
        return slug.replaceAll("^-+|-+$", "");
    }
}
