/*
 * Passes each successful task result to a Kotlin one-argument function through
 * FavListFragment.invokeCallback, so the favorite list can react to the loaded data.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class LoadedCallbackListener implements OnSuccessListener {
    public final Function1 callback;

    public LoadedCallbackListener(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        FavListFragment.invokeCallback(callback, obj);
    }
}
