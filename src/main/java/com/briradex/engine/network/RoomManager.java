/*
 * Keeps the client's registry of chat rooms and room groups, keyed by name and created on first
 * lookup, and decides which room the player joins. Join requests go through attemptRoomJoin, which
 * checks connection status and the network manager's pending joins before asking it to join; the
 * full-room and missing-room callbacks then fall back to another room in the group, the default
 * room or numbered rooms of the remembered group. Server payloads for group lists, user counts and
 * stored messages are read from keys with a numeric suffix until the first missing index. The
 * per-frame update applies queued group changes and advances the current room, and rendering draws
 * its avatars at a width chosen by occupancy. The last room and its group are written to
 * Preferences on pause and destroy, and read back once by init when credentials exist.
 */
package com.briradex.engine.network;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.RoomCG;
import com.briradex.engine.orm.RoomGroupCG;
import com.briradex.engine.orm.UserCG;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;

public class RoomManager {

	/**
	 * Cap on avatars drawn per frame by renderCurrentRoom; init sets it to 140.
	 */
	int maxUsersRender;
	int badPerformanceFrames;
	int goodPerformanceFrames;
	long lastRoomJoinTime;
	/**
	 * Preferences store "com.briradex.roomPrefs", holding the "lastRoom" and "lastRoomGroup"
	 * strings.
	 */
	Preferences prefs;
	/**
	 * The room that was current before the latest roomJoined, or the stored room restored by
	 * retrievePersistedRoomData; openHomeScreen, resume, reconnection and getBestGuessRoom fall
	 * back to it.
	 */
	RoomCG lastRoom;
	/**
	 * Group read back from preferences; its name seeds the numbered fallback rooms, and null makes
	 * those fallbacks use "Teen Chat".
	 */
	RoomGroupCG retrievedLastRoomGroup;
	private boolean hasRetrievedPersistedRoomData;
	/**
	 * Set after each join request; the denial callbacks ignore events for any other room instance.
	 */
	RoomCG currentAttemptingToJoinRoom;
	/**
	 * Selects the automatic or the manual wording of the room-full alert in onJoinDeniedRoomFull.
	 */
	boolean currentAttemptAutomatic;
	/**
	 * Seconds accumulated while in a non-holding room, reset by roomJoined and onPause; the
	 * no-users popup waits until it passes 4.
	 */
	float inCurrentRoomAge;
	/**
	 * Chain state for denial fallbacks; newJoinAttempStart clears both this and the attempt
	 * counter when a fresh, non-chained join starts.
	 */
	boolean currentAttemptHasTriedFirstInGroup;
	int currentAttemptsInGroup;
	private boolean hasInitialized;
	EngineController engine;
	/**
	 * Name-keyed registries; getRoomGroup and getRoom add each new instance to both the map and
	 * its list, so every name maps to one object and identity comparisons across the class hold.
	 */
	public HashMap<String,RoomGroupCG> roomSetsMaster;
	/**
	 * Groups keyed by server id, filled by addRoomGroupToIDMap, where the first group registered
	 * for an id is kept.
	 */
	public HashMap<Integer,RoomGroupCG> roomSetsMasterInts;
	public List<RoomGroupCG> allRoomSets;
	/**
	 * Groups queued by scheduleRoomGroupChange and drained by update.
	 */
	public List<RoomGroupCG> roomSetsRequestingSafeUpdate;
	public HashMap<String,RoomCG> roomsMaster;
	public List<RoomCG> allRooms;
	/**
	 * Shared empty list that getCurrentChats returns when there is no chat room to show.
	 */
	List<ChatMessage> emptyChatList;
	/**
	 * init replaces this with a RoomCG that has an empty name and is not in roomsMaster;
	 * inValidRoom rejects it because of that empty name.
	 */
	RoomCG currentRoom;
	/**
	 * Set by scheduleRoomGroupChange and cleared at the end of each update; a queue that was
	 * scheduled since the previous update is drained one update later, and if scheduling happens
	 * between every pair of updates it is not drained at all.
	 */
	boolean roomsetUpdateLocked;
	/**
	 * Raised by resize and consumed by update, which re-lays out the avatars on the next frame.
	 */
	boolean resizeHappened;
	/**
	 * Zero-based index given to generateRoomName for numbered fallback joins (0 gives "... 1");
	 * roomJoined and newJoinAttempStart reset it, and onJoinDeniedAutoAction stops requesting once
	 * it passes 25.
	 */
	int indexOfRoomToJoinWithoutRoomData;
	/**
	 * Only the constructor clears this, so the no-users check fires at most once per RoomManager.
	 */
	private boolean noUsersPopupChecked;
	/**
	 * Resolved through getRoom in the constructor, so "Teen Chat 1" and the "Teen Chat" group are
	 * in the registries from construction onward.
	 */
	RoomCG defaultRoom;
	RoomGroupCG defaultRoomGroup;
	float avatarWidth;
	/**
	 * Set by joins and user-count changes; renderCurrentRoom recomputes avatarWidth once per
	 * raise.
	 */
	boolean updateAvatarSizing;
	
		
	public int getMaxUsersRender() {
		return maxUsersRender;
	}
	
	public float getAvatarWidth() {
		return avatarWidth;
	}

	public void setAvatarWidth(float avatarWidth) {
		this.avatarWidth = avatarWidth;
	}


	public RoomManager(EngineController engine) {
		super();
		this.engine = engine;
		SmartLog.log("RoomManager instantiation");
		
		this.roomSetsMaster = new HashMap<String,RoomGroupCG>();
		this.roomSetsMasterInts = new HashMap<Integer,RoomGroupCG>();
		this.allRoomSets = new ArrayList<RoomGroupCG>();
		this.roomSetsRequestingSafeUpdate = new ArrayList<RoomGroupCG>();
		this.roomsMaster = new HashMap<String,RoomCG>();
		this.allRooms = new ArrayList<RoomCG>();
		this.emptyChatList = new ArrayList<ChatMessage>();
		// Opened here so that retrievePersistedRoomData, called from init, has a store to read.
		prefs = Gdx.app.getPreferences("com.briradex.roomPrefs");
		this.noUsersPopupChecked = false;
		defaultRoom = getRoom("Teen Chat 1");
		defaultRoomGroup = getRoomGroup("Teen Chat");
		
	}

