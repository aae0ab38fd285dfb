package com.briradex.engine.interfacing;

import com.briradex.engine.network.PushMessage;

/**
 * callback for AWS sns.  this handles
 * push notifications triggered by sns server
 *
 */
public interface SNSResolver {
	
	public void onEndpointDisabled(PushMessage message);
	public void onDenial();
	public void trace(String msg);
	public void onKindleAccepted();
	public void onAndroidAccepted();
	public void logException(Exception e);

}
