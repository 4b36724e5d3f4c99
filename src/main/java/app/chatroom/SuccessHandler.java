/*
 * Forwards a successful task's result and the stored callback to ChatRoomFragment for code 0, and
 * to HomeFragment for every other code.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class SuccessHandler implements OnSuccessListener {

    public final int which;
    public final Function1 callback;

    public SuccessHandler(Function1 callback, int which) {
        this.which = which;
        this.callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // OnSuccessListener calls this only when the task succeeds, so these handlers never see a
        // failure.
        switch (this.which) {
            case 0:
                ChatRoomFragment.invokeSendCallback(this.callback, obj);
                return;
            default:
                HomeFragment.onFirstSuccess(this.callback, obj);
                return;
        }
    }
}
