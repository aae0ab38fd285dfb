// Stand-in for the Google Play services Mobile Ads class com.google.android.gms.ads.AdView (not the SDK's code):
// an empty view of the banner's place in the layout. Loading is counted by standin.services.AdsStandin.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import standin.services.AdsStandin;

public final class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        AdsStandin.countBannerLoad();
    }

    public void destroy() {
    }
}
