package com.briradex.engine.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.smartfoxserver.v2.entities.data.ISFSObject;

/**
 * The local user settings and per-account state, kept in the libGDX preferences
 * "com.drarora.chat.rooms.test.prefsGeneral" (on Android the SharedPreferences file of
 * that name, which MessageReceivingService and TimedMessageService read too).
 *
 * Keys:
 * - every boolean setting under PrefType.name()
 * - "lastLogin" (long millis): written when the engine starts (init) and resumes (open)
 * - "installTime" (long millis): first start of the app
 * - "vipAdFree", "vipAvatarBorder", "vipColoredChat", "vipColoredPmBox",
 *   "vipColoredUsername" (boolean), "moderatorLevel" (int): last permissions from the server
 * - "subNoteSku" (String), "subNoteUid" (int): the pending subscription note
 * - "fbLinked" (boolean): the account was linked to facebook
 * - "friendsInvited" (boolean): the user sent invites (ends the facebook invite reminder)
 * - reminder counters, see checkShouldShowReviewReminder, shouldShowFacebookInvite and
 *   checkShouldShowUpgradeReminder
 *
 * Writes are flushed at once (on Android a libGDX preference value is readable only
 * after flush), except setPrefLocallyBatched which waits for flushSettings.
 */
public class UserPrefs {

	private static final String PREFS_NAME = "com.drarora.chat.rooms.test.prefsGeneral";

	/*
	 * Keys of the permissions in the server replies that carry "hvp"
	 * (CHECKING_BUBBLE_UPDATES, CHECKING_SUBSCRIPTION_STATUS, PERSISTING_VIP_PURCHASE);
	 * setVipPermissions reads them from the reply object itself:
	 * "hvp" (bool) the user has vip; each perk key (bool) overrides it for one perk,
	 * a missing perk key means the perk follows "hvp";
	 * "modLvl" (int) the moderator level, read when present.
	 */
	private static final String KEY_HAS_VIP = "hvp";
	private static final String KEY_VIP_AD_FREE = "hvp_ad_free";
	private static final String KEY_VIP_AVATAR_BORDER = "hvp_avatar_border";
	private static final String KEY_VIP_COLORED_CHAT = "hvp_colored_chat";
	private static final String KEY_VIP_COLORED_PM_BOX = "hvp_colored_pm_box";
	private static final String KEY_VIP_COLORED_USERNAME = "hvp_colored_username";
	private static final String KEY_MODERATOR_LEVEL = "modLvl";

	/*
	 * Reminder rules, counted in fragment openings that check for popups
	 * (GameProvider.openFragment):
	 * - review: shown once, at the REVIEW_AFTER_OPENINGS-th opening; setShouldShowReviewRequest(true)
	 *   re-arms it and starts the count again, false stops it.
	 * - facebook invite: shown every FACEBOOK_INVITE_EVERY_OPENINGS openings until the user
	 *   invited friends (onFriendsInvited); when due and the invite text is missing it is
	 *   requested from the server and shown at a later opening once it arrived.
	 * - upgrade: shown every UPGRADE_EVERY_OPENINGS openings while shouldShowUpgradeRequest();
	 *   the two upgrade messages alternate, starting with 0.
	 */
	private static final int REVIEW_AFTER_OPENINGS = 30;
	private static final int FACEBOOK_INVITE_EVERY_OPENINGS = 40;
	private static final int UPGRADE_EVERY_OPENINGS = 50;

	EngineController engine;
	Preferences prefs;

	public boolean hasVipAdFree;
	public boolean hasVipAvatarBorder;
	public boolean hasVipColoredChat;
	public boolean hasVipColoredPmBox;
	public boolean hasVipColoredUsername;

	/**
	 * 0 = no moderator, 1 and above = moderator levels
	 */
	public int moderatorLevel;

	private volatile String facebookInviteString;
	private volatile String facebookInviteIndividualString;
	private boolean facebookInviteStringRequested;

