package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth's PhoneAuthProvider. No SMS can be sent here: verifyPhoneNumber issues
 * a random 6-digit code under a new verification id, logs the SMS it would send (tag
 * "PhoneAuthStub"), and calls onCodeSent on the main thread. Signing in with a credential from
 * getCredential succeeds only with that code (FirebaseAuth.signInWithCredential).
 */
public class PhoneAuthProvider {
    private static final SecureRandom RANDOM = new SecureRandom();

    private PhoneAuthProvider() {
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        Handler main = new Handler(Looper.getMainLooper());
        if (!options.phoneNumber.matches("\\+[0-9]{8,15}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        options.auth.verifications.put(verificationId, new String[] {code, options.phoneNumber});
        Log.i("PhoneAuthStub", "SMS to " + options.phoneNumber + ": " + code + " is your verification code.");
        // Only onCodeSent follows a valid number; onVerificationCompleted is never called, whereas
        // Firebase calls it on instant verification or SMS auto-retrieval.
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        /**
         * This stub's callbacks lack Firebase's onCodeAutoRetrievalTimeOut.
         */
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    /** Handed to onCodeSent; the app keeps nothing of it. */
    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }
}
