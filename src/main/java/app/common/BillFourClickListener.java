/*
 * A click passes the held fragment and the tapped view to the static
 * BillingFragment.onBillFourClick, which receives the fragment as an argument.
 */
package app.common;

import android.view.View;

import app.billing.BillingFragment;

/**
 * The shop's fourth button (30 hearts). The int is not used: each button has its own listener class.
 */
public final class BillFourClickListener implements View.OnClickListener {
    public final BillingFragment fragment;

    public BillFourClickListener(BillingFragment fragment, int which) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BillingFragment.onBillFourClick(this.fragment, view);
    }
}