	public UserPrefs(EngineController engine) {
		this.engine = engine;
	}

	/**
	 * Opens the preferences, loads the stored permissions and records the login time.
	 */
	public void init() {
		prefs = Gdx.app.getPreferences(PREFS_NAME);
		hasVipAdFree = prefs.getBoolean("vipAdFree", false);
		hasVipAvatarBorder = prefs.getBoolean("vipAvatarBorder", false);
		hasVipColoredChat = prefs.getBoolean("vipColoredChat", false);
		hasVipColoredPmBox = prefs.getBoolean("vipColoredPmBox", false);
		hasVipColoredUsername = prefs.getBoolean("vipColoredUsername", false);
		moderatorLevel = prefs.getInteger("moderatorLevel", 0);
		facebookInviteStringRequested = false;
		recordLogin();
	}

	/**
	 * Called when the app resumes: records the login time.
	 */
	public void open() {
		if (prefs == null) {
			init();
			return;
		}
		recordLogin();
	}

	/**
	 * Called when the app pauses or ends: writes everything out.
	 */
	public void close() {
		if (prefs != null) {
			prefs.flush();
		}
	}

	private void recordLogin() {
		prefs.putLong("lastLogin", System.currentTimeMillis());
		prefs.flush();
	}

	/**
	 * Stores the install time on the first start.
	 */
	public void persistNewInstallVars() {
		if (!prefs.contains("installTime")) {
			prefs.putLong("installTime", System.currentTimeMillis());
			prefs.flush();
		}
	}

	/*==================================================================================================================
	 * Boolean settings
	==================================================================================================================*/

	private boolean getDefault(PrefType type) {
		if (type.isFeedRelated()) {
			return true;
		}
		switch (type) {
		case MUSIC:
		case SOUND_EFFECTS:
		case VIBRATION:
		case PM_NOTIFICATION:
		case NO_USERS_POPUP:
			return true;
		default:
			return false;
		}
	}

	public boolean getTogglableSetting(PrefType type) {
		return prefs.getBoolean(type.name(), getDefault(type));
	}

	/**
	 * Flips the setting and stores it. The server side settings PM_DISABLED and
	 * PM_FROM_FRIENDS_ONLY are also sent to the server.
	 */
	public void toggleSetting(PrefType type) {
		boolean value = !getTogglableSetting(type);
		prefs.putBoolean(type.name(), value);
		prefs.flush();
		SmartLog.log("UserPrefs toggleSetting " + type.name() + ": " + value);
		if (type == PrefType.PM_DISABLED || type == PrefType.PM_FROM_FRIENDS_ONLY) {
			engine.netManager.updatePreference(type, value);
		}
	}

	public void setToggleableSetting(PrefType type, boolean value) {
		prefs.putBoolean(type.name(), value);
		prefs.flush();
	}

	/**
	 * Sets a value without writing it out; flushSettings writes the batch.
	 */
	public void setPrefLocallyBatched(PrefType type, boolean value) {
		prefs.putBoolean(type.name(), value);
	}

	public void flushSettings() {
		prefs.flush();
	}

	public boolean isMusicOn() {
		return getTogglableSetting(PrefType.MUSIC);
	}

	public boolean getHasAgreedToProfilePhotoTerms() {
		return getTogglableSetting(PrefType.AGREED_TO_PROFILE_PIC_TERMS);
	}

	public boolean getAllowFacebookWallPosts() {
		return getTogglableSetting(PrefType.AUTO_SHARE_THREADS_FB);
	}

	public boolean getShouldShowNoUsersPopup() {
		return getTogglableSetting(PrefType.NO_USERS_POPUP);
	}

	/*==================================================================================================================
	 * Account
	==================================================================================================================*/

