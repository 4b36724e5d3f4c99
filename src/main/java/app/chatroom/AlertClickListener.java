/*
 * Routes a view click to one of two static handlers by the which code, casting the stored listener
 * to the handler's own type.
 */
package app.chatroom;

import android.app.AlertDialog;
import android.view.View;

import app.billing.ImageViewerFragment;

public final class AlertClickListener implements View.OnClickListener {

    public final int which;
    /**
     * Typed as View.OnCreateContextMenuListener because both Dialog and Fragment implement that
     * interface, so one field can carry an AlertDialog or a fragment.
     */
    public final View.OnCreateContextMenuListener listener;

    public AlertClickListener(View.OnCreateContextMenuListener listener, int which) {
        this.which = which;
        this.listener = listener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Code 0 needs an AlertDialog; any other code needs an ImageViewerFragment, or the cast
        // throws.
        switch (this.which) {
            case 0:
                FavListFragment.dismissBlockDialog((AlertDialog) this.listener, view);
                return;
            default:
                ImageViewerFragment.onBackClick((ImageViewerFragment) this.listener, view);
                return;
        }
    }
}
