// Stand-in for the Firebase client (com.firebase.client, the remote chat server), not served: a
// reference into one in-memory tree kept in this process, so what one side writes the listeners
// of the other side receive (delivered at once, on the writer's thread). Only the members the app
// calls.
package com.firebase.client;

import android.util.Base64;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Firebase extends Query {

    /** Called when a write is done; the error is null on success. */
    public interface CompletionListener {
        void onComplete(FirebaseError error, Firebase ref);
    }

    /** Called with the result of an authentication. */
    public interface AuthResultHandler {
        void onAuthenticated(AuthData authData);

        void onAuthenticationError(FirebaseError error);
    }

    static final Node ROOT = new Node();
    private static volatile boolean online = true;
    private static AuthData auth;

    public Firebase(String url) {
        super(pathOf(url));
    }

    Firebase(List<String> path) {
        super(path);
    }

    public static void goOnline() {
        online = true;
    }

    public static void goOffline() {
        // Only makes later sign-ins fail; writes and listeners keep working, unlike the real
        // client, which stops syncing with the server while offline.
        online = false;
    }

    public Firebase child(String pathString) {
        List<String> child = new ArrayList<String>(path);
        for (String part : pathString.split("/")) {
            if (part.length() > 0) {
                child.add(part);
            }
        }
        return new Firebase(child);
    }

    /** A child with a new, time-ordered unique key. */
    public Firebase push() {
        // The key is the time in base 36 plus eight hex characters of a random UUID, not the real
        // client's 20-character push id.
        return child(Long.toString(System.currentTimeMillis(), 36) + UUID.randomUUID().toString().substring(0, 8));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Path getPath() {
        return new Path(path);
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        ROOT.write(path, 0, value);
        if (listener != null) {
            // Called at once on the writer's thread; the real client calls it on the main thread
            // after the server confirms the write.
            listener.onComplete(null, this);
        }
    }

    public void removeValue() {
        ROOT.write(path, 0, null);
    }

    /** Signs in with a custom token; its middle part is base64 JSON naming the "uid". */
    public void authWithCustomToken(String token, AuthResultHandler handler) {
        String uid = null;
        try {
            String[] parts = token.split("\\.");
            // Only the payload is read and the signature is never checked, whereas the real server
            // rejects a token it cannot verify.
            uid = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8")).getString("uid");
        } catch (Exception e) {
            uid = null;
        }
        if (uid == null || !online) {
            handler.onAuthenticationError(new FirebaseError(FirebaseError.INVALID_TOKEN, "Invalid token"));
            return;
        }
        auth = new AuthData(token, uid, "custom");
        handler.onAuthenticated(auth);
    }

    public AuthData getAuth() {
        return auth;
    }

    public void unauth() {
        auth = null;
    }

    private static List<String> pathOf(String url) {
        List<String> path = new ArrayList<String>();
        String rest = url.replaceFirst("^[a-z]+://[^/]*", "");
        for (String part : rest.split("/")) {
            if (part.length() > 0) {
                path.add(part);
            }
        }
        return path;
    }

    /** One place of the tree: a leaf value or children by key, and the listeners of its children. */
    static final class Node {
        Object value;
        final Map<String, Node> children = new LinkedHashMap<String, Node>();
        final List<Query> childListeners = new ArrayList<Query>();

        Node at(List<String> path, boolean create) {
            Node node = this;
            for (String key : path) {
                Node next;
                synchronized (node) {
                    next = node.children.get(key);
                    if (next == null && create) {
                        next = new Node();
                        node.children.put(key, next);
                    }
                }
                if (next == null) {
                    return null;
                }
                node = next;
            }
            return node;
        }

        void write(List<String> path, int from, Object newValue) {
            Node parent = at(path.subList(0, path.size() - 1), true);
            String key = path.get(path.size() - 1);
            boolean added;
            List<Query> listeners;
            synchronized (parent) {
                Node old = parent.children.get(key);
                added = old == null || old.isEmpty();
                if (newValue == null) {
                    parent.children.remove(key);
                } else {
                    Node node = new Node();
                    node.set(newValue);
                    if (old != null) {
                        node.childListeners.addAll(old.childListeners);
                    }
                    parent.children.put(key, node);
                }
                listeners = new ArrayList<Query>(parent.childListeners);
            }
            DataSnapshot snapshot = new DataSnapshot(key, newValue == null ? null : parent.children.get(key));
            // Only listeners on the direct parent hear the write; the real client also tells
            // listeners on higher places, as a changed child.
            for (Query query : listeners) {
                query.deliver(snapshot, added, newValue == null);
            }
        }

        @SuppressWarnings("unchecked")
        void set(Object newValue) {
            if (newValue instanceof Map) {
                for (Map.Entry<String, Object> entry : ((Map<String, Object>) newValue).entrySet()) {
                    if (entry.getValue() != null) {
                        Node child = new Node();
                        child.set(entry.getValue());
                        children.put(entry.getKey(), child);
                    }
                }
            } else {
                value = newValue;
            }
        }

        boolean isEmpty() {
            return value == null && children.isEmpty();
        }

        Object toValue() {
            if (value != null || children.isEmpty()) {
                return value;
            }
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Node> entry : children.entrySet()) {
                map.put(entry.getKey(), entry.getValue().toValue());
            }
            return map;
        }
    }

    /** The place of a reference in the tree. */
    public static final class Path {
        private final List<String> parts;

        Path(List<String> parts) {
            this.parts = parts;
        }

        @Override
        public String toString() {
            StringBuilder out = new StringBuilder();
            for (String part : parts) {
                out.append('/').append(part);
            }
            return out.length() == 0 ? "/" : out.toString();
        }
    }
}
