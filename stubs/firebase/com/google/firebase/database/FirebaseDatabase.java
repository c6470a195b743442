// Stand-in for the Firebase Realtime Database client, which can't be had here: a small in-process
// realtime store holding one tree of children under the root.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    private final DatabaseReference root = new DatabaseReference(null, null);

    /**
     * Needs no initialized FirebaseApp here, unlike the real one.
     */
    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return root;
    }
}
