// Part of the forum stand-in (see ForumServer): its in-memory data, seeded from forum-data.json
// beside this file: the forums (by the path of their address), each with its config, users,
// subforums, topics and posts, plus the state the calls change: sessions, read topics and
// subscribed subforums.
package standin.forum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ForumData {

    /** One forum site: its seed and what its users did. */
    public static final class Forum {
        public final String path;
        public final JSONObject seed;
        /** Topic ids each user (by user_id) has read. */
        final Map<String, Set<String>> readTopics = new HashMap<String, Set<String>>();
        /** Subforum ids each user (by user_id) subscribed to. */
        final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();

        Forum(JSONObject seed) {
            this.seed = seed;
            this.path = seed.optString("path");
        }

        public String text(String key) {
            return seed.optJSONObject("texts").optString(key, key);
        }

        public JSONObject config() {
            return seed.optJSONObject("config");
        }

        public JSONArray users() {
            return seed.optJSONArray("users");
        }

        public JSONArray subforums() {
            return seed.optJSONArray("subforums");
        }

        public JSONArray topics() {
            return seed.optJSONArray("topics");
        }

        public JSONArray posts() {
            return seed.optJSONArray("posts");
        }

        public JSONObject userById(String userId) {
            return find(users(), "user_id", userId);
        }

        /** The user with that login name (case does not matter) or that email. */
        public JSONObject userByName(String name) {
            if (name == null) {
                return null;
            }
            for (int i = 0; i < users().length(); i++) {
                JSONObject user = users().optJSONObject(i);
                if (name.equalsIgnoreCase(user.optString("username"))) {
                    return user;
                }
            }
            return null;
        }

        public JSONObject userByEmail(String email) {
            if (email == null) {
                return null;
            }
            for (int i = 0; i < users().length(); i++) {
                JSONObject user = users().optJSONObject(i);
                if (email.equalsIgnoreCase(user.optString("email"))) {
                    return user;
                }
            }
            return null;
        }

        public JSONObject subforum(String forumId) {
            return find(subforums(), "forum_id", forumId);
        }

        /** The subforums directly below parentId ("-1" for the top level), in seed order. */
        public List<JSONObject> children(String parentId) {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < subforums().length(); i++) {
                JSONObject forum = subforums().optJSONObject(i);
                if (parentId.equals(forum.optString("parent_id", "-1"))) {
                    list.add(forum);
                }
            }
            return list;
        }

        /** The forum's id and the ids of every subforum below it. */
        public Set<String> withDescendants(String forumId) {
            Set<String> ids = new HashSet<String>();
            ids.add(forumId);
            for (JSONObject child : children(forumId)) {
                ids.addAll(withDescendants(child.optString("forum_id")));
            }
            return ids;
        }

        /** Topics in any of the given subforums (all topics for null). */
        public List<JSONObject> topicsIn(Set<String> forumIds) {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < topics().length(); i++) {
                JSONObject topic = topics().optJSONObject(i);
                if (forumIds == null || forumIds.contains(topic.optString("forum_id"))) {
                    list.add(topic);
                }
            }
            return list;
        }

        public Set<String> readTopics(String userId) {
            Set<String> set = readTopics.get(userId);
            if (set == null) {
                set = new HashSet<String>();
                readTopics.put(userId, set);
            }
            return set;
        }

        public Set<String> subscriptions(String userId) {
            Set<String> set = subscriptions.get(userId);
            if (set == null) {
                set = new HashSet<String>();
                subscriptions.put(userId, set);
            }
            return set;
        }
    }

    /** A session, named by the forum_session cookie: a logged-in user and the unlocked subforums. */
    public static final class Session {
        public final String id;
        public final String forumPath;
        /** The logged-in user's user_id, or null for a guest session. */
        public String userId;
        /** Password-protected subforums this session entered with their password. */
        public final Set<String> unlockedForums = new HashSet<String>();
        /** The user whose Tapatalk ID forget_password verified: update_password's token form resets theirs. */
        public String resetUserId;
        long lastUsed;

        Session(String id, String forumPath) {
            this.id = id;
            this.forumPath = forumPath;
        }
    }

    public final Map<String, Forum> forums = new LinkedHashMap<String, Forum>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final long sessionMillis;

    private ForumData(JSONObject seed) {
        sessionMillis = seed.optLong("session_minutes", 30) * 60 * 1000;
        JSONArray list = seed.optJSONArray("forums");
        for (int i = 0; i < list.length(); i++) {
            Forum forum = new Forum(list.optJSONObject(i));
            forums.put(forum.path, forum);
        }
    }

    static ForumData seed() throws IOException {
        InputStream in = ForumData.class.getResourceAsStream("forum-data.json");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new ForumData(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    /** The live session with that id on that forum, or null if unknown or expired. */
    Session session(String forumPath, String id) {
        Session session = id == null ? null : sessions.get(id);
        if (session == null || !session.forumPath.equals(forumPath)) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (now - session.lastUsed > sessionMillis) {
            sessions.remove(id);
            return null;
        }
        session.lastUsed = now;
        return session;
    }

    Session newSession(String forumPath) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), forumPath);
        session.lastUsed = System.currentTimeMillis();
        sessions.put(session.id, session);
        return session;
    }

    static JSONObject find(JSONArray array, String key, String value) {
        if (array == null || value == null) {
            return null;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (value.equals(item.optString(key))) {
                return item;
            }
        }
        return null;
    }
}
