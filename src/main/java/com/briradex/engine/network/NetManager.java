package com.briradex.engine.network;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineController.EngineStateType;
import com.briradex.engine.SmartLog;
import com.briradex.engine.SmartLog.LogFocus;
import com.briradex.engine.assets.AssetCacher.PhotoType;
import com.briradex.engine.interfacing.AssetProviderBase.ColorTarget;
import com.briradex.engine.network.ConnectionManager.AuthType;
import com.briradex.engine.network.ConnectionManager.Status;
import com.briradex.engine.network.ConnectionManager.UserType;
import com.briradex.engine.orm.RoomCG;
import com.briradex.engine.orm.RoomGroupCG;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.orm.WallThread;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

import sfs2x.client.entities.variables.SFSUserVariable;
import sfs2x.client.entities.variables.UserVariable;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.SetUserVariablesRequest;
import sfs2x.client.requests.SubscribeRoomGroupRequest;
import sfs2x.client.requests.UnsubscribeRoomGroupRequest;
import sfs2x.client.requests.buddylist.AddBuddyRequest;
import sfs2x.client.requests.buddylist.RemoveBuddyRequest;

public class NetManager {

	private long lastChatTime;
	private long lastPMTime;
	HashMap<Integer, NetItem> allItems;
	List<NetItem> netItems;
	EngineController engine;
	int nextInsertionID;
	public AccountRegistrationDetails regDetails;
	public String currentRoom;
	String lastPublicChat1;
	String lastPublicChat2;
	protected UserCG getStatsUser;
	private boolean updatingAccountAuth;
	NetItem defaultNetItem;
	boolean mapModificationHappened;
	public float ageSinceLastIntent;
	public float ageSinceLastStatUpdate;
	boolean facebookLinkPending;
	String pendingFacebookId;
	boolean shouldRenderLoadingIcon;
	float loadingIconAlpha;
	float loadingIconAge;
	float loadingIconFadeIn;
	int wallPageSize;
	Object pendingWallContent;

	public NetManager(EngineController engine) {
		super();
		this.engine = engine;
	}

	public void init() {
		netItems = new ArrayList<NetItem>();
		allItems = new HashMap<Integer, NetItem>();
		defaultNetItem = new NetItem(this, NetIntent.WAITING,false, -1);
		regDetails = new AccountRegistrationDetails();
		currentRoom = "";
		lastPublicChat1 = "";
		lastPublicChat2 = "";
		updatingAccountAuth = false;
		mapModificationHappened = false;
		ageSinceLastIntent = 0f;
		ageSinceLastStatUpdate = 0f;
		nextInsertionID = 0;
		lastChatTime = 0;
		lastPMTime = 0;
		shouldRenderLoadingIcon = false;
		loadingIconAlpha = 0f;
		loadingIconAge = 0f;
		loadingIconFadeIn = 4.3f;
		wallPageSize = 12;
	}

	/*==================================================================================================================
	 * Queue
	==================================================================================================================*/
	/**
	 * adds an net intent to the queue, each new net item gets the next insertion id
	 * @param intent
	 * @param needsSpecificRoom
	 * @return
	 */
	public synchronized NetItem addNewItem(NetIntent intent, boolean needsSpecificRoom){
		SmartLog.log("NetManager addNewItem " + intent.name() + ", ID: " + nextInsertionID);
		NetItem item = new NetItem(this, intent, needsSpecificRoom, nextInsertionID);
		nextInsertionID++;
		allItems.put(item.id, item);
		mapModificationHappened = true;
		return item;
	}

	/**
	 * adds a blocking net intent to the queue. blocking items stop the processing of items queued behind them
	 * @param intent
	 * @param needsSpecificRoom
	 * @return
	 */
	public synchronized NetItem addNewBlockingItem(NetIntent intent, boolean needsSpecificRoom){
		NetItem item = new NetItem(this, intent, needsSpecificRoom, nextInsertionID);
		item.setBlocking(true);
		SmartLog.log("NetManager addNewBlockingItem " + intent.name() + ", ID: " + nextInsertionID);
		nextInsertionID++;
		allItems.put(item.id, item);
		mapModificationHappened = true;
		sortItems();
		return item;
	}

	/**
	 * sorts the queue by ascending priority
	 */
	public synchronized void sortItems(){
		Collections.sort(netItems, new Comparator<NetItem>(){
			public int compare(NetItem item, NetItem other) {
				return item.getPriority()>other.getPriority() ? 1 : (item.getPriority()<other.getPriority() ? -1 : 0);
			}
		});
	}

	/**
	 * gets top priority net intent
	 * @return
	 */
	public NetItem getCurrentNetIntent(){
		return netItems.size() > 0 ? netItems.get(0) : null;
	}
	/**
	 * gets the name of the current intent at the top of the queue
	 * @return
	 */
	public String getCurrentNetIntentName(){
		return netItems.size() > 0 ? netItems.get(0).intent.name() : "NONE";
	}

	/**
	 * retrieves a referrence to a item in the queue
	 * @param id
	 * @return
	 */
	public NetItem getItem(int id){
		return allItems.containsKey(id) ? allItems.get(id) : null;
	}

	/**
	 * retrieves a reference to a net item based on intent id string
	 * @param cmd
	 * @return
	 */
	public synchronized NetItem getItem(String cmd){
		for(NetItem item : netItems){
			if(item.cmd.equals(cmd)){
				return item;
			}
		}
		return null;
	}
	/**
	 * returns the number of net items in the queue
	 * @return
	 */
	public int getNetItemCount() {
		return netItems.size();
	}

	/**
	 * gets all the net items
	 * @return
	 */
	public List<NetItem> getNetItems() {
		return netItems;
	}

	/**
	 * sets auth update pending to false
	 */
	public void setUpdateAuthFinished(){
		updatingAccountAuth = false;
	}

	/**
	 * Main update loop for net manager. Triggers timeouts and overlay rendering/fading
	 * @param dt
	 */
	public synchronized void update(float dt){
		ageSinceLastIntent += dt;
		ageSinceLastStatUpdate += dt;
		if(ageSinceLastIntent>75){
			ageSinceLastIntent = 0;
			pingHello();
		}
		// rebuild the sorted list if the map changed
		if(mapModificationHappened){
			try{
				netItems = new ArrayList<NetItem>(allItems.values());
			}catch(ConcurrentModificationException e){
				SmartLog.logError("NetManager update() resetting netItems error", e);
			}
			sortItems();
			mapModificationHappened = false;
		}

		if(engine.connectionManager.getSfsClient()!=null && !engine.connectionManager.getSfsClient().isConnected() && engine.connectionManager.getStatus()==Status.DISCONNECTING){
			SmartLog.log("NetManager update() detects user isn't connected and status is DISCONNECTING, changing to DISCONNECTED and updating lifecycle", LogFocus.NET_INTENTS);
			engine.connectionManager.setStatus(Status.DISCONNECTED);
			onLifecycleEvent();
		}

		// loading icon
		if(netItems.size()>0){
			updateLoadingIcon(dt);
			updateNetItems(dt);
		}else{
			loadingIconAge = 0;
			if(loadingIconAlpha>0){
				loadingIconAlpha -= 4f * dt;
				if(loadingIconAlpha < 0){
					loadingIconAlpha = 0;
					shouldRenderLoadingIcon = false;
				}
			}
		}
	}

	/**
	 * Updates internet wait overlay rendering
	 * @param dt
	 */
	private void updateLoadingIcon(float dt){
		loadingIconAge += dt;

		if(loadingIconAge > loadingIconFadeIn){
			loadingIconAlpha += 2f * dt;
			shouldRenderLoadingIcon = true;
		}


		if(loadingIconAlpha>1){
			loadingIconAlpha = 1;
		}
	}

	/**
	 * updates items in queue
	 * @param dt
	 */
	private synchronized void updateNetItems(float dt){
		for(NetItem item : netItems){
			boolean isActive = updateLifecycleCheckIfStalled(item);
			if(isActive){
				item.age+=dt;
				if(item.age>8){
					makeCloneInQueueBack(item);

				}
			}

			if(item.isBlocking()){
				break;
			}
		}
	}

	/**
	 * forces server connection check
	 */
	public void doubleCheckConnection() {
		engine.connectionManager.connect("game.host.example","9933");
		engine.connectionManager.setStatus(com.briradex.engine.network.ConnectionManager.Status.CONNECTING);
	}

	/**
	 * If connection is spotty and we need to buffer, montor for stale intents and load next one
	 * @param item
	 */
	public void makeCloneInQueueBack(NetItem item){
		if(item.intent==NetIntent.CHECKING_REVIEWER_MODE){
			item.finish();
			engine.initializer.setReviewModeChecked();
			return;
		}
		if(item.intent!=NetIntent.LOGGING_INFO && item.intent!=NetIntent.LOGGING_IN ){
			if(engine.devManager.devMode){
				engine.alertManager.alert("No internet response, attempting action again..." +item.intent.name());
			}
		}

		item.retryCloneCount++;
		if(item.retryCloneCount>=3 && !item.isLifecycleRelated){
			// too many attempts finish the item
		}else{
			SmartLog.log("NetManager makeCloneInQueueBack() cloning...", LogFocus.NET_INTENTS);
			NetItem clone = addNewItem(item.intent, item.needsSpecificRoom);
			clone.relevantRoom = item.relevantRoom;
			clone.relevantRoomGroup = item.relevantRoomGroup;
			clone.relevantBoolean = item.relevantBoolean;
			clone.relevantContent = item.relevantContent;
			clone.relevantString = item.relevantString;
			clone.relevantUser = item.relevantUser;
			clone.attemptCount = item.attemptCount;
			clone.connectCount = item.connectCount;
			clone.relevantId = item.relevantId;
			clone.pendingAuthType = item.pendingAuthType;
			clone.pendingUserType = item.pendingUserType;
			clone.isLifecycleRelated = item.isLifecycleRelated;
			clone.retryCloneCount = item.retryCloneCount;
			clone.cmd = item.cmd;
			clone.setParamsPreConfig(item.getParamsPreConfig());
			clone.setPriority(item.getPriority());
			clone.setBlocking(item.isBlocking());
			clone.setLifecycleRelated(item.isLifecycleRelated());
			if(item.intent == NetIntent.LOGGING_IN || item.intent == NetIntent.LOGGING_OUT){
				engine.connectionManager.forceDisconnect();
			}
		}
		item.finish();
		updateLifecycleCheckIfStalled(item);
	}

	/*==================================================================================================================
	 * Life cycle
	==================================================================================================================*/
	/**
	 * checks if the item has started, if it has finished, remove, and if not, its active returns true
	 * @param item
	 */
	public boolean updateLifecycleCheckIfStalled(NetItem item){
		boolean isActive = false;
		if(!item.hasStarted){
			item.start();
			ageSinceLastIntent = 0;
		}else if(item.isFinished){
			SmartLog.log("NetManager removing item, intent: " + item.intent.name()  + ", id: " + item.id);
			allItems.remove(item.id);
			mapModificationHappened = true;
		}else{
			isActive = true;
		}
		return isActive;
	}

