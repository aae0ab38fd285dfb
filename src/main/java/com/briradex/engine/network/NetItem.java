/*
 * Models one outgoing request to a SmartFoxServer back end, from its creation in a queue held by
 * NetManager to the moment it is declared finished. The constructor derives the command code, a
 * priority and the blocking, lifecycle and response flags from the NetIntent. start() records the
 * start time and reports the item to the NetManager, but only while the connection is in a room or
 * the item is lifecycle-related. whenInRoom() counts the attempt and sends either the preset
 * parameters or parameters built from the relevant* fields, which callers must fill in first.
 * finish() marks completion and computes the elapsed seconds.
 */
package com.briradex.engine.network;

import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.RoomCG;
import com.briradex.engine.orm.RoomGroupCG;
import com.briradex.engine.orm.UserCG;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.PublicMessageRequest;

public class NetItem {

	/**
	 * the communication intent of the netItem, a short description.
	 */
	public NetIntent intent;

	/** 
	 * The id of this client request
	 */
	public int id;

	/**
	 * The code of the associated incoming network response
	 */
	public String cmd;

	/**
	 * It indicates whether the request needs a room
	 **/
	boolean needsSpecificRoom;

	/**
	 * Indicates whether the item has been started
	 */
	boolean hasStarted;

	/**
	 * Set by the constructor from the intent: lifecycle intents get values from 1.0 to 1.6 and
	 * every other intent gets 5.0; setPriority can override it.
	 */
	private float priority;

	/**
	 * Indicates whether the item has been declared finished
	 */
	boolean isFinished;

	/**
	 * Elapsed time in seconds; reset to 0 by start() and set by finish() from endTime minus
	 * startTime.
	 */
	public float age;

	/**
	 * Incremented by checkAttemptCount on each whenInRoom call; the fourth call finishes the item.
	 */
	public int attemptCount;

	/**
	 * Incremented by checkLoginCount, which reports true from the fourth call on but does not
	 * finish the item.
	 */
	public int loginCount;

	/**
	 * Incremented by checkConnectCount; the fourth call finishes the item.
	 */
	public int connectCount;

	/**
	 * Milliseconds since the epoch, stamped by start() and read by finish() to compute age.
	 */
	public long startTime;

	public long endTime;

	/**
	 * Caller-supplied id; updateFavoriteRoomGroups sends it as "rg_id".
	 */
	public int relevantId;

	/**
	 * Room to leave; inRoomToLeave compares it to the current room.
	 */
	public RoomCG relevantRoom;

	/**
	 * Room group whose id or name submitWallThread and updateFavoriteRoomGroups send.
	 */
	public RoomGroupCG relevantRoomGroup;

	/**
	 * Extra string argument: wall thread title, ranking scope or powerup count, depending on the
	 * builder.
	 */
	public String relevantString;

	/**
	 * Main string argument for most builders, such as chat text, a username, a room or group name,
	 * or a filename.
	 */
	public String relevantContent;

	/**
	 * Target user for the user-directed builders; they read its id or username, so it must be set
	 * for those intents.
	 */
	public UserCG relevantUser;

	/**
	 * Flag argument sent by the like, favorite-group, preference and wall-thread builders.
	 */
	public boolean relevantBoolean;

	public int retryCloneCount;

	/**
	 * Defaults to PENDING; login() passes it and pendingUserType to
	 * ConnectionManager.authorizeUser.
	 */
	public ConnectionManager.AuthType pendingAuthType;

	public ConnectionManager.UserType pendingUserType;

	/**
	 * True for the seven lifecycle intents set in the constructor, false otherwise unless
	 * setBlocking changes it.
	 */
	private boolean isBlocking;

	boolean isLifecycleRelated;

	boolean hasDisconnected;

	/**
	 * True only for the seven lifecycle intents; finish() includes it in its log line.
	 */
	boolean responseRequired;

	/**
	 * Shortcut to netManager.engine, copied once in the constructor.
	 */
	EngineController engine;

	private final NetManager netManager;

	boolean needsSpecificZone;

	/**
	 * When non-null, whenInRoom sends this object as-is instead of building intent-specific
	 * parameters.
	 */
	ISFSObject paramsPreConfig;



