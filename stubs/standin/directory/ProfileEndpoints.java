// Part of the directory stand-in (see DirectoryServer): the profile endpoints (area PEOPLE), over
// the follows PeopleEndpoints keeps (an account's "following_users": {au_id, fid, uid, username}).
// An account follows another when one of its entries names that account's au_id or one of its
// forum users (fid, uid). The follow lists answer {list: [users]} a page at a time (page, per_page):
//   /api/user_list     num = an account: its followers; or cate_id = a forum and start = a user
//                      id there: the followers of that forum user
//   /api/user_page     cate_id = an account: whom it follows; with num = a forum: only there
//   /api/target_profile url = an account: its public profile (names, counts, whether the
//                      signed-in account follows it, its forums and its forum accounts)
//   /api/check_follow  fid, uid: the profile check of one forum user (as /api/profile_view)
package standin.directory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All lookups scan data.accounts in order and read the follow lists that PeopleEndpoints keeps,
 * and page() slices the collected users (30 per page by default) while reporting the full total.
 * user_list picks its target by au_id (num) or, when num is "0", by the forum user named by
 * cate_id and start. user() then builds each row, falling back to the follow entry's uid and
 * username when the followed forum user has no account. follows() matches an entry by the target's
 * au_id, or by the uid of the target's forum user on the entry's fid. target_profile answers 404
 * for an unknown account and lists only the forums that forumById finds, but it adds an accounts
 * row for every forum_users key.
 */
public final class ProfileEndpoints {

    private ProfileEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;

