package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

public final class FirestoreTargetTask implements Transaction.Function {
    public final m9.r_2 query;
    public final ChatRoomFragment target;

    public FirestoreTargetTask(ChatRoomFragment target, m9.r_2 query) {
        this.query = query;
        this.target = target;
    }

    @Override
    public Object apply(Transaction transaction) throws FirebaseFirestoreException {
        return ChatRoomFragment.addBlockedUser(query, target, transaction);
    }
}
