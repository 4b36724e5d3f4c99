package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

public final class ResultSuccessListener implements OnSuccessListener {

    public final l9.l_2 callback;

    public ResultSuccessListener(l9.l_2 callback) {
        this.callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // Always forwards to SearchFragment, whatever the result object is.
        SearchFragment.dispatchSuccess(this.callback, obj);
    }
}
