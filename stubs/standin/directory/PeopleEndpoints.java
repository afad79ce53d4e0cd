// Part of the directory stand-in (see DirectoryServer): the endpoints of a forum's people tab
// (area PEOPLE). A forum user is tied to a directory account by the account's "forum_users" map
// (fid -> {uid, username}, seeded and written by /api/profile). Following a user is kept in the
// signed-in account's "following_users" list: {au_id (the followed account, "0" for a forum user
// with none), fid, uid, username}; an account's followers are the accounts whose list holds it.
//   /api/followers     user_ids = "fid-uid,...": the profile check of those forum users
//   /api/forum_follow  keyword (a forum id): the forum's members with an account ("users") and its
//                      subforums ("forums")
//   /api/guest_filter  filter_id (a forum id), sort, page, per_page: the forum's members with an
//                      account, a page of them (per_page 0: 20)
//   /api/profile_view  fid, uid: the profile check of one forum user
//   /api/user_display  follow a forum user; the app sends the forum id as "username", the user id
//                      as "user_token", the followed account as "fid" and the user's name as "email"
//   /api/target_user   unfollow; the forum id comes as "username", the user id as "fid" and the
//                      followed account as "user_token"
package standin.directory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow state lives in the account objects of data.accounts, and the handlers read and change
 * those objects in place. user_display appends to the signed-in account's following_users only
 * when isFollowing finds no matching entry, and target_user rebuilds that list without every
 * matching entry. matches() treats an entry as the same follow when it names the same au_id (not
 * empty and not "0") or the same fid and uid pair. check() counts followers by running isFollowing
 * over every account; when no account owns the forum user, it reports target_au_id "0" and zero
 * followers. Guests (a null account) can use the read endpoints and are never shown as following,
 * while the two write endpoints require an account.
 */
public final class PeopleEndpoints {

    private PeopleEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;

