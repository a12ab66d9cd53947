/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, not served here). It
 * answers unpaid: the product is listed, but no purchase exists and a launched purchase flow ends
 * as cancelled.
 */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final List<String> products;

    public Purchase(final List<String> products) {
        this.products = products;
    }

    public List<String> getProducts() {
        return products;
    }
}
