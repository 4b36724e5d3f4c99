/*
 * On task success, hands the stored Function1 and the result to a static forwarder:
 * RecomFragment.invokeSecondCallback for type 0, SignupInfoFragment.invokeFirestoreCallback for
 * any other type. The result is passed on uncast.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import app.region.SignupInfoFragment;

import kotlin.jvm.functions.Function1;

public final class SuccessListenerAdapter implements OnSuccessListener {
    public final int type;
    public final Function1 callback;

    public SuccessListenerAdapter(Function1 callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.type) {
            case 0:
                RecomFragment.invokeSecondCallback(this.callback, obj);
                return;
            default:
                SignupInfoFragment.invokeFirestoreCallback(this.callback, obj);
                return;
        }
    }
}
