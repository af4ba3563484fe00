// Stand-in for com.google.firebase.storage.StorageException (firebase-storage): the failure of a
// Storage stand-in call, with the real messages.
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

public class StorageException extends FirebaseException {

    StorageException(String message) {
        super(message);
    }

    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
