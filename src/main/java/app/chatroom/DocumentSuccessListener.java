/*
 * Forwards a successful task's result, together with the stored callback, to RecomFragment's
 * static handler.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class DocumentSuccessListener implements OnSuccessListener {

    public final Function1 callback;

    public DocumentSuccessListener(Function1 callback) {
        this.callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        RecomFragment.invokeCallback(this.callback, obj);
    }
}
