/*
 * Routes a view click by the which code to a profile handler or a signup-check handler, casting
 * the held fragment to match.
 */
package app.chatroom;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.region.SignupCheckFragment;

public final class FragmentClickListener implements View.OnClickListener {

    public final int which;
    public final Fragment fragment;

    public FragmentClickListener(Fragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Code 0 needs a ProfileFragment; every other value needs a SignupCheckFragment, or the
        // cast throws ClassCastException.
        switch (this.which) {
            case 0:
                ProfileFragment.onUpdateClick((ProfileFragment) this.fragment, view);
                return;
            default:
                SignupCheckFragment.showTermsThird((SignupCheckFragment) this.fragment, view);
                return;
        }
    }
}
