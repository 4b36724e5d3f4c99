/*
 * Routes a view click to a static dismiss handler with the stored AlertDialog: type 0 goes to
 * ChatListFragment.dismissReportDialog and any other value to FavListFragment.dismissReportDialog.
 */
package app.chatroom;

import android.app.AlertDialog;
import android.view.View;

public final class DialogClickAdapter implements View.OnClickListener {
    public final int type;
    public final AlertDialog dialog;

    public DialogClickAdapter(AlertDialog alertDialog, int type) {
        this.type = type;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ChatListFragment.dismissReportDialog(this.dialog, view);
                return;
            default:
                FavListFragment.dismissReportDialog(this.dialog, view);
                return;
        }
    }
}
