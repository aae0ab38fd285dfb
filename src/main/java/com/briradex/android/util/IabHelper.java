// Stand-in for Google Play in-app billing: this IabHelper talks to no billing service. It answers
// "unpaid": nothing is owned, every purchase is refused, consumption fails and no prices are found.
// Only a test's own call to ownForTest(Purchase) makes one purchase owned.
package com.briradex.android.util;

import android.app.Activity;
import android.content.Intent;

import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.PriceGpSkuWrapper;

import java.util.ArrayList;

/**
 * In-app billing helper, standing in for Google Play billing (see the note at the top of the file).
 * Listeners are answered at once, on the calling thread.
 */
public class IabHelper {

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /** response code of success */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /** response code of a purchase the user did not make */
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    /** response code of consuming something not owned */
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** the one purchase a test has made owned, or null */
    private static volatile Purchase ownedForTest;

    private boolean disposed;
    private ArrayList<PriceGpSkuWrapper> latestPriceWrappers = new ArrayList<PriceGpSkuWrapper>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Test hook: makes the purchase owned (answered by queryInventoryAsync, consumable once);
     * null makes nothing owned again.
     */
    public static void ownForTest(Purchase purchase) {
        ownedForTest = purchase;
    }

    /**
     * Answers success with the owned purchases: none, unless a test made one owned.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        if (disposed) {
            SmartLog.log("IabHelper queryInventoryAsync after dispose, ignored");
            return;
        }
        Inventory inventory = new Inventory();
        Purchase owned = ownedForTest;
        if (owned != null) {
            inventory.addPurchase(owned);
        }
        if (listener != null) {
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
        }
    }

    /**
     * Refuses the purchase: answers the listener with a failure and no purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        refusePurchase(sku, listener);
    }

    /**
     * Refuses the subscription: answers the listener with a failure and no purchase.
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        refusePurchase(sku, listener);
    }

    private void refusePurchase(String sku, OnIabPurchaseFinishedListener listener) {
        if (disposed) {
            SmartLog.log("IabHelper purchase flow after dispose, ignored");
            return;
        }
        SmartLog.log("IabHelper purchase of " + sku + " refused (unpaid)");
        if (listener != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User cancelled (unpaid)"), null);
        }
    }

    /**
     * Consumes the purchase a test made owned (success); anything else fails as not owned.
     */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (disposed) {
            SmartLog.log("IabHelper consumeAsync after dispose, ignored");
            return;
        }
        IabResult result;
        if (purchase != null && purchase == ownedForTest) {
            ownedForTest = null;
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned");
        }
        if (listener != null) {
            listener.onConsumeFinished(purchase, result);
        }
    }

    /**
     * No purchase flow is ever started, so no activity result is billing's.
     * @return false
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Looks up the SKUs' prices: none are found, so the latest prices become an empty list.
     */
    public void getPricesDev2(String packageName, String itemType, ArrayList<String> skus) {
        latestPriceWrappers = new ArrayList<PriceGpSkuWrapper>();
    }

    /**
     * @return the prices found by the last getPricesDev2 (none)
     */
    public ArrayList<PriceGpSkuWrapper> getLatestPriceWrappers() {
        return latestPriceWrappers;
    }

    /**
     * Stops answering: later calls are ignored.
     */
    public void dispose() {
        disposed = true;
    }
}
