package app.chatroom;

import dto.TimeDTO;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;

import kotlin.jvm.internal.Ref;

/**
 * A transaction function. Type 0 casts target to ChatRoomFragment and any other type casts it to
 * TimeDTO, so type and target must be chosen together.
 */
public final class TransactionAdapter2 implements Transaction.Function {
    public final int type;
    public final Ref.ObjectRef ref;
    public final Object target;

    public TransactionAdapter2(Ref.ObjectRef ref, Object target, int type) {
        this.type = type;
        this.ref = ref;
        this.target = target;
    }

    @Override
    public final Object apply(Transaction transaction) throws FirebaseFirestoreException {
        switch (this.type) {
            case 0:
                return ChatRoomFragment.setViewToDesId(this.ref, (ChatRoomFragment) this.target, transaction);
            default:
                return ChatRoomFragment.decrementUnread(this.ref, (TimeDTO) this.target, transaction);
        }
    }
}
