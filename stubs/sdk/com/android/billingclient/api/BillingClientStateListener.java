// Stand-in for the Play Billing library: only what Run calls; no store is reached.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    /**
     * This stub's BillingClient never calls it, since its connection never drops.
     */
    void onBillingServiceDisconnected();
}
