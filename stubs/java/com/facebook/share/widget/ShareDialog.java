// Stand-in for the Facebook Android SDK 4.x class com.facebook.share.widget.ShareDialog (not the SDK's code).
// The dialog can always be shown. Shown content is recorded (via "dialog") at the call; the answer is posted to
// the main looper: onSuccess when a user is signed in (standin.services.FacebookStandin), else onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

import standin.services.FacebookStandin;

public class ShareDialog {

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        final boolean signedIn = FacebookStandin.isSignedIn();
        final String postId = signedIn ? FacebookStandin.nextId("post") : null;
        FacebookStandin.recordShare("dialog", content,
                signedIn ? FacebookStandin.SUCCESS : FacebookStandin.CANCEL, postId);
        final FacebookCallback<Sharer.Result> answerTo = callback;
        if (answerTo == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    answerTo.onSuccess(new Sharer.Result(postId));
                } else {
                    answerTo.onCancel();
                }
            }
        });
    }
}
