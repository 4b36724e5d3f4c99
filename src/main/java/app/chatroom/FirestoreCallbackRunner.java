/*
 * Serves as a Firestore transaction body whose apply picks one of two static handlers by the which
 * code, handing them the shared ObjectRef, the extra argument and the transaction.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreCallbackRunner implements Transaction.Function {

    public final int which;
    public final Ref.ObjectRef ref;
    public final Object arg;

    public FirestoreCallbackRunner(Ref.ObjectRef ref, Object arg, int which) {
        this.which = which;
        this.ref = ref;
        this.arg = arg;
    }

    @Override // com.google.firebase.firestore.Transaction.Function
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // arg is a BlockListFragment for 0 and a Ref.ObjectRef otherwise. The cast runs inside the
        // transaction function.
        switch (this.which) {
            case 0:
                // The handler's return value becomes the transaction's result. Firestore may run
                // apply again when a transaction retries, so the handler runs once per attempt.
                return BlockListFragment.BlockListAdapter.unblockInTransaction(this.ref, (BlockListFragment) this.arg, transaction);
            default:
                return SearchFragment.updateRedate(this.ref, (Ref.ObjectRef) this.arg, transaction);
        }
    }
}
