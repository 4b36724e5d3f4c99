package app.chatroom;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.QuerySnapshot;

/**
 * A snapshot listener. Type 0 passes a DocumentSnapshot to loadUserInfo; any other type passes a
 * QuerySnapshot to onMenSnapshot. The exception is forwarded as is.
 */
public final class EventListenerAdapter2 implements EventListener {
    public final int type;
    public final Object target;

    public EventListenerAdapter2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onEvent(Object obj, FirebaseFirestoreException exception) {
        switch (this.type) {
            case 0:
                ChatRoomFragment.loadUserInfo((ChatRoomFragment) this.target, (DocumentSnapshot) obj, exception);
                return;
            default:
                FavListFragment.onMenSnapshot((FavListFragment.FavAdapter) this.target, (QuerySnapshot) obj, exception);
                return;
        }
    }
}
