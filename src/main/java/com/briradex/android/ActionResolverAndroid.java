/*
 * Connects the game engine's ActionResolver calls to Android. Most methods cast the stored Context
 * to MainActivity and then either delegate to it or build and launch an Intent through its
 * startActivityForResult. The share, link and SMS methods compose message text from the engine's
 * specializer links and language strings, then hand it to a chooser or viewer. A few methods do
 * real work here: they run price lookups on a background thread, upload files with a multipart
 * POST, convert pixel formats for JPEG output and read the clipboard on the UI thread. Many admin,
 * push and lookup operations have empty bodies or return 0.
 */
package com.briradex.android;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.briradex.engine.EngineController;
import com.briradex.engine.StoreManager;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.admin.UserCGAdmin;
import com.briradex.engine.admin.WallPostAdmin;
import com.briradex.engine.admin.WallResponseAdmin;
import com.briradex.engine.admin.WallThreadAdmin;
import com.briradex.engine.assets.CacheItem;
import com.briradex.engine.constants.Constants;
import com.briradex.engine.interfacing.ActionResolver;
import com.briradex.engine.network.PushMessage;
import com.briradex.engine.orm.UserTrackerWrapper;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ActionResolverAndroid extends MainActivity implements ActionResolver {

    /**
     * A Handler created with no arguments binds to the Looper of the thread that constructs this
     * object.
     */
    Handler uiThread = new Handler();

    SharedPreferences prefs;

    /**
     * This is the activity that nearly every method goes through. The casts assume it is a
     * MainActivity; any other Context makes those calls throw ClassCastException.
     */
    Context appContext;

    public ActionResolverAndroid(Context context) {
        this.appContext = context;
    }

    /**
     * Opens a plain-text share chooser under request code 1001. The body is text, a space, url, a
     * newline and then the sharing link, so text "Hi" with url "u" gives "Hi u\n" followed by the
     * link. The subject is text alone.
     */
    @Override

    public void startShare(String url, String text) {

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        String mod_string = url + "\n" + ((MainActivity) appContext).engine.specializer.linkForSharing;
        share.putExtra(Intent.EXTRA_SUBJECT, text);
        share.putExtra(Intent.EXTRA_TEXT, text + " " + mod_string);
        // NEW_TASK lets the intent start even when appContext is not an activity task context.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ((MainActivity) appContext).startActivityForResult(Intent.createChooser(share, "Share via"), 1001);
    }

    @Override
    public void startFollow() {
    }

    /**
     * Tries the rating deep link first and uses the web rating link only when no app can handle
     * the deep link.
     */
    @Override
    public void startRate() {

        Uri uri = Uri.parse(((MainActivity) appContext).engine.specializer.deeplinkForRating);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {

            ((MainActivity) appContext).startActivityForResult(i, 1003);
        } catch (ActivityNotFoundException e) {
            // If this fallback also finds no activity, the ActivityNotFoundException is not caught
            // here and reaches the caller.
            Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(((MainActivity) appContext).engine.specializer.linkForRating));
            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ((MainActivity) appContext).startActivityForResult(i2, 1003);
        }
    }

    @Override
    public String getEmail() {
        return ((MainActivity) appContext).getEmail();
    }

    @Override
    public void signUpFacebook() {
        ((MainActivity) appContext).signUpFacebook();
    }

    @Override
    public void doInviteFriend(String fbId) {
        ((MainActivity) appContext).inviteFriend(fbId);
    }

    /**
     * Shares only when the engine's connection manager reports a linked social login; otherwise
     * the call does nothing.
     */
    @Override
    public void shareGame(String imgUrl) {
        if (((MainActivity) appContext).engine.connectionManager.hasFbAuthOrLink()) {
            ((MainActivity) appContext).shareTheGame(imgUrl);
        }
    }

    @Override
    public void getFacebookPicUrl(String fbId) {
        fbId.replace("fb/", "");
    }

    @Override
    public void getFacebookPicBytes(String fbId, CacheItem item) {
        // String.replace removes every "fb/" occurrence, so "fb/123" becomes "123" before the
        // bytes are fetched into item.
        String fbtarget = fbId.replace("fb/", "");
        ((MainActivity) appContext).getPictureBytes(fbtarget, item);
    }

    @Override
    public void getPhoneContacts() {
        ((MainActivity) appContext).getContacts();
    }

    /**
     * Sends an invite SMS and grants the invite reward only after an SMS activity has started
     * without throwing. Failures are reported as "error" analytics events rather than thrown.
     */
    @Override
    public void sendSms(String phoneNum) {
        StringBuilder sb = new StringBuilder();
        // The localized prefix and the sharing link are appended with no separator between them,
        // so any spacing must come from the language string.
        sb.append(((MainActivity) appContext).engine.languageManager.getLang("SHARE_SMS_LANGUAGE"));
        sb.append(((MainActivity) appContext).engine.specializer.linkForSharing);
        String smsmsg = sb.toString();

        // Creating intent with action as ACTION_VIEW
        try {
            // Uri.fromParts puts the phone number in the scheme-specific part of an sms: URI,
            // which encodes characters the raw number might contain.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", phoneNum, null));
            intent.putExtra("sms_body", smsmsg);
            ((MainActivity) appContext).startActivityForResult(intent, 1010);
            ((MainActivity) appContext).engine.initializer.rewardForInvites();
        } catch (ActivityNotFoundException e) {
            // Sibling catch clauses do not cover each other. A non-ActivityNotFound exception
            // thrown inside this fallback is therefore not caught by the later catch-all and
            // escapes the method.
            try {
                // Fallback through an smsto: URI when nothing handles the sms: one
                Uri uri = Uri.parse("smsto:" + phoneNum);
                Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                i.putExtra("sms_body", smsmsg);
                i.setType("vnd.android-dir/mms-sms");
                ((MainActivity) appContext).startActivityForResult(i, 1010);
                ((MainActivity) appContext).engine.initializer.rewardForInvites();
            } catch (ActivityNotFoundException e1) {
                // If we are unable to find any app that can handle sms, report it in analytics
                ((MainActivity) appContext).engine.actionResolver.trackEvent("error", "sms sharing error", e1.toString());
            }
        } catch (Exception e) {
            // Catch all to report any other errors
            ((MainActivity) appContext).engine.actionResolver.trackEvent("error", "sms sharing error", e.toString());
        }
    }

    @Override
    public void trackEvent(String category, String action, String label) {
        ((MainActivity) appContext).trackEventAnalytics(category, action, label);
    }

    @Override
    public void trackScreen(String screen) {
        ((MainActivity) appContext).trackScreenAnalytics(screen);
    }

    @Override
    public void toggleDevViewVisibiity() {
        ((MainActivity) appContext).toggleDevView();
    }

    @Override
    public void checkSnsReg() {
        ((MainActivity) appContext).checkSnsRegIds();
    }

    /**
     * Uses the system chooser only when no social login is linked; with a link present, the call
     * does nothing. The body is desc, a newline, the fixed invitation text and the sharing link,
     * and title becomes the subject.
     */
    @Override
    public void shareAchievementManual(String title, String desc, String img) {

        if (!((MainActivity) appContext).engine.connectionManager.hasFbAuthOrLink()) {

            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            StringBuilder sb = new StringBuilder();
            sb.append(desc);
            sb.append("\n");
            sb.append("Play trivia with me! Get it here ");
            String mod_string = sb.toString() + ((MainActivity) appContext).engine.specializer.linkForSharing;
            share.putExtra(Intent.EXTRA_SUBJECT, title);
            share.putExtra(Intent.EXTRA_TEXT, mod_string);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ((MainActivity) appContext).startActivityForResult(Intent.createChooser(share, "Share via"), 1013);
        }
    }

    @Override
    public void shareAchievementAutomatic(String title, String desc, String img) {

        if (((MainActivity) appContext).engine.userPrefs.getAllowFacebookWallPosts()) {
            if (((MainActivity) appContext).engine.connectionManager.hasFbAuthOrLink()) {

            }
        }
    }

    /**
     * Ads default to enabled. If reading engine.devManager.adsEnabled throws, for example because
     * either reference is null, the flag stays true. When ads are disabled the banner is hidden
     * whatever vis is, so adsEnabled false with vis true calls doSetAdVisibility(false).
     */
    @Override
    public void setAdVisibility(boolean vis) {

        boolean ads = true;
        try {
            // This reads the engine field of this object itself, not the one reached through
            // appContext as the other methods do.
            ads = engine.devManager.adsEnabled;
        } catch (Exception e) {
        }
        if (ads) {
            ((MainActivity) appContext).doSetAdVisibility(vis);
        } else {
            ((MainActivity) appContext).doSetAdVisibility(false);
        }
    }

    /**
     * Applies the same enabled-by-default guard as setAdVisibility before showing the
     * interstitial.
     */
    @Override
    public void showInterstitialAd() {

        boolean ads = true;
        try {
            ads = engine.devManager.adsEnabled;
        } catch (Exception e) {
        }
        if (ads) {
            ((MainActivity) appContext).showInterstitial();
        }
    }

    @Override
    public void loadNextInterstitialAd() {
        // Unlike the two methods above, this flag read is not wrapped in a try, so an exception
        // here reaches the caller.
        if (engine.devManager.adsEnabled) {
            ((MainActivity) appContext).loadInterstitial();
        }
    }

    @Override
    public void signOutFacebook() {
        ((MainActivity) appContext).doSignOutFacebook();
    }

    @Override
    public void checkKeyboardHeight() {
    }

    @Override
    public String getAndroidPackageName() {
        return ((MainActivity) appContext).PACKAGE_NAME;
    }

    @Override
    public void attemptPurchase(StoreManager.StorePurchasable purchasable) {

        // The store is fixed to the Play value, so the first branch is never taken. Only the
        // second runs, passing the SKU and the subscription flag.
        String storeCheck = "google_play";

        if (storeCheck.equalsIgnoreCase("amazon")) {

        } else if (storeCheck.equalsIgnoreCase("google_play")) {

            ((MainActivity) appContext).buyProductGooglePlay(purchasable.gp_sku, purchasable.is_subscription);
        }
    }

    @Override
    public void onEngineReadyForInventory() {
        ((MainActivity) appContext).onEngineReadyForInventory();
    }

    /**
     * Fetches prices off the UI thread and then passes the helper's latest price wrappers to the
     * store manager on the UI thread.
     */
    @Override
    public void getSkuPrices(String type, ArrayList<String> skus) {

        // The parameters are copied into final locals so the anonymous AsyncTask can capture them.
        final String subs = type;
        final ArrayList<String> skulist = skus;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... v) {
                // The result stays null if the lookup throws and becomes "" on success; it is only
                // logged later.
                String result = null;

                try {
                    ((MainActivity) appContext).mHelper.getPricesDev2(appContext.getPackageName(), subs, skulist);
                    result = "";
                } catch (Exception e) {
                    // getCause() is null for exceptions without a cause, so the log line may read
                    // "null".
                    Log.e("GUM", "getSkuPrices ERROR " + e.getCause());
                }

                return result;
            }

            @Override
            protected void onPostExecute(String result) {

                // onPricesFound runs whether or not the lookup succeeded, so after a failure it
                // receives whatever wrappers mHelper already held.
                Log.i("GUM", "getSkuPrices: " + result);
                ((MainActivity) appContext).engine.storeManager.onPricesFound(((MainActivity) appContext).mHelper.getLatestPriceWrappers());
            }
        }.execute();
    }

    @Override
    public void consumeProduct(String sku) {
        ((MainActivity) appContext).consumeProductGooglePlay(sku);
    }

    @Override
    public void setHomescreenBadgeCount(int count) {
        ((MainActivity) appContext).setBadgeCount(count);
    }

    @Override
    public void goToTermsOfService() {
        // Opens a fixed policy page under request code 1203.
        Uri uri = Uri.parse("http://messenger.example/Privacy-and-Security-Policy/");
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {

            ((MainActivity) appContext).startActivityForResult(i, 1203);
        } catch (ActivityNotFoundException e) {
            // The retry rebuilds an intent for the same address; a second
            // ActivityNotFoundException is not caught and propagates.
            Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://messenger.example/Privacy-and-Security-Policy/"));
            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ((MainActivity) appContext).startActivityForResult(i2, 1203);
        }
    }

    /**
     * Opens the store link with choice appended directly, so a base of "S" and a choice of "abc"
     * produce "Sabc". If no activity is found it tries once more, and a second failure is only
     * logged.
     */
    @Override
    public void goToDownloadLink(String choice) {
        String suffix = choice;
        StringBuilder sb = new StringBuilder();
        sb.append(Constants.getStoreLink());
        sb.append(suffix);
        String link = sb.toString();
        Uri uri = Uri.parse(link);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {

            ((MainActivity) appContext).startActivityForResult(i, 1204);
        } catch (ActivityNotFoundException e) {
            Intent i2 = new Intent(Intent.ACTION_VIEW, uri);
            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                ((MainActivity) appContext).startActivityForResult(i2, 1204);
            } catch (ActivityNotFoundException e1) {
                Log.e("GUM", "goToDownloadLink no activity found: " + e1.getMessage());
            }
        }
    }

    @Override
    public void onDestroyPlatform() {

    }

    /**
     * This admin lookup, like the other admin operations in this class, has no body on Android and
     * does nothing.
     */
    @Override
    public void adminUuidLookup(String uuid) {

    }

    @Override
    public void adminNameLookup(String name) {

    }

    @Override
    public void adminIdLookup(String id) {

    }

    @Override
    public void adminBanUserUuid(UserTrackerWrapper ot, String uuid) {

    }

    @Override
    public void adminBanUserDeviceModel(UserTrackerWrapper ot, String deviceModel) {

    }

    @Override
    public void adminBanUserFingerprint(UserTrackerWrapper ot, String fingerprint) {

    }

    @Override
    public void adminBanUserSerial(UserTrackerWrapper ot, String serial) {

    }

    @Override
    public void adminBanUserImei(UserTrackerWrapper ot, String imei) {

    }

    /**
     * Always reports 0 without sending anything.
     */
    @Override
    public int adminPushMessage(PushMessage pm) {
        return 0;
    }

    /**
     * Delegates to resizeAdView(false) rather than issuing a separate load request.
     */
    @Override
    public void loadBannerAd() {
        ((MainActivity) appContext).resizeAdView(false);
    }

    @Override
    public void populateRegInfoUserGroup(List<PushMessage> pmList, List<Integer> loadedIds) {

    }

    /**
     * Both push variants return 0 without sending.
     */
    @Override
    public int pushMessageAndroid(PushMessage pm) {
        return 0;
    }

    @Override
    public int pushMessageKindle(PushMessage pm) {
        return 0;
    }

    @Override
    public void populateUserMessagesAndPush(boolean isAutomated) {

    }

    @Override
    public void getAutoSuggestion(String input) {

    }

    /**
     * Passes the clear flag through to the activity's soft-keyboard focus handling.
     */
    @Override
    public void requestSoftkeyFocus(final boolean clear) {

        ((MainActivity) appContext).doFocusSoftkeyInput(clear);
    }

    @Override
    public void setInputContentsFromApp(String contents, int cursorIndex) {
        ((MainActivity) appContext).doSetInputContentsFromApp(contents, cursorIndex);
    }

    @Override
    public void setCursorPositionFromTouch(int position) {
        ((MainActivity) appContext).doSetCursorPositionFromTouch(position);
    }

    /**
     * Logs out through the activity's social helper, as a logout click would.
     */
    @Override
    public void disconnectFacebook() {
        ((MainActivity) appContext).facebookHelper.logoutClicked();
    }

    @Override
    public void adminDeleteReport(AdminController.FlagType type, int flagId) {

    }

    @Override
    public void adminBanUserEmail(UserTrackerWrapper ot, String email) {

    }

    @Override
    public void adminDeleteUser(int id) {

    }

    @Override
    public void adminTopUserFlagsLookup(AdminController.FlagType type, int numResults) {

    }

    @Override
    public void getImagePathForPhotoEdit() {

        Intent intent = null;

        final int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk < android.os.Build.VERSION_CODES.LOLLIPOP) {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            Log.i("GUM", "sdk <kk, " + sdk);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            Log.i("GUM", "sdk >=kk, " + sdk);
        }

        ((MainActivity) appContext).startActivityForResult(intent, 1055);
    }

    @Override
    public void adminDeletePic(int id) {

    }

    @Override
    public void adminTopThreadFlagsLookup(AdminController.FlagType type, int numResults) {

    }

    @Override
    public void adminTopPostFlagsLookup(AdminController.FlagType type, int numResults) {

    }

    /**
     * Uploads srcFile as the multipart part named "file" to targetURL and returns true only for a
     * 2xx status. For example, 204 returns true and 304 returns false. filename is not read here.
     * Every exception is logged and turns into false.
     */
    @Override
    public boolean uploadSfsFile(File srcFile, String targetURL, String filename) {

        // The outer try also covers building the entity, so a failure while creating the FileBody
        // or the multipart body is caught here too.
        try {

            // Build the multipart body carrying the file
            HttpEntity httpEnt = MultipartEntityBuilder.create()
                    .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                    .addPart("file", new FileBody(srcFile))
                    .build();


            // A new client is created for each call; nothing is reused between uploads.
            HttpClient httpClient = new DefaultHttpClient();

            try {
                HttpPost httpost = new HttpPost(targetURL);
                httpost.setEntity(httpEnt);
                HttpResponse response = httpClient.execute(httpost);


                // Each part of the response is null-checked before its status code is read, so an
                // empty response counts as a failure rather than throwing.
                if (response != null && response.getStatusLine() != null
                        && response.getStatusLine().getStatusCode() >= 200
                        && response.getStatusLine().getStatusCode() < 300) {

                    // The success alert appears only when both engine and alertManager exist; the
                    // upload still returns true without them.
                    if (((MainActivity) appContext).engine != null) {
                        if (((MainActivity) appContext).engine.alertManager != null) {
                            ((MainActivity) appContext).engine.alertManager.alert(((MainActivity) appContext).engine.languageManager.getLang(
                                    "ALERT_PIC_UPLOADED"));
                        }
                    }
                    return true;
                } else {
                    Log.e("GUM", "ActionResolver uploadSfsFile response is null or not successful");
                    return false;
                }
            } catch (Exception e) {

                Log.e("GUM", "ActionResolver uploadSfsFile exception: " + e.getCause());
                Log.e("GUM", "ActionResolver uploadSfsFile exception: " + e.getMessage());
            }

        } catch (Exception e) {
            Log.e("GUM", "ActionResolver uploadSfsFile exception: " + e.getCause());
            Log.e("GUM", "ActionResolver uploadSfsFile exception: " + e.getMessage());
        }

        // This line is reached only after an exception; both success and non-2xx responses return
        // earlier.
        return false;
    }

    @Override
    public void adminTopResponseFlagsLookup(AdminController.FlagType type, int numResults) {

    }

    @Override
    public void checkFacebookLoggedIn() {
        ((MainActivity) appContext).facebookHelper.checkLoggedIn();
    }

    @Override
    public void shareLink(final String appLinkUrl, final String previewImageUrl, final String title, final String desc, final boolean showDialog) {
        // Uses this object's own runOnUiThread to post the share to the UI thread. The parameters
        // are final so the Runnable can capture them.
        runOnUiThread(new Runnable() {
            public void run() {
                ((MainActivity) appContext).facebookHelper.doShareLink(appLinkUrl, previewImageUrl, title, desc, showDialog);
            }
        });
    }

    /**
     * Opens a plain-text chooser with title, desc and url joined by newlines, using the same
     * request code 1001 as startShare.
     */
    @Override
    public void shareLinkNonFB(String url, String imgUrl, String title, String desc) {

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        StringBuilder sb = new StringBuilder();
        sb.append(title);
        sb.append("\n");
        sb.append(desc);
        sb.append("\n");
        sb.append(url);
        String msg = sb.toString();
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, msg);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        ((MainActivity) appContext).startActivityForResult(Intent.createChooser(share, "Share via"), 1001);


    }

    @Override
    public void adminReloadBanCache() {

    }

    /**
     * Opens any URL the caller passes; Uri.parse does not validate it. If no activity is found it
     * retries once, and a second failure is only logged.
     */
    @Override
    public void goToLink(String url) {

        Uri uri = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {

            ((MainActivity) appContext).startActivityForResult(i, 1204);
        } catch (ActivityNotFoundException e) {
            Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try {
                ((MainActivity) appContext).startActivityForResult(i2, 1204);
            } catch (ActivityNotFoundException e1) {
                Log.e("GUM", "goToLink no activity found: " + e1.getMessage());
            }
        }

    }

    @Override
    public boolean checkInternetConnection() {
        // Returns false unconditionally, so callers always see no connection.
        return false;
    }

    /**
     * Converts the Pixmap to an ARGB Bitmap and writes it as JPEG at quality 95. JPEG stores no
     * alpha, so transparency is lost in the file.
     */
    @Override
    public void writeJpeg(FileHandle outFile, Pixmap pix) {
        // Pixels are stored row by row, so pixel (x, y) sits at index y * width + x.
        int[] rgbs = new int[pix.getHeight() * pix.getWidth()];
        for (int y = 0; y < pix.getHeight(); y++) {
            for (int x = 0; x < pix.getWidth(); x++) {
                // Pixmap pixels are RGBA8888, Bitmap wants ARGB8888
                int col = pix.getPixel(x, y);
                // The masks select single bytes: 16777216 negated is 0xFF000000, 16711680 is
                // 0x00FF0000 and 65280 is 0x0000FF00. The unsigned shift keeps the top byte from
                // sign-extending, so pixel 0x11223344 gives red 0x11, green 0x22, blue 0x33 and
                // alpha 0x44.
                int alpha = col & 255;
                int red = (col & -16777216) >>> 24;
                int green = (col & 16711680) >>> 16;
                int blue = (col & 65280) >>> 8;
                // The shifted fields do not overlap, so adding them is the same as OR-ing them.
                // The example pixel becomes ARGB 0x44112233.
                rgbs[y * pix.getWidth() + x] = (alpha << 24) + (red << 16) + (green << 8) + blue;
            }
        }

        Bitmap bm = Bitmap.createBitmap(rgbs, pix.getWidth(), pix.getHeight(), Bitmap.Config.ARGB_8888);
        // write(false) overwrites any existing file instead of appending to it.
        bm.compress(Bitmap.CompressFormat.JPEG, 95, outFile.write(false));
    }

    /**
     * Reads the clipboard on the UI thread and hands the text to the passed engine's input
     * manager, not to the engine reached through appContext.
     */
    @Override
    public void getClipboardContents(final EngineController engine) {

        runOnUiThread(new Runnable() {
            public void run() {
                // Gets a handle to the clipboard service.
                ClipboardManager clipboard = (ClipboardManager)
                        ((MainActivity) appContext).getSystemService(CLIPBOARD_SERVICE);

                // Concatenating with an empty string turns a null clip into the text "null" rather
                // than an empty string.
                String dataOut = clipboard.getText() + "";
                if (dataOut.startsWith("content://")) {
                    dataOut = "";
                }

                StringBuilder sb = new StringBuilder();
                sb.append(dataOut);

                engine.inputManager.onPasteContentGrabbed(sb.toString());
            }
        });
    }

    @Override
    public void adminMuteUser(UserTrackerWrapper ot, int id, boolean mute) {

    }

    @Override
    public void adminScramblePassword(UserTrackerWrapper ot) {

    }

    @Override
    public void adminModMutedUsersLookup(int numResults) {

    }

    @Override
    public void adminModPicRemovedUsersLookup(int numResults) {

    }

    @Override
    public void adminLookupUserAvatar(UserCGAdmin user) {

    }

    /**
     * Has no effect on Android.
     */
    @Override
    public void persistDesktopDimens(int width, int height) {

    }

    @Override
    public void adminIdThreadLookup(String id, String sortMethod) {

    }

    @Override
    public void adminGetStarterLists() {

    }

    @Override
    public void adminIdPostLookup(String id, String threadId, String sortMethod) {

    }

    @Override
    public void adminUserAutoPicsLookup(int id) {

    }

    @Override
    public void adminDeleteAllAutoPicRemovals() {

    }

    @Override
    public void adminAutoHiddenThreadLookup(int count) {

    }

    /**
     * Like the other admin thread, post and response lookups, this accepts paging and filter
     * arguments but has no body on Android.
     */
    @Override
    public void adminAllThreadLookup(int sort, List<Integer> tagIds, int numResults, int page, boolean includeHidden, boolean adult) {

    }

    @Override
    public void adminAutoHiddenPostLookup(int count) {

    }

    @Override
    public void adminAutoHiddenResponseLookup(int count) {

    }

    @Override
    public void adminAllPostLookup(int sort, List<Integer> tagIds, int numResults, int page, boolean includeHidden, boolean adult) {

    }

    @Override
    public void adminAllResponseLookup(int sort, List<Integer> tagIds, int numResults, int page, boolean includeHidden, boolean adult) {

    }

    @Override
    public void adminHideThreadManual(WallThreadAdmin thread) {

    }

    @Override
    public void adminHidePostManual(WallPostAdmin post) {

    }

    @Override
    public void adminHideResponseManual(WallResponseAdmin response) {

    }

    @Override
    public void adminIdResponseLookup(String id, String postId, String threadId, String sortMethod) {

    }

    @Override
    public void adminDestroyQueryManager() {

    }

}
