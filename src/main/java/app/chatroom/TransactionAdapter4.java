package app.chatroom;

import app.billing.BillingFragment;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.f;

/**
 * A transaction function. The class of target depends on type: RecomFragment for 0,
 * UserListFragment for 1 and String otherwise. A mismatch throws ClassCastException inside the
 * transaction.
 */
public final class TransactionAdapter4 implements f.a_2 {
    public final int type;
    public final m9.r_2 ref;
    public final Object target;

    public TransactionAdapter4(m9.r_2 ref, Object target, int type) {
        this.type = type;
        this.ref = ref;
        this.target = target;
    }

    @Override
    public final Object b(com.google.firebase.firestore.f transaction) throws FirebaseFirestoreException {
        switch (this.type) {
            case 0:
                return RecomFragment.UserListAdapter.addBlockBy(this.ref, (RecomFragment) this.target, transaction);
            case 1:
                return UserListFragment.UserListAdapter.ChatStartCallback.addToChatlistTransaction(this.ref, (UserListFragment) this.target, transaction);
            default:
                return BillingFragment.applyTransaction(this.ref, (String) this.target, transaction);
        }
    }
}
