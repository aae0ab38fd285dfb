package com.briradex.engine.network;

import com.briradex.engine.EngineController;
import com.briradex.engine.orm.UserCG;

/**
 * One private message between two users. PrivateMessageManager creates one per
 * server message id, caches it and fills it from the server's message lists.
 */
public class PrivateMessage {

	EngineController engine;

	private long id;
	private String message;
	private UserCG fromUser;
	private UserCG toUser;
	private long createTime;
	private boolean hasThreadBeenViewed;
	private boolean hasBeenFloated;
	private boolean hasBeenAddedToView;

	public PrivateMessage(EngineController engine) {
		this.engine = engine;
		this.id = -1;
		this.message = "";
		this.createTime = 0;
		this.hasThreadBeenViewed = false;
		this.hasBeenFloated = false;
		this.hasBeenAddedToView = false;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the message text, "" until it is set
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message == null ? "" : message;
	}

	public UserCG getFromUser() {
		return fromUser;
	}

	public void setFromUser(UserCG fromUser) {
		this.fromUser = fromUser;
	}

	public UserCG getToUser() {
		return toUser;
	}

	public void setToUser(UserCG toUser) {
		this.toUser = toUser;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	/**
	 * @return false while the conversation holding this message has unread messages
	 */
	public boolean hasThreadBeenViewed() {
		return hasThreadBeenViewed;
	}

	public void setHasThreadBeenViewed(boolean hasThreadBeenViewed) {
		this.hasThreadBeenViewed = hasThreadBeenViewed;
	}

	/**
	 * @return true once a popover for this message has been shown
	 */
	public boolean hasBeenFloated() {
		return hasBeenFloated;
	}

	public void setHasBeenFloated(boolean hasBeenFloated) {
		this.hasBeenFloated = hasBeenFloated;
	}

	/**
	 * @return true once the message was added to the thread view
	 */
	public boolean hasBeenAddedToView() {
		return hasBeenAddedToView;
	}

	public void setHasBeenAddedToView(boolean hasBeenAddedToView) {
		this.hasBeenAddedToView = hasBeenAddedToView;
	}
}
