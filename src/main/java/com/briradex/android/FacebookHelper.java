/*
 * Connects the game's Android activity to the Facebook SDK for login, profile tracking, friend
 * lists, game invites and link or photo sharing. initFacebook must run first: it initialises the
 * SDK, builds the callback manager, login manager, trackers and dialogs in initCallbacks, sets the
 * permission lists, then calls onResume, which reaches checkLoggedIn. checkLoggedIn moves onto the
 * UI thread and either starts a read-permission login or takes the current profile. Once a profile
 * is known, it is reported to game.netManager, and onFacebookConnected fetches invitable friends
 * and the user's own record on a background task, passing the parsed friends to game.initializer.
 * Activity results must be forwarded through onActivityResult so the shared CallbackManager can
 * reach the login, share and request callbacks.
 */
package com.briradex.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.GraphUserNq;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State here is shared between activity lifecycle calls and SDK callbacks; most fields stay null
 * until initFacebook has run, so every method except the constructor and onStart depends on that
 * call having happened.
 */
public class FacebookHelper {
    // engine ref for convenience
    EngineController game;

    // main activity pointer
    MainActivity mainActivity;
    /**
     * Replaced on each call to initFacebook, onStart and onActivityResult; initFacebook hands it
     * to FacebookSdk.sdkInitialize.
     */
    Context mContext;

    // friends callbacks
    GraphRequest.Callback friendRequestCallback;

    // set once initFacebook has run
    boolean initialized;

    private boolean facebookFriendsListsRetrieved;

    private Handler facebookConnectionRetryHandler;

    // login flags and considerations
    boolean loginClicked;
    /**
     * Set true by the login callback's onSuccess and reset to false by loginClicked and
     * doCheckLoggedIn before each new login attempt.
     */
    boolean loginSuccessHappened;
    /**
     * Only ever set true, in onFacebookConnected; setProfile and doCheckLoggedIn call
     * onFacebookConnected only while it is false, so the friend and profile fetch runs once per
     * helper instance.
     */
    boolean connected;

    private SharedPreferences fbPrefs;

    //
    // FACEBOOK RELATED
    //
    CallbackManager callbackManager;
    /**
     * The SDK's shared LoginManager instance; both read and publish logins go through it and
     * report to loginCallback.
     */
    LoginManager loginManager;
    FacebookCallback loginCallback;

    /**
     * Both dialogs are bound to the activity held when initCallbacks runs, and their results
     * arrive through callbackManager.
     */
    ShareDialog shareDialog;
    GameRequestDialog requestDialog;


    private ProfileTracker profileTracker;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Last profile passed to setProfile; it can be null when the SDK has not yet fetched one.
     */
    Profile currentProfile;
    /**
     * Null until initFacebook assigns them, so a login started before that call has no permission
     * list.
     */
    Collection<String> readPermissions;
    Collection<String> publishPermissions;

    /**
     * Only the engine is stored; mContext and mainActivity are filled in later by initFacebook,
     * onStart or onActivityResult.
     */
    public FacebookHelper(EngineController game, Context applicationContext) {
        this.game = game;
    }

