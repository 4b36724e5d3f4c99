package com.google.firebase.auth;

import android.util.Patterns;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Auth's FirebaseAuth (the sign-in service is not served here). Accounts live
 * in memory for the life of the process: email/password accounts, and phone accounts made by a
 * verified phone credential (see PhoneAuthProvider). Calls complete real play-services Tasks on the
 * main thread; failures carry the real exception types and error codes.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, FirebaseUser> emailUsers = new HashMap<>();
    private final Map<String, FirebaseUser> phoneUsers = new HashMap<>();
    /** verification id -> {code, phone number}, filled by PhoneAuthProvider.verifyPhoneNumber */
    final Map<String, String[]> verifications = new HashMap<>();
    private FirebaseUser currentUser;
    private String languageCode;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Forgets every account, verification and the signed-in user, so that each test starts from nothing. */
    @VisibleForTesting
    public void reset() {
        emailUsers.clear();
        phoneUsers.clear();
        verifications.clear();
        currentUser = null;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * The code is stored but never used here; Firebase uses it as the language of its SMS and
     * emails.
     */
    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            checkEmail(email);
            if (emailUsers.containsKey(email)) {
                throw new FirebaseAuthUserCollisionException("ERROR_EMAIL_ALREADY_IN_USE",
                        "The email address is already in use by another account.");
            }
            // Any password is accepted here, even a short one; Firebase rejects passwords under
            // six characters with FirebaseAuthWeakPasswordException.
            FirebaseUser user = new FirebaseUser(this, email, password);
            emailUsers.put(email, user);
            return signedIn(user);
        });
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            checkEmail(email);
            FirebaseUser user = emailUsers.get(email);
            if (user == null) {
                throw new FirebaseAuthInvalidUserException("ERROR_USER_NOT_FOUND",
                        "There is no user record corresponding to this identifier.");
            }
            if (!user.password.equals(password)) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD",
                        "The password is invalid or the user does not have a password.");
            }
            return signedIn(user);
        });
    }

    /** A phone credential signs in only with the code issued for its verification id. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            // Only a PhoneAuthCredential can succeed here; any other credential gets the
            // invalid-code error, while Firebase signs in with other providers' credentials.
            String[] issued = credential instanceof PhoneAuthCredential
                    ? verifications.get(((PhoneAuthCredential) credential).verificationId) : null;
            if (issued == null || !issued[0].equals(((PhoneAuthCredential) credential).smsCode)) {
                throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                        "The sms verification code used to create the phone auth credential is invalid.");
            }
            FirebaseUser user = phoneUsers.get(issued[1]);
            if (user == null) {
                user = new FirebaseUser(this, null, null);
                phoneUsers.put(issued[1], user);
            }
            return signedIn(user);
        });
    }

    void remove(FirebaseUser user) {
        emailUsers.values().remove(user);
        phoneUsers.values().remove(user);
        if (currentUser == user) {
            currentUser = null;
        }
    }

    private AuthResult signedIn(FirebaseUser user) {
        currentUser = user;
        return () -> user;
    }

    private static void checkEmail(String email) throws FirebaseAuthException {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            throw new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_EMAIL",
                    "The email address is badly formatted.");
        }
    }
}
