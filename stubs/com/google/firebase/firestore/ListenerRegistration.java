// Stand-in for com.google.firebase.firestore.ListenerRegistration (firebase-firestore): removes a
// snapshot listener of the Query stand-in.
package com.google.firebase.firestore;

public class ListenerRegistration {

    volatile boolean removed;

    ListenerRegistration() {
    }

    public void remove() {
        removed = true;
    }
}
