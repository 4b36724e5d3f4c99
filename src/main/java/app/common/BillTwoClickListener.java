/*
 * A click hands the held fragment and the tapped view to the static
 * BillingFragment.onBillTwoClick, which takes the fragment as an explicit argument.
 */
package app.common;

import android.view.View;

import app.billing.BillingFragment;

/**
 * The shop's second button (10 hearts). The int is not used: each button has its own listener class.
 */
public final class BillTwoClickListener implements View.OnClickListener {
    public final BillingFragment fragment;

    public BillTwoClickListener(BillingFragment fragment, int which) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BillingFragment.onBillTwoClick(this.fragment, view);
    }
}
