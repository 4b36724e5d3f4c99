/*
 * On success, passes the callback and result to ChatListFragment.invokeListener when type is 0,
 * otherwise to SignupFragment.dispatchPhoneResult; the constructor's type argument alone decides
 * which screen's handler runs.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import app.region.SignupFragment;

import kotlin.jvm.functions.Function1;

public final class SuccessListenerAdapter7 implements OnSuccessListener {
    public final int type;
    public final Function1 callback;

    public SuccessListenerAdapter7(Function1 callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.type) {
            case 0:
                ChatListFragment.invokeListener(this.callback, obj);
                return;
            default:
                SignupFragment.dispatchPhoneResult(this.callback, obj);
                return;
        }
    }
}
