/*
 * Lets one success-listener class serve several screens: the kind fixed at construction decides
 * which static helper receives the stored Kotlin function and the task's result.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class CallbackSuccessListener implements OnSuccessListener {
    public final int kind;
    public final Function1 callback;

    public CallbackSuccessListener(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        // Kind 0 goes to the notice screen, 1 to the profile refund helper and any other value to
        // the home screen's completion handler.
        switch (kind) {
            case 0:
                NoticeFragment.invokeCallback(callback, obj);
                return;
            case 1:
                ProfileFragment.invokeRefundCallback(callback, obj);
                return;
            default:
                HomeFragment.onCompleted(callback, obj);
                return;
        }
    }
}
