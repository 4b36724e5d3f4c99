/*
 * Runs a Firestore transaction body selected by kind, with arg typed as Object so one class can
 * carry either a ChatListFragment or an IntRef.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreTaskAction implements Transaction.Function {
    public final int kind;
    public final Ref.ObjectRef ref;
    public final Object arg;

    public FirestoreTaskAction(Ref.ObjectRef ref, Object arg, int kind) {
        this.kind = kind;
        this.ref = ref;
        this.arg = arg;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // Kind 0 casts arg to ChatListFragment and adds to the chat list; any other value casts it
        // to an IntRef and adds hearts in the chat room, so arg must match kind.
        switch (kind) {
            case 0:
                return ChatListFragment.addToChatList(ref, (ChatListFragment) arg, transaction);
            default:
                return ChatRoomFragment.addHearts(ref, (Ref.IntRef) arg, transaction);
        }
    }
}
