// Part of the forum stand-in (see ForumServer): the calls of topic lists, reading a thread, post
// actions and moderation: get_topic (sticky "TOP", announcement "ANN" or normal topics),
// get_thread, get_thread_by_unread, get_thread_by_post, mark_topic_read, like_post, unlike_post,
// thank_post, subscribe_topic, unsubscribe_topic, get_subscribed_topic, get_latest_topic,
// get_unread_topic, get_participated_topic, login_mod and the m_* moderator methods.
// What the calls change is kept on the seed's own objects: a topic's "subscribers", "closed",
// "deleted", "type" ("sticky", "ann"), its "read_by" (user_id -> the last post position read); a
// post's "likes", "thanks" (user ids) and "deleted". A user with "moderator": true may moderate
// once the session has logged in as moderator (login_mod); before that the m_* methods answer
// is_login_mod false, as the app's moderator login expects.
package standin.forum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.forum.ForumServer.b64;
import static standin.forum.ForumServer.refusal;
import static standin.forum.ForumServer.struct;

/**
 * All handlers share one TopicMethods instance, whose set of moderator session ids is filled by
 * login_mod and checked by every m_* method through moderatorCheck. A topic is hidden when its
 * subforum has a password the session has not unlocked. Deleted topics and posts stay visible to
 * any user flagged moderator, even without the moderator login. Topic lists are re-sorted on every
 * call by their newest post time, which walks each topic's posts, and are paged by start and end
 * parameters whose positions differ between methods (1 and 2 for get_topic and
 * get_participated_topic, 0 and 1 elsewhere). Reading a thread page records the reader's position
 * in read_by, and once that position reaches the post count, the topic joins the forum's read set
 * that isUnread consults.
 */
final class TopicMethods {

    /** Sessions (by id) that logged in as moderator. */
    private final Set<String> moderatorSessions = new HashSet<String>();

