/*
 * Dispatches a view click to a fragment's static handler selected by kind.
 */
package app.chatroom;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.billing.BillingFragment;

public final class FragmentBackClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public FragmentBackClickListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 sends the notice screen back through its activity's back press; any other value
        // runs BillingFragment.onBillOneClick, so the stored fragment must be the type matching
        // kind.
        switch (kind) {
            case 0:
                NoticeFragment.handleBackClick((NoticeFragment) fragment, view);
                return;
            default:
                BillingFragment.onBillOneClick((BillingFragment) fragment, view);
                return;
        }
    }
}
