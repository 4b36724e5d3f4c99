package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreCursorAction implements Transaction.Function {
    public final int kind;
    public final Ref.ObjectRef query;
    public final Ref.IntRef target;

    public FirestoreCursorAction(Ref.ObjectRef query, Ref.IntRef target, int kind) {
        this.kind = kind;
        this.query = query;
        this.target = target;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        switch (kind) {
            case 0:
                return ChatRoomFragment.deductHearts(query, target, transaction);
            default:
                return RecomFragment.decreaseUnread(query, target, transaction);
        }
    }
}
