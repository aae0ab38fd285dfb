// Stand-in for the Facebook Android SDK 4.x class com.facebook.FacebookException (not the SDK's code).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
