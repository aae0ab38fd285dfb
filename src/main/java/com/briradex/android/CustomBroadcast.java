package com.briradex.android;

/**
 * Intent actions the app sends to itself.
 */
public class CustomBroadcast {

    /** action of the in-app broadcasts MainActivity listens for while it is in the foreground */
    public static final String GENERAL_ACTION = "com.TeenChatforTeenagers.GENERAL_ACTION";
}
