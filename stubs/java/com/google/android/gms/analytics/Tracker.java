// Stand-in for the Google Play services Analytics class com.google.android.gms.analytics.Tracker (not the SDK's
// code). Nothing leaves the device: each hit, with the tracker's own fields (the screen name) added, is kept
// by standin.services.AnalyticsStandin.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.services.AnalyticsStandin;

public class Tracker {

    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private boolean advertisingIdCollection;

    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void setScreenName(String screenName) {
        synchronized (fields) {
            fields.put("&cd", screenName);
        }
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit;
        synchronized (fields) {
            hit = new LinkedHashMap<String, String>(fields);
        }
        hit.putAll(params);
        AnalyticsStandin.recordHit(hit);
    }
}
