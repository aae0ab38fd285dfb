// Stand-in for the Facebook Android SDK 4.x class com.facebook.AccessTokenTracker (not the SDK's code).
// A tracker tracks from its construction until stopTracking().
package com.facebook;

import standin.services.FacebookStandin;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
        FacebookStandin.setTracking(this, true);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        FacebookStandin.setTracking(this, false);
    }
}
