package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;

/**
 * A snapshot listener. Type 0 expects an n6.f for a ChatRoomFragment; any other type expects an
 * n6.w for a FavAdapter. The exception is passed through unchanged.
 */
public final class EventListenerAdapter implements n6.g_2 {
    public final int type;
    public final Object target;

    public EventListenerAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void a(Object obj, FirebaseFirestoreException exception) {
        switch (this.type) {
            case 0:
                ChatRoomFragment.updateDesview((ChatRoomFragment) this.target, (n6.f) obj, exception);
                return;
            default:
                FavListFragment.FavAdapter.onFilterSnapshotA((FavListFragment.FavAdapter) this.target, (n6.w) obj, exception);
                return;
        }
    }
}
