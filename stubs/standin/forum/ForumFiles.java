// Part of the forum stand-in (see ForumServer): serves each forum's image files (post attachments
// and avatars) from its data folder, stubs/standin/forum/files/<forum path>/..., over HTTP GET at
// <forum address>/<path below the forum>, e.g. http://127.0.0.1:<port>/garden/attachments/x.png.
// The files are made by files/make_images.py.
package standin.forum;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class ForumFiles {

    private ForumFiles() {
    }

    /** Sends the file at the request's path and says true, or says false when there is none. */
    static boolean serve(HttpExchange exchange, ForumData data, String path) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
            return false;
        }
        String clean = path.replaceAll("^/+", "");
        int slash = clean.indexOf('/');
        if (slash <= 0 || clean.contains("..") || !data.forums.containsKey(clean.substring(0, slash))) {
            return false;
        }
        InputStream in = ForumFiles.class.getResourceAsStream("files/" + clean);
        if (in == null) {
            return false;
        }
        byte[] body;
        try {
            body = ForumServer.readAll(in);
        } finally {
            in.close();
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(clean));
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(200, head ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (!head) {
            out.write(body);
        }
        out.close();
        return true;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
