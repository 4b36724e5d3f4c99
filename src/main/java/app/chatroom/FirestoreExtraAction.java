/*
 * Carries an object holder plus one serializable extra into a Firestore transaction and dispatches
 * on kind to the matching static helper.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.io.Serializable;

import kotlin.jvm.internal.Ref;

public final class FirestoreExtraAction implements Transaction.Function {
    public final int kind;
    public final Ref.ObjectRef ref;
    public final Serializable extra;

    public FirestoreExtraAction(Ref.ObjectRef ref, Serializable extra, int kind) {
        this.kind = kind;
        this.ref = ref;
        this.extra = extra;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // The extra's cast depends on kind: an ObjectRef for 0 (favorite list redate update) and
        // an IntRef otherwise (home screen unread decrement), so a wrong pairing throws
        // ClassCastException when the transaction runs.
        switch (kind) {
            case 0:
                return FavListFragment.updateRedate(ref, (Ref.ObjectRef) extra, transaction);
            default:
                return HomeFragment.decrementUnreadTransaction(ref, (Ref.IntRef) extra, transaction);
        }
    }
}
