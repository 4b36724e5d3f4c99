package app.chatroom;

import app.dto.TimeDto;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.f;

/**
 * A transaction function. Type 0 casts target to ChatRoomFragment and any other type casts it to
 * TimeDto, so type and target must be chosen together.
 */
public final class TransactionAdapter2 implements f.a_2 {
    public final int type;
    public final m9.r_2 ref;
    public final Object target;

    public TransactionAdapter2(m9.r_2 ref, Object target, int type) {
        this.type = type;
        this.ref = ref;
        this.target = target;
    }

    @Override
    public final Object b(com.google.firebase.firestore.f transaction) throws FirebaseFirestoreException {
        switch (this.type) {
            case 0:
                return ChatRoomFragment.setViewToDesId(this.ref, (ChatRoomFragment) this.target, transaction);
            default:
                return ChatRoomFragment.UnreadUpdater.decrementUnread(this.ref, (TimeDto) this.target, transaction);
        }
    }
}