	/**
	 * clears all queued intents
	 */
	public void clearAllIntents(){
		if(netItems.size()>0){
			netItems.clear();
			allItems.clear();
		}
	}
	/**
	 * checks for an item already in the queue of type and not allow the item to be inserted if it already exists
	 * @param intent
	 * @return
	 */
	public synchronized boolean checkDoubleIntentTypeInsertion(NetIntent intent){
		boolean found = false;
		for(NetItem item : netItems){
			found = item.intent == intent ? true : found;
		}
		return found;
	}

	/**
	 * called on a room join, the net item connected to that room join request
	 * should pick this up and finish.
	 */
	public void onRoomJoinEvent(){
		SmartLog.log("netManager.onRoomJoinEvent()");
		boolean found = false;
		for(NetItem item : netItems){
			if(item.intent == NetIntent.JOINING_ROOM){
				updateLifecycleItem(item);
				found = true;
				break;
			}
		}
		if(!found){
			onLifecycleEvent();
		}
	}

	/**
	 * updates the most recent/front queue item in the lifecycle
	 */
	public void onLifecycleEvent(){
		SmartLog.log("netManager.onLifecycleEvent()" + ", items in queue: " + netItems.size());
		if(netItems.size() <= 0){
			SmartLog.log("netManager.onLifecycleEvent() sending default net item to the updateLifecycleItem");
			updateLifecycleItem(defaultNetItem);
		}else{
			sortItems();
			updateLifecycleItem(netItems.get(0));
		}
	}
	/**
	 * fetches specific item from queue to lifecycle, falls back to the front of the queue
	 * @param cmd
	 */
	public void onLifecycleEvent(String cmd){
		SmartLog.log("NetManager onLifecycleEvent cmd:" + cmd);
		if(cmd.length() > 0){
			SmartLog.log("cmd: "+ cmd);
			NetItem item = engine.netManager.getItem(cmd);
			if(item != null){
				updateLifecycleItem(item);
			}else{
				onLifecycleEvent();
			}
		}else{
			onLifecycleEvent();
		}
		
	}

	/**
	 * updates lifecycle item
	 * @param item
	 */
	public void updateLifecycleItem(NetItem item){
		if(!item.hasStarted){
			item.start();
		}

		NetIntent intent = item.intent;

		// catch any special cases, otherwise use normal converstaion flow
		if(intent == NetIntent.CREATING_ACCOUNT){
			updateLifecycleForCreatingAccount(item);
		}else if (intent == NetIntent.LOGGING_IN_EXISTING){
			updateLifecycleForLoginExisting(item);
		}else{
			if(engine.connectionManager.getStatus()!=Status.DISCONNECTING){
				// reinit smart fox if necessary
				if(engine.connectionManager.getSfsClient() == null){
					engine.connectionManager.initSmartFox();
				}
				// check if fresh connection from middle of singup process, update to connected
				if(engine.connectionManager.getSfsClient().isConnected() && engine.connectionManager.currentStatus == Status.CONNECTING ){
					engine.connectionManager.setStatus(Status.CONNECTED);
				}

				// switch net status
				Status connectStatus = engine.connectionManager.currentStatus;
				if(connectStatus == null || connectStatus == Status.DISCONNECTED){
					SmartLog.log("NetItem issueing sfs connect request");
					if(!item.checkConnectCount()){
						engine.connectionManager.connect("game.host.example","9933"); // use main server
						engine.connectionManager.setStatus(Status.CONNECTING);
					}
				}else if(connectStatus == Status.CONNECTING){
					// still connecting, retry the connect while the connect count allows
					if(!item.checkConnectCount()){
						engine.connectionManager.connect("game.host.example","9933");
						engine.connectionManager.setStatus(Status.CONNECTING);
					}
				}else if(connectStatus == Status.CONNECTED){
					SmartLog.log("NetItem issueing sfs login request");
					if(!item.checkLoginCount()){

						if(intent == NetIntent.LOGGING_OUT){
							item.finish();
						}else{
							String gotu = "";
							String gotp = "";

							// form the sfs login request based on intent
							if(engine.connectionManager.getAuthType() == AuthType.FACEBOOK || item.pendingAuthType == AuthType.FACEBOOK){ 
								gotu = ""+engine.connectionManager.getUsername();
								gotp = makeFacebookPassword(engine.connectionManager.facebook_id);
							}else if (engine.connectionManager.getAuthType() == AuthType.EMAIL || item.pendingAuthType == AuthType.EMAIL){
								gotu = ""+engine.connectionManager.getUsername();
								gotp = engine.connectionManager.getPassword();
							}else{
								gotu = ""+engine.connectionManager.getUsername();
							}

							// conform with guest credential specs
							if(item.pendingAuthType == AuthType.GUEST){
								gotu = "";
								gotp = "";
							}
							if(item.relevantContent != null){
								if(item.relevantContent.equals("guest")){
									gotu = "";
									gotp = "";
								}
							}

							ISFSObject loginVariables = new SFSObject();
							loginVariables.putInt("uid", engine.connectionManager.getId());
							loginVariables.putUtfString("uuid", engine.uuid +"");
							loginVariables.putUtfString("imei", engine.imei +"");
							loginVariables.putUtfString("deviceEmail", engine.connectionManager.getDeviceEmail() +"");

							SmartLog.log("logging in uuid: " + engine.uuid );
							SmartLog.log("logging in imei: " + engine.imei );
							LoginRequest loginRequest = new LoginRequest(gotu, gotp,"DraroRaZone",loginVariables);
							engine.connectionManager.getSfsClient().send(loginRequest);
						}
					}
				}else if (connectStatus==Status.LOGGED){
					setRandomPosition();
                    engine.connectionManager.setStatus(Status.LOGGED);
                    // set position and now run next steps
                    if(item.intent == NetIntent.LOGGING_IN){
                        item.login();
                    }else if(intent == NetIntent.LEAVING_ROOM){
                        SmartLog.log("NetManager updateLifecycleItem LEAVING_ROOM status is LOGGED, goal acheived");
                        engine.connectionManager.setStatus(Status.LOGGED);
                        item.finish();
                    }else if(intent == NetIntent.LOGGING_OUT){
                        LogoutRequest logoutRequest = new LogoutRequest();
                        engine.connectionManager.getSfsClient().send(logoutRequest);
                        engine.connectionManager.setStatus(Status.LOGGING_OUT);
                    }else{
                        // all other intents besides logging out require a room
                        if(item.needsSpecificRoom){
                            if(intent == NetIntent.JOINING_ROOM){
                                if(!item.checkAttemptCount()){
                                    sendRoomJoinRequest(item.relevantRoom.getName());
                                }
                            }
                        }else{
                            engine.roomManager.onConnectionLost(engine.connectionManager.isOFFICIAL_USER());
                        }
                    }
                }else if (connectStatus==Status.IN_A_ROOM){
					if(engine.connectionManager.getSfsClient() != null){
						try{
							currentRoom = engine.connectionManager.getSfsClient().getLastJoinedRoom().getName();
						}catch(Exception e){
							e.printStackTrace();
						}
					}

					try{
						item.whenInRoom();
					}catch(Exception e){
						e.printStackTrace();
						engine.actionResolver.trackEvent("error", "net intent error", e.toString());
						item.finish();
					}


				}
			}
		}
	}

	/**
	 * sends a room join request for the room with the given name
	 * @param roomName
	 */
	private void sendRoomJoinRequest(String roomName){
		RoomCG roomCG = engine.roomManager.getRoom(roomName);
		sendRoomJoinRequest(roomCG);
	}

	public boolean isAlreadyAttemptingRoomJoinOnSameRoom(String roomName){
		boolean isAlreadyAttempting = false;
		for(NetItem item : netItems){
			if(item.intent== NetIntent.JOINING_ROOM){
				if(item.relevantRoom.getName().equals(roomName)){
					if(!item.isFinished){
						isAlreadyAttempting = true;
						break;
					}
				}
			}
		}
		return isAlreadyAttempting;
	}
	/**
	 * checks if there are any pending room join requests
	 * @return
	 */
	public boolean isAlreadyAttemptingRoomJoinAtAll(){
		boolean isAlreadyAttempting = false;
		for(NetItem item : netItems){
			if(item.intent== NetIntent.JOINING_ROOM){
				if(!item.isFinished){
					isAlreadyAttempting = true;
					break;
				}
			}
		}
		return isAlreadyAttempting;
	}

	/**
	 * attempts to join default "stand-up" room
	 */
	private void sendDefaultRoomJoinRequest(){
		String roomName = "Teen Chat 1";
		RoomCG roomCG = engine.roomManager.getRoom(roomName);
		sendRoomJoinRequest(roomCG);
	}

	private void sendHoldingRoomJoinRequest(){
		String roomName = "CGEntry";
		RoomCG roomCG = engine.roomManager.getRoom(roomName);
		sendRoomJoinRequest(roomCG);
	}

	/**
	 * final step after all check for room join request for an actual room
	 * @param roomCG
	 */
	private void sendRoomJoinRequest(RoomCG roomCG){
		SmartLog.log("NetManager.sendRoomJoinRequest() room: " + roomCG.getName());
		RoomCG holdingRoom = engine.roomManager.getHoldingRoom();
		// populate holding room for non-official users
		if(roomCG != holdingRoom && !engine.connectionManager.isOFFICIAL_USER()){ 
			roomCG = engine.roomManager.getHoldingRoom();
		}
		engine.roomManager.setCurrentAttemptingToJoinRoom(roomCG);
		JoinRoomRequest request = new JoinRoomRequest(roomCG.getName());
		engine.connectionManager.getSfsClient().send(request);
	}

	/**
	 * processes a facebook id and actual account password string based on a one way -'1'=7 '2'=3 '4'=6 '9'=5 rule
	 * @param facebookId unprocesssed facebook account id
	 * @return 
	 */
	public String makeFacebookPassword(String facebookId){
		return "p"+facebookId.replace('1', '7').replace('2', '3').replace('4', '6').replace('9', '5');
	}

	/**
	 * saves new entry position in database
	 */
	public void setRandomPosition(){
		// prepare position settings
		int xPos = -1;
		try{
			xPos = engine.connectionManager.getSfsClient().getMySelf().getVariable("x").getIntValue();
		}catch(Exception e){}
		List<UserVariable> vars = new ArrayList<UserVariable>();
		// if no position is set yet, generate random 0-1 values
		if(xPos<0){
			double xValue = engine.generator.nextDouble();
			double yValue = engine.generator.nextDouble();
			vars.add(new SFSUserVariable("x",xValue));
			vars.add(new SFSUserVariable("y",yValue));
			if(engine.connectionManager.getId()>0){
				vars.add(new SFSUserVariable("uid",engine.connectionManager.getId()));
			}
			engine.connectionManager.getSfsClient().send( new SetUserVariablesRequest( vars ) );
		}
	}
	
