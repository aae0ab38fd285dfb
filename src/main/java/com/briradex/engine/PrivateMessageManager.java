/*
 * Caches private messages by server message id and conversations by the other user's id, and turns
 * SmartFoxServer ISFSObject payloads into PrivateMessage objects. Payloads carry messages under
 * indexed keys such as msg_0 and msg_1, which getMessages reads until the first missing index,
 * reusing cached objects so each message id maps to one instance. The dispatch handlers then route
 * the parsed list: an alert goes to the game, a thread payload goes to the matching thread on the
 * render thread, and an overview payload fills overviewMessages and adds unread bubbles. init must
 * run after construction to create the empty thread under id -1 and make it the initial focus.
 */
package com.briradex.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.briradex.engine.network.PrivateMessage;
import com.briradex.engine.network.PrivateMessageThread;
import com.briradex.engine.orm.UserCG;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*

class for managing private message info and what-not

*/

public class PrivateMessageManager {
	
	EngineController engine;

	/**
	 * One PrivateMessage per server id; this class never removes entries.
	 */
	Map<Long, PrivateMessage> allMessages;
	/**
	 * Keyed by the other participant's user id; -1 holds the empty placeholder thread.
	 */
	Map<Integer, PrivateMessageThread> allMessageThreads; 
	PrivateMessageThread emptyPrivateMessageThread;
	/**
	 * Starts as the empty thread after init and changes only through the setters.
	 */
	PrivateMessageThread focusPrivateMessageThread;

	//overview messages is a list of all the messages loaded in by Private Message Overview method
	List<PrivateMessage> overviewMessages;
	
	public PrivateMessageManager(EngineController engine){
		this.engine = engine;
		allMessages = new HashMap<Long, PrivateMessage>();
		allMessageThreads = new HashMap<Integer, PrivateMessageThread>();
		overviewMessages = new ArrayList<PrivateMessage>();
	}

	public void init(){
		emptyPrivateMessageThread = getMessageThread(-1);
		focusPrivateMessageThread = emptyPrivateMessageThread;
	}

	public List<PrivateMessage> getOverviewMessages() {
		return overviewMessages;
	}

	public void setOverviewMessages(List<PrivateMessage> overviewMessages) {
		this.overviewMessages = overviewMessages;
	}



	public void dispatchedSentMessage(ISFSObject data){
		// The payload is ignored; any sent-message confirmation triggers a refetch of the whole
		// overview.
		engine.netManager.getPrivateMessagesOverview();
	}


	public void onNewMessageAlert(ISFSObject data){
		try{
			SmartLog.log("PMManager onNewMessageAlert()", SmartLog.LogFocus.PM);

			final List<PrivateMessage> messages = getMessages(data, false);
			SmartLog.log("PMManager onNewMessageAlert size(): "+messages.size(), SmartLog.LogFocus.PM);
			if(messages.size() > 0){
				// getMessages is called without reversal here, so element 0 is the message at
				// index 0 of the payload.
				PrivateMessage lastMessage = messages.get(0);
				engine.game.onNewMessage(lastMessage);
			}
		}
		catch (Exception ex){
			SmartLog.logError("PMManager onNewMessageAlert ERROR", ex);
		}
	}

