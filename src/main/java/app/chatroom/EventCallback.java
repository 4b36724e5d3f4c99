package app.chatroom;

import androidx.fragment.app.Fragment;

import app.billing.BillingFragment;

import n6.DocumentSnapshot;
import n6.EventListener;

public final class EventCallback implements EventListener {

    public final int which;
    public final Fragment fragment;

    public EventCallback(Fragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override // n6.EventListener
    public final void a(Object obj, com.google.firebase.firestore.c_2 error) {
        // Casting null never throws, so a null obj reaches the handler as a null snapshot together
        // with the error.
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
