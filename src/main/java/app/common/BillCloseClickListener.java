/*
 * A click passes the held fragment and the tapped view to the static BillingFragment.onCloseClick;
 * nothing else happens here.
 */
package app.common;

import android.view.View;

import app.billing.BillingFragment;

/**
 * The shop's close button. The int is not used: each button has its own listener class.
 */
public final class BillCloseClickListener implements View.OnClickListener {
    public final BillingFragment fragment;

    public BillCloseClickListener(BillingFragment fragment, int which) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BillingFragment.onCloseClick(this.fragment, view);
    }
}
