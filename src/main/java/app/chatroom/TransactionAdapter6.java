/*
 * Binds a ChatRoomFragment and an ObjectRef into a Firestore transaction function whose only
 * action is ExitDialogHandler.removeFromChatlist; its return value is passed back as the
 * transaction result.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class TransactionAdapter6 implements Transaction.Function {
    public final Ref.ObjectRef ref;
    public final ChatRoomFragment fragment;

    public TransactionAdapter6(ChatRoomFragment chatRoomFragment, Ref.ObjectRef ref) {
        this.ref = ref;
        this.fragment = chatRoomFragment;
    }

    @Override
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        return ExitDialogHandler.removeFromChatlist(this.ref, this.fragment, transaction);
    }
}
