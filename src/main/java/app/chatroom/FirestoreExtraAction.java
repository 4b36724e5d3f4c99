package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.io.Serializable;

public final class FirestoreExtraAction implements Transaction.Function {
    public final int kind;
    public final m9.r_2 query;
    public final Serializable extra;

    public FirestoreExtraAction(m9.r_2 query, Serializable extra, int kind) {
        this.kind = kind;
        this.query = query;
        this.extra = extra;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        switch (kind) {
            case 0:
                return FavListFragment.updateRedate(query, (m9.r_2) extra, transaction);
            default:
                return UserListFragment.UserListAdapter.decrementUnreadTransaction(query, (m9.q_2) extra, transaction);
        }
    }
}
