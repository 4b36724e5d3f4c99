/*
 * A Firestore transaction function whose body is chosen by type: 0 runs
 * ChatListFragment.updateChatRedate with target cast to Ref.ObjectRef, and any other value runs
 * ChatRoomFragment.setViewOnResume with target cast to ChatRoomFragment. The handler's return
 * value becomes the transaction's result.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class TransactionAdapter implements Transaction.Function {
    public final int type;
    public final Ref.ObjectRef ref;
    public final Object target;

    public TransactionAdapter(Ref.ObjectRef ref, Object target, int type) {
        this.type = type;
        this.ref = ref;
        this.target = target;
    }

    @Override
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        switch (this.type) {
            case 0:
                return ChatListFragment.updateChatRedate(this.ref, (Ref.ObjectRef) this.target, transaction);
            default:
                return ChatRoomFragment.setViewOnResume(this.ref, (ChatRoomFragment) this.target, transaction);
        }
    }
}
