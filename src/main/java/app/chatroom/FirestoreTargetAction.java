/*
 * Runs a chat-room transaction body picked by kind, passing the stored holder, the owning
 * ChatRoomFragment and the transaction to a static helper on that fragment.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreTargetAction implements Transaction.Function {
    public final int kind;
    public final Ref.ObjectRef ref;
    public final ChatRoomFragment target;

    public FirestoreTargetAction(Ref.ObjectRef ref, ChatRoomFragment target, int kind) {
        this.kind = kind;
        this.ref = ref;
        this.target = target;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // Kind 0 adds a heart entry and any other value runs the report transaction; whatever the
        // helper returns is the transaction's result.
        switch (kind) {
            case 0:
                return ChatRoomFragment.addHeartEntry(ref, target, transaction);
            default:
                return ChatRoomFragment.reportCase1Transaction(ref, target, transaction);
        }
    }
}