	public void dispatchedMessageThread(ISFSObject data){
		try{
			SmartLog.log("PMManager dispatchedMessageThread()", SmartLog.LogFocus.PM);

			final List<PrivateMessage> messages = getMessages(data, false);
			SmartLog.log("PMManager messages.size(): "+messages.size(), SmartLog.LogFocus.PM);
			if(messages.size() > 0){
				int otherUserId = -1;
				// This is a reference comparison, so it detects the current user only if getSelf
				// returns the same instance that was stored on the message.
				if(messages.get(0).getFromUser() == engine.initializer.getSelf()){
					otherUserId = messages.get(0).getToUser().id;
				}else{
					otherUserId = messages.get(0).getFromUser().id;
				}
				SmartLog.log("PMManager otherUserId: "+otherUserId, SmartLog.LogFocus.PM);
				final PrivateMessageThread messageThread = getMessageThread(otherUserId);

				// setMessages is deferred to the libGDX render thread through postRunnable, so the
				// thread's list is not replaced while a frame is being drawn; the final locals let
				// the runnable capture them.
				Gdx.app.postRunnable(new Runnable(){
					@Override
					public void run(){
						messageThread.setMessages(messages);
					}
				});
			}

			// Box colours are optional fields for the other user and for the current user; an
			// empty string leaves the stored colour unchanged, and otherwise Color.valueOf parses
			// the string.
			if(data.containsKey("pmBoxC_othId")){
				String pmBoxColorString = data.getUtfString("pmBoxC_oth");
				int targetId = data.getInt("pmBoxC_othId");
				if(pmBoxColorString.length() > 0){
					engine.initializer.getUser(targetId).setPmBoxColor(Color.valueOf(pmBoxColorString));
				}
			}

			if(data.containsKey("pmBoxC_sfId")){
				String pmBoxColorString = data.getUtfString("pmBoxC_sf");
				int targetId = data.getInt("pmBoxC_sfId");
				if(pmBoxColorString.length() > 0){
					engine.initializer.getUser(targetId).setPmBoxColor(Color.valueOf(pmBoxColorString));
				}
			}

		}catch (Exception ex){
			// Any parsing failure is logged and swallowed, so a bad payload leaves caches only
			// partly updated.
			SmartLog.logError("PMManager dispatchedMessageThread ERROR", ex);
		}
	}

	public void dispatchedOverviewMessage(ISFSObject data){
		SmartLog.log("PrivateMessageManager dispatchedOverviewMessage(ISFSObject)");
		// Unlike the other handlers this has no try block, so exceptions reach the caller.
		final List<PrivateMessage> messages = getMessages(data, true);
		// The list is refilled in place, so references previously obtained from
		// getOverviewMessages see the new contents, unless setOverviewMessages has swapped in
		// another list.
		overviewMessages.clear();
		overviewMessages.addAll(messages);

		SmartLog.log("PrivateMessageManager dispatchedOverviewMessage overviewMessages size: "+overviewMessages.size());
		PrivateMessageThread messageThread;
		for(PrivateMessage message : messages){
			if(message.getFromUser() == engine.initializer.getSelf()){
				messageThread = getMessageThread(message.getToUser().id);
			}else{
				messageThread = getMessageThread(message.getFromUser().id);
			}

			// Each listed conversation is marked as having messages, keyed by whichever
			// participant is not the current user.
			messageThread.setHasMessages(true);

			if(!message.hasThreadBeenViewed()){
				// A bubble is added only for unviewed threads, and only if the engine has a bubble
				// guide.
				if(engine.bubbleGuide != null){
					engine.game.addPrivateMessageBubble(messageThread.getOtherUser().id);
				}
				
			}

		}
		engine.game.updatePrivateMessageOverview();
	}



	public void onOverviewMessageViewOpened() {
		overviewMessages.clear();
	}

