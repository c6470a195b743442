// Stand-in for the Firebase Realtime Database client: one child's key and stored fields.
package com.google.firebase.database;

import com.google.gson.JsonElement;

public class DataSnapshot {

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Builds an object of the given class from the stored fields.
     */
    public <T> T getValue(Class<T> valueType) {
        // Gson maps fields here, not the real client's class mapper.
        return DatabaseReference.gson.fromJson(value, valueType);
    }
}
