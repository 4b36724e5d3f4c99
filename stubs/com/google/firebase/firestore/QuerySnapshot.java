// Stand-in for Cloud Firestore's QuerySnapshot (not served by any registry here); see FirebaseFirestore.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps a fixed result list, copied for each view; equals here compares only documents, unlike
 * Firestore, which also compares query and metadata.
 */
public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final List<QueryDocumentSnapshot> documents;

    QuerySnapshot(List<QueryDocumentSnapshot> documents) {
        this.documents = documents;
    }

    @NonNull
    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    @NonNull
    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        return new ArrayList<>(documents).iterator();
    }

    @NonNull
    public <T> List<T> toObjects(@NonNull Class<T> clazz) {
        List<T> objects = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) objects.add(document.toObject(clazz));
        return objects;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QuerySnapshot && documents.equals(((QuerySnapshot) o).documents);
    }

    @Override
    public int hashCode() {
        return documents.hashCode();
    }
}