	/**
	 * Guarded by hasInitialized, so only the first call has any effect; openHomeScreen calls this
	 * every time it runs.
	 */
	public void init() {
		
		if (!hasInitialized){
			SmartLog.log("RoomManager init() ");

			hasInitialized = true;
			// Placeholder room with an empty name, so inValidRoom and openHomeScreen treat the
			// player as not yet in a chat room.
			this.currentRoom = new RoomCG(engine);
			currentRoom.setName("");
			// Stored room data is only restored when login credentials exist.
			if (engine.connectionManager.isCREDENTIALS_EXIST()) {
				retrievePersistedRoomData();
			}
			roomsetUpdateLocked = false;
			currentAttemptsInGroup = 0;
			currentAttemptHasTriedFirstInGroup = false;
			indexOfRoomToJoinWithoutRoomData = 0;
			inCurrentRoomAge = 0;
			maxUsersRender = 140;
		}
	}

	/**
	 * The auto flag is stored before any guard, so even a skipped attempt changes which alert a
	 * later denial shows. Passing isAutoChain true, as the denial fallbacks do, keeps the chain
	 * counters; false starts a new chain. The full-room check applies only to manual joins, where
	 * 30 users in a room of max 30 shows an alert and sends nothing; automatic joins are sent
	 * anyway and a server refusal comes back through onJoinDeniedRoomFull.
	 */
	private void attemptRoomJoin(RoomCG roomCG, boolean auto, boolean isAutoChain) {	

		SmartLog.log("RoomManager attemptRoomJoin() " + roomCG.getName());
		currentAttemptAutomatic = auto;
		
	  	// Proceeds when the target differs from the current room or the connection is not in a
	  	// room; rejoining the room the player is already in does nothing.
	  	if (	( currentRoom != roomCG || engine.connectionManager.getStatus() != ConnectionManager.Status.IN_A_ROOM ) 
	  			) {
	  		
	  		if (engine.netManager.isAlreadyAttemptingRoomJoinOnSameRoom(roomCG.getName())) {
	  			SmartLog.log("RoomManager attemptRoomJoin() returning, already attempting to join that room");
	  		}
	  		else {	 		
	  			if (engine.netManager.isAlreadyAttemptingRoomJoinAtAll()){
	  				SmartLog.log("RoomManager attemptRoomJoin() returning, already attempting to join a room");
	  			}
	  			else{
	  				if (roomCG.getUserCount(true) >= roomCG.getMaxUsers() && !auto) {
	  					engine.alertManager.alert(engine.languageManager.getLang("ALERT_ROOM_FULL_MANUAL"));
	  					
	  				}
	  				else {
	  					if (!isAutoChain) {
	  						newJoinAttempStart();
	  					}
	  					if (roomCG.getRoomGroup() != null) {
	  						engine.netManager.joinRoom(roomCG , roomCG.getRoomGroup());
	  					}
	  					else {
	  						engine.netManager.joinRoom(roomCG , null);
	  					}
						// Recorded after the request so the denial callbacks can match the refused
						// room to this attempt.
						setCurrentAttemptingToJoinRoom(roomCG);
	  					this.currentAttemptingToJoinRoomGroup = roomCG.getRoomGroup();
	  					currentAttemptsInGroup++;
	  				}
	  			}
	  		}
	  	}
	}
	
	RoomGroupCG currentAttemptingToJoinRoomGroup;
	public void newJoinAttempStart(){
		currentAttemptsInGroup = 0;
		indexOfRoomToJoinWithoutRoomData = 0;
		currentAttemptHasTriedFirstInGroup = false;
	}
	

	
	/**
	 * Denials are matched by identity against the tracked attempt; getRoom keeps one instance per
	 * name, so a stale denial for an earlier target is ignored.
	 */
	public void onJoinDeniedRoomFull(RoomCG roomCG) {
		SmartLog.log("RoomManager onJoinDeniedRoomFull() room:" + roomCG.getName());
		SmartLog.log("RoomManager onJoinDeniedRoomFull() currentAttemptingToJoinRoom:" + (currentAttemptingToJoinRoom == null ? null : currentAttemptingToJoinRoom.getName()));
		if (currentAttemptingToJoinRoom == null) {
			SmartLog.log("RoomManager onJoinDeniedRoomFull() currentAttemptingToJoinRoom == null, returning");
			return;
		}
		if (currentAttemptingToJoinRoom != roomCG) {
			SmartLog.log("RoomManager onJoinDeniedRoomFull() currentAttemptingToJoinRoom != fullRoom, returning");
			return;
		}
		
		
		if (this.currentAttemptAutomatic) {
			engine.alertManager.alert(engine.languageManager.getLang("ALERT_ROOM_FULL_AUTO"));
		}
		else {	
			engine.alertManager.alert(engine.languageManager.getLang("ALERT_ROOM_FULL_MANUAL"));
		}
		onJoinDeniedAutoAction();
	}
	