        server.register("/api/user_list", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject me = r.account();
                String auId = r.get("num", "0");
                String fid = r.get("cate_id", "0");
                String uid = r.get("start", "0");
                JSONObject target = "0".equals(auId) ? PeopleEndpoints.accountOf(data, fid, uid) : account(data, auId);
                List<JSONObject> users = new ArrayList<JSONObject>();
                for (int i = 0; i < data.accounts.length(); i++) {
                    JSONObject account = data.accounts.getJSONObject(i);
                    boolean follows = "0".equals(auId)
                            ? PeopleEndpoints.isFollowing(account, fid, uid, target == null ? "0" : target.optString("au_id"))
                            : target != null && follows(account, target);
                    if (follows) {
                        users.add(user(data, me, account, "0".equals(auId) ? fid : null, null));
                    }
                }
                return page(r, users);
            }
        });

        server.register("/api/user_page", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject me = r.account();
                JSONObject account = account(data, r.get("cate_id", ""));
                String fid = r.get("num", "0");
                List<JSONObject> users = new ArrayList<JSONObject>();
                JSONArray following = account == null ? new JSONArray() : FollowEndpoints.list(account, "following_users");
                for (int i = 0; i < following.length(); i++) {
                    JSONObject entry = following.getJSONObject(i);
                    if ("0".equals(fid) || fid.equals(entry.optString("fid"))) {
                        users.add(user(data, me, account(data, entry.optString("au_id")), entry.optString("fid"), entry));
                    }
                }
                return page(r, users);
            }
        });

        server.register("/api/target_profile", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject target = account(data, r.get("url", ""));
                if (target == null) {
                    throw new DirectoryServer.ApiError(404, "This profile does not exist.");
                }
                JSONObject me = r.account();
                int followers = 0;
                for (int i = 0; i < data.accounts.length(); i++) {
                    if (follows(data.accounts.getJSONObject(i), target)) {
                        followers++;
                    }
                }
                JSONArray forums = new JSONArray();
                JSONArray accounts = new JSONArray();
                JSONObject forumUsers = target.optJSONObject("forum_users");
                for (Iterator<String> fids = forumUsers == null ? new ArrayList<String>().iterator() : forumUsers.keys(); fids.hasNext(); ) {
                    String fid = fids.next();
                    JSONObject forum = data.forumById(fid);
                    if (forum != null) {
                        forums.put(forum);
                    }
                    JSONObject user = forumUsers.getJSONObject(fid);
                    accounts.put(new JSONObject().put("fid", fid).put("uid", user.optString("uid"))
                            .put("au_id", target.optString("au_id")).put("username", user.optString("username"))
                            .put("display_name", user.optString("username")).put("avatar", user.optString("avatar", "")));
                }
                return new JSONObject().put("avatar", target.optString("avatar", ""))
                        .put("display_name", target.optString("username"))
                        .put("username", target.optString("username"))
                        .put("follower_count", followers)
                        .put("following_count", FollowEndpoints.list(target, "following_users").length())
                        .put("is_following", me != null && follows(me, target))
                        .put("vip", target.optString("vip_status", "0"))
                        .put("forums", forums)
                        .put("accounts", accounts);
            }
        });

        server.register("/api/check_follow", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                return PeopleEndpoints.check(data, r.account(), r.get("fid", ""), r.get("uid", ""));
            }
        });
    }

    static JSONObject account(DirectoryData data, String auId) {
        for (int i = 0; i < data.accounts.length(); i++) {
            if (data.accounts.optJSONObject(i).optString("au_id").equals(auId)) {
                return data.accounts.optJSONObject(i);
            }
        }
        return null;
    }

    /** Whether the account follows the target account or one of its forum users. */
    static boolean follows(JSONObject account, JSONObject target) {
        JSONArray following = account.optJSONArray("following_users");
        JSONObject forumUsers = target.optJSONObject("forum_users");
        for (int i = 0; following != null && i < following.length(); i++) {
            JSONObject entry = following.optJSONObject(i);
            if (target.optString("au_id").equals(entry.optString("au_id"))) {
                return true;
            }
            JSONObject user = forumUsers == null ? null : forumUsers.optJSONObject(entry.optString("fid"));
            if (user != null && user.optString("uid").equals(entry.optString("uid"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * One user of a list: the account (null: a forum user without one, told by the follow entry)
     * with its forum user on fid, and whether the signed-in account follows it.
     */
    static JSONObject user(DirectoryData data, JSONObject me, JSONObject account, String fid, JSONObject entry)
            throws JSONException {
        JSONObject forumUser = account == null || fid == null ? null : PeopleEndpoints.forumUser(account, fid);
        String uid = forumUser != null ? forumUser.optString("uid") : entry == null ? "0" : entry.optString("uid", "0");
        String name = forumUser != null ? forumUser.optString("username") : entry == null ? "" : entry.optString("username");
        JSONObject forum = fid == null ? null : data.forumById(fid);
        String auId = account == null ? "0" : account.optString("au_id");
        boolean following = account != null ? me != null && follows(me, account)
                : PeopleEndpoints.isFollowing(me, fid == null ? "" : fid, uid, "0");
        return new JSONObject().put("au_id", auId).put("fid", fid == null ? "0" : fid).put("uid", uid)
                .put("display_name", name.isEmpty() && account != null ? account.optString("username") : name)
                .put("tt_display_name", account == null ? "" : account.optString("username"))
                .put("tt_avatar", account == null ? "" : account.optString("avatar", ""))
                .put("avatar", forumUser == null ? "" : forumUser.optString("avatar", ""))
                .put("forum_name", forum == null ? "" : forum.optString("name"))
                .put("is_following", following)
                .put("tt_vip_status", account == null ? 0 : account.optInt("vip_status", 0))
                .put("forum_profile_enabled", true);
    }

    static JSONObject page(DirectoryServer.Request r, List<JSONObject> users) throws JSONException {
        int perPage = r.getInt("per_page", 0) > 0 ? r.getInt("per_page", 0) : 30;
        int from = Math.min(users.size(), Math.max(0, r.getInt("page", 1) - 1) * perPage);
        JSONArray list = new JSONArray();
        for (JSONObject user : users.subList(from, Math.min(users.size(), from + perPage))) {
            list.put(user);
        }
        return new JSONObject().put("total", users.size()).put("list", list);
    }
}
