/*
 * Public-field record pairing a SKU with price text, currency code and micro price.
 */
package com.briradex.engine.orm;

public class PriceGpSkuWrapper {
    public String sku;
    public String price;
    public String currencyCode;
    public int microPrice;
}