	/**
	 * Callers check that currentAttemptingToJoinRoom is non-null before calling. For a grouped
	 * room it picks one chained retry: element 0 of the group's room list once, if no following
	 * room exists and it was not the room just tried; otherwise the default room. Ungrouped rooms,
	 * a following room in the list, or an exception lead to a numbered join of the remembered
	 * group.
	 */
	public void onJoinDeniedAutoAction(){
		SmartLog.log("RoomManager onJoinDeniedAutoAction()");
		boolean manualJoinAttempt = true;
		
		boolean isTryingToJoinGroupedRoom = false;
		if (currentAttemptingToJoinRoom.getRoomGroup() != null) {
			isTryingToJoinGroupedRoom = true;
		}
		if (isTryingToJoinGroupedRoom) {
			SmartLog.log("RoomManager onJoinDeniedAutoAction() attempting 'auto' chain join");
			try {
				RoomCG firstRoomInGroup = (RoomCG) currentAttemptingToJoinRoom.getRoomGroup().getRooms().get(0);
				SmartLog.log("RoomManager onJoinDeniedAutoAction() firstRoomInGroup: " + firstRoomInGroup.getName());
				// Used as a list position: the room at position index+1 of getRooms() decides
				// whether a following room exists.
				int indexOfCurrentAttemptedRoom = currentAttemptingToJoinRoom.getIndexInGroup();
				
				boolean nextInGroupVisible = false;
				// a following room in the group makes the chain fall through to the default room plus a manual join
				manualJoinAttempt = false;
				if (indexOfCurrentAttemptedRoom+1 < currentAttemptingToJoinRoom.getRoomGroup().getRooms().size()) {
					if (currentAttemptingToJoinRoom.getRoomGroup().getRooms().get(indexOfCurrentAttemptedRoom+1) != null) {
						((RoomCG) currentAttemptingToJoinRoom.getRoomGroup().getRooms().get(indexOfCurrentAttemptedRoom+1)).getRoomSfs();
						manualJoinAttempt = true;
					}
				}
				SmartLog.log("RoomManager onJoinDeniedAutoAction() nextInGroupVisible: " + nextInGroupVisible);
			
				if (!currentAttemptHasTriedFirstInGroup && currentAttemptingToJoinRoom != firstRoomInGroup && !manualJoinAttempt) {
					engine.alertManager.alert("Attempting to join first room in group");
					attemptRoomJoin(firstRoomInGroup, true, true);
					// Set after the request, so a second denial in the same chain skips this
					// branch and goes to the default room.
					currentAttemptHasTriedFirstInGroup = true;
				}

				else if (nextInGroupVisible) {
					engine.alertManager.alert("Attempting to join next room in group");
					attemptRoomJoin((RoomCG) currentAttemptingToJoinRoom.getRoomGroup().getRooms().get(indexOfCurrentAttemptedRoom+1), true, true);
				}
				else {
					engine.alertManager.alert("Attempting to join default room");
					attemptRoomJoin(this.getDefaultRoom(), true, true);
				}
			} catch (Exception e) {
				SmartLog.log("RoomManager onJoinDeniedAutoAction() exception caught");
				e.printStackTrace();
				manualJoinAttempt = true;
			}

		}
		if (manualJoinAttempt) {
			SmartLog.log("RoomManager onJoinDeniedAutoAction() attempting 'manual' join");
			if (retrievedLastRoomGroup != null) {
				SmartLog.log("RoomManager onJoinDeniedAutoAction() group:" + retrievedLastRoomGroup.getName());
			}

			// The index grows on every pass, including aborted ones. Indexes 0 to 25 give names
			// "... 1" to "... 26"; with the "Teen Chat" fallback and index 2 the request is for
			// "Teen Chat 3", and past 25 no request is sent.
			if (indexOfRoomToJoinWithoutRoomData > 25) {
				SmartLog.log("RoomManager onJoinDeniedAutoAction() aborting, index of room > 25");
			}
			else {
				if (retrievedLastRoomGroup == null) {
					attemptRoomJoin(getRoom(this.generateRoomName("Teen Chat", this.indexOfRoomToJoinWithoutRoomData)), true, true);
				}
				else {
					attemptRoomJoin(getRoom(this.generateRoomName(retrievedLastRoomGroup.getName(), this.indexOfRoomToJoinWithoutRoomData)), true, true);
				}
			}
			indexOfRoomToJoinWithoutRoomData++;
		}
	}

	/**
	 * A refusal that arrives while the player already sits in a valid room is ignored, so the
	 * fallback chain never pulls them out of it.
	 */
	public void onJoinDeniedRoomNoExist(RoomCG roomCG) {
		SmartLog.log("RoomManager onJoinDeniedRoomNoExist() room:" + roomCG.getName());
		SmartLog.log("RoomManager onJoinDeniedRoomNoExist() currentAttemptingToJoinRoom:" + (currentAttemptingToJoinRoom == null ? null : currentAttemptingToJoinRoom.getName()));
		
		if (inValidRoom()) {
			SmartLog.log("RoomManager onJoinDeniedRoomNoExist() user currently in valid room, doing nothing");
		}
		else {
			if (currentAttemptingToJoinRoom == null) {
				SmartLog.log("RoomManager onJoinDeniedRoomNoExist() currentAttemptingToJoinRoom == null, returning");
				return;
			}
			SmartLog.log("RoomManager onJoinDeniedRoomNoExist() room:" + currentAttemptingToJoinRoom.getName());
			
			if (engine.alertManager != null ) { 
				engine.alertManager.alert(engine.languageManager.getLang("ALERT_ROOM_DOESNT_EXIST") + ": " + currentAttemptingToJoinRoom.getName());
			}
			
			if (currentAttemptingToJoinRoom != null) {
				this.onJoinDeniedAutoAction();
			}
		}
	}




	public RoomCG getCurrentRoom() {
		return currentRoom;
	}

	public void setCurrentRoom(RoomCG currentRoom) {
		this.currentRoom = currentRoom;
	}

	
	/**
	 * Order per frame: drain queued group changes unless locked, unlock, advance the current room,
	 * reload the room-list fragment only if something was drained, then re-lay out avatars after a
	 * resize.
	 */
	public void update(float delta) {
		boolean roomSetsUpdatedSafe = false;
		
		if (!roomsetUpdateLocked) {
			for (RoomGroupCG roomSet : roomSetsRequestingSafeUpdate) {
				roomSet.updateChangesThreadsafe();
				roomSetsUpdatedSafe = true;
			}
			this.roomSetsRequestingSafeUpdate.clear();
		}
		roomsetUpdateLocked = false;
		
		updateCurrentRoom(delta);
			
		
		if (roomSetsUpdatedSafe) {
			engine.game.reloadFragmentContents(EngineController.FragmentStateType.ROOM_LIST);
		}
		
		if (resizeHappened) {
			resizeHappened = false;
			for (UserCG user : this.currentRoom.getUsers()) {
				if  (user.avatar != null) {
					user.avatar.onResize();
					user.avatar.setWalking(true);
				}
			}
		}
	}

