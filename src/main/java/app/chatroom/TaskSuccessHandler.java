/*
 * Forwards a successful task's result and the stored callback to ChatRoomFragment for code 0, and
 * to ProfileFragment for any other code.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class TaskSuccessHandler implements OnSuccessListener {
    public final int which;
    public final Function1 callback;

    public TaskSuccessHandler(Function1 callback, int which) {
        this.which = which;
        this.callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // The callback is never cast, so the which code alone decides which static handler
        // receives it.
        switch (this.which) {
            case 0:
                ChatRoomFragment.invokeHeartCallback(this.callback, obj);
                return;
            default:
                ProfileFragment.invokeImgUrl2Callback(this.callback, obj);
                return;
        }
    }
}
