package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

public final class FirestoreCursorAction implements Transaction.Function {
    public final int kind;
    public final m9.r_2 query;
    public final m9.q_2 target;

    public FirestoreCursorAction(m9.r_2 query, m9.q_2 target, int kind) {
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
                return RecomFragment.UserListAdapter.decreaseUnread(query, target, transaction);
        }
    }
}
