/*
 * Forwards a dialog button press, with the dialog and the pressed button's index, to
 * InquiryFragment.onDialogDismiss when type is 0 and to RecomFragment.ignoreDialog for any other
 * type.
 */
package app.chatroom;

import android.content.DialogInterface;

public final class DialogClickAdapter2 implements DialogInterface.OnClickListener {
    public final int type;

    public DialogClickAdapter2(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                InquiryFragment.onDialogDismiss(dialogInterface, which);
                return;
            default:
                RecomFragment.ignoreDialog(dialogInterface, which);
                return;
        }
    }
}
