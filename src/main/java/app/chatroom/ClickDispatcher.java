/*
 * Sends a view click to one of three static handlers chosen by the which code, casting the held
 * fragment to the type each handler takes.
 */
package app.chatroom;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.region.SignupFragment;

public final class ClickDispatcher implements View.OnClickListener {

    public final int which;
    public final Fragment fragment;

    public ClickDispatcher(Fragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // MainBannerFragment builds this with 0, which leads to the kind "1" terms dialog; 1 needs
        // a UserProfileFragment, and any other value needs a SignupFragment.
        switch (this.which) {
            case 0:
                MainBannerFragment.onKindOneClicked((MainBannerFragment) this.fragment, view);
                return;
            case 1:
                UserProfileFragment.onChatButtonClick((UserProfileFragment) this.fragment, view);
                return;
            default:
                SignupFragment.requestVerificationCode((SignupFragment) this.fragment, view);
                return;
        }
    }
}
