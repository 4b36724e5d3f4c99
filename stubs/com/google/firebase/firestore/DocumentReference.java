// Stand-in for Cloud Firestore's DocumentReference (not served by any registry here); see FirebaseFirestore.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    @NonNull
    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.complete(firestore.read(this), null);
    }

    /** Replaces the document with a map or with a bean's properties. */
    @NonNull
    public Task<Void> set(@NonNull Object data) {
        firestore.commit(Collections.singletonMap(path, Values.toDocument(data)));
        return FirebaseFirestore.complete(null, null);
    }

    /** Changes the given fields (dotted paths reach into maps); fails with NOT_FOUND on a missing document. */
    @NonNull
    public Task<Void> update(@NonNull Map<String, Object> data) {
        synchronized (firestore) {
            Map<String, Object> current = firestore.documents.get(path);
            if (current == null) {
                return FirebaseFirestore.complete(null, new FirebaseFirestoreException(
                        "No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND));
            }
            Map<String, Object> updated = Values.copy(current);
            for (Map.Entry<String, Object> field : data.entrySet()) Values.put(updated, field.getKey(), field.getValue());
            firestore.commit(Collections.singletonMap(path, updated));
        }
        return FirebaseFirestore.complete(null, null);
    }

    @NonNull
    public Task<Void> update(@NonNull String field, Object value, Object... moreFieldsAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(field, value);
        // An unpaired last element is dropped here, while Firestore throws
        // IllegalArgumentException when fields and values do not pair up.
        for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) data.put((String) moreFieldsAndValues[i], moreFieldsAndValues[i + 1]);
        return update(data);
    }

    @NonNull
    public Task<Void> delete() {
        firestore.commit(Collections.singletonMap(path, null));
        return FirebaseFirestore.complete(null, null);
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<DocumentSnapshot> listener) {
        // Events never carry an error here, while Firestore can pass a FirebaseFirestoreException,
        // such as a permission failure, to the listener.
        return firestore.watch(() -> firestore.read(this), listener);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && path.equals(((DocumentReference) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
