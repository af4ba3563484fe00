// Stand-in for com.google.firebase.firestore.FirebaseFirestoreException (firebase-firestore): a
// failed Firestore stand-in call (e.g. an unreadable collection file).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {

    /**
     * Holds only a subset of the library's codes.
     */
    public enum Code {
        OK,
        CANCELLED,
        UNKNOWN,
        NOT_FOUND,
        UNAVAILABLE
    }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