	/**
	 * Reads the vip permissions and the moderator level from a server reply holding "hvp"
	 * (keys above) and stores them.
	 */
	public void setVipPermissions(ISFSObject o) {
		boolean hasVip = readBool(o, KEY_HAS_VIP, false);
		hasVipAdFree = readBool(o, KEY_VIP_AD_FREE, hasVip);
		hasVipAvatarBorder = readBool(o, KEY_VIP_AVATAR_BORDER, hasVip);
		hasVipColoredChat = readBool(o, KEY_VIP_COLORED_CHAT, hasVip);
		hasVipColoredPmBox = readBool(o, KEY_VIP_COLORED_PM_BOX, hasVip);
		hasVipColoredUsername = readBool(o, KEY_VIP_COLORED_USERNAME, hasVip);
		if (o.containsKey(KEY_MODERATOR_LEVEL)) {
			try {
				moderatorLevel = o.getInt(KEY_MODERATOR_LEVEL);
			} catch (Exception e) {
				SmartLog.logError("UserPrefs setVipPermissions modLvl", e);
			}
		}
		SmartLog.log("UserPrefs setVipPermissions vip: " + hasVip + ", adFree: " + hasVipAdFree
				+ ", moderatorLevel: " + moderatorLevel);
		persistPermissions();
	}

	private boolean readBool(ISFSObject o, String key, boolean defaultValue) {
		if (o.containsKey(key)) {
			try {
				Boolean value = o.getBool(key);
				if (value != null) {
					return value;
				}
			} catch (Exception e) {
				SmartLog.logError("UserPrefs readBool " + key, e);
			}
		}
		return defaultValue;
	}

	private void persistPermissions() {
		prefs.putBoolean("vipAdFree", hasVipAdFree);
		prefs.putBoolean("vipAvatarBorder", hasVipAvatarBorder);
		prefs.putBoolean("vipColoredChat", hasVipColoredChat);
		prefs.putBoolean("vipColoredPmBox", hasVipColoredPmBox);
		prefs.putBoolean("vipColoredUsername", hasVipColoredUsername);
		prefs.putInteger("moderatorLevel", moderatorLevel);
		prefs.flush();
	}

	public boolean getShouldBeAdFree() {
		return hasVipAdFree;
	}

	/**
	 * Remembers that the subscription sku of the user was confirmed by the server, so it
	 * is not checked again.
	 */
	public void makeSubscriptionNote(String sku, int userId) {
		prefs.putString("subNoteSku", sku == null ? "" : sku);
		prefs.putInteger("subNoteUid", userId);
		prefs.flush();
	}

	public boolean checkHasSubscriptionNote(String sku, int userId) {
		if (!prefs.contains("subNoteSku")) {
			return false;
		}
		return prefs.getString("subNoteSku", "").equals(sku) && prefs.getInteger("subNoteUid", -1) == userId;
	}

	public void wipeSubscriptionNoteIfExists() {
		if (prefs.contains("subNoteSku") || prefs.contains("subNoteUid")) {
			prefs.remove("subNoteSku");
			prefs.remove("subNoteUid");
			prefs.flush();
		}
	}

	public void onFacebookLinked() {
		prefs.putBoolean("fbLinked", true);
		prefs.flush();
	}

	/**
	 * Clears what belongs to the signed out account: agreements, permissions,
	 * subscription note and facebook link. Device settings stay.
	 */
	public void onSignedOut() {
		prefs.remove(PrefType.AGREED_TO_PROFILE_CONTENT_TERMS.name());
		prefs.remove(PrefType.AGREED_TO_PROFILE_PIC_TERMS.name());
		prefs.remove(PrefType.AGREED_TO_WALL_CONTENT_TERMS.name());
		prefs.remove("subNoteSku");
		prefs.remove("subNoteUid");
		prefs.remove("fbLinked");
		hasVipAdFree = false;
		hasVipAvatarBorder = false;
		hasVipColoredChat = false;
		hasVipColoredPmBox = false;
		hasVipColoredUsername = false;
		moderatorLevel = 0;
		persistPermissions();
	}

