package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.f;

/**
 * A transaction function with three bodies: 0 runs clearChatView, 1 runs deductHeartTransaction,
 * and any other value runs clearUserChatTransaction.
 */
public final class TransactionAdapter3 implements f.a_2 {
    public final int type;
    public final m9.r_2 ref;

    public TransactionAdapter3(int type, m9.r_2 ref) {
        this.type = type;
        this.ref = ref;
    }

    @Override
    public final Object b(com.google.firebase.firestore.f transaction) throws FirebaseFirestoreException {
        switch (this.type) {
            case 0:
                return ChatRoomFragment.ExitDialogHandler.clearChatView(this.ref, transaction);
            case 1:
                return FavListFragment.FavAdapter.ChatStartListener.deductHeartTransaction(this.ref, transaction);
            default:
                return ProfileFragment.clearUserChatTransaction(this.ref, transaction);
        }
    }
}
