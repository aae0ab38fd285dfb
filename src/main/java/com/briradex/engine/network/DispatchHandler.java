/*
 * Routes SmartFoxServer client events to the engine's managers. dispatch logs each event's
 * arguments, then branches on the event type to update connection status, room membership or
 * lifecycle progress. Extension responses go on to onExtensionResponse, which reads the params
 * object, matches it to a pending NetItem by requestId or by cmd, and branches on the resulting
 * NetIntent to hand the payload to wall, feed, private message, user, store and moderation
 * handlers. attemptIDSync runs after login and room join to reconcile the id in ConnectionManager
 * with the "uid" variable on the client's own user. Shared state lives on the EngineController;
 * this class keeps only the time of the last successful post submit.
 */
package com.briradex.engine.network;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineController.EngineStateType;
import com.briradex.engine.EngineController.FragmentStateType;
import com.briradex.engine.SmartLog;
import com.briradex.engine.Utils;
import com.briradex.engine.network.ConnectionManager.AuthType;
import com.briradex.engine.network.ConnectionManager.Status;
import com.briradex.engine.orm.RoomCG;
import com.briradex.engine.orm.UserCG;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.List;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.variables.SFSUserVariable;

public class DispatchHandler {

	/**
	 * Every manager, the connection and the game are reached through this controller, so the
	 * handler only works once the engine's managers exist.
	 */
	EngineController engine;
	/**
	 * Written only on a successful SUBMITTING_WALL_POST response, as System.currentTimeMillis().
	 */
	long lastPostSubmit;

	public DispatchHandler(EngineController engine) {
		this.engine = engine;
	}

	public void init() {

	}

