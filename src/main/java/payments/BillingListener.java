/*
 * Hears the end of a purchase flow started on StopAdsActivity: a bought stop-ads product sets
 * extra_paid and closes the screen; a cancelled or failed flow changes nothing.
 */
package payments;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import billing.BillingFlowManager;
import by.renrevex.tuber.StopAdsActivity;

public final class BillingListener implements PurchasesUpdatedListener {
    public final StopAdsActivity activity;

    public BillingListener(final StopAdsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchasesUpdated(final BillingResult result, final List<Purchase> purchases) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        for (final Purchase purchase : purchases) {
            if (purchase.getProducts().contains(BillingFlowManager.PRODUCT_ID)) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("extra_paid", true).apply();
                activity.finish();
                return;
            }
        }
    }
}
