package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

public final class FirestoreTaskAction implements Transaction.Function {
    public final int kind;
    public final Ref.ObjectRef query;
    public final Object arg;

    public FirestoreTaskAction(Ref.ObjectRef query, Object arg, int kind) {
        this.kind = kind;
        this.query = query;
        this.arg = arg;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        switch (kind) {
            case 0:
                return ChatListFragment.addToChatList(query, (ChatListFragment) arg, transaction);
            default:
                return ChatRoomFragment.addHearts(query, (Ref.IntRef) arg, transaction);
        }
    }
}