	/**
	 * Entry point for every client event. Logging and argument extraction run first for all event
	 * types; then exactly one branch of the type chain runs, because the first matching type wins.
	 */
	public void dispatch(BaseEvent ev) {
		ConnectionManager conn = engine.connectionManager;
		
		// Starts empty so a missing "cmd" argument, whose toString throws and is swallowed, leaves
		// cmd empty and the item lookup below is skipped.
		String cmd = "";
		try{
			cmd = ev.getArguments().get("cmd").toString();
		}catch(Exception e){
		}
		
		if(cmd.length()>0){
			SmartLog.log("dispatch item cmd: "+cmd);
			engine.netManager.getItem(cmd);
		}
		
		String alertMessage = (String)ev.getArguments().get("errorMessage");
		// Defaults to 1. With no "errorCode" argument the null Short fails to unbox and throws; a
		// value of another type fails the cast. Both are caught, so the default stays.
		short errorCode = 1;
		try{
		errorCode=(Short) ev.getArguments().get("errorCode");
		}catch(Exception e ){
			
		}
		SmartLog.log("SFS dispatch event : "+ev.toString());
		
		
		
		try{
			// The payload dump is logged only when engine.uuid equals "desktop", ignoring case; a
			// "message" argument that is not an SFSObject throws and is silently ignored.
			SFSObject o = (SFSObject)ev.getArguments().get("message");
			if(o!=null){
				if(engine.uuid.equalsIgnoreCase("desktop"))
				SmartLog.log("SFS o: "+o.getDump());
			}
		}catch(Exception e){
			
		}
		
		
		
		for(String key :ev.getArguments().keySet()){
		}
		if(ev.getArguments().containsKey("params")){
			ISFSObject o = (ISFSObject) ev.getArguments().get("params");
			for(String key : o.getKeys()){
			}
		}
		
		String message = (String)ev.getArguments().get("errorMessage");
		if(message!=null){
			SmartLog.log("message: "+message);
		}
		if (ev.getType().equals(SFSEvent.USER_VARIABLES_UPDATE)) {
			engine.roomManager.getCurrentRoom().syncFull();
		} else if (ev.getType().equals(SFSEvent.USER_ENTER_ROOM)) {
			// While the engine is paused, room events are not applied one by one. The current room
			// is told to schedule a full sync instead, and if no room is current the event is
			// dropped. The same rule repeats for exit, count change and public message.
			if (!engine.isPaused()) {
				Room r = (Room) ev.getArguments().get("room");
				User u = (User) ev.getArguments().get("user");
				engine.roomManager.userEnterRoom(r.getName(), u);
				// After the user is added, the room's user count is refreshed from the Room object
				// itself.
				engine.roomManager.userCountChange(r);
			}else{
				if(engine.roomManager.getCurrentRoom()!=null){
					engine.roomManager.getCurrentRoom().scheduleSyncFull();
				}
			}
		} else if (ev.getType().equals(SFSEvent.USER_EXIT_ROOM)) {
			if (!engine.isPaused()) {
				Room r = (Room) ev.getArguments().get("room");
				User u = (User) ev.getArguments().get("user");
				engine.roomManager.userExitRoom(r.getName(), u);
				engine.roomManager.userCountChange(r);
			}else{
				if(engine.roomManager.getCurrentRoom()!=null){
					engine.roomManager.getCurrentRoom().scheduleSyncFull();
				}
			}
		} else if (ev.getType().equals(SFSEvent.USER_COUNT_CHANGE)) {
			if (!engine.isPaused()) {
				Room r = (Room) ev.getArguments().get("room");
				// uCount is unboxed directly, so this branch needs the argument to be present.
				int uCount = ((Integer) ev.getArguments().get("uCount")).intValue();
				engine.roomManager.userCountChange(r, uCount);
			}else{
				if(engine.roomManager.getCurrentRoom()!=null){
					engine.roomManager.getCurrentRoom().scheduleSyncFull();
				}
			}
		} else if (ev.getType().equals(SFSEvent.PUBLIC_MESSAGE)) {
			if (!engine.isPaused())
				engine.roomManager.messageEvent(ev);
			else{
				if(engine.roomManager.getCurrentRoom()!=null){
					engine.roomManager.getCurrentRoom().scheduleSyncFull();
				}
			}
		} else if (ev.getType().equals(SFSEvent.EXTENSION_RESPONSE)) {
			onExtensionResponse(ev);
		} else if (ev.getType().equals(SFSEvent.CONNECTION)) {
			// equals(true) compares against a boxed Boolean, so a "success" value of Boolean.TRUE
			// takes the connected path and anything else takes the error path.
			if (ev.getArguments().get("success").equals(true)) {

				conn.setStatus(Status.CONNECTED);
				Gdx.app.log("GUM", "dispatchHandler: CONNECTION, calling dispatch");
				engine.netManager.onLifecycleEvent();
				
			} else {

				conn.setStatus(Status.CONNECTION_ERROR);
				SmartLog.log("DispatchHandler sfs CONNECTION_ERROR");
				// Failed connection, connection lost, retry and socket error all end in
				// onConnectionProblem, so reconnect handling lives in one place.
				engine.connectionManager.onConnectionProblem();
			}

		} else if (ev.getType().equals(SFSEvent.CONNECTION_LOST)) {
			SmartLog.log("DispatchHandler sfs CONNECTION_LOST");
			engine.connectionManager.onConnectionProblem();
		} else if (ev.getType().equals(SFSEvent.CONNECTION_RETRY)) {
			SmartLog.log("DispatchHandler sfs CONNECTION_RETRY");
			engine.connectionManager.onConnectionProblem();
		} else if (ev.getType().equals(SFSEvent.SOCKET_ERROR)) {
			SmartLog.log("DispatchHandler sfs SOCKET_ERROR");
			engine.connectionManager.onConnectionProblem();
		} else if (ev.getType().equals(SFSEvent.LOGIN)) {
			// Status is set to LOGGED before the id sync and lifecycle call so both see the
			// logged-in state.
			conn.setStatus(Status.LOGGED);
			
			attemptIDSync();
			engine.netManager.onLifecycleEvent();
		} else if (ev.getType().equals(SFSEvent.LOGOUT)) {
			// Logout falls back to CONNECTED rather than DISCONNECTED, because only the session
			// ends and the connection stays up.
			conn.setStatus(Status.CONNECTED);
			engine.netManager.onLifecycleEvent();
			
		} else if (ev.getType().equals(SFSEvent.ROOM_ADD)) {
			Gdx.app.log("GUM", "DispatchHandler: ROOM_ADD");
			engine.netManager.onLifecycleEvent();
		} else if (ev.getType().equals(SFSEvent.ROOM_CREATION_ERROR)) {
			Gdx.app.log("GUM", "DispatchHandler: ROOM_CREATION_ERROR");
			engine.netManager.onLifecycleEvent();
		} else if (ev.getType().equals(SFSEvent.ROOM_JOIN_ERROR)) {

			Gdx.app.log("GUM", "DispatchHandler: ROOM_JOIN_ERROR");
			
			// The pending JOINING_ROOM item is finished first so it does not stay pending whatever
			// the error code turns out to be.
			NetItem item = engine.netManager.getItem(NetIntent.JOINING_ROOM.getCmd());
			if(item!=null){
				item.finish();
			}
			// The room name is cut out of the error text by removing the fixed phrases, for
			// example "Room Lobby is full" becomes "Lobby", and then looked up in the room
			// manager.
			String shortName = alertMessage.replace("Room ", "");
			shortName = shortName.replace(" is full", "");
			RoomCG rcg =engine.roomManager.getRoom(shortName);
		
			
			// Only codes 20 and 22 reach a room manager callback; any other code just finishes the
			// join item.
			if(errorCode==20){
				engine.roomManager.onJoinDeniedRoomFull(rcg);
			}else if(errorCode==22){
	
				engine.roomManager.onJoinDeniedRoomNoExist(rcg);
			}
			
		} else if (ev.getType().equals(SFSEvent.ROOM_JOIN)) {
			Gdx.app.log("GUM", "DispatchHandler: ROOM_JOIN");
			conn.setStatus(Status.IN_A_ROOM);
			// The name comes from the client's last joined room, and the join alert is shown for
			// every room except "CGEntry".
			String roomName = conn.getSfsClient().getLastJoinedRoom().getName();
			if (!roomName.equals("CGEntry")) {
				engine.alertManager.alert(engine.languageManager.getLang("ALERT_JOINED_ROOM")+" " + roomName);
			}
			// onRoomJoinEvent runs before the id sync and roomJoined, so the net manager sees the
			// join before room state is built.
			engine.netManager.onRoomJoinEvent();
			
			
			
			attemptIDSync();
			engine.roomManager.roomJoined(conn.getSfsClient().getLastJoinedRoom());

		} else if (ev.getType().equals(SFSEvent.LOGIN_ERROR)) {
			Gdx.app.log("GUM", "dispatchHandler: LOGIN_ERROR");
			Gdx.app.log("GUM", "extracted errorCode: " + errorCode);
			
			
			if (engine.alertManager != null) {

				
			}

			// error code 6: user already logged in
			if(errorCode!=6){
				conn.signOut(false);
			}
		}else if (ev.getType().equals(SFSEvent.SOCKET_ERROR)) {
			engine.connectionManager.isOFFICIAL_USER();
			Gdx.app.log("GUM", "dispatchHandler: CONNECTION_LOST");
			conn.setStatus(Status.DISCONNECTED);
		
			engine.connectionManager.onConnectionProblem();
		
		} 
		
		
	}
	
