/*
 * Keeps a client-side catalog of store purchasables, indexed by server id and by Google Play SKU,
 * and feeds it to the game's VIP popups. init must run first because it creates the maps and the
 * price formatter. A server message fills or refreshes entries, hands them to the popup chosen by
 * its view value and requests SKU prices; onPricesFound then writes a formatted local price onto
 * each entry it finds by SKU. Purchases and Google Play inventory go on to the action resolver and
 * net manager, and the gift flow stores an intended purchase before buying it.
 */
package com.briradex.engine;

import com.briradex.engine.orm.PriceGpSkuWrapper;
import com.briradex.engine.ui.element.VipBadgeImage;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreManager
{
    EngineController engine;
    /**
     * Not cleared between messages, so a SKU from an earlier message stays mapped to its entry.
     */
    private HashMap<String, StorePurchasable> storeItemsByGpSku;
    /**
     * Holds one entry per server id; getStorePurchasable reuses it, so references held by popups
     * see later updates.
     */
    private HashMap<Integer, StorePurchasable> storeItems;
    List<StorePurchasable> storeItemsList;
    VipBadgeImage vipPopupBadge;

    public StoreManager(EngineController engineController)
    {
        this.engine = engineController;
    }

    public void init()
    {
        storeItemsByGpSku = new HashMap<>();
        storeItems = new HashMap<>();

        storeItemsList = new ArrayList<>();

        decimalFormatter =  new DecimalFormat("###,###,###.##");
    }

    public void attemptPurchase(StorePurchasable storePurchasable)
    {
        engine.actionResolver.attemptPurchase(storePurchasable);
    }

    public enum MarketType
    {
        GOOGLE_PLAY,
        AMAZON
    }

    public void onPurchasablesReceieved(ISFSObject message)
    {
        SmartLog.log("StoreManager onPurchasablesReceieved: " + message.getDump());

        List<StorePurchasable> purchasables = new ArrayList<>();
        ArrayList<String> gpSkus = new ArrayList<>();

        // Items arrive as keys with index suffixes 0 to 99. Parsing stops at the first missing id
        // key, so a gap ends the list and at most 100 items are read. The other keys for that
        // index are expected to be present.
        for(int i = 0; i < 100; i++)
        {
            boolean hasNext = message.containsKey("st_pchsbl_id_"+ i);

            if(!hasNext)
            {
                break;
            }

            String name =  message.getUtfString("st_pchsbl_name_"+ i);
            int id = message.getInt("st_pchsbl_id_"+ i);
            String gpSku = message.getUtfString("st_pchsbl_gp_sku_"+ i);
            String billingPeriod = message.getUtfString("st_pchsbl_bil_prd_"+ i);
            String description = message.getUtfString("st_pchsbl_desc_"+ i);
            boolean isSub = message.getBool("st_pchsbl_is_sub_"+ i);
            boolean isProd = message.getBool("st_pchsbl_is_prod_"+ i);

            // init resets localPrice, billingPeriod and description, so the two fields are set
            // after it, and the price stays empty until onPricesFound runs.
            StorePurchasable storePurchasable = getStorePurchasable(id);
            storePurchasable.init(name, isProd, isSub, gpSku);
            storePurchasable.billingPeriod = billingPeriod;
            storePurchasable.description = description;

            storeItemsByGpSku.put(gpSku, storePurchasable);
            gpSkus.add(gpSku);
            purchasables.add(storePurchasable);
        }

        String view =  message.getUtfString("view");
        // Only "vip_pop" (priced as subscriptions) and "vip_gift" (priced as in-app items) show
        // anything; any other view leaves the items cached with no popup and no price request.
        if(view.equals("vip_pop"))
        {
            if(message.containsKey("icon_path"))
            {
                String iconPath = message.getUtfString("icon_path");

                // The badge is built and loaded once, so later icon paths are ignored; it is
                // passed as null if no earlier popup message carried an icon path.
                if(vipPopupBadge == null)
                {
                    vipPopupBadge = new VipBadgeImage(engine);
                    vipPopupBadge.setImageName(iconPath);
                    engine.assetCacher.loadVipBadgeImage(iconPath, vipPopupBadge);
                }
            }

            engine.game.onVipPopupItemsReceived(purchasables, vipPopupBadge);
            engine.actionResolver.getSkuPrices("subs", gpSkus);
        }
        else if(view.equals("vip_gift"))
        {
            if(message.containsKey("icon_path"))
            {
                String iconPath = message.getUtfString("icon_path");

                if(vipPopupBadge == null)
                {
                    vipPopupBadge = new VipBadgeImage(engine);
                    vipPopupBadge.setImageName(iconPath);
                    engine.assetCacher.loadVipBadgeImage(iconPath, vipPopupBadge);
                }
            }

            engine.game.onVipGiftPopupItemsReceived(purchasables, vipPopupBadge);
            engine.actionResolver.getSkuPrices("inapp", gpSkus);
        }
    }

    private StorePurchasable getStorePurchasable(int id)
    {
        StorePurchasable storePurchasable;
        if(storeItems.containsKey(id))
        {
            storePurchasable = storeItems.get(id);
        }
        else
        {
            storePurchasable =  new StorePurchasable(id);
            storeItems.put(id, storePurchasable);
        }

        return storePurchasable;
    }

    /**
     * As an inner class, each entry belongs to its StoreManager. Its id is fixed at creation and
     * is the storeItems key, while the other fields are rewritten by init and later messages.
     */
    public class StorePurchasable
    {
        public boolean is_product;
        public boolean is_subscription;
        public String gp_sku;
        public String name;
        public final int id;
        public String localPrice;
        public String billingPeriod;
        public String description;

        public StorePurchasable(int id)
        {
            this.id = id;
        }

        public void init( String name, boolean isProd, boolean isSub, String gpSku)
        {
            this.name = name;
            this.is_product = isProd;
            this.is_subscription = isSub;
            this.gp_sku = gpSku;
            localPrice = "";
            billingPeriod = "";
            description="";
        }
    }

    public void onFoundInventoryItemGooglePlay(String skuName, String devPayload, String orderId, boolean isSubscription, boolean isProd, String token)
    {
        SmartLog.logMethod();
        SmartLog.log("sku: " + skuName);
        SmartLog.log("devPayload: " + devPayload);
        SmartLog.log("orderId: " + orderId);
        SmartLog.log("isSub: " + isSubscription);
        SmartLog.log("is_prod: " + isProd);
        // the purchase token is a credential, so only its presence is logged
        SmartLog.log("token: " + (token == null ? "null" : "<hidden>"));

        // Subscriptions go to the server to be checked; one-time products are passed to netManager
        // for pre-consumption.
        if(isSubscription)
        {
            onFoundSubscriptionGooglePlay(skuName, devPayload, orderId, token);
        }
        else
        {
            SmartLog.log("StoreManager onFoundInventoryItemGooglePlay product found! need to consume!!");
            engine.netManager.preConsumeGpProduct(skuName, devPayload, orderId, token);
        }
    }

    private void onFoundSubscriptionGooglePlay(String skuName, String devPayload, String orderId, String token)
    {
        engine.netManager.checkSubscriptionGooglePlay(skuName, devPayload, orderId, token);
    }

    DecimalFormat decimalFormatter;
    public void onPricesFound(ArrayList<PriceGpSkuWrapper> priceGpSkuWrappers)
    {
        // decided from the first matched price, then applied to all
        boolean decimalIsComma = false;
        int count = 0;
        for(PriceGpSkuWrapper priceGpSkuWrapper : priceGpSkuWrappers)
        {
            StorePurchasable storePurchasable = storeItemsByGpSku.get(priceGpSkuWrapper.sku);
            if(storePurchasable != null)
            {
                // Converts micro units to whole units, then gives subscriptions a per-month
                // figure: e.g. 14,970,000 micros on a "3 month" plan gives 14.97 / 3, formatted as
                // "4.99 EUR". Other billing periods, and all products, keep the full price.
                float basePrice = priceGpSkuWrapper.microPrice /  1000000f;

                if(storePurchasable.is_subscription)
                {
                    if(storePurchasable.billingPeriod.equals("3 month"))
                    {
                        basePrice = basePrice / 3.0f;
                    }
                    else if(storePurchasable.billingPeriod.equals("6 month"))
                    {
                        basePrice = basePrice / 6.0f;
                    }
                    else if(storePurchasable.billingPeriod.equals("year") || storePurchasable.billingPeriod.equals("12 month"))
                    {
                        basePrice = basePrice / 12.0f;
                    }
                }

                String price = decimalFormatter.format(basePrice) +  " " + priceGpSkuWrapper.currencyCode;

                if(count == 0)
                {
                    // Reads the separator style from the store's display price: a comma alone, as
                    // in "4,99", or a comma after the last dot, as in "1.234,56", means a decimal
                    // comma, while "1,234.56" leaves it false.
                    if(priceGpSkuWrapper.price.contains(",") && !priceGpSkuWrapper.price.contains("."))
                    {
                        decimalIsComma = true;
                    }
                    else if(priceGpSkuWrapper.price.contains(",") && priceGpSkuWrapper.price.contains("."))
                    {
                        int indexComma = priceGpSkuWrapper.price.lastIndexOf(",");
                        int indexDot = priceGpSkuWrapper.price.lastIndexOf(".");

                        if(indexComma > indexDot)
                        {
                            decimalIsComma = true;
                        }
                    }
                }

                if(decimalIsComma)
                {
                    // Swaps the formatter's separators through a "&" placeholder so the second
                    // replace does not undo the first, e.g. "1,234.5 EUR" becomes "1.234,5 EUR".
                    price = price.replace(",", "&");
                    price = price.replace(".", ",");
                    price = price.replace("&", ".");
                }

                storePurchasable.localPrice = price;
                count++;
            }
        }
    }

    StorePurchasable intendedPurchase;

    /**
     * Buys whatever setIntendedPurchase stored last; any exception from the purchase call is
     * logged and not rethrown.
     */
    public void onGiftIntentRegisterred()
    {
        try
        {
            attemptPurchase(intendedPurchase);
        }
        catch (Exception e)
        {
            SmartLog.logError("StoreManager error", e);
        }
    }

    public void setIntendedPurchase(StorePurchasable purchasable)
    {
        this.intendedPurchase = purchasable;
    }
}
