/*
 * A click forwards the held fragment and the tapped view to the static
 * BillingFragment.onBillOneClick, which takes the fragment as an explicit argument.
 */
package app.chatroom;

import android.view.View;

import app.billing.BillingFragment;

/**
 * The shop's first button (3 hearts). The int is not used: each button has its own listener class.
 */
public final class BillOneClickListener implements View.OnClickListener {
    public final BillingFragment fragment;

    public BillOneClickListener(BillingFragment fragment, int which) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BillingFragment.onBillOneClick(this.fragment, view);
    }
}
