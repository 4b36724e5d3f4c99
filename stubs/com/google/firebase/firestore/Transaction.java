// Stand-in for Cloud Firestore's Transaction (not served by any registry here); see FirebaseFirestore.runTransaction.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

public class Transaction {
    public interface Function<TResult> {
        @Nullable
        TResult apply(@NonNull Transaction transaction) throws FirebaseFirestoreException;
    }

    private final FirebaseFirestore firestore;
    /** Writes held back until the function returns: document path to its new data. */
    final Map<String, Map<String, Object>> writes = new LinkedHashMap<>();

    Transaction(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /** Reads the stored document; writes of this transaction are not seen before it ends. */
    @NonNull
    public DocumentSnapshot get(@NonNull DocumentReference documentRef) throws FirebaseFirestoreException {
        // Reads after set() are allowed here; Firestore fails a transaction whose read follows a
        // write.
        return firestore.read(documentRef);
    }

    @NonNull
    public Transaction set(@NonNull DocumentReference documentRef, @NonNull Object data) {
        writes.put(documentRef.getPath(), Values.toDocument(data));
        return this;
    }
}
