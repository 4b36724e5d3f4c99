/*
 * Routes a view click to one of two dialog handlers by the which code, both receiving the same
 * AlertDialog.
 */
package app.chatroom;

import android.app.AlertDialog;
import android.view.View;

public final class DialogClickHandler implements View.OnClickListener {

    public final int which;
    public final AlertDialog dialog;

    public DialogClickHandler(AlertDialog dialog, int which) {
        this.which = which;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The field is already an AlertDialog, so neither branch casts; 0 goes to SearchFragment
        // and any other value to UserProfileFragment.
        switch (this.which) {
            case 0:
                SearchFragment.dismissReportDialog(this.dialog, view);
                return;
            default:
                UserProfileFragment.dismissBlockDialog(this.dialog, view);
                return;
        }
    }
}