	public void updateCurrentRoom(float delta){
		// The holding room "CGEntry" gets no ticking, no age and no popup check.
		if (	currentRoom != null && !currentRoom.getName().equals("CGEntry")){
					inCurrentRoomAge += delta;
					currentRoom.update(delta);
					checkNoUserPopupShow(delta);
		}
	}
	
	/**
	 * Fires after more than 4 seconds in a valid room other than "General Chat 1" when nobody or
	 * only the player is listed; with 4.5 seconds and a user list of just the player, size 1 < 2
	 * with self present qualifies. The popup shows only if the user preference allows it, and
	 * showing it turns that preference off; the checked flag is set either way.
	 */
	public void checkNoUserPopupShow(float delta) {
		
		if (
				!noUsersPopupChecked &&
				inCurrentRoomAge > 4 &&
				(currentRoom.getUsers().size() < 1 || (currentRoom.getUsers().size() < 2 && currentRoom.getUsers().contains(engine.initializer.getSelf()))) &&
				currentRoom != this.getGeneralRoom() &&
				inValidRoom()
			) {
			if (engine.userPrefs.getShouldShowNoUsersPopup()) {
				engine.game.openFragment(EngineController.FragmentStateType.NO_USERS_IN_ROOM, false);			
				engine.userPrefs.setToggleableSetting(PrefType.NO_USERS_POPUP, false);
			}

			noUsersPopupChecked = true;
		}
	}

	public void renderCurrentRoom(SpriteBatch batch, float delta) {
		int userCountRender = 0;
		
		if ( currentRoom != null && currentRoom != this.getHoldingRoom()) {
			
			
			// Tiers use strict "greater than": 23 users falls in the >20 tier at 0.8 of the
			// default width, 50 users in the >45 tier at 0.55, and 3 users gets 1.4.
			if (updateAvatarSizing) {
				if (currentRoom.getUserCount(false) > 50) {
					avatarWidth = 0.5f * engine.game.getDefaultAvatarWidth();
				}
				else if (currentRoom.getUserCount(false) > 45) {
					avatarWidth = 0.55f * engine.game.getDefaultAvatarWidth();
				}
				else if (currentRoom.getUserCount(false) > 40) {
					avatarWidth = 0.6f * engine.game.getDefaultAvatarWidth();
				}
				else if (currentRoom.getUserCount(false) > 35) {
					avatarWidth = 0.65f * engine.game.getDefaultAvatarWidth();
				}
				else if (currentRoom.getUserCount(false) > 30) {
					avatarWidth = 0.7f * engine.game.getDefaultAvatarWidth();
				}
				else if (currentRoom.getUserCount(false) > 25) {
					avatarWidth = 0.75f * engine.game.getDefaultAvatarWidth();
				}
				else if (currentRoom.getUserCount(false) > 20) {
					avatarWidth = 0.8f * engine.game.getDefaultAvatarWidth();
				}
				else if (currentRoom.getUserCount(false) > 15) {
					avatarWidth = 0.9f * engine.game.getDefaultAvatarWidth();
				}
				else if (currentRoom.getUserCount(false) > 10) {
					avatarWidth = 1.0f * engine.game.getDefaultAvatarWidth();
				}
				else if (currentRoom.getUserCount(false) > 5) {
					avatarWidth = 1.15f * engine.game.getDefaultAvatarWidth();
				}
				else {
					avatarWidth = 1.4f * engine.game.getDefaultAvatarWidth();
				}
				updateAvatarSizing = false;
			}

			
			// Tint and the main font's scale and colour are reset before the loop so every avatar
			// starts from white and the extra-small scale.
			batch.setColor(1,1,1,1);
			engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
			engine.game.assetProvider.fontMain.setColor(1,1,1,1);
			
			try {
			
				// Only avatars that exist are counted, and the return comes after drawing, so up
				// to maxUsersRender + 1 avatars are drawn: with 140, the 141st is drawn and then
				// the method returns.
				for (UserCG user : currentRoom.getUsers()) {
					
					
						if (user.avatar != null) {
							
							if (user == engine.initializer.getSelf()) {
								batch.setColor(1,1,1,1);
								user.avatar.renderInRoom(batch, delta, user);
								batch.setColor(1,1,1,1);
							}
							else {
								user.avatar.renderInRoom(batch, delta, user);
							}
							userCountRender++;
							
							if (userCountRender > maxUsersRender) {
								return;
							}
						}
					
				}
			}
			catch (Exception ex) {
				SmartLog.logError("RoomManager error", ex);
			}
			
		}
	}
	
	private void updatePerformanceTuning() {
		
		if (System.currentTimeMillis() - lastRoomJoinTime < 3000) {
			return;
		}
		
		if (Gdx.graphics.getFramesPerSecond() < 20) {
			badPerformanceFrames++;
		}
		else {
			goodPerformanceFrames++;
		}

		
		
		if (badPerformanceFrames + goodPerformanceFrames > 180) {
			SmartLog.log("RoomManager.updatePerformanceTuning() analyzing good/bad = " + goodPerformanceFrames + "/" + badPerformanceFrames);
			if (badPerformanceFrames > goodPerformanceFrames) {
				SmartLog.log("RoomManager.updatePerformanceTuning() DECREASING");
				if (maxUsersRender > currentRoom.getUserCount(false)) {
					maxUsersRender = currentRoom.getUserCount(false);
				}
				maxUsersRender = maxUsersRender - 5;
				if (maxUsersRender < 5) {
					maxUsersRender = 5;
				}
			}
			else {
				SmartLog.log("RoomManager.updatePerformanceTuning() INCREASING");
				if (maxUsersRender < currentRoom.getMaxUsers()) {
					maxUsersRender = maxUsersRender + 5;
					if (maxUsersRender > currentRoom.getMaxUsers()) {
						maxUsersRender = currentRoom.getMaxUsers();
					}	
				}
			}
			this.goodPerformanceFrames = 0;
			this.badPerformanceFrames = 0;
			SmartLog.log("RoomManager.updatePerformanceTuning() new max: " + this.maxUsersRender);
			
		}
	}

