/*
 * Receives a task's successful result and forwards it, with the stored callback, to one of four
 * static handlers picked by the which code.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import app.billing.BillingCallbackHandler;
import app.region.SignupFragment;

import kotlin.jvm.functions.Function1;

public final class MultiSuccessListener implements OnSuccessListener {

    public final int which;
    public final Function1 callback;

    public MultiSuccessListener(Function1 callback, int which) {
        this.which = which;
        this.callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // Codes 0, 1 and 2 go to FavListFragment, UserProfileFragment and SignupFragment; every
        // larger or negative value goes to BillingCallbackHandler. No cast is made, so any code
        // works with any callback.
        switch (this.which) {
            case 0:
                FavListFragment.dispatchCallback(this.callback, obj);
                return;
            case 1:
                UserProfileFragment.dispatchCallback(this.callback, obj);
                return;
            case 2:
                SignupFragment.dispatchIdResult(this.callback, obj);
                return;
            default:
                BillingCallbackHandler.handleCallback(this.callback, obj);
                return;
        }
    }
}
