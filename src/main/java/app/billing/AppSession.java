/*
 * Plain static getters and setters over process-wide fields, with no logic between them. Every
 * field is null until its setter runs, so a reader that runs before the filling step sees null.
 * Values stay until they are overwritten.
 */
package app.billing;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * What the heart shop knows of the signed-in user: the Firestore and Auth instances, the email, the
 * id before "@" (crId) and the user's number (crNumber). BillingFragment fills it when its view is
 * made and reads it when a purchase is credited.
 */
public final class AppSession {
    private static FirebaseFirestore firestore;
    private static FirebaseAuth auth;
    private static String currentUserEmail;
    /**
     * Setting the email does not derive crId or crNumber; each value must be set by its own call.
     */
    private static String crId;
    private static String crNumber;

    /**
     * Private so the class is used only through its static members.
     */
    private AppSession() {
    }

    public static FirebaseFirestore getFirestore() {
        return firestore;
    }

    public static void setFirestore(FirebaseFirestore firebaseFirestore) {
        firestore = firebaseFirestore;
    }

    public static FirebaseAuth getAuth() {
        return auth;
    }

    public static void setAuth(FirebaseAuth firebaseAuth) {
        auth = firebaseAuth;
    }

    public static String getCurrentUserEmail() {
        return currentUserEmail;
    }

    public static void setCurrentUserEmail(String email) {
        currentUserEmail = email;
    }

    public static String getCrId() {
        return crId;
    }

    public static void setCrId(String id) {
        crId = id;
    }

    public static String getCrNumber() {
        return crNumber;
    }

    public static void setCrNumber(String number) {
        crNumber = number;
    }
}
