package app.chatroom;

import app.billing.BillingFragment;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

/**
 * A transaction function. The class of target depends on type: RecomFragment for 0,
 * HomeFragment for 1 and String otherwise. A mismatch throws ClassCastException inside the
 * transaction.
 */
public final class TransactionAdapter4 implements Transaction.Function {
    public final int type;
    public final Ref.ObjectRef ref;
    public final Object target;

    public TransactionAdapter4(Ref.ObjectRef ref, Object target, int type) {
        this.type = type;
        this.ref = ref;
        this.target = target;
    }

    @Override
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        switch (this.type) {
            case 0:
                return RecomFragment.addBlockBy(this.ref, (RecomFragment) this.target, transaction);
            case 1:
                return HomeFragment.addToChatlistTransaction(this.ref, (HomeFragment) this.target, transaction);
            default:
                return BillingFragment.applyTransaction(this.ref, (String) this.target, transaction);
        }
    }
}
