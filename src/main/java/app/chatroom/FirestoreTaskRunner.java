/*
 * Serves as a Firestore transaction body that hands a shared ObjectRef, an extra argument and the
 * transaction to one of two static handlers picked by the which code.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreTaskRunner implements Transaction.Function {

    public final int which;
    public final Ref.ObjectRef ref;
    public final Object arg;

    public FirestoreTaskRunner(Ref.ObjectRef ref, Object arg, int which) {
        this.which = which;
        this.ref = ref;
        this.arg = arg;
    }

    @Override // com.google.firebase.firestore.Transaction.Function
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // arg is cast per case: Ref.ObjectRef for 0, HomeFragment otherwise. A mismatch throws inside the
        // transaction function.
        switch (this.which) {
            case 0:
                // The value returned here becomes the result of the transaction's task, and a
                // retried transaction calls apply again with a fresh Transaction.
                return RecomFragment.runRedateTransaction(this.ref, (Ref.ObjectRef) this.arg, transaction);
            default:
                return HomeFragment.addFavTransaction(this.ref, (HomeFragment) this.arg, transaction);
        }
    }
}
