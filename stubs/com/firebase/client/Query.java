// Stand-in for the Firebase client (com.firebase.client, the remote chat server), not served: a
// query on the children of one place of the in-memory tree (see Firebase). Only the members the
// app calls.
package com.firebase.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Query {
    final List<String> path;
    String orderKey;
    Double startAt;
    ChildEventListener childListener;

    Query(List<String> path) {
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(path);
        query.orderKey = orderKey;
        query.startAt = startAt;
        return query;
    }

    public Query orderByChild(String key) {
        Query query = copy();
        query.orderKey = key;
        return query;
    }

    public Query startAt(double value) {
        Query query = copy();
        query.startAt = value;
        return query;
    }

    /** Reports the children there now that match, then each child added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Query query = copy();
        query.childListener = listener;
        Firebase.Node node = Firebase.ROOT.at(path, true);
        List<DataSnapshot> present = new ArrayList<DataSnapshot>();
        synchronized (node) {
            node.childListeners.add(query);
            for (Map.Entry<String, Firebase.Node> entry : node.children.entrySet()) {
                present.add(new DataSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        String previous = null;
        // Unlike the Firebase client, which calls back later and in orderByChild order, this stub
        // calls the listener before returning, in the children map's order.
        for (DataSnapshot snapshot : present) {
            if (query.matches(snapshot)) {
                listener.onChildAdded(snapshot, previous);
                previous = snapshot.getKey();
            }
        }
        return listener;
    }

    /** Takes the listener off this place, whatever query it was added with. */
    public void removeEventListener(ChildEventListener listener) {
        Firebase.Node node = Firebase.ROOT.at(path, false);
        if (node != null) {
            synchronized (node) {
                for (int i = node.childListeners.size() - 1; i >= 0; i--) {
                    if (node.childListeners.get(i).childListener == listener) {
                        node.childListeners.remove(i);
                    }
                }
            }
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Answers at once with the whole place, ignoring orderByChild and startAt, which Firebase
        // applies.
        listener.onDataChange(new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), Firebase.ROOT.at(path, false)));
    }

    boolean matches(DataSnapshot snapshot) {
        if (orderKey == null || startAt == null) {
            return true;
        }
        Object value = snapshot.child(orderKey).getValue();
        return value instanceof Number && ((Number) value).doubleValue() >= startAt;
    }

    void deliver(DataSnapshot snapshot, boolean added, boolean removed) {
        if (removed) {
            childListener.onChildRemoved(snapshot);
        } else if (matches(snapshot)) {
            if (added) {
                // The previous child's key is always null here, where Firebase passes the
                // sibling's key.
                childListener.onChildAdded(snapshot, null);
            } else {
                childListener.onChildChanged(snapshot, null);
            }
        }
    }
}
