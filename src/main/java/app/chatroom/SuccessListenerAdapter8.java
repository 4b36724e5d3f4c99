/*
 * Routes a task's success result and the stored callback by type among three static forwarders: 0
 * to InquiryFragment.invokeCallback, 1 to SignupFragment.dispatchQueryResult, and every other
 * value, negatives included, to SignupInfoFragment.invokeUploadCallback. Nothing is cast or
 * checked here; the result goes on as Object.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import app.region.SignupFragment;
import app.region.SignupInfoFragment;

import kotlin.jvm.functions.Function1;

public final class SuccessListenerAdapter8 implements OnSuccessListener {
    public final int type;
    public final Function1 callback;

    public SuccessListenerAdapter8(Function1 callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.type) {
            case 0:
                InquiryFragment.invokeCallback(this.callback, obj);
                return;
            case 1:
                SignupFragment.dispatchQueryResult(this.callback, obj);
                return;
            default:
                SignupInfoFragment.invokeUploadCallback(this.callback, obj);
                return;
        }
    }
}
