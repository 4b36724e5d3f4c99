/*
 * Forwards a successful task's result, together with the stored callback, to SearchFragment's
 * static success handler.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class ResultSuccessListener implements OnSuccessListener {

    public final Function1 callback;

    public ResultSuccessListener(Function1 callback) {
        this.callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        SearchFragment.dispatchSuccess(this.callback, obj);
    }
}
