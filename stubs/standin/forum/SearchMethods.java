// Part of the forum stand-in (see ForumServer): the forum's searches. search_topic(keywords,
// start, end, search_id, {forumid}) and search({keywords, searchuser / userid, forumid, threadid,
// titleonly, showposts, page, perpage, searchid}) find the topics (or, with showposts, the posts)
// the caller may see whose title or posts hold every word of the keywords (whole words, case not
// minded), by that author, in that subforum (and those below it) or thread, or in titles only.
// A search is kept under its search_id, so later pages asked by search_id alone page it.
// search_user(name, page, perpage) finds the members whose names hold the text.
package standin.forum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import static standin.forum.ForumServer.b64;
import static standin.forum.ForumServer.struct;

/**
 * The three registered handlers share one SearchMethods instance, so its map of saved criteria
 * lasts as long as the registered methods do. A call first looks up stored criteria by the search
 * id it was given, and builds new criteria from its parameters only when none are found. Either
 * way, answer files the criteria under a new id equal to the map's size plus one, so ids run 1, 2,
 * 3, and each repeated page adds another entry. answer walks TopicMethods' visible topics, newest
 * reply first, counting every hit but building entries only for counts within start..end, so the
 * total covers all matches. Page numbers map to that range as (page - 1) * perPage to page *
 * perPage - 1; for example, page 3 at 20 per page gives 40..59.
 */
final class SearchMethods {

    /** The criteria of one search. */
    static final class Criteria {
        String keywords = "";
        String userName = "";
        String userId = "";
        String forumId = "";
        String threadId = "";
        boolean titleOnly;
        boolean showPosts;
    }

    private final TopicMethods topics = new TopicMethods();
    /** Searches by their search_id. */
    private final Map<String, Criteria> searches = new HashMap<String, Criteria>();

