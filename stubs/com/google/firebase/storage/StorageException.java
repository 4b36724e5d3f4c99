/*
 * Carries only a message and cause, with no error code, unlike Firebase's StorageException.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseException;

/** Stand-in for Firebase Storage's StorageException: a failed upload or a missing object. */
public class StorageException extends FirebaseException {
    StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