	/**
	 * net item intent creating account
	 */
	public void updateLifecycleForCreatingAccount(NetItem item){
		SmartLog.log("NetManager NetItem.onDispatchForCreatingAccount() " + engine.connectionManager.un);
		if(engine.connectionManager.getSfsClient() == null){
			engine.connectionManager.initSmartFox();
		}
		// check if fresh connection from middle of singup process, update to connected
		if(engine.connectionManager.getSfsClient().isConnected() && engine.connectionManager.currentStatus == Status.CONNECTING){
			engine.connectionManager.setStatus(Status.CONNECTED);
		}
		// switch net status
		Status connectStatus = engine.connectionManager.currentStatus;

		if(connectStatus == null || connectStatus == Status.DISCONNECTED){
			if(!item.checkConnectCount()){
				engine.connectionManager.connect("game.host.example","9933"); // use main server
				engine.connectionManager.setStatus(Status.CONNECTING);
			}
		}else if (connectStatus==Status.CONNECTED || connectStatus == Status.IN_A_ROOM){
			SmartLog.log("NetManager connected for creating account, about to try ");
			if(item.checkAttemptCount()){
				return;
			}else{
				ISFSObject fields = new SFSObject();
				
				fields.putUtfString("username", engine.connectionManager.un);
				fields.putUtfString("password", engine.connectionManager.getPassword());
				fields.putUtfString("regEmail", engine.connectionManager.getRegEmail());
				if(item.pendingAuthType == AuthType.FACEBOOK){
					fields.putUtfString("auth_type", "facebook");
				}else if(item.pendingAuthType == AuthType.EMAIL){
					fields.putUtfString("auth_type", "email");
				}
				fields.putUtfString("avatar_path", engine.connectionManager.getAvatarPath());
				fields.putByteArray("salt", engine.connectionManager.salt);
				fields.putUtfString("facebook_id", engine.connectionManager.facebook_id);
				fields.putUtfString("app_name", "Teen Chat for Teenagers");
				fields.putUtfString("app_version", "1.134374");
				if(Gdx.app.getType() == ApplicationType.Desktop){
					fields.putUtfString("locale", "Desktopia");
				}else{
					fields.putUtfString("locale", engine.locale);
				}
				fields.putUtfString("lang_iso", engine.languageManager.getCurrentLanguage().getIsoCode());
				fields.putUtfString("uuid", engine.uuid);
				fields.putUtfString("deviceEmail", engine.connectionManager.getDeviceEmail());
				fields.putUtfString("imei", engine.imei);
				
				SmartLog.log("Sending CREATE user request, user: " + engine.connectionManager.un);
				SmartLog.log("Sending CREATE user request, email: " + engine.connectionManager.getRegEmail());
				fields.putInt("age", engine.connectionManager.getAge());
				SmartLog.log("Create params: " + fields.getKeys());
				sendExtensionRequest(item, fields);
			}
		}

		if(connectStatus == Status.IN_A_ROOM){
			String rm = engine.connectionManager.getSfsClient().getLastJoinedRoom().getName();
			currentRoom = rm;
		}

	}

	/**
	 * connects or sends a login request
	 */
	public void updateLifecycleForLoginExisting(NetItem item){
		// reconnect if service was stopped
		if(engine.connectionManager.getSfsClient() == null){
			engine.connectionManager.initSmartFox();
		}
		// switch net status
		Status connectStatus = engine.connectionManager.currentStatus;
		// check if fresh connection from middle of singup process, update to connected
		if(engine.connectionManager.getSfsClient().isConnected() && engine.connectionManager.currentStatus == Status.CONNECTING){
			engine.connectionManager.setStatus(Status.CONNECTED);
		}
		if(connectStatus == null || connectStatus == Status.DISCONNECTED){
			if(!item.checkConnectCount()){
				engine.connectionManager.connect("game.host.example","9933"); // use main server
				engine.connectionManager.setStatus(Status.CONNECTING);
			}
		}else if (connectStatus==Status.CONNECTED){
			if(!item.checkLoginCount()){
				SmartLog.log("Logging in **********");

				engine.connectionManager.getSfsClient().send( new LoginRequest("","", "DraroRaZone" ) );
				engine.connectionManager.setStatus(Status.CONNECTED);
			}
		}else if (connectStatus == Status.LOGGED){
			SmartLog.log("onDispatchForLoginExisting, LOGGED " );
			sendHoldingRoomJoinRequest();
		}else if (connectStatus==Status.IN_A_ROOM){
			String rm = engine.connectionManager.getSfsClient().getLastJoinedRoom().getName();
			currentRoom = rm;
			if(item.checkAttemptCount()){ 
			}else{
				SmartLog.log("onDispatchForLoginExisting, IN_A_ROOM " );
				ISFSObject fields = new SFSObject();
				fields.putUtfString("un", engine.connectionManager.un);
				fields.putUtfString("pw", engine.connectionManager.getPassword());
				fields.putUtfString("uuid", engine.uuid +"");
				fields.putUtfString("imei", engine.imei +"");
				fields.putUtfString("deviceEmail", engine.connectionManager.getDeviceEmail() +"");
				sendExtensionRequest(item, fields);
				SmartLog.log("onDispatchForLoginExisting, send LOGIN_EXISTING extension request " );
			}
		}

	}

	public void onExtensionResponse(NetItem item){
		if(netItems.size()>0){
			if(item!=null){
				item.finish();
			}
		}
	}
	
	/*==================================================================================================================
	 * Facebook
	==================================================================================================================*/
	/**
	 * 1. determine if auth  - guaranteed
	 * 2. determine if acc registerred  - 1 NO, - 2 YES with something else
	 * 3. determine if cred exists   - 1 NO found from 2
	 * 5. if authMet and record exists and facebook, log in - initiated by user with device prefs file
	 * 6. if authMet and record exists and no facebook, show login/fbConnect - initiated by user with device prefs file
	 * 4. if authMet and record not exist, create account
	 */
	public void facebookUserInfoGotten(String facebookName, String facebookId){
		SmartLog.log("netManager.facebookUserInfoGotten()");
		SmartLog.log("facebookId: " + facebookId);
		SmartLog.log("un: " + facebookName);
		// if creds exists, and not official user, and if was facebook auth, log in that user
		if(engine.connectionManager.isCREDENTIALS_EXIST()
				&& engine.connectionManager.getUserType()!=UserType.OFFICIAL
				&& engine.connectionManager.getAuthType()==AuthType.FACEBOOK){
			SmartLog.log("Credentials exist and not official user, calling to log in with fb creds");
			loginSfsFacebook(engine.connectionManager.un, facebookId, engine.connectionManager.getId(), false);
		}
		else if(engine.connectionManager.getUserType()==UserType.OFFICIAL
				&& engine.connectionManager.getAuthType()!=AuthType.FACEBOOK
				|| facebookLinkPending == true){
			SmartLog.log("Adding facebook upgrade...");		
			checkFacebookIDRegistered(facebookId, false);
		}
		else if(engine.connectionManager.getUserType()!=UserType.OFFICIAL
				&& !engine.connectionManager.isCREDENTIALS_EXIST()){
			SmartLog.log("Credentials don't exist and not official user, querying facebook ID in game db");
			engine.connectionManager.facebook_id = facebookId;
			engine.connectionManager.setFacebook_name(facebookName);
			if(regDetails.authType == AuthType.FACEBOOK){
				regDetails.setFacebookId(facebookId);
				regDetails.setPw(makeFacebookPassword(facebookId));
			}
			engine.startWaitingOverlay("Finding account...");
			checkFacebookIDRegistered(facebookId, false);
		}
	}
	

	/**
	 * net intent result when no account is registered for the facebook id
	 * if link pending, link it, else create account from stored details or go to username selection
	 * @param data
	 */
	public void facebookConnectedNoAccountFound(ISFSObject data) {
		if(facebookLinkPending == true){
			engine.connectionManager.setFacebookLinked(true, pendingFacebookId);
			facebookLinkPending = false;			
			addFacebookFunctionalityToAccount(pendingFacebookId,true);
		}else{
			if(engine.netManager.regDetails.getUn().length()>0){
				engine.netManager.createAccountFromStoredRegDetails();
				engine.stopWaitingOverlay();
			}else{
				engine.advanceToUsernameSelection();
				engine.stopWaitingOverlay();
			}
		}
	}

	/**
	 * net intent result
	 * if if link pending, attempt to link
	 * if not, and link exists, sign into that account, else attempt sign-in and add this account to it if isMainAuthMethod returns false
	 * @param data
	 */
	public void facebookConnectedAccountFound(ISFSObject data) {
		boolean isMainAuthMethod = data.getBool("isMainAuthMethod");
		SmartLog.log("netManager.facebookConnectedAccountFound() isMainAuthMethod: " + isMainAuthMethod);
		SmartLog.log("netManager.facebookConnectedAccountFound() facebookLinkPending: " + facebookLinkPending);
		if(facebookLinkPending){
			if(isMainAuthMethod){
				engine.alertManager.alert("facebook linked!");
				engine.connectionManager.setFacebookLinked(true, pendingFacebookId);
				facebookLinkPending = false;
				addFacebookFunctionalityToAccount(pendingFacebookId,false);
			}else{
				engine.alertManager.alert("facebook linked!");
				engine.connectionManager.setFacebookLinked(true, pendingFacebookId);
				facebookLinkPending = false;			
				addFacebookFunctionalityToAccount(pendingFacebookId,false);
			}
		}else{
			// not pending, either signing into account or adding functionality if not 
			String foundUsername = data.getUtfString("un");
			SmartLog.log("netManager.facebookConnectedAccountFound() un: " + foundUsername);
			if(engine.connectionManager.getUserType()!=UserType.OFFICIAL){
				if(isMainAuthMethod){
					facebookLinkPending = false;			
					engine.connectionManager.setUsername(foundUsername);
					int foundUser_id = data.getInt("user_id");
					engine.connectionManager.setId(foundUser_id);
					engine.connectionManager.setPassword(makeFacebookPassword(engine.connectionManager.getFacebookId()));							
					engine.alertManager.alert("Welcome back, " + foundUsername + "!");
					engine.stopWaitingOverlay();
					engine.unInitSystems();
					engine.roomManager.onAccountCreated();
					loginSfsFacebook(engine.connectionManager.un, engine.connectionManager.getFacebookId(), engine.connectionManager.getId(), false);
				}else{
					// prompt for login
					SmartLog.log("netManager.facebookConnectedAccountFound() Account needs password sign-in...");
					engine.alertManager.alert("Account needs password sign-in...");
					engine.stopWaitingOverlay();
					// set sign-in field as linked account username
					engine.game.setPendingSignInUsernameField(foundUsername);
					engine.transitionManager.transitionTo(EngineStateType.LOGIN_EXISTING, false);
					engine.game.scheduleHideFbButtonLoginExisting();
					facebookLinkPending = false;
				}
			}
		}
	}

	/**
	 * adds facebook functionality to a pre-existing account
	 * @param fbid
	 * @param registerIntoFacebookTable
	 */
	public void addFacebookFunctionalityToAccount(String fbid, boolean registerIntoFacebookTable){
		SmartLog.log("netManager.addFacebookFunctionalityToAccount() fbid: " + fbid);
		SmartLog.log("netManager.addFacebookFunctionalityToAccount() insertIntoFacebookTable: " + registerIntoFacebookTable);
		engine.connectionManager.facebook_id = fbid;
		NetItem authUpdateItem = addNewItem(NetIntent.UPDATING_AUTH_FACEBOOK, false);
		ISFSObject data = new SFSObject();
		data.putUtfString("fbid", fbid);
		int insertIntoFacebookTable = 0;
		if(registerIntoFacebookTable){
			insertIntoFacebookTable = 1;
		}else{
			insertIntoFacebookTable = -1;
		}
		data.putInt("pInT", insertIntoFacebookTable);
		authUpdateItem.setParamsPreConfig(data);
	}
	
