/*
 * Routes a view click to one of three back or selection handlers by the which code, casting the
 * held fragment to match.
 */
package app.chatroom;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.region.SignupFragment;

public final class MultiClickListener implements View.OnClickListener {

    public final int which;
    public final Fragment fragment;

    public MultiClickListener(Fragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // MainBannerFragment builds this with 0 for its back image, which leads to onBackPressed;
        // 1 needs a UserProfileFragment and any other value a SignupFragment.
        switch (this.which) {
            case 0:
                MainBannerFragment.onBackClicked((MainBannerFragment) this.fragment, view);
                return;
            case 1:
                UserProfileFragment.goBack((UserProfileFragment) this.fragment, view);
                return;
            default:
                SignupFragment.selectStateSecond((SignupFragment) this.fragment, view);
                return;
        }
    }
}
