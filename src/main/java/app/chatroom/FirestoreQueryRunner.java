/*
 * Serves as a Firestore transaction body with a single route: every apply hands the ObjectRef, the
 * ChatRoomFragment and the transaction to ChatRoomFragment's static handler.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreQueryRunner implements Transaction.Function {

    public final Ref.ObjectRef ref;
    public final ChatRoomFragment fragment;

    public FirestoreQueryRunner(ChatRoomFragment fragment, Ref.ObjectRef ref) {
        this.ref = ref;
        this.fragment = fragment;
    }

    @Override // com.google.firebase.firestore.Transaction.Function
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // Firestore may call this more than once if the transaction retries; the returned value
        // becomes the transaction result.
        return ChatRoomFragment.incrementCase2(this.ref, this.fragment, transaction);
    }
}
