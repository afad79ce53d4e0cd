// Stand-in for the directory/account web API (JSON over HTTP): a small working replacement on
// 127.0.0.1 over in-memory data seeded from stubs/standin/directory/directory-data.json. Each
// area's endpoints live in their own class beside this one and are registered in start().
package standin.directory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class DirectoryServer {

    /** One endpoint: answers the data of the envelope, or throws ApiError for a refusal. */
    public interface Endpoint {
        Object handle(Request request) throws Exception;
    }

    /** A refusal with the code and description the app shows. */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    /** A reply sent as it is, without the envelope (some calls answer a bare JSON array). */
    public static final class Raw {
        final Object json;

        public Raw(Object json) {
            this.json = json;
        }
    }

    /** The query and form parameters of a call, and the account its au_id and token name. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final byte[] body;
        final DirectoryData data;

        Request(String path, byte[] body, DirectoryData data) {
            this.path = path;
            this.body = body;
            this.data = data;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (Exception e) {
                return fallback;
            }
        }

        /** The signed-in account, or null for a guest or a wrong token. */
        public JSONObject account() {
            return data.accountByToken(get("au_id"), get("token"));
        }

        /** The signed-in account, or a refusal. */
        public JSONObject requireAccount() throws ApiError {
            JSONObject account = account();
            if (account == null) {
                throw new ApiError(401, "Please sign in first.");
            }
            return account;
        }
    }

    public final DirectoryData data;
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

    private DirectoryServer(HttpServer server, DirectoryData data) {
        this.server = server;
        this.data = data;
    }

    /**
     * Starts the server on 127.0.0.1 and points the app's directory base address setting at it.
     * Port 0 (a free one) gives the shared() server, freshly seeded.
     */
    public static DirectoryServer start(int port) throws IOException {
        if (port == 0) {
            return shared();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final DirectoryServer directory = new DirectoryServer(http, DirectoryData.seed());
        http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                directory.serve(exchange);
            }
        });
        registerEndpoints(directory);
        http.start();
        System.setProperty("directory.api.base", directory.baseUrl());
        return directory;
    }

    /** The server of shared(): one per class loader, and the instance it serves now. */
    private static HttpServer sharedHttp;
    private static volatile DirectoryServer sharedCurrent;
    private boolean isShared = false;

    /**
     * The one server of this class loader, for tests: started on a free port the first time and
     * kept running (stop() leaves it up), with freshly seeded data and endpoints on each call. The
     * port never changes, so addresses built once at class load (AdsUrls) stay valid from one test
     * class to the next.
     */
    public static synchronized DirectoryServer shared() throws IOException {
        if (sharedHttp == null) {
            sharedHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sharedHttp.createContext("/", new com.sun.net.httpserver.HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    sharedCurrent.serve(exchange);
                }
            });
            sharedHttp.start();
        }
        DirectoryServer directory = new DirectoryServer(sharedHttp, DirectoryData.seed());
        directory.isShared = true;
        registerEndpoints(directory);
        sharedCurrent = directory;
        System.setProperty("directory.api.base", directory.baseUrl());
        return directory;
    }

    private static void registerEndpoints(DirectoryServer directory) {
        FollowEndpoints.register(directory);
        SearchEndpoints.register(directory);
        FeedEndpoints.register(directory);
        NotificationEndpoints.register(directory);
        AccountEndpoints.register(directory);
        ChatEndpoints.register(directory);
        AdsEndpoints.register(directory);
        SsoEndpoints.register(directory);
        HomeEndpoints.register(directory);
        PeopleEndpoints.register(directory);
        ProfileEndpoints.register(directory);
        PushEndpoints.register(directory);
        RebrandingEndpoints.register(directory);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint registered for the path, or null (to extend one). */
    public Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    /** Stops the server (a shared() one keeps running for the next test). */
    public void stop() {
        if (!isShared) {
            server.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if (exchange.getRequestURI().getPath().startsWith("/avatars/")) {
            // the avatars uploaded to AccountEndpoints, at /avatars/<au_id>.jpg
            byte[] image = AccountEndpoints.AVATARS.get(exchange.getRequestURI().getPath().replaceAll("^/avatars/|\\.jpg$", ""));
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
            if (image != null) {
                exchange.getResponseBody().write(image);
            }
            exchange.close();
            return;
        }
        Request request = new Request(exchange.getRequestURI().getPath(), body, data);
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        if (ChatEndpoints.serveFile(exchange, request.path)) {
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
        JSONObject envelope = new JSONObject();
        int httpStatus = 200;
        try {
            Endpoint endpoint = endpoints.get(request.path);
            if (endpoint == null) {
                httpStatus = 404;
                throw new ApiError(404, "No such endpoint: " + request.path);
            }
            Object result;
            synchronized (data) {
                result = endpoint.handle(request);
            }
            if (result instanceof Raw) {
                send(exchange, 200, ((Raw) result).json.toString());
                return;
            }
            envelope.put("status", true);
            envelope.put("code", 0);
            envelope.put("description", "");
            envelope.put("data", result == null ? new JSONObject() : result);
        } catch (ApiError e) {
            putQuietly(envelope, e.code, e.getMessage());
        } catch (Exception e) {
            httpStatus = 500;
            putQuietly(envelope, 500, String.valueOf(e));
        }
        send(exchange, httpStatus, envelope.toString());
    }

    private static void putQuietly(JSONObject envelope, int code, String description) {
        try {
            envelope.put("status", false);
            envelope.put("code", code);
            envelope.put("description", description);
        } catch (Exception ignored) {
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                into.put(key, value);
            }
        }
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