    static void register(ForumServer server) {
        final SearchMethods m = new SearchMethods();

        server.register("search_topic", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                Criteria criteria = m.searches.get(call.text(3));
                if (criteria == null) {
                    criteria = new Criteria();
                    criteria.keywords = call.text(0);
                    if (call.has(4) && call.params[4] instanceof Map) {
                        criteria.forumId = text(((Map<?, ?>) call.params[4]).get("forumid"));
                    }
                }
                int start = Math.max(integer(call.text(1), 0), 0);
                int end = integer(call.text(2), start + 19);
                return m.answer(call, criteria, start, end);
            }
        });

        server.register("search", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                Map<?, ?> p = call.has(0) && call.params[0] instanceof Map ? (Map<?, ?>) call.params[0]
                        : new HashMap<String, Object>();
                Criteria criteria = m.searches.get(text(p.get("searchid")));
                if (criteria == null) {
                    criteria = new Criteria();
                    criteria.keywords = text(p.get("keywords"));
                    criteria.userName = text(p.get("searchuser"));
                    criteria.userId = text(p.get("userid"));
                    criteria.forumId = text(p.get("forumid"));
                    criteria.threadId = text(p.get("threadid"));
                    criteria.titleOnly = "1".equals(text(p.get("titleonly")));
                    criteria.showPosts = "1".equals(text(p.get("showposts")));
                }
                int perPage = Math.max(integer(text(p.get("perpage")), 20), 1);
                int page = Math.max(integer(text(p.get("page")), 1), 1);
                return m.answer(call, criteria, (page - 1) * perPage, page * perPage - 1);
            }
        });

        server.register("search_user", new ForumServer.Method() {
            @Override
            public Object handle(ForumServer.Call call) throws Exception {
                String name = call.text(0).toLowerCase();
                int page = Math.max(integer(call.text(1), 1), 1);
                int perPage = Math.max(integer(call.text(2), 20), 1);
                List<Object> found = new ArrayList<Object>();
                JSONArray users = call.forum.users();
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.optJSONObject(i);
                    if (user.optString("username").toLowerCase().contains(name)) {
                        found.add(struct("user_id", user.optString("user_id"),
                                "username", b64(user.optString("username")),
                                "icon_url", user.optString("icon_url", "")));
                    }
                }
                int from = Math.min((page - 1) * perPage, found.size());
                return struct("total", found.size(),
                        "list", found.subList(from, Math.min(from + perPage, found.size())));
            }
        });
    }

    /** Entries start..end (inclusive) of what the criteria find, with the search's id. */
    private Map<String, Object> answer(ForumServer.Call call, Criteria criteria, int start, int end) {
        String searchId = String.valueOf(searches.size() + 1);
        searches.put(searchId, criteria);
        List<Object> found = new ArrayList<Object>();
        int total = 0;
        for (JSONObject topic : topics.visibleTopics(call, subforums(call, criteria.forumId))) {
            if (!criteria.threadId.isEmpty() && !criteria.threadId.equals(topic.optString("topic_id"))) {
                continue;
            }
            List<JSONObject> posts = matchingPosts(call, criteria, topic);
            if (criteria.showPosts) {
                for (JSONObject post : posts) {
                    if (total >= start && total <= end) {
                        found.add(postEntry(call, topic, post));
                    }
                    total++;
                }
            } else if (!posts.isEmpty() || titleMatches(call, criteria, topic)) {
                if (total >= start && total <= end) {
                    found.add(topics.topicStruct(call, topic));
                }
                total++;
            }
        }
        return criteria.showPosts
                ? struct("result", true, "search_id", searchId, "total_post_num", total, "posts", found)
                : struct("result", true, "search_id", searchId, "total_topic_num", total, "topics", found);
    }

    /** The subforum's id with those below it; null (everywhere) for none. */
    private static Set<String> subforums(ForumServer.Call call, String forumId) {
        return forumId.isEmpty() ? null : call.forum.withDescendants(forumId);
    }

    private boolean titleMatches(ForumServer.Call call, Criteria criteria, JSONObject topic) {
        return byAuthor(call, criteria, topic.optString("author_id")) && holdsWords(topic.optString("title"), criteria);
    }

    /** The topic's posts by the author asked for that hold the words (none in titles-only searches). */
    private List<JSONObject> matchingPosts(ForumServer.Call call, Criteria criteria, JSONObject topic) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        List<JSONObject> posts = topics.posts(call, topic);
        for (JSONObject post : posts) {
            boolean words = criteria.titleOnly ? post == posts.get(0)
                    && holdsWords(topic.optString("title"), criteria) : holdsWords(post.optString("content"), criteria);
            if (words && byAuthor(call, criteria, post.optString("author_id"))) {
                list.add(post);
            }
        }
        return list;
    }

    private static boolean byAuthor(ForumServer.Call call, Criteria criteria, String authorId) {
        if (!criteria.userId.isEmpty()) {
            return criteria.userId.equals(authorId);
        }
        if (criteria.userName.isEmpty()) {
            return true;
        }
        JSONObject user = call.forum.userByName(criteria.userName);
        return user != null && user.optString("user_id").equals(authorId);
    }

    /** Whether the text holds every word of the keywords (a search with no words: any text). */
    private static boolean holdsWords(String text, Criteria criteria) {
        for (String word : criteria.keywords.trim().split("\\s+")) {
            if (!word.isEmpty() && !Pattern.compile("(?iu)(^|\\W)" + Pattern.quote(word) + "($|\\W)")
                    .matcher(text).find()) {
                return false;
            }
        }
        return true;
    }

    private Map<String, Object> postEntry(ForumServer.Call call, JSONObject topic, JSONObject post) {
        Map<String, Object> entry = topics.topicStruct(call, topic);
        Map<String, Object> p = topics.postStruct(call, post);
        for (String key : new String[] {"post_id", "post_title", "post_author_id", "post_author_name", "post_time",
                "timestamp", "icon_url"}) {
            entry.put(key, p.get(key));
        }
        entry.put("short_content", p.get("post_content"));
        return entry;
    }

    private static String text(Object value) {
        if (value instanceof byte[]) {
            return new String((byte[]) value, java.nio.charset.StandardCharsets.UTF_8);
        }
        return value == null ? "" : String.valueOf(value);
    }

    private static int integer(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
