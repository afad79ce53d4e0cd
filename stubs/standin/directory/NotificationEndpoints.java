// Part of the directory stand-in (see DirectoryServer): the notifications tab (area NOTIFY). The
// seed's "notifications" are the accounts' notifications (au_id, list "you" or "subscription",
// type, forum fid and subforum subfid, post subid, title, authors, display_items, unread); a list
// page holds the account's notifications of that list, newest first, after the one whose feed id
// is to_key, with the forum's and the subforum's names from the forums of the seed. feed_detail
// (a notification opened) marks it read.
package standin.directory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Every request rebuilds the account's list from the seed through all(), which filters by au_id
 * and list and sorts by dateline, newest first. page() then starts just past the to_key match,
 * builds each row through row() and recounts the unread totals over both lists. feed_detail sets
 * unread to false on the seed object itself, so later pages and counts see it as read.
 * count_since_last_visit counts only when paging starts at the top, which is also the case when
 * to_key matches nothing.
 */
public final class NotificationEndpoints {

    private NotificationEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;
        server.register("/api/you_notifications", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                return page(data, r, "you");
            }
        });
        server.register("/api/subscription_notifications", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                return page(data, r, "subscription");
            }
        });
        // NotificationAction.markAsRead: the notification with that id is read now
        server.register("/api/feed_detail", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String auId = r.requireAccount().optString("au_id");
                for (JSONObject n : all(data, auId, null)) {
                    if (n.optString("id").equals(r.get("id", ""))) {
                        n.put("unread", false);
                        return n;
                    }
                }
                throw new DirectoryServer.ApiError(404, "No such notification.");
            }
        });
    }

    private static JSONObject page(DirectoryData data, DirectoryServer.Request r, String list) throws Exception {
        String auId = r.requireAccount().optString("au_id");
        List<JSONObject> shown = all(data, auId, list);
        String toKey = r.get("to_key", "");
        int from = 0;
        for (int i = 0; i < shown.size() && !toKey.isEmpty(); i++) {
            if (shown.get(i).optString("id").equals(toKey)) {
                from = i + 1;
            }
        }
        int perPage = Math.max(1, r.getInt("per_page", 20));
        JSONArray items = new JSONArray();
        int newItems = 0;
        for (int i = from; i < shown.size() && i < from + perPage; i++) {
            items.put(row(data, shown.get(i)));
            if (from == 0 && shown.get(i).optBoolean("unread")) {
                newItems++;
            }
        }
        int unreadMe = unread(all(data, auId, "you"));
        int unreadSub = unread(all(data, auId, "subscription"));
        return new JSONObject().put("notifications", items).put("unread_me_count", unreadMe)
                .put("unread_sub_count", unreadSub).put("unread_msg_count", 0)
                .put("unread_total_count", unreadMe + unreadSub).put("count_since_last_visit", newItems);
    }

    /** The account's notifications (of one list, or all), newest first. */
    private static List<JSONObject> all(DirectoryData data, String auId, String list) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray seeded = data.seed.optJSONArray("notifications");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject n = seeded.optJSONObject(i);
            if (auId.equals(n.optString("au_id")) && (list == null || list.equals(n.optString("list")))) {
                out.add(n);
            }
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("dateline"), a.optLong("dateline"));
            }
        });
        return out;
    }

    private static int unread(List<JSONObject> list) {
        int count = 0;
        for (JSONObject n : list) {
            if (n.optBoolean("unread")) {
                count++;
            }
        }
        return count;
    }

    /** One row as the app parses it: the seed's fields, its feed id, forum names and author count. */
    private static JSONObject row(DirectoryData data, JSONObject n) throws Exception {
        JSONObject row = new JSONObject(n.toString());
        row.remove("au_id");
        row.remove("list");
        row.put("feed_id", n.optString("id"));
        JSONObject forum = data.forumById(n.optString("fid"));
        if (forum != null) {
            row.put("name", forum.optString("name"));
            JSONArray subforums = forum.optJSONArray("subforums");
            for (int i = 0; subforums != null && i < subforums.length(); i++) {
                if (subforums.getJSONObject(i).optString("sfid").equals(n.optString("subfid"))) {
                    row.put("sub_forum_name", subforums.getJSONObject(i).optString("name"));
                }
            }
        }
        JSONArray authors = n.optJSONArray("authors");
        if (authors != null && authors.length() > 0) {
            JSONObject last = authors.getJSONObject(0);
            row.put("author_count", authors.length());
            row.put("last_author", last.optString("author_name"));
            row.put("last_author_id", last.optString("author_id"));
        }
        return row;
    }
}
