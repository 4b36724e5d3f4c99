/*
 * Supplies the body of a Firestore transaction by delegating to ChatRoomFragment.addBlockedUser
 * with the stored holder, the chat-room fragment and the transaction, returning its result.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreTargetTask implements Transaction.Function {
    public final Ref.ObjectRef ref;
    public final ChatRoomFragment target;

    public FirestoreTargetTask(ChatRoomFragment target, Ref.ObjectRef ref) {
        this.ref = ref;
        this.target = target;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        return ChatRoomFragment.addBlockedUser(ref, target, transaction);
    }
}
