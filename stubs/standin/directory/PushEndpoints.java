// Part of the directory stand-in (see DirectoryServer): push registration and session reports
// (area NOTIFY).
// - /api/push_register (PushTokenRegistrar) records the device's push registration id, for the
//   signed-in account or for a guest ("au_id" empty); one record per id.
// - /api/user_token (ForumActionSender, PushRegistration.uploadToken) records a token report:
//   the registration id with its code and info.
// - /api/member (SessionLogger) records a forum session report: fid, login, uid, username,
//   direct_open, inbox_tab.
// The records are kept in the in-memory data under "push_registrations", "push_token_reports"
// and "sessions".
package standin.directory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three handlers append records to lists on the shared seed through FollowEndpoints.list and
 * return the record they stored. Only push_register checks its input, answering 400 on an empty
 * reg_id, and it replaces an earlier record with the same reg_id, removing just the first match.
 */
public final class PushEndpoints {

    private PushEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;

        server.register("/api/push_register", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String regId = r.get("reg_id", "");
                if (regId.length() == 0) {
                    throw new DirectoryServer.ApiError(400, "No registration id.");
                }
                JSONObject account = r.account();
                JSONArray all = FollowEndpoints.list(data.seed, "push_registrations");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).optString("reg_id").equals(regId)) {
                        all.remove(i);
                        break;
                    }
                }
                JSONObject record = new JSONObject().put("reg_id", regId)
                        .put("au_id", account == null ? "" : account.optString("au_id"));
                all.put(record);
                return record;
            }
        });

        server.register("/api/user_token", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject record = new JSONObject().put("reg_id", r.get("reg_id", ""))
                        .put("code", r.getInt("code", -1)).put("info", r.get("info", ""));
                FollowEndpoints.list(data.seed, "push_token_reports").put(record);
                return record;
            }
        });

        server.register("/api/member", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject session = new JSONObject();
                for (String key : new String[]{"fid", "login", "uid", "username", "direct_open", "inbox_tab"}) {
                    session.put(key, r.get(key, ""));
                }
                JSONObject account = r.account();
                session.put("au_id", account == null ? "" : account.optString("au_id"));
                FollowEndpoints.list(data.seed, "sessions").put(session);
                return session;
            }
        });
    }
}
