/*
 * Declares, with no behavior of its own, the requests the engine can make of whatever object
 * implements it, grouped by its own comments into general calls, admin calls, a ban-cache reload
 * and an SFS upload. Only eight members return a value: an int from pushMessageAndroid,
 * pushMessageKindle and adminPushMessage, a String from getEmail and getAndroidPackageName, and a
 * boolean from checkInternetConnection and uploadSfsFile. Every other call returns void, so its
 * outcome cannot come back as its result and has to reach the engine by some other route.
 */
package com.briradex.engine.interfacing;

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
import com.briradex.engine.network.PushMessage;
import com.briradex.engine.orm.UserTrackerWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface ActionResolver
{

    public void shareGame(String message);
    /**
     * These three push calls return an int while the rest of the general block returns void; the
     * interface itself gives that int no meaning.
     */
    public int pushMessageAndroid(PushMessage message);
    public int pushMessageKindle(PushMessage message);
    public int adminPushMessage(PushMessage message);
    public void adminGetStarterLists();
    public void persistDesktopDimens(int width, int height);
    public void getImagePathForPhotoEdit();
    public void loadBannerAd();
    public void setAdVisibility(boolean isVisible);
    public void showInterstitialAd();
    public void goToLink(String link);
    public void adminScramblePassword(UserTrackerWrapper userTracker);
    public String getEmail();
    public void goToTermsOfService();


    public void onDestroyPlatform();
    public void startShare(String subject, String text);
    public void trackScreen(String screenName);
    public void trackEvent(String category, String action, String label);

    public void goToDownloadLink(String link);
    public void startRate();
    public void startFollow();
    public void setInputContentsFromApp(String newInputField, int cursorPosition);
    public void setCursorPositionFromTouch(int newPosition);
    public void requestSoftkeyFocus(boolean onlyForInitialShow);
    public void checkKeyboardHeight();
    public void loadNextInterstitialAd();

    /**
     * Returns void, so any suggestion for the query cannot come back as this call's result.
     */
    public void getAutoSuggestion(String queryString);
    public void attemptPurchase(StoreManager.StorePurchasable purchasable);
    public void checkFacebookLoggedIn();
    public void disconnectFacebook();
    public void shareLink(String title, String caption, String description, String imageURL, boolean withDetails);
    public void signOutFacebook();
    public void signUpFacebook();
    public void checkSnsReg();
    public void getSkuPrices(String appName, ArrayList<String> skuList);
    /**
     * Hands the implementation the CacheItem together with the friend id, since no bytes are
     * returned from the call.
     */
    public void getFacebookPicBytes(String friendId, CacheItem itemToCache);
    public void doInviteFriend(String friendId);
    public void consumeProduct(String sku);
    public void sendSms(String number);
    public String getAndroidPackageName();
    public void populateRegInfoUserGroup(List<PushMessage> messageList, List<Integer> messListTristart);
    public void populateUserMessagesAndPush(boolean autoPush);
    public void shareAchievementAutomatic(String title, String msg, String pictureUrl);
    public void shareAchievementManual(String title, String msg, String pictureUrl);
    public void writeJpeg(FileHandle file, Pixmap pix);
    public void toggleDevViewVisibiity();
    public void shareLinkNonFB(String lastPost, String imagePath, String message, String threadLink);
    public void getFacebookPicUrl(String facebookId);
    public boolean checkInternetConnection();
    public void onEngineReadyForInventory();
    /**
     * MyInputProcessor.paste calls this; because it returns void, clipboard text can only reach
     * the engine through the passed EngineController or another path, not as a result.
     */
    public void getClipboardContents(EngineController engine);
    public void getPhoneContacts();
    public void setHomescreenBadgeCount(int count);

    //ADMIN
    public void adminTopPostFlagsLookup(AdminController.FlagType type, int page);
    /**
     * Flag lookups pair an AdminController.FlagType with a page number, while the auto-hidden,
     * pic-removed and muted lookups below take only a page.
     */
    public void adminTopResponseFlagsLookup(AdminController.FlagType responseFlags, int currentPage);
    public void adminTopThreadFlagsLookup(AdminController.FlagType threadFlags, int currentPage);
    public void adminTopUserFlagsLookup(AdminController.FlagType userFlags, int currentPage);
    public void adminAutoHiddenPostLookup(int page);
    public void adminAutoHiddenThreadLookup(int page);
    public void adminAutoHiddenResponseLookup(int page);
    /**
     * The three all-item lookups share one parameter shape: a page, a list of Integer ids, a match
     * code, the page viewed and the two booleans allowTagged and compactResults.
     */
    public void adminAllPostLookup(int page, List<Integer> postIdTristart, int matchCode, int pageViewed, boolean allowTagged, boolean compactResults);
    public void adminAllResponseLookup(int page, List<Integer> responseIdTristart, int matchCode, int pageViewed, boolean allowTagged, boolean compactResults);
    public void adminAllThreadLookup(int page, List<Integer> threadIdTristart, int matchCode, int pageViewed, boolean allowTagged, boolean compactResults);
    public void adminIdLookup(String userIdString);
    public void adminNameLookup(String name);
    public void adminLookupUserAvatar(UserCGAdmin adminUser);
    public void adminDeleteUser(int userId);
    /**
     * Each ban call pairs the UserTrackerWrapper with one identifier string, one method per
     * identifier kind.
     */
    public void adminBanUserUuid(UserTrackerWrapper userTracker, String uuid);
    public void adminBanUserSerial(UserTrackerWrapper userTracker, String serial);
    public void adminBanUserImei(UserTrackerWrapper userTracker, String imei);
    public void adminBanUserFingerprint(UserTrackerWrapper userTracker, String toBeBannedString);
    public void adminBanUserDeviceModel(UserTrackerWrapper userTracker, String deviceModel);
    public void adminBanUserEmail(UserTrackerWrapper userTracker, String emailAddress);
    public void adminHideResponseManual(WallResponseAdmin responseAdmin);
    public void adminHideThreadManual(WallThreadAdmin wallThreadAdmin);
    public void adminHidePostManual(WallPostAdmin wallPostAdmin);
    /**
     * These id lookups take their ids as Strings, unlike adminDeleteUser and adminDeletePic, which
     * take int ids.
     */
    public void adminIdPostLookup(String postIds, String threadId, String userId);
    public void adminIdThreadLookup(String threadIds, String userId);
    public void adminIdResponseLookup(String postIds, String responseIds, String threadId, String userId);

    public void adminDeleteReport(AdminController.FlagType flagType, int id);
    public void adminDeletePic(int picId);
    public void adminUserAutoPicsLookup(int userId);
    public void adminDeleteAllAutoPicRemovals();
    public void adminModPicRemovedUsersLookup(int page);
    public void adminModMutedUsersLookup(int page);

    public void adminDestroyQueryManager();
    /**
     * The duration is a whole number of days, passed with a boolean turnOnOff alongside it.
     */
    public void adminMuteUser(UserTrackerWrapper toBeMuted, int durationToMuteDays, boolean turnOnOff);

    //RELOAD BAN CACHE
    public void adminReloadBanCache();
    public void adminUuidLookup(String uuid);

    //SFS stuff
    public boolean uploadSfsFile(File file, String lastCommitHash, String fileName);
}
