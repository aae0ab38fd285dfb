// Stand-in for the Google Play services Analytics class com.google.android.gms.analytics.GoogleAnalytics (not
// the SDK's code). One instance per process; reports are counted by standin.services.AnalyticsStandin.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import standin.services.AnalyticsStandin;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker configured by the XML resource configResId (the resource is not read). */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
        AnalyticsStandin.countActivityStart();
    }

    public void reportActivityStop(Activity activity) {
        AnalyticsStandin.countActivityStop();
    }
}
