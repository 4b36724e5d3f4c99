/*
 * Adapts the billing library's consume callback. The billing client calls onConsumeResponse when a
 * consume finishes, and the result and purchase token go, with the held fragment, to
 * BillingFragment's static onConsumeResponse.
 */
package app.callback;

import app.billing.BillingFragment;

import com.android.billingclient.api.BillingResult;

/**
 * Hands the result of consuming a purchase back to BillingFragment.
 */
public final class ConsumeResponseListener implements com.android.billingclient.api.ConsumeResponseListener {
    public final BillingFragment fragment;

    public ConsumeResponseListener(BillingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        BillingFragment.onConsumeResponse(this.fragment, billingResult, purchaseToken);
    }
}