	/**
	 * Handles one extension response. Params are read, matched to a pending item and intent,
	 * checked against a ban status, and then handled per intent. The matched item is reported back
	 * to the net manager only after the intent handler has run.
	 */
	public void onExtensionResponse(BaseEvent ev) {
		ConnectionManager conn = engine.connectionManager;
		
		String cmd  = "";
		try{
			cmd = ev.getArguments().get("cmd").toString();
		}catch(Exception e){
			 
		}
		// An empty SFSObject stands in for missing params, so the containsKey and getter calls
		// below work even when the response carried no parameters.
		SFSObject sfso = new SFSObject();
		
		
		ISFSObject o = (ISFSObject) ev.getArguments().get("params");
		if(o==null){
			o = sfso;
		}
		// success stays false and message stays empty when the keys are absent or reading them
		// throws.
		boolean success = false;
		
		String message = "";
		
		try{
			
			if(o.containsKey("success"))
				success = o.getBool("success");
			
			
			if(o.containsKey("errorMessage"))
				message = o.getUtfString("errorMessage");
			
		}catch(Exception e){
			
		}
		
		// Defaults to -1 when "errorCode" is missing or is not a Short, as in dispatch.
		short errorCode2 = -1;
		try{
		errorCode2=(Short) ev.getArguments().get("errorCode");
		}catch(Exception e ){
			
		}
		
		NetItem item = null;
		NetIntent intent = null;
		boolean itemObtained = false;
			// An alert is shown only when an alert manager exists and the response carried a
			// non-empty errorMessage.
			if(engine.alertManager!=null){
				
			
			boolean alert = true;
			if(message.length()>0){
				
				// A "username already in use" error during a FACEBOOK account creation is not
				// shown to the user. The creating item and its intent are adopted instead, so the
				// CREATING_ACCOUNT branch below handles the response.
				if(message.equals("Username: "+conn.getUsername()+" is already in use")){
					SmartLog.log("Detected existing account on account creation attempt");
					NetItem creatingItem = engine.netManager.getItem(NetIntent.CREATING_ACCOUNT.getCmd());
				
					if(creatingItem!=null&&creatingItem.pendingAuthType==AuthType.FACEBOOK){
						intent= creatingItem.intent;
						SmartLog.log("Detected facebook account creation item, finishing and attempting fb login instead");
						alert=false;
						item = creatingItem;
					}
				}
				
				
				if(alert){
					// Only the presence of "toastTop" matters, not its value; it picks alertTop
					// over alert.
					if(o.containsKey("toastTop")){
						engine.alertManager.alertTop(message);
					}else{
						engine.alertManager.alert(message);
					}
				}
			}
			}
		// -1 marks "no requestId"; server request ids are expected to be zero or greater.
		int cpCode=-1;
		
		// A requestId takes precedence over cmd when both are present, since the cmd lookup runs
		// only when cpCode is negative.
		if(o.containsKey("requestId")){
			itemObtained=true;
			cpCode=o.getInt("requestId");	
		}
		
			if(cpCode>=0){
				item=(engine.netManager.getItem(cpCode));
				if(item!=null){
					itemObtained=true;
					intent= item.intent;
				}
				
				
				
			}else{
				
					// Without a requestId, the pending item is found by cmd. If none is pending,
					// the intent is derived from cmd alone, leaving item null and itemObtained
					// false, so the response is still handled by intent but no item is reported
					// back.
					if(cmd.length()>0){
						
						
						Gdx.app.log("GUM", "cmd: "+cmd);
						item = engine.netManager.getItem(cmd);
						if(item==null){
							itemObtained=false;
							intent = engine.netManager.getIntentFromCmd(cmd);
						}else{
							itemObtained=true;
							intent= item.intent;
						}
						
						
						
					}
					
				
				
			}
			
			SmartLog.log("Recieved ExtensionRequest response ");
			SmartLog.log("Sql message: "+o.getUtfString("message"));
			SmartLog.log("CMD: "+cmd);
			
			// If checkBanned returns true for "perm_stat", processing stops here, before any
			// intent handler runs and before the item is reported back.
			if(o.containsKey("perm_stat")){
				String banStatus = o.getUtfString("perm_stat");
			
				if(engine.connectionManager.checkBanned(banStatus)){
					return;
				}
			}
			
			
			// Applies only when this method is handed a LOGIN_ERROR event while the intent is not
			// LOGGING_IN. The pending login item is finished and every intent is cleared.
			if(intent!=NetIntent.LOGGING_IN&&ev.getType().equalsIgnoreCase(SFSEvent.LOGIN_ERROR)){
				NetItem loginItem = engine.netManager.getItem(NetIntent.LOGGING_IN.getCmd());
				loginItem.finish();
				engine.netManager.clearAllIntents();
				// Error code 2 on a FACEBOOK login triggers a full reset to guest. The connection
				// is dropped, stored credentials are wiped and the user is deauthorized, then
				// guest state is set up before the start transition and the lifecycle step.
				if(errorCode2==2&&loginItem.pendingAuthType==AuthType.FACEBOOK){
					engine.stopWaitingOverlay();
					engine.connectionManager.forceDisconnect();
					engine.alertManager.alert(engine.languageManager.getLang("ALERT_FACEBOOK_ERROR"));
					engine.connectionManager.wipeLocalCredentials();
					engine.connectionManager.deAuthorizeUser();
					engine.connectionManager.initAsGuest();
					engine.connectionManager.becomeGuest();
					engine.doStartTransition(false);
					engine.netManager.onLifecycleEvent();
				}
				
			}
			
			// With no intent, nothing is handled and the item report at the end is skipped as
			// well.
			if(intent!=null){
			switch(intent){
			case CREATING_ACCOUNT:
				// On success the server's user_id is stored, the user is authorized with the
				// pending types, systems are initialised and the start transition runs. EMAIL
				// creation also fires the game's created callback.
				if(success){
					
					conn.setId(o.getInt("user_id"));
					engine.stopWaitingOverlay();
					if(item.pendingAuthType == AuthType.FACEBOOK){
						engine.connectionManager.authorizeUser(item.pendingUserType, item.pendingAuthType);

					}else if(item.pendingAuthType == AuthType.EMAIL){
						engine.connectionManager.authorizeUser(item.pendingUserType, item.pendingAuthType);
						engine.game.emailAccountCreatedCalleback();
					}

					// initSystems runs before doStartTransition(true), so the transition starts
					// with systems ready.
					engine.initSystems();
					
					engine.doStartTransition(true);
					engine.roomManager.onAccountCreated();
					

					engine.alertManager.alert("Registration successful, welcome "+conn.getUsername()+"!");
					
				}else{//account not created
					
					// A failed FACEBOOK creation wipes local credentials and signs out. A failed
					// EMAIL creation clears the registration info and returns to the main login
					// state.
					if(item.pendingAuthType == AuthType.FACEBOOK){
						engine.stopWaitingOverlay();
						
						engine.alertManager.alert("Did you change your facebook? Please try again.");
						
						engine.connectionManager.wipeLocalCredentials();
						engine.connectionManager.signOut(false);
					}else if(item.pendingAuthType == AuthType.EMAIL){
						engine.stopWaitingOverlay();
						engine.netManager.clearRegInfo();
						engine.transitionManager.transitionTo(EngineStateType.LOGIN_MAIN, false);
					}
				}
				break;
			case LOGGING_IN:
				// The login item is fetched again by the LOGGING_IN cmd rather than taken from the
				// matched item, then finished, and all intents are cleared before the error code
				// is checked.
				NetItem loginItem = engine.netManager.getItem(NetIntent.LOGGING_IN.getCmd());
				loginItem.finish();
				engine.netManager.clearAllIntents();
			
				if(errorCode2==2&&loginItem.pendingAuthType==AuthType.FACEBOOK){
					engine.stopWaitingOverlay();
					engine.connectionManager.forceDisconnect();
					engine.alertManager.alert("Did you change your facebook? Please try again.");
					engine.connectionManager.wipeLocalCredentials();
					engine.connectionManager.deAuthorizeUser();
					engine.connectionManager.initAsGuest();
					engine.connectionManager.becomeGuest();
					engine.doStartTransition(false);
					engine.netManager.onLifecycleEvent();
				}
				break;
			case CLARIFYING_ID_FB:
				// The id is stored without checking success.
				conn.setId(o.getInt("user_id"));
			
				break;
			case LOGGING_IN_EXISTING:
				if(success){
					SmartLog.log("Login existing success");
					engine.alertManager.alert("Login successful, welcome "+conn.getUsername()+"!");
					// The id, avatar_path, encrypted password and fbid are read first. The
					// credentials are stored through manualEmailLoginWithPasswordSuccess before
					// the user is authorized and systems are initialised.
					int user_id = o.getInt("user_id");
					String screen_name = o.getUtfString("avatar_path");
					String pwEncr = o.getUtfString("pw_encrypted");
					String fbid = o.getUtfString("fbid");
					
					engine.connectionManager.manualEmailLoginWithPasswordSuccess(user_id, screen_name, pwEncr);
					conn.authorizeUser(item.pendingUserType, item.pendingAuthType);
					engine.initSystems();
					
					engine.doStartTransition(true);
					
					
					engine.roomManager.onAccountCreated();
					
					// A link request is made only for an fbid that is non-null, non-empty, and
					// neither "none" nor "default".
					if (fbid!=null&&fbid.length()>0 && !fbid.equals("none") && !fbid.equals("default")){
						engine.netManager.userRequestsFacebookLink();
					}
				
				}else{
					SmartLog.log("Login existing failure");
					// A failed login clears the stored password before disconnecting, so the bad
					// password is not reused.
					conn.setPassword("");
					conn.disconnectSfs("dispatch handler says login existing error");
					
					engine.alertManager.alert("Bad username/password.");
				}
				break;
			
				
			case UPDATING_AUTH_FACEBOOK:
				SmartLog.log("DispatchHandler UPDATING_AUTH_FACEBOOK successful?: "+success);
				// setUpdateAuthFinished and stopWaitingOverlay run on both outcomes; only success
				// marks the account as linked.
				if(success){
					engine.netManager.setUpdateAuthFinished();
					engine.userPrefs.onFacebookLinked();
					engine.alertManager.alert("facebook linked!");
				}else{
					engine.netManager.setUpdateAuthFinished();
				}
				engine.stopWaitingOverlay();
				break;
			case GETTING_FACEBOOK_USERS:
				if(success){
					int uid = o.getInt("id");
					engine.initializer.getUser(uid);
					
					engine.initializer.persistAlreadyAddedFriends(o);
				}
				break;
			case DELETING_CORRESPONDENCE_HISTORY:
				engine.stopWaitingOverlay();
				// Local messages are erased and the overview refetched even when the server
				// reports failure, so the view always reloads from the server.
				if(!success){
					engine.alertManager.alert("Error deleting messages");
				}
				engine.privateMessageManager.getFocusPrivateMessageThread().eraseMessagesLocally();
				
				engine.netManager.getPrivateMessagesOverview();
				
				break;
			case SENDING_PRIVATE_MESSAGE:
				if(success){
					// The sent sound plays only while the engine is not paused. The focused thread
					// is then refetched so the new message appears.
					if(!engine.isPaused())
					engine.game.assetProvider.playSound(engine.game.assetProvider.messageSent,0.4f);
					engine.netManager.getPrivateMessageThread(engine.privateMessageManager.getFocusPrivateMessageThread().getOtherUser());
					engine.alertManager.alert("Message sent!");
					engine.stopWaitingOverlay();
					engine.privateMessageManager.dispatchedSentMessage(o);
					engine.game.onSendingPrivateMessageFinished();
				}else{
					engine.stopWaitingOverlay();
					engine.game.onSendingPrivateMessageFinished();
					// On failure the overlay is cleared and the game told sending ended; a server
					// message is shown only when "usrMsg" is present.
					if(o.containsKey("usrMsg")){
						String usrMessage = o.getUtfString("usrMsg");
						engine.alertManager.alert(usrMessage);
					}
				}
				
				break;
			case SETTING_ABOUT:
				if(success){
					
					engine.game.getFragment(FragmentStateType.PROFILE).setRequestFinished();
					engine.alertManager.alert("'About' updated successfully");
					engine.stopWaitingOverlay();
					engine.netManager.getProfileInfo(engine.initializer.getSelf(), false);
				}else{
					String error = o.getUtfString("Error setting 'about'");
					engine.alertManager.alert(error);
				}
				break;
			
			case NEW_MESSAGE_ALERT:
				engine.privateMessageManager.onNewMessageAlert(o);
				// The open thread is refetched only when one is focused; the overview is always
				// refetched.
				if(engine.privateMessageManager.getFocusPrivateMessageThread()!=null){
					engine.netManager.getPrivateMessageThread(engine.privateMessageManager.getFocusPrivateMessageThread().getOtherUser());
				}
				engine.netManager.getPrivateMessagesOverview();
				if(!engine.isPaused())
				engine.game.assetProvider.playSound(engine.game.assetProvider.messageReceived,0.4f);
				
				break;
			case NEW_THREAD_ALERT:
				SmartLog.log("NEW_THREAD_ALERT");
				engine.wallManager.onNewThreadAlert(o);
				
				break;
			case NEW_POST_ALERT:
				SmartLog.log("NEW_THREAD_ALERT");
				engine.wallManager.onNewPostAlert(o);
				
				break;
			case NEW_RESPONSE_ALERT:
				SmartLog.log("NEW_RESPONSE_ALERT");
				engine.wallManager.onNewResponseAlert(o);
				
				break;
			case ALERT_POPOVER:
				SmartLog.log("ALERT_POPOVER");
				engine.feedManager.onGeneralPopoverAlert(o);
				
				break;
			case UPDATE_USER_LIKING:
				if(success){
					
					engine.netManager.getProfileInfo(engine.state.focusUser,false);
				}
			
				break;
			case SUBMITTING_WALL_THREAD:
				
				// On success the new thread fragment is closed and the wall manager gets the
				// payload. On failure a server "alertMsg" is preferred over the generic text, and
				// the overlay is stopped.
				if(success){
					engine.alertManager.alert("success");
					engine.game.closeFragment(FragmentStateType.NEW_THREAD);
					 engine.wallManager.onSubmitThreadSuccess(o);
				}else{
					if(o.containsKey("alertMsg")){
						String alertMsg = o.getUtfString("alertMsg");
						engine.alertManager.alert(alertMsg);
					}else{
						engine.alertManager.alert("submit response fail");
					}
					engine.stopWaitingOverlay();
				}
		
				break;
			case UPDATING_LIKED_RESPONSES:
				if(success){
				}else{
					engine.alertManager.alert("fail");
				}
			
				break;
			case SUBMITTING_WALL_POST:
				
				if(success){
				engine.alertManager.alert(engine.languageManager.getLang("ALERT_POST_SUBMITTED"));
				engine.game.closeFragment(FragmentStateType.NEW_POST);
				 engine.wallManager.onSubmitPostSuccess(o);
				 // Recorded only after the success handlers have run.
				 lastPostSubmit=System.currentTimeMillis();
				}else{
					if(o.containsKey("alertMsg")){
						String alertMsg = o.getUtfString("alertMsg");
						engine.alertManager.alert(alertMsg);
					}else{
						engine.alertManager.alert("submit response fail");
					}
					engine.stopWaitingOverlay();
				}
			
				break;
			case SUBMITTING_WALL_RESPONSE:
				
				if(success){
					engine.alertManager.alert("submit response success");
					engine.game.closeFragment(FragmentStateType.NEW_RESPONSE);
					 engine.wallManager.onSubmitResponseSuccess(o);
				}else{
					if(o.containsKey("alertMsg")){
						String alertMsg = o.getUtfString("alertMsg");
						engine.alertManager.alert(alertMsg);
					}else{
						engine.alertManager.alert("submit response fail");
					}
					engine.stopWaitingOverlay();
				}
		
				break;
			case GETTING_FEED:
				
				if(success){
					
					engine.feedManager.onFeedRequestReceived(o);
				
				}else{
					// feedSlidesCallback(0) tells the game the failed feed request brought no
					// slides.
					engine.game.feedSlidesCallback(0);
					engine.alertManager.alert("fail feed");
				}
				break;
			
			case GETTING_TOP_WALL_THREADS:
				
				if(success){
					
					engine.wallManager.onTopThreadsRequestReceived(o);
				
				}else{
					
					engine.alertManager.alert("fail wall threads");
				}
				break;
			case GETTING_USER_CREATED_THREADS:
				
				if(success){
					
					engine.wallManager.onUserCreatedThreadsRequestReceived(o);
				
				}else{
					
					engine.alertManager.alert("fail wall threads");
				}
				break;
			case GETTING_BASIC_THREAD:
				
				if(success){
					engine.wallManager.onBasicThreadReceived(o);
				
				}
				
				break;
			case GETTING_FAV_WALL_THREADS:
					
				if(success){
					
					engine.wallManager.onFavThreadsRequestReceived(o);
				
				}
				break;
			
			case GETTING_TOP_THREAD_POSTS:
				
				if(success){
					
					 engine.wallManager.onTopPostsRequestReceived(o);
				
				}else{
					// A failed posts request clears the game's pending flag.
					engine.game.setPostsGetPending(false);
				}
				break;
			case GETTING_LIKED_POSTS:
				
				if(success){
					
					engine.wallManager.onLikedPostsRequestReceived(o);
				
				}else{
					
					engine.alertManager.alert("fail fav thread posts");
				}
				break;
			case GETTING_POST_REPLIES:
				
				if(success){

					engine.wallManager.onResponsesRequestReceived(o);
				
				}else{

					engine.alertManager.alert("fail responses");
				}
				break;
			case GETTING_PRIVATE_MESSAGES_OVERVIEW:
				engine.privateMessageManager.dispatchedOverviewMessage(o);
				
				break;
			case GETTING_PRIVATE_MESSAGE_THREAD:
				engine.privateMessageManager.dispatchedMessageThread(o);

				break;
			case CHECKING_BUBBLE_UPDATES:
				engine.privateMessageManager.bubbleUpdate(o);
				
				// The feed bubble flag is read, and if true feedThreadAdded is called with -1.
				if(o.getBool("feed_bub")){
					engine.bubbleGuide.feedThreadAdded(-1);
				}
				// The presence of "hvp" selects the path: present sets VIP permissions, absent
				// wipes any stored subscription note.
				if(o.containsKey("hvp")){
					engine.userPrefs.setVipPermissions(o);
				}else{
					engine.userPrefs.wipeSubscriptionNoteIfExists();
				}
				break;
			case CHECKING_SUBSCRIPTION_STATUS:
				if(o.containsKey("hvp")){
					engine.userPrefs.setVipPermissions(o);
				}
				// A subscription note is made only when "sub_note" is present and true, using
				// "sub_sku" and "sub_uid".
				if(o.containsKey("sub_note")&&o.getBool("sub_note")){
					engine.userPrefs.makeSubscriptionNote(o.getUtfString("sub_sku"),o.getInt("sub_uid"));
				}
				break;
			case GETTING_FAVORITE_ROOM_GROUPS:
				engine.initializer.getSelf().updateFavoriteRoomGroups(o);
				break;
			case UPDATE_FAVORITE_ROOM_GROUPS:
				engine.netManager.getFavoriteRoomGroups();
				break;
			case CHECKING_REVIEWER_MODE:
				if(success){
					// Reviewer mode turns on only when the server's version equals this build's
					// parsed version. For example, engine.version "1.5" parses to 1.5f and matches
					// a server value of 1.5. On desktop, or when parsing fails, the local version
					// is -1, so it matches only a server value of -1.
					float amazonReviewerVersion = o.getFloat("amazon_reviewer_version");
					float version = -1f;
					if(Gdx.app.getType()!=Application.ApplicationType.Desktop){
						try{
							version = Float.valueOf(engine.version);
						}catch(Exception e ){
							version = -1;
						}
					}else{
						version = -1f;
					}
					
					if(amazonReviewerVersion==version){
						
						engine.setReviewerMode(true);
					}else{
						
						engine.setReviewerMode(false);
					}
				}
				// The check is marked done whatever the outcome, including failure.
				engine.initializer.setReviewModeChecked();
				break;
			case CHECKING_USERNAME_AVAILABILITY:
				String un = o.getUtfString("un");
				engine.game.setUsernameAvailability(un,success);
			
				break;
			// The blocked list is refetched on both outcomes; only success shows the alert. The
			// same holds for unblocking.
			case BLOCKING_USER:
				if(success){
					engine.alertManager.alert("User blocked");
				}
				
				engine.netManager.getBlocked(engine.initializer.getSelf(),false);
			
				break;
			case UNBLOCKING_USER:
				if(success){
					engine.alertManager.alert("User unblocked");
				}
				
				engine.netManager.getBlocked(engine.initializer.getSelf(),false);
			
				break;
			case CHECKING_FACEBOOK_ID_REGISTERRED:
				SmartLog.log("DispatchHandler CHECKING_FACEBOOK_ID_REGISTERRED");
				// The waiting overlay is stopped only when an account is found; the no-account
				// path leaves it to facebookConnectedNoAccountFound.
				if(success){
					
					engine.netManager.facebookConnectedAccountFound(o);

					engine.stopWaitingOverlay();
				}else{
					engine.netManager.facebookConnectedNoAccountFound(o);
				}
			
				break;
				
			case GETTING_AVATAR_INFO:
				if(success){
					int user_id = o.getInt("user_id");
					SmartLog.log("Avatar info received, user id: "+user_id);
					engine.initializer.getUser(user_id).updateAvatarInfo(o);
				}
				break;
			case GETTING_PROFILE_INFO:
			
				// Both avatar and profile info are applied to the cached user before the profile
				// colours are refreshed. A "prof_pic_warn_msg" is shown as a popup.
				if(success){
					int user_id = o.getInt("user_id");
					SmartLog.log("Profile info received, user id: "+user_id);
					UserCG user =engine.initializer.getUser(user_id);
					user.updateAvatarInfo(o);
					user.updateProfileInfo(o);
					engine.game.updateProfileColors();
					if(o.containsKey("prof_pic_warn_msg")){
						engine.game.deliverPopupWarning(o.getUtfString("prof_pic_warn_msg"));
					}
				
				}
				break;
			case GETTING_ROOM_GROUPS:
				engine.roomManager.updateRoomGroupList(o);
				break;
			case GETTING_ROOM_GROUP_UCOUNTS:
				engine.roomManager.updateRoomGroupUcounts(o);
				break;
			case GETTING_ROOM_PERS_MESSAGES:
				engine.roomManager.updateRoomPersistentMessages(o);
				break;
			case GETTING_FRIENDS:
				if(success){
					engine.initializer.getSelf().updateFriends(o);
				}else{
					
				}
				break;
			case GETTING_BLOCKED:
				if(success){
					engine.initializer.getSelf().updateBlocked(o);
					// The friends fragment reloads its contents only if it is fully open.
					if(engine.game.getFragment(FragmentStateType.FRIENDS).fullyOpen){
						engine.game.getFragment(FragmentStateType.FRIENDS).loadContents();
					}
				}else{
					
				}
				break;
			case REPORTING_USER:
				
				if(success){
					engine.alertManager.alert("User reported");
				}else{
					// A failed report alerts only when "timeRejected" is present; other failures
					// stay silent. The three report cases that follow use the same rule.
					if(o.containsKey("timeRejected")){
						engine.alertManager.alert(engine.languageManager.getLang("ALERT_MUST_WAIT_MORE_TO_REPORT"));
					}
				}
				break;
			case REPORTING_THREAD:
				
				if(success){
					engine.alertManager.alert("Tile reported");
				}else{
					if(o.containsKey("timeRejected")){
						engine.alertManager.alert(engine.languageManager.getLang("ALERT_MUST_WAIT_MORE_TO_REPORT"));
					}
				}
				break;
			case REPORTING_POST:
				
				if(success){
					engine.alertManager.alert("Post reported");
				}else{
					if(o.containsKey("timeRejected")){
						engine.alertManager.alert(engine.languageManager.getLang("ALERT_MUST_WAIT_MORE_TO_REPORT"));
					}
				}
				break;
			case REPORTING_RESPONSE:
				
				if(success){
					engine.alertManager.alert("Response reported");
				}else{
					if(o.containsKey("timeRejected")){
						engine.alertManager.alert(engine.languageManager.getLang("ALERT_MUST_WAIT_MORE_TO_REPORT"));
					}
				}
				break;
			case TOAST_RESPONSE:
				String alert= o.getUtfString("tst_msg");
				engine.alertManager.alert(alert);
				break;
			case UPDATING_FEED_SETTING:
				if(success){
					
					// The server's "lastChange" time is passed with true on success.
					engine.feedManager.setLastFeedSettingsChange(o.getLong("lastChange"),true);
				}
				
				break;
			case CHECKING_FEED_SETTINGS_SYNCED:
				if(success){
					if(o.containsKey("needsSync")){
						
						engine.feedManager.syncFeedSettings(o);
					}
				}
				
				break;
			case CHECKING_UPLOAD_RIGHTS:
				
				// The overlay is stopped before the outcome is checked, so it clears on both
				// paths.
				engine.stopWaitingOverlay();
				if(success){
					engine.assetCacher.scheduleGetLocalImageUrlRequest();
				}else{
					engine.alertManager.alert(engine.languageManager.getLang("ALERT_NO_UPLOAD_RIGHTS"));
					
				}
			
				break;
			case GETTING_STRING:
				if(success){
					// "fb_inv_str" wins when both keys are present, so a response stores at most
					// one of the two strings.
					if(o.containsKey("fb_inv_str")){
						engine.userPrefs.setFacebookInviteString(o.getUtfString("fb_inv_str"));
					}else if(o.containsKey("fb_inv_individual_str")){
						engine.userPrefs.setFacebookInviteIndividualString(o.getUtfString("fb_inv_individual_str"));
					}
					
				}
				break;
			case UPDATING_USER_COLOR:
				if(success){
					engine.alertManager.alert("color updated!");
					
				}
				break;
			case PERSISTING_VIP_PURCHASE:
				
				if(o.containsKey("hvp")){
					
					engine.userPrefs.setVipPermissions(o);
				}
				break;
			case GETTING_PURCHASABLES:
				if(success){
					engine.storeManager.onPurchasablesReceieved(o);
				}
				break;
			case GETTING_COLOR_LIST:
				if(success){
					engine.game.onColorsReceived(o);
				}
				break;
			case SEARCHING_USERS:
				if(success){
					List<UserCG> uList = engine.initializer.extractUsers(o);
					engine.game.onSearchedUsersFound(uList);
				}
				break;
			case PRECONSUMING_PRODUCT:
				// The payload is dumped to the log before anything else, and a product is consumed
				// only for a non-empty "prod_sku".
				SmartLog.log(o.getDump());
				if(success){
					String prodSku = o.getUtfString("prod_sku");
					if(prodSku!=null&&prodSku.length()>0){
						SmartLog.log("DispatchHandler consuming sku: "+prodSku);
						engine.actionResolver.consumeProduct(prodSku);
					}
				}
			
				break;
			case REGISTERRING_VIP_GIFT_INTENT:
				if(success){
					engine.stopWaitingOverlay();
					engine.storeManager.onGiftIntentRegisterred();
				}
				break;
			case HIDING_CONTENT:
				if(success){
					engine.alertManager.alert("Content Removed");
					
				}
				break;
			case HIDING_CONTENT_MOD:
				
			// msg is declared at switch scope, so the later moderation cases reuse it. Each
			// assigns it before use, which Java requires because the value from this case does not
			// carry over.
			String msg;
			try{
					// Reading or alerting a missing "msg" throws here, and the exception is logged
					// rather than propagated.
					msg = o.getUtfString("msg");
					engine.alertManager.alert(msg);
			}catch(Exception e ){
				SmartLog.logError("hide content error", e);
			}	
			break;
			case MUTE_USER_MOD:
				if(success){
				
						msg = o.getUtfString("msg");
						engine.alertManager.alert(msg);
						engine.game.updateUserModReportView();
				}
				break;
			case SUSPENDING_UPLOAD_USER_MOD:
			if(success){
					
					msg = o.getUtfString("msg");
					engine.alertManager.alert(msg);
					engine.game.updateUserModReportView();
				}
				break;
			case REMOVING_AVATAR_PIC_USER_MOD:
				if(success){
					
					msg = o.getUtfString("msg");
					engine.alertManager.alert(msg);
					engine.game.updateUserModReportView();
				}
				break;
			case GETTING_USER_MOD_ACTIONS:
				if(success){
					engine.initializer.onUserModActionsReceived(o);
				}
				break;
			case GETTING_BOARD_MOD_ACTIONS:
				if(success){
					engine.wallManager.onBoardModActionsReceived(o);
				}
				break;
			case GETTING_USER_MOD_INFO:

				if(success){
					int userModId = o.getInt("user_mod_id");
					UserCG user =engine.initializer.getUser(userModId);
					
				
					boolean globalMute = o.getBool("global_mute");
					boolean modUpSusp = o.getBool("mod_up_susp");
					long muteExp = o.getLong("mute_exp");
					long now = o.getLong("now");
					String muteTimeLeft = "";
					// Time left is computed from the server's "now" instead of the device clock,
					// and only for an active global mute with a positive expiry. Otherwise the
					// text stays empty.
					if(globalMute &&muteExp>0){
					
						muteTimeLeft =Utils.getPrettyTimeDif(muteExp, now);
					
						muteTimeLeft+=" left";
					}
					
					user.setGlobalMuted(globalMute);
					user.setUploadSuspended(modUpSusp);
					user.setMuteTimeLeft(muteTimeLeft);
					
					engine.game.updateUserModReportView();
				
				}
				
				break;
			case GETTING_BOARD_MOD_INFO:
				if(success){
			
					boolean hid = o.getBool("hid");
					boolean picHid = o.getBool("pic_hid");
					engine.game.updateBoardModReportView(hid,picHid);
				}

				break;
			case GETTING_AVATAR_POPUP_INFO:
				if(success){
					int user_id = o.getInt("user_id");
					SmartLog.log("Avatar info received, user id: "+user_id);
					engine.initializer.getUser(user_id).updateProfileInfo(o);
				}
				break;
			case CHAT_HAPPENED:
				
				// Muted chat events follow the same paused rule as dispatch's room events: a
				// paused engine schedules a full room sync instead.
				if(!engine.isPaused())
					engine.roomManager.mutedMessageEvent(o);
				else{
					if(engine.roomManager.getCurrentRoom()!=null){
						engine.roomManager.getCurrentRoom().scheduleSyncFull();
					}
				}
				break;
			default:
				break;
			}
			
			
			
			// Only a response tied to an item by requestId or cmd is reported back.
			if(itemObtained)
				engine.netManager.onExtensionResponse(item);
			}
			
		
		}
	
