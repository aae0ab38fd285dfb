// Stand-in for the Google Play services Mobile Ads class com.google.android.gms.ads.InterstitialAd (not the
// SDK's code). Every load fills: the ad is loaded and the listener's onAdLoaded runs, posted to the main looper.
// show() on a loaded ad counts a show (standin.services.AdsStandin) and uses the ad up; nothing is drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.services.AdsStandin;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private volatile boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdsStandin.countInterstitialLoad();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            AdsStandin.countInterstitialShow();
        }
    }
}
