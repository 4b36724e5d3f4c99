package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.f;

/**
 * A transaction function that always runs removeFromChatlist with the given ChatRoomFragment and
 * ref.
 */
public final class TransactionAdapter6 implements f.a_2 {
    public final m9.r_2 ref;
    public final ChatRoomFragment fragment;

    public TransactionAdapter6(ChatRoomFragment chatRoomFragment, m9.r_2 ref) {
        this.ref = ref;
        this.fragment = chatRoomFragment;
    }

    @Override
    public final Object b(com.google.firebase.firestore.f transaction) throws FirebaseFirestoreException {
        return ChatRoomFragment.ExitDialogHandler.removeFromChatlist(this.ref, this.fragment, transaction);
    }
}
