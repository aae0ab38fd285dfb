// Stand-in for the Facebook Android SDK 4.x interface com.facebook.FacebookCallback (not the SDK's code).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
