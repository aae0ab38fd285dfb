// Stand-in for the Facebook Android SDK 4.x class com.facebook.share.ShareApi (not the SDK's code).
// Posting without a dialog succeeds when a user is signed in (standin.services.FacebookStandin) and the current
// access token is that user's and holds "publish_actions"; otherwise it fails with a FacebookException.
// The share is recorded (via "api") at the call; the answer is posted to the main looper.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

import standin.services.FacebookStandin;

public final class ShareApi {

    private ShareApi() {
    }

    public static void share(ShareContent shareContent, final FacebookCallback<Sharer.Result> callback) {
        String[] user = FacebookStandin.user();
        AccessToken token = AccessToken.getCurrentAccessToken();
        final String error;
        if (user == null || token == null || !user[0].equals(token.getUserId())) {
            error = "no signed-in Facebook user";
        } else if (!token.getPermissions().contains("publish_actions")) {
            error = "publish_actions not granted";
        } else {
            error = null;
        }
        final String postId = error == null ? FacebookStandin.nextId("post") : null;
        FacebookStandin.recordShare("api", shareContent,
                error == null ? FacebookStandin.SUCCESS : FacebookStandin.ERROR, postId);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(new Sharer.Result(postId));
                } else {
                    callback.onError(new FacebookException(error));
                }
            }
        });
    }
}
