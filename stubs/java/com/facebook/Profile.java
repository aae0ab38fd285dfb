// Stand-in for the Facebook Android SDK 4.x class com.facebook.Profile (not the SDK's code).
// The current profile is kept by standin.services.FacebookStandin; a profile with another id or name tells
// every ProfileTracker that is tracking, on the calling thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import standin.services.FacebookStandin;

public final class Profile {

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return FacebookStandin.currentProfile();
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = FacebookStandin.swapProfile(profile);
        if (!same(old, profile)) {
            for (ProfileTracker tracker : FacebookStandin.profileTrackers()) {
                tracker.onCurrentProfileChanged(old, profile);
            }
        }
    }

    /**
     * Makes the profile of the current token's user current. The SDK asks the Graph API for it, so the answer is
     * posted to the main looper and arrives after the caller has gone on. Without a current token there is no
     * profile, at once.
     */
    public static void fetchProfileForCurrentAccessToken() {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            setCurrentProfile(null);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String[] user = FacebookStandin.user();
                if (token == AccessToken.getCurrentAccessToken() && user != null && user[0].equals(token.getUserId())) {
                    setCurrentProfile(new Profile(user[0], user[1]));
                }
            }
        });
    }

    private static boolean same(Profile a, Profile b) {
        if (a == null || b == null) {
            return a == b;
        }
        return eq(a.id, b.id) && eq(a.name, b.name);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Profile[" + id + " " + name + "]";
    }
}