	/**
	 * If ConnectionManager has no id yet (negative), the id is taken from the "uid" variable of
	 * the client's own user; otherwise the known id is written onto that user as "uid".
	 */
	public void attemptIDSync(){
		Gdx.app.log("GUM", "DispatchHandler attemptIDSync()");
		if(engine.connectionManager.getId()<0){
			
			
				// Stays -1 if there is no self user or no "uid" variable, since the exception is
				// swallowed.
				int retrievedUID = -1;
				try{
					retrievedUID=engine.connectionManager.getSfsClient().getMySelf().getVariable("uid").getIntValue();
				}catch(Exception e){
					
				}
				
				SmartLog.log("DispatchHandler retrievedId: "+retrievedUID);
				// Only a positive id is accepted, for example 42 leads to retrievedId(42) and
				// initSelf, while 0 or -1 changes nothing.
				if(retrievedUID>0){
					engine.connectionManager.retrievedId(retrievedUID);
					engine.initializer.initSelf();
				}
				
				
			
			
		}else{
			try{
				// The known id is wrapped as an SFSUserVariable named "uid" and set on the
				// client's own user; any failure is logged.
				SFSUserVariable uid = new SFSUserVariable("uid", engine.connectionManager.getId());
				
			engine.connectionManager.getSfsClient().getMySelf().setVariable(uid);
			}catch(Exception e){
				SmartLog.logError("error", e);
			}
		}
	}
	}
