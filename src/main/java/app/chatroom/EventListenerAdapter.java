package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * A snapshot listener. Type 0 expects a DocumentSnapshot for a ChatRoomFragment; any other type
 * expects a QuerySnapshot for a FavAdapter. The exception is passed through unchanged.
 */
public final class EventListenerAdapter implements EventListener {
    public final int type;
    public final Object target;

    public EventListenerAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException exception) {
        switch (this.type) {
            case 0:
                ChatRoomFragment.updateDesview((ChatRoomFragment) this.target, (DocumentSnapshot) obj, exception);
                return;
            default:
                FavListFragment.onWomenSnapshot((FavListFragment.FavAdapter) this.target, (QuerySnapshot) obj, exception);
                return;
        }
    }
}
