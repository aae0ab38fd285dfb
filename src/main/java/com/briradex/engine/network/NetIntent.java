package com.briradex.engine.network;

/**
 * Every kind of request the client sends to the server extension and every kind of
 * message the server sends back or pushes on its own.
 * Each constant carries the command string used on the wire: NetItem copies it into
 * its cmd (sent as the ExtensionRequest command and as the "cmd" parameter), and
 * NetManager.getIntentFromCmd maps a command string of an incoming response back to
 * its constant.
 * Command strings are the constant name in lower camel case
 * (GETTING_ROOM_GROUPS is "gettingRoomGroups"); they are unique.
 */
public enum NetIntent {

	ADDING_FRIEND("addingFriend"),
	ALERT_POPOVER("alertPopover"),
	BLOCKING_USER("blockingUser"),
	CHAT_HAPPENED("chatHappened"),
	CHECKING_BUBBLE_UPDATES("checkingBubbleUpdates"),
	CHECKING_FACEBOOK_ID_REGISTERRED("checkingFacebookIdRegisterred"),
	CHECKING_FEED_SETTINGS_SYNCED("checkingFeedSettingsSynced"),
	CHECKING_REVIEWER_MODE("checkingReviewerMode"),
	CHECKING_SUBSCRIPTION_STATUS("checkingSubscriptionStatus"),
	CHECKING_UPLOAD_RIGHTS("checkingUploadRights"),
	CHECKING_USERNAME_AVAILABILITY("checkingUsernameAvailability"),
	CLARIFYING_ID_FB("clarifyingIdFb"),
	CREATING_ACCOUNT("creatingAccount"),
	DELETING_CORRESPONDENCE_HISTORY("deletingCorrespondenceHistory"),
	DELETING_FEED("deletingFeed"),
	GETTING_ABOUT("gettingAbout"),
	GETTING_AVATAR_INFO("gettingAvatarInfo"),
	GETTING_AVATAR_POPUP_INFO("gettingAvatarPopupInfo"),
	GETTING_BASIC_THREAD("gettingBasicThread"),
	GETTING_BLOCKED("gettingBlocked"),
	GETTING_BOARD_MOD_ACTIONS("gettingBoardModActions"),
	GETTING_BOARD_MOD_INFO("gettingBoardModInfo"),
	GETTING_COLOR_LIST("gettingColorList"),
	GETTING_FACEBOOK_USERS("gettingFacebookUsers"),
	GETTING_FAVORITE_ROOM_GROUPS("gettingFavoriteRoomGroups"),
	GETTING_FAV_WALL_THREADS("gettingFavWallThreads"),
	GETTING_FEED("gettingFeed"),
	GETTING_FRIENDS("gettingFriends"),
	GETTING_LIKED_POSTS("gettingLikedPosts"),
	GETTING_POST_REPLIES("gettingPostReplies"),
	GETTING_PRIVATE_MESSAGES_OVERVIEW("gettingPrivateMessagesOverview"),
	GETTING_PRIVATE_MESSAGE_THREAD("gettingPrivateMessageThread"),
	GETTING_PROFILE_INFO("gettingProfileInfo"),
	GETTING_PURCHASABLES("gettingPurchasables"),
	GETTING_RANDOM_USERS("gettingRandomUsers"),
	GETTING_ROOM_GROUPS("gettingRoomGroups"),
	GETTING_ROOM_GROUP_UCOUNTS("gettingRoomGroupUcounts"),
	GETTING_ROOM_PERS_MESSAGES("gettingRoomPersMessages"),
	GETTING_SNS_INFO("gettingSnsInfo"),
	GETTING_STATS("gettingStats"),
	GETTING_STRING("gettingString"),
	GETTING_TOP_THREAD_POSTS("gettingTopThreadPosts"),
	GETTING_TOP_WALL_THREADS("gettingTopWallThreads"),
	GETTING_USER_CREATED_THREADS("gettingUserCreatedThreads"),
	GETTING_USER_MOD_ACTIONS("gettingUserModActions"),
	GETTING_USER_MOD_INFO("gettingUserModInfo"),
	GETTING_WALL_OVERVIEW("gettingWallOverview"),
	HIDING_CONTENT("hidingContent"),
	HIDING_CONTENT_MOD("hidingContentMod"),
	JOINING_ROOM("joiningRoom"),
	LEAVING_ROOM("leavingRoom"),
	LOGGING_IN("loggingIn"),
	LOGGING_INFO("loggingInfo"),
	LOGGING_IN_EXISTING("loggingInExisting"),
	LOGGING_OUT("loggingOut"),
	MUTE_USER_MOD("muteUserMod"),
	NEW_MESSAGE_ALERT("newMessageAlert"),
	NEW_POST_ALERT("newPostAlert"),
	NEW_RESPONSE_ALERT("newResponseAlert"),
	NEW_THREAD_ALERT("newThreadAlert"),
	PERSISTING_VIP_PURCHASE("persistingVipPurchase"),
	PINGING_HELLO("pingingHello"),
	PRECONSUMING_PRODUCT("preconsumingProduct"),
	REGISTERRING_VIP_GIFT_INTENT("registerringVipGiftIntent"),
	REMOVING_AVATAR_PIC_USER_MOD("removingAvatarPicUserMod"),
	REMOVING_FRIEND("removingFriend"),
	REPORTING_POST("reportingPost"),
	REPORTING_RESPONSE("reportingResponse"),
	REPORTING_THREAD("reportingThread"),
	REPORTING_USER("reportingUser"),
	SEARCHING_USERS("searchingUsers"),
	SENDING_PRIVATE_MESSAGE("sendingPrivateMessage"),
	SETTING_ABOUT("settingAbout"),
	SETTING_AURA_TYPE("settingAuraType"),
	SETTING_AVATAR_IMAGE("settingAvatarImage"),
	SETTING_CORRESPONDENCE_VIEWED("settingCorrespondenceViewed"),
	SETTING_TAGLINE("settingTagline"),
	SUBMITTING_CHAT("submittingChat"),
	SUBMITTING_WALL_POST("submittingWallPost"),
	SUBMITTING_WALL_RESPONSE("submittingWallResponse"),
	SUBMITTING_WALL_THREAD("submittingWallThread"),
	SUSPENDING_UPLOAD_USER_MOD("suspendingUploadUserMod"),
	TOAST_RESPONSE("toastResponse"),
	UNBLOCKING_USER("unblockingUser"),
	UPDATE_FAVORITE_ROOM_GROUPS("updateFavoriteRoomGroups"),
	UPDATE_USER_LIKING("updateUserLiking"),
	UPDATE_USER_PREFERENCE("updateUserPreference"),
	UPDATING_AUTH_FACEBOOK("updatingAuthFacebook"),
	UPDATING_FAVORITE_THREADS("updatingFavoriteThreads"),
	UPDATING_FEED_SETTING("updatingFeedSetting"),
	UPDATING_LIKED_POSTS("updatingLikedPosts"),
	UPDATING_LIKED_RESPONSES("updatingLikedResponses"),
	UPDATING_USER_COLOR("updatingUserColor"),
	WAITING("waiting");

	/**
	 * the command string sent to and received from the server extension
	 */
	private final String cmd;

	private NetIntent(String cmd) {
		this.cmd = cmd;
	}

	/**
	 * @return the command string of this intent on the wire
	 */
	public String getCmd() {
		return cmd;
	}
}