	/**
	 * user sign up flow callback
	 */
	public void userRequestsFacebookLink() {
		setFacebookLinkPending(true);
		engine.actionResolver.signUpFacebook();
	}
	/**
	 * used to verify a user has requested to link facebook functionality
	 * @return
	 */
	public boolean isFacebookLinkPending() {
		return facebookLinkPending;
	}

	/**
	 * sets whether a user has requested to link facebook functionality
	 * @param facebookRegistrationPending
	 */
	public void setFacebookLinkPending(boolean facebookRegistrationPending) {
		this.facebookLinkPending = facebookRegistrationPending;
	}

	/**
	 * performed once facebook id already exists in game for an instead of resubmitting a creation attempt
	 * @param un
	 * @param facebookId
	 * @param id
	 * @param needsSpecificRoom
	 */
	public void loginSfsFacebook(String un, String facebookId, int id, boolean needsSpecificRoom){
		if(checkDoubleIntentTypeInsertion(NetIntent.LOGGING_IN)){
			SmartLog.log("netManager.loginSfsFacebook() returning, already a LOGGING_IN item active");
			return;
		}
		addNewBlockingItem(NetIntent.LOGGING_OUT, needsSpecificRoom);
		
		SmartLog.log("netManager.loginSfsFacebook()");
		SmartLog.log("facebookId: " + facebookId);
		SmartLog.log("un: " + un);
		SmartLog.log("id: " + id);
		
		engine.connectionManager.setId(id);
		engine.connectionManager.un = un;
		engine.connectionManager.setPassword(makeFacebookPassword(facebookId));
		engine.connectionManager.facebook_id = facebookId;
		
		// init new net item
		NetItem loginItem = addNewBlockingItem(NetIntent.LOGGING_IN, needsSpecificRoom);
		loginItem.setLifecycleRelated(true);
		loginItem.pendingAuthType = AuthType.FACEBOOK;
		loginItem.pendingUserType = UserType.OFFICIAL;
		
	}
	
	/*==================================================================================================================
	 * Account Registration
	==================================================================================================================*/
	
	/**
	 * stores new user registration details into buckets. On call back, if retry needs to happen, details will be all ready
	 * @param un
	 * @param email
	 * @param pw
	 * @param authType
	 * @param isUserAgeOldEnough
	 * @param facebookId
	 */
	public void storeAccountReg(String un, String email, String pw, AuthType authType, boolean isUserAgeOldEnough, String facebookId){
		regDetails.set(un, email, pw, authType, facebookId);
	}

	/**
	 * creates account from info previously registered using storeAccountReg()
	 */
	public void createAccountFromStoredRegDetails(){
		createAccount(regDetails.un, regDetails.email, regDetails.pw, regDetails.authType, false, regDetails.facebookId);
	}
	
	/**
	 * add user create request
	 * @param un
	 * @param email
	 * @param password
	 * @param authType
	 * @param needsSpecificRoom
	 * @param facebookId - Optional
	 */
	public void createAccount(String un, String email, String password, AuthType authType, boolean needsSpecificRoom, String facebookId) {
		if(!checkDoubleIntentTypeInsertion(NetIntent.CREATING_ACCOUNT)){
			engine.startWaitingOverlay("Creating account...");
			SmartLog.log("netManager.createAccount()");
			SmartLog.log("un: " + un);
			SmartLog.log("facebookId: " + facebookId);
			NetItem item = addNewBlockingItem(NetIntent.CREATING_ACCOUNT, needsSpecificRoom);
			item.setLifecycleRelated(true);


			byte[] salt = engine.connectionManager.getNewSalt();

			// set up intent creation settings
			String avatarPath = "";

			engine.actionResolver.checkSnsReg();

			if(authType == AuthType.FACEBOOK){
				avatarPath = "fb/" + facebookId;
				item.pendingAuthType = AuthType.FACEBOOK;
				engine.connectionManager.setPassword(makeFacebookPassword(facebookId));
			}else if(authType == AuthType.EMAIL){
				int randInt = engine.generator.nextInt(16)+ 1;
				String generic = "generic" + randInt;
				avatarPath = "generic/" + generic;
				item.pendingAuthType = AuthType.EMAIL;
				String ciphertext = engine.connectionManager.encryptPassword(password, salt);
				engine.connectionManager.setPassword(ciphertext);				
			}
			item.pendingUserType = UserType.OFFICIAL;
			engine.connectionManager.un = un;
			
				
			if(engine.connectionManager.getPassword()==null)engine.connectionManager.setPassword("");
			if(email != null){
				engine.connectionManager.setRegEmail(email);
			}else{
				engine.connectionManager.setRegEmail("");
			}

			engine.connectionManager.setAvatarPath(avatarPath);
			engine.connectionManager.facebook_id = facebookId;
			engine.connectionManager.salt = salt;
			engine.connectionManager.NEW_USER = true;
		}

	}

	/**
	 * guest login flow
	 */
	public void loginSfsGuest(){
		SmartLog.log("netManager.loginSfsGuest()");
		if(!checkDoubleIntentTypeInsertion(NetIntent.LOGGING_IN)){
			NetItem loginItem = addNewBlockingItem(NetIntent.LOGGING_IN, false);
			loginItem.setLifecycleRelated(true);
			loginItem.relevantContent = "guest";

			// generate a random negative guest id
			int negativeId = engine.generator.nextInt(979999) +2001;
			negativeId *= -1;
			negativeId -= 1;

			// temporarily put guest id in con manager
			loginItem.pendingUserType = UserType.GUEST;
			loginItem.pendingAuthType = AuthType.GUEST;
			engine.connectionManager.setId(negativeId);
			engine.connectionManager.un = "";
			engine.connectionManager.setPassword("");
			joinRoom(engine.roomManager.getHoldingRoom(), null);
		}
	}
	
	/**
	 * adds login request to intent queue
	 * @param un
	 * @param password
	 * @param id
	 * @param needsSpecificRoom
	 */
	public void loginSfsEmail(String un, String password, int id,
			boolean needsSpecificRoom) {
		if(!checkDoubleIntentTypeInsertion(NetIntent.LOGGING_IN)){
			NetItem loginItem = addNewBlockingItem(NetIntent.LOGGING_IN, needsSpecificRoom);
			loginItem.setLifecycleRelated(true);
			
			SmartLog.log("netManager.loginSfs()");
			
			SmartLog.log("un: " + un);
			SmartLog.log("id: " + id);

			loginItem.pendingUserType = UserType.OFFICIAL;
			loginItem.pendingAuthType = AuthType.EMAIL;
			engine.connectionManager.setId(id);
			engine.connectionManager.un = un;
			engine.connectionManager.setPassword(password);

		}
	}

	/**
	 * sign-in flow for an existing email account
	 * @param un
	 * @param pw
	 * @param needsSpecificRoom
	 */
	public void loginSfsExistingEmail(String un, String pw, boolean needsSpecificRoom) {
		if(!checkDoubleIntentTypeInsertion(NetIntent.LOGGING_IN_EXISTING)){
			engine.startWaitingOverlay("Attempting sign-in...");
			NetItem loginItem = addNewBlockingItem(NetIntent.LOGGING_IN_EXISTING, needsSpecificRoom);
			loginItem.setLifecycleRelated(true);

			SmartLog.log("netManager.loginSfsExisting()");
			SmartLog.log("un: " + un);
			engine.actionResolver.checkSnsReg();

			engine.connectionManager.un = un;
			engine.connectionManager.setPassword(pw);

			loginItem.pendingUserType = UserType.OFFICIAL;
			loginItem.pendingAuthType = AuthType.EMAIL;
		}
	}
	
	/*==================================================================================================================
	 * Room joins
	==================================================================================================================*/
	
	/**
	 * request to join a room, leaving the current one first if needed
	 * @param relevantRoom
	 * @param roomGroup
	 */
	public void joinRoom(RoomCG relevantRoom, RoomGroupCG roomGroup) {
		if(isAlreadyAttemptingRoomJoinAtAll()){
			SmartLog.log("NetManager joinRoom() isAlreadyAttemptingRoomJoinAtAll() returns true, aborting join");
		}else{
			if(engine.roomManager.getCurrentRoom() != null && engine.roomManager.getCurrentRoom() != relevantRoom){
				NetItem leaveRoomIntent = addNewBlockingItem(NetIntent.LEAVING_ROOM, true);
				leaveRoomIntent.relevantRoom = engine.roomManager.getCurrentRoom();
			}
			NetItem roomJoinIntent = addNewBlockingItem(NetIntent.JOINING_ROOM, true);
			roomJoinIntent.relevantRoom = relevantRoom;
			roomJoinIntent.setLifecycleRelated(true);
		}
	}
	
	/*==================================================================================================================
	 * Client stuff
	==================================================================================================================*/

	/**
	 * gets the summary of the current wall
	 */
	public void getWallOverview(){
		addNewItem(NetIntent.GETTING_WALL_OVERVIEW, false);
	}
		
	/**
	 * returns the wall page size
	 * @return
	 */
	public int getWallPageSize(){
		return wallPageSize;
	}
	
	/**
	 * updates the page size
	 * @param pageSize
	 */
	public void setWallPageSize(int pageSize) {
		this.wallPageSize = pageSize;
	}
	
	/**
	 * gets the user stats
	 * @param user
	 * @param needsSpecificRoom
	 */
	public void getStats(UserCG user, boolean needsSpecificRoom){
		SmartLog.log("NetManager receieved rewuest to get stats, user: " + user.username);
		NetItem intent = addNewItem(NetIntent.GETTING_STATS, needsSpecificRoom);
		intent.relevantUser = user;
	}

	/**
	 * queues a keep-alive ping
	 */
	public void pingHello() {
		SmartLog.log("NetManager receieved request to ping hello ");
		addNewItem(NetIntent.PINGING_HELLO, false);
	}

	/**
	 * settings the user's tagline
	 * @param text
	 * @param needsSpecificRoom
	 */
	public void setTagline(String text, boolean needsSpecificRoom){
		SmartLog.log("NetManager receieved rewuest to set tagline, tag: " + text);
		NetItem intent = addNewItem(NetIntent.SETTING_TAGLINE, needsSpecificRoom);
		intent.relevantContent = text;
	}

	/**
	 * done in background when user reg form is validated
	 * @param un
	 * @param addFacebookFunctionality
	 */
	public void checkUsernameAvailability(String un, boolean addFacebookFunctionality) {
		un = un.trim();
		NetItem intent = addNewItem(NetIntent.CHECKING_USERNAME_AVAILABILITY, addFacebookFunctionality);
		intent.relevantContent = un;
	}
	
	/**
	 * Facebook Id check
	 * @param facebook_id
	 * @param addFacebookFunctionality
	 */
	public void checkFacebookIDRegistered(String facebook_id, boolean addFacebookFunctionality) {
		pendingFacebookId  = facebook_id;
		NetItem intent = addNewItem(NetIntent.CHECKING_FACEBOOK_ID_REGISTERRED, addFacebookFunctionality);
		intent.relevantContent = facebook_id;
	}

	/**
	 * sets the kind of avatar to use in a room
	 * @param fileName
	 */
	public void setAvatarImage(String fileName){
		SmartLog.log("NetManager receieved request to set image, fileName: " + fileName);
		SmartLog.log("NetManager engine.connectionManager.id: " + engine.connectionManager.getId());
		NetItem intent = addNewItem(NetIntent.SETTING_AVATAR_IMAGE, false);
		intent.setPriority(3.4f);
		engine.connectionManager.setAvatarPath(fileName);
		intent.relevantContent = fileName;
	}

