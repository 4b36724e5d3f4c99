/*
 * Supplies a Firestore transaction body, picked by type, that works on the stored ObjectRef: 0
 * runs ExitDialogHandler.clearChatView, 1 FavListFragment.deductHeartTransaction, and any other
 * value ProfileFragment.clearUserChatTransaction. The constructor takes type first, then ref.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class TransactionAdapter3 implements Transaction.Function {
    public final int type;
    public final Ref.ObjectRef ref;

    public TransactionAdapter3(int type, Ref.ObjectRef ref) {
        this.type = type;
        this.ref = ref;
    }

    @Override
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        switch (this.type) {
            case 0:
                return ExitDialogHandler.clearChatView(this.ref, transaction);
            case 1:
                return FavListFragment.deductHeartTransaction(this.ref, transaction);
            default:
                return ProfileFragment.clearUserChatTransaction(this.ref, transaction);
        }
    }
}
