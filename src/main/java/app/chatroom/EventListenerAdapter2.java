package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;

/**
 * A snapshot listener. Type 0 passes an n6.f to loadUserInfo; any other type passes an n6.w to
 * onFilterSnapshotB. The exception is forwarded as is.
 */
public final class EventListenerAdapter2 implements n6.g_2 {
    public final int type;
    public final Object target;

    public EventListenerAdapter2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void a(Object obj, FirebaseFirestoreException exception) {
        switch (this.type) {
            case 0:
                ChatRoomFragment.loadUserInfo((ChatRoomFragment) this.target, (n6.f) obj, exception);
                return;
            default:
                FavListFragment.FavAdapter.onFilterSnapshotB((FavListFragment.FavAdapter) this.target, (n6.w) obj, exception);
                return;
        }
    }
}
