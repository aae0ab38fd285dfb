package com.briradex.engine.network;

import com.briradex.engine.EngineController;
import com.briradex.engine.orm.UserCG;

import java.util.ArrayList;
import java.util.List;

/**
 * The private conversation with one other user. PrivateMessageManager creates one per
 * other user id and caches it.
 */
public class PrivateMessageThread {

	EngineController engine;

	private int otherUserId;
	private List<PrivateMessage> messages;
	private boolean hasMessages;

	public PrivateMessageThread(EngineController engine) {
		this.engine = engine;
		this.otherUserId = -1;
		this.messages = new ArrayList<PrivateMessage>();
		this.hasMessages = false;
	}

	/**
	 * @return the other user of the conversation, created on demand by the initializer
	 */
	public UserCG getOtherUser() {
		return engine.initializer.getUser(otherUserId);
	}

	public int getOtherUserId() {
		return otherUserId;
	}

	public void setOtherUserId(int otherUserId) {
		this.otherUserId = otherUserId;
	}

	/**
	 * @return the messages of the conversation, never null
	 */
	public List<PrivateMessage> getMessages() {
		return messages;
	}

	/**
	 * Replaces the messages; each message not yet shown goes to the game, which adds it to
	 * the open thread view when this is the conversation shown.
	 */
	public void setMessages(List<PrivateMessage> messages) {
		if (messages == null) {
			this.messages = new ArrayList<PrivateMessage>();
		} else {
			this.messages = messages;
		}
		for (PrivateMessage message : this.messages) {
			if (!message.hasBeenAddedToView()) {
				engine.game.addPrivateMessage(message);
			}
		}
	}

	public boolean hasMessages() {
		return hasMessages;
	}

	public void setHasMessages(boolean hasMessages) {
		this.hasMessages = hasMessages;
	}

	/**
	 * Drops the locally held messages after the conversation history was deleted.
	 */
	public void eraseMessagesLocally() {
		this.messages = new ArrayList<PrivateMessage>();
		this.hasMessages = false;
	}
}
