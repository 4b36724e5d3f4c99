// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which no registry here serves.
// One in-memory store per process, empty at start; only the members the app calls. Writes apply at once,
// tasks complete and listeners run on the main thread.
package com.google.firebase.firestore;


import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Document path ("user/abc/chat/def") to its data; sorted, so a collection lists by document id. */
    final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch<?>> watches = new ArrayList<>();

    @NonNull
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Runs the function on the main thread; its writes apply together when it returns, none when it throws. */
    @NonNull
    public <TResult> Task<TResult> runTransaction(@NonNull Transaction.Function<TResult> updateFunction) {
        // The function runs once, on the main thread, while Firestore runs it on a background
        // thread and may retry it when documents it read change.
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            Transaction transaction = new Transaction(this);
            TResult result = updateFunction.apply(transaction);
            commit(transaction.writes);
            return result;
        });
    }

    /** Empties the store and drops every listener, so that each test starts from nothing. */
    @VisibleForTesting
    public synchronized void reset() {
        documents.clear();
        for (Watch<?> watch : watches) watch.removed = true;
        watches.clear();
    }

    synchronized DocumentSnapshot read(DocumentReference reference) {
        Map<String, Object> data = documents.get(reference.getPath());
        return new DocumentSnapshot(reference, data == null ? null : Values.copy(data));
    }

    /** Applies the writes (path to new data, null deletes), then tells each listener whose result changed. */
    synchronized void commit(Map<String, Map<String, Object>> writes) {
        for (Map.Entry<String, Map<String, Object>> write : writes.entrySet()) {
            if (write.getValue() == null) documents.remove(write.getKey());
            else documents.put(write.getKey(), Values.copy(write.getValue()));
        }
        for (Watch<?> watch : watches) watch.check(false);
    }

    synchronized <T> ListenerRegistration watch(Supplier<T> source, EventListener<T> listener) {
        Watch<T> watch = new Watch<>(source, listener);
        watches.add(watch);
        watch.check(true);
        return watch;
    }

    static <T> Task<T> complete(T result, Exception error) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            if (error != null) throw error;
            return result;
        });
    }

    private final class Watch<T> implements ListenerRegistration {
        final Supplier<T> source;
        final EventListener<T> listener;
        T last;
        boolean removed;

        Watch(Supplier<T> source, EventListener<T> listener) {
            this.source = source;
            this.listener = listener;
        }

        void check(boolean first) {
            T snapshot = source.get();
            if (!first && snapshot.equals(last)) return;
            last = snapshot;
            TaskExecutors.MAIN_THREAD.execute(() -> {
                if (!removed) listener.onEvent(snapshot, null);
            });
        }

        @Override
        public void remove() {
            synchronized (FirebaseFirestore.this) {
                removed = true;
                watches.remove(this);
            }
        }
    }
}
