package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthCredential; the app signs in only with PhoneAuthCredential. */
public abstract class AuthCredential {
    /**
     * No getProvider or getSignInMethod here, unlike Firebase.
     */
    AuthCredential() {
    }
}