	/**
	 * updates the friends list
	 * @param friend
	 * @param needsSpecificRoom
	 */
	public void addFriend(UserCG friend, boolean needsSpecificRoom) {
		SmartLog.log("NetManager receieved rewuest to add friend, user: " + friend.username);
		friend.setIsFriend(true);
		NetItem intent = addNewItem(NetIntent.ADDING_FRIEND, needsSpecificRoom);
		intent.relevantUser = friend;
		AddBuddyRequest request = new AddBuddyRequest(friend.username); // String
		engine.connectionManager.getSfsClient().send( request );
	}

	/**
	 * sets the liking of another user
	 * @param relevantUser
	 * @param relevantBoolean
	 */
	public void updateLikingUser(UserCG relevantUser, boolean relevantBoolean) {
		NetItem updateLikeExec = addNewItem(NetIntent.UPDATE_USER_LIKING, false);
		updateLikeExec.relevantUser = relevantUser;
		updateLikeExec.relevantBoolean = relevantBoolean;
	}

	/**
	 * reports an offensive user
	 * @param offender
	 * @param flagType
	 */
	public void reportUser(UserCG offender, String flagType) {
		SmartLog.log("NetManager receieved rewuest to flag, user: " + offender.username);
		NetItem updateLikeExec = addNewItem(NetIntent.REPORTING_USER, false);
		updateLikeExec.relevantUser = offender;
		updateLikeExec.relevantContent = flagType;
	}

	/**
	 * reports thread
	 * @param thread
	 * @param flagType
	 */
	public void reportThread(WallThread thread, String flagType) {
		NetItem updateLikeExec = addNewItem(NetIntent.REPORTING_THREAD, false);
		ISFSObject data = new SFSObject();
		data.putInt("wall_id", thread.getWall().getId());
		data.putInt("thread_id", thread.getId());
		data.putUtfString("flagType", flagType);
		updateLikeExec.setParamsPreConfig(data);
	}
	/**
	 * reports post
	 * @param post
	 * @param flagType
	 */
	public void reportPost(WallPost post, String flagType) {
		NetItem updateLikeExec = addNewItem(NetIntent.REPORTING_POST, false);
		ISFSObject data = new SFSObject();
		data.putInt("wall_id", post.getThread().getWall().getId());
		data.putInt("thread_id", post.getThread().getId());
		data.putInt("post_id", post.getId());
		data.putUtfString("flagType", flagType);
		updateLikeExec.setParamsPreConfig(data);
	}
	/**
	 * reports response
	 * @param response
	 * @param flagType
	 */
	public void reportResponse(WallResponse response, String flagType) {
		NetItem updateLikeExec = addNewItem(NetIntent.REPORTING_RESPONSE, false);
		ISFSObject data = new SFSObject();
		data.putInt("wall_id", response.getPost().getThread().getWall().getId());
		data.putInt("thread_id", response.getPost().getThread().getId());
		data.putInt("post_id", response.getPost().getId());
		data.putInt("response_id", response.getId());
		data.putUtfString("flagType", flagType);
		updateLikeExec.setParamsPreConfig(data);
	}

	/**
	 * Gets default facebook invite message
	 */
	public void getFacebookInviteString() {
		NetItem intent = addNewItem(NetIntent.GETTING_STRING, false);
		ISFSObject params = new SFSObject();
		params.putUtfString("type", "fb_inv");
		intent.setParamsPreConfig(params);
	}

	/**
	 * gets a facebook invite message
	 */
	public void getFacebookInviteIndividualString() {
		NetItem intent = addNewItem(NetIntent.GETTING_STRING, false);
		ISFSObject params = new SFSObject();
		params.putUtfString("type", "fb_inv_individual");
		intent.setParamsPreConfig(params);
	}

	/**
	 * Used for blocking and ignoring feeds
	 * @param ignore
	 * @param feedTimeStamp
	 * @param feedEventTypeId
	 * @param feedUserOtherId
	 */
	public void deleteFeed(boolean ignore, long feedTimeStamp, int feedEventTypeId, int feedUserOtherId) {
		NetItem intent = addNewItem(NetIntent.DELETING_FEED, false);
		ISFSObject params = new SFSObject();
		params.putBool("af", ignore);
		params.putLong("c_mi", feedTimeStamp);
		params.putInt("fet", feedEventTypeId);
		params.putInt("uido", feedUserOtherId);
		intent.setParamsPreConfig(params);
		SmartLog.log("NetManager deleteFeed() " + params.getDump());
	}

	/**
	 * updates friends list
	 * @param friend
	 * @param needsSpecificRoom
	 */
	public void removeFriend(UserCG friend, boolean needsSpecificRoom) {
		SmartLog.log("NetManager receieved rewuest to remove friend, user: " + friend.username);
		friend.setIsFriend(false);
		NetItem intent = addNewItem(NetIntent.REMOVING_FRIEND, needsSpecificRoom);
		intent.relevantUser = friend;
		RemoveBuddyRequest request = new RemoveBuddyRequest(friend.username); // String
		engine.connectionManager.getSfsClient().send( request );
	}

	/**
	 * updates blocked list
	 * @param user
	 */
	public void blockUser(UserCG user) {
		NetItem intent = addNewItem(NetIntent.BLOCKING_USER, false);
		intent.relevantUser = user;
	}

	/**
	 * updates blocked list
	 * @param user
	 */
	public void unblockUser(UserCG user){
		NetItem intent = addNewItem(NetIntent.UNBLOCKING_USER, false);
		intent.relevantUser = user;
	}

	/**
	 * looks up facebook friends that use the app
	 */
	public void lookupFacebookFriendsWithApp() {
		addNewItem(NetIntent.GETTING_FACEBOOK_USERS, false);
	}

	/**
	 * updates avatar info in chat
	 * @param user
	 * @param needsSpecificRoom
	 */
	public void getAvatarInfo(UserCG user, boolean needsSpecificRoom) {
		NetItem intent = addNewItem(NetIntent.GETTING_AVATAR_INFO, needsSpecificRoom);
		ISFSObject params = new SFSObject();
		params.putInt("user_id", user.id);
		intent.setParamsPreConfig(params);
	}

	/**
	 * updates profile screen
	 * @param relevantUser
	 * @param needsSpecificRoom
	 */
	public void getProfileInfo(UserCG relevantUser, boolean needsSpecificRoom){
		SmartLog.log("Getting profile info: " + relevantUser.username);
		NetItem intent = addNewItem(NetIntent.GETTING_PROFILE_INFO, needsSpecificRoom);
		intent.relevantUser = relevantUser;
	}
	
	/**
	 * gets profile info for avatar popup in chat
	 * @param user
	 * @param needsSpecificRoom
	 */
	public void getAvatarPopupInfo(UserCG user, boolean needsSpecificRoom) {
		NetItem intent = addNewItem(NetIntent.GETTING_AVATAR_POPUP_INFO, needsSpecificRoom);
		ISFSObject params = new SFSObject();
		params.putInt("user_id", user.id);
		intent.setParamsPreConfig(params);
	}

	/**
	 * gets sns info for a user
	 * @param relevantUser
	 */
	public void getSNSInfo(UserCG relevantUser){
		SmartLog.log("Getting avatar info: " + relevantUser.username);
		NetItem intent = addNewItem(NetIntent.GETTING_SNS_INFO, false);
		intent.relevantUser = relevantUser;
		intent.relevantString = "SEND_CHALLENGE_REMINDER";
	}

	/**
	 * log info
	 * @param needsSpecificRoom
	 */
	public void logInfo(boolean needsSpecificRoom) {

		engine.actionResolver.checkSnsReg();
		@SuppressWarnings("unused")
		NetItem intent = addNewItem(NetIntent.LOGGING_INFO, needsSpecificRoom);
	}

	/**
	 * checks for reviewer login
	 */
	public void checkReviewerMode() {

		if("google_play".equalsIgnoreCase("GOOGLE_PLAY")){
			engine.initializer.setReviewModeChecked();
		}else{
			@SuppressWarnings("unused")
			NetItem intent = addNewItem(NetIntent.CHECKING_REVIEWER_MODE, false);
		}
	}

	/**
	 * gets friends list
	 * @param relevantUser
	 * @param needsSpecificRoom
	 */
	public void getFriends(UserCG relevantUser, boolean needsSpecificRoom) {
		NetItem item = addNewItem(NetIntent.GETTING_FRIENDS, needsSpecificRoom);
		item.relevantUser = relevantUser;
	}
	
	/**
	 * updates blocked list
	 * @param relevantUser
	 * @param needsSpecificRoom
	 */
	public void getBlocked(UserCG relevantUser, boolean needsSpecificRoom) {
		NetItem item = addNewItem(NetIntent.GETTING_BLOCKED, needsSpecificRoom);
		item.relevantUser = relevantUser;
	}

	/**
	 * gets random users
	 */
	public void getRandomUsers() {
		addNewItem(NetIntent.GETTING_RANDOM_USERS, false);
	}
	
	/*==================================================================================================================
	 * Helpers
	==================================================================================================================*/

	/**
	 * format data as intent object and make request
	 * @param item
	 * @param details
	 */
	public void sendExtensionRequest(NetItem item, ISFSObject details){
		details.putInt("requestId", item.id);
		details.putUtfString("cmd", item.cmd);

		engine.connectionManager.getSfsClient().send(new ExtensionRequest(item.cmd, details));
	}

	/**
	 * converts cmd string to java intent object
	 * @param cmd
	 * @return
	 */
	public NetIntent getIntentFromCmd(String cmd){
		NetIntent[] allIntents = NetIntent.values();
		for(NetIntent intent : allIntents){
			if(intent.getCmd().equals(cmd)){
				return intent;
			}
		}
		return null;
	}
	
	/*==================================================================================================================
	 * Chat commands 
	==================================================================================================================*/
	
	/**
	 * adds a chat request to the queue
	 * @param chatToServer
	 * @param gosByPass
	 * @return
	 */
	public boolean addChat(String chatToServer, boolean gosByPass){
		boolean approved = true;
		if(System.currentTimeMillis()<lastChatTime+2000){
			engine.alertManager.alert(engine.languageManager.getLang("ALERT_MUST_WAIT_MORE_TO_CHAT"));
			approved = false;
		}else{
			
			boolean spamDetected = false;
			if(chatToServer.equals(lastPublicChat1) && chatToServer.equals(lastPublicChat2)){
				spamDetected = true;
			}
			
			lastPublicChat2 = lastPublicChat1;
			lastPublicChat1 = chatToServer;

			lastChatTime = System.currentTimeMillis();
			if(!spamDetected){
				NetItem item = addNewItem(NetIntent.SUBMITTING_CHAT, gosByPass);
				item.relevantContent = chatToServer;
			}else{
				engine.roomManager.messageEventGhosted(chatToServer);
			}
		}
		
		
		return approved;
	}
	
