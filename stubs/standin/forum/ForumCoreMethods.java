// Part of the forum stand-in (see ForumServer): the calls of opening a forum, logging in and
// browsing subforums: get_config, login, sign_in, logout_user, update_password, forget_password,
// get_forum, login_forum, mark_all_as_read, subscribe_forum, unsubscribe_forum and
// get_subscribed_forum. Calls that need a user answer a guest (no session, or an expired one)
// with result false and the forum's login_required text; the reply's Mobiquo_is_login header
// then tells the app that its session is gone.
package standin.forum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.forum.ForumServer.b64;
import static standin.forum.ForumServer.refusal;
import static standin.forum.ForumServer.struct;

final class ForumCoreMethods {

    static void register(ForumServer server) {
        server.register("get_config", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                return config(call.forum.config());
            }
        });

        // login(login_name, password, anonymous, push): the password as typed or as its md5
        server.register("login", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.forum.userByName(call.text(0));
                if (user == null || !passwordMatches(user, call.text(1))) {
                    return refusal(call.forum.text("login_failed"));
                }
                call.login(user);
                return loginResult(call, user);
            }
        });

        // sign_in(token, code, email, username, password, custom_register_fields): signs in the
        // forum user with the Tapatalk ID's email, or registers one with the username and password.
        // status on a refusal: "1" no user for the email and no username given, "2" the username
        // is taken, "3" the forum does not register through Tapatalk ID.
        server.register("sign_in", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                String email = call.text(2);
                String username = call.text(3);
                JSONObject user = call.forum.userByEmail(email);
                boolean registered = false;
                if (user == null) {
                    if (username.isEmpty()) {
                        return status(refusal(call.forum.text("no_such_user")), "1");
                    }
                    if (call.forum.userByName(username) != null) {
                        return status(refusal(call.forum.text("login_failed")), "2");
                    }
                    if (!call.forum.config().optBoolean("sso_register", false)) {
                        return status(refusal(call.forum.text("login_failed")), "3");
                    }
                    user = new JSONObject();
                    user.put("user_id", nextUserId(call.forum));
                    user.put("username", username);
                    user.put("password", call.text(4));
                    user.put("email", email);
                    user.put("usergroup_id", new JSONArray().put("2"));
                    user.put("post_count", 0);
                    call.forum.users().put(user);
                    registered = true;
                }
                call.login(user);
                Map<String, Object> result = loginResult(call, user);
                result.put("register", registered);
                return result;
            }
        });

        server.register("logout_user", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) {
                call.logout();
                return struct("result", true);
            }
        });

        // update_password(old_password, new_password), or (new_password, token, code) for a
        // Tapatalk ID user: the logged-in user, else the one forget_password verified
        server.register("update_password", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null && call.params.length >= 3 && call.session != null && call.session.resetUserId != null) {
                    user = call.forum.userById(call.session.resetUserId);
                }
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                String newPassword;
                if (call.params.length >= 3) {
                    newPassword = call.text(0);
                } else {
                    if (!passwordMatches(user, call.text(0))) {
                        return refusal(call.forum.text("old_password_failed"));
                    }
                    newPassword = call.text(1);
                }
                user.put("password", newPassword);
                return struct("result", true, "result_text", b64(call.forum.text("password_changed")));
            }
        });

        // forget_password(username, token, code): verified when a Tapatalk ID token comes along, the
        // session then keeping that user for update_password
        server.register("forget_password", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) {
                JSONObject user = call.forum.userByName(call.text(0));
                if (user == null) {
                    return refusal(call.forum.text("no_such_user"));
                }
                boolean verified = !call.text(1).isEmpty();
                if (verified) {
                    call.openSession().resetUserId = user.optString("user_id");
                }
                return struct("result", true, "verified", verified,
                        "result_text", b64(verified ? "" : call.forum.text("reset_sent")));
            }
        });

        // get_forum(return_description, forum_id): the subforums below forum_id (all from the top)
        server.register("get_forum", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                String parent = call.text(1).isEmpty() ? "-1" : call.text(1);
                if (!"-1".equals(parent) && call.forum.subforum(parent) == null) {
                    throw new ForumServer.Fault(3, call.forum.text("no_such_forum"));
                }
                List<Object> list = new ArrayList<Object>();
                for (JSONObject child : call.forum.children(parent)) {
                    list.add(forumTree(call, child));
                }
                return list;
            }
        });

        // login_forum(forum_id, password): enters a password-protected subforum for this session
        server.register("login_forum", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) {
                JSONObject subforum = call.forum.subforum(call.text(0));
                if (subforum == null) {
                    return refusal(call.forum.text("no_such_forum"));
                }
                if (subforum.has("password") && !subforum.optString("password").equals(call.text(1))) {
                    return refusal(call.forum.text("forum_password_failed"));
                }
                call.openSession().unlockedForums.add(subforum.optString("forum_id"));
                return struct("result", true, "result_text", b64(""));
            }
        });

        // mark_all_as_read(forum_id): that subforum and those below it, or the whole forum
        server.register("mark_all_as_read", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                Set<String> ids = call.text(0).isEmpty() ? null : call.forum.withDescendants(call.text(0));
                Set<String> read = call.forum.readTopics(user.optString("user_id"));
                for (JSONObject topic : call.forum.topicsIn(ids)) {
                    read.add(topic.optString("topic_id"));
                }
                return struct("result", true);
            }
        });

        server.register("subscribe_forum", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) {
                return subscribe(call, true);
            }
        });

        server.register("unsubscribe_forum", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) {
                return subscribe(call, false);
            }
        });

        server.register("get_subscribed_forum", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                List<Object> list = new ArrayList<Object>();
                JSONArray subforums = call.forum.subforums();
                Set<String> subscribed = call.forum.subscriptions(user.optString("user_id"));
                for (int i = 0; i < subforums.length(); i++) {
                    JSONObject subforum = subforums.optJSONObject(i);
                    if (subscribed.contains(subforum.optString("forum_id"))) {
                        list.add(struct("forum_id", subforum.optString("forum_id"),
                                "forum_name", b64(subforum.optString("forum_name")),
                                "icon_url", "",
                                "is_protected", subforum.has("password"),
                                "sub_only", subforum.optBoolean("sub_only", false),
                                "new_post", hasNewPost(call, subforum.optString("forum_id"))));
                    }
                }
                return struct("total_forums_num", list.size(), "forums", list);
            }
        });
    }

    private static Object subscribe(ForumServer.Call call, boolean on) {
        JSONObject user = call.user();
        if (user == null) {
            return refusal(call.forum.text("login_required"));
        }
        JSONObject subforum = call.forum.subforum(call.text(0));
        if (subforum == null) {
            return refusal(call.forum.text("no_such_forum"));
        }
        Set<String> subscribed = call.forum.subscriptions(user.optString("user_id"));
        if (on) {
            subscribed.add(subforum.optString("forum_id"));
        } else {
            subscribed.remove(subforum.optString("forum_id"));
        }
        return struct("result", true);
    }

    /** A subforum as get_forum describes it, with its subforums under "child". */
    private static Map<String, Object> forumTree(ForumServer.Call call, JSONObject subforum) {
        String id = subforum.optString("forum_id");
        JSONObject user = call.user();
        Map<String, Object> map = struct("forum_id", id,
                "forum_name", b64(subforum.optString("forum_name")),
                "description", b64(subforum.optString("description")),
                "parent_id", subforum.optString("parent_id", "-1"),
                "logo_url", "",
                "url", "",
                "new_post", hasNewPost(call, id),
                "is_protected", subforum.has("password"),
                "sub_only", subforum.optBoolean("sub_only", false),
                "can_subscribe", user != null && !subforum.optBoolean("sub_only", false),
                "is_subscribed", user != null && call.forum.subscriptions(user.optString("user_id")).contains(id));
        List<Object> children = new ArrayList<Object>();
        for (JSONObject child : call.forum.children(id)) {
            children.add(forumTree(call, child));
        }
        if (!children.isEmpty()) {
            map.put("child", children);
        }
        return map;
    }

    /** For a logged-in user: a topic in the subforum or below it that the user has not read. */
    private static boolean hasNewPost(ForumServer.Call call, String forumId) {
        JSONObject user = call.user();
        if (user == null) {
            return false;
        }
        Set<String> read = call.forum.readTopics(user.optString("user_id"));
        for (JSONObject topic : call.forum.topicsIn(call.forum.withDescendants(forumId))) {
            if (!read.contains(topic.optString("topic_id"))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> loginResult(ForumServer.Call call, JSONObject user) {
        List<Object> groups = new ArrayList<Object>();
        JSONArray groupIds = user.optJSONArray("usergroup_id");
        for (int i = 0; groupIds != null && i < groupIds.length(); i++) {
            groups.add(groupIds.optString(i));
        }
        // can_search and can_whosonline are always true here, and max_attachment, max_png_size and
        // max_jpg_size are fixed values for every user and forum. A real Tapatalk plugin reports
        // the forum's own permissions and limits instead.
        return struct("result", true,
                "result_text", b64(""),
                "user_id", user.optString("user_id"),
                "username", b64(user.optString("username")),
                "login_name", b64(user.optString("username")),
                "email", b64(user.optString("email")),
                "usergroup_id", groups,
                "icon_url", "",
                "post_count", user.optInt("post_count"),
                "can_pm", !call.forum.config().optBoolean("disable_pm", false),
                "can_send_pm", !call.forum.config().optBoolean("disable_pm", false),
                "can_moderate", user.optBoolean("moderator", false),
                "can_search", true,
                "can_whosonline", true,
                "can_upload_avatar", call.forum.config().optBoolean("avatar", false),
                "max_attachment", 5,
                "max_png_size", 1024 * 1024,
                "max_jpg_size", 1024 * 1024);
    }

    private static Map<String, Object> status(Map<String, Object> refusal, String status) {
        refusal.put("status", status);
        return refusal;
    }

    /** The config struct: the seed's values as they are (booleans, numbers, strings). */
    private static Map<String, Object> config(JSONObject config) throws JSONException {
        Map<String, Object> map = struct();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, config.get(key));
        }
        return map;
    }

    /** The password as typed, or its md5 in hex (forums with support_md5). */
    static boolean passwordMatches(JSONObject user, String password) {
        String stored = user.optString("password");
        return stored.equals(password) || md5(stored).equalsIgnoreCase(password);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    private static String nextUserId(ForumData.Forum forum) {
        int max = 0;
        for (int i = 0; i < forum.users().length(); i++) {
            max = Math.max(max, forum.users().optJSONObject(i).optInt("user_id"));
        }
        return String.valueOf(max + 1);
    }
}
