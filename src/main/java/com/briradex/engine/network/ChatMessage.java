package com.briradex.engine.network;

import com.briradex.engine.orm.UserCG;

/**
 * One line of public room chat. RoomCG keys its messages by a special id
 * (sender id + send time in millis) and fills them from live messages and from the
 * persisted room history (RoomManager).
 */
public class ChatMessage {

	/**
	 * id of the sender
	 */
	public int userID;

	/**
	 * time the message was sent, in millis
	 */
	public long createTime;

	private long specialID;
	private String message;
	private String username;
	private String avatar;
	private UserCG user;
	private boolean hasBeenAddedToView;
	private boolean wasReceivedByClientAsPersisted;

	public ChatMessage() {
		this.userID = -1;
		this.createTime = 0;
		this.specialID = -1;
		this.message = "";
		this.username = "";
		this.avatar = "";
		this.hasBeenAddedToView = false;
		this.wasReceivedByClientAsPersisted = false;
	}

	public void setSpecialID(long specialID) {
		this.specialID = specialID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message == null ? "" : message;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public UserCG getUser() {
		return user;
	}

	public void setUser(UserCG user) {
		this.user = user;
		if (user != null) {
			this.userID = user.id;
		}
	}

	/**
	 * @return true once the message has been added to the chat view
	 */
	public boolean isHasBeenAddedToView() {
		return hasBeenAddedToView;
	}

	public void setHasBeenAddedToView(boolean hasBeenAddedToView) {
		this.hasBeenAddedToView = hasBeenAddedToView;
	}

	public void setWasReceivedByClientAsPersisted(boolean wasReceivedByClientAsPersisted) {
		this.wasReceivedByClientAsPersisted = wasReceivedByClientAsPersisted;
	}
}
