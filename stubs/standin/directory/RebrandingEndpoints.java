// Part of the directory stand-in (see DirectoryServer): the config of a rebranded ("BYO") forum
// app (area BYO). /api/rebranding (ForumRebrandingLoader, for RebrandingManager): "url" names the
// app's forum, by the rebranding id the app is built with, or by the forum's id or address. The
// answer is the forum as the directory lists it, under "forum", with the config of its entry in
// "rebranding" of directory-data.json: is_purchase, ga, ext, folder, its tabs, and the forum's
// cms_url. Each entry counts the calls it answered in "served".
package standin.directory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RebrandingEndpoints {

    private RebrandingEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;

        server.register("/api/rebranding", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String key = r.get("url", "");
                JSONArray entries = data.seed.optJSONArray("rebranding");
                for (int i = 0; entries != null && i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    JSONObject forum = data.forumById(entry.optString("fid"));
                    if (forum != null && (key.equals(entry.optString("id")) || key.equals(forum.optString("id"))
                            || key.equals(forum.optString("url")))) {
                        entry.put("served", entry.optInt("served", 0) + 1);
                        return new JSONObject().put("forum", forum)
                                .put("is_purchase", entry.optBoolean("is_purchase", false))
                                .put("ga", entry.optString("ga", ""))
                                .put("ext", entry.optString("ext", ""))
                                .put("folder", entry.optString("folder", ""))
                                .put("cms_url", forum.optString("cms_url", ""))
                                .put("tabs", entry.optJSONArray("tabs") == null ? new JSONArray() : entry.getJSONArray("tabs"));
                    }
                }
                throw new DirectoryServer.ApiError(404, "No rebranded app for that forum.");
            }
        });
    }
}
