/*
 * Wraps one of three static transaction bodies so it can be passed to runTransaction; each
 * receives the shared ObjectRef and the running Transaction, and whatever the chosen body returns
 * is what apply returns.
 */
package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

/**
 * A transaction function. target must be a Ref.IntRef for type 0, a FavListFragment for 1 and a
 * RecomFragment for any other value.
 */
public final class TransactionAdapter5 implements Transaction.Function {
    public final int type;
    public final Ref.ObjectRef ref;
    public final Object target;

    public TransactionAdapter5(Ref.ObjectRef ref, Object target, int type) {
        this.type = type;
        this.ref = ref;
        this.target = target;
    }

    @Override
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        // Because target is cast inside apply, a mismatched target makes the transaction fail with
        // ClassCastException rather than failing at construction.
        switch (this.type) {
            case 0:
                return ChatListFragment.decreaseUnread(this.ref, (Ref.IntRef) this.target, transaction);
            case 1:
                return FavListFragment.blockUserTransaction(this.ref, (FavListFragment) this.target, transaction);
            default:
                return RecomFragment.addToChatList(this.ref, (RecomFragment) this.target, transaction);
        }
    }
}
