package com.google.firebase.auth;

/** Stand-in for Firebase Auth's PhoneAuthCredential: a verification id with the code typed for it. */
public class PhoneAuthCredential extends AuthCredential {
    /**
     * No public getSmsCode here, unlike Firebase's PhoneAuthCredential.
     */
    final String verificationId;
    final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
