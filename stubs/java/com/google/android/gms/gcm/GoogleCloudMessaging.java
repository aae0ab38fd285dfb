// Stand-in for the Google Play services class com.google.android.gms.gcm.GoogleCloudMessaging (not the SDK's
// code). Registration answers at once with the id standin.services.GcmStandin keeps for the sender ids.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

import standin.services.GcmStandin;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** The registration id for these sender ids. Declared as the SDK's, which fails when the service is down. */
    public String register(String... senderIds) throws IOException {
        return GcmStandin.register(senderIds);
    }
}
