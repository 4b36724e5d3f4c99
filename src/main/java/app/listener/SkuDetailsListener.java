/*
 * The billing client calls onSkuDetailsResponse once a details query finishes. The result code and
 * the list go unchanged, with no check made here, to BillingFragment.onInitiatePurchaseDetails
 * together with the held fragment.
 */
package app.listener;

import app.billing.BillingFragment;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * Hands the details of the product to buy back to BillingFragment, which starts the purchase.
 */
public final class SkuDetailsListener implements SkuDetailsResponseListener {
    public final BillingFragment fragment;

    public SkuDetailsListener(BillingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        BillingFragment.onInitiatePurchaseDetails(this.fragment, billingResult, list);
    }
}
