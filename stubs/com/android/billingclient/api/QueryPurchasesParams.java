/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing, not served here). It
 * answers unpaid: the product is listed, but no purchase exists and a launched purchase flow ends
 * as cancelled.
 */
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductType(final String productType) {
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
