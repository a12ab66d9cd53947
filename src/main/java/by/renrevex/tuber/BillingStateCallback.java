/*
 * Shows on StopAdsActivity what Play Billing answered: the product's price once it is known, and
 * the paid state (extra_paid, read by the ad gate) from the purchases already made.
 */
package by.renrevex.tuber;

import android.view.View;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

import billing.BillingFlowManager;

public final class BillingStateCallback {
    public final StopAdsActivity activity;

    public BillingStateCallback(final StopAdsActivity activity) {
        this.activity = activity;
    }

    public void onProductDetails(final ProductDetails details) {
        activity.runOnUiThread(() -> {
            activity.loadedUrl = details.getProductId();
            activity.messageView.setText(details.getOneTimePurchaseOfferDetails().getFormattedPrice());
            activity.progressBar.setVisibility(View.GONE);
        });
    }

    public void onPurchases(final BillingResult result, final List<Purchase> purchases) {
        boolean paid = false;
        for (final Purchase purchase : purchases) {
            paid |= purchase.getProducts().contains(BillingFlowManager.PRODUCT_ID);
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("extra_paid", paid).apply();
    }
}
