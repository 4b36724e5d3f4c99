/*
 * Routes a view click to one of two static handlers, picked by the which code fixed at
 * construction, and casts the held fragment to the type that handler takes.
 */
package app.chatroom;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class ActionClickListener implements View.OnClickListener {

    public final int which;
    public final Fragment fragment;

    public ActionClickListener(Fragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only 0 reaches BlockListFragment; every other value falls to the default branch, so the
        // fragment must then be a UserProfileFragment or the cast throws ClassCastException.
        switch (this.which) {
            case 0:
                BlockListFragment.onBackClick((BlockListFragment) this.fragment, view);
                return;
            default:
                UserProfileFragment.openImage1((UserProfileFragment) this.fragment, view);
                return;
        }
    }
}
