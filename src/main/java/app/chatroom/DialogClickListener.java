/*
 * Routes a view click by the which code to a dialog handler or a profile handler, casting the
 * stored listener to the type each expects.
 */
package app.chatroom;

import android.app.AlertDialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {

    public final int which;
    public final View.OnCreateContextMenuListener listener;

    public DialogClickListener(View.OnCreateContextMenuListener listener, int which) {
        this.which = which;
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Code 0 expects an AlertDialog; every other code expects a ProfileFragment, or the cast
        // throws.
        switch (this.which) {
            case 0:
                ChatListFragment.dismissBlockDialog((AlertDialog) this.listener, view);
                return;
            default:
                ProfileFragment.onQuitClick((ProfileFragment) this.listener, view);
                return;
        }
    }
}
