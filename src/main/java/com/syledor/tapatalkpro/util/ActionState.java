/*
 * Turns a method and its parameter list into an XML-RPC body (buildCall and writeValue) and sends
 * it on a new worker thread with the forum's cookie and user agent. The reply, or any failure,
 * becomes one EngineResponse that the main-thread Handler passes to the callback. Each send
 * records its method and parameters, which refresh replays. Two volatile flags shared by the
 * worker and the main thread hold the relogin state: execute clears retried, refresh sets it, post
 * sets sessionLost from the login header, and hasRetried combines them.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.xmlrpc.XmlRpcParser;

import org.kxml2.io.KXmlParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The forum request helper: posts an XML-RPC call (a method and its parameters) to the forum's
 * endpoint, with the forum's session cookies and user agent, keeps the cookies the forum sets in
 * ForumStatus.cookies, and hands the decoded reply (HashMap for a struct, Object[] for an array,
 * byte[] for base64) to the callback on the main thread. It remembers its last call so that the
 * call can be sent again after a relogin (retryRefresh, retryLoadMore, refresh).
 */
public class ActionState {

    /** The forum API's XML-RPC endpoint, below the forum's address. */
    private static final String ENDPOINT_PATH = "mobiquo/mobiquo.php";
    /** Reply header with which the forum tells whether the request ran in a logged-in session. */
    private static final String LOGIN_HEADER = "Mobiquo_is_login";
    /**
     * Applied to both the connect wait and the read wait, 30 000 ms each.
     */
    private static final int TIMEOUT = 30 * 1000;

    private final ResponseCallback callback;
    private final ForumStatus forumStatus;
    private final Context context;
    /**
     * Bound to the main looper, so the callback always runs on the main thread, whatever thread
     * called send.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String lastMethod;
    /**
     * Kept by reference, not copied, so a list the caller changes after execute is resent in its
     * changed form by refresh.
     */
    private List<?> lastParams;
    /** The current call is a resend after a relogin. */
    private volatile boolean retried = false;
    /** The forum answered the last call as to a guest while this status is logged in. */
    private volatile boolean sessionLost = false;

    public ActionState(ResponseCallback callback, ForumStatus forumStatus, Context context) {
        this.callback = callback;
        this.forumStatus = forumStatus;
        this.context = context;
    }

    /**
     * Clears retried so a new call is never taken for a resend; call, executeMethod and request
     * below all route here.
     */
    public void execute(String method, List<?> params) {
        retried = false;
        send(method, params);
    }

    public void call(String method, List<?> params) {
        execute(method, params);
    }

    public void executeMethod(String method, List<?> params) {
        execute(method, params);
    }

    public void request(String method, List<?> params) {
        execute(method, params);
    }

    /** Sends the last call again (after a relogin, or once new session cookies are stored). */
    public void refresh() {
        // Does nothing until a first call has been sent; retried is set before send so the
        // resend's result is recognised as one.
        if (lastMethod != null) {
            retried = true;
            send(lastMethod, lastParams);
        }
    }

    public void retryRefresh() {
        refresh();
    }

    public void retryLoadMore() {
        refresh();
    }

    /**
     * True when the last call needs no resend after a relogin: the forum still held the session,
     * or the call already was the resend.
     */
    public boolean hasRetried() {
        // Example: a logged-in status gets Mobiquo_is_login false on a first call, so retried is
        // false, sessionLost is true, and this returns false; once refresh runs, retried is true
        // and this returns true whatever the header said.
        return retried || !sessionLost;
    }

