/*
 * On success, forwards the stored callback and the task result to
 * ChatRoomFragment.invokeLoadCallback for type 0 or SearchFragment.forwardFetchResult for any
 * other type, with the result left as Object.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class SuccessListenerAdapter3 implements OnSuccessListener {
    public final int type;
    public final Function1 callback;

    public SuccessListenerAdapter3(Function1 callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.type) {
            case 0:
                ChatRoomFragment.invokeLoadCallback(this.callback, obj);
                return;
            default:
                SearchFragment.forwardFetchResult(this.callback, obj);
                return;
        }
    }
}
