/*
 * Passes a task's success result, with the UnreadUpdater stored as a plain Function1, to
 * ChatRoomFragment.invokeResumeCallback; there is no type switch, so every result takes this path.
 */
package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class SuccessListenerAdapter2 implements OnSuccessListener {
    public final Function1 callback;

    public SuccessListenerAdapter2(ChatRoomFragment.UnreadUpdater unreadUpdater) {
        this.callback = unreadUpdater;
    }

    @Override
    public final void onSuccess(Object obj) {
        ChatRoomFragment.invokeResumeCallback(this.callback, obj);
    }
}
