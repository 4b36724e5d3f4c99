package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.f;

/**
 * A transaction function whose body is chosen by type. The class target must have depends on type,
 * and a mismatch throws ClassCastException when the transaction runs.
 */
public final class TransactionAdapter implements f.a_2 {
    public final int type;
    public final m9.r_2 ref;
    public final Object target;

    public TransactionAdapter(m9.r_2 ref, Object target, int type) {
        this.type = type;
        this.ref = ref;
        this.target = target;
    }

    @Override
    public final Object b(com.google.firebase.firestore.f transaction) throws FirebaseFirestoreException {
        switch (this.type) {
            case 0:
                return ChatListFragment.updateChatRedate(this.ref, (m9.r_2) this.target, transaction);
            default:
                return ChatRoomFragment.setViewOnResume(this.ref, (ChatRoomFragment) this.target, transaction);
        }
    }
}