    //
    // to be used by the engine
    //
    public void onActivityResult(MainActivity mainActivity, int requestCode, int resultCode, Intent data) {
        this.mainActivity = mainActivity;
        mContext = this.mainActivity.getApplicationContext();
        // Routes the result to whichever callback was registered on this manager in initCallbacks
        // (login, share dialog or game request dialog); callbackManager is null until initFacebook
        // has run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reached from profileTracker and doCheckLoggedIn; it reports name and id only when both the
     * profile and netManager exist, and the first report triggers onFacebookConnected.
     */
    private void setProfile(Profile currentProfile) {
        this.currentProfile = currentProfile;
        if(this.currentProfile !=null && game.netManager !=null) {
            game.netManager.facebookUserInfoGotten(this.currentProfile.getName(), this.currentProfile.getId());
            if(!connected) {
                onFacebookConnected();
            }
        }
    }

    //
    // PRE EVENTS
    //
    /**
     * initialization of which all activity callbacks are delegated to
     * @param savedInstanceState
     */
    public void initFacebook(Bundle savedInstanceState, Context appContext, MainActivity inputMainActivity) {
        this.mContext = appContext;
        this.mainActivity = inputMainActivity;
        initialized = true;
        Log.i("GUM", "FacebookHelper initFacebook");

        // The SDK is initialised before initCallbacks creates the SDK objects that rely on it.
        FacebookSdk.sdkInitialize(mContext);
        // initCallbacks builds the dialogs from mainActivity, so that field has to be assigned
        // above before this call.
        initCallbacks();

        // Assigned before onResume, because onResume can start a login that passes
        // readPermissions.
        readPermissions = Arrays.asList("public_profile", "user_friends");
        publishPermissions = Arrays.asList("publish_actions");
        loginManager.setDefaultAudience(DefaultAudience.EVERYONE);

        // initialized is already true here, so onResume goes on to checkLoggedIn and picks up an
        // existing session at start-up.
        onResume();
    }

    private void initCallbacks() {
        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();
        loginManager.setDefaultAudience(DefaultAudience.EVERYONE);

        loginCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d("GUM", "FacebookHelper loginCallback onSuccess");
                loginSuccessHappened = true;

                if(!loginSuccessHappened) {
                    Profile.fetchProfileForCurrentAccessToken();
                    setProfile(Profile.getCurrentProfile());
                }
            }

            @Override
            public void onCancel() {
                Log.d("GUM", "FacebookHelper loginCallback onCancel");
                // The toast runs on the calling thread; the engine is notified on the UI thread,
                // and a failure to post is only printed.
                Toast.makeText(mainActivity.getApplicationContext(), "facebook action cancelled",
                        Toast.LENGTH_SHORT).show();
                try {
                    mainActivity.runOnUiThread (new Runnable() {
                        public void run() {
                            game.netManager.onFacebookLoginCancelled();
                        }
                    });
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(FacebookException e) {
                Log.i("GUM", "FacebookHelper loginCallback onError");
                Toast.makeText(mainActivity.getApplicationContext(), e.getMessage(),
                        Toast.LENGTH_SHORT).show();
                // An authorization error while a token is still held is handled by logging out and
                // running checkLoggedIn, which finds no token and starts a fresh read login if the
                // account qualifies.
                if (e instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        Toast.makeText(mainActivity.getApplicationContext(), "Error switching facebook access, please try again if new account doesn't connect",
                                Toast.LENGTH_SHORT).show();
                        // log out the old token and start a new facebook login
                        checkLoggedIn();

                    }
                }
                // The waiting overlay is cleared for every error, whether or not a new login was
                // started above.
                game.stopWaitingOverlay();
            }
        };
        loginManager.registerCallback(callbackManager, loginCallback);

        // The tracker starts listening as soon as it is built and keeps feeding profile changes to
        // setProfile until onDestroy stops it.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                setProfile(currentProfile);
            }
        };

        // Any token change, such as login, logout or refresh, reruns checkLoggedIn; after a
        // successful login this is the path that reaches the profile branch of doCheckLoggedIn.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                checkLoggedIn();
            }
        };

        // Invite results only produce toasts; the request id read in onSuccess is not passed on.
        requestDialog = new GameRequestDialog(mainActivity);
        requestDialog.registerCallback(callbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        String id = result.getRequestId();
                        Toast.makeText(mainActivity.getApplicationContext(), "Invite successful!",
                                Toast.LENGTH_SHORT).show();
                    }

                    public void onCancel() {
                        Toast.makeText(mainActivity.getApplicationContext(), "Cancelled facebook share",
                                Toast.LENGTH_SHORT).show();
                    }

                    public void onError(FacebookException error) {
                        Toast.makeText(mainActivity.getApplicationContext(), "Error in facebook share",
                                Toast.LENGTH_SHORT).show();
                    }
                });

        // Shared by every friends-list request so its response always lands in onFriendsResponse.
        friendRequestCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                onFriendsResponse(response);
            }
        };

        shareDialog = new ShareDialog(mainActivity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(mainActivity.getApplicationContext(), "Share successful!",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(mainActivity.getApplicationContext(), "Cancelled facebook share",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(mainActivity.getApplicationContext(), "Error in facebook share",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    //
    // GAME EVENTS
    //
    public void onStart(MainActivity inputMainActivity, Context appContext) {
        // Only refreshes the references; no SDK work happens here.
        this.mContext = appContext;
        this.mainActivity = inputMainActivity;
    }

    public void onResume() {
        Log.i("GUM", "FacebookHelper onResume");
        // Reads mainActivity before the initialized check, so onStart or initFacebook must have
        // set the activity first.
        Log.i("GUM", "FacebookHelper onResume intent datastring: " + mainActivity.getIntent().getDataString());
        if(!initialized) {
            Log.i("GUM", "FacebookHelper onResume not initialized, returning");
        } else {
            checkLoggedIn();
        }
    }

    public void onDestroy() {
        // Both trackers are created in initCallbacks, so this needs initFacebook to have run.
        profileTracker.stopTracking();
        accessTokenTracker.stopTracking();
    }


    //
    // CONNECTION AND LOGGING IN/OUT OF FACEBOOK
    //

    public void loginClicked() {
        Log.d("GUM", "FacebookHelper loginClicked");
        loginSuccessHappened = false;
        // This flag is never cleared, and it lets checkLoggedIn continue even when the connection
        // manager reports no Facebook auth or link.
        loginClicked = true;
        loginManager.logInWithReadPermissions(mainActivity, readPermissions);
        loginManager.setDefaultAudience(DefaultAudience.EVERYONE);
    }

    public void logoutClicked() {
        try {
            // attempt to log out
            if (AccessToken.getCurrentAccessToken() != null) {
                // Clearing the token fires accessTokenTracker, so checkLoggedIn runs again after
                // logout.
                LoginManager.getInstance().logOut();
            }
        } catch(Exception ex) {
            Log.e("GUM", "FacebookHelper logoutClicked error ", ex.getCause());
        }
    }

    public void doShare(String tekst) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void checkLoggedIn() {
        // Nothing happens until initFacebook has run and the engine's connection manager has an
        // auth type, so tracker events that arrive earlier are dropped.
        if (initialized && game !=null && game.connectionManager !=null && game.connectionManager.getAuthType() != null) {
            if (game.connectionManager.hasFbAuthOrLink() || loginClicked) {
                // need facebook connect
                try {
                    // doCheckLoggedIn may launch the login activity, so calls from any thread are
                    // moved onto the UI thread first.
                    mainActivity.runOnUiThread (new Runnable() {
                        public void run() {
                            doCheckLoggedIn();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Log.i("GUM", "FacebookHelper checkLoggedIn no facebook authType and no user click, returning");
            }
        }
    }

    private void doCheckLoggedIn() {
        // check logged in in main thread!
        try{
            Log.d("GUM", "FacebookHelper checkLoggedIn ");
            // With no token, a read login starts; its result returns through onActivityResult and
            // loginCallback, and the new token fires accessTokenTracker, which brings control back
            // here to the else branch.
            if(AccessToken.getCurrentAccessToken() == null) {
                Log.d("GUM", "FacebookHelper checkLoggedIn token null, calling login");
                loginSuccessHappened = false;
                loginManager.logInWithReadPermissions(mainActivity, readPermissions);
                loginManager.setDefaultAudience(DefaultAudience.EVERYONE);
            } else {
                Log.d("GUM", "FacebookHelper checkLoggedIn token not null, fetching profile");
                // The fetch is asynchronous, so getCurrentProfile may still return null here; the
                // fetched profile then arrives through profileTracker and setProfile.
                Profile.fetchProfileForCurrentAccessToken();
                setProfile(Profile.getCurrentProfile());
            }
        } catch(NullPointerException ex) {
            ex.printStackTrace();
        }

        if(currentProfile !=null && game.netManager !=null) {
            game.netManager.facebookUserInfoGotten(currentProfile.getName(), currentProfile.getId());
            if(!connected) {
                onFacebookConnected();
            }
        }
    }


    /**
     * if facebook was just connected, do stuff
     */
    public void onFacebookConnected() {
        Log.d("GUM", "FacebookHelper onFacebookConnected()");
        // Set before the task starts, so a profile change during the fetch cannot start a second
        // one.
        connected = true;
        // Both requests below use executeAndWait, which blocks, so they run on an AsyncTask's
        // background thread instead of the UI thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String result = null;
                // get current friends list:
                try{
                    // Friends are requested first; if that call throws, requestMe is skipped and
                    // result stays null.
                    requestFacebookFriendsList();
                    requestMe();
                    result = "DONE";
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
                return result;
            }

            protected void onPostExecute(String result) {
                if(result == null || !result.equals("DONE")) {
                    //TODO: if facebook friendlist reading fails!!!
                }
            }
        }.execute();
    }


    private void requestMe() {
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        Log.i("GUM", "FacebookHelper requestMe() RESPONSE");
                    }
                });
        Bundle parameters = new Bundle();
        // Only id, name and link are asked for, and the response is only logged.
        parameters.putString("fields", "id,name,link");
        request.setParameters(parameters);
        request.executeAndWait();
    }


    //
    // FACEBOOK FRIENDS STUFF
    //

    private void onFriendsResponse(GraphResponse response) {
        try {
            // parse list of friends
            List<GraphUserNq> facebookFriendsList = new ArrayList<GraphUserNq>();
            // If the response has no JSON object or no data array, the outer catches log the
            // failure and initFriendsList is not called.
            final JSONObject graph = response.getJSONObject();
            final JSONArray data = graph.getJSONArray("data");

            // Each entry is parsed on its own, so one that lacks "name" or "id" is skipped; for
            // example, three entries with one missing "name" give a list of two.
            for (int i=0; i<data.length(); i++){
                JSONObject temp = data.getJSONObject(i);
                try {
                    String friendName = temp.getString("name");
                    String fbId = temp.getString("id");
                    // An entry whose id is an empty string is left out of the list.
                    if(fbId != null && fbId.length() > 0) {
                        final GraphUserNq graphUser = new GraphUserNq();
                        graphUser.name = friendName;
                        graphUser.facebookId = fbId;
                        
                        facebookFriendsList.add(graphUser);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // hand the parsed facebook friends to the game
            game.initializer.initFriendsList(facebookFriendsList);

        } catch (JSONException e) {
            Log.e("GUM", "FacebookHelper graphFriendsWithAppCallback json exception: " + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("GUM", "FacebookHelper graphFriendsWithAppCallback exception: " + e.toString());
            e.printStackTrace();
        }
    }

    public void requestFacebookFriendsList() {
        GraphRequest request = GraphRequest.newGraphPathRequest(
                      AccessToken.getCurrentAccessToken(),
                      "/me/invitable_friends",
                      friendRequestCallback
                                                        );

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, name");
        // At most 500 friends per page, and only one page is read by onFriendsResponse.
        parameters.putString("limit", "500");
        request.setParameters(parameters);
        request.setHttpMethod(HttpMethod.GET);
        // Blocking call; onFacebookConnected runs it on its background task, and the response
        // reaches onFriendsResponse through friendRequestCallback.
        request.executeAndWait(); // must be called from async task
    }


    /**
     * invites a single user
     * @param fbFriendId
     * @param message
     */
    public void doInviteFriend(String fbFriendId, String message) {
        Bundle params = new Bundle();

        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(message)
                .setTitle("Drarora")
                .setTo(fbFriendId)
                .build();

        // When the dialog cannot show this content, nothing happens and the caller is not told;
        // shown invites report through the callback registered in initCallbacks.
        if (requestDialog.canShow(content)) {
            requestDialog.show(content);
        }
    }


    public void doShareLink(String linkUrl, String imageurl, String title, String description, boolean ignoreDialog) {
        Log.i("GUM", "FacebookHelper doShareLink auto: " + ignoreDialog);
        ShareLinkContent content;
        // imageurl must be non-null; an empty string gives link content without an image.
        if(imageurl.length()>0) {
            content = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(description)
                    .setContentUrl(Uri.parse(linkUrl))
                    .setImageUrl(Uri.parse(imageurl))
                    .build();
        } else {
            content = new ShareLinkContent.Builder()
                    .setContentTitle(title)
                    .setContentDescription(description)
                    .setContentUrl(Uri.parse(linkUrl))
                    .build();
        }

        // With ignoreDialog, the link is posted directly through ShareApi with no UI; otherwise
        // the share dialog is used.
        if(ignoreDialog) {
            try {
                // check if permissions are set
                Set<String> permissions = AccessToken.getCurrentAccessToken().getPermissions();
                for(String perm : permissions) {
                    Log.i("GUM", "FacebookHelper has permission: " + perm);
                }
                // requestPublishPermission only starts a login flow and returns, so the share
                // below is issued straight away with the token as it is now.
                if(!permissions.contains("publish_actions")) {
                    requestPublishPermission();
                }
                // The null callback means the outcome of a direct share is not reported anywhere.
                ShareApi.share(content, null);
            } catch(Exception ex) {
                Log.e("GUM", "auto share error", ex.getCause());
            }
        } else {
            // The dialog path reports through the toasts registered on shareDialog in
            // initCallbacks.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                try {
                    shareDialog.show(content);
                } catch (Exception ex) {
                    Log.e("GUM", "dialog share error", ex.getCause());
                }
            }
        }
    }

    private void requestPublishPermission() {
        // The result of this login also arrives through loginCallback via onActivityResult, so its
        // onSuccess runs for a publish grant as well.
        loginManager.logInWithPublishPermissions(mainActivity, publishPermissions);
    }

    public void doShareLink2(String linkUrl, String imageurl, String title, String description, File photoi) {
        Log.d("GUM", "FacebookHelper doShareLink(photoi):" + photoi.getAbsolutePath());
        Uri path = Uri.fromFile(photoi);
        Bitmap bitmap = null;
        try {
             // If the file cannot be opened, bitmap stays null and the photo is built with only
             // the image URL.
             bitmap = BitmapFactory.decodeStream(mainActivity.getContentResolver().openInputStream(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .setImageUrl(Uri.parse(imageurl))
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setContentUrl(Uri.parse(linkUrl))
                .build();

        // Unlike doShareLink, there is no canShow check before the dialog is shown.
        shareDialog.show(content);
    }
}
