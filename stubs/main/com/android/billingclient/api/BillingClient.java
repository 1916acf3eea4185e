// Stand-in for Google Play Billing (com.android.billingclient.api), which no registry serves.
// It connects and describes every product asked for, but takes no payment: a purchase flow ends
// as cancelled by the user and no purchases are owned. Callbacks arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The client keeps only a ready flag and never opens a service connection, so
 * onBillingServiceDisconnected is never called and isReady stays true once set.
 */
public class BillingClient {
    /**
     * Tests only: when true, a purchase flow completes as paid (one PURCHASED purchase). Nothing
     * outside test code may set it.
     */
    public static volatile boolean testPurchasesArePaid;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(ok());
        });
    }

    /**
     * Prices come from priceOf reading digits in the id, not from any store listing.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku, params.type, priceOf(sku)));
        }
        main.post(() -> l.onSkuDetailsResponse(ok(), list));
    }

    /**
     * No purchase screen is shown: the activity is ignored, and the result arrives later through
     * the posted listener callback.
     */
    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (params.skuDetails == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No product given");
        }
        main.post(() -> {
            if (!testPurchasesArePaid) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "No payment taken"), null);
                return;
            }
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", "GPA.TEST-" + UUID.randomUUID())
                        .put("productId", params.skuDetails.getSku())
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("purchaseState", 0)
                        .put("autoRenewing", SkuType.SUBS.equals(params.skuDetails.getType()))
                        .put("obfuscatedAccountId", params.obfuscatedAccountId)
                        .put("obfuscatedProfileId", params.obfuscatedProfileId);
                listener.onPurchasesUpdated(ok(), Collections.singletonList(new Purchase(json.toString(), "test")));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        return ok();
    }

    /**
     * Reports success for any token without checking ownership, whereas the library reports
     * ITEM_NOT_OWNED for a purchase that is not owned.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        main.post(() -> l.onConsumeResponse(ok(), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        main.post(() -> l.onAcknowledgePurchaseResponse(ok()));
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener l) {
        main.post(() -> l.onQueryPurchasesResponse(ok(), new ArrayList<>()));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** The digits in a product id read as cents ("coins_499" costs $4.99); otherwise $0.99. */
    private static String priceOf(String sku) {
        String digits = sku == null ? "" : sku.replaceAll("\\D", "");
        long cents = digits.isEmpty() || digits.length() > 9 ? 99 : Long.parseLong(digits);
        return String.format(Locale.US, "$%d.%02d", cents / 100, cents % 100);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here, while the library's build fails unless it was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
