// Part of the directory stand-in (see DirectoryServer): the forum sign-in report of ForumLogin
// (/api/forum_sso), which stores the account's user on a forum among its followed forums.
package standin.directory;

import org.json.JSONArray;
import org.json.JSONObject;

final class SsoEndpoints {

    private SsoEndpoints() {
    }

    static void register(final DirectoryServer server) {
        // ForumLogin: fid, uid, username, display_name, channel, session_key, success, sso_index,
        // proxy_index, sso_status. The forum becomes (or stays) a followed one, with that user and
        // status; /api/forum_config lists it back.
        server.register("/api/forum_sso", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject account = r.requireAccount();
                String fid = r.get("fid", "");
                if (fid.isEmpty() || server.data.forumById(fid) == null) {
                    throw new DirectoryServer.ApiError(404, "No such forum: " + fid);
                }
                JSONArray followings = account.optJSONArray("followings");
                if (followings == null) {
                    followings = new JSONArray();
                    account.put("followings", followings);
                }
                JSONObject following = null;
                for (int i = 0; i < followings.length(); i++) {
                    if (fid.equals(followings.getJSONObject(i).optString("fid"))) {
                        following = followings.getJSONObject(i);
                    }
                }
                if (following == null) {
                    following = new JSONObject().put("fid", fid).put("position", followings.length());
                    followings.put(following);
                }
                following.put("uid", r.get("uid", "0"));
                following.put("username", r.get("username", ""));
                following.put("status", r.getInt("sso_status", 0));
                return new JSONObject().put("fid", fid).put("uid", following.optString("uid"))
                        .put("sso_status", following.optInt("status"));
            }
        });
    }
}
