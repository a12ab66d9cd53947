/*
 * Connects to Play Billing for the stop-ads product: once connected it looks the product up and
 * checks the purchases already made, and hands both to the screen's BillingStateCallback.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;

import by.renrevex.tuber.BillingStateCallback;

public final class BillingFlowManager {
    public static final String PRODUCT_ID = "stop_ads";

    public final BillingClient billingClient;
    public final BillingStateCallback stateCallback;
    public PurchasesUpdatedListener billingListener;
    public ProductDetails productDetails;

    public BillingFlowManager(final Activity activity, final BillingStateCallback stateCallback) {
        this.stateCallback = stateCallback;
        billingClient = BillingClient.newBuilder(activity)
                .setListener((result, purchases) -> {
                    if (billingListener != null) {
                        billingListener.onPurchasesUpdated(result, purchases);
                    }
                })
                .enablePendingPurchases()
                .build();
    }

    public void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                final QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_ID).setProductType(BillingClient.ProductType.INAPP).build();
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(product)).build(), (r, details) -> {
                    if (r.getResponseCode() == BillingClient.BillingResponseCode.OK && !details.isEmpty()) {
                        productDetails = details.get(0);
                        stateCallback.onProductDetails(productDetails);
                    }
                });
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP).build(), stateCallback::onPurchases);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
