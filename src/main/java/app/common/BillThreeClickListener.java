/*
 * A click hands the held fragment and the tapped view to the static
 * BillingFragment.onBillThreeClick, which receives the fragment as an argument.
 */
package app.common;

import android.view.View;

import app.billing.BillingFragment;

/**
 * The shop's third button (20 hearts). The int is not used: each button has its own listener class.
 */
public final class BillThreeClickListener implements View.OnClickListener {
    public final BillingFragment fragment;

    public BillThreeClickListener(BillingFragment fragment, int which) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BillingFragment.onBillThreeClick(this.fragment, view);
    }
}
