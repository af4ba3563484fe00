// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore). Firestore is
// not served here: a collection is the JSON file firestore/<collection>.json in the local data
// folder (see StandInData), an object whose keys are document ids and whose values are the
// documents' fields.
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * No path check; the library rejects paths with an even segment count.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
