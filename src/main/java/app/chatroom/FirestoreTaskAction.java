package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

public final class FirestoreTaskAction implements Transaction.Function {
    public final int kind;
    public final m9.r_2 query;
    public final Object arg;

    public FirestoreTaskAction(m9.r_2 query, Object arg, int kind) {
        this.kind = kind;
        this.query = query;
        this.arg = arg;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        switch (kind) {
            case 0:
                return ChatListFragment.ChatListAdapter.addToChatList(query, (ChatListFragment) arg, transaction);
            default:
                return ChatRoomFragment.addHearts(query, (m9.q_2) arg, transaction);
        }
    }
}
