// Part of the forum stand-in (see ForumServer): the forum's upload endpoint, <forum address>/
// mobiquo/upload.php, that the app's UploadRequest posts a multipart form to (its form fields,
// then the file part). Its method "upload_attach" (fields method_name, forum_id, group_id and the
// file) keeps the file in memory in the forum's "uploads" (attachment_id, group_id, forum_id,
// user_id, filename, content_type, data) and answers the attachment_id and group_id as XML-RPC;
// new_topic and reply_post take those ids (ComposeMethods), each post lists its attachments
// (attachments()), and their files are served back over HTTP GET at
// <forum address>/uploads/<attachment id>/<file name>, as ForumFiles serves the forum's images.
package standin.forum;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.forum.ForumServer.b64;
import static standin.forum.ForumServer.refusal;
import static standin.forum.ForumServer.struct;

final class UploadFiles {

    /** The upload endpoint's path below a forum's address. */
    static final String ENDPOINT = "/mobiquo/upload.php";
    /** Where the uploaded files are served, below a forum's address. */
    static final String FILES = "/uploads/";

    private UploadFiles() {
    }

    /** Takes an upload or sends an uploaded file and says true; says false for other requests. */
    static boolean serve(HttpExchange exchange, ForumData data, String path) throws IOException {
        String method = exchange.getRequestMethod();
        if ("POST".equals(method) && path.endsWith(ENDPOINT)) {
            ForumData.Forum forum = data.forums.get(
                    path.substring(0, path.length() - ENDPOINT.length()).replaceAll("^/+|/+$", ""));
            if (forum == null) {
                return false;
            }
            byte[] body = ForumServer.readAll(exchange.getRequestBody());
            String reply;
            try {
                synchronized (data) {
                    ForumServer.Call call = new ForumServer.Call(data, forum, "upload", new Object[0],
                            ForumServer.cookie(exchange, ForumServer.SESSION_COOKIE));
                    reply = ForumXmlRpc.response(upload(call, exchange.getRequestHeaders().getFirst("Content-Type"), body));
                }
            } catch (ForumServer.Fault e) {
                reply = ForumXmlRpc.fault(e.code, e.getMessage());
            } catch (Exception e) {
                reply = ForumXmlRpc.fault(2, String.valueOf(e));
            }
            send(exchange, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            return false;
        }
        String clean = path.replaceAll("^/+", "");
        int slash = clean.indexOf('/');
        if (slash <= 0 || !clean.startsWith(FILES, slash)) {
            return false;
        }
        JSONObject upload;
        synchronized (data) {
            ForumData.Forum forum = data.forums.get(clean.substring(0, slash));
            upload = forum == null ? null : ForumData.find(forum.seed.optJSONArray("uploads"), "attachment_id",
                    clean.substring(slash + FILES.length()).split("/")[0]);
        }
        if (upload == null) {
            return false;
        }
        send(exchange, upload.optString("content_type"), "HEAD".equals(method) ? null : (byte[]) upload.opt("data"));
        return true;
    }

    /** upload_attach: keeps the posted file for the logged-in user and answers its attachment id. */
    private static Object upload(ForumServer.Call call, String contentType, byte[] body) throws Exception {
        Map<String, Part> parts = parts(contentType, body);
        Part methodName = parts.get("method_name");
        if (methodName == null || !"upload_attach".equals(methodName.text())) {
            throw new ForumServer.Fault(1, "Unknown method " + (methodName == null ? "" : methodName.text()));
        }
        JSONObject user = call.user();
        if (user == null) {
            return refusal(call.forum.text("login_required"));
        }
        String forumId = parts.containsKey("forum_id") ? parts.get("forum_id").text() : "";
        if (call.forum.subforum(forumId) == null) {
            return refusal(call.forum.text("no_such_forum"));
        }
        Part file = null;
        for (Part part : parts.values()) {
            if (part.fileName != null) {
                file = part;
            }
        }
        if (file == null || file.data.length == 0) {
            return refusal("No file was uploaded.");
        }
        JSONArray uploads = call.forum.seed.optJSONArray("uploads");
        if (uploads == null) {
            uploads = new JSONArray();
            call.forum.seed.put("uploads", uploads);
        }
        String id = String.valueOf(uploads.length() + 1);
        String group = parts.containsKey("group_id") && !parts.get("group_id").text().isEmpty()
                ? parts.get("group_id").text() : id;
        uploads.put(new JSONObject().put("attachment_id", id).put("group_id", group).put("forum_id", forumId)
                .put("user_id", user.optString("user_id")).put("filename", file.fileName)
                .put("content_type", file.contentType == null ? "application/octet-stream" : file.contentType)
                .put("data", file.data));
        return struct("result", true, "result_text", b64(""), "attachment_id", id, "group_id", group,
                "filesize", file.data.length);
    }

    /**
     * The post's attachments (its attachment_ids) as the topic calls list them: content_type
     * ("image" or "other"), filename, filesize, url and thumbnail_url of the served file.
     */
    static List<Object> attachments(ForumServer.Call call, JSONObject post) {
        List<Object> list = new ArrayList<Object>();
        JSONArray ids = post.optJSONArray("attachment_ids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject upload = ForumData.find(call.forum.seed.optJSONArray("uploads"), "attachment_id", ids.optString(i));
            if (upload != null) {
                String url = call.forumUrl + FILES + upload.optString("attachment_id") + "/" + upload.optString("filename");
                list.add(struct("attachment_id", upload.optString("attachment_id"),
                        "content_type", upload.optString("content_type").startsWith("image/") ? "image" : "other",
                        "filename", b64(upload.optString("filename")),
                        "filesize", ((byte[]) upload.opt("data")).length, "url", url, "thumbnail_url", url));
            }
        }
        return list;
    }

    /** One part of a multipart form: a field's value, or a file with its name and type. */
    private static final class Part {
        String fileName;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    /** The form's parts by field name, split at the boundary the Content-Type header names. */
    private static Map<String, Part> parts(String contentType, byte[] body) {
        Map<String, Part> parts = new HashMap<String, Part>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replaceAll("^\"|\"$", "").trim();
        // ISO-8859-1 keeps one char per byte, so text positions are byte positions
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length();
            if (text.startsWith("--", headersStart)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + boundary, headersEnd < 0 ? headersStart : headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            String name = null;
            for (String header : text.substring(headersStart, headersEnd).split("\r\n")) {
                String lower = header.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(header, "name");
                    part.fileName = attribute(header, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = header.substring("content-type:".length()).trim();
                }
            }
            part.data = Arrays.copyOfRange(body, headersEnd + 4, next);
            if (name != null) {
                parts.put(name, part);
            }
            start = next + 2;
        }
        return parts;
    }

    /** The quoted value of a Content-Disposition attribute (name="..."), or null. */
    private static String attribute(String header, String key) {
        // Only an attribute written as "; key=" followed by a quoted value is found here. A .php
        // endpoint gets its form fields from PHP's own multipart parser, which also takes other
        // spacing before the attribute and unquoted values, so a part sent that way loses its name
        // or file name in this stub.
        int at = header.indexOf("; " + key + "=\"");
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 4;
        int end = header.indexOf('"', from);
        return end < 0 ? null : header.substring(from, end);
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body == null ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (body != null) {
            out.write(body);
        }
        out.close();
    }
}
