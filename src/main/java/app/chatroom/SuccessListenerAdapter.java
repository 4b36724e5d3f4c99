package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import app.region.SignupInfoFragment;

/**
 * Forwards a task's success result to callback. Type 0 goes to RecomFragment, and every other
 * value goes to SignupInfoFragment.
 */
public final class SuccessListenerAdapter implements OnSuccessListener {
    public final int type;
    public final l9.l_2 callback;

    public SuccessListenerAdapter(l9.l_2 callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        switch (this.type) {
            case 0:
                RecomFragment.UserListAdapter.invokeSecondCallback(this.callback, obj);
                return;
            default:
                SignupInfoFragment.invokeFirestoreCallback(this.callback, obj);
                return;
        }
    }
}