	//private method for unraveling ISFS object from dispatched message into a bunch of messages
	private List<PrivateMessage> getMessages(ISFSObject data, boolean oneThreadPerUser){

		// Message objects come from the shared cache, so the same id parsed twice yields the same
		// instance.
		List<PrivateMessage> thisMessageThreadMessages = new ArrayList<PrivateMessage>();

		SmartLog.log("PMManager getMessages(): ", SmartLog.LogFocus.PM);
		//fill thread, limited to 1500 messages
		for(int i = 0; i < 1500; i++){

			boolean foundMessage = false; 
			if(data.containsKey("msg_"+i)){
				foundMessage = true;
			}
			
			if(!foundMessage){
				break;
			}

			// Each index is expected to carry text, recipient, sender, id and create time
			// together.
			String messageContent = data.getUtfString("msg_"+i);
			int toUserId = data.getInt("msg_tu_"+i);
			int fromUserId = data.getInt("msg_fu_"+i);
			long messageId = data.getLong("msg_id_"+i);
			long createTime = data.getLong("msg_t_"+i);

			// The avatar key is optional; when present, the other party's username and avatar are
			// refreshed, stamped with the message time.
			if(data.containsKey("msg_av_"+i)){
				// over-write the other user's info with the latest avatar info
				int otherUser;
				if(toUserId == engine.initializer.getSelf().id){
					otherUser = fromUserId;
				}else{
					otherUser = toUserId;
				}
				UserCG user = engine.initializer.getUser(otherUser);
				user.setUsername(data.getUtfString("msg_un_"+i));
				user.updateAvatarInfo(data.getUtfString("msg_av_"+i), createTime);
				SmartLog.log("PMManager getMessages() message "+i+", id: "+messageId+", otherUserId: "+otherUser, SmartLog.LogFocus.PM);
			}

			// A message with no viewed flag counts as viewed.
			boolean hasThreadBeenViewed = true;
			if(data.containsKey("msg_viewed_"+i)){
				boolean messageViewedData = data.getBool("msg_viewed_"+i);
				hasThreadBeenViewed = messageViewedData;
			}

			//build message itself
			PrivateMessage currentMessage = getMessage(messageId);

			// Text is replaced only when the new text is at least as long as the cached text, so a
			// longer cached copy is kept.
			boolean overwriteMessage = false;
			//only overwrite when the new text is at least as long as the current one
			if(currentMessage.getMessage().length() <= messageContent.length()){
				overwriteMessage = true;
				SmartLog.log("PMManager getMessages() message "+i+", OVERWRITE current:"+currentMessage.getMessage()+", new:"+messageContent, SmartLog.LogFocus.PM);
			}
 
			if(overwriteMessage){
				currentMessage.setMessage(messageContent);
			}
			
			currentMessage.setToUser(engine.initializer.getUser(toUserId));
			currentMessage.setFromUser(engine.initializer.getUser(fromUserId));

			currentMessage.setCreateTime(createTime);

			currentMessage.setHasThreadBeenViewed(hasThreadBeenViewed);

			//skip messages already in the list
			if(!thisMessageThreadMessages.contains(currentMessage)){
				// In overview mode each message is inserted at the front, reversing payload order:
				// indices 0, 1, 2 come out as [2, 1, 0].
				if(oneThreadPerUser){
					thisMessageThreadMessages.add(0, currentMessage);
				}else{
					thisMessageThreadMessages.add(currentMessage);
				}
			}

		}
		return thisMessageThreadMessages;
	}


	public PrivateMessage getMessage(long messageId){

		PrivateMessage returnMessage;
		// Returns the cached message or creates, caches and returns a new one with only its id
		// set.
		if(allMessages.containsKey(messageId)){
			returnMessage = allMessages.get(messageId);
		}else{
			returnMessage = new PrivateMessage(engine);
			returnMessage.setId(messageId);
			allMessages.put(messageId, returnMessage);
		}

		return returnMessage;
	}

	//get the thread for the other user's ID, creating and adding it to the hash map if missing
	public PrivateMessageThread getMessageThread(int otherUserId){
		// Same create-or-return pattern as getMessage, so every caller for a given user id shares
		// one thread object.
		PrivateMessageThread returnMessageThread;
		if(allMessageThreads.containsKey(otherUserId)){
			returnMessageThread = allMessageThreads.get(otherUserId);
		}else{
			returnMessageThread = new PrivateMessageThread(engine);
			returnMessageThread.setOtherUserId(otherUserId);
			allMessageThreads.put(otherUserId, returnMessageThread);
		}
		return returnMessageThread;
	}

	public List<PrivateMessage> getEmptyMessageList(){
		// Each call returns a new, independent list.
		return new ArrayList<PrivateMessage>();
	}

	public PrivateMessageThread getFocusPrivateMessageThread() {
		return focusPrivateMessageThread;
	}

	public void setFocusPrivateMessageThread(
			PrivateMessageThread focusPrivateMessageThread) {
		this.focusPrivateMessageThread = focusPrivateMessageThread;
	}

	public void setFocusPrivateMessageThread(int otherUserId){
		// Focusing a user with no thread yet creates one for them.
		setFocusPrivateMessageThread(getMessageThread(otherUserId));
	}

	public void bubbleUpdate(ISFSObject data){
		// Reads sender ids under fuid_0 to fuid_99, stopping at the first missing index, and adds
		// one bubble per id.
		for(int k = 0; k < 100; k++){
			if(data.containsKey("fuid_"+k)){
				engine.bubbleGuide.privateMessageAdded(data.getInt("fuid_"+k));						
			}else{
				break;
			}
		}
	}

}
