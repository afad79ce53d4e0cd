// Part of the directory stand-in (see DirectoryServer): the endpoints of directory search (area
// DIR-SEARCH). Forums match a keyword by name, description or domain, case-insensitively (or by
// their interest tags when asked), and come in pages; interest tags match by name; hot topics
// match by title or text and come with their forums.
package standin.directory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SearchEndpoints {

    static final int TOPICS_PER_PAGE = 20;

    private SearchEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;

        // ForumSearch: key (encoded by the app), type (forum / blog / both), tag_search, page,
        // per_page. Site type 3 is a blog. data = {tapatalk_forums, tapatalk_blogs}.
        server.register("/api/blog", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String key = URLDecoder.decode(r.get("key", ""), "UTF-8");
                boolean byTag = r.getInt("tag_search", 0) == 1;
                String type = r.get("type", "");
                List<JSONObject> forums = new ArrayList<JSONObject>();
                List<JSONObject> blogs = new ArrayList<JSONObject>();
                for (JSONObject forum : matchingForums(data, key, byTag)) {
                    (forum.optInt("site_type") == 3 ? blogs : forums).add(forum);
                }
                int page = Math.max(1, r.getInt("page", 1));
                int perPage = r.getInt("per_page", 20);
                JSONObject out = new JSONObject();
                out.put("tapatalk_forums", "blog".equals(type) ? new JSONArray() : page(forums, page, perPage));
                out.put("tapatalk_blogs", "forum".equals(type) ? new JSONArray() : page(blogs, page, perPage));
                return out;
            }
        });

        // ForumByUrlLoader: forums whose domain or address holds keyword, as a bare array.
        server.register("/api/search", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String keyword = lower(r.get("keyword", ""));
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (int i = 0; i < data.forums.length(); i++) {
                    JSONObject forum = data.forums.getJSONObject(i);
                    if (!keyword.isEmpty() && (lower(forum.optString("domain")).contains(keyword)
                            || lower(forum.optString("url")).contains(keyword))) {
                        found.add(forum);
                    }
                }
                return new DirectoryServer.Raw(page(found, Math.max(1, r.getInt("page", 1)), r.getInt("per_page", 20)));
            }
        });

        // ForumFeedLoader: topics whose title or text holds keyword, page "start" (from 1), with
        // the forums they are in; a bare object {topics, tapatalk_forums}.
        server.register("/api/hot_search", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String keyword = lower(r.get("keyword", ""));
                List<JSONObject> found = new ArrayList<JSONObject>();
                JSONArray topics = data.seed.optJSONArray("feed_topics");
                for (int i = 0; topics != null && i < topics.length(); i++) {
                    JSONObject topic = topics.getJSONObject(i);
                    if (!keyword.isEmpty() && (lower(topic.optString("title")).contains(keyword)
                            || lower(topic.optString("short_content")).contains(keyword))) {
                        found.add(FeedEndpoints.withForum(data, topic));
                    }
                }
                JSONArray pageTopics = page(found, Math.max(1, r.getInt("start", 1)), TOPICS_PER_PAGE);
                JSONArray forums = new JSONArray();
                List<String> fids = new ArrayList<String>();
                for (int i = 0; i < pageTopics.length(); i++) {
                    String fid = pageTopics.getJSONObject(i).optString("fid");
                    JSONObject forum = data.forumById(fid);
                    if (forum != null && !fids.contains(fid)) {
                        fids.add(fid);
                        forums.put(forum);
                    }
                }
                return new DirectoryServer.Raw(new JSONObject().put("topics", pageTopics).put("tapatalk_forums", forums));
            }
        });

        // InterestTagsAction (PopularInterestsTask, TagSearchTask): tag_id empty gives every
        // tag, else the tags whose name holds it. data = {tags}.
        server.register("/api/site", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String name = lower(r.get("tag_id", ""));
                JSONArray tags = new JSONArray();
                for (int i = 0; i < data.tags.length(); i++) {
                    JSONObject tag = data.tags.getJSONObject(i);
                    if (lower(tag.optString("tag")).contains(name) || lower(tag.optString("tag_display")).contains(name)) {
                        tags.put(tag);
                    }
                }
                return new JSONObject().put("tags", tags);
            }
        });
    }

    /** The forums matching key by name, description or domain; by interest tag when byTag. */
    static List<JSONObject> matchingForums(DirectoryData data, String key, boolean byTag) {
        String needle = lower(key);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < data.forums.length(); i++) {
            JSONObject forum = data.forums.optJSONObject(i);
            boolean match;
            if (needle.isEmpty()) {
                match = true;
            } else if (byTag) {
                match = false;
                JSONArray tags = forum.optJSONArray("tags");
                for (int t = 0; tags != null && t < tags.length(); t++) {
                    match |= needle.equals(lower(tags.optString(t)));
                }
            } else {
                match = lower(forum.optString("name")).contains(needle)
                        || lower(forum.optString("description")).contains(needle)
                        || lower(forum.optString("domain")).contains(needle);
            }
            if (match) {
                found.add(forum);
            }
        }
        return found;
    }

    static JSONArray page(List<JSONObject> items, int page, int perPage) {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * perPage; i >= 0 && i < items.size() && i < page * perPage; i++) {
            out.put(items.get(i));
        }
        return out;
    }

    static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }
}