	/**
	 * adds a PM request to the queue
	 * @param message
	 * @param relevantUser
	 * @return
	 */
	public boolean sendPrivateMessage(String message, UserCG relevantUser) {
		boolean approved = true;
		if(System.currentTimeMillis()<lastPMTime+2000){
			engine.alertManager.alert(engine.languageManager.getLang("ALERT_MUST_WAIT_MORE_TO_PM"));
			approved = false;
		}else{
			lastPMTime = System.currentTimeMillis();
			NetItem item = addNewItem(NetIntent.SENDING_PRIVATE_MESSAGE, false);
			item.relevantContent = message;
			item.relevantUser = relevantUser;
		}
		return approved;
	}

	/**
	 * adds get whisper request to queue
	 */
	public void getPrivateMessageThread(UserCG relevantUser) {
		NetItem item = addNewItem(NetIntent.GETTING_PRIVATE_MESSAGE_THREAD, false);
		item.relevantUser = relevantUser;
	}

	/**
	 * adds get pm overview request to queue
	 */
	public void getPrivateMessagesOverview() {
		addNewItem(NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW, false);
	}	
	
	/*==================================================================================================================
	 * Client -> Server 
	==================================================================================================================*/
	/**
	 * queues a blocking logout
	 */
	public void logOutDangerous() {
		addNewBlockingItem(NetIntent.LOGGING_OUT, false); 
	}
	
	/*==================================================================================================================
	 * Room comunication
	==================================================================================================================*/
	/**
	 * subscribe to group that user will not be 'in'
	 */
	public void subscribeToGroup(String groupName){
		SmartLog.log("NetManager subscribeToGroup() groupName: " + groupName);
		if(!engine.connectionManager.getSfsClient().getRoomManager().containsGroup(groupName)){
			SubscribeRoomGroupRequest subRequest = new SubscribeRoomGroupRequest(groupName);
			engine.connectionManager.getSfsClient().send(subRequest);
		}
	}
	
	/**
	 * unsubscribe group
	 * will not allow unsub from current group
	 */
	public void unsubscribeToGroup(String groupName){
		SmartLog.log("NetManager unsubscribeToGroup() groupName: " + groupName);
		try{
			if(engine.roomManager.getCurrentRoom().getRoomGroup().getName().equals(groupName)){
				SmartLog.log("NetManager unsubscribeToGroup() RETURNING, will not unsubscribe from current room group!" + groupName);
				return;
			}
		}catch(Exception e){
			SmartLog.log("NetManager unsubscribeToGroup() Error comparing to current room");
		}
		
		if(engine.connectionManager.getSfsClient().getRoomManager().containsGroup(groupName)){
			UnsubscribeRoomGroupRequest unsubRequest = new UnsubscribeRoomGroupRequest(groupName);
			engine.connectionManager.getSfsClient().send(unsubRequest);
		}
	}

	/**
	 * gets all ucounts for the user count list
	 * @param roomGroupName
	 */
	public void getRoomGroupUCounts(String roomGroupName) {
		SmartLog.log("NetManager getRoomGroupUCounts() groupName: " + roomGroupName);
		NetItem item = addNewItem(NetIntent.GETTING_ROOM_GROUP_UCOUNTS, false);
		item.relevantContent = roomGroupName;
	}

	/** 
	 * gets overview of which rooms if an groups exist
	 */
	public void getRoomGroupsOverview() {
		@SuppressWarnings("unused")
		NetItem item = addNewItem(NetIntent.GETTING_ROOM_GROUPS, false);
	}
	
	/**
	 * gets last messages in a room
	 * @param roomName
	 */
	public void getRoomPersistedMessages(String roomName) {
		NetItem item = addNewItem(NetIntent.GETTING_ROOM_PERS_MESSAGES, false);
		item.relevantContent = roomName;
	}
	
	public void moveAvatar(float x , float y){
		SmartLog.log("NetManager moveAvatar " + x, LogFocus.UI);
		if(engine.connectionManager.isOFFICIAL_USER()){
			List<UserVariable> vars = new ArrayList<UserVariable>();
			vars.add(new SFSUserVariable("x",(double) x));
			vars.add(new SFSUserVariable("y",(double) y));
			SmartLog.log("NetManager SetUserVariablesRequest " + x, LogFocus.UI);
			engine.connectionManager.getSfsClient().send( new SetUserVariablesRequest( vars ) );
		}
	}
	
	/**
	 * updates correspondence thread viewed
	 * @param relevantUser
	 */
	public void setUserCorrespondenceViewed(UserCG relevantUser){
		NetItem item = addNewItem(NetIntent.SETTING_CORRESPONDENCE_VIEWED, false);
		item.relevantUser = relevantUser;
		ISFSObject data = new SFSObject();
		data.putInt("other_id", relevantUser.id);
		item.setParamsPreConfig(data);
		

	}
	
	/**
	 * updates user preference
	 * @param prefType
	 * @param on
	 */
	public void updatePreference(PrefType prefType, boolean on){
		if(engine.connectionManager.isOFFICIAL_USER()){
			NetItem item = addNewItem(NetIntent.UPDATE_USER_PREFERENCE, false);
			item.relevantContent = prefType.name();
			item.relevantBoolean = on;
		}
	}
	
	/*==================================================================================================================
	 * Wall commands
	==================================================================================================================*/
	
	public void deleteCorrespondenceHistory(UserCG relevantUser){
		NetItem item = addNewItem(NetIntent.DELETING_CORRESPONDENCE_HISTORY, false);
		ISFSObject data = new SFSObject();
		data.putInt("other_id", relevantUser.id);
		item.setParamsPreConfig(data);
	}
	
	public void deleteAllCorrespondenceHistory(){
		NetItem item = addNewItem(NetIntent.DELETING_CORRESPONDENCE_HISTORY, false);
		ISFSObject data = new SFSObject();
		data.putInt("other_id", -9999);
		item.setParamsPreConfig(data);
	}
	
	
	/**
	 * checks whether the user may upload a photo of the given type
	 * @param type
	 */
	public void checkUploadRights(PhotoType type){
		engine.assetCacher.registerRequestingPhotoType(type);
		engine.startWaitingOverlay(engine.languageManager.getLang("OVERLAY_CHECKING_UPLOAD_RIGHTS"));
		NetItem item = addNewItem(NetIntent.CHECKING_UPLOAD_RIGHTS, false);
		ISFSObject data = new SFSObject();
		data.putUtfString("type", type.name());
		item.setParamsPreConfig(data);
	}
	
	public void clearRegInfo(){
		regDetails.set("", "", "", AuthType.PENDING, "");
	}
	/*==================================================================================================================
	 * Wall commands
	==================================================================================================================*/
	public void submitNewWallThread(String un, String content,RoomGroupCG roomGroup, boolean imageAttached, String imagePath, Color color){
		NetItem item = addNewItem(NetIntent.SUBMITTING_WALL_THREAD, false);
		item.relevantRoomGroup = roomGroup;
		item.relevantContent = content;
		item.relevantString = un;
		item.relevantBoolean = imageAttached;
		engine.wallManager.setPendingNewThreadColor(color);
		engine.wallManager.setPendingNewThreadImagePath(imagePath);
		SmartLog.log("NetManager submitNewWallThread() roomGroup:" + roomGroup.getName(), LogFocus.NET_INTENTS);
	}
	/**
	 * make request for a new wall post
	 */
	public void submitNewWallPost(String content, WallThread thread, boolean imageAttached, String imagePath){
		NetItem item = addNewItem(NetIntent.SUBMITTING_WALL_POST, false);
		ISFSObject data = new SFSObject();
		data.putInt("rg_id",thread.getWall().getId());
		data.putInt("th_id",thread.getId());
		data.putUtfString("t_c",content);
		data.putBool("i_a",imageAttached);
		data.putUtfString("i_p",imagePath);

		item.setParamsPreConfig(data);
	}
	/**
	 * make request for a new wall response
	 */
	public void submitNewWallResponse(String content, WallPost post, boolean imageAttached, String imagePath){
		NetItem item = addNewItem(NetIntent.SUBMITTING_WALL_RESPONSE, false);
		ISFSObject data = new SFSObject();
		data.putInt("rg_id",post.getThread().getWall().getId());
		data.putInt("th_id",post.getThread().getId());
		data.putInt("po_id",post.getId());
		data.putUtfString("po_c",content);
		data.putBool("i_a",imageAttached);
		data.putUtfString("i_p",imagePath);
		item.setParamsPreConfig(data);
	}
	/**
	 * loads the most recent or top threads
	 * @param roomGroup
	 * @param pageStart
	 * @param pageSize
	 */
	public void getTopThreads(RoomGroupCG roomGroup, int pageStart, int pageSize) {
		NetItem item = addNewItem(NetIntent.GETTING_TOP_WALL_THREADS , false);
		
		ISFSObject data = new SFSObject();
		data.putInt("rg_id",roomGroup.getId());
		data.putInt("p_s",pageStart);
		data.putInt("p_e",pageStart+pageSize);
		item.setParamsPreConfig(data);
		SmartLog.log("NetManager getTopThreads() roomGroup: " + roomGroup.getName(), LogFocus.NET_INTENTS);
		SmartLog.log("NetManager getTopThreads() range: " + pageStart + "-" + (pageStart+pageSize), LogFocus.NET_INTENTS);
	}
	
	/**
	 * gets more feed results
	 * @param start
	 * @param startIndex
	 */
	public void getFeed(int start, int startIndex) {
		NetItem item = addNewItem(NetIntent.GETTING_FEED, false);
		ISFSObject data = new SFSObject();
		data.putInt("p_s",start);
		data.putInt("p_si",startIndex);
		item.setParamsPreConfig(data);
	}
	
	/**
	 * searchs
	 * @param searchTerm
	 */
	public void searchUsers(String searchTerm) {
		NetItem item = addNewItem(NetIntent.SEARCHING_USERS, false);
		ISFSObject data = new SFSObject();
		data.putUtfString("sun",searchTerm);
		data.putInt("maxun",6);
		item.setParamsPreConfig(data);
	}
	
	/**
	 * gets liked threads messages
	 * @param start
	 */
	public void getFavThreads(int start) {
		NetItem item = addNewItem(NetIntent.GETTING_FAV_WALL_THREADS, false);
		ISFSObject data = new SFSObject();
		data.putInt("p_s",start);
		data.putInt("p_e",start+getWallPageSize());
		item.setParamsPreConfig(data);
		SmartLog.log("NetManager getFavThreads() ");
	}
	
	/**
	 * updates user created threads
	 * @param start
	 */
	public void getUserCreatedThreads(int start) {
		NetItem item = addNewItem(NetIntent.GETTING_USER_CREATED_THREADS, false);
		ISFSObject data = new SFSObject();
		data.putInt("uid_th",engine.state.focusUser.id);
		data.putInt("p_s",start);
		data.putInt("p_e",start+15);
		item.setParamsPreConfig(data);
		SmartLog.log("NetManager getUserCreatedThreads() ");
	}
	
