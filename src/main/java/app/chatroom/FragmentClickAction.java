/*
 * Routes a view click by the which code to MainBannerFragment or SignupFragment, casting the held
 * fragment to the type each handler takes.
 */
package app.chatroom;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.region.SignupFragment;

public final class FragmentClickAction implements View.OnClickListener {

    public final int which;
    public final Fragment fragment;

    public FragmentClickAction(Fragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // MainBannerFragment builds this with 0 for its second button, which ends in the kind "2"
        // terms dialog; any other value needs a SignupFragment.
        switch (this.which) {
            case 0:
                MainBannerFragment.onKindTwoClicked((MainBannerFragment) this.fragment, view);
                return;
            default:
                SignupFragment.submitVerificationCode((SignupFragment) this.fragment, view);
                return;
        }
    }
}
