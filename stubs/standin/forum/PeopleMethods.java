// Part of the forum stand-in (see ForumServer): the people calls of a forum (area PEOPLE):
// get_online_users, the users with a live session on the forum (a logged-in session counts its
// user once, a guest session counts as a guest). With the forum config's advanced_online_users the
// call takes (page, perpage) and answers that page; otherwise it answers everyone.
package standin.forum;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.forum.ForumServer.b64;
import static standin.forum.ForumServer.struct;

final class PeopleMethods {

    private PeopleMethods() {
    }

    static void register(ForumServer server) {
        // get_online_users([page, perpage]): member_count, guest_count and the members' list
        server.register("get_online_users", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                Set<String> userIds = new LinkedHashSet<String>();
                int guests = 0;
                long now = System.currentTimeMillis();
                for (ForumData.Session session : call.data.sessions.values()) {
                    if (!session.forumPath.equals(call.forum.path) || now - session.lastUsed > call.data.sessionMillis) {
                        continue;
                    }
                    if (session.userId == null) {
                        guests++;
                    } else {
                        userIds.add(session.userId);
                    }
                }
                List<Object> list = new ArrayList<Object>();
                for (String userId : userIds) {
                    JSONObject user = call.forum.userById(userId);
                    if (user != null) {
                        list.add(struct("user_id", user.optString("user_id"),
                                "user_name", b64(user.optString("username")),
                                "user_type", b64(user.optBoolean("moderator") ? "mod" : "normal"),
                                "icon_url", user.optString("icon_url", ""),
                                "display_text", b64(user.optString("display_text", ""))));
                    }
                }
                if (call.forum.config().optBoolean("advanced_online_users", false) && call.has(0)) {
                    int perPage = call.has(1) ? Integer.parseInt(call.text(1)) : 20;
                    int from = Math.max(0, (Integer.parseInt(call.text(0)) - 1) * perPage);
                    list = new ArrayList<Object>(list.subList(Math.min(from, list.size()), Math.min(from + perPage, list.size())));
                }
                Map<String, Object> result = struct("member_count", userIds.size(), "guest_count", guests);
                result.put("list", list);
                return result;
            }
        });
    }
}
