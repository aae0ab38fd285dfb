/*
 * Holds one in-app purchase as immutable fields that the constructor sets once and getters read.
 * The package-private getItemType lets Inventory filter owned SKUs by type.
 */
package com.briradex.android.util;

/**
 * An in-app billing purchase.
 */
public class Purchase {

    private final String itemType;
    private final String sku;
    private final String orderId;
    private final String token;
    private final String developerPayload;
    private final String signature;

    /**
     * A purchase in the purchased state (0).
     * @param itemType - IabHelper.ITEM_TYPE_INAPP or IabHelper.ITEM_TYPE_SUBS
     */
    public Purchase(String itemType, String sku, String orderId, String token, String developerPayload,
                    String signature) {
        this.itemType = itemType;
        this.sku = sku;
        // A null order id or signature becomes an empty string, so their getters do not return
        // null; sku, token and payload are kept as given.
        this.orderId = orderId == null ? "" : orderId;
        this.token = token;
        this.developerPayload = developerPayload;
        this.signature = signature == null ? "" : signature;
    }

    String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * @return 0: purchased
     */
    public int getPurchaseState() {
        // The state is fixed at 0 (purchased), whatever the constructor was given.
        return 0;
    }
}
