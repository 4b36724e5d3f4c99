// Stand-in for Cloud Firestore's QueryDocumentSnapshot (not served by any registry here); see FirebaseFirestore.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.Map;

/** A document found by a query, so it always exists. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }

    @NonNull
    @Override
    public Map<String, Object> getData() {
        return super.getData();
    }

    @NonNull
    @Override
    public <T> T toObject(@NonNull Class<T> valueType) {
        return super.toObject(valueType);
    }
}
