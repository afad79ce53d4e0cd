// Stand-in for a forum's XML-RPC API (the endpoint <forum address>/mobiquo/mobiquo.php that the
// app's ActionState posts to): a small working replacement on 127.0.0.1 over in-memory forums
// seeded from stubs/standin/forum/forum-data.json. Each forum answers under the path of its
// address (http://127.0.0.1:<port>/garden/...). Each area's methods live in their own class
// beside this one and are registered in start() with register(methodName, handler).
package standin.forum;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ForumServer {

    /** The endpoint's path below a forum's address. */
    static final String ENDPOINT = "/mobiquo/mobiquo.php";
    static final String SESSION_COOKIE = "forum_session";
    /** Reply header telling the app whether the call ran in a logged-in session. */
    static final String LOGIN_HEADER = "Mobiquo_is_login";

    /** One XML-RPC method: answers the value of the reply, or throws Fault. */
    public interface Method {
        Object handle(Call call) throws Exception;
    }

    /** An XML-RPC fault (unknown method, bad parameters). */
    public static final class Fault extends Exception {
        final int code;

        public Fault(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** One call: the forum it went to, its parameters and its session. */
    public static final class Call {
        public final ForumData.Forum forum;
        public final String method;
        public final Object[] params;
        final ForumData data;
        /** The caller's live session, or null (none, unknown or expired). */
        public ForumData.Session session;
        /** This forum's address on this server (its files: avatars, attachments). */
        public String forumUrl;
        String setCookie;

        Call(ForumData data, ForumData.Forum forum, String method, Object[] params, String cookieSession) {
            this.data = data;
            this.forum = forum;
            this.method = method;
            this.params = params;
            this.session = data.session(forum.path, cookieSession);
        }

        public boolean has(int index) {
            return params.length > index && params[index] != null;
        }

        /** A parameter as text: a base64 (byte[]) or string parameter, or the string form of others. */
        public String text(int index) {
            if (!has(index)) {
                return "";
            }
            Object value = params[index];
            if (value instanceof byte[]) {
                return new String((byte[]) value, StandardCharsets.UTF_8);
            }
            return String.valueOf(value);
        }

        public boolean bool(int index, boolean fallback) {
            if (!has(index)) {
                return fallback;
            }
            Object value = params[index];
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            return "1".equals(text(index)) || "true".equalsIgnoreCase(text(index));
        }

        /** The logged-in user, or null for a guest. */
        public JSONObject user() {
            return session == null || session.userId == null ? null : forum.userById(session.userId);
        }

        /** This call's session, starting a guest session if it has none. */
        public ForumData.Session openSession() {
            if (session == null) {
                session = data.newSession(forum.path);
                setCookie = SESSION_COOKIE + "=" + session.id + "; Path=/";
            }
            return session;
        }

        /** Logs the user in: a new session holding that user. */
        public ForumData.Session login(JSONObject user) {
            session = data.newSession(forum.path);
            session.userId = user.optString("user_id");
            setCookie = SESSION_COOKIE + "=" + session.id + "; Path=/";
            return session;
        }

        public void logout() {
            if (session != null) {
                data.sessions.remove(session.id);
                session = null;
            }
            setCookie = SESSION_COOKIE + "=deleted; Path=/; Max-Age=0";
        }
    }

    /** A struct from name, value pairs, in order. */
    public static Map<String, Object> struct(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Text the app reads as base64 (names, titles, result_text). */
    public static byte[] b64(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /** A refusal as the forum API gives it: result false with the forum's text. */
    public static Map<String, Object> refusal(String text) {
        return struct("result", false, "result_text", b64(text));
    }

    public final ForumData data;
    private final HttpServer server;
    private final Map<String, Method> methods = new HashMap<String, Method>();

    private ForumServer(HttpServer server, ForumData data) {
        this.server = server;
        this.data = data;
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one) with this methods. */
    public static ForumServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final ForumServer forum = new ForumServer(http, ForumData.seed());
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                forum.serve(exchange);
            }
        });
        ForumCoreMethods.register(forum);
        TopicMethods.register(forum);
        SearchMethods.register(forum);
        AlertMethods.register(forum);
        PeopleMethods.register(forum);
        ComposeMethods.register(forum);
        ProfileMethods.register(forum);
        http.start();
        return forum;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address of the forum with that path, as the directory lists it. */
    public String forumUrl(String path) {
        return baseUrl() + "/" + path;
    }

    /**
     * Points the directory's forums (objects with a "url", e.g. the directory stand-in's
     * data.forums) whose address path names one of this server's forums at this server.
     */
    public void pointForums(JSONArray directoryForums) {
        for (int i = 0; i < directoryForums.length(); i++) {
            JSONObject forum = directoryForums.optJSONObject(i);
            try {
                String path = URI.create(forum.optString("url")).getPath().replaceAll("^/+|/+$", "");
                if (data.forums.containsKey(path)) {
                    forum.put("url", forumUrl(path));
                    forum.put("cms_url", forumUrl(path));
                }
            } catch (Exception e) {
                // not an address of this server's forums
            }
        }
    }

    public void register(String methodName, Method handler) {
        methods.put(methodName, handler);
    }

    /** Ends every session, as when they time out: the next calls come as from guests. */
    public void expireSessions() {
        synchronized (data) {
            data.sessions.clear();
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        ForumData.Forum forum = null;
        String cmsPath = ForumCmsConfig.forumPath(exchange.getRequestMethod(), path, exchange.getRequestURI().getQuery());
        if (cmsPath != null && data.forums.containsKey(cmsPath)) {
            send(exchange, 200, "application/json", ForumCmsConfig.answer(data.forums.get(cmsPath)));
            return;
        }
        if (UploadFiles.serve(exchange, data, path)) {
            return;
        }
        if (path.endsWith(ENDPOINT) && "POST".equals(exchange.getRequestMethod())) {
            forum = data.forums.get(path.substring(0, path.length() - ENDPOINT.length()).replaceAll("^/+|/+$", ""));
        }
        if (forum == null && ForumFiles.serve(exchange, data, path)) {
            return;
        }
        if (forum == null) {
            send(exchange, 404, "text/plain", "No forum endpoint at " + path);
            return;
        }
        String reply;
        Call call = null;
        try {
            ForumXmlRpc.MethodCall methodCall = ForumXmlRpc.readCall(
                    new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            synchronized (data) {
                call = new Call(data, forum, methodCall.method, methodCall.params,
                        cookie(exchange, SESSION_COOKIE));
                call.forumUrl = forumUrl(forum.path);
                Method method = methods.get(methodCall.method);
                if (method == null) {
                    throw new Fault(1, "Unknown method " + methodCall.method);
                }
                reply = ForumXmlRpc.response(method.handle(call));
            }
        } catch (Fault e) {
            reply = ForumXmlRpc.fault(e.code, e.getMessage());
        } catch (Exception e) {
            reply = ForumXmlRpc.fault(2, String.valueOf(e));
        }
        if (call != null && call.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
        }
        exchange.getResponseHeaders().set(LOGIN_HEADER, call != null && call.user() != null ? "true" : "false");
        send(exchange, 200, "text/xml; charset=utf-8", reply);
    }

    static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header == null) {
            return null;
        }
        for (String pair : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
