/*
 * Forwards a click on the shop's fifth button to BillingFragment.onBillFiveClick, along with the
 * fragment this listener was built with and the view that was clicked.
 */
package app.ui;

import android.view.View;

import app.billing.BillingFragment;

/**
 * The shop's fifth button (100 hearts). The int is not used: each button has its own listener class.
 */
public final class BillFiveClickListener implements View.OnClickListener {
    public final BillingFragment fragment;

    public BillFiveClickListener(BillingFragment fragment, int which) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BillingFragment.onBillFiveClick(this.fragment, view);
    }
}
