/*
 * Routes a view click by the which code to a dialog handler or a signup handler, casting the
 * stored listener to the type each one takes.
 */
package app.chatroom;

import android.app.AlertDialog;
import android.view.View;

import app.region.SignupFragment;

public final class DialogClickAction2 implements View.OnClickListener {

    public final int which;
    public final View.OnCreateContextMenuListener listener;

    public DialogClickAction2(View.OnCreateContextMenuListener listener, int which) {
        this.which = which;
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Code 0 expects an AlertDialog, any other code a SignupFragment; the wrong type throws
        // ClassCastException when the click arrives.
        switch (this.which) {
            case 0:
                RecomFragment.dismissDialog((AlertDialog) this.listener, view);
                return;
            default:
                SignupFragment.validatePassword((SignupFragment) this.listener, view);
                return;
        }
    }
}
