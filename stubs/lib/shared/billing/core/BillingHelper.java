// Stand-in for the billing service (lib.shared.billing.core.BillingHelper, the in-app billing
// helper): no store is reached and nothing is charged. Every purchase answers UNPAID: it ends in
// the listener's onBillingError with the cancelled code and nothing is owned. Only a test's own
// call to markPurchasePaidForTest may mark a purchase as paid; the next purchase of that SKU then
// completes and the listener's processPurchaseToApp runs. The app's code never calls that hook.
package lib.shared.billing.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import lib.common.billing.callback.BillingProcessor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * SKUs listed in skus but not in consumableSkus are kept once bought (owned): buying one again
 * answers "already owned". Each owned SKU is recorded as true in the "google_play_iap_setting"
 * preferences, which the app reads as its entitlements; create restores that record from the
 * purchases the service holds as owned.
 */
public class BillingHelper {
    private static final int RESULT_ITEM_OWNED = 1;
    private static final int RESULT_CANCELED = 11;
    private static final String ENTITLEMENT_PREFS = "google_play_iap_setting";
    // The service's own record of owned purchases.
    private static final String OWNED_PREFS = "billing_service_owned";

    private static final Set<String> paidForTest = new HashSet<String>();

    private Context context;
    private final String[] skus;
    private final String[] consumableSkus;
    private BillingProcessor listener;

    private BillingHelper(Context context, String[] skus, String[] consumableSkus, BillingProcessor listener) {
        this.context = context.getApplicationContext();
        this.skus = skus;
        this.consumableSkus = consumableSkus;
        this.listener = listener;
    }

    /**
     * subscriptionSkus: none are sold by this stand-in.
     */
    public static BillingHelper create(Context context, String[] skus, String[] subscriptionSkus,
                                       String[] consumableSkus, BillingProcessor listener) {
        BillingHelper helper = new BillingHelper(context, skus, consumableSkus, listener);
        helper.restoreOwned();
        return helper;
    }

    /**
     * TEST HOOK ONLY: marks the next purchase of sku as paid. Only tests call this.
     */
    public static void markPurchasePaidForTest(String sku) {
        synchronized (paidForTest) {
            paidForTest.add(sku);
        }
    }

    public void purchase(Activity activity, String sku) {
        if (listener == null) {
            return;
        }
        boolean consumable = Arrays.asList(consumableSkus).contains(sku);
        SharedPreferences owned = context.getSharedPreferences(OWNED_PREFS, Context.MODE_PRIVATE);
        if (!consumable && owned.getBoolean(sku, false)) {
            listener.onBillingError(RESULT_ITEM_OWNED);
            return;
        }
        boolean paid;
        synchronized (paidForTest) {
            paid = paidForTest.remove(sku);
        }
        if (!paid) {
            listener.onBillingError(RESULT_CANCELED);
            return;
        }
        if (!consumable) {
            owned.edit().putBoolean(sku, true).commit();
            context.getSharedPreferences(ENTITLEMENT_PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(sku, true).commit();
        }
        listener.processPurchaseToApp(sku);
    }

    public void release() {
        listener = null;
    }

    private void restoreOwned() {
        SharedPreferences owned = context.getSharedPreferences(OWNED_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor entitlements = context.getSharedPreferences(ENTITLEMENT_PREFS,
                Context.MODE_PRIVATE).edit();
        for (String sku : skus) {
            if (owned.getBoolean(sku, false)) {
                entitlements.putBoolean(sku, true);
            }
        }
        entitlements.commit();
    }
}
