// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (firebase-firestore): a
// document of a query result, which always exists.
package com.google.firebase.firestore;

import com.google.gson.JsonObject;

public class QueryDocumentSnapshot extends DocumentSnapshot {

    QueryDocumentSnapshot(String id, JsonObject fields) {
        super(id, fields);
    }
}