	/**
	 * loads top level posts first
	 * @param thread
	 * @param postId
	 * @param start
	 * @param pageSize
	 */
	public void getTopPosts(WallThread thread, int postId, int start, int pageSize) {
		int end = start + pageSize;
		NetItem item = addNewItem(NetIntent.GETTING_TOP_THREAD_POSTS, false);
		SmartLog.log("NetManager getTopPosts threadWallId: " + thread.getWall().getId());
		SmartLog.log("NetManager getTopPosts threadId: " + thread.getId());
		SmartLog.log("NetManager getTopPosts pageStart: " + start);
		SmartLog.log("NetManager getTopPosts pageStop: " + end);
		SmartLog.log("NetManager getTopPosts postId: " + postId);
		SmartLog.log("NetManager getTopPosts startingAtOrderId: " + start);
		
		ISFSObject data = new SFSObject();
		data.putInt("rg_id",thread.getWall().getId());
		data.putInt("th_id",thread.getId());
		data.putInt("p_s",start);
		data.putInt("p_e",end);
		
		if(start==9999999){
			SmartLog.log("NetManager getTopPosts END");
			data.putInt("gotoEnd",1);
		}
		
		if(postId>-1){
			data.putInt("po_id", postId);
		}
		
		
		item.setParamsPreConfig(data);
		
		// when loading a higher level thread the name field cold not be populated
		if(thread.getName() == null){
			getBasicThread(thread.getWall().getId(), thread.getId());
		}else if(thread.getName().length()<1){
			getBasicThread(thread.getWall().getId(), thread.getId());
		}

		engine.wallManager.setLastPostsRequestStartingIndex(start);

	}
	
	/**
	 * gets the basic info of a thread
	 * @param threadWallId
	 * @param threadId
	 */
	public void getBasicThread(int threadWallId, int threadId){
		NetItem item = addNewItem(NetIntent.GETTING_BASIC_THREAD, false);
		ISFSObject data = new SFSObject();
		data.putInt("rg_id",threadWallId);
		data.putInt("th_id",threadId);
		item.setParamsPreConfig(data);
	}
	
	/**
	 * gets liked posts message
	 * @param start
	 * @param end
	 */
	public void getLikedPosts(int start, int end) {
		NetItem item = addNewItem(NetIntent.GETTING_LIKED_POSTS, false);
		ISFSObject data = new SFSObject();
		data.putInt("p_s",start);
		data.putInt("p_e",end);
		item.setParamsPreConfig(data);
	}
	
	/**
	 * get post replies in response to post by server
	 * @param relevantPost Element that was selected and is populating the box
	 */
	public void getPostReplies(WallPost relevantPost){
		NetItem item = addNewItem(NetIntent.GETTING_POST_REPLIES, false);
		ISFSObject data = new SFSObject();
		data.putInt("rg_id",relevantPost.getThread().getWall().getId());
		data.putInt("th_id",relevantPost.getThread().getId());
		data.putInt("po_id",relevantPost.getId());
		data.putInt("p_s",0);
		data.putInt("p_e",150);
		item.setParamsPreConfig(data);
	}
	
	/**
	 * sets liking state of room group
	 * @param roomGroup
	 * @param like
	 */
	public void setFavoriteRoomGroup(RoomGroupCG roomGroup, boolean like) {
		if(engine.connectionManager.isOFFICIAL_USER()){
			NetItem item = addNewItem(NetIntent.UPDATE_FAVORITE_ROOM_GROUPS, false);
			item.relevantRoomGroup = roomGroup;
			item.relevantBoolean = like;
			item.relevantId = roomGroup.getId();
			SmartLog.log("NetManager setFavoriteRoomGroup() roomGroup.getId():" + roomGroup.getId(), LogFocus.NET_INTENTS);
		}
	}
	
	/**
	 * fav/unfav a thread for a user
	 * @param thread
	 * @param fav
	 * @param isBlocking
	 */
	public void setFavoriteThread(WallThread thread, boolean fav, boolean isBlocking) {
		if(fav) engine.alertManager.alert("Liked a Tile!");
		NetItem item;
		if(isBlocking){
			item = addNewBlockingItem(NetIntent.UPDATING_FAVORITE_THREADS, false);
		}else{
			item = addNewItem(NetIntent.UPDATING_FAVORITE_THREADS, false);
		}
		ISFSObject data = new SFSObject();
		data.putInt("wall_id",thread.getWall().getId());
		data.putInt("thread_id",thread.getId());
		data.putBool("fav",fav);
		item.setParamsPreConfig(data);
	}
	
	/**
	 * fav/unfav a response for a user
	 * @param response
	 * @param fav
	 */
	public void setFavoriteResponse(WallResponse response, boolean fav) {
		if(fav) engine.alertManager.alert("Liked a Response!");
		NetItem item = addNewItem(NetIntent.UPDATING_LIKED_RESPONSES, false);
		ISFSObject data = new SFSObject();
		data.putInt("wall_id",response.getPost().getThread().getWall().getId());
		data.putInt("thread_id",response.getPost().getThread().getId());
		data.putInt("post_id",response.getPost().getId());
		data.putInt("response_id",response.getId());
		data.putBool("fav",fav);
		item.setParamsPreConfig(data);
	}
	
	/**
	 * fav/unfav a post for a user
	 * @param post
	 * @param fav
	 * @param isBlocking
	 * @param showAlert
	 */
	public void setFavoritePost(WallPost post, boolean fav, boolean isBlocking, boolean showAlert) {
		if(fav && showAlert) engine.alertManager.alert("Liked a Post!");
		NetItem item;
		if(isBlocking){
			item = addNewBlockingItem(NetIntent.UPDATING_LIKED_POSTS, false);
		}else{
			item = addNewItem(NetIntent.UPDATING_LIKED_POSTS, false);	
		}

		ISFSObject data = new SFSObject();
		data.putInt("wall_id",post.getThread().getWall().getId());
		data.putInt("thread_id",post.getThread().getId());
		data.putInt("post_id",post.getId());
		data.putBool("fav",fav);
		item.setParamsPreConfig(data);
	}
	
	public void getFavoriteRoomGroups() {
		addNewItem(NetIntent.GETTING_FAVORITE_ROOM_GROUPS, false);
	}

	/**
	 * sends request to get profile post info
	 * @param user
	 */
	public void getAboutUser(UserCG user) {
		NetItem item = addNewItem(NetIntent.GETTING_ABOUT, false);
		item.relevantUser = user;
	}
	
	/**
	 * sets user about text
	 * @param content
	 */
	public void setAboutUser(String content) {
		NetItem item = addNewItem(NetIntent.SETTING_ABOUT, false);
		item.relevantContent = content;
	}
	
	/**
	 * gets state for rendering loading wait icon overlay
	 * @return
	 */
	public boolean getShouldRenderLoadingIcon() {
		return shouldRenderLoadingIcon;
	}

	/**
	 * gets alpha for loading icon overlay
	 * @return
	 */
	public float getLoadingIconAlpha() {
		return loadingIconAlpha;
	}
	
	/**
	 * sets the feed checkbox listening setting on the server
	 * @param type
	 * @param on
	 */
	public void updateFeedListenSetting(PrefType type, boolean on) {
		NetItem item = addNewItem(NetIntent.UPDATING_FEED_SETTING, false);
		ISFSObject data = new SFSObject();
		data.putInt("fe_id",type.getFeed_event_type_id());
		data.putBool("fe_on",on);
		data.putUtfString("fe_kind",type.isNotif() ? "notif": "pop");
		item.setParamsPreConfig(data);
		
		
	}

	/**
	 * gets number of unseen bubbles, looky folk, and correspondence
	 * the updates the badges
	 */
	public void checkForUpdateBubbles() {
		NetItem item = addNewItem(NetIntent.CHECKING_BUBBLE_UPDATES, false);
		SFSObject data = new SFSObject();
		item.setParamsPreConfig(data);
	}

	/**
	 * checks to see if server has an update feed list
	 * return should say this list is synced
	 */
	public void checkFeedSettingsSynced() {
		NetItem item = addNewItem(NetIntent.CHECKING_FEED_SETTINGS_SYNCED, false);
		long lastChangeSeen = engine.feedManager.getLastFeedSettingsChange();
		ISFSObject data = new SFSObject();
		data.putLong("lastChange",lastChangeSeen);
		item.setParamsPreConfig(data);
	}

	public void onFacebookLoginCancelled() {
		engine.stopWaitingOverlay();
		facebookLinkPending = false;
		engine.connectionManager.setFacebookLinked(false, "");
	}

	/**
	 * Store vip purchase to sfs
	 * @param months
	 * @param uidPurchase
	 * @param uidVip
	 * @param devAlert
	 */
	public void onVipPurchased(int months, int uidPurchase, int uidVip, boolean devAlert) {
		if(devAlert) engine.alertManager.alert("Dev \"purchasing\" vip 1 month");
		NetItem item = addNewItem(NetIntent.PERSISTING_VIP_PURCHASE, false);
		ISFSObject data = new SFSObject();
		data.putInt("months",months);
		data.putInt("puid",uidPurchase);
		data.putInt("vuid",uidVip);
		item.setParamsPreConfig(data);
	}

	public void setUserColor(Color targetColor, ColorTarget target) {
		NetItem item = addNewItem(NetIntent.UPDATING_USER_COLOR, false);
		String targetName = "";
		if(target == ColorTarget.VIP_CHAT){
			targetName = "chat";
		}else if(target == ColorTarget.VIP_USERNAME){
			targetName = "un";
		}else if(target == ColorTarget.VIP_AURA){
			targetName = "aura";
		}else if(target == ColorTarget.VIP_PM_BOX){
			targetName = "pmBox";
		}else if(target == ColorTarget.VIP_USERNAME_PROFILE){
			targetName = "unProfile";
		}
		ISFSObject data = new SFSObject();
		data.putUtfString("type",targetName);
		if(targetColor == null){
			data.putUtfString("clr","");
		}else{
			String hex = targetColor.toString();
			data.putUtfString("clr",hex);
		}
		item.setParamsPreConfig(data);
	}

	/**
	 * gets vip purchase options
	 * @param windowName
	 */
	public void getPurchasables(String windowName) {
		NetItem item = addNewItem(NetIntent.GETTING_PURCHASABLES, false);
		ISFSObject data = new SFSObject();
		data.putUtfString("view",windowName);
		item.setParamsPreConfig(data);
	}

	/**
	 * gets color palette for customizing sections like profile highlight, aura, chat text, etc
	 * @param target
	 */
	public void getColorList(ColorTarget target) {
		SmartLog.log("NetManager getColorList target: " + target.name());
		NetItem item = addNewItem(NetIntent.GETTING_COLOR_LIST, false);
		ISFSObject data = new SFSObject();
		data.putUtfString("target",target.name());
		item.setParamsPreConfig(data);
	}

	/**
	 * check google play subscription validate
	 * @param sku
	 */
	public void checkSubscriptionGooglePlay(String sku, String devPayload, String orderId, String token) {
		if(engine.connectionManager.getUserType()==UserType.OFFICIAL){
			int id = engine.connectionManager.getId();
			boolean alreadyChecked = engine.userPrefs.checkHasSubscriptionNote(sku ,id);
			if(!alreadyChecked && id>0){
				NetItem item = addNewBlockingItem(NetIntent.CHECKING_SUBSCRIPTION_STATUS, false);
				ISFSObject data = new SFSObject();
				data.putUtfString("market","google_play");
				data.putUtfString("sku",sku);
				data.putUtfString("devPayload",devPayload);
				data.putUtfString("orderId",orderId);
				data.putUtfString("token",token);
				item.setParamsPreConfig(data);
			}
		}
	}

