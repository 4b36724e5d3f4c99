package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

public final class SuccessDispatcher implements OnSuccessListener {

    public final int which;
    public final l9.l_2 callback;

    public SuccessDispatcher(l9.l_2 callback, int which) {
        this.which = which;
        this.callback = callback;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        // Case 0 goes to ProfileFragment. Every other value goes to the RecomFragment adapter.
        switch (this.which) {
            case 0:
                ProfileFragment.invokePasswordCallback(this.callback, obj);
                return;
            default:
                RecomFragment.UserListAdapter.invokeFirstCallback(this.callback, obj);
                return;
        }
    }
}
