// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage). Cloud Storage is
// not served here: the default bucket is the local data folder (see StandInData), so a reference
// to "db/db.zip" reads <data folder>/db/db.zip.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReference(String location) {
        return getReference().child(location);
    }
}
