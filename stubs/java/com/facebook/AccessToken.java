// Stand-in for the Facebook Android SDK 4.x class com.facebook.AccessToken (not the SDK's code).
// The current token is kept by standin.services.FacebookStandin; setting a different one tells every
// AccessTokenTracker that is tracking, on the calling thread.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import standin.services.FacebookStandin;

public final class AccessToken {

    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String userId, Collection<String> permissions) {
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<String>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return FacebookStandin.currentAccessToken();
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = FacebookStandin.swapAccessToken(accessToken);
        if (old != accessToken) {
            for (AccessTokenTracker tracker : FacebookStandin.accessTokenTrackers()) {
                tracker.onCurrentAccessTokenChanged(old, accessToken);
            }
        }
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    @Override
    public String toString() {
        return "AccessToken[" + userId + " " + permissions + "]";
    }
}