	/**
	 * Reads "r_uc_0", "r_uc_1" and so on until the first missing index or 1000 entries; index i
	 * maps to groupName plus " " plus (i+1), so r_uc_0 = 12 in "Teen Chat" sets "Teen Chat 1" to
	 * 12 users, creating the room entry if absent.
	 */
	public void updateRoomGroupUcounts(ISFSObject params) {

		String roomGroupName = params.getUtfString("groupName");
		RoomGroupCG roomGroup = getRoomGroup(roomGroupName);
		
		SmartLog.log("RoomManager.updateRoomGroupUcounts() ");

		
		for (int i = 0; i < 1000; i++) {
			if (params.containsKey("r_uc_" + i)) {
				int userCount = params.getInt("r_uc_" + i);
				String roomName = this.generateRoomName(roomGroupName, i);
				RoomCG room = this.getRoom(roomName);
				SmartLog.log("RoomManager.updateRoomGroupUcounts() room: " + roomName);
				SmartLog.log("RoomManager.updateRoomGroupUcounts() usersN: " + userCount);
				if (userCount > 0 && !roomGroup.getRooms().contains(room)) {
					
				}
				room.setUserCount(userCount);
			}
			else {
				break;
			}
		}
	}
	
	/**
	 * Clears the room's messages and rebuilds them from "cm_*_i" keys until the first missing
	 * "cm_u_i". Each entry is inserted at position 0, so entries go to the room in reverse of
	 * payload order. If the room is the current one, a full chat reload is scheduled.
	 */
	public void updateRoomPersistentMessages(ISFSObject params) {
		String roomName = params.getUtfString("roomName");
				
		RoomCG room = this.getRoom(roomName);
		
		room.wipeMessages();
		
		SmartLog.log("RoomManager.updateRoomGroupUcounts() ");
		List<UserCG> users = new ArrayList<UserCG>();
		List<String> avatars = new ArrayList<String>();
		List<Long> joinTimes = new ArrayList<Long>();
		List<ChatMessage> newMessages = new ArrayList<ChatMessage>();

		for (int i = 0; i < 1000; i++) {
			if (params.containsKey("cm_u_" + i)) {
				int userID = params.getInt("cm_u_" + i);
				long createTime = params.getLong("cm_t_" + i);
				
				String chatMessage = params.getUtfString("cm_c_" + i);
				String username = params.getUtfString("cm_un_" + i);
				String avatar = params.getUtfString("cm_av_" + i);
				

				// Looked up for every id, but username, avatar and join time are only applied for
				// ids above zero.
				UserCG retrievedUser = engine.initializer.getUser(userID);
				
				if (userID > 0) {
					retrievedUser.setUsername(username);
					users.add(0, retrievedUser);
					avatars.add(0, avatar);
					joinTimes.add(0, createTime);
				}

				// VIP colours are parsed with Color.valueOf from the username and chat colour
				// strings, and only when those strings are non-empty.
				if (params.containsKey("cm_hvp_" + i)) {
					if (params.getBool("cm_hvp_" + i)) {
						retrievedUser.setHasVip(true);
						String colorUsername = params.getUtfString("cm_unC_" + i);
						if (colorUsername != null && colorUsername.length() > 0) {
							retrievedUser.setUsernameColor(Color.valueOf(colorUsername));
						}
						
						String colorChat = params.getUtfString("cm_chatC_" + i);
						if (colorChat != null && colorChat.length() > 0) {
							retrievedUser.setChatColor(Color.valueOf(colorChat));
						}
					}
					
				}
				
				if (chatMessage.length() > 0) {
					// The message object is fetched by an id built from creation time and user id,
					// so the same time and user resolve to the same entry.
					ChatMessage message = room.getMessage(room.getSpecialID(createTime, userID));
					
					message.setMessage(chatMessage);
					message.setUserID(userID);
					message.setCreateTime(createTime);
					message.setUser(retrievedUser);
					if (userID > 0) {
						message.setUsername(retrievedUser.username);
						message.setAvatar(retrievedUser.avatarPath);
					}
					message.setWasReceivedByClientAsPersisted(true);
					
					newMessages.add(0, message);
				}
			}
			else {
				break;
			}
		}
		
		// The three lists were filled together at position 0, so a shared index pairs each user
		// with its avatar and time.
		int indexUser = 0;

		
		for (UserCG user : users) {
			user.updateAvatarInfo(avatars.get(indexUser), joinTimes.get(indexUser));
			indexUser++;
		}
		for (ChatMessage chatMessage : newMessages) {
			room.addMessage(chatMessage);
		}
		if (room == this.currentRoom) {
			room.scheduleFullChatReload();
		}
	}




