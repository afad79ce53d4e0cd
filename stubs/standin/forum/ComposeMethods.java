// Part of the forum stand-in (see ForumServer): writing and private messages: new_topic,
// reply_post, the private message calls get_box_info, get_box, get_message, get_quote_pm,
// create_message, and the conversation calls get_conversations, get_conversation,
// new_conversation, reply_conversation. New topics and replies go into the forum's topics and
// posts (with their author, subject, body, prefix and attachment ids), so the topic calls list
// them. Messages live in the forum's "messages" (from_id, to_ids, subject, body, time, read_by)
// and conversations in its "conversations" (subject, participant ids, messages, read_by): each
// user's inbox is the messages sent to them, the sent box those they sent.
package standin.forum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.forum.ForumServer.b64;
import static standin.forum.ForumServer.refusal;
import static standin.forum.ForumServer.struct;

final class ComposeMethods {

    static void register(ForumServer server) {
        // new_topic(forum_id, subject, text_body, prefix_id, attachment_id_array, group_id)
        server.register("new_topic", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                JSONObject subforum = call.forum.subforum(call.text(0));
                if (subforum == null || subforum.optBoolean("sub_only", false)) {
                    return refusal(call.forum.text("no_such_forum"));
                }
                if (call.text(1).trim().isEmpty() || call.text(2).trim().isEmpty()) {
                    return refusal(call.forum.text("empty_post"));
                }
                String topicId = nextId(call.forum.topics(), "topic_id");
                long now = System.currentTimeMillis() / 1000;
                JSONObject topic = new JSONObject().put("topic_id", topicId).put("forum_id", subforum.optString("forum_id"))
                        .put("title", call.text(1)).put("author_id", user.optString("user_id")).put("time", now)
                        .put("prefix", prefixName(subforum, call.text(3)));
                call.forum.topics().put(topic);
                String postId = addPost(call, topicId, user, call.text(2), 4, now);
                // state is always 0 here, so a new topic never waits for moderation; a real forum
                // answers 1 when it holds the new post for a moderator.
                return struct("result", true, "result_text", b64(""), "topic_id", topicId, "post_id", postId, "state", 0);
            }
        });

        // reply_post(forum_id, topic_id, subject, text_body, attachment_id_array, group_id, return_html)
        server.register("reply_post", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                JSONObject topic = ForumData.find(call.forum.topics(), "topic_id", call.text(1));
                if (topic == null || topic.optBoolean("deleted", false)) {
                    return refusal(call.forum.text("no_such_topic"));
                }
                if (topic.optBoolean("closed", false)) {
                    return refusal(call.forum.text("topic_closed"));
                }
                if (call.text(3).trim().isEmpty()) {
                    return refusal(call.forum.text("empty_post"));
                }
                long now = Math.max(System.currentTimeMillis() / 1000, lastTime(call, topic.optString("topic_id")) + 1);
                String postId = addPost(call, topic.optString("topic_id"), user, call.text(3), 4, now);
                // As with new_topic, state is always 0, so the reply never waits for moderation,
                // unlike a real forum that answers 1 for a post held for a moderator.
                return struct("result", true, "result_text", b64(""), "post_id", postId, "state", 0);
            }
        });

        // get_box_info(): the user's inbox and sent box with their counts
        server.register("get_box_info", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                List<Object> boxes = new ArrayList<Object>();
                for (String box : new String[] {"inbox", "sent"}) {
                    List<JSONObject> messages = box(call, user, box);
                    boxes.add(struct("box_id", box, "box_name", b64("inbox".equals(box) ? "Inbox" : "Sent"),
                            "msg_count", messages.size(), "unread_count", unread(messages, user),
                            "box_type", "inbox".equals(box) ? "INBOX" : "SENT"));
                }
                return struct("result", true, "list", boxes);
            }
        });

        // get_box(box_id, start, end): the box's messages, newest first
        server.register("get_box", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                List<JSONObject> messages = box(call, user, call.text(0));
                int start = Math.max(integer(call, 1, 0), 0);
                int end = integer(call, 2, start + 19);
                List<Object> list = new ArrayList<Object>();
                for (int i = start; i <= end && i < messages.size(); i++) {
                    list.add(message(call, messages.get(i), user, false));
                }
                return struct("result", true, "total_message_count", messages.size(),
                        "total_unread_count", unread(messages, user), "list", list);
            }
        });

        // get_message(msg_id, box_id, return_html): the message with its text; it is read now
        server.register("get_message", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                JSONObject message = user == null ? null : visibleMessage(call, user, call.text(0));
                if (message == null) {
                    return refusal(call.forum.text(user == null ? "login_required" : "no_such_message"));
                }
                if (!TopicMethods.contains(message.optJSONArray("read_by"), user.optString("user_id"))) {
                    array(message, "read_by").put(user.optString("user_id"));
                }
                Map<String, Object> result = message(call, message, user, true);
                result.put("result", true);
                return result;
            }
        });

        // get_quote_pm(msg_id): the message's text quoted, to reply with
        server.register("get_quote_pm", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                JSONObject message = user == null ? null : visibleMessage(call, user, call.text(0));
                if (message == null) {
                    return refusal(call.forum.text(user == null ? "login_required" : "no_such_message"));
                }
                JSONObject from = call.forum.userById(message.optString("from_id"));
                return struct("result", true, "msg_id", message.optString("msg_id"),
                        "msg_subject", b64("Re: " + message.optString("subject")),
                        "text_body", b64("[quote=" + (from == null ? "" : from.optString("username")) + "]"
                                + message.optString("body") + "[/quote]\n"));
            }
        });

        // create_message(user_names, subject, text_body, action, pm_id): action 1 a reply, 2 a forward
        server.register("create_message", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                if (call.forum.config().optBoolean("disable_pm", false)) {
                    return refusal(call.forum.text("pm_disabled"));
                }
                JSONArray to = users(call, call.has(0) ? call.params[0] : null);
                if (to == null) {
                    return refusal(call.forum.text("no_such_user"));
                }
                if (call.text(1).trim().isEmpty() || call.text(2).trim().isEmpty()) {
                    return refusal(call.forum.text("empty_post"));
                }
                JSONArray messages = array(call.forum.seed, "messages");
                String msgId = nextId(messages, "msg_id");
                messages.put(new JSONObject().put("msg_id", msgId).put("from_id", user.optString("user_id"))
                        .put("to_ids", to).put("subject", call.text(1)).put("body", call.text(2))
                        .put("time", System.currentTimeMillis() / 1000));
                return struct("result", true, "result_text", b64(""), "msg_id", msgId);
            }
        });

        // get_conversations(start, end): the user's conversations, latest message first
        server.register("get_conversations", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                List<JSONObject> all = conversations(call, user);
                int start = Math.max(integer(call, 0, 0), 0);
                int end = integer(call, 1, start + 19);
                List<Object> list = new ArrayList<Object>();
                int unread = 0;
                for (int i = 0; i < all.size(); i++) {
                    if (unread(all.get(i), user) > 0) {
                        unread++;
                    }
                    if (i >= start && i <= end) {
                        list.add(conversation(call, all.get(i), user));
                    }
                }
                return struct("result", true, "conversation_count", all.size(), "unread_count", unread,
                        "can_upload", false, "list", list);
            }
        });

        // get_conversation(conv_id, start, end, return_html): its messages, oldest first; all read now
        server.register("get_conversation", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                JSONObject conv = user == null ? null : conversation(call, user, call.text(0));
                if (conv == null) {
                    return refusal(call.forum.text(user == null ? "login_required" : "no_such_conversation"));
                }
                Map<String, Object> result = conversation(call, conv, user);
                JSONArray messages = array(conv, "messages");
                int start = Math.max(integer(call, 1, 0), 0);
                int end = integer(call, 2, start + 19);
                List<Object> list = new ArrayList<Object>();
                for (int i = start; i <= end && i < messages.length(); i++) {
                    JSONObject m = messages.optJSONObject(i);
                    // is_online is always false here, while a real forum sets it from whether the
                    // message's author is online.
                    list.add(struct("msg_id", m.optString("msg_id"), "msg_content", b64(m.optString("body")),
                            "msg_author_id", m.optString("author_id"), "post_time", new Date(m.optLong("time") * 1000L),
                            "timestamp", m.optLong("time"), "is_online", false, "can_edit",
                            m.optString("author_id").equals(user.optString("user_id")), "has_left", false,
                            "attachments", new ArrayList<Object>()));
                }
                result.put("result", true);
                result.put("total_message_num", messages.length());
                result.put("list", list);
                conv.optJSONObject("read_by").put(user.optString("user_id"), messages.length());
                return result;
            }
        });

        // new_conversation(user_names, subject, text_body, attachment_id_array, group_id)
        server.register("new_conversation", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                JSONArray to = users(call, call.has(0) ? call.params[0] : null);
                if (to == null) {
                    return refusal(call.forum.text("no_such_user"));
                }
                if (call.text(1).trim().isEmpty() || call.text(2).trim().isEmpty()) {
                    return refusal(call.forum.text("empty_post"));
                }
                JSONArray conversations = array(call.forum.seed, "conversations");
                String convId = nextId(conversations, "conv_id");
                JSONArray participants = new JSONArray().put(user.optString("user_id"));
                for (int i = 0; i < to.length(); i++) {
                    if (!TopicMethods.contains(participants, to.optString(i))) {
                        participants.put(to.optString(i));
                    }
                }
                JSONObject conv = new JSONObject().put("conv_id", convId).put("subject", call.text(1))
                        .put("participants", participants).put("messages", new JSONArray()).put("read_by", new JSONObject());
                conversations.put(conv);
                addMessage(conv, user, call.text(2));
                return struct("result", true, "result_text", b64(""), "conv_id", convId);
            }
        });

        // reply_conversation(conv_id, text_body, attachment_id_array, group_id)
        server.register("reply_conversation", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                JSONObject conv = user == null ? null : conversation(call, user, call.text(0));
                if (conv == null) {
                    return refusal(call.forum.text(user == null ? "login_required" : "no_such_conversation"));
                }
                if (call.text(1).trim().isEmpty()) {
                    return refusal(call.forum.text("empty_post"));
                }
                String msgId = addMessage(conv, user, call.text(1));
                return struct("result", true, "result_text", b64(""), "msg_id", msgId);
            }
        });
    }

    // posts -----------------------------------------------------------------------------------

    private static String addPost(ForumServer.Call call, String topicId, JSONObject user, String body, int attachIndex,
            long time) throws JSONException {
        String postId = nextId(call.forum.posts(), "post_id");
        JSONObject post = new JSONObject().put("post_id", postId).put("topic_id", topicId)
                .put("author_id", user.optString("user_id")).put("content", body).put("time", time);
        Object attachments = call.has(attachIndex) ? call.params[attachIndex] : null;
        if (attachments instanceof Object[] || attachments instanceof List) {
            post.put("attachment_ids", new JSONArray(attachments instanceof List ? (List<?>) attachments
                    : java.util.Arrays.asList((Object[]) attachments)));
        }
        call.forum.posts().put(post);
        user.put("post_count", user.optInt("post_count") + 1);
        return postId;
    }

    private static long lastTime(ForumServer.Call call, String topicId) {
        long last = 0;
        JSONArray posts = call.forum.posts();
        for (int i = 0; i < posts.length(); i++) {
            if (topicId.equals(posts.optJSONObject(i).optString("topic_id"))) {
                last = Math.max(last, posts.optJSONObject(i).optLong("time"));
            }
        }
        return last;
    }

    /** The subforum's topic prefixes (prefix_id, prefix_name), as get_topic lists them. */
    static List<Object> prefixes(JSONObject subforum) {
        List<Object> list = new ArrayList<Object>();
        JSONArray prefixes = subforum.optJSONArray("prefixes");
        for (int i = 0; prefixes != null && i < prefixes.length(); i++) {
            list.add(struct("prefix_id", prefixes.optJSONObject(i).optString("prefix_id"),
                    "prefix_name", prefixes.optJSONObject(i).optString("prefix_name")));
        }
        return list;
    }

    /** The display name of the subforum's prefix with that id ("" for none). */
    private static String prefixName(JSONObject subforum, String prefixId) {
        JSONObject prefix = ForumData.find(subforum.optJSONArray("prefixes"), "prefix_id", prefixId);
        return prefix == null ? "" : prefix.optString("prefix_name");
    }

    // messages --------------------------------------------------------------------------------

    /** The user's messages in the box ("inbox": sent to them, "sent": sent by them), newest first. */
    private static List<JSONObject> box(ForumServer.Call call, JSONObject user, String box) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray messages = call.forum.seed.optJSONArray("messages");
        String userId = user.optString("user_id");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject m = messages.optJSONObject(i);
            if ("sent".equals(box) ? userId.equals(m.optString("from_id"))
                    : TopicMethods.contains(m.optJSONArray("to_ids"), userId)) {
                list.add(m);
            }
        }
        newestFirst(list);
        return list;
    }

    private static JSONObject visibleMessage(ForumServer.Call call, JSONObject user, String msgId) {
        JSONObject m = ForumData.find(call.forum.seed.optJSONArray("messages"), "msg_id", msgId);
        String userId = user.optString("user_id");
        return m != null && (userId.equals(m.optString("from_id")) || TopicMethods.contains(m.optJSONArray("to_ids"), userId))
                ? m : null;
    }

    private static int unread(List<JSONObject> messages, JSONObject user) {
        int n = 0;
        for (JSONObject m : messages) {
            if (TopicMethods.contains(m.optJSONArray("to_ids"), user.optString("user_id"))
                    && !TopicMethods.contains(m.optJSONArray("read_by"), user.optString("user_id"))) {
                n++;
            }
        }
        return n;
    }

    private static Map<String, Object> message(ForumServer.Call call, JSONObject m, JSONObject user, boolean full) {
        JSONObject from = call.forum.userById(m.optString("from_id"));
        List<Object> to = new ArrayList<Object>();
        JSONArray toIds = m.optJSONArray("to_ids");
        for (int i = 0; toIds != null && i < toIds.length(); i++) {
            JSONObject u = call.forum.userById(toIds.optString(i));
            to.add(struct("user_id", toIds.optString(i), "username", b64(u == null ? "" : u.optString("username"))));
        }
        boolean read = !TopicMethods.contains(toIds, user.optString("user_id"))
                || TopicMethods.contains(m.optJSONArray("read_by"), user.optString("user_id"));
        // icon_url is always empty in this stub, while a real forum gives the address of the
        // sender's avatar.
        Map<String, Object> map = struct("msg_id", m.optString("msg_id"), "msg_state", read ? 2 : 1,
                "sent_date", new Date(m.optLong("time") * 1000L), "timestamp", m.optLong("time"),
                "msg_from", b64(from == null ? "" : from.optString("username")), "msg_from_id", m.optString("from_id"),
                "icon_url", "", "msg_subject", b64(m.optString("subject")), "msg_to", to,
                "short_content", b64(shorten(m.optString("body"))));
        if (full) {
            map.put("text_body", b64(m.optString("body")));
        }
        return map;
    }

    private static String shorten(String text) {
        return text.length() > 100 ? text.substring(0, 100) : text;
    }

    /** The users with those names (base64 or string names), or null if one is unknown or none given. */
    private static JSONArray users(ForumServer.Call call, Object names) {
        List<?> list = names instanceof Object[] ? java.util.Arrays.asList((Object[]) names)
                : names instanceof List ? (List<?>) names : names == null ? Collections.emptyList()
                : Collections.singletonList(names);
        JSONArray ids = new JSONArray();
        for (Object name : list) {
            String text = name instanceof byte[] ? new String((byte[]) name, java.nio.charset.StandardCharsets.UTF_8)
                    : String.valueOf(name);
            JSONObject user = call.forum.userByName(text.trim());
            if (user == null) {
                return null;
            }
            ids.put(user.optString("user_id"));
        }
        return ids.length() == 0 ? null : ids;
    }

    // conversations ---------------------------------------------------------------------------

    private static List<JSONObject> conversations(ForumServer.Call call, JSONObject user) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = call.forum.seed.optJSONArray("conversations");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject conv = all.optJSONObject(i);
            if (TopicMethods.contains(conv.optJSONArray("participants"), user.optString("user_id"))) {
                list.add(conv);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(lastMessageTime(b), lastMessageTime(a));
            }
        });
        return list;
    }

    private static JSONObject conversation(ForumServer.Call call, JSONObject user, String convId) {
        JSONObject conv = ForumData.find(call.forum.seed.optJSONArray("conversations"), "conv_id", convId);
        return conv != null && TopicMethods.contains(conv.optJSONArray("participants"), user.optString("user_id"))
                ? conv : null;
    }

    private static long lastMessageTime(JSONObject conv) {
        JSONArray messages = conv.optJSONArray("messages");
        return messages == null || messages.length() == 0 ? 0
                : messages.optJSONObject(messages.length() - 1).optLong("time");
    }

    private static int unread(JSONObject conv, JSONObject user) {
        JSONObject readBy = conv.optJSONObject("read_by");
        return conv.optJSONArray("messages").length() - (readBy == null ? 0 : readBy.optInt(user.optString("user_id"), 0));
    }

    private static Map<String, Object> conversation(ForumServer.Call call, JSONObject conv, JSONObject user) {
        Map<String, Object> participants = struct();
        JSONArray ids = conv.optJSONArray("participants");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject u = call.forum.userById(ids.optString(i));
            participants.put(ids.optString(i), struct("username", b64(u == null ? "" : u.optString("username")),
                    "icon_url", ""));
        }
        JSONArray messages = conv.optJSONArray("messages");
        JSONObject last = messages.length() == 0 ? null : messages.optJSONObject(messages.length() - 1);
        int unread = unread(conv, user);
        return struct("conv_id", conv.optString("conv_id"), "conv_subject", b64(conv.optString("subject")),
                "conv_title", b64(conv.optString("subject")), "participants", new java.util.HashMap<String, Object>(participants),
                "participant_count", String.valueOf(ids.length()), "reply_count", String.valueOf(Math.max(messages.length() - 1, 0)),
                "new_post", unread > 0, "unread_num", unread, "can_invite", true, "can_upload", false,
                "can_close", false, "is_closed", false, "is_deleted", false,
                "last_user_id", last == null ? "" : last.optString("author_id"),
                "last_conv_time", new Date(lastMessageTime(conv) * 1000L), "timestamp", lastMessageTime(conv));
    }

    private static String addMessage(JSONObject conv, JSONObject user, String body) throws JSONException {
        JSONArray messages = conv.optJSONArray("messages");
        String msgId = conv.optString("conv_id") + "-" + (messages.length() + 1);
        long time = Math.max(System.currentTimeMillis() / 1000, lastMessageTime(conv) + 1);
        messages.put(new JSONObject().put("msg_id", msgId).put("author_id", user.optString("user_id"))
                .put("body", body).put("time", time));
        conv.optJSONObject("read_by").put(user.optString("user_id"), messages.length());
        return msgId;
    }

    // shared ----------------------------------------------------------------------------------

    private static void newestFirst(List<JSONObject> list) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("time"), a.optLong("time"));
            }
        });
    }

    /** The owner's array under key, made if missing. */
    private static JSONArray array(JSONObject owner, String key) throws JSONException {
        JSONArray array = owner.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            owner.put(key, array);
        }
        return array;
    }

    /** One more than the highest numeric id in the array. */
    private static String nextId(JSONArray array, String key) {
        long max = 0;
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                max = Math.max(max, Long.parseLong(array.optJSONObject(i).optString(key)));
            } catch (NumberFormatException e) {
                // not a numeric id
            }
        }
        return String.valueOf(max + 1);
    }

    private static int integer(ForumServer.Call call, int index, int fallback) {
        if (!call.has(index)) {
            return fallback;
        }
        try {
            return Integer.parseInt(call.text(index).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
