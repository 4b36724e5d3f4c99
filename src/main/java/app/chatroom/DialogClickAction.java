/*
 * Routes a view click by the which code either to MainBannerFragment or to a dialog-dismiss
 * handler, casting the stored listener to match.
 */
package app.chatroom;

import android.app.AlertDialog;
import android.view.View;

public final class DialogClickAction implements View.OnClickListener {

    public final int which;
    public final View.OnCreateContextMenuListener listener;

    public DialogClickAction(View.OnCreateContextMenuListener listener, int which) {
        this.which = which;
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // MainBannerFragment builds this with 0 for its third button, which ends in the kind "3"
        // terms dialog; other codes need an AlertDialog.
        switch (this.which) {
            case 0:
                MainBannerFragment.onKindThreeClicked((MainBannerFragment) this.listener, view);
                return;
            default:
                ChatRoomFragment.dismissGiftDialog((AlertDialog) this.listener, view);
                return;
        }
    }
}
