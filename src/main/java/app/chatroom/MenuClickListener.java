/*
 * Routes a view click to one of three static handlers by the which code, casting the stored
 * listener to the type each handler takes.
 */
package app.chatroom;

import android.app.AlertDialog;
import android.view.View;

import app.region.SignupFragment;

public final class MenuClickListener implements View.OnClickListener {

    public final int which;
    public final View.OnCreateContextMenuListener listener;

    public MenuClickListener(View.OnCreateContextMenuListener listener, int which) {
        this.which = which;
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 0 and 1 both need an AlertDialog, which fits the field because Dialog implements
        // View.OnCreateContextMenuListener; any other code needs a SignupFragment.
        switch (this.which) {
            case 0:
                RecomFragment.dismissDialogClick((AlertDialog) this.listener, view);
                return;
            case 1:
                UserProfileFragment.dismissReportDialog((AlertDialog) this.listener, view);
                return;
            default:
                SignupFragment.checkIdFormat((SignupFragment) this.listener, view);
                return;
        }
    }
}
