// Stand-in for the Facebook Android SDK 4.x enum com.facebook.HttpMethod (not the SDK's code).
package com.facebook;

public enum HttpMethod {
    GET
}
