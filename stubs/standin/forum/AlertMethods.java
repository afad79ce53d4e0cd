// Part of the forum stand-in (see ForumServer): get_alert(page, perpage), the logged-in user's
// alerts, made from the forum's data: a reply of another user in a topic the user started, and
// another user's like or thanks of one of the user's posts. Newest first; each alert names the
// post it is about (content_type "post").
package standin.forum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static standin.forum.ForumServer.b64;
import static standin.forum.ForumServer.refusal;
import static standin.forum.ForumServer.struct;

final class AlertMethods {

    private AlertMethods() {
    }

    static void register(ForumServer server) {
        server.register("get_alert", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                List<Map<String, Object>> alerts = alerts(call.forum, user.optString("user_id"));
                int page = Math.max(1, integer(call.text(0), 1));
                int perPage = Math.max(1, integer(call.text(1), 20));
                List<Object> items = new ArrayList<Object>();
                for (int i = (page - 1) * perPage; i < alerts.size() && i < page * perPage; i++) {
                    Map<String, Object> alert = alerts.get(i);
                    alert.remove("time");
                    items.add(alert);
                }
                return struct("total", alerts.size(), "items", items);
            }
        });
    }

    private static List<Map<String, Object>> alerts(ForumData.Forum forum, String userId) {
        List<Map<String, Object>> alerts = new ArrayList<Map<String, Object>>();
        JSONArray posts = forum.posts();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.optJSONObject(i);
            if (post.optBoolean("deleted", false)) {
                continue;
            }
            JSONObject topic = ForumData.find(forum.topics(), "topic_id", post.optString("topic_id"));
            String title = topic == null ? "" : topic.optString("title");
            String author = post.optString("author_id");
            if (topic != null && userId.equals(topic.optString("author_id")) && !userId.equals(author)) {
                alerts.add(alert(forum, author, " replied to " + title, post, post.optLong("time")));
            }
            if (userId.equals(author)) {
                for (String key : new String[] {"likes", "thanks"}) {
                    JSONArray by = post.optJSONArray(key);
                    for (int j = 0; by != null && j < by.length(); j++) {
                        String verb = "likes".equals(key) ? " liked your post in " : " thanked you for your post in ";
                        alerts.add(alert(forum, by.optString(j), verb + title, post, post.optLong("time")));
                    }
                }
            }
        }
        Collections.sort(alerts, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare((Long) b.get("time"), (Long) a.get("time"));
            }
        });
        return alerts;
    }

    private static Map<String, Object> alert(ForumData.Forum forum, String fromId, String what, JSONObject post,
            long time) {
        JSONObject from = forum.userById(fromId);
        String name = from == null ? "" : from.optString("username");
        // The sender's icon_url is always empty in this stub, while a real forum's get_alert gives
        // the address of the sender's avatar.
        return struct("user_id", fromId, "username", b64(name), "icon_url", "",
                "message", b64(name + what), "timestamp", String.valueOf(time),
                "content_type", "post", "content_id", post.optString("post_id"), "time", time);
    }

    private static int integer(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