	/**
	 * For each "rg_i" the group gets its id, hidden flag (false when "rg_hid_i" is absent) and
	 * user count, and its room list is wiped and rebuilt. With "Teen Chat" and rg_vn_0 = 3 the
	 * loop adds "Teen Chat 3", "Teen Chat 2", "Teen Chat 1" in that order, each tagged with its
	 * zero-based index.
	 */
	public void updateRoomGroupList(ISFSObject params) {
		for (int i = 0; i < 1000; i++) {
			
			if (params.containsKey("rg_" + i)) {
				
				String groupName = params.getUtfString("rg_" + i);
				RoomGroupCG roomGroup = getRoomGroup(groupName);
				int numVisibleRooms = params.getInt("rg_vn_" + i);
				int userCount = params.getInt("rg_uc_" + i);
				int id = params.getInt("rg_id_" + i);
				boolean ifAllAdmin = false;
				if (params.containsKey("rg_hid_" + i)) {
					ifAllAdmin = params.getBool("rg_hid_" + i);
				}
				params.getUtfString("rg_tp_" + i);
				roomGroup.setId(id);
				this.addRoomGroupToIDMap(roomGroup);
				roomGroup.setHidden(ifAllAdmin);
				
				roomGroup.wipeRooms();
				
				for (int roomNIndex = numVisibleRooms-1; roomNIndex >= 0; roomNIndex--) {
					RoomCG room = this.getRoom(this.generateRoomName(groupName, roomNIndex));
					room.setRoomGroup(roomGroup, roomNIndex);
					roomGroup.addRoom(room);
				}
				
				roomGroup.setSize(userCount);
			}
			else {
				break;
			}
		}
	}

	
	
	/**
	 * An id already present keeps its earlier group; a later group with the same id is not stored.
	 */
	public void addRoomGroupToIDMap(RoomGroupCG roomGroupCG) {
		if (!roomSetsMasterInts.containsKey(roomGroupCG.getId())) {
			roomSetsMasterInts.put(roomGroupCG.getId(), roomGroupCG);
		}
	}
	
	public RoomGroupCG getRoomGroup(int id){
		return this.roomSetsMasterInts.get(id);
	}
	
	/**
	 * Get-or-create: any name yields a group, and the same instance every time for that name.
	 */
	public RoomGroupCG getRoomGroup(String name) {
		
		if (roomSetsMaster.containsKey(name)) {
			
		}
		else {
			RoomGroupCG roomGroupCG = new RoomGroupCG(engine);
			roomGroupCG.setName(name);
			roomSetsMaster.put(name, roomGroupCG);
			allRoomSets.add(roomGroupCG);
			
		}
		
		return roomSetsMaster.get(name);
	}
	
	/**
	 * Suffix is one-based: ("Teen Chat", 0) gives "Teen Chat 1".
	 */
	public String generateRoomName(String groupName, int index) {
		return (groupName + " " + (index+1));
	}

	/**
	 * Get-or-create like getRoomGroup, so callers never receive null for a name and identity
	 * checks against currentRoom hold.
	 */
	public RoomCG getRoom(String name) {
		if (roomsMaster.containsKey(name)) {
			
		}
		else {
			RoomCG roomCG= new RoomCG(engine);
			roomCG.setName(name);
			roomsMaster.put(name, roomCG);
			allRooms.add(roomCG);
		}
		return roomsMaster.get(name);
	}

	/**
	 * Attaches the server room before syncing; the header label is refreshed only when this is the
	 * current room.
	 */
	public void userCountChange(Room roomSfs) {
		RoomCG room = getRoom(roomSfs.getName());
		room.setRoomSfs(roomSfs);
		room.syncFull();
		if (room == currentRoom) {
			engine.game.updateRoomHeaderLabel();
		}
		this.updateAvatarSizing = true;
	}
	
	/**
	 * Same as above with an explicit count, but without the header refresh.
	 */
	public void userCountChange(Room roomSfs, int userCountN) {
		
		RoomCG room = getRoom(roomSfs.getName());
		room.setRoomSfs(roomSfs);
		room.setUserCount(userCountN);
		room.syncFull();
		this.updateAvatarSizing = true;
	}

	/**
	 * The user's "uid" variable picks the UserCG to schedule out; a failure there is logged and
	 * the room is still synced.
	 */
	public void userExitRoom(String roomName, User user) {
		RoomCG room = getRoom(roomName);
		try {
			int uid = user.getVariable("uid").getIntValue();
			room.scheduleUserExit(engine.initializer.getUser(uid));
		} catch (Exception e) {
			SmartLog.logError("RoomManager userExitRoom error", e);
		}
		room.syncFull();
		// Sound plays only when the engine is not paused and the player is in a valid room.
		if (!this.engine.isPaused() && inValidRoom()) {
			engine.game.assetProvider.playSound(engine.game.assetProvider.someoneExitsRoom,0.4f);
		}
	}

	

	public void userEnterRoom(String roomName, User user) {
		RoomCG room = getRoom(roomName);
		room.syncFull();
		if (!this.engine.isPaused() && inValidRoom()) {
			engine.game.assetProvider.playSound(engine.game.assetProvider.someoneEntersRoom,0.4f);
		}	
	}
	
	/**
	 * Sorts the shared list in place and returns that same list.
	 */
	public List<RoomGroupCG> getAndSortAllRoomSetsForRoomList() {
		sortByUserCounts(allRoomSets);
		return allRoomSets;
	}
	
	/**
	 * Larger user counts come first: 5, 40, 12 become 40, 12, 5. Ties return 0 and keep their
	 * relative order, since Collections.sort is stable.
	 */
	public void sortByUserCounts(List<RoomGroupCG> roomSets) {
		   Collections.sort(roomSets, new Comparator<RoomGroupCG>(){
				
				@Override
				public int compare(RoomGroupCG group1Param, RoomGroupCG group2Param) {
					int returnValue = 0;
							
							if (group1Param.getUserCount(false) < group2Param.getUserCount(false)) {
								returnValue = 1;
							} else if (group1Param.getUserCount(false) > group2Param.getUserCount(false)) {
								returnValue = -1;
							}
					return returnValue;
				}
				
	        });
	}

	public RoomCG getLastRoom() {
		return lastRoom;
	}

	public void setLastRoom(RoomCG lastRoom) {
		this.lastRoom = lastRoom;
	}

	/**
	 * Routes to the room named in the event's "room" argument, which may differ from the current
	 * room; nothing is routed while in the holding room or with no current room.
	 */
	public void messageEvent(BaseEvent event) {
		if (this.currentRoom != null && currentRoom != this.getHoldingRoom()) {
			SmartLog.log("RoomManager messageEvent");
			
			RoomCG room = getRoom(((Room)event.getArguments().get("room")).getName());
			if (room != null) {
				
				room.messageEvent(event);
			}
		}
	}

