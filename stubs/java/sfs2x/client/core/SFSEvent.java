// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.core.SFSEvent: the event
// names the app compares with, written from the app's calls (not the vendor's code).
package sfs2x.client.core;

import java.util.Map;

/** Client events, and the names of their types. */
public class SFSEvent extends BaseEvent {

    public static final String CONNECTION = "connection";
    public static final String CONNECTION_LOST = "connectionLost";
    public static final String CONNECTION_RETRY = "connectionRetry";
    public static final String SOCKET_ERROR = "socketError";
    public static final String LOGIN = "login";
    public static final String LOGIN_ERROR = "loginError";
    public static final String LOGOUT = "logout";
    public static final String ROOM_ADD = "roomAdd";
    public static final String ROOM_CREATION_ERROR = "roomCreationError";
    public static final String ROOM_JOIN = "roomJoin";
    public static final String ROOM_JOIN_ERROR = "roomJoinError";
    public static final String USER_ENTER_ROOM = "userEnterRoom";
    public static final String USER_EXIT_ROOM = "userExitRoom";
    public static final String USER_COUNT_CHANGE = "userCountChange";
    public static final String USER_VARIABLES_UPDATE = "userVariablesUpdate";
    public static final String PUBLIC_MESSAGE = "publicMessage";
    public static final String EXTENSION_RESPONSE = "extensionResponse";
    public static final String ROOM_GROUP_SUBSCRIBE = "roomGroupSubscribe";
    public static final String ROOM_GROUP_SUBSCRIBE_ERROR = "roomGroupSubscribeError";
    public static final String ROOM_GROUP_UNSUBSCRIBE = "roomGroupUnsubscribe";
    public static final String ROOM_GROUP_UNSUBSCRIBE_ERROR = "roomGroupUnsubscribeError";

    public SFSEvent(String type, Map<String, Object> arguments) {
        super(type, arguments);
    }
}
