// Part of the directory stand-in (see DirectoryServer): what a forum's home asks the directory
// for (area FORUM-HOME). forum_feed: the forum's "feed_topics" of the seed, newest first, a page
// at a time (the home's trending feed). forum_detail: the forum's subforums as the directory lists
// them.
package standin.directory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each handler reads the shared seed in DirectoryData on every call, so both answers follow
 * whatever the seed holds at request time. forum_feed sorts the forum's topics and slices
 * FeedEndpoints.PER_PAGE of them into a Raw answer, and forum_detail throws a 404 ApiError for an
 * unknown forum.
 */
public final class HomeEndpoints {

    private HomeEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;

        // ForumListLoader.load (ForumFeedFragment): fid, page; answers the bare {"topics": [...]}.
        server.register("/api/forum_feed", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String fid = r.get("fid", "");
                List<JSONObject> shown = new ArrayList<JSONObject>();
                JSONArray all = data.seed.optJSONArray("feed_topics");
                for (int i = 0; all != null && i < all.length(); i++) {
                    if (fid.equals(all.getJSONObject(i).optString("fid"))) {
                        shown.add(all.getJSONObject(i));
                    }
                }
                Collections.sort(shown, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return Long.compare(b.optLong("timestamp"), a.optLong("timestamp"));
                    }
                });
                int page = Math.max(1, r.getInt("page", 1));
                JSONArray topics = new JSONArray();
                for (int i = (page - 1) * FeedEndpoints.PER_PAGE; i < shown.size() && i < page * FeedEndpoints.PER_PAGE; i++) {
                    topics.put(FeedEndpoints.withForum(data, shown.get(i)));
                }
                return new DirectoryServer.Raw(new JSONObject().put("topics", topics));
            }
        });

        // ForumListLoader.loadForums (HomeFragment): fid, page; the forum's subforums (all on page 1).
        server.register("/api/forum_detail", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject forum = data.forumById(r.get("fid", ""));
                if (forum == null) {
                    throw new DirectoryServer.ApiError(404, "No such forum.");
                }
                JSONArray forums = new JSONArray();
                JSONArray subforums = forum.optJSONArray("subforums");
                for (int i = 0; r.getInt("page", 1) <= 1 && subforums != null && i < subforums.length(); i++) {
                    JSONObject subforum = subforums.getJSONObject(i);
                    forums.put(new JSONObject().put("id", subforum.optString("sfid")).put("name", subforum.optString("name")));
                }
                return new JSONObject().put("forums", forums);
            }
        });
    }
}
