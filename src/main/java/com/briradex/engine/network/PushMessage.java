package com.briradex.engine.network;

/**
 * One push notification of an admin mass push: the text and title to send and the
 * receiving user's messaging registration.
 * toUserMessagingPlatform is "KINDLE" for Amazon devices (toUserAdmRegId is used),
 * otherwise toUserGcmRegId is used; null when the platform is unknown.
 */
public class PushMessage {

	public String message = "";
	public String title = "";
	public String username = "";
	public int toUserID;
	public int other_user_id;
	public String toUserAdmRegId;
	public String toUserGcmRegId;
	public String toUserMessagingPlatform;
}
