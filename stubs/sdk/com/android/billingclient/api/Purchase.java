// Stand-in for the Play Billing library: only what Run calls; no store is reached.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String productId;
    private final String originalJson;
    private final String signature;
    private final String purchaseToken;

    Purchase(String productId, String originalJson, String signature, String purchaseToken) {
        this.productId = productId;
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Taken from the stored id, not parsed from originalJson as the library's Purchase does.
     */
    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
