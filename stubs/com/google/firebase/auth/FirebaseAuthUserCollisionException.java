package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FirebaseAuthUserCollisionException: the email is already taken. */
public class FirebaseAuthUserCollisionException extends FirebaseAuthException {
    public FirebaseAuthUserCollisionException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