        server.register("/api/followers", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONArray users = new JSONArray();
                for (String id : r.get("user_ids", "").split(",")) {
                    int dash = id.indexOf('-');
                    if (dash > 0) {
                        users.put(check(data, r.account(), id.substring(0, dash), id.substring(dash + 1)));
                    }
                }
                return new JSONObject().put("users", users);
            }
        });

        server.register("/api/forum_follow", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String fid = r.get("keyword", "");
                JSONArray users = new JSONArray();
                for (int i = 0; i < data.accounts.length(); i++) {
                    JSONObject user = forumUser(data.accounts.getJSONObject(i), fid);
                    if (user != null) {
                        users.put(new JSONObject().put("au_id", data.accounts.getJSONObject(i).optString("au_id"))
                                .put("uid", user.optString("uid")).put("username", user.optString("username"))
                                .put("avatar", user.optString("avatar", "")));
                    }
                }
                JSONArray forums = new JSONArray();
                JSONObject forum = data.forumById(fid);
                JSONArray subforums = forum == null ? null : forum.optJSONArray("subforums");
                for (int i = 0; subforums != null && i < subforums.length(); i++) {
                    forums.put(new JSONObject().put("id", subforums.getJSONObject(i).optString("sfid"))
                            .put("forum_name", subforums.getJSONObject(i).optString("name")));
                }
                return new JSONObject().put("users", users).put("forums", forums);
            }
        });

        server.register("/api/profile_view", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                return check(data, r.account(), r.get("fid", ""), r.get("uid", "")).put("chat_status", true);
            }
        });

        server.register("/api/guest_filter", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String fid = r.get("filter_id", "");
                JSONObject forum = data.forumById(fid);
                JSONObject me = r.account();
                List<JSONObject> members = new ArrayList<JSONObject>();
                for (int i = 0; i < data.accounts.length(); i++) {
                    JSONObject account = data.accounts.getJSONObject(i);
                    JSONObject user = forumUser(account, fid);
                    if (user != null) {
                        members.add(new JSONObject().put("au_id", account.optString("au_id"))
                                .put("fid", fid).put("uid", user.optString("uid"))
                                .put("tt_display_name", account.optString("username"))
                                .put("username", user.optString("username"))
                                .put("tt_avatar", account.optString("avatar", ""))
                                .put("avatar", user.optString("avatar", ""))
                                .put("forum_name", forum == null ? "" : forum.optString("name"))
                                .put("is_following", isFollowing(me, fid, user.optString("uid"), account.optString("au_id")))
                                .put("tt_vip_status", account.optString("vip_status", "0")));
                    }
                }
                int perPage = r.getInt("per_page", 0) > 0 ? r.getInt("per_page", 0) : 20;
                int from = Math.min(members.size(), Math.max(0, r.getInt("page", 1) - 1) * perPage);
                JSONArray list = new JSONArray();
                for (JSONObject member : members.subList(from, Math.min(members.size(), from + perPage))) {
                    list.put(member);
                }
                return new JSONObject().put("count", members.size()).put("list", list);
            }
        });

        server.register("/api/user_display", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject me = r.requireAccount();
                String fid = r.get("username", "");
                String uid = r.get("user_token", "");
                String auId = r.get("fid", "0");
                if (!isFollowing(me, fid, uid, auId)) {
                    FollowEndpoints.list(me, "following_users").put(new JSONObject().put("au_id", auId)
                            .put("fid", fid).put("uid", uid).put("username", r.get("email", "")));
                }
                return null;
            }
        });

        server.register("/api/target_user", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject me = r.requireAccount();
                String fid = r.get("username", "");
                String uid = r.get("fid", "");
                String auId = r.get("user_token", "0");
                JSONArray kept = new JSONArray();
                JSONArray following = FollowEndpoints.list(me, "following_users");
                for (int i = 0; i < following.length(); i++) {
                    if (!matches(following.getJSONObject(i), fid, uid, auId)) {
                        kept.put(following.getJSONObject(i));
                    }
                }
                me.put("following_users", kept);
                return null;
            }
        });
    }

    /** The forum user's profile check, as the signed-in account (or a guest, null) sees it. */
    static JSONObject check(DirectoryData data, JSONObject me, String fid, String uid) throws JSONException {
        JSONObject account = accountOf(data, fid, uid);
        String auId = account == null ? "0" : account.optString("au_id");
        int followers = 0;
        for (int i = 0; account != null && i < data.accounts.length(); i++) {
            if (isFollowing(data.accounts.getJSONObject(i), fid, uid, auId)) {
                followers++;
            }
        }
        return new JSONObject().put("fid", fid).put("uid", uid).put("target_au_id", auId)
                .put("is_following", isFollowing(me, fid, uid, auId))
                .put("display_name", account == null ? "" : account.optString("username"))
                .put("username", account == null ? "" : forumUser(account, fid).optString("username"))
                .put("avatar", account == null ? "" : account.optString("avatar", ""))
                .put("vip_status", account == null ? "0" : account.optString("vip_status", "0"))
                .put("follower_count", followers)
                .put("following_count", account == null ? 0 : FollowEndpoints.list(account, "following_users").length())
                .put("forum_profile_enabled", true);
    }

    /** The account whose user on forum fid has that uid, or null. */
    static JSONObject accountOf(DirectoryData data, String fid, String uid) {
        for (int i = 0; i < data.accounts.length(); i++) {
            JSONObject user = forumUser(data.accounts.optJSONObject(i), fid);
            if (user != null && uid.equals(user.optString("uid"))) {
                return data.accounts.optJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject forumUser(JSONObject account, String fid) {
        JSONObject users = account.optJSONObject("forum_users");
        return users == null ? null : users.optJSONObject(fid);
    }

    /** Whether the account (null: a guest) follows the forum user or the account behind it. */
    static boolean isFollowing(JSONObject account, String fid, String uid, String auId) {
        JSONArray following = account == null ? null : account.optJSONArray("following_users");
        for (int i = 0; following != null && i < following.length(); i++) {
            if (matches(following.optJSONObject(i), fid, uid, auId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(JSONObject entry, String fid, String uid, String auId) {
        boolean hasAccount = auId != null && !auId.isEmpty() && !"0".equals(auId);
        return hasAccount && auId.equals(entry.optString("au_id"))
                || fid.equals(entry.optString("fid")) && uid.equals(entry.optString("uid"));
    }
}
