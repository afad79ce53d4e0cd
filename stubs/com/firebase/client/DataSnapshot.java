// Stand-in for the Firebase client (com.firebase.client, the remote chat server), not served: the
// data at one place of the in-memory tree (see Firebase). Only the members the app calls.
package com.firebase.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Firebase.Node node;

    DataSnapshot(String key, Firebase.Node node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null && !node.isEmpty();
    }

    /** A leaf value, a Map for a place with children, or null. */
    public Object getValue() {
        if (node == null) {
            return null;
        }
        synchronized (node) {
            return node.toValue();
        }
    }

    public DataSnapshot child(String name) {
        if (node == null) {
            return new DataSnapshot(name, null);
        }
        synchronized (node) {
            return new DataSnapshot(name, node.children.get(name));
        }
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (node != null) {
            synchronized (node) {
                for (Map.Entry<String, Firebase.Node> entry : node.children.entrySet()) {
                    children.add(new DataSnapshot(entry.getKey(), entry.getValue()));
                }
            }
        }
        return children;
    }
}
