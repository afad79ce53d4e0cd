// Part of the forum stand-in (see ForumServer): the forum call the push side needs (area NOTIFY):
// get_user_info(user_name [, user_id]), the user with that login name (or that id when given), as
// ForumUserAction looks the signed-in user's id up for SessionLogger: user_id, username,
// post_count; a refusal when there is no such user.
package standin.forum;

import org.json.JSONObject;

import static standin.forum.ForumServer.b64;
import static standin.forum.ForumServer.struct;

final class PushMethods {

    private PushMethods() {
    }

    static void register(ForumServer server) {
        server.register("get_user_info", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.has(1) && call.text(1).length() > 0
                        ? call.forum.userById(call.text(1)) : call.forum.userByName(call.text(0));
                if (user == null) {
                    return ForumServer.refusal("The user does not exist.");
                }
                return struct("user_id", user.optString("user_id"), "username", b64(user.optString("username")),
                        "post_count", user.optInt("post_count"));
            }
        });
    }
}
