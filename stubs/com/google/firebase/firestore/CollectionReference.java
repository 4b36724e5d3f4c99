// Stand-in for Cloud Firestore's CollectionReference (not served by any registry here); see FirebaseFirestore.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.Random;

public class CollectionReference extends Query {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        // No path check here: an empty or nested path still gives a reference, while Firestore
        // throws IllegalArgumentException for an invalid document path.
        return new DocumentReference(firestore, collectionPath + "/" + documentPath);
    }

    /** A document under a new random 20-character id. */
    @NonNull
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return document(id.toString());
    }

    @NonNull
    public Task<DocumentReference> add(@NonNull Object data) {
        DocumentReference reference = document();
        return reference.set(data).continueWith(task -> reference);
    }
}
