// Stand-in for Firebase Realtime Database: one in-process JSON tree shared by the whole process.
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    // empties the tree and drops every listener (tests share one process)
    public static void resetForTest() {
        DatabaseReference.reset();
    }
}
