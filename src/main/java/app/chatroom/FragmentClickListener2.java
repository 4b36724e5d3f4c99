/*
 * Routes a click to one of three fragment handlers selected by kind, casting the stored fragment
 * to the type that handler expects.
 */
package app.chatroom;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.region.SignupFragment;

public final class FragmentClickListener2 implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public FragmentClickListener2(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 handles the inquiry screen's back button, 1 runs UserProfileFragment.openImage3,
        // and any other value goes to the signup screen's click handler.
        switch (kind) {
            case 0:
                InquiryFragment.onBackClick((InquiryFragment) fragment, view);
                return;
            case 1:
                UserProfileFragment.openImage3((UserProfileFragment) fragment, view);
                return;
            default:
                SignupFragment.onClick((SignupFragment) fragment, view);
                return;
        }
    }
}
