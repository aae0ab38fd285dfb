// Stand-in for the Facebook Android SDK 4.x class com.facebook.login.LoginResult (not the SDK's code).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "LoginResult[" + accessToken + "]";
    }
}
