package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

/**
 * Hands a task's success result to the stored female user loader through forwardFirstLoad.
 */
public final class SuccessListenerAdapter5 implements OnSuccessListener {
    public final Function1 callback;

    public SuccessListenerAdapter5(Function1 femaleUserLoader) {
        this.callback = femaleUserLoader;
    }

    @Override
    public final void onSuccess(Object obj) {
        SearchFragment.forwardFirstLoad(this.callback, obj);
    }
}
