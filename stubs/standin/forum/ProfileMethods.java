// Part of the forum stand-in (see ForumServer): the calls of a member's profile (area PEOPLE):
// get_user_info (the member's name, post count, registration date and the seed's "custom_fields"
// as name/value pairs), get_user_topic (the topics the member started, newest first) and
// get_user_reply_post (the member's posts that are not a topic's first post, newest first).
// Each takes (user_name, user_id); the member is the one whose id or name either parameter gives.
package standin.forum;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static standin.forum.ForumServer.b64;
import static standin.forum.ForumServer.refusal;
import static standin.forum.ForumServer.struct;

final class ProfileMethods {

    private ProfileMethods() {
    }

    static void register(ForumServer server) {
        final TopicMethods topics = new TopicMethods();

        server.register("get_user_info", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = member(call);
                if (user == null) {
                    return refusal(call.forum.text("no_such_user"));
                }
                List<Object> fields = new ArrayList<Object>();
                JSONObject custom = user.optJSONObject("custom_fields");
                if (custom != null) {
                    for (Iterator<String> names = custom.keys(); names.hasNext(); ) {
                        String name = names.next();
                        fields.add(struct("name", b64(name), "value", b64(custom.optString(name))));
                    }
                }
                // The reply's icon_url is always empty and accept_pm always true here, whatever
                // the member's seed data holds, unlike a live forum, whose get_user_info gives the
                // member's own avatar address and whether that member takes private messages.
                Map<String, Object> info = struct("result", true,
                        "user_id", user.optString("user_id"),
                        "username", b64(user.optString("username")),
                        "post_count", user.optInt("post_count", 0),
                        "icon_url", "",
                        "accept_pm", true,
                        "custom_fields_list", fields);
                if (user.has("reg_time")) {
                    info.put("reg_time", new Date(user.optLong("reg_time") * 1000L));
                }
                return info;
            }
        });

        server.register("get_user_topic", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = member(call);
                if (user == null) {
                    return refusal(call.forum.text("no_such_user"));
                }
                List<Object> list = new ArrayList<Object>();
                for (JSONObject topic : topics.visibleTopics(call, null)) {
                    if (user.optString("user_id").equals(topic.optString("author_id"))) {
                        list.add(topics.topicStruct(call, topic));
                    }
                }
                return list;
            }
        });

        server.register("get_user_reply_post", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = member(call);
                if (user == null) {
                    return refusal(call.forum.text("no_such_user"));
                }
                final List<JSONObject[]> replies = new ArrayList<JSONObject[]>();
                for (JSONObject topic : topics.visibleTopics(call, null)) {
                    List<JSONObject> posts = topics.posts(call, topic);
                    for (int i = 1; i < posts.size(); i++) {
                        if (user.optString("user_id").equals(posts.get(i).optString("author_id"))) {
                            replies.add(new JSONObject[] {topic, posts.get(i)});
                        }
                    }
                }
                Collections.sort(replies, new Comparator<JSONObject[]>() {
                    @Override
                    public int compare(JSONObject[] a, JSONObject[] b) {
                        return Long.compare(b[1].optLong("time"), a[1].optLong("time"));
                    }
                });
                List<Object> list = new ArrayList<Object>();
                for (JSONObject[] reply : replies) {
                    Map<String, Object> item = topics.topicStruct(call, reply[0]);
                    item.put("post_id", reply[1].optString("post_id"));
                    item.put("short_content", b64(reply[1].optString("content")));
                    item.put("last_reply_author_name", b64(user.optString("username")));
                    item.put("post_time", new Date(reply[1].optLong("time") * 1000L));
                    item.put("last_reply_time", new Date(reply[1].optLong("time") * 1000L));
                    item.put("timestamp", String.valueOf(reply[1].optLong("time")));
                    list.add(item);
                }
                return list;
            }
        });
    }

    /** The member named by either parameter: a user id or a user name. */
    static JSONObject member(ForumServer.Call call) {
        for (int i = 0; i < 2; i++) {
            if (call.has(i) && !call.text(i).isEmpty()) {
                JSONObject user = call.forum.userById(call.text(i));
                if (user == null) {
                    user = call.forum.userByName(call.text(i));
                }
                if (user != null) {
                    return user;
                }
            }
        }
        return null;
    }
}
