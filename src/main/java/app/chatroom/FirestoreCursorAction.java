/*
 * Runs a Firestore transaction body chosen by kind, giving the helper an object holder, an integer
 * holder and the transaction.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreCursorAction implements Transaction.Function {
    public final int kind;
    public final Ref.ObjectRef ref;
    public final Ref.IntRef target;

    public FirestoreCursorAction(Ref.ObjectRef ref, Ref.IntRef target, int kind) {
        this.kind = kind;
        this.ref = ref;
        this.target = target;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // Kind 0 deducts hearts in the chat room and any other value decreases the unread count on
        // the recommendation screen; the helper's return value becomes the transaction's result.
        switch (kind) {
            case 0:
                return ChatRoomFragment.deductHearts(ref, target, transaction);
            default:
                return RecomFragment.decreaseUnread(ref, target, transaction);
        }
    }
}
