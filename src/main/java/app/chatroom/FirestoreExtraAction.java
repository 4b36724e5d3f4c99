package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import java.io.Serializable;

import kotlin.jvm.internal.Ref;

public final class FirestoreExtraAction implements Transaction.Function {
    public final int kind;
    public final Ref.ObjectRef query;
    public final Serializable extra;

    public FirestoreExtraAction(Ref.ObjectRef query, Serializable extra, int kind) {
        this.kind = kind;
        this.query = query;
        this.extra = extra;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        switch (kind) {
            case 0:
                return FavListFragment.updateRedate(query, (Ref.ObjectRef) extra, transaction);
            default:
                return HomeFragment.decrementUnreadTransaction(query, (Ref.IntRef) extra, transaction);
        }
    }
}