	/*==================================================================================================================
	 * Facebook invite texts
	==================================================================================================================*/

	public void setFacebookInviteString(String facebookInviteString) {
		this.facebookInviteString = facebookInviteString;
		this.facebookInviteStringRequested = false;
	}

	/**
	 * @return the invite text for display ("\n" escapes turned into line breaks), or null
	 *         while the server has not sent it
	 */
	public String getFacebookInviteString() {
		String raw = facebookInviteString;
		if (raw == null) {
			return null;
		}
		return raw.replace("\\n", "\n");
	}

	/**
	 * @return the invite text as the server sent it, or null
	 */
	public String getFacebookInviteStringRaw() {
		return facebookInviteString;
	}

	public void setFacebookInviteIndividualString(String facebookInviteIndividualString) {
		this.facebookInviteIndividualString = facebookInviteIndividualString;
	}

	/**
	 * @return the text sent with an invite to one friend, or null
	 */
	public String getFacebookInviteIndividualString() {
		return facebookInviteIndividualString;
	}

	/**
	 * Requests the individual invite text from the server when it is missing.
	 */
	public void checkFacebookIndiInviteString() {
		if (facebookInviteIndividualString == null || facebookInviteIndividualString.length() < 1) {
			engine.netManager.getFacebookInviteIndividualString();
		}
	}

	/*==================================================================================================================
	 * Reminders (rules at the top)
	==================================================================================================================*/

	private int increment(String key) {
		int count = prefs.getInteger(key, 0) + 1;
		prefs.putInteger(key, count);
		prefs.flush();
		return count;
	}

	private void putAndFlush(String key, int value) {
		prefs.putInteger(key, value);
		prefs.flush();
	}

	public boolean checkShouldShowReviewReminder() {
		if (!prefs.getBoolean("reviewArmed", true)) {
			return false;
		}
		if (increment("reviewOpenings") < REVIEW_AFTER_OPENINGS) {
			return false;
		}
		prefs.putBoolean("reviewArmed", false);
		putAndFlush("reviewOpenings", 0);
		return true;
	}

	/**
	 * true re-arms the review reminder (counting starts again), false stops it.
	 */
	public void setShouldShowReviewRequest(boolean shouldShow) {
		prefs.putBoolean("reviewArmed", shouldShow);
		putAndFlush("reviewOpenings", 0);
	}

	public boolean shouldShowFacebookInvite() {
		if (prefs.getBoolean("friendsInvited", false)) {
			return false;
		}
		if (increment("fbInviteOpenings") < FACEBOOK_INVITE_EVERY_OPENINGS) {
			return false;
		}
		if (facebookInviteString == null || facebookInviteString.length() < 1) {
			if (!facebookInviteStringRequested) {
				facebookInviteStringRequested = true;
				engine.netManager.getFacebookInviteString();
			}
			return false;
		}
		putAndFlush("fbInviteOpenings", 0);
		return true;
	}

	public void onFriendsInvited() {
		prefs.putBoolean("friendsInvited", true);
		prefs.flush();
	}

	/**
	 * @return true while the user has not got the ad free upgrade
	 */
	public boolean shouldShowUpgradeRequest() {
		return !getShouldBeAdFree();
	}

	public boolean checkShouldShowUpgradeReminder() {
		if (!shouldShowUpgradeRequest()) {
			return false;
		}
		if (increment("upgradeOpenings") < UPGRADE_EVERY_OPENINGS) {
			return false;
		}
		int shown = prefs.getInteger("upgradeShown", 0);
		prefs.putInteger("upgradeWhich", shown % 2);
		prefs.putInteger("upgradeShown", shown + 1);
		putAndFlush("upgradeOpenings", 0);
		return true;
	}

	/**
	 * @return which upgrade message the last upgrade reminder shows: 0 or 1
	 */
	public int getWhichUpgradeToShow() {
		return prefs.getInteger("upgradeWhich", 0);
	}
}
