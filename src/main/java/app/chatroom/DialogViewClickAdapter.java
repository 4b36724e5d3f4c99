/*
 * Runs InquiryFragment.onPopupConfirm when a dialog button is pressed, passing the view and
 * fragment captured at construction along with the dialog and button index.
 */
package app.chatroom;

import android.content.DialogInterface;
import android.view.View;

public final class DialogViewClickAdapter implements DialogInterface.OnClickListener {
    public final View view;
    public final InquiryFragment fragment;

    public DialogViewClickAdapter(InquiryFragment inquiryFragment, View view) {
        this.view = view;
        this.fragment = inquiryFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        InquiryFragment.onPopupConfirm(this.view, this.fragment, dialogInterface, which);
    }
}
