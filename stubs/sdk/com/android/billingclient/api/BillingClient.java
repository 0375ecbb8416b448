// Stand-in for the Play Billing library: only what Run calls; no store is reached.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import stub.MainThread;

/**
 * Connects at once; owns no purchases; knows every product id it is asked about. A purchase flow
 * ends unpaid (USER_CANCELED, no purchases) unless a test called {@link #payNextFlow()} first.
 */
public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        private ProductType() {}
    }

    private static final AtomicBoolean payNext = new AtomicBoolean();
    private static final AtomicInteger lastToken = new AtomicInteger();

    /** The purchase tokens consumed, for tests to read. */
    public static final java.util.List<String> consumed = new java.util.ArrayList<>();

    /** Test-only hook: the next launchBillingFlow (of any client) ends paid. */
    public static void payNextFlow() {
        payNext.set(true);
    }

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library's builder keeps it to bind to the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener l) {
        ready = true;
        MainThread.post(() -> l.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        MainThread.post(() -> l.onQueryPurchasesResponse(
                new BillingResult(BillingResponseCode.OK), new ArrayList<Purchase>()));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) found.add(new ProductDetails(p.productId));
        MainThread.post(() -> l.onProductDetailsResponse(
                new BillingResult(BillingResponseCode.OK), new QueryProductDetailsResult(found)));
    }

    /**
     * Unlike the library, which opens the Play purchase screen on the given activity, this stub
     * ignores the activity, reads only the first product and answers through MainThread.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParams.get(0).productDetails.getProductId();
        boolean pay = payNext.getAndSet(false);
        MainThread.post(() -> {
            if (!pay) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                return;
            }
            String token = "stub-purchase-token-" + lastToken.incrementAndGet();
            String json;
            try {
                json = new JSONObject()
                        .put("productId", productId)
                        .put("purchaseToken", token)
                        .put("purchaseState", 0)
                        .put("quantity", 1)
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                    Collections.singletonList(new Purchase(productId, json, "stub-signature", token)));
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        consumed.add(params.purchaseToken);
        MainThread.post(() -> l.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored here; the library uses it to allow pending purchases, which this stub never
         * produces.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }
}
