// Part of the directory stand-in (see DirectoryServer): the endpoints of the following tab and of
// forum/topic subscription on the directory side (area DIR-FOLLOW). Each works on the signed-in
// account's record in DirectoryData: its followed forums and their order, followed interest tags,
// subscribed subforums, push and feed settings, and followed topics.
package standin.directory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public final class FollowEndpoints {

    private FollowEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;

        // ForumTagSubmitter: data = "fid-uid-position,...", tag_data = "tag-position,...".
        server.register("/api/app", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject account = r.requireAccount();
                JSONArray followings = new JSONArray();
                for (String entry : split(r.get("data", ""))) {
                    String[] parts = entry.split("-");
                    if (parts.length == 3) {
                        followings.put(new JSONObject().put("fid", parts[0]).put("uid", parts[1])
                                .put("position", Integer.parseInt(parts[2])));
                    }
                }
                account.put("followings", followings);
                JSONObject tagOrder = new JSONObject();
                for (String entry : split(r.get("tag_data", ""))) {
                    int dash = entry.lastIndexOf('-');
                    if (dash > 0) {
                        tagOrder.put(entry.substring(0, dash), Integer.parseInt(entry.substring(dash + 1)));
                    }
                }
                account.put("tag_order", tagOrder);
                return new JSONObject().put("followings", followings);
            }
        });

        // ForumUserSubmitter on unfollow: the account leaves the forum.
        server.register("/api/logout", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject account = r.requireAccount();
                String fid = r.get("fid", "");
                JSONArray kept = new JSONArray();
                JSONArray followings = list(account, "followings");
                for (int i = 0; i < followings.length(); i++) {
                    if (!fid.equals(followings.getJSONObject(i).optString("fid"))) {
                        kept.put(followings.getJSONObject(i));
                    }
                }
                account.put("followings", kept);
                return null;
            }
        });

        // ForumUserSubmitter: the account's user on the forum.
        server.register("/api/profile", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject user = new JSONObject().put("uid", r.get("uid", "0")).put("username", r.get("username", ""));
                map(r.requireAccount(), "forum_users").put(r.get("fid", ""), user);
                return user;
            }
        });

        // ForumListLoader2: the recommended forums of the directory, leaving out those the caller
        // (fids) or the account already follows.
        server.register("/api/forums_by_fids", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                Set<String> followed = new HashSet<String>(split(r.get("fids", "")));
                JSONObject account = r.account();
                if (account != null) {
                    JSONArray followings = list(account, "followings");
                    for (int i = 0; i < followings.length(); i++) {
                        followed.add(followings.getJSONObject(i).optString("fid"));
                    }
                }
                return new JSONObject().put("tapatalkforums", recommendedUnfollowed(data, followed));
            }
        });

        // InterestTagManager: follow tags (/api/tos), unfollow one (/api/faq), its feed switches
        // (/api/support: feed or status). The account keeps each tag as {"tag", "tag_display"}, the
        // display name as the directory's tags have it; the sync sends it back with its feed switch.
        server.register("/api/tos", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONArray tags = list(r.requireAccount(), "tags");
                for (String tag : split(r.get("tags", ""))) {
                    if (indexOf(tags, tag) < 0) {
                        int known = indexOf(data.tags, tag);
                        tags.put(new JSONObject().put("tag", tag)
                                .put("tag_display", known < 0 ? tag : data.tags.getJSONObject(known).optString("tag_display")));
                    }
                }
                return new JSONObject().put("tags", tags);
            }
        });
        server.register("/api/faq", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONArray tags = list(r.requireAccount(), "tags");
                for (String tag : split(r.get("tags", ""))) {
                    int at = indexOf(tags, tag);
                    if (at >= 0) {
                        tags.remove(at);
                    }
                }
                return new JSONObject().put("tags", tags);
            }
        });
        server.register("/api/support", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject settings = map(r.requireAccount(), "tag_settings");
                JSONObject tag = settings.optJSONObject(r.get("tags", ""));
                if (tag == null) {
                    tag = new JSONObject();
                    settings.put(r.get("tags", ""), tag);
                }
                for (String key : new String[]{"feed", "status"}) {
                    if (r.get(key) != null) {
                        tag.put(key, r.getInt(key, 1));
                    }
                }
                return tag;
            }
        });

        // NotificationSettingsLoader: read (/api/subscribed) and save (/api/notification_settings)
        // the push switches of the account's user on a forum.
        final String[] switches = {"all", "pm", "sub", "thank", "quote", "tag", "newtopic", "blog"};
        server.register("/api/subscribed", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONArray all = list(r.requireAccount(), "push_settings");
                JSONArray settings = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).optString("fid").equals(r.get("fid", ""))) {
                        settings.put(all.getJSONObject(i));
                    }
                }
                return new JSONObject().put("settings", settings);
            }
        });
        server.register("/api/notification_settings", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONArray all = list(r.requireAccount(), "push_settings");
                JSONObject record = new JSONObject().put("fid", r.get("fid", "")).put("uid", r.get("uid", ""));
                for (String key : switches) {
                    record.put(key, r.getInt(key, 1));
                }
                for (int i = 0; i < all.length(); i++) {
                    JSONObject old = all.getJSONObject(i);
                    if (old.optString("fid").equals(record.optString("fid")) && old.optString("uid").equals(record.optString("uid"))) {
                        all.remove(i);
                        break;
                    }
                }
                all.put(record);
                return record;
            }
        });

        // One account setting (NotificationSettingsLoader.openForumUrl, chat mutes...).
        server.register("/api/setting", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                map(r.requireAccount(), "settings").put(r.get("name", ""), r.get("value", ""));
                return new JSONObject().put(r.get("name", ""), r.get("value", ""));
            }
        });

        // A forum's feed switches of the account (AdvanceSettingActivity, FeedActionDialog); a
        // negative value leaves that switch as it is.
        server.register("/api/feed_setting", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject all = map(r.requireAccount(), "feed_settings");
                JSONObject forum = all.optJSONObject(r.get("fid", ""));
                if (forum == null) {
                    forum = new JSONObject().put("follow", 1).put("subscribe", 1).put("notify", 1);
                    all.put(r.get("fid", ""), forum);
                }
                for (String key : new String[]{"follow", "subscribe", "notify"}) {
                    if (r.getInt(key, -1) >= 0) {
                        forum.put(key, r.getInt(key, 1));
                    }
                }
                return forum;
            }
        });

        // FollowedTopicsLoader: a page (from start, 20 a page) of the account's followed topics on
        // a forum.
        server.register("/api/paged_forum", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONArray topics = list(r.requireAccount(), "followed_topics");
                JSONArray page = new JSONArray();
                int skip = r.getInt("start", 0);
                for (int i = 0; i < topics.length() && page.length() < 20; i++) {
                    if (topics.getJSONObject(i).optString("fid").equals(r.get("fid", "")) && skip-- <= 0) {
                        page.put(topics.getJSONObject(i));
                    }
                }
                return new JSONObject().put("list", page);
            }
        });

        // ForumSubscribeAction: the account's subscribed subforums of a forum: add one
        // (/api/create_forum), remove one (/api/sub_forum), replace them all (/api/sync_subforums).
        server.register("/api/create_forum", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONArray subforums = subforums(r);
                removeSubforum(subforums, r.get("sfid", ""));
                subforums.put(new JSONObject().put("sfid", r.get("sfid", "")).put("name", r.get("sfname", ""))
                        .put("sub_only", r.getInt("sub_only", 0)));
                return new JSONObject().put("subforums", subforums);
            }
        });
        server.register("/api/sub_forum", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONArray subforums = subforums(r);
                removeSubforum(subforums, r.get("sfid", ""));
                return new JSONObject().put("subforums", subforums);
            }
        });
        server.register("/api/sync_subforums", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONArray subforums = new JSONArray(r.get("subforums", "[]"));
                map(r.requireAccount(), "subforums").put(r.get("fid", ""), subforums);
                return new JSONObject().put("subforums", subforums);
            }
        });
    }

    private static JSONArray subforums(DirectoryServer.Request r) throws Exception {
        JSONObject all = map(r.requireAccount(), "subforums");
        JSONArray subforums = all.optJSONArray(r.get("fid", ""));
        if (subforums == null) {
            subforums = new JSONArray();
            all.put(r.get("fid", ""), subforums);
        }
        return subforums;
    }

    private static void removeSubforum(JSONArray subforums, String sfid) {
        for (int i = subforums.length() - 1; i >= 0; i--) {
            if (sfid.equals(subforums.optJSONObject(i).optString("sfid"))) {
                subforums.remove(i);
            }
        }
    }

    /** Whether the account's tag is shown in its feed: not switched off (feed 0) by /api/support. */
    static boolean tagInFeed(JSONObject account, String tag) throws JSONException {
        JSONObject setting = map(account, "tag_settings").optJSONObject(tag);
        return setting == null || setting.optInt("feed", 1) != 0;
    }

    /** The directory's recommended forums, leaving out those followed. */
    static JSONArray recommendedUnfollowed(DirectoryData data, Set<String> followed) throws JSONException {
        JSONArray forums = new JSONArray();
        JSONArray recommended = data.seed.optJSONArray("recommended");
        for (int i = 0; recommended != null && i < recommended.length(); i++) {
            JSONObject forum = data.forumById(recommended.getString(i));
            if (forum != null && !followed.contains(forum.optString("id"))) {
                forums.put(forum);
            }
        }
        return forums;
    }

    private static java.util.List<String> split(String commaList) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (String item : commaList.split(",")) {
            if (item.trim().length() > 0) {
                out.add(item.trim());
            }
        }
        return out;
    }

    /** The index of the tag object with that tag, or -1. */
    private static int indexOf(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equalsIgnoreCase(array.optJSONObject(i).optString("tag"))) {
                return i;
            }
        }
        return -1;
    }

    /** The account's list under the key, made empty on first use. */
    static JSONArray list(JSONObject account, String key) throws JSONException {
        JSONArray list = account.optJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            account.put(key, list);
        }
        return list;
    }

    /** The account's map under the key, made empty on first use. */
    static JSONObject map(JSONObject account, String key) throws JSONException {
        JSONObject map = account.optJSONObject(key);
        if (map == null) {
            map = new JSONObject();
            account.put(key, map);
        }
        return map;
    }
}