    static void register(ForumServer server) {
        final TopicMethods m = new TopicMethods();

        // get_topic(forum_id, start, end, mode): mode "TOP" the sticky topics, "ANN" the
        // announcements, otherwise the other topics; newest reply first
        server.register("get_topic", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject subforum = call.forum.subforum(call.text(0));
                if (subforum == null) {
                    return refusal(call.forum.text("no_such_forum"));
                }
                if (!m.mayEnter(call, subforum)) {
                    return refusal(call.forum.text("forum_password_failed"));
                }
                String mode = call.text(3);
                String type = "TOP".equals(mode) ? "sticky" : "ANN".equals(mode) ? "ann" : "";
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (JSONObject topic : m.visibleTopics(call, Collections.singleton(subforum.optString("forum_id")))) {
                    if (type.equals(topic.optString("type", ""))) {
                        all.add(topic);
                    }
                }
                Map<String, Object> result = m.page(call, all, 1, 2);
                result.put("forum_id", subforum.optString("forum_id"));
                result.put("forum_name", b64(subforum.optString("forum_name")));
                result.put("can_post", call.user() != null);
                result.put("require_prefix", false);
                result.put("prefixes", ComposeMethods.prefixes(subforum));
                return result;
            }
        });

        server.register("get_thread", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject topic = m.topic(call, call.text(0));
                if (topic == null) {
                    return refusal(call.forum.text("no_such_topic"));
                }
                int start = m.integer(call, 1, 0);
                int end = m.integer(call, 2, start + 19);
                return m.thread(call, topic, start, end, -1);
            }
        });

        // get_thread_by_unread(topic_id, posts_per_request, return_html): the page holding the
        // reader's first unread post, its position (1-based) in "position"
        server.register("get_thread_by_unread", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject topic = m.topic(call, call.text(0));
                if (topic == null) {
                    return refusal(call.forum.text("no_such_topic"));
                }
                int perPage = m.integer(call, 1, 20);
                JSONObject user = call.user();
                int read = user == null || topic.optJSONObject("read_by") == null ? 0
                        : topic.optJSONObject("read_by").optInt(user.optString("user_id"), 0);
                int total = m.posts(call, topic).size();
                int position = Math.min(read + 1, Math.max(total, 1));
                int start = (position - 1) / perPage * perPage;
                return m.thread(call, topic, start, start + perPage - 1, position);
            }
        });

        // get_thread_by_post(post_id, posts_per_request, return_html): the page holding the post
        server.register("get_thread_by_post", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject post = ForumData.find(call.forum.posts(), "post_id", call.text(0));
                JSONObject topic = post == null ? null : m.topic(call, post.optString("topic_id"));
                if (topic == null) {
                    return refusal(call.forum.text("no_such_topic"));
                }
                int perPage = m.integer(call, 1, 20);
                int position = m.posts(call, topic).indexOf(post) + 1;
                int start = Math.max(position - 1, 0) / perPage * perPage;
                return m.thread(call, topic, start, start + perPage - 1, Math.max(position, 1));
            }
        });

        // mark_topic_read(topic_id_array)
        server.register("mark_topic_read", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                Object ids = call.params.length > 0 ? call.params[0] : null;
                Object[] list = ids instanceof Object[] ? (Object[]) ids
                        : ids instanceof List ? ((List<?>) ids).toArray() : new Object[] {ids};
                for (Object id : list) {
                    JSONObject topic = m.topic(call, String.valueOf(id));
                    if (topic != null) {
                        m.markRead(call, topic, m.posts(call, topic).size());
                    }
                }
                return struct("result", true);
            }
        });

        server.register("like_post", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                return m.postMark(call, "likes", true);
            }
        });

        server.register("unlike_post", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                return m.postMark(call, "likes", false);
            }
        });

        server.register("thank_post", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                return m.postMark(call, "thanks", true);
            }
        });

        server.register("subscribe_topic", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                return m.subscribe(call, true);
            }
        });

        server.register("unsubscribe_topic", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                return m.subscribe(call, false);
            }
        });

        // get_subscribed_topic(start, end): the user's subscribed topics, newest reply first
        server.register("get_subscribed_topic", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject topic : m.visibleTopics(call, null)) {
                    if (contains(topic.optJSONArray("subscribers"), user.optString("user_id"))) {
                        list.add(topic);
                    }
                }
                return m.page(call, list, 0, 1);
            }
        });

        // get_latest_topic(start, end, search_id, filters)
        server.register("get_latest_topic", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                Map<String, Object> result = m.page(call, m.visibleTopics(call, null), 0, 1);
                result.put("search_id", "latest");
                return result;
            }
        });

        // get_unread_topic(start, end, search_id, filters): topics with posts the user has not read
        server.register("get_unread_topic", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject topic : m.visibleTopics(call, null)) {
                    if (m.isUnread(call, topic)) {
                        list.add(topic);
                    }
                }
                Map<String, Object> result = m.page(call, list, 0, 1);
                result.put("search_id", "unread");
                return result;
            }
        });

        // get_participated_topic(user_name, start, end, search_id, user_id)
        server.register("get_participated_topic", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.forum.userByName(call.text(0));
                if (call.has(4) && call.forum.userById(call.text(4)) != null) {
                    user = call.forum.userById(call.text(4));
                }
                if (user == null) {
                    return refusal(call.forum.text("no_such_user"));
                }
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject topic : m.visibleTopics(call, null)) {
                    for (JSONObject post : m.posts(call, topic)) {
                        if (user.optString("user_id").equals(post.optString("author_id"))) {
                            list.add(topic);
                            break;
                        }
                    }
                }
                Map<String, Object> result = m.page(call, list, 1, 2);
                result.put("search_id", "participated");
                return result;
            }
        });

        // login_mod(username, password): the logged-in user confirms as moderator
        server.register("login_mod", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                JSONObject user = call.user();
                if (user == null) {
                    return refusal(call.forum.text("login_required"));
                }
                if (!user.optString("username").equalsIgnoreCase(call.text(0))
                        || !ForumCoreMethods.passwordMatches(user, call.text(1))) {
                    return refusal(call.forum.text("login_failed"));
                }
                if (!user.optBoolean("moderator", false)) {
                    return refusal(call.forum.text("not_moderator"));
                }
                m.moderatorSessions.add(call.session.id);
                return struct("result", true, "result_text", b64(""));
            }
        });

        server.register("m_close_topic", m.topicAction(new TopicChange() {
            @Override
            public void apply(ForumServer.Call call, JSONObject topic) throws JSONException {
                topic.put("closed", call.text(1).equals("2"));
            }
        }));
        server.register("m_stick_topic", m.topicAction(new TopicChange() {
            @Override
            public void apply(ForumServer.Call call, JSONObject topic) throws JSONException {
                topic.put("type", call.text(1).equals("1") ? "sticky" : "");
            }
        }));
        server.register("m_delete_topic", m.topicAction(new TopicChange() {
            @Override
            public void apply(ForumServer.Call call, JSONObject topic) throws JSONException {
                if (call.text(1).equals("2")) {
                    remove(call.forum.topics(), topic);
                } else {
                    topic.put("deleted", true);
                }
            }
        }));
        server.register("m_undelete_topic", m.topicAction(new TopicChange() {
            @Override
            public void apply(ForumServer.Call call, JSONObject topic) throws JSONException {
                topic.put("deleted", false);
            }
        }));
        server.register("m_approve_topic", m.topicAction(new TopicChange() {
            @Override
            public void apply(ForumServer.Call call, JSONObject topic) throws JSONException {
                topic.put("approved", call.text(1).equals("1"));
            }
        }));
        server.register("m_rename_topic", m.topicAction(new TopicChange() {
            @Override
            public void apply(ForumServer.Call call, JSONObject topic) throws JSONException {
                topic.put("title", call.text(1));
            }
        }));
        // m_move_topic(topic_id, forum_id)
        server.register("m_move_topic", m.topicAction(new TopicChange() {
            @Override
            public void apply(ForumServer.Call call, JSONObject topic) throws Exception {
                if (call.forum.subforum(call.text(1)) == null) {
                    throw new ForumServer.Fault(3, call.forum.text("no_such_forum"));
                }
                topic.put("forum_id", call.text(1));
            }
        }));
        server.register("m_delete_post", m.postAction(new PostChange() {
            @Override
            public void apply(ForumServer.Call call, JSONObject post) throws JSONException {
                if (call.text(1).equals("2")) {
                    remove(call.forum.posts(), post);
                } else {
                    post.put("deleted", true);
                }
            }
        }));
        server.register("m_undelete_post", m.postAction(new PostChange() {
            @Override
            public void apply(ForumServer.Call call, JSONObject post) throws JSONException {
                post.put("deleted", false);
            }
        }));
        server.register("m_approve_post", m.postAction(new PostChange() {
            @Override
            public void apply(ForumServer.Call call, JSONObject post) throws JSONException {
                post.put("approved", call.text(1).equals("1"));
            }
        }));
        // m_ban_user(user_name, mode, reason): mode 2 also deletes the user's posts
        server.register("m_ban_user", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                Map<String, Object> denied = m.moderatorCheck(call);
                if (denied != null) {
                    return denied;
                }
                JSONObject user = call.forum.userByName(call.text(0));
                if (user == null) {
                    return refusal(call.forum.text("no_such_user"));
                }
                user.put("banned", true);
                user.put("ban_reason", call.text(2));
                if (call.text(1).equals("2")) {
                    JSONArray posts = call.forum.posts();
                    for (int i = 0; i < posts.length(); i++) {
                        if (user.optString("user_id").equals(posts.optJSONObject(i).optString("author_id"))) {
                            posts.optJSONObject(i).put("deleted", true);
                        }
                    }
                }
                return struct("result", true, "is_login_mod", true, "result_text", b64(""));
            }
        });
    }

    interface TopicChange {
        void apply(ForumServer.Call call, JSONObject topic) throws Exception;
    }

    interface PostChange {
        void apply(ForumServer.Call call, JSONObject post) throws Exception;
    }

    /** A moderator method on the topic named by the first parameter. */
    private ForumServer.Method topicAction(final TopicChange change) {
        return new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                Map<String, Object> denied = moderatorCheck(call);
                if (denied != null) {
                    return denied;
                }
                JSONObject topic = ForumData.find(call.forum.topics(), "topic_id", call.text(0));
                if (topic == null) {
                    return refusal(call.forum.text("no_such_topic"));
                }
                change.apply(call, topic);
                return struct("result", true, "is_login_mod", true, "result_text", b64(""));
            }
        };
    }

    /** A moderator method on the post named by the first parameter. */
    private ForumServer.Method postAction(final PostChange change) {
        return new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                Map<String, Object> denied = moderatorCheck(call);
                if (denied != null) {
                    return denied;
                }
                JSONObject post = ForumData.find(call.forum.posts(), "post_id", call.text(0));
                if (post == null) {
                    return refusal(call.forum.text("no_such_post"));
                }
                change.apply(call, post);
                return struct("result", true, "is_login_mod", true, "result_text", b64(""));
            }
        };
    }

    /**
     * Null when the session is a moderator's; else the answer: a guest is told to log in, a
     * logged-in session without a moderator login is asked for one (is_login_mod false).
     */
    private Map<String, Object> moderatorCheck(ForumServer.Call call) {
        JSONObject user = call.user();
        if (user == null) {
            return refusal(call.forum.text("login_required"));
        }
        if (!isModerator(call)) {
            Map<String, Object> answer = refusal(call.forum.text("not_moderator"));
            answer.put("is_login_mod", false);
            return answer;
        }
        return null;
    }

    private boolean isModerator(ForumServer.Call call) {
        JSONObject user = call.user();
        return user != null && user.optBoolean("moderator", false) && moderatorSessions.contains(call.session.id);
    }

    /** A moderator user sees (and may act on) deleted posts and topics. */
    private static boolean canModerate(ForumServer.Call call) {
        JSONObject user = call.user();
        return user != null && user.optBoolean("moderator", false);
    }

    private boolean mayEnter(ForumServer.Call call, JSONObject subforum) {
        return !subforum.has("password")
                || (call.session != null && call.session.unlockedForums.contains(subforum.optString("forum_id")));
    }

    /** The topics the caller may see (in the given subforums, or all), newest reply first. */
    List<JSONObject> visibleTopics(ForumServer.Call call, Set<String> forumIds) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject topic : call.forum.topicsIn(forumIds)) {
            JSONObject subforum = call.forum.subforum(topic.optString("forum_id"));
            if ((subforum == null || mayEnter(call, subforum))
                    && (!topic.optBoolean("deleted", false) || canModerate(call))) {
                list.add(topic);
            }
        }
        final TopicMethods self = this;
        final ForumServer.Call c = call;
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(self.lastTime(c, b), self.lastTime(c, a));
            }
        });
        return list;
    }

    private JSONObject topic(ForumServer.Call call, String topicId) {
        JSONObject topic = ForumData.find(call.forum.topics(), "topic_id", topicId);
        if (topic == null || (topic.optBoolean("deleted", false) && !canModerate(call))) {
            return null;
        }
        JSONObject subforum = call.forum.subforum(topic.optString("forum_id"));
        return subforum == null || mayEnter(call, subforum) ? topic : null;
    }

    /** The topic's posts the caller may see, in post order. */
    List<JSONObject> posts(ForumServer.Call call, JSONObject topic) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray posts = call.forum.posts();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.optJSONObject(i);
            if (topic.optString("topic_id").equals(post.optString("topic_id"))
                    && (!post.optBoolean("deleted", false) || canModerate(call))) {
                list.add(post);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("time"), b.optLong("time"));
            }
        });
        return list;
    }

    private long lastTime(ForumServer.Call call, JSONObject topic) {
        long last = topic.optLong("time");
        for (JSONObject post : posts(call, topic)) {
            last = Math.max(last, post.optLong("time"));
        }
        return last;
    }

    private boolean isUnread(ForumServer.Call call, JSONObject topic) {
        JSONObject user = call.user();
        if (user == null) {
            return false;
        }
        JSONObject readBy = topic.optJSONObject("read_by");
        int read = readBy == null ? 0 : readBy.optInt(user.optString("user_id"), 0);
        return !call.forum.readTopics(user.optString("user_id")).contains(topic.optString("topic_id"))
                && read < posts(call, topic).size();
    }

    /** Records that the reader has read the topic up to that post position. */
    private void markRead(ForumServer.Call call, JSONObject topic, int position) throws JSONException {
        JSONObject user = call.user();
        if (user == null) {
            return;
        }
        JSONObject readBy = topic.optJSONObject("read_by");
        if (readBy == null) {
            readBy = new JSONObject();
            topic.put("read_by", readBy);
        }
        String userId = user.optString("user_id");
        readBy.put(userId, Math.max(readBy.optInt(userId, 0), position));
        if (readBy.optInt(userId) >= posts(call, topic).size()) {
            call.forum.readTopics(userId).add(topic.optString("topic_id"));
        }
    }

    /** A page of topics by the start and end (inclusive) parameters at those indexes. */
    private Map<String, Object> page(ForumServer.Call call, List<JSONObject> all, int startIndex, int endIndex) {
        int start = Math.max(integer(call, startIndex, 0), 0);
        int end = integer(call, endIndex, start + 19);
        List<Object> topics = new ArrayList<Object>();
        for (int i = start; i <= end && i < all.size(); i++) {
            topics.add(topicStruct(call, all.get(i)));
        }
        return struct("result", true, "total_topic_num", all.size(), "topics", topics);
    }

    Map<String, Object> topicStruct(ForumServer.Call call, JSONObject topic) {
        JSONObject author = call.forum.userById(topic.optString("author_id"));
        JSONObject subforum = call.forum.subforum(topic.optString("forum_id"));
        List<JSONObject> posts = posts(call, topic);
        JSONObject last = posts.isEmpty() ? null : posts.get(posts.size() - 1);
        JSONObject lastAuthor = last == null ? null : call.forum.userById(last.optString("author_id"));
        JSONObject user = call.user();
        boolean mod = canModerate(call);
        return struct("forum_id", topic.optString("forum_id"),
                "forum_name", b64(subforum == null ? "" : subforum.optString("forum_name")),
                "topic_id", topic.optString("topic_id"),
                "topic_title", b64(topic.optString("title")),
                "prefix", b64(topic.optString("prefix")),
                "topic_author_id", topic.optString("author_id"),
                "topic_author_name", b64(author == null ? "" : author.optString("username")),
                "last_reply_author_name", b64(lastAuthor == null ? "" : lastAuthor.optString("username")),
                "short_content", b64(last == null ? "" : last.optString("content")),
                "icon_url", "",
                "last_reply_time", new Date(lastTime(call, topic) * 1000L),
                "timestamp", String.valueOf(lastTime(call, topic)),
                "reply_number", Math.max(posts.size() - 1, 0),
                "view_number", 0,
                "new_post", isUnread(call, topic),
                "topic_type", topic.optString("type", ""),
                "is_subscribed", user != null && contains(topic.optJSONArray("subscribers"), user.optString("user_id")),
                "can_subscribe", user != null,
                "is_closed", topic.optBoolean("closed", false),
                "is_deleted", topic.optBoolean("deleted", false),
                "is_approved", topic.optBoolean("approved", true),
                "can_close", mod, "can_delete", mod, "can_stick", mod, "can_approve", mod,
                "can_move", mod, "can_rename", mod, "can_ban", mod);
    }

    /** A thread page (posts start..end, inclusive) with the topic's data; position if asked. */
    private Map<String, Object> thread(ForumServer.Call call, JSONObject topic, int start, int end, int position)
            throws JSONException {
        List<JSONObject> posts = posts(call, topic);
        List<Object> page = new ArrayList<Object>();
        for (int i = Math.max(start, 0); i <= end && i < posts.size(); i++) {
            page.add(postStruct(call, posts.get(i)));
        }
        markRead(call, topic, Math.min(end + 1, posts.size()));
        Map<String, Object> result = topicStruct(call, topic);
        result.put("result", true);
        result.put("total_post_num", posts.size());
        result.put("can_reply", call.user() != null && !topic.optBoolean("closed", false));
        result.put("can_upload", call.user() != null);
        result.put("posts", page);
        if (position > 0) {
            result.put("position", position);
        }
        return result;
    }

    Map<String, Object> postStruct(ForumServer.Call call, JSONObject post) {
        JSONObject author = call.forum.userById(post.optString("author_id"));
        JSONObject user = call.user();
        String userId = user == null ? null : user.optString("user_id");
        boolean mod = canModerate(call);
        boolean own = userId != null && userId.equals(post.optString("author_id"));
        return struct("post_id", post.optString("post_id"),
                "post_title", b64(""),
                // "{forum}" in the seeded content is this forum's address (its image files)
                "post_content", b64(post.optString("content").replace("{forum}", call.forumUrl)),
                "post_author_id", post.optString("author_id"),
                "post_author_name", b64(author == null ? "" : author.optString("username")),
                "icon_url", "",
                "post_time", new Date(post.optLong("time") * 1000L),
                "timestamp", String.valueOf(post.optLong("time")),
                "is_online", false,
                "is_approved", post.optBoolean("approved", true),
                "is_deleted", post.optBoolean("deleted", false),
                "can_edit", own,
                "can_delete", mod, "can_approve", mod, "can_ban", mod && !own, "can_move", mod,
                "can_like", user != null && !own,
                "is_liked", userId != null && contains(post.optJSONArray("likes"), userId),
                "likes_info", users(call, post.optJSONArray("likes")),
                "can_thank", user != null && !own,
                "thanks_info", users(call, post.optJSONArray("thanks")),
                "attachments", UploadFiles.attachments(call, post),
                "post_count", author == null ? 0 : author.optInt("post_count"));
    }

    private static List<Object> users(ForumServer.Call call, JSONArray ids) {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject user = call.forum.userById(ids.optString(i));
            list.add(struct("userid", ids.optString(i),
                    "username", b64(user == null ? "" : user.optString("username"))));
        }
        return list;
    }

    /** Adds (or takes away) the user from the post's list of likers or thankers. */
    private Object postMark(ForumServer.Call call, String key, boolean on) throws JSONException {
        JSONObject user = call.user();
        if (user == null) {
            return refusal(call.forum.text("login_required"));
        }
        JSONObject post = ForumData.find(call.forum.posts(), "post_id", call.text(0));
        if (post == null || topic(call, post.optString("topic_id")) == null) {
            return refusal(call.forum.text("no_such_post"));
        }
        setMember(post, key, user.optString("user_id"), on);
        return struct("result", true, "result_text", b64(""));
    }

    private Object subscribe(ForumServer.Call call, boolean on) throws JSONException {
        JSONObject user = call.user();
        if (user == null) {
            return refusal(call.forum.text("login_required"));
        }
        JSONObject topic = topic(call, call.text(0));
        if (topic == null) {
            return refusal(call.forum.text("no_such_topic"));
        }
        setMember(topic, "subscribers", user.optString("user_id"), on);
        return struct("result", true, "result_text", b64(""));
    }

    private static void setMember(JSONObject owner, String key, String id, boolean on) throws JSONException {
        JSONArray ids = owner.optJSONArray(key);
        if (ids == null) {
            ids = new JSONArray();
            owner.put(key, ids);
        }
        boolean has = contains(ids, id);
        if (on && !has) {
            ids.put(id);
        } else if (!on && has) {
            for (int i = 0; i < ids.length(); i++) {
                if (id.equals(ids.optString(i))) {
                    ids.remove(i);
                    break;
                }
            }
        }
    }

    static boolean contains(JSONArray ids, String id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (id.equals(ids.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static void remove(JSONArray array, JSONObject item) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) == item) {
                array.remove(i);
                return;
            }
        }
    }

    private int integer(ForumServer.Call call, int index, int fallback) {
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
