/*
 * Receives Firestore snapshot events and forwards each one to a fragment handler chosen by the
 * which code, casting the fragment and the event value.
 */
package app.chatroom;

import androidx.fragment.app.Fragment;

import app.billing.BillingFragment;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;

public final class EventCallback implements EventListener {

    public final int which;
    public final Fragment fragment;

    public EventCallback(Fragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override // com.google.firebase.firestore.EventListener
    public final void onEvent(Object obj, FirebaseFirestoreException error) {
        // The event value is cast to DocumentSnapshot and the error passed on unchanged, so each
        // handler sees both; Firestore reports a null error on success.
        switch (this.which) {
            case 0:
                RecomFragment.onUserLoaded((RecomFragment) this.fragment, (DocumentSnapshot) obj, error);
                return;
            default:
                BillingFragment.onHeartDocumentLoaded((BillingFragment) this.fragment, (DocumentSnapshot) obj, error);
                return;
        }
    }
}
