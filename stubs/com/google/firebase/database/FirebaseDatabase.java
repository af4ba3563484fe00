// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database). The Realtime
// Database is not served here: the node at "name/..." is read from database/name.json in the
// local data folder (see StandInData); that file holds the node's JSON value.
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }
}
