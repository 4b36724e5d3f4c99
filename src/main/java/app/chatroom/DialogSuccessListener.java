package app.chatroom;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class DialogSuccessListener implements OnSuccessListener {

    public final Function1 callback;

    public DialogSuccessListener(Function1 maleUserLoader) {
        // The loader is stored under its Function1 type, and every success goes to the adapter's
        // second load.
        this.callback = maleUserLoader;
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        SearchFragment.forwardSecondLoad(this.callback, obj);
    }
}