	public void mutedMessageEvent(ISFSObject params) {
		if (this.currentRoom != null && currentRoom != this.getHoldingRoom()) {
			SmartLog.log("RoomManager mutedMessageEvent");
			String message = params.getUtfString("selfChat");
			currentRoom.mutedMessageEvent(message);
			currentRoom.syncFull();
		}
	}

	public void messageEventGhosted(String message) {
		if (this.currentRoom != null && currentRoom != this.getHoldingRoom()) {
			if (currentRoom != null) {
				currentRoom.messageEventGhosted(message);
			}

			currentRoom.syncFull();
		}
	}

	/**
	 * With no current room or the holding room, the shared empty list is returned instead of null.
	 */
	public List<ChatMessage> getCurrentChats() {
		SmartLog.log("RoomManager getCurrentChats");
		if (this.currentRoom == null) {
			SmartLog.log("RoomManager getCurrentChats returning, current room null");
			return emptyChatList;
		}
		else if (this.currentRoom == this.getHoldingRoom()) {
			SmartLog.log("RoomManager getCurrentChats returning, only holding room");
			return emptyChatList;
		}
		else {
			return this.currentRoom.getMessages();
		}
		
	}

	public void resize() {
		SmartLog.log("RoomManager.onResize()");
		if (this.currentRoom != null && currentRoom != this.getHoldingRoom()) {
			SmartLog.log("RoomManager.onResize() still");
			SmartLog.logMethod();
			currentRoom.syncFull();
			resizeHappened = true;
		}
		
		
	}

	/**
	 * The previous current room is saved as lastRoom before switching, so
	 * unsubscribeFromLastRoomGroup can compare groups. Messages are wiped and then requested from
	 * the server; the reply comes back through updateRoomPersistentMessages.
	 */
	public synchronized void roomJoined(Room room) {
		SmartLog.log("RoomManager roomJoined() " + room.getName());
		inCurrentRoomAge = 0;
		indexOfRoomToJoinWithoutRoomData = 0;
		updateAvatarSizing = true;
		lastRoomJoinTime = System.currentTimeMillis();
		lastRoom = currentRoom;
		
		this.setCurrentRoom(this.getRoom(room.getName()));

		currentRoom.attachSFSRoomForcefully();
		currentRoom.doSyncFull();
		
		// The check logs only; the holding room goes through the same steps below.
		if (!engine.roomManager.inValidRoom()) {
			SmartLog.log("RoomManager roomJoined() returning, joined room is not valid chat room");
		}
		
		try {
			currentRoom.wipeMessages();
			engine.game.reloadFragmentContents(EngineController.FragmentStateType.CHAT);
		}
		catch (Exception ex) {
			SmartLog.logError("RoomManager error roomJoined reloadChats", ex);
		}
		
		engine.netManager.getRoomPersistedMessages(currentRoom.getName());	
		
		engine.game.roomJoined();
		unsubscribeFromLastRoomGroup();
		if (!this.engine.isPaused()) {
			engine.game.assetProvider.playSound(engine.game.assetProvider.joinedRoom,0.4f);
		}	
	}

	public void onFacebookLogin() {
		
	}
	
	/**
	 * Unsubscribes only when the previous room was grouped, was not the holding room and its group
	 * differs from the current one, so moving within a group keeps the subscription.
	 */
	public void unsubscribeFromLastRoomGroup() {
		if (this.lastRoom != null) {
			lastRoom.syncFull();
			if (!lastRoom.getName().equals("CGEntry") && lastRoom.getRoomGroup() != null ) {
				if (currentRoom.getRoomGroup() != lastRoom.getRoomGroup()) {
					engine.netManager.unsubscribeToGroup(lastRoom.getRoomGroup().getName());
				}
			}
		}
	}

	/**
	 * Rejects null, the holding room and init's empty-named placeholder.
	 */
	public boolean inValidRoom() {
		if (currentRoom != null && currentRoom != this.getHoldingRoom() && currentRoom.getName().length() >= 1){
			return true;
		}
		return false;
	}



	/**
	 * The lock makes the next update skip draining, so a group queued here is applied on a later
	 * update.
	 */
	public void scheduleRoomGroupChange(RoomGroupCG roomGroup) {
		roomsetUpdateLocked = true;
		this.roomSetsRequestingSafeUpdate.add(roomGroup);
		
	}
	
	public RoomCG getGeneralRoom() {
		return getRoom("General Chat 1");
	}
	
	public RoomCG getHoldingRoom() {
		return getRoom("CGEntry");
	}

	public RoomCG getDefaultRoom() {
		return this.defaultRoom;
	}
	
	public RoomGroupCG getDefaultRoomGroup() {
		return this.defaultRoomGroup;
	}

	/**
	 * Falls back to the pending attempt, then the last room, then the default room; otherwise it
	 * requests the current room, which attemptRoomJoin skips when already in it. Passing
	 * isAutoChain false resets the chain counters.
	 */
	public void openHomeScreen() {
		SmartLog.log("RoomManager openHomeScreen()", SmartLog.LogFocus.ROOM_MANAGEMENT);
		this.init();

		// True for the holding room, null, or an empty-named room such as init's placeholder.
		boolean needFallback = (currentRoom == getRoom("CGEntry") || currentRoom == null) ?  true : currentRoom.getName().length() < 1 ? true : false;
		
		if (needFallback) {
			if (this.currentAttemptingToJoinRoom != null) {
				this.attemptRoomJoin(this.getCurrentAttemptingToJoinRoom(), true, false);
			}
			else if (this.lastRoom != null) {
				this.attemptRoomJoin(this.getLastRoom(), true, false);
			}
			else {
				this.attemptRoomJoin(this.getDefaultRoom(), true, false);
			}
		}
		else {
			this.attemptRoomJoin(currentRoom, true, false);
		}
	
	}

