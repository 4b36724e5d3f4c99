package com.google.firebase.auth;

/** Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: a malformed email, a wrong password or a wrong verification code. */
public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {
    public FirebaseAuthInvalidCredentialsException(String errorCode, String detailMessage) {
        super(errorCode, detailMessage);
    }
}
