// Stand-in for the Facebook Android SDK 4.x class com.facebook.ProfileTracker (not the SDK's code).
// A tracker tracks from its construction until stopTracking().
package com.facebook;

import standin.services.FacebookStandin;

public abstract class ProfileTracker {

    public ProfileTracker() {
        FacebookStandin.setTracking(this, true);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        FacebookStandin.setTracking(this, false);
    }
}