	/**
	 * Builds a not-yet-started item; the netManager must already have a non-null engine, because
	 * the constructor reads netManager.engine.
	 */
	public NetItem(NetManager netManager, NetIntent intent, boolean needsSpecificRoom, int id) {
		this.netManager = netManager;
		this.intent = intent;
		this.needsSpecificRoom = needsSpecificRoom;
		this.hasStarted = false;
		this.isFinished = false;
		this.age = 0;
		this.attemptCount = 0;
		this.connectCount = 0;
		this.relevantId = 0;
		this.retryCloneCount = 0;
		this.pendingAuthType = ConnectionManager.AuthType.PENDING;
		this.pendingUserType = ConnectionManager.UserType.PENDING;
		this.isBlocking = false;
		this.isLifecycleRelated = false;
		this.responseRequired = false;
		// The response code comes from the intent, so a NetItem's cmd always matches its intent at
		// construction.
		this.cmd = intent.getCmd();
		this.id = id;
		engine = netManager.engine; // for convenience;
		
		
		
		
		// Lifecycle intents get priorities between 1.0 (CREATING_ACCOUNT) and 1.6 (JOINING_ROOM).
		switch (intent) {
		case LOGGING_IN:
			priority = 1.3f;
			break;
		case LOGGING_OUT:
			priority = 1.20f;
			break;
		case JOINING_ROOM:
			priority = 1.60f;
			break;
		case LEAVING_ROOM:
			priority = 1.50f;
			break;
		case CREATING_ACCOUNT:
			priority = 1.0f;
			break;
		case LOGGING_IN_EXISTING:
			priority = 1.25f;
			break;
		case CLARIFYING_ID_FB:
			priority = 1.24f;
			break;

		// Every other intent gets 5.0, larger than any lifecycle value above.
		default:
			priority = 5.0f;
			break;
		}
		
		// All seven lifecycle intents set the same three flags; other intents keep the false
		// values set earlier.
		switch (intent) {
		
		case LOGGING_IN:
			isLifecycleRelated = true;
			isBlocking = true;
			responseRequired = true;
			break;
		case LOGGING_OUT:
			isLifecycleRelated = true;
			isBlocking = true;
			responseRequired = true;
			break;
		case JOINING_ROOM:
			isLifecycleRelated = true;
			isBlocking = true;
			responseRequired = true;
			break;
		case LEAVING_ROOM:
			isLifecycleRelated = true;
			isBlocking = true;
			responseRequired = true;
			break;
		case CREATING_ACCOUNT:
			isLifecycleRelated = true;
			isBlocking = true;
			responseRequired = true;
			break;
		case LOGGING_IN_EXISTING:
			isLifecycleRelated = true;
			isBlocking = true;
			responseRequired = true;
			break;
		case CLARIFYING_ID_FB:
			isLifecycleRelated = true;
			isBlocking = true;
			responseRequired = true;
			break;
		default:
			break;
			
		}

	}

	/**
	 * Resets the three counters, then starts the item only if the connection status is IN_A_ROOM
	 * or the item is lifecycle-related.
	 */
	public void start() {
		connectCount = 0;
		loginCount = 0;
		attemptCount = 0;
		// only lifecycle items may start while not in a room
		if (netManager.engine.connectionManager.currentStatus != ConnectionManager.Status.IN_A_ROOM && !isLifecycleRelated()) {
			// The counters stay reset, but hasStarted remains false and startTime is not stamped.
			return;
		}
		SmartLog.log("NetItem start, intent: " + intent.name());
		startTime = System.currentTimeMillis();
		age = 0;
		hasStarted = true;
		// Hands the started item back to the NetManager after the start time and started flag are
		// set.
		netManager.updateLifecycleItem(this);

	}

	/**
	 * Counts one attempt and finishes the item at the limit: calls 1 to 3 return false, and the
	 * fourth sets attemptCount to 4, calls finish() and returns true.
	 */
	public boolean checkAttemptCount() {
		attemptCount++;
		if (attemptCount >= 4) {
			SmartLog.log("NetManager checkAttemptCount > 4, declaring finished");
			finish();
			return true;
		}
		return false;
	}
	