	public void onDestroy() {
		this.persistLastRoom();
	}

	public void onPause() {
		this.persistLastRoom();
		inCurrentRoomAge = 0;
	}

	/**
	 * Priority: rejoin the current room and refetch its stored messages, else the last room, else
	 * a numbered room of the remembered group (or "Teen Chat") at the current fallback index.
	 */
	public void resume() {
		SmartLog.log("RoomManager resume()", SmartLog.LogFocus.GENERAL);
		
		if (lastRoom != null) {
			lastRoom.syncFull();
		}

		boolean needFallback = true;
		if (	currentRoom != null && 
				currentRoom.getName().length() > 0 && 
				currentRoom != this.getHoldingRoom()) {
			
			
			
			currentRoom.syncFull();
			this.attemptRoomJoin(currentRoom, true, false);
			needFallback = false;
			currentRoom.wipeMessages();
			engine.netManager.getRoomPersistedMessages(currentRoom.getName());
			currentRoom.syncFull();
		}
		if (needFallback) {
			if (	lastRoom != null && 
					lastRoom.getName().length() > 0 && 
					lastRoom != this.getHoldingRoom()) {

				lastRoom.syncFull();
				this.attemptRoomJoin(lastRoom, true, false);
				lastRoom.syncFull();
				needFallback = false;
			}
		}
		if (needFallback) {
			if (retrievedLastRoomGroup == null) {
				attemptRoomJoin(getRoom(this.generateRoomName("Teen Chat", this.indexOfRoomToJoinWithoutRoomData)), true, false);
			}
			else {
				attemptRoomJoin(getRoom(this.generateRoomName(retrievedLastRoomGroup.getName(), this.indexOfRoomToJoinWithoutRoomData)), true, false);
			}
		}

	}

	/**
	 * "lastRoomGroup" is written only for grouped rooms; otherwise the stored value is left
	 * unchanged.
	 */
	public void persistLastRoom() {
		if (currentRoom != null) {
			if (prefs != null) {
				if (currentRoom != null) {
					prefs.putString("lastRoom", "" + currentRoom.getName());
					if (currentRoom.getRoomGroup() != null) {
						prefs.putString("lastRoomGroup", "" + currentRoom.getRoomGroup().getName());
					}
					
				}
				
			}
			prefs.flush();
		}
	}

	/**
	 * Runs at most once; an empty stored room name means nothing is restored.
	 */
	private void retrievePersistedRoomData() {
		SmartLog.log("RoomManager retrievePersistedRoomData() hasRetrievedPersistedRoomData:" + this.hasRetrievedPersistedRoomData);
		if (!this.hasRetrievedPersistedRoomData) {
			hasRetrievedPersistedRoomData = true;
			String retrievedPersistedLastRoomName = prefs.getString("lastRoom","");
			String retrievedPersistedGroupName = prefs.getString("lastRoomGroup", "");
			SmartLog.log("RoomManager retrievePersistedRoomData() lastRoomName:" + retrievedPersistedLastRoomName);
			if (retrievedPersistedLastRoomName.length() >= 1 ) {
				RoomCG persistedLastRoom = getRoom(retrievedPersistedLastRoomName);
				this.retrievedLastRoomGroup = getRoomGroup(retrievedPersistedGroupName);
				if (persistedLastRoom != null) {
					this.setLastRoom(persistedLastRoom);	
				}
			}
		}
	}


	public RoomCG getCurrentAttemptingToJoinRoom() {
		return currentAttemptingToJoinRoom;
	}

	public void setCurrentAttemptingToJoinRoom(RoomCG currentAttemptingToJoinRoom) {
		this.currentAttemptingToJoinRoom = currentAttemptingToJoinRoom;
	}

	public void sortCurrentRoomUsersByID() {
		
	}

	public void onAccountCreated() {
		this.attemptRoomJoin(this.getDefaultRoom(), true, false);
	}

	/**
	 * Resumes only for official users who are not already in a room.
	 */
	public void doStartTransition() {
		if (engine.connectionManager.isOFFICIAL_USER() && engine.connectionManager.getStatus() != ConnectionManager.Status.IN_A_ROOM) {
			this.resume();
		}
	}

	/**
	 * Priority: current room, last room, default room, and finally the holding room's name
	 * "CGEntry" when the default is null.
	 */
	public String getBestGuessRoom() {
		return 	currentRoom != null && 
				currentRoom != engine.roomManager.getHoldingRoom() ? 
						currentRoom.getName() : 
							lastRoom != null && 
							lastRoom != engine.roomManager.getHoldingRoom() ? 
									lastRoom.getName() : 
										this.getDefaultRoom() != null ? 
												this.getDefaultRoom().getName() : 
													this.getHoldingRoom().getName();
	}

	/**
	 * On reconnection, rejoins the current, last or default room directly through netManager,
	 * bypassing attemptRoomJoin's guards; otherwise it joins the holding room.
	 */
	public void onConnectionLost(boolean wasReconnection) {
		SmartLog.logMethod();
		SmartLog.logThreadId("RoomManager onResume()");

		if (wasReconnection) {
			if (	currentRoom != null) {
				engine.netManager.joinRoom(currentRoom, currentRoom.getRoomGroup());
			}
			else if (	lastRoom != null) {
				engine.netManager.joinRoom(lastRoom, lastRoom.getRoomGroup());

			}
			else {
				engine.netManager.joinRoom(this.getDefaultRoom(), this.getDefaultRoomGroup());
			}
		}
		else {
			engine.netManager.joinRoom(getHoldingRoom(), getHoldingRoom().getRoomGroup());
		}

	}

	public void establishDefaultRoom(String name, String roomGroupName) {
		
	}


	public void asdf() {
		RoomGroupCG roomGroup = getRoomGroup("Spanish");
		roomGroup.setId(87);
		this.addRoomGroupToIDMap(roomGroup);
		roomGroup.setHidden(false);
		
	}




}
