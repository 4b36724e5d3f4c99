// Stand-in for Cloud Firestore's Query (not served by any registry here); see FirebaseFirestore.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<String> filterFields;
    private final List<Object> filterValues;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), -1);
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<String> filterFields, List<Object> filterValues,
                  List<String> orderFields, List<Direction> orderDirections, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filterFields = filterFields;
        this.filterValues = filterValues;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
        this.limit = limit;
    }

    /** Keeps the documents whose field (a dotted path reaches into maps) equals the value. */
    @NonNull
    public Query whereEqualTo(@NonNull String field, Object value) {
        Query query = copy(limit);
        query.filterFields.add(field);
        query.filterValues.add(Values.encode(value));
        return query;
    }

    @NonNull
    public Query orderBy(@NonNull String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    /** Sorts by the field (nulls, then booleans, numbers, strings); documents without the field drop out. */
    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        Query query = copy(limit);
        query.orderFields.add(field);
        query.orderDirections.add(direction);
        return query;
    }

    @NonNull
    public Query limit(long limit) {
        // A negative limit means no limit here and zero gives an empty result, while Firestore
        // throws IllegalArgumentException for a limit that is not positive.
        return copy(limit);
    }

    @NonNull
    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.complete(run(), null);
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull EventListener<QuerySnapshot> listener) {
        return firestore.watch(this::run, listener);
    }

    private Query copy(long limit) {
        return new Query(firestore, collectionPath, new ArrayList<>(filterFields), new ArrayList<>(filterValues),
                new ArrayList<>(orderFields), new ArrayList<>(orderDirections), limit);
    }

    private QuerySnapshot run() {
        List<QueryDocumentSnapshot> found = new ArrayList<>();
        synchronized (firestore) {
            String prefix = collectionPath + "/";
            for (Map.Entry<String, Map<String, Object>> document : firestore.documents.tailMap(prefix).entrySet()) {
                String path = document.getKey();
                if (!path.startsWith(prefix)) break;
                if (path.indexOf('/', prefix.length()) >= 0 || !matches(document.getValue())) continue;
                found.add(new QueryDocumentSnapshot(new DocumentReference(firestore, path), Values.copy(document.getValue())));
            }
        }
        if (!orderFields.isEmpty()) {
            boolean lastDescending = orderDirections.get(orderDirections.size() - 1) == Direction.DESCENDING;
            Comparator<DocumentSnapshot> byId = Comparator.comparing(DocumentSnapshot::getId);
            Collections.sort(found, (a, b) -> {
                for (int i = 0; i < orderFields.size(); i++) {
                    int c = Values.compare(a.get(orderFields.get(i)), b.get(orderFields.get(i)));
                    if (c != 0) return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
                }
                return lastDescending ? byId.compare(b, a) : byId.compare(a, b);
            });
        }
        if (limit >= 0 && found.size() > limit) found = new ArrayList<>(found.subList(0, (int) limit));
        return new QuerySnapshot(found);
    }

    private boolean matches(Map<String, Object> data) {
        for (int i = 0; i < filterFields.size(); i++) {
            Object value = Values.field(data, filterFields.get(i));
            if (value == Values.MISSING || !Values.same(value, filterValues.get(i))) return false;
        }
        for (String field : orderFields) {
            if (Values.field(data, field) == Values.MISSING) return false;
        }
        return true;
    }
}
