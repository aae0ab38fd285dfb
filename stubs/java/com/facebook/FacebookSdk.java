// Stand-in for the Facebook Android SDK 4.x class com.facebook.FacebookSdk (not the SDK's code).
// The stand-ins need no set-up: their state is in standin.services.FacebookStandin.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    /** Nothing to prepare here; kept so the app's start-up call runs as written. */
    public static void sdkInitialize(Context applicationContext) {
    }
}
