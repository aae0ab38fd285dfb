// Stand-in for the Facebook Android SDK 4.x enum com.facebook.login.DefaultAudience (not the SDK's code).
package com.facebook.login;

public enum DefaultAudience {
    EVERYONE
}