    private void send(final String method, final List<?> params) {
        // Recorded before the thread starts, so a refresh issued while this call is still running
        // replays it; overlapping sends run in parallel and their callbacks can arrive in any
        // order.
        lastMethod = method;
        lastParams = params;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final EngineResponse response = post(method, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no callback the request still runs and its cookies are still kept;
                        // only the reply is dropped.
                        if (callback != null) {
                            callback.onEngineResponse(response);
                        }
                    }
                });
            }
        }, "forum-" + method).start();
    }

    private EngineResponse post(String method, List<?> params) {
        EngineResponse response = new EngineResponse();
        response.setMethod(method);
        TapatalkForum forum = forumStatus == null ? null : forumStatus.tapatalkForum;
        byte[] reply;
        try {
            // The body is built before any connection is opened, so a parameter of an unsupported
            // type fails the call through the catch below without any network traffic.
            byte[] body = buildCall(method, params).getBytes("UTF-8");
            HttpURLConnection conn = StringUtil.openConnection(new URL(forumStatus.getPrefectUrl() + ENDPOINT_PATH));
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("User-Agent", userAgent(forum));
            // The Cookie header is sent only when the stored cookie text is non-empty.
            String cookie = forumStatus.getCookie();
            if (!StringUtil.isEmpty(cookie)) {
                conn.setRequestProperty("Cookie", cookie);
            }
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int code = conn.getResponseCode();
            // Cookies are stored before the status check, so even a non-200 reply that sets
            // cookies updates forumStatus.cookies.
            keepCookies(conn);
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            // Set only after a 200 reply: true when this status is logged in and the header reads
            // false in any letter case; a missing header gives false.
            sessionLost = forumStatus.isLogin() && "false".equalsIgnoreCase(conn.getHeaderField(LOGIN_HEADER));
            reply = readAll(conn.getInputStream());
            conn.disconnect();
        } catch (SocketTimeoutException e) {
            response.setTimeOut(true);
            response.setErrorMessage(EngineResponse.defaultErrorMsg(context, method, forum, e));
            return response;
        } catch (Exception e) {
            response.setSuccess(false);
            response.setErrorMessage(EngineResponse.defaultErrorMsg(context, method, forum, e));
            return response;
        }
        // Parsing has its own try, so a reply that arrived but cannot be parsed is told apart from
        // a network failure.
        try {
            KXmlParser parser = new KXmlParser();
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(reply), "UTF-8"));
            response.setResponse(new XmlRpcParser(parser).parseResponse());
            response.setSuccess(true);
        } catch (Exception e) {
            // a fault carries the forum's own message
            response.setSuccess(false);
            response.setErrorMessage(e.getMessage());
        }
        return response;
    }

    /** The forum's own user agent if it names one, else the app's, as TapatalkAjaxAction does. */
    private String userAgent(TapatalkForum forum) {
        // The order is: the forum's own non-blank agent, then UserAgentUtil when
        // forumStatus.isAgent is true, else a fixed desktop-browser string ending in the app
        // version.
        if (forum != null && !StringUtil.isBlank(forum.getUserAgent())) {
            return forum.getUserAgent();
        }
        if (forumStatus.isAgent()) {
            return UserAgentUtil.getUserAgent(context);
        }
        return "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 Tapatalk/"
                + StringUtil.getAppVersion(context);
    }

    private void keepCookies(HttpURLConnection conn) {
        // Index 0 is skipped because it holds the status line, whose key is null; the loop stops
        // at the first index with no key.
        for (int i = 1; conn.getHeaderFieldKey(i) != null; i++) {
            if (!"Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
                continue;
            }
            // Only the name=value part before the first semicolon is kept, and pairs with no '='
            // or an empty name are ignored. Example: sid=abc; Path=/ stores sid -> abc, and a
            // later cookie with the same name overwrites it.
            String pair = conn.getHeaderField(i).split(";")[0];
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // Locked because several worker threads may write into the shared map at the same
                // time.
                synchronized (forumStatus.cookies) {
                    forumStatus.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    // XML-RPC methodCall ---------------------------------------------------------------------------

    static String buildCall(String method, List<?> params) throws IOException {
        // Example: method x with parameters ["a", 5] gives a methodCall whose params hold
        // <value><string>a</string></value> and then <value><int>5</int></value>; null parameters
        // give an empty params element.
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>");
        sb.append(escape(method)).append("</methodName><params>");
        if (params != null) {
            for (Object param : params) {
                sb.append("<param>");
                writeValue(sb, param);
                sb.append("</param>");
            }
        }
        return sb.append("</params></methodCall>").toString();
    }

    private static void writeValue(StringBuilder sb, Object value) throws IOException {
        sb.append("<value>");
        // A null is sent as an empty string, never as a missing value.
        if (value == null) {
            sb.append("<string></string>");
        } else if (value instanceof String) {
            sb.append("<string>").append(escape((String) value)).append("</string>");
        } else if (value instanceof Boolean) {
            // Booleans go out as 1 and 0, the only forms XML-RPC allows for them.
            sb.append("<boolean>").append((Boolean) value ? "1" : "0").append("</boolean>");
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte) {
            sb.append("<int>").append(value).append("</int>");
        } else if (value instanceof Double || value instanceof Float) {
            sb.append("<double>").append(value).append("</double>");
        } else if (value instanceof byte[]) {
            // NO_WRAP keeps the base64 text on a single line.
            sb.append("<base64>").append(Base64.encodeToString((byte[]) value, Base64.NO_WRAP)).append("</base64>");
        } else if (value instanceof Date) {
            // Formatted in the device's default time zone, with no zone written in the text.
            sb.append("<dateTime.iso8601>")
                    .append(new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss", Locale.US).format((Date) value))
                    .append("</dateTime.iso8601>");
        } else if (value instanceof Map) {
            sb.append("<struct>");
            // Members are written in the map's own iteration order, and keys are turned into text
            // with String.valueOf.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append("<member><name>").append(escape(String.valueOf(e.getKey()))).append("</name>");
                writeValue(sb, e.getValue());
                sb.append("</member>");
            }
            sb.append("</struct>");
        } else if (value instanceof Object[] || value instanceof List) {
            // Arrays and lists are written the same way, and their items are written recursively,
            // so nested structs and arrays are supported.
            List<?> items = value instanceof List ? (List<?>) value : Arrays.asList((Object[]) value);
            sb.append("<array><data>");
            for (Object item : items) {
                writeValue(sb, item);
            }
            sb.append("</data></array>");
        } else {
            // This stops the whole call: buildCall passes the exception on, and post reports it as
            // a failure.
            throw new IOException("cannot send a " + value.getClass().getName() + " to the forum");
        }
        sb.append("</value>");
    }

    private static String escape(String text) {
        // & is replaced first so that the & in the entities added for < and > is not escaped a
        // second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
