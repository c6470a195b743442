// Stand-in for the Firebase Realtime Database client: a reference to the root or to one child of
// the in-process store. setValue stores the value and tells every listener of the parent.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DatabaseReference {

    static final Gson gson = new Gson();

    private final DatabaseReference parent;
    private final String key;
    private final Map<String, JsonElement> children = new LinkedHashMap<String, JsonElement>();
    private final List<ChildEventListener> listeners = new ArrayList<ChildEventListener>();

    DatabaseReference(DatabaseReference parent, String key) {
        this.parent = parent;
        this.key = key;
    }

    /**
     * A reference to a new child under a new, time-ordered unique key.
     */
    public DatabaseReference push() {
        // Key is padded millis plus a UUID, not Firebase's 20-character push ID.
        return new DatabaseReference(this, String.format("%013d-%s", System.currentTimeMillis(), UUID.randomUUID()));
    }

    /**
     * Stores the value's fields under this child (null removes it) and tells the parent's listeners.
     */
    public void setValue(Object value) {
        // Listeners run synchronously here; the real client returns a Task and calls them on the
        // main thread.
        synchronized (parent) {
            List<ChildEventListener> listeners = new ArrayList<ChildEventListener>(parent.listeners);
            if (value == null) {
                JsonElement old = parent.children.remove(key);
                if (old != null) {
                    for (ChildEventListener l : listeners) l.onChildRemoved(new DataSnapshot(key, old));
                }
                return;
            }
            String previous = null;
            for (String k : parent.children.keySet()) {
                if (k.equals(key)) break;
                previous = k;
            }
            JsonElement tree = gson.toJsonTree(value);
            boolean added = parent.children.put(key, tree) == null;
            for (ChildEventListener l : listeners) {
                if (added) {
                    l.onChildAdded(new DataSnapshot(key, tree), previous);
                } else {
                    l.onChildChanged(new DataSnapshot(key, tree), previous);
                }
            }
        }
    }

    /**
     * The listener first gets every existing child, then each change.
     */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        // Existing children arrive inside this call, not later on the main thread.
        synchronized (this) {
            listeners.add(listener);
            String previous = null;
            for (Map.Entry<String, JsonElement> e : new ArrayList<Map.Entry<String, JsonElement>>(children.entrySet())) {
                listener.onChildAdded(new DataSnapshot(e.getKey(), e.getValue()), previous);
                previous = e.getKey();
            }
        }
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }
}
