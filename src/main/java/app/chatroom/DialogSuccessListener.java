package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

public final class DialogSuccessListener implements OnSuccessListener {

    public final l9.l_2 callback;

    public DialogSuccessListener(SearchFragment.UserListAdapter.MaleUserLoader maleUserLoader) {
        // The loader is stored under its l9.l_2 type, and every success goes to the adapter's
        // second load.
        this.callback = maleUserLoader;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        SearchFragment.UserListAdapter.forwardSecondLoad(this.callback, obj);
    }
}
