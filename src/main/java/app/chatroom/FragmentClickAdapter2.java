/*
 * Sends a view click to ProfileFragment.onRegion1Click when type is 0 and to
 * BillingFragment.handleClick otherwise; the stored fragment is cast to the matching class only
 * when clicked, so a mismatch fails then.
 */
package app.chatroom;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.billing.BillingFragment;

public final class FragmentClickAdapter2 implements View.OnClickListener {
    public final int type;
    public final Fragment fragment;

    public FragmentClickAdapter2(Fragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ProfileFragment.onRegion1Click((ProfileFragment) this.fragment, view);
                return;
            default:
                BillingFragment.handleClick((BillingFragment) this.fragment, view);
                return;
        }
    }
}