	public void preConsumeGpProduct(String sku, String devPayload, String orderId, String token) {
		SmartLog.logMethod();
		NetItem item = addNewItem(NetIntent.PRECONSUMING_PRODUCT, false);
		ISFSObject data = new SFSObject();
		data.putUtfString("market", "google_play");
		data.putUtfString("sku",sku);
		data.putUtfString("devPayload",devPayload);
		data.putUtfString("orderId",orderId);
		data.putUtfString("token",token);
		item.setParamsPreConfig(data);
	}
	
	public void registerVipGiftIntent(UserCG targetUser, String giftMessage) {
		NetItem item = addNewItem(NetIntent.REGISTERRING_VIP_GIFT_INTENT, false);
		ISFSObject data = new SFSObject();
		data.putInt("uid_targ", targetUser.id);
		data.putUtfString("gif_mes", giftMessage);
		item.setParamsPreConfig(data);
	}

	/**
	 * Sends hide request to server for own tile
	 * @param selectedThread
	 */
	public void hideOwnTile(WallThread selectedThread) {
		if(selectedThread.getCreator()!= engine.initializer.getSelf()){
			engine.alertManager.alert("error, selected tile isn't yours");
		}
		NetItem item = addNewItem(NetIntent.HIDING_CONTENT, false);
		ISFSObject data = new SFSObject();
		data.putInt("wid", selectedThread.getWall().getId());
		data.putInt("tid", selectedThread.getId());
		item.setParamsPreConfig(data);
	}
	/**
	 * Sends hide request to server for own post
	 * @param post
	 */
	public void hideOwnPost(WallPost post) {
		if(post.getCreator()!= engine.initializer.getSelf()){
			engine.alertManager.alert("error, selected post isn't yours");
		}
		NetItem item = addNewItem(NetIntent.HIDING_CONTENT, false);
		ISFSObject data = new SFSObject();
		data.putInt("wid", post.getThread().getWall().getId());
		data.putInt("tid", post.getThread().getId());
		data.putInt("pid", post.getId());
		item.setParamsPreConfig(data);
	}
	/**
	 * Sends hide request to server for own response
	 * @param response
	 */
	public void hideOwnResponse(WallResponse response) {
		if(response.getCreator()!= engine.initializer.getSelf()){
			engine.alertManager.alert("error, selected response isn't yours");
		}
		NetItem item = addNewItem(NetIntent.HIDING_CONTENT, false);
		ISFSObject data = new SFSObject();
		data.putInt("wid", response.getThread().getWall().getId());
		data.putInt("tid", response.getThread().getId());
		data.putInt("pid", response.getPost().getId());
		data.putInt("rid", response.getId());
		item.setParamsPreConfig(data);
	}

	public void getUserModInfo(UserCG relevantUser) {
		if(relevantUser == null){
			engine.alertManager.alert("error, no user selected");
		}else{
			NetItem item = addNewItem(NetIntent.GETTING_USER_MOD_INFO, false);
			ISFSObject data = new SFSObject();
			data.putInt("mod_user_id", relevantUser.id);			
			item.setParamsPreConfig(data);
		}
	}

	public void modMuteUser(UserCG relevantUser, int muteHours, String modComment) {
		if(relevantUser == null){
			engine.alertManager.alert("error, no user selected");
		}else{
			NetItem item = addNewItem(NetIntent.MUTE_USER_MOD, false);
			ISFSObject data = new SFSObject();
			data.putInt("user_id_mute", relevantUser.id);
			data.putInt("mute_hours", muteHours);
			data.putUtfString("mod_comment", modComment);
			data.putBool("unmute", false);
			item.setParamsPreConfig(data);
			relevantUser.setGlobalMuted(true);
		}
	}
	public void unmuteUser(UserCG relevantUser) {
		if(relevantUser == null){
			engine.alertManager.alert("error, no user selected");
		}else{
			NetItem item = addNewItem(NetIntent.MUTE_USER_MOD, false);
			ISFSObject data = new SFSObject();
			data.putInt("user_id_mute", relevantUser.id);
			data.putInt("mute_hours", 0);
			data.putUtfString("mod_comment", engine.initializer.getModReason());
			data.putBool("unmute", true);
			item.setParamsPreConfig(data);
			relevantUser.setGlobalMuted(false);
		}
		
	}

	/**
	 * gets user history
	 * @param pageStart
	 */
	public void getUserModerationActions(int pageStart) {
		NetItem item = addNewItem(NetIntent.GETTING_USER_MOD_ACTIONS, false);
		ISFSObject data = new SFSObject();
		data.putInt("page_start", pageStart);			
		item.setParamsPreConfig(data);
	}

	/**
	 * gets board history
	 * @param pageStart
	 */
	public void getBoardModerationActions(int pageStart) {
		NetItem item = addNewItem(NetIntent.GETTING_BOARD_MOD_ACTIONS, false);
		ISFSObject data = new SFSObject();
		data.putInt("page_start", pageStart);			
		item.setParamsPreConfig(data);
	}

	/**
	 * sends suspend upload user
	 * @param relevantUser
	 * @param suspendUpload
	 * @param modComment
	 */
	public void modSuspendUpload(UserCG relevantUser, boolean suspendUpload,
			String modComment) {
		if(relevantUser == null){
			engine.alertManager.alert("error, no user selected");
		}else{
			NetItem item = addNewItem(NetIntent.SUSPENDING_UPLOAD_USER_MOD, false);
			ISFSObject data = new SFSObject();
			data.putInt("user_id_suspend", relevantUser.id);
			data.putUtfString("mod_comment", modComment);
			data.putBool("suspend", suspendUpload);
			item.setParamsPreConfig(data);
		}
	}

	/**
	 * sends remove avatar pic user
	 * @param relevantUser
	 * @param modComment
	 */
	public void modRemoveAvatarPic(UserCG relevantUser, String modComment) {
		if(relevantUser == null){
			engine.alertManager.alert("error, no user selected");
		}else{
			NetItem item = addNewItem(NetIntent.REMOVING_AVATAR_PIC_USER_MOD, false);
			ISFSObject data = new SFSObject();
			data.putInt("user_id_remove", relevantUser.id);
			data.putUtfString("mod_comment", modComment);
			item.setParamsPreConfig(data);
		}
	}
	
	/**
	 * hides a tile by moderator
	 * @param selectedThread
	 * @param modComment
	 * @param hidePic
	 * @param hide
	 */
	public void modHideThread(WallThread selectedThread, String modComment, boolean hidePic, boolean hide) {
		SmartLog.logMethod();
		NetItem item = addNewItem(NetIntent.HIDING_CONTENT_MOD, false);
		ISFSObject data = new SFSObject();
		data.putInt("wid", selectedThread.getWall().getId());
		data.putInt("tid", selectedThread.getId());
		data.putInt("pid", -1);
		data.putInt("rid", -1);
		data.putUtfString("mod_comment", modComment);
		data.putBool("hide_pic", hidePic);
		data.putBool("hide", hide);
		item.setParamsPreConfig(data);
	}
	
	/**
	 * hides a post by moderator
	 * @param selectedPost
	 * @param modComment
	 * @param hidePic
	 * @param hide
	 */
	public void modHidePost(WallPost selectedPost, String modComment, boolean hidePic, boolean hide) {
		SmartLog.logMethod();
		NetItem item = addNewItem(NetIntent.HIDING_CONTENT_MOD, false);
		ISFSObject data = new SFSObject();
		data.putInt("wid", selectedPost.getThread().getWall().getId());
		data.putInt("tid", selectedPost.getThread().getId());
		data.putInt("pid", selectedPost.getId());
		data.putInt("rid", -1);
		data.putUtfString("mod_comment", modComment);
		data.putBool("hide_pic", hidePic);
		data.putBool("hide", hide);
		item.setParamsPreConfig(data);
	}

	/**
	 * hides a response by moderator
	 * @param selectedResponse
	 * @param modComment
	 * @param hidePic
	 * @param hide
	 */
	public void modHideResponse(WallResponse selectedResponse, String modComment, boolean hidePic, boolean hide) {
		SmartLog.logMethod();
		NetItem item = addNewItem(NetIntent.HIDING_CONTENT_MOD, false);
		ISFSObject data = new SFSObject();
		data.putInt("wid", selectedResponse.getThread().getWall().getId());
		data.putInt("tid", selectedResponse.getThread().getId());
		data.putInt("pid", selectedResponse.getPost().getId());
		data.putInt("rid", selectedResponse.getId());
		data.putUtfString("mod_comment", modComment);
		data.putBool("hide_pic", hidePic);
		data.putBool("hide", hide);
		item.setParamsPreConfig(data);
	}

	/**
	 * gets moderation info for a thread
	 * @param selectedThread
	 */
	public void getBoardModInfo(WallThread selectedThread) {
		NetItem item = addNewItem(NetIntent.GETTING_BOARD_MOD_INFO, false);
		ISFSObject data = new SFSObject();
		data.putInt("wid", selectedThread.getWall().getId());
		data.putInt("tid", selectedThread.getId());
		data.putInt("pid", -1);
		data.putInt("rid", -1);
		item.setParamsPreConfig(data);
	}
	/**
	 * gets moderation info for a post
	 * @param selectedPost
	 */
	public void getBoardModInfo(WallPost selectedPost) {
		NetItem item = addNewItem(NetIntent.GETTING_BOARD_MOD_INFO, false);
		ISFSObject data = new SFSObject();
		data.putInt("wid", selectedPost.getThread().getWall().getId());
		data.putInt("tid", selectedPost.getThread().getId());
		data.putInt("pid", selectedPost.getId());
		data.putInt("rid", -1);
		item.setParamsPreConfig(data);
	}
	/**
	 * gets moderation info for a response
	 * @param selectedResponse
	 */
	public void getBoardModInfo(WallResponse selectedResponse) {
		NetItem item = addNewItem(NetIntent.GETTING_BOARD_MOD_INFO, false);
		ISFSObject data = new SFSObject();
		data.putInt("wid", selectedResponse.getPost().getThread().getWall().getId());
		data.putInt("tid", selectedResponse.getPost().getThread().getId());
		data.putInt("pid", selectedResponse.getPost().getId());
		data.putInt("rid", selectedResponse.getId());
		item.setParamsPreConfig(data);
	}

	public void setPendingWallContent(Object content) {
		pendingWallContent = content;
	}

	/**
	 * unhides the pending wall content
	 */
	public void modUnhideContent() {
		SmartLog.logMethod();
		if(pendingWallContent instanceof WallThread){
			modHideThread((WallThread)pendingWallContent, engine.initializer.getModReason(), false, false);
		}else if(pendingWallContent instanceof WallPost){
			modHidePost((WallPost)pendingWallContent, engine.initializer.getModReason(), false, false);
		}else if(pendingWallContent instanceof WallResponse){
			modHideResponse((WallResponse)pendingWallContent, engine.initializer.getModReason(), false, false);
		}
	}

	public void setUserAuraType(int auraType){
		NetItem item = addNewItem(NetIntent.SETTING_AURA_TYPE, false);
		ISFSObject data = new SFSObject();
		data.putInt("auraTyp", auraType);
		item.setParamsPreConfig(data);
		
		// set it locally
		engine.initializer.getSelf().avatar.getAvatarImage().auraColor = null;
		engine.initializer.getSelf().avatar.getAvatarImage().initAuraSprites(auraType);
		engine.initializer.getSelf().setAuraType(auraType);
	}
}
