/*
 * Routes a view click to one of two static handlers by the which code, casting the stored listener
 * to the type the chosen handler takes.
 */
package app.chatroom;

import android.app.AlertDialog;
import android.view.View;

import app.region.SignupFragment;

public final class ContextClickListener implements View.OnClickListener {

    public final int which;
    public final View.OnCreateContextMenuListener listener;

    public ContextClickListener(View.OnCreateContextMenuListener listener, int which) {
        this.which = which;
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // For 0 the listener must be an AlertDialog, since Dialog implements
        // View.OnCreateContextMenuListener; any other code needs a SignupFragment, or the cast
        // throws.
        switch (this.which) {
            case 0:
                ChatRoomFragment.dismissReportDialog((AlertDialog) this.listener, view);
                return;
            default:
                SignupFragment.selectStateFirst((SignupFragment) this.listener, view);
                return;
        }
    }
}
