/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, not served here). It
 * answers unpaid: the product is listed, but no purchase exists and a launched purchase flow ends
 * as cancelled.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    public BillingResult(final int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
