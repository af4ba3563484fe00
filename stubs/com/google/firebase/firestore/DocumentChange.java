// Stand-in for com.google.firebase.firestore.DocumentChange (firebase-firestore). The stand-in's
// snapshots are first snapshots, so every change is ADDED.
package com.google.firebase.firestore;

public class DocumentChange {

    private final QueryDocumentSnapshot document;

    DocumentChange(QueryDocumentSnapshot document) {
        this.document = document;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
