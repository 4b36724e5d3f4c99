/*
 * Forwards each success result, with the ProfileLoadCallback kept as a Function1, to
 * ProfileFragment.invokeCallback; there is no type switch, so all results go there.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class SuccessListenerAdapter4 implements OnSuccessListener {
    public final Function1 callback;

    public SuccessListenerAdapter4(ProfileLoadCallback profileLoadCallback) {
        this.callback = profileLoadCallback;
    }

    @Override
    public final void onSuccess(Object obj) {
        ProfileFragment.invokeCallback(this.callback, obj);
    }
}
