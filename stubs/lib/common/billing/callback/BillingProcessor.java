// Stand-in for the billing service's callback (lib.common.billing.callback.BillingProcessor):
// the listener the app hands to BillingHelper.create, told of a completed purchase or an error.
package lib.common.billing.callback;

public interface BillingProcessor {

    /**
     * A purchase of productId was paid.
     */
    void processPurchaseToApp(String productId);

    /**
     * A purchase did not go through: 11 when it was cancelled (not paid), 1 when the item is
     * already owned.
     */
    void onBillingError(int resultCode);
}