	/**
	 * Same cap of four as checkAttemptCount, applied to connection attempts; the fourth call
	 * finishes the item.
	 */
	public boolean checkConnectCount() {
		connectCount++;
		if (connectCount >= 4) {
			SmartLog.log("NetManager checkConnectCount > 4, declaring finished");
			finish();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true once loginCount reaches 4 but leaves finishing to the caller.
	 */
	public boolean checkLoginCount() {
		loginCount++;
		if (loginCount >= 4) {
			return true;
		}
		return false;
	}

	/**
	 * Sends the request once the client is in a room; if this call is the fourth attempt, the item
	 * is finished and nothing is sent.
	 */
	public void whenInRoom() {
		if (checkAttemptCount()) {
			return;
		}
		// Preset parameters take precedence over every intent branch below.
		if (paramsPreConfig != null) {
			preConfigRequest();
		} else if (intent == NetIntent.GETTING_AVATAR_INFO) {
			getAvatarInfo();
		} else if (intent == NetIntent.GETTING_PROFILE_INFO) {
			getProfileInfo();
		} else if (intent == NetIntent.LOGGING_OUT) {
			logout();
		} else if (intent == NetIntent.GETTING_FRIENDS) {
			getFriends();
		} else if (intent == NetIntent.GETTING_ROOM_GROUP_UCOUNTS) {
			getRoomGroupUCounts();
		} else if (intent == NetIntent.GETTING_WALL_OVERVIEW){
			getWallOverview();
		} else if (intent == NetIntent.LOGGING_INFO) {
			logInfo();
		} else if (intent == NetIntent.PINGING_HELLO) {
			pingHello();
		} else if (intent == NetIntent.CHECKING_REVIEWER_MODE) {
			checkReviewerMode();
		} else if (intent == NetIntent.CHECKING_USERNAME_AVAILABILITY) {
			checkUsernameAvailable();
		} else if (intent == NetIntent.CHECKING_FACEBOOK_ID_REGISTERRED) {
			checkFacebookIDRegistered();
		} else if (intent == NetIntent.ADDING_FRIEND) {
			addFriend();
		} else if (intent == NetIntent.UPDATE_USER_LIKING) {
			updateUserLiking();
		} else if (intent == NetIntent.REPORTING_USER) {
			reportUser();
		} else if (intent == NetIntent.REMOVING_FRIEND) {
			removeFriend();
		} else if (intent == NetIntent.GETTING_FACEBOOK_USERS) {
			getFacebookUsers();
		} else if (intent == NetIntent.SETTING_TAGLINE) {
			setTagline();
		} else if (intent == NetIntent.SETTING_ABOUT) {
			setAboutMe();
		} else if (intent == NetIntent.GETTING_ABOUT) {
			getAbout();
		} else if (intent == NetIntent.SETTING_AVATAR_IMAGE) {
			setAvatarImage();
		} else if (intent == NetIntent.GETTING_SNS_INFO) {
			getSNSInfo();
		} else if (intent == NetIntent.JOINING_ROOM) {
			inJoinedRoom();
		} else if (intent == NetIntent.LEAVING_ROOM) {
			inRoomToLeave();
		} else if (intent == NetIntent.SUBMITTING_CHAT) {
			submitChat();
		} else if (intent == NetIntent.GETTING_ROOM_PERS_MESSAGES) {
			getRoomPersistentMessages();
		} else if (intent == NetIntent.SENDING_PRIVATE_MESSAGE) {
			sendPrivateMessage();
		} else if  (intent == NetIntent.GETTING_PRIVATE_MESSAGE_THREAD) {
			getPrivateMessageThread();
		} else if (intent == NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW) {
			getPrivateMessageOverview();
		} else if (intent == NetIntent.BLOCKING_USER) {
			blockUser();
		} else if (intent == NetIntent.UNBLOCKING_USER) {
			unblockUser();
		} else if (intent == NetIntent.UPDATE_USER_PREFERENCE) {
			updateUserPreference();
		} else if (intent == NetIntent.UPDATE_FAVORITE_ROOM_GROUPS) {
			updateFavoriteRoomGroups();
		} else if (intent == NetIntent.SUBMITTING_WALL_THREAD) {
			submitWallThread();
		} else if (intent == NetIntent.GETTING_STATS) {
			getStats();
		}  else {
			generalRequest();
		}

	}

	/**
	 * Sends paramsPreConfig unchanged through the NetManager's extension-request path.
	 */
	private void preConfigRequest() {
		netManager.sendExtensionRequest(this, paramsPreConfig);
		
	}

	/**
	 * Needs relevantRoomGroup set; also reads the pending color and image path held by the wall
	 * manager.
	 */
	private void submitWallThread() {
		ISFSObject p = new SFSObject();
		p.putInt("rg_id", relevantRoomGroup.getId());
		p.putUtfString("t_t", relevantString);
		p.putUtfString("t_c", relevantContent);
		p.putBool("i_a",relevantBoolean);
		p.putUtfString("bg_c", engine.wallManager.getPendingNewThreadColor().toString());
		p.putUtfString("i_p", engine.wallManager.getPendingNewThreadImagePath());
		netManager.sendExtensionRequest(this, p);
		
	}

	/**
	 * The group name comes from relevantRoomGroup, but the id comes from relevantId, so both must
	 * be set.
	 */
	private void updateFavoriteRoomGroups() {
		ISFSObject p = new SFSObject();
		p.putUtfString("rg_n", relevantRoomGroup.getName());
		p.putBool("rg_f", relevantBoolean);
		p.putInt("rg_id", relevantId);
		
		netManager.sendExtensionRequest(this, p);	
	}

	/**
	 * Finishes right after sending, so the item does not wait for a reply.
	 */
	private void updateUserPreference() {
		ISFSObject p = new SFSObject();
		p.putUtfString("prefTypeName", relevantContent);
		p.putBool("prefActive", relevantBoolean);
		netManager.sendExtensionRequest(this, p);		
		finish();
	}

	/**
	 * Sends an empty parameter object; the intent's cmd identifies the request.
	 */
	private void getPrivateMessageOverview() {
		SFSObject p = new SFSObject();
		netManager.sendExtensionRequest(this, p);
	}

	/**
	 * Needs relevantUser; sends only its id.
	 */
	private void getPrivateMessageThread() {
		ISFSObject p = new SFSObject();
		p.putInt("other_id", relevantUser.id);
		netManager.sendExtensionRequest(this, p);	
	}

	/**
	 * Needs relevantUser and relevantContent, the message text.
	 */
	private void sendPrivateMessage() {
		ISFSObject p = new SFSObject();
		p.putInt("other_id", relevantUser.id);
		p.putUtfString("msg", relevantContent);
		netManager.sendExtensionRequest(this, p);
	}

	/**
	 * Issues a leave request only when relevantRoom is the current room; in every case the item
	 * ends finished.
	 */
	public void inRoomToLeave() {
		// request leave
		SmartLog.log("NetItem LEAVING_ROOM inRoomToLeave()");
		if (relevantRoom != null) {
			SmartLog.log("NetItem inRoomToLeave() relevantRoom:" + relevantRoom.getName());
				// Reference comparison: the leave is sent only if both variables point to the same
				// RoomCG object.
				if (relevantRoom == engine.roomManager.getCurrentRoom()) {
					SmartLog.log("NetItem inRoomToLeave() issuing LeaveRoomRequest");
					LeaveRoomRequest request = new LeaveRoomRequest();
					engine.connectionManager.getSfsClient().send(request);
					// Status drops back to LOGGED right after sending, without waiting for
					// confirmation.
					engine.connectionManager.setStatus(ConnectionManager.Status.LOGGED);
				}
		}
		finish();
	}

	/**
	 * Sends relevantContent as a public message through the client directly, not as an extension
	 * request, and finishes at once.
	 */
	public void submitChat() {
		PublicMessageRequest request = new PublicMessageRequest(
				relevantContent);
		engine.connectionManager.getSfsClient().send(request);
		finish();
	}


	/**
	 * Delegates authorization with the pending user and auth types, then finishes without waiting.
	 */
	public void login() {
		netManager.engine.connectionManager.authorizeUser(pendingUserType, pendingAuthType);
		finish();
	}

	/**
	 * Sends a logout and sets status LOGGING_OUT, but does not finish the item; this intent is not
	 * counted toward completion here.
	 */
	public void logout() {
		LogoutRequest request = new LogoutRequest();
		engine.connectionManager.getSfsClient().send(request);
		engine.connectionManager.setStatus(ConnectionManager.Status.LOGGING_OUT);
	}
	/**
	 * Sends relevantContent under key "un".
	 */
	public void checkUsernameAvailable() {
		ISFSObject p = new SFSObject();
		p.putUtfString("un", relevantContent);
		netManager.sendExtensionRequest(this, p);
	}


	/**
	 * Sends relevantContent as the id under key "fbid".
	 */
	public void checkFacebookIDRegistered() {
		ISFSObject p = new SFSObject();
		p.putUtfString("fbid", relevantContent);
		SmartLog.log("netitem.checkFacebookIDRegistered() sending");
		netManager.sendExtensionRequest(this, p);
	}

	/**
	 * Sends the connection's own user id.
	 */
	public void checkReviewerMode() {
		ISFSObject p = new SFSObject();
		p.putInt("id", netManager.engine.connectionManager.getId());
		netManager.sendExtensionRequest(this, p);
	}

	/**
	 * Collects device and account values into one object; every put sits in a try block, so a
	 * failing value is logged and the request is still sent with the rest.
	 */
	public void logInfo() {
		SmartLog.log("netitem.logInfo() userId: " + engine.initializer.getSelf().id);
		ISFSObject p = new SFSObject();
		p.putInt("user_id", netManager.engine.connectionManager.getId());
		// Each of these values has its own try, so one failure drops only that key.
		try {
			p.putUtfString("un", netManager.engine.connectionManager.getUsername());
		} catch (Exception e) {
			SmartLog.logError("log info net item error", e);
		}
		
		try {
			p.putUtfString("uuid", engine.uuid);
		} catch (Exception e) {
			SmartLog.logError("log info net item error", e);
		}
		
		try {
			p.putUtfString("deviceEmail", engine.connectionManager.getDeviceEmail());
		} catch (Exception e) {
			SmartLog.logError("log info net item error", e);
		}
		try { 
			p.putUtfString("gsf_android_id", engine.gsfId);
		} catch (Exception e) {
			SmartLog.logError("log info net item error", e);
		}
		try {
			p.putUtfString("imei", engine.imei);
		} catch (Exception e) {
			SmartLog.logError("log info net item error", e);
		}
		try {
			p.putUtfString("last_platform", engine.getPlatform());
		} catch (Exception e) {
			SmartLog.logError("log info net item error", e);
		}
		// These puts share one try, so an exception skips every later put in the block.
		try {
			p.putUtfString("locale", engine.locale);
			p.putUtfString("lang", engine.deviceLangIso);
			p.putUtfString("model", engine.deviceModel);
			p.putUtfString("token_a", engine.serial);
			p.putUtfString("token_b", engine.fingerprint);
			p.putUtfString("token_c", engine.osVersion);
			p.putUtfString("app_name", "Teen Chat for Teenagers");
			p.putUtfString("app_version", "1.134374");
		} catch (Exception e) {
			SmartLog.logError("log info net item error", e);
		}
		try {
			// A null registration id is sent as an empty string, so both keys are always present
			// unless an exception occurs.
			if (netManager.engine.connectionManager.gcmRegId != null) {
				p.putUtfString("gcmRegId", netManager.engine.connectionManager.gcmRegId);
			} else {
				p.putUtfString("gcmRegId", "");
			}
			if (netManager.engine.connectionManager.admRegId != null) {
				p.putUtfString("admRegId", netManager.engine.connectionManager.admRegId);
			} else {
				p.putUtfString("admRegId", "");
			}
		} catch (Exception e) {
			SmartLog.logError("log info net item error", e);
		}
	
		ConnectionManager cm = netManager.engine.connectionManager;
		netManager.sendExtensionRequest(this, p);
	}

	/**
	 * Finishes without sending when the friends-with-ids list is null or empty, for example a list
	 * of size 0.
	 */
	public void getFacebookUsers() {
		
		if (netManager.engine.initializer.getFacebookFriendsWithApIds() == null) {
			finish();
		} else if (netManager.engine.initializer.getFacebookFriendsWithApIds().size() < 1) {
			finish();
		} else {
			ISFSObject p = new SFSObject();
			p.putLongArray("fb_ids", netManager.engine.initializer.getFacebookFriendsWithApIds());
			p.putInt("id", netManager.engine.connectionManager.getId());
			// Float.valueOf throws NumberFormatException if engine.version is not numeric.
			p.putFloat("version", Float.valueOf(netManager.engine.version));
			netManager.sendExtensionRequest(this, p);
		}
	}

	/**
	 * Sends the connection id and finishes at once, so no reply is awaited.
	 */
	public void pingHello() {
		ISFSObject p = new SFSObject();
		p.putInt("id", netManager.engine.connectionManager.getId());
		netManager.sendExtensionRequest(this, p);
		finish();
	}

	/**
	 * Needs relevantRoom, whose id is sent as "category_id", and relevantString as the scope.
	 */
	private void getRankings() {
		ISFSObject p = new SFSObject();
		p.putInt("id", netManager.engine.initializer.getSelf().id);
		p.putInt("category_id", relevantRoom.getId());
		p.putUtfString("scope", relevantString);
		ConnectionManager connect = netManager.engine.connectionManager;
		
		SmartLog.log("Sending rankings get request, category: " + relevantRoom.getName());
		netManager.sendExtensionRequest(this, p);
	}

	/**
	 * Sends relevantContent as the group name.
	 */
	private void getRoomGroupUCounts() {
		ISFSObject p = new SFSObject();
		p.putUtfString("groupName", relevantContent);
		SmartLog.log("NetItem getRoomGroupUCounts() groupName: " + relevantContent);
		netManager.sendExtensionRequest(this, p);
		
	}

	/**
	 * Sends relevantContent as the room name.
	 */
	private void getRoomPersistentMessages() {
		ISFSObject p = new SFSObject();
		p.putUtfString("roomName", relevantContent);
		SmartLog.log("NetItem getRoomPersistentMessages() roomName: " + relevantContent);
		netManager.sendExtensionRequest(this, p);
	}


	/**
	 * Sends the local user's id from the initializer.
	 */
	private void getWallOverview() {
		ISFSObject p = new SFSObject();
		p.putInt("user_id", netManager.engine.initializer.getSelf().id);
		netManager.sendExtensionRequest(this, p);	
	}


	/**
	 * Sends the local user's id and relevantContent as the tagline.
	 */
	private void setTagline() {
		ISFSObject params = new SFSObject();
		params.putInt("id", netManager.engine.initializer.getSelf().id);
		params.putUtfString("tag", relevantContent);
		netManager.sendExtensionRequest(this, params);
	}

	/**
	 * Sends relevantContent; the user is not named in the parameters.
	 */
	public void setAboutMe() {
		ISFSObject params = new SFSObject();
		params.putUtfString("about", relevantContent);
		
		netManager.sendExtensionRequest(this, params);
	}
	
	/**
	 * Needs relevantUser; requests that user's about text.
	 */
	public void getAbout() {
		ISFSObject params = new SFSObject();
		params.putInt("other_id", relevantUser.id);
		netManager.sendExtensionRequest(this, params);
	}

	/**
	 * Sends the local user's id and relevantContent as the filename.
	 */
	public void setAvatarImage() {
		ISFSObject params = new SFSObject();
		params.putInt("user_id", netManager.engine.initializer.getSelf().id);
		params.putUtfString("filename", relevantContent);
		ConnectionManager cm = netManager.engine.connectionManager;
		SmartLog.log("Sending set avatar image request, relevantContent: " + relevantContent);
		netManager.sendExtensionRequest(this, params);

	}

	/**
	 * Needs relevantUser; sends both its username and id.
	 */
	public void getStats() {
		SmartLog.log("NetManager item doGetStats, intent: " + intent.name());
		ISFSObject params = new SFSObject();

		params.putUtfString("un", relevantUser.username);

		params.putInt("id", relevantUser.id);
		

		ConnectionManager cm = netManager.engine.connectionManager;

		SmartLog.log("Sending get stats request, user: " + relevantUser.username);
		netManager.sendExtensionRequest(this, params);
	}

	/**
	 * Sends an empty parameter object with this item's cmd.
	 */
	public void getCategoryList() {
		SmartLog.log("NetManager item getCategoryList, intent: " + intent.name());
		SFSObject params = new SFSObject();

		ConnectionManager cm = netManager.engine.connectionManager;

		netManager.sendExtensionRequest(this, params);
	}

	/**
	 * Sends an empty parameter object, like getCategoryList.
	 */
	public void getRandomOpponents() {
		SmartLog.log("NetManager item getRandomOpponents, intent: " + intent.name());
		SFSObject params = new SFSObject();

		ConnectionManager cm = netManager.engine.connectionManager;

		netManager.sendExtensionRequest(this, params);
	}

	/**
	 * Both counts are parsed with Integer.parseInt, which throws NumberFormatException for text
	 * such as "two".
	 */
	public void updatePowerups() {
		ISFSObject params = new SFSObject();
		params.putInt("id", netManager.engine.connectionManager.getId());
		params.putInt("powerupCount", Integer.parseInt(relevantString));
		params.putInt("powerupType", Integer.parseInt(relevantContent));
		netManager.sendExtensionRequest(this, params);
	}

	/**
	 * A negative user id, for example -1, finishes the item without sending.
	 */
	public void getProfileInfo() {
		if (relevantUser.id < 0) {
			finish();
			return;
		}
		ISFSObject params = new SFSObject();
		params.putInt("user_id", relevantUser.id);
		netManager.sendExtensionRequest(this, params);
	}


	/**
	 * Same negative-id check as getProfileInfo before sending.
	 */
	public void getAvatarInfo() {
		if (relevantUser.id < 0) {
			finish();
			return;
		}
		SmartLog.log("NetManager item getAvatarInfo, intent: " + intent.name());
		ISFSObject params = new SFSObject();

		params.putInt("user_id", relevantUser.id);
		

		ConnectionManager cm = netManager.engine.connectionManager;

		SmartLog.log("Sending get avatar info request, user: " + relevantUser.username);
		netManager.sendExtensionRequest(this, params);
	}

	/**
	 * Fallback for intents without their own branch in whenInRoom: logs the intent and sends no
	 * parameters.
	 */
	public void generalRequest() {
		SmartLog.log("NetManager item being sent, intent: " + intent.name());
		SFSObject params = new SFSObject();

		netManager.sendExtensionRequest(this, params);
	}

	/**
	 * Needs relevantUser; sends its id under "id".
	 */
	public void getSNSInfo() {
		ISFSObject params = new SFSObject();
		params.putInt("id", relevantUser.id);
		netManager.sendExtensionRequest(this, params);
	}
	


	/**
	 * Needs relevantUser; unblockUser sends the same "blocked_id" key, and only cmd tells the two
	 * apart.
	 */
	public void blockUser() {
		ISFSObject params = new SFSObject();
		params.putInt("blocked_id", relevantUser.id);
		netManager.sendExtensionRequest(this, params);
	}


	public void unblockUser() {
		ISFSObject params = new SFSObject();
		params.putInt("blocked_id", relevantUser.id);
		netManager.sendExtensionRequest(this, params);
	}

	/**
	 * Sends relevantBoolean as "likes" for relevantUser.
	 */
	public void updateUserLiking(){
		SmartLog.log("NetManager item addFriend, intent: "+ intent.name());
		ISFSObject params = new SFSObject();
		
		params.putBool("likes", relevantBoolean);
		params.putInt("other_id", relevantUser.id);
		
		netManager.sendExtensionRequest(this, params);
	}
	
	/**
	 * Sends the local user's id and the friend's id taken from relevantUser.
	 */
	public void addFriend() {
		SmartLog.log("NetManager item addFriend, intent: "+ intent.name());
		ISFSObject params = new SFSObject();

		params.putInt("id", netManager.engine.initializer.getSelf().id);
		params.putInt("friendId", relevantUser.id);

		ConnectionManager cm = netManager.engine.connectionManager;

		SmartLog.log("Sending add friend request, user: " + relevantUser.username);
		netManager.sendExtensionRequest(this, params);
	}
	


	/**
	 * Sends relevantUser's id and relevantContent as the flag type.
	 */
	public void reportUser() {
		SmartLog.log("NetManager item reportUser, intent: " + intent.name());
		ISFSObject params = new SFSObject();

		params.putInt("otherId", relevantUser.id);
		params.putUtfString("flagType", relevantContent);

		ConnectionManager cm = netManager.engine.connectionManager;

		SmartLog.log("Sending report user request, user: " + relevantUser.username);
		netManager.sendExtensionRequest(this, params);
		
	}
	

	/**
	 * Sends the local user's id, but its log line reads relevantUser.username, so relevantUser
	 * must be set.
	 */
	public void getFriends() {
		SmartLog.log("NetManager item getFriends, intent: "+ intent.name());
		ISFSObject params = new SFSObject();

		params.putInt("id", netManager.engine.initializer.getSelf().id);

		ConnectionManager cm = netManager.engine.connectionManager;

		SmartLog.log("Sending getFriends request, user: " + relevantUser.username);
		netManager.sendExtensionRequest(this, params);
	}
	
	/**
	 * Sends the local user's id only.
	 */
	public void getAsyncChallenges() {
		SmartLog.log("NetManager item getAsyncChallenges, intent: "+ intent.name());
		ISFSObject params = new SFSObject();

		params.putInt("id", netManager.engine.initializer.getSelf().id);
	
		netManager.sendExtensionRequest(this, params);
	}


	/**
	 * Sends the local user's id and relevantContent as the search phrase.
	 */
	public void searchUsers() {
		SmartLog.log("NetManager item searchUsers, intent: "+ intent.name());
		ISFSObject params = new SFSObject();

		params.putInt("id", netManager.engine.initializer.getSelf().id);
		params.putUtfString("search_phrase", relevantContent);
		ConnectionManager cm = netManager.engine.connectionManager;

		SmartLog.log("Sending searchUsers request, user: " + relevantContent);
		netManager.sendExtensionRequest(this, params);
		
	}
	
	
	
	
	/**
	 * Mirrors addFriend with the same keys; only cmd differs.
	 */
	public void removeFriend() {
		SmartLog.log("NetManager item removeFriend, intent: "+ intent.name());
		ISFSObject params = new SFSObject();

		params.putInt("id", netManager.engine.initializer.getSelf().id);
		params.putInt("friendId", relevantUser.id);

		ConnectionManager cm = netManager.engine.connectionManager;

		SmartLog.log("Sending remove friend request, user: " + relevantUser.username);
		netManager.sendExtensionRequest(this, params);
	}

	/**
	 * Once the item runs in a room, the join is complete, so it finishes at once.
	 */
	public void inJoinedRoom() {
		finish();
		
	}



	/**
	 * Marks the item finished and computes age; if start() never ran, startTime is 0 and age
	 * counts from the epoch.
	 */
	public void finish() {
		isFinished = true;
		endTime = System.currentTimeMillis();
		// Milliseconds to seconds: startTime 1000 and endTime 3500 give 2500 / 1000 = 2.5.
		age = ((float)(endTime - startTime))/1000;
		SmartLog.log("NetManager item declaring self as finished, intent: " + intent.name() + ", age: " + age + " sec, id: " + id + ", response rec'd: " + responseRequired);
	}

	public float getPriority() {
		return priority;
	}

	public void setPriority(float priority) {
		this.priority = priority;
	}

	public boolean isBlocking() {
		return isBlocking;
	}

	public void setBlocking(boolean isBlocking) {
		this.isBlocking = isBlocking;
	}

	public boolean isLifecycleRelated() {
		return isLifecycleRelated;
	}

	public void setLifecycleRelated(boolean isLifecycleRelated) {
		this.isLifecycleRelated = isLifecycleRelated;
	}

	public ISFSObject getParamsPreConfig() {
		return paramsPreConfig;
	}

	/**
	 * A non-null object here makes whenInRoom send it in place of any intent-specific parameters.
	 */
	public void setParamsPreConfig(ISFSObject paramsPreConfig) {
		this.paramsPreConfig = paramsPreConfig;
	}

}
