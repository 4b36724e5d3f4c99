package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Hands a task's success result to the stored FemaleUserLoader through forwardFirstLoad.
 */
public final class SuccessListenerAdapter5 implements OnSuccessListener {
    public final l9.l_2 callback;

    public SuccessListenerAdapter5(SearchFragment.UserListAdapter.FemaleUserLoader femaleUserLoader) {
        this.callback = femaleUserLoader;
    }

    @Override
    public final void onSuccess(Object obj) {
        SearchFragment.UserListAdapter.forwardFirstLoad(this.callback, obj);
    }
}
