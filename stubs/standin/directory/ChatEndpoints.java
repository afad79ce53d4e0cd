// Part of the directory stand-in (see DirectoryServer): the chat calls of the account API. Rooms
// (rid, type "1to1"/"group", creator, created, members by au_id with their role: 2 owner,
// 1 moderator, 0 member; reports, deleted message ids) are kept in memory under
// "chat_rooms" of the data; their messages are on the chat server stand-in (com.firebase.client),
// which the chat token names the account for; the inbox answers each room's last message there,
// and a deleted message leaves it. Chat images sent to /api/upload are kept in memory and served at
// /chat_files/<name>. A room is muted by the account setting "mute_room_<rid>" = 1 (/api/setting).
package standin.directory;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChatEndpoints {
    static final Map<String, byte[]> CHAT_FILES = new HashMap<String, byte[]>();

    private ChatEndpoints() {
    }

    public static void register(final DirectoryServer server) {
        final DirectoryData data = server.data;

        // AuthTokenLoader: a custom token for the chat server; its middle part names the account.
        server.register("/api/user_status", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject account = r.requireAccount();
                return new JSONObject().put("auth_token", base64("{\"alg\":\"none\"}") + "."
                        + base64(new JSONObject().put("uid", account.optString("au_id")).toString()) + ".");
            }
        });

        // ChatManager.syncThreads: the account's rooms.
        server.register("/api/inbox", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject account = r.requireAccount();
                String me = account.optString("au_id");
                JSONObject settings = account.optJSONObject("settings");
                JSONArray list = new JSONArray();
                JSONArray rooms = rooms(data);
                for (int i = 0; i < rooms.length(); i++) {
                    JSONObject room = rooms.getJSONObject(i);
                    JSONObject members = room.getJSONObject("members");
                    if (!members.has(me)) {
                        continue;
                    }
                    DataSnapshot last = lastMessage(room.getString("rid"));
                    list.put(new JSONObject().put("room_id", room.getString("rid")).put("room_type", room.getString("type"))
                            .put("room_name", roomName(data, room, me)).put("room_logo", "")
                            .put("room_owner", me.equals(room.getString("creator"))).put("room_creator", room.getString("creator"))
                            .put("room_created", room.getLong("created")).put("user_role", members.getInt(me))
                            .put("user_push", settings == null || !"1".equals(settings.optString("mute_room_" + room.getString("rid")))).put("user_read", 0)
                            .put("user_join", room.getLong("created")).put("msg_uid", field(last, "user"))
                            .put("msg_username", field(last, "name")).put("msg_text", field(last, "text"))
                            .put("msg_type", last == null ? 0 : last.child("type").getValue())
                            .put("msg_id", last == null ? "" : last.getKey()).put("msg_time", time(last) / 1000));
                }
                return list;
            }
        });

        // ChatManager.fetchUsersByIds: au_id, avatar, username of each account asked for.
        server.register("/api/users_info", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                r.requireAccount();
                JSONArray list = new JSONArray();
                for (String id : r.get("au_ids", "").split(",")) {
                    JSONObject account = accountById(data, id.trim());
                    if (account != null) {
                        list.put(user(account));
                    }
                }
                return list;
            }
        });

        // TapatalkFirebaseNetworkAdapter.createThread: a room of the caller and the users; with one
        // other user it is their one-to-one room "0-<lower id>-<higher id>", found again if it exists.
        server.register("/api/create_room", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String me = r.requireAccount().optString("au_id");
                List<String> users = new ArrayList<String>();
                users.add(me);
                for (String id : r.get("users", "").split(",")) {
                    id = id.trim();
                    if (accountById(data, id) == null) {
                        throw new DirectoryServer.ApiError(404, "No such user: " + id);
                    }
                    if (!users.contains(id)) {
                        users.add(id);
                    }
                }
                if (users.size() < 2) {
                    throw new DirectoryServer.ApiError(400, "A room needs another user.");
                }
                String type = users.size() == 2 ? "1to1" : "group";
                String rid;
                if ("1to1".equals(type)) {
                    long a = Long.parseLong(users.get(0));
                    long b = Long.parseLong(users.get(1));
                    rid = "0-" + Math.min(a, b) + "-" + Math.max(a, b);
                } else {
                    rid = "group-" + me + "-" + (rooms(data).length() + 1);
                }
                JSONObject room = room(data, rid);
                boolean created = room == null;
                if (created) {
                    JSONObject members = new JSONObject();
                    for (String id : users) {
                        // The group's creator owns it; both users of a one-to-one room moderate it (they
                        // may delete its messages).
                        members.put(id, "1to1".equals(type) ? 1 : id.equals(me) ? 2 : 0);
                    }
                    room = new JSONObject().put("rid", rid).put("type", type).put("creator", me)
                            .put("created", System.currentTimeMillis() / 1000).put("members", members)
                            .put("reports", new JSONArray()).put("deleted", new JSONArray());
                    rooms(data).put(room);
                }
                return new JSONObject().put("rid", rid).put("type", type).put("new_room", created)
                        .put("users", new JSONArray(users));
            }
        });

        // ChatInfoFragment: a page of a room's members, with the total.
        server.register("/api/room_page", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject room = member(data, r);
                JSONObject members = room.getJSONObject("members");
                List<String> ids = new ArrayList<String>();
                for (java.util.Iterator<String> it = members.keys(); it.hasNext(); ) {
                    ids.add(it.next());
                }
                Collections.sort(ids);
                int perPage = Math.max(1, r.getInt("per_page", 10));
                int from = (Math.max(1, r.getInt("page", 1)) - 1) * perPage;
                JSONArray list = new JSONArray();
                for (int i = from; i < ids.size() && i < from + perPage; i++) {
                    JSONObject account = accountById(data, ids.get(i));
                    list.put(user(account).put("role", members.getInt(ids.get(i)))
                            .put("vip_status", account.optBoolean("vip", false) ? 1 : 0));
                }
                return new JSONObject().put("list", list).put("total", ids.size());
            }
        });

        // ChatInfoFragment member actions, for the room's owner or moderators: make moderator,
        // unmake moderator, remove the user.
        server.register("/api/room_admin", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject room = manager(data, r);
                room.getJSONObject("members").put(target(room, r), 1);
                return new JSONObject();
            }
        });
        server.register("/api/room_user", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject room = manager(data, r);
                room.getJSONObject("members").put(target(room, r), 0);
                return new JSONObject();
            }
        });
        server.register("/api/room_mute", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject room = manager(data, r);
                String uid = target(room, r);
                if (room.getJSONObject("members").getInt(uid) != 0) {
                    throw new DirectoryServer.ApiError(403, "Remove the user's moderator role first.");
                }
                room.getJSONObject("members").remove(uid);
                return new JSONObject();
            }
        });

        // TapatalkFirebaseNetworkAdapter.syncThreadUsers: the room's users.
        server.register("/api/room_subscribe", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject room = member(data, r);
                JSONArray users = new JSONArray();
                for (java.util.Iterator<String> it = room.getJSONObject("members").keys(); it.hasNext(); ) {
                    users.put(it.next());
                }
                return new JSONObject().put("users", users);
            }
        });

        // MessageLongClickListener: report a message, delete a message.
        server.register("/api/message", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject room = member(data, r);
                room.getJSONArray("reports").put(new JSONObject().put("mid", r.get("mid", ""))
                        .put("by", r.account().optString("au_id")));
                return new JSONObject();
            }
        });
        server.register("/api/delete_message", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                JSONObject room = member(data, r);
                room.getJSONArray("deleted").put(r.get("mid", ""));
                messages(room.getString("rid")).child(r.get("mid", "")).removeValue();
                return new JSONObject();
            }
        });

        // AttachmentUploader: a chat image (file "attachment", field "rid"); any other upload is
        // the account's avatar, as before.
        final DirectoryServer.Endpoint avatarUpload = server.endpoint("/api/upload");
        server.register("/api/upload", new DirectoryServer.Endpoint() {
            @Override
            public Object handle(DirectoryServer.Request r) throws Exception {
                String type = new String(r.body, 0, Math.min(r.body.length, 4000), StandardCharsets.ISO_8859_1);
                if (!type.contains("name=\"attachment\"")) {
                    return avatarUpload.handle(r);
                }
                Map<String, byte[]> files = AccountEndpoints.parseMultipart(r);
                member(data, r);
                byte[] image = files.get("attachment");
                if (image == null || image.length == 0) {
                    throw new DirectoryServer.ApiError(106, "No image was sent.");
                }
                String name = r.get("rid") + "-" + (CHAT_FILES.size() + 1) + ".jpg";
                CHAT_FILES.put(name, image);
                String url = server.baseUrl() + "/chat_files/" + name;
                return new JSONObject().put("url", url).put("thumbnail_url", url);
            }
        });
    }

    /** Sends the chat image at /chat_files/<name> and says true, or says false for any other path. */
    static boolean serveFile(com.sun.net.httpserver.HttpExchange exchange, String path) throws java.io.IOException {
        byte[] image = path.startsWith("/chat_files/") ? CHAT_FILES.get(path.substring("/chat_files/".length())) : null;
        if (image == null) {
            return false;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, image.length);
        exchange.getResponseBody().write(image);
        exchange.close();
        return true;
    }

    /** The room's messages on the chat server stand-in (com.firebase.client): threads/<rid>/messages. */
    static Firebase messages(String rid) {
        return new Firebase("/threads/" + rid + "/messages");
    }

    /** The room's newest message on the chat server, or null when it has none. */
    static DataSnapshot lastMessage(String rid) {
        final DataSnapshot[] last = {null};
        // Reading last[0] after this call relies on the stub Query answering within the call; the
        // Firebase client answers later, so last[0] would still be null there.
        messages(rid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot message : snapshot.getChildren()) {
                    last[0] = last[0] == null || time(message) >= time(last[0]) ? message : last[0];
                }
            }

            @Override
            public void onCancelled(FirebaseError error) {
            }
        });
        return last[0];
    }

    static long time(DataSnapshot message) {
        Object time = message == null ? null : message.child("time").getValue();
        return time instanceof Number ? ((Number) time).longValue() : 0;
    }

    static String field(DataSnapshot message, String name) {
        Object value = message == null ? null : message.child(name).getValue();
        return value == null ? "" : value.toString();
    }

    static JSONArray rooms(DirectoryData data) throws Exception {
        JSONArray rooms = data.seed.optJSONArray("chat_rooms");
        if (rooms == null) {
            rooms = new JSONArray();
            data.seed.put("chat_rooms", rooms);
        }
        return rooms;
    }

    static JSONObject room(DirectoryData data, String rid) throws Exception {
        JSONArray rooms = rooms(data);
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).getString("rid").equals(rid)) {
                return rooms.getJSONObject(i);
            }
        }
        return null;
    }

    /** The room of the call's rid, when the caller is in it. */
    static JSONObject member(DirectoryData data, DirectoryServer.Request r) throws Exception {
        String me = r.requireAccount().optString("au_id");
        JSONObject room = room(data, r.get("rid", ""));
        if (room == null || !room.getJSONObject("members").has(me)) {
            throw new DirectoryServer.ApiError(404, "No such room.");
        }
        return room;
    }

    /** The room of the call's rid, when the caller owns or moderates it. */
    static JSONObject manager(DirectoryData data, DirectoryServer.Request r) throws Exception {
        JSONObject room = member(data, r);
        if (room.getJSONObject("members").getInt(r.account().optString("au_id")) == 0) {
            throw new DirectoryServer.ApiError(403, "Only the room's moderators may do this.");
        }
        return room;
    }

    static String target(JSONObject room, DirectoryServer.Request r) throws Exception {
        String uid = r.get("uid", "");
        if (!room.getJSONObject("members").has(uid)) {
            throw new DirectoryServer.ApiError(404, "The user is not in the room.");
        }
        return uid;
    }

    /** A one-to-one room is named after the other user; a group after its first members. */
    static String roomName(DirectoryData data, JSONObject room, String me) throws Exception {
        StringBuilder name = new StringBuilder();
        for (java.util.Iterator<String> it = room.getJSONObject("members").keys(); it.hasNext(); ) {
            String id = it.next();
            if (!id.equals(me)) {
                JSONObject account = accountById(data, id);
                name.append(name.length() == 0 ? "" : ", ").append(account == null ? id : account.optString("username"));
            }
        }
        return name.toString();
    }

    static JSONObject accountById(DirectoryData data, String auId) {
        for (int i = 0; i < data.accounts.length(); i++) {
            JSONObject account = data.accounts.optJSONObject(i);
            if (account.optString("au_id").equals(auId)) {
                return account;
            }
        }
        return null;
    }

    static JSONObject user(JSONObject account) throws Exception {
        return new JSONObject().put("au_id", account.optString("au_id")).put("username", account.optString("username"))
                .put("avatar", account.optString("avatar", ""));
    }

    private static String base64(String text) {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
