// Stand-in for the Facebook Android SDK 4.x class com.facebook.share.widget.GameRequestDialog (not the SDK's
// code). The dialog can always be shown. A request is recorded at the call; the answer is posted to the main
// looper: onSuccess with a fresh request id when a user is signed in (standin.services.FacebookStandin), else
// onCancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import standin.services.FacebookStandin;

public class GameRequestDialog {

    public static final class Result {

        private final String requestId;

        private Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
    }

    public boolean canShow(GameRequestContent content) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final boolean signedIn = FacebookStandin.isSignedIn();
        final String requestId = signedIn ? FacebookStandin.nextId("request") : null;
        FacebookStandin.recordGameRequest(content,
                signedIn ? FacebookStandin.SUCCESS : FacebookStandin.CANCEL, requestId);
        final FacebookCallback<Result> answerTo = callback;
        if (answerTo == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    answerTo.onSuccess(new Result(requestId));
                } else {
                    answerTo.onCancel();
                }
            }
        });
    }
}
