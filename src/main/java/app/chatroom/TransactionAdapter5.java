package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.f;

/**
 * A transaction function. target must be an m9.q_2 for type 0, a FavListFragment for 1 and a
 * RecomFragment for any other value.
 */
public final class TransactionAdapter5 implements f.a_2 {
    public final int type;
    public final m9.r_2 ref;
    public final Object target;

    public TransactionAdapter5(m9.r_2 ref, Object target, int type) {
        this.type = type;
        this.ref = ref;
        this.target = target;
    }

    @Override
    public final Object b(com.google.firebase.firestore.f transaction) throws FirebaseFirestoreException {
        switch (this.type) {
            case 0:
                return ChatListFragment.ChatListAdapter.decreaseUnread(this.ref, (m9.q_2) this.target, transaction);
            case 1:
                return FavListFragment.FavAdapter.blockUserTransaction(this.ref, (FavListFragment) this.target, transaction);
            default:
                return RecomFragment.UserListAdapter.addToChatList(this.ref, (RecomFragment) this.target, transaction);
        }
    }
}
