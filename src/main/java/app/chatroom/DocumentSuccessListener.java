package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

public final class DocumentSuccessListener implements OnSuccessListener {

    public final l9.l_2 callback;

    public DocumentSuccessListener(l9.l_2 callback) {
        this.callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // Always forwards to RecomFragment. There is no which field, so there is no alternative
        // route.
        RecomFragment.invokeCallback(this.callback, obj);
    }
}
