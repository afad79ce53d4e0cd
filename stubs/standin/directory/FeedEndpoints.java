// Part of the directory stand-in (see DirectoryServer): the personal feed and its actions (area
// DIR-FEED). A feed page holds the latest "feed_topics" of the seed from the forums the app names
// (fids) and from the account's followed interest tags, minus what the viewer ignored and the
// forums and tags switched off for the feed, newest first. The viewer is the signed-in account,
// or the device (device_id) for a guest. Page one also offers the recommended forums the viewer
// does not follow, and the rebuild card when it follows no forum and no tag.
package standin.directory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FeedEndpoints {

    /** Topics in one feed page. */
    static final int PER_PAGE = 5;

    private FeedEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;

        // TopicListLoader.loadTopicsPage: fids, page; answers the bare object the loader parses.
        server.register("/api/feed", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject viewer = viewer(data, r);
                JSONObject account = r.account();
                Set<String> fids = new HashSet<String>();
                Set<String> following = new HashSet<String>();
                for (String fid : r.get("fids", "").split(",")) {
                    if (fid.trim().length() > 0) {
                        following.add(fid.trim());
                    }
                    if (fid.trim().length() > 0 && shownInFeed(account, fid.trim())) {
                        fids.add(fid.trim());
                    }
                }
                Set<String> tags = new HashSet<String>();
                boolean followsTags = false;
                if (account != null) {
                    JSONArray followed = FollowEndpoints.list(account, "tags");
                    followsTags = followed.length() > 0;
                    for (int i = 0; i < followed.length(); i++) {
                        String tag = followed.getJSONObject(i).optString("tag");
                        if (FollowEndpoints.tagInFeed(account, tag)) {
                            tags.add(tag.toLowerCase());
                        }
                    }
                    JSONArray followings = FollowEndpoints.list(account, "followings");
                    for (int i = 0; i < followings.length(); i++) {
                        following.add(followings.getJSONObject(i).optString("fid"));
                    }
                }
                // the recommended forums that the viewer does not follow, and a card for them on page one
                JSONArray recommend = FollowEndpoints.recommendedUnfollowed(data, following);
                Set<String> ignored = toSet(FollowEndpoints.list(viewer, "ignored_topics"));
                List<JSONObject> shown = new ArrayList<JSONObject>();
                JSONArray all = data.seed.optJSONArray("feed_topics");
                for (int i = 0; all != null && i < all.length(); i++) {
                    JSONObject topic = all.getJSONObject(i);
                    String fid = topic.optString("fid");
                    boolean followed = fids.contains(fid) || tags.contains(topic.optString("tag").toLowerCase());
                    if (followed && !ignored.contains(fid + "/" + topic.optString("topic_id"))) {
                        shown.add(topic);
                    }
                }
                Collections.sort(shown, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.optLong("timestamp"), a.optLong("timestamp"));
                    }
                });
                int page = Math.max(1, r.getInt("page", 1));
                JSONArray topics = new JSONArray();
                for (int i = (page - 1) * PER_PAGE; i < shown.size() && i < page * PER_PAGE; i++) {
                    topics.put(withForum(data, shown.get(i)));
                }
                if (page == 1 && recommend.length() > 0) {
                    topics.put(new JSONObject().put("feed_type", "recommend_forums"));
                }
                // the rebuild card for a viewer that follows no forum and no tag
                return new DirectoryServer.Raw(new JSONObject().put("topics", topics).put("unread_count", 0)
                        .put("rebuild_feed", following.isEmpty() && !followsTags).put("recommend_forums", recommend));
            }
        });

        // PostActionHelper.submitFeedAction: type 2 = ignore the item (fid + tid or pid).
        server.register("/api/feed_action", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                if (r.getInt("type", 0) == 2) {
                    String tid = r.get("tid", r.get("pid", r.get("blogid", "")));
                    JSONArray ignored = FollowEndpoints.list(viewer(data, r), "ignored_topics");
                    ignored.put(r.get("fid", "") + "/" + tid);
                    // a post id stands for its topic too
                    JSONArray all = data.seed.optJSONArray("feed_topics");
                    for (int i = 0; all != null && i < all.length(); i++) {
                        JSONObject topic = all.getJSONObject(i);
                        if (tid.equals(topic.optString("post_id")) && r.get("fid", "").equals(topic.optString("fid"))) {
                            ignored.put(topic.optString("fid") + "/" + topic.optString("topic_id"));
                        }
                    }
                }
                return null;
            }
        });

        // ItemClickListener: an opened feed item is only recorded.
        server.register("/api/topic_action", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                FollowEndpoints.list(viewer(data, r), "opened_topics").put(r.get("fid", "") + "/" + r.get("tid", ""));
                return null;
            }
        });

        // FeedActionDialog "unsubscribe_topic": the account stops following the topic.
        server.register("/api/unsubscribe_topic", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONArray topics = FollowEndpoints.list(r.requireAccount(), "followed_topics");
                for (int i = topics.length() - 1; i >= 0; i--) {
                    JSONObject topic = topics.getJSONObject(i);
                    if (topic.optString("fid").equals(r.get("fid", "")) && topic.optString("tid").equals(r.get("tid", ""))) {
                        topics.remove(i);
                    }
                }
                return null;
            }
        });

        // ForumListLoader (a card's forum that is not followed): the forums with the ids (fids).
        server.register("/api/topic_list", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONArray forums = new JSONArray();
                for (String fid : r.get("fids", "").split(",")) {
                    if (data.forumById(fid.trim()) != null) {
                        forums.put(data.forumById(fid.trim()));
                    }
                }
                return new JSONObject().put("forums", forums);
            }
        });
    }

    /** False when the account switched the forum off for its feed (follow or subscribe 0). */
    private static boolean shownInFeed(JSONObject account, String fid) throws Exception {
        if (account == null) {
            return true;
        }
        JSONObject setting = FollowEndpoints.map(account, "feed_settings").optJSONObject(fid);
        return setting == null || (setting.optInt("follow", 1) != 0 && setting.optInt("subscribe", 1) != 0);
    }

    /** The signed-in account, else the guest record of the device (made on first use). */
    static JSONObject viewer(DirectoryData data, DirectoryServer.Request r) throws Exception {
        JSONObject account = r.account();
        if (account != null) {
            return account;
        }
        JSONObject devices = FollowEndpoints.map(data.seed, "feed_devices");
        String device = r.get("device_id", "");
        JSONObject guest = devices.optJSONObject(device);
        if (guest == null) {
            guest = new JSONObject();
            devices.put(device, guest);
        }
        return guest;
    }

    private static Set<String> toSet(JSONArray array) {
        Set<String> out = new HashSet<String>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.optString(i));
        }
        return out;
    }

    /** The topic as the feed sends it: with its forum's name, address and logo. */
    static JSONObject withForum(DirectoryData data, JSONObject topic) throws Exception {
        JSONObject out = new JSONObject(topic.toString());
        JSONObject forum = data.forumById(topic.optString("fid"));
        if (forum != null) {
            out.put("fname", forum.optString("name"));
            out.put("furl", forum.optString("url"));
            out.put("flogo", forum.optString("logo", ""));
        }
        if (!out.has("feed_type")) {
            out.put("feed_type", "trending");
        }
        return out;
    }
}
