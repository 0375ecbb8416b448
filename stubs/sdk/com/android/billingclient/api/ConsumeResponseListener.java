// Stand-in for the Play Billing library: only what Run calls; no store is reached.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
