// Stand-in for the Play Billing library: only what Run calls; no store is reached.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private QueryPurchasesParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productType;

        private Builder() {}

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public QueryPurchasesParams build() {
            if (productType == null) throw new IllegalArgumentException("Product type must be set");
            // The checked type is dropped: the built params carry no product type, unlike the
            // library's.
            return new QueryPurchasesParams();
        }
    }
}
