// Stand-in for the Facebook Android SDK 4.x class com.facebook.FacebookAuthorizationException (not the SDK's code).
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {

    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
