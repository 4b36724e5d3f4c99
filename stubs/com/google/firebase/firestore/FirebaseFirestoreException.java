// Stand-in for Cloud Firestore's FirebaseFirestoreException (not served by any registry here); see FirebaseFirestore.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    /**
     * Only NOT_FOUND exists here; Firestore's Code has its other statuses too.
     */
    public enum Code { NOT_FOUND }

    private final Code code;

    public FirebaseFirestoreException(@NonNull String detailMessage, @NonNull Code code) {
        super(detailMessage);
        this.code = code;
    }

    @NonNull
    public Code getCode() {
        return code;
    }
}
