/*
 * Forwards a successful task's result and the stored callback to ProfileFragment for code 0, and
 * to RecomFragment for any other code.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class SuccessDispatcher implements OnSuccessListener {

    public final int which;
    public final Function1 callback;

    public SuccessDispatcher(Function1 callback, int which) {
        this.which = which;
        this.callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // Nothing is cast, so any which value works with any callback; only the receiving handler
        // changes.
        switch (this.which) {
            case 0:
                ProfileFragment.invokePasswordCallback(this.callback, obj);
                return;
            default:
                RecomFragment.invokeFirstCallback(this.callback, obj);
                return;
        }
    }
}
