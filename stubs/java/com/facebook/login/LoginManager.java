// Stand-in for the Facebook Android SDK 4.x class com.facebook.login.LoginManager (not the SDK's code).
// No login screen: whoever standin.services.FacebookStandin says is signed in (at the time of the call) accepts
// at once. The answer is posted to the main looper, where the SDK's answer would arrive through
// onActivityResult: with a signed-in user, a new access token for that user (the permissions asked plus those
// the user's current token had) becomes current, the user's profile becomes current (trackers are told of each
// change) and the registered callback's onSuccess runs; with nobody signed in, the callback's onCancel runs.
// Each call is recorded as a FacebookStandin.Login.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import standin.services.FacebookStandin;

public class LoginManager {

    private static LoginManager instance;

    private DefaultAudience defaultAudience = DefaultAudience.EVERYONE;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    /** The latest registered callback gets the answers. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        FacebookStandin.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn("read", permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn("publish", permissions);
    }

    /** Drops the current token and profile; trackers are told. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(String kind, Collection<String> permissions) {
        final List<String> asked = new ArrayList<String>(permissions);
        final String[] user = FacebookStandin.user();
        FacebookStandin.recordLogin(kind, asked, user != null ? FacebookStandin.SUCCESS : FacebookStandin.CANCEL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> callback = FacebookStandin.loginCallback();
                if (user == null) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                Set<String> granted = new LinkedHashSet<String>();
                AccessToken old = AccessToken.getCurrentAccessToken();
                if (old != null && user[0].equals(old.getUserId())) {
                    granted.addAll(old.getPermissions());
                }
                granted.addAll(asked);
                AccessToken token = new AccessToken(user[0], granted);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(user[0], user[1]));
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
