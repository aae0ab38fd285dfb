package com.briradex.android.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases owned, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new LinkedHashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * @return the owned purchase of the SKU, or null
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * @return the SKUs owned of an item type (IabHelper.ITEM_TYPE_INAPP or IabHelper.ITEM_TYPE_SUBS)
     */
    public List<String> getAllOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<String>();
        for (Purchase purchase : purchases.values()) {
            if (itemType.equals(purchase.getItemType())) {
                skus.add(purchase.getSku());
            }
        }
        return skus;
    }
}
