// Stand-in for the Google Play services Mobile Ads class com.google.android.gms.ads.AdListener (not the SDK's
// code): ad events, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
