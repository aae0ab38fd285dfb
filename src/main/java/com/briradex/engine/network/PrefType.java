package com.briradex.engine.network;

/**
 * The user settings. UserPrefs stores each boolean setting under name() in the
 * general preferences file; NetManager sends name() for server side preferences.
 *
 * title: LanguageManager key of the label shown in the settings lists. Settings that
 *        are never listed have a key with no text ("PREF_" + name).
 * togglable: true for checkbox settings, false for the action entries
 *        (LANGUAGE, RULES, SIGN_OUT, LICENSES).
 * feedRelated: true for the feed event settings, which are synced with the server.
 * notif: for feed settings, true for the notification kind, false for the popover kind.
 * feed_event_type_id: for feed settings, the feed event type the setting listens to,
 *        as FeedManager.onDispatchedFeed numbers them: 1 new thread in a liked room,
 *        2 new thread by a friend, 3 post on a liked thread, 4 post on an owned thread,
 *        5 post on a thread with an owned post, 6 response on an owned post,
 *        7 response after an owned response, 8 like on an owned thread,
 *        9 like on an owned post, 11 like on self, 15 friended by a user.
 *        The notif/pop pair of an event share the id. -1 for the other settings.
 */
public enum PrefType {

	// general
	MUSIC("PREF_MUSIC", true, false, false, -1),
	VIBRATION("PREF_VIBRATE_NOTIFS", true, false, false, -1),
	SOUND_EFFECTS("PREF_SOUND", true, false, false, -1),
	LANGUAGE("PREF_LANGUAGE", false, false, false, -1),
	RULES("PREF_RULES", false, false, false, -1),
	SIGN_OUT("PREF_SIGN_OUT", false, false, false, -1),
	LICENSES("PREF_LICENSES", false, false, false, -1),

	// messaging
	PM_NOTIFICATION("PREF_PM_NOTIFS", true, false, false, -1),
	PM_DISABLED("PREF_PM_DISABLE", true, false, false, -1),
	PM_FROM_FRIENDS_ONLY("PREF_PM_FROM_FRIENDS", true, false, false, -1),

	// one-shot and ui state
	AGREED_TO_PROFILE_CONTENT_TERMS("PREF_AGREED_TO_PROFILE_CONTENT_TERMS", true, false, false, -1),
	AGREED_TO_PROFILE_PIC_TERMS("PREF_AGREED_TO_PROFILE_PIC_TERMS", true, false, false, -1),
	AGREED_TO_WALL_CONTENT_TERMS("PREF_AGREED_TO_WALL_CONTENT_TERMS", true, false, false, -1),
	AUTO_SHARE_THREADS_FB("PREF_FACEBOOK_POSTING", true, false, false, -1),
	MESSAGE_FRAG_EXPANDED("PREF_MESSAGE_FRAG_EXPANDED", true, false, false, -1),
	PROFILE_FRAG_EXPANDED("PREF_PROFILE_FRAG_EXPANDED", true, false, false, -1),
	NO_USERS_POPUP("PREF_NO_USERS_POPUP", true, false, false, -1),

	// feed notifications
	feed_id_new_thread_liked_room_notif("PREF_FEED_TILE_LIKED_ROOM", true, true, true, 1),
	feed_id_new_thread_from_friend_notif("PREF_FEED_TILE_FRIEND", true, true, true, 2),
	feed_id_post_on_liked_thread_notif("PREF_FEED_POST_LIKED_TILE", true, true, true, 3),
	feed_id_post_on_owned_thread_notif("PREF_FEED_POST_YOUR_TILE", true, true, true, 4),
	feed_id_post_on_thread_with_owned_post_notif("PREF_FEED_POST_AFTER_POST", true, true, true, 5),
	feed_id_response_on_owned_post_notif("PREF_FEED_RESPONSE_YOUR_POST", true, true, true, 6),
	feed_id_response_after_owned_response_notif("PREF_FEED_RESPONSE_AFTER_RESPONSE", true, true, true, 7),
	feed_id_like_on_owned_thread_notif("PREF_FEED_LIKE_YOUR_TILE", true, true, true, 8),
	feed_id_like_on_owned_post_notif("PREF_FEED_LIKE_YOUR_POST", true, true, true, 9),
	feed_id_like_on_self_notif("PREF_FEED_LIKE_YOUR_PROFILE", true, true, true, 11),
	feed_id_friended_by_user_notif("PREF_FEED_FRIENDED", true, true, true, 15),

	// feed popovers
	feed_id_new_thread_liked_room_pop("PREF_FEED_TILE_LIKED_ROOM", true, true, false, 1),
	feed_id_new_thread_from_friend_pop("PREF_FEED_TILE_FRIEND", true, true, false, 2),
	feed_id_post_on_liked_thread_pop("PREF_FEED_POST_LIKED_TILE", true, true, false, 3),
	feed_id_post_on_owned_thread_pop("PREF_FEED_POST_YOUR_TILE", true, true, false, 4),
	feed_id_post_on_thread_with_owned_post_pop("PREF_FEED_POST_AFTER_POST", true, true, false, 5),
	feed_id_response_on_owned_post_pop("PREF_FEED_RESPONSE_YOUR_POST", true, true, false, 6),
	feed_id_response_after_owned_response_pop("PREF_FEED_RESPONSE_AFTER_RESPONSE", true, true, false, 7),
	feed_id_like_on_owned_thread_pop("PREF_FEED_LIKE_YOUR_TILE", true, true, false, 8),
	feed_id_like_on_owned_post_pop("PREF_FEED_LIKE_YOUR_POST", true, true, false, 9),
	feed_id_like_on_self_pop("PREF_FEED_LIKE_YOUR_PROFILE", true, true, false, 11),
	feed_id_friended_by_user_pop("PREF_FEED_FRIENDED", true, true, false, 15);

	private final String title;
	private final boolean togglable;
	private final boolean feedRelated;
	private final boolean notif;
	private final int feed_event_type_id;

	private PrefType(String title, boolean togglable, boolean feedRelated, boolean notif, int feed_event_type_id) {
		this.title = title;
		this.togglable = togglable;
		this.feedRelated = feedRelated;
		this.notif = notif;
		this.feed_event_type_id = feed_event_type_id;
	}

	/**
	 * @return the LanguageManager key of the setting's label
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return true for checkbox settings, false for action entries
	 */
	public boolean getTogglable() {
		return togglable;
	}

	/**
	 * @return true for the feed event settings
	 */
	public boolean isFeedRelated() {
		return feedRelated;
	}

	/**
	 * @return true for a feed notification setting, false for a feed popover setting
	 */
	public boolean isNotif() {
		return notif;
	}

	/**
	 * @return the feed event type id of a feed setting, -1 for the other settings
	 */
	public int getFeed_event_type_id() {
		return feed_event_type_id;
	}
}
