// Stand-in for the app's SmartFoxServer 2X game server: a plain in-process server that answers the
// stand-in client sfs2x.client.SmartFox (not SmartFoxServer and not the vendor's code).
package standin.sfs;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import sfs2x.client.SmartFox;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.variables.SFSUserVariable;
import sfs2x.client.entities.variables.UserVariable;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.PublicMessageRequest;
import sfs2x.client.requests.SetUserVariablesRequest;
import sfs2x.client.requests.SubscribeRoomGroupRequest;
import sfs2x.client.requests.UnsubscribeRoomGroupRequest;
import sfs2x.client.requests.buddylist.AddBuddyRequest;
import sfs2x.client.requests.buddylist.RemoveBuddyRequest;

/**
 * The game server stand-in, one per class loader ({@link #get()}), running in the app's process.
 * Everything the app sends through {@link SmartFox#send} arrives in {@link #receive}; answers are
 * dispatched to the client's listeners on the sending thread before send returns. Events the
 * server starts (push, addUser, moveUser, userSays, removeUser, dropConnection) are dispatched on
 * the thread that calls those methods. State changes happen under one lock; listeners are called
 * outside it.
 *
 * <p>What it answers:
 * <ul>
 * <li>connect: always succeeds ("connection", success true, dispatched by the client).</li>
 * <li>login ("login" event, arguments "user" and "data"): the zone must be {@link #ZONE}, else
 * "loginError" code 1. An empty user name logs in a guest named "Guest#&lt;user id&gt;". A second
 * login on the same session, or a name already in use, gives "loginError" code 6.
 * {@link #failNextLogin} makes the next login fail with the given code and message.</li>
 * <li>Login data and the user id: the "data" argument of the login event is a copy of the reply
 * registered for the pseudo-command {@link #LOGIN_REPLY} ("$login"), or an empty object. The
 * replier gets a copy of the login parameters plus "$userName" and "$password" (the values sent).
 * The user variable "uid" (int) is set from the "uid" int of that reply, else from the "uid" int
 * of the login parameters when it is above 0; otherwise the user has no "uid" until the app sets
 * one.</li>
 * <li>logout: leaves all rooms, "logout" (argument "zoneName").</li>
 * <li>join: a room is made on its first join, with capacity {@link #DEFAULT_CAPACITY} or the one
 * given by {@link #setRoomCapacity}. A full room gives "roomJoinError" code 20 with message
 * "Room &lt;name&gt; is full"; a room set by {@link #setRoomMissing} code 22 ("Room &lt;name&gt;
 * does not exist"); joining the room one is in code 21. On success the room joined last is left
 * first, then "roomJoin" (argument "room") goes to the joiner, "userEnterRoom" ("room", "user") to
 * the others in the room and "userCountChange" ("room", "uCount", "sCount") to everyone in it.</li>
 * <li>leave: leaves the room joined last; the others get "userExitRoom" and "userCountChange"
 * (the leaver gets no event).</li>
 * <li>public message: "publicMessage" ("room", "sender", "message" as a String) to everyone in the
 * sender's last joined room, the sender included.</li>
 * <li>user variables: stored on the user; "userVariablesUpdate" ("user", "changedVars", a
 * List&lt;String&gt;) to the user and everyone sharing a room with it.</li>
 * <li>room groups: "default" is subscribed at login. Subscribe/unsubscribe change the session's
 * groups (IRoomManager.containsGroup follows) and answer "roomGroupSubscribe" /
 * "roomGroupUnsubscribe" ("groupId"); subscribing twice or unsubscribing a group not subscribed
 * answers the "...Error" event (codes 24 / 25, chosen by this stand-in).</li>
 * <li>buddy add/remove: recorded only.</li>
 * <li>extension requests: answered only when a run or test registered a reply with
 * {@link #answer}. The reply is a copy of the registered object plus "requestId" (when the request
 * carried an int "requestId") and "cmd", dispatched as "extensionResponse" with arguments "cmd" and
 * "params". Without a reply nothing is answered.</li>
 * </ul>
 *
 * <p>Every request that reaches the server is recorded as a {@link Request} (see its field notes).
 *
 * <p>HTTP: the server also runs a small HTTP server on 127.0.0.1 (ephemeral port, started with
 * the server) and points the JVM's http.proxyHost/http.proxyPort at it, so that the app's own
 * plain-http GETs to any host reach it: GET answers the bytes registered with {@link #serve} for
 * that URL (full "http://host/path" or just "/path"), else 404. https.proxyHost/https.proxyPort
 * name a second local listener that answers the CONNECT of every https URL with 403 (the HTTP
 * server itself drops such requests unanswered). POST multipart/form-data to
 * "/BlueBox/SFS2XFileUpload" (see SmartFox.getHttpUploadURI()) stores each file part under its
 * file name ({@link #uploads}) and answers 200.
 */
public final class GameServer {

    /** The only zone the server knows. */
    public static final String ZONE = "DraroRaZone";
    /** Capacity of a room made on its first join unless setRoomCapacity says otherwise. */
    public static final int DEFAULT_CAPACITY = 50;
    /** Pseudo-command under which a reply registered with answer(...) becomes the login "data". */
    public static final String LOGIN_REPLY = "$login";
    /** The room group every session is subscribed to at login. */
    public static final String DEFAULT_GROUP = "default";

    private static final short ERR_BAD_ZONE = 1;
    private static final short ERR_ALREADY_LOGGED = 6;
    private static final short ERR_ROOM_FULL = 20;
    private static final short ERR_ALREADY_JOINED = 21;
    private static final short ERR_ROOM_MISSING = 22;
    private static final short ERR_GROUP_SUBSCRIBED = 24;
    private static final short ERR_GROUP_NOT_SUBSCRIBED = 25;

    private static GameServer instance;

    /** The one lock guarding all state below (and Session fields). */
    private final Object lock = new Object();
    private final HttpStandIn http;

    private final List<Session> sessions = new ArrayList<Session>();
    private final Map<String, ServerUser> users = new LinkedHashMap<String, ServerUser>();
    private final Map<String, ServerRoom> rooms = new LinkedHashMap<String, ServerRoom>();
    private final Map<String, Integer> capacities = new HashMap<String, Integer>();
    private final Set<String> missingRooms = new HashSet<String>();
    private final Map<String, Function<ISFSObject, ISFSObject>> repliers =
            new HashMap<String, Function<ISFSObject, ISFSObject>>();
    private final List<Request> records = new ArrayList<Request>();
    private Short failLoginCode;
    private String failLoginMessage;
    private int nextUserId;
    private int nextRoomId;
    private int nextSessionId;

    /**
     * One request as the server received it.
     * <ul>
     * <li>kind: "login", "logout", "join", "leave", "pubmsg", "uservars", "subscribe",
     * "unsubscribe", "buddyAdd", "buddyRemove" or "extension".</li>
     * <li>cmd: the command of an extension request, else null.</li>
     * <li>params: a copy of the extension parameters, or of the login parameters (an empty object
     * when the login carried none); null for other kinds.</li>
     * <li>user: the sender's user name; for "login" the name as sent ("" for a guest login).</li>
     * <li>room: the room name for "join", "leave" (the room left, or null) and "pubmsg"; for
     * "login" the zone name.</li>
     * <li>text: the message of "pubmsg"; the password of "login"; the group of "subscribe" /
     * "unsubscribe"; the buddy name of "buddyAdd" / "buddyRemove"; the variable names, joined
     * with ",", of "uservars".</li>
     * <li>vars: the variables of "uservars", else null.</li>
     * </ul>
     */
    public static final class Request {
        public final String kind;
        public final String cmd;
        public final ISFSObject params;
        public final String user;
        public final String room;
        public final String text;
        public final List<UserVariable> vars;

        Request(String kind, String cmd, ISFSObject params, String user, String room, String text,
                List<UserVariable> vars) {
            this.kind = kind;
            this.cmd = cmd;
            this.params = params;
            this.user = user;
            this.room = room;
            this.text = text;
            this.vars = vars;
        }

        @Override
        public String toString() {
            return "Request{" + kind + (cmd != null ? " cmd=" + cmd : "") + (user != null ? " user=" + user : "")
                    + (room != null ? " room=" + room : "") + (text != null ? " text=" + text : "")
                    + (params != null ? " params=" + params.getKeys() : "") + "}";
        }
    }

    /**
     * One client connection, made by {@link #connect(SmartFox)}; the client reads its state
     * through these methods.
     */
    public final class Session {
        private final SmartFox client;
        private final String token;
        private boolean open = true;
        private ServerUser user;
        private final Set<String> groups = new LinkedHashSet<String>();

        Session(SmartFox client, String token) {
            this.client = client;
            this.token = token;
        }

        public boolean isOpen() {
            synchronized (lock) {
                return open;
            }
        }

        public String token() {
            return token;
        }

        /** The logged-in user, or null. */
        public User user() {
            synchronized (lock) {
                return user;
            }
        }

        public Room lastJoinedRoom() {
            synchronized (lock) {
                return user == null ? null : user.lastJoined;
            }
        }

        public List<Room> joinedRooms() {
            synchronized (lock) {
                return user == null ? Collections.<Room>emptyList() : new ArrayList<Room>(user.rooms);
            }
        }

        public boolean containsGroup(String groupId) {
            synchronized (lock) {
                return groups.contains(groupId);
            }
        }
    }

    /** A user on the server; session is null for users added with addUser. */
    private static final class ServerUser extends User {
        final Session session;
        final List<ServerRoom> rooms = new ArrayList<ServerRoom>();
        ServerRoom lastJoined;

        ServerUser(int id, String name, boolean guest, Session session) {
            super(id, name, guest);
            this.session = session;
        }
    }

    private static final class ServerRoom extends Room {
        ServerRoom(int id, String name, int maxUsers) {
            super(id, name, maxUsers);
        }

        void add(User u) {
            addUser(u);
        }

        void remove(User u) {
            removeUser(u);
        }

        boolean has(User u) {
            return containsUser(u);
        }

        void capacity(int c) {
            setMaxUsers(c);
        }
    }

    /** An event for one session, handed on after the lock is released. */
    private static final class Delivery {
        final Session session;
        final SFSEvent event;

        Delivery(Session session, SFSEvent event) {
            this.session = session;
            this.event = event;
        }
    }

    private GameServer() {
        try {
            http = new HttpStandIn();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the HTTP stand-in", e);
        }
    }

    /** The one server, made (with its HTTP server) on first use. */
    public static synchronized GameServer get() {
        if (instance == null) {
            instance = new GameServer();
        }
        return instance;
    }

    /**
     * Drops all state: sessions (closed without an event; their clients read as disconnected),
     * users, rooms, capacities, missing rooms, replies, records, a pending login failure, counters
     * and the HTTP files (served and uploaded). The HTTP server and its port stay.
     */
    public static void reset() {
        GameServer s = get();
        synchronized (s.lock) {
            for (Session session : s.sessions) {
                session.open = false;
                session.user = null;
                session.groups.clear();
            }
            s.sessions.clear();
            s.users.clear();
            s.rooms.clear();
            s.capacities.clear();
            s.missingRooms.clear();
            s.repliers.clear();
            s.records.clear();
            s.failLoginCode = null;
            s.failLoginMessage = null;
            s.nextUserId = 0;
            s.nextRoomId = 0;
            s.nextSessionId = 0;
        }
        s.http.clear();
    }

    private static void log(String message) {
        System.out.println("[GameServer stand-in] " + message);
    }

    // ------------------------------------------------------------------------------------------
    // Called by sfs2x.client.SmartFox
    // ------------------------------------------------------------------------------------------

    /** Opens a session for the client (called by SmartFox.connect). */
    public Session connect(SmartFox client) {
        synchronized (lock) {
            nextSessionId++;
            Session s = new Session(client, String.format("standin%024x", nextSessionId));
            sessions.add(s);
            return s;
        }
    }

    /** Closes the session (called by SmartFox.disconnect); the client gets "connectionLost" (manual). */
    public void disconnect(Session session) {
        List<Delivery> out = new ArrayList<Delivery>();
        synchronized (lock) {
            if (!session.open) {
                return;
            }
            close(session, out);
            out.add(new Delivery(session, event(SFSEvent.CONNECTION_LOST, "reason", "manual")));
        }
        deliver(out);
    }

    /** Handles one request from the session's client (called by SmartFox.send). */
    public void receive(Session session, IRequest request) {
        List<Delivery> out = new ArrayList<Delivery>();
        synchronized (lock) {
            if (!session.open) {
                log("request on a closed session dropped: " + request.getClass().getSimpleName());
                return;
            }
            if (request instanceof LoginRequest) {
                login(session, (LoginRequest) request, out);
            } else if (request instanceof LogoutRequest) {
                logout(session, out);
            } else if (request instanceof JoinRoomRequest) {
                join(session, ((JoinRoomRequest) request).getRoomId(), out);
            } else if (request instanceof LeaveRoomRequest) {
                leave(session, out);
            } else if (request instanceof PublicMessageRequest) {
                publicMessage(session, ((PublicMessageRequest) request).getMessage(), out);
            } else if (request instanceof SetUserVariablesRequest) {
                setVariables(session, ((SetUserVariablesRequest) request).getUserVariables(), out);
            } else if (request instanceof SubscribeRoomGroupRequest) {
                subscribe(session, ((SubscribeRoomGroupRequest) request).getGroupId(), out);
            } else if (request instanceof UnsubscribeRoomGroupRequest) {
                unsubscribe(session, ((UnsubscribeRoomGroupRequest) request).getGroupId(), out);
            } else if (request instanceof AddBuddyRequest) {
                record("buddyAdd", null, null, nameOf(session), null, ((AddBuddyRequest) request).getBuddyName(), null);
            } else if (request instanceof RemoveBuddyRequest) {
                record("buddyRemove", null, null, nameOf(session), null,
                        ((RemoveBuddyRequest) request).getBuddyName(), null);
            } else if (request instanceof ExtensionRequest) {
                extension(session, (ExtensionRequest) request, out);
            } else {
                log("unknown request dropped: " + request.getClass().getName());
            }
        }
        deliver(out);
    }

    // ------------------------------------------------------------------------------------------
    // Request handling (all under the lock)
    // ------------------------------------------------------------------------------------------

    private void login(Session s, LoginRequest req, List<Delivery> out) {
        String sentName = req.getUserName() == null ? "" : req.getUserName();
        ISFSObject params = SFSObject.copyOf(req.getParams());
        record("login", null, params, sentName, req.getZoneName(), req.getPassword(), null);

        if (s.user != null) {
            out.add(loginError(s, ERR_ALREADY_LOGGED, "Already logged in: " + s.user.getName()));
            return;
        }
        if (failLoginCode != null) {
            short code = failLoginCode.shortValue();
            String message = failLoginMessage;
            failLoginCode = null;
            failLoginMessage = null;
            out.add(loginError(s, code, message));
            return;
        }
        if (!ZONE.equals(req.getZoneName())) {
            out.add(loginError(s, ERR_BAD_ZONE, "Zone does not exist: " + req.getZoneName()));
            return;
        }
        boolean guest = sentName.length() == 0;
        int id = nextUserId + 1;
        String name = guest ? "Guest#" + id : sentName;
        if (users.containsKey(name)) {
            out.add(loginError(s, ERR_ALREADY_LOGGED, "User name already logged in: " + name));
            return;
        }
        nextUserId = id;

        SFSObject data = new SFSObject();
        Function<ISFSObject, ISFSObject> replier = repliers.get(LOGIN_REPLY);
        if (replier != null) {
            SFSObject in = SFSObject.copyOf(params);
            in.putUtfString("$userName", sentName);
            in.putUtfString("$password", req.getPassword());
            ISFSObject reply = replier.apply(in);
            if (reply != null) {
                data = SFSObject.copyOf(reply);
            }
        }

        ServerUser user = new ServerUser(id, name, guest, s);
        Integer uid = intOrNull(data, "uid");
        if (uid == null) {
            Integer sentUid = intOrNull(params, "uid");
            if (sentUid != null && sentUid.intValue() > 0) {
                uid = sentUid;
            }
        }
        if (uid != null) {
            user.setVariable(new SFSUserVariable("uid", uid));
        }
        users.put(name, user);
        s.user = user;
        s.groups.clear();
        s.groups.add(DEFAULT_GROUP);

        Map<String, Object> args = new HashMap<String, Object>();
        args.put("user", user);
        args.put("data", data);
        out.add(new Delivery(s, new SFSEvent(SFSEvent.LOGIN, args)));
    }

    private static Integer intOrNull(ISFSObject o, String key) {
        try {
            return o.getInt(key);
        } catch (ClassCastException e) {
            return null;
        }
    }

    private Delivery loginError(Session s, short code, String message) {
        return new Delivery(s, error(SFSEvent.LOGIN_ERROR, code, message));
    }

    private void logout(Session s, List<Delivery> out) {
        record("logout", null, null, nameOf(s), null, null, null);
        if (s.user == null) {
            log("logout without login ignored");
            return;
        }
        logOut(s, out);
        out.add(new Delivery(s, event(SFSEvent.LOGOUT, "zoneName", ZONE)));
    }

    /** Takes the session's user off the server; the others in its rooms are told. */
    private void logOut(Session s, List<Delivery> out) {
        ServerUser user = s.user;
        if (user == null) {
            return;
        }
        for (ServerRoom room : new ArrayList<ServerRoom>(user.rooms)) {
            leaveRoom(user, room, out);
        }
        users.remove(user.getName());
        s.user = null;
        s.groups.clear();
    }

    private void close(Session s, List<Delivery> out) {
        logOut(s, out);
        s.open = false;
        sessions.remove(s);
    }

    private void join(Session s, Object roomId, List<Delivery> out) {
        String roomName = resolveRoomName(roomId);
        record("join", null, null, nameOf(s), roomName, null, null);
        ServerUser user = s.user;
        if (user == null) {
            log("join without login ignored: " + roomName);
            return;
        }
        if (roomName == null || missingRooms.contains(roomName)) {
            String shown = roomName != null ? roomName : String.valueOf(roomId);
            out.add(new Delivery(s, error(SFSEvent.ROOM_JOIN_ERROR, ERR_ROOM_MISSING, "Room " + shown + " does not exist")));
            return;
        }
        ServerRoom room = rooms.get(roomName);
        if (room != null && room.has(user)) {
            out.add(new Delivery(s, error(SFSEvent.ROOM_JOIN_ERROR, ERR_ALREADY_JOINED,
                    "User " + user.getName() + " already joined in Room " + roomName)));
            return;
        }
        if (room != null && room.getUserCount() >= room.getMaxUsers()) {
            out.add(new Delivery(s, error(SFSEvent.ROOM_JOIN_ERROR, ERR_ROOM_FULL, "Room " + roomName + " is full")));
            return;
        }
        if (room == null) {
            room = makeRoom(roomName);
        }
        if (user.lastJoined != null) {
            leaveRoom(user, user.lastJoined, out);
        }
        enterRoom(user, room, out);
    }

    private String resolveRoomName(Object roomId) {
        if (roomId instanceof String) {
            return (String) roomId;
        } else if (roomId instanceof Room) {
            return ((Room) roomId).getName();
        } else if (roomId instanceof Integer) {
            for (ServerRoom r : rooms.values()) {
                if (r.getId() == ((Integer) roomId).intValue()) {
                    return r.getName();
                }
            }
        }
        return null;
    }

    private ServerRoom makeRoom(String name) {
        Integer capacity = capacities.get(name);
        nextRoomId++;
        ServerRoom room = new ServerRoom(nextRoomId, name, capacity != null ? capacity.intValue() : DEFAULT_CAPACITY);
        rooms.put(name, room);
        return room;
    }

    /** Puts the user in the room: roomJoin to it, userEnterRoom to the others, userCountChange to all. */
    private void enterRoom(ServerUser user, ServerRoom room, List<Delivery> out) {
        List<Session> others = sessionsIn(room);
        room.add(user);
        user.rooms.add(room);
        user.lastJoined = room;
        if (user.session != null && user.session.open) {
            out.add(new Delivery(user.session, event(SFSEvent.ROOM_JOIN, "room", room)));
        }
        for (Session other : others) {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("room", room);
            args.put("user", user);
            out.add(new Delivery(other, new SFSEvent(SFSEvent.USER_ENTER_ROOM, args)));
        }
        countChange(room, out);
    }

    /** Takes the user out of the room: userExitRoom and userCountChange to those still in it. */
    private void leaveRoom(ServerUser user, ServerRoom room, List<Delivery> out) {
        room.remove(user);
        user.rooms.remove(room);
        if (user.lastJoined == room) {
            user.lastJoined = user.rooms.isEmpty() ? null : user.rooms.get(user.rooms.size() - 1);
        }
        for (Session other : sessionsIn(room)) {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("room", room);
            args.put("user", user);
            out.add(new Delivery(other, new SFSEvent(SFSEvent.USER_EXIT_ROOM, args)));
        }
        countChange(room, out);
    }

    private void countChange(ServerRoom room, List<Delivery> out) {
        for (Session s : sessionsIn(room)) {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("room", room);
            args.put("uCount", Integer.valueOf(room.getUserCount()));
            args.put("sCount", Integer.valueOf(0));
            out.add(new Delivery(s, new SFSEvent(SFSEvent.USER_COUNT_CHANGE, args)));
        }
    }

    /** Open sessions whose user is in the room. */
    private List<Session> sessionsIn(Room room) {
        List<Session> list = new ArrayList<Session>();
        for (User u : room.getUserList()) {
            Session s = ((ServerUser) u).session;
            if (s != null && s.open) {
                list.add(s);
            }
        }
        return list;
    }

    private void leave(Session s, List<Delivery> out) {
        ServerUser user = s.user;
        ServerRoom room = user == null ? null : user.lastJoined;
        record("leave", null, null, nameOf(s), room == null ? null : room.getName(), null, null);
        if (room == null) {
            log("leave without a joined room ignored");
            return;
        }
        leaveRoom(user, room, out);
    }

    private void publicMessage(Session s, String message, List<Delivery> out) {
        ServerUser user = s.user;
        ServerRoom room = user == null ? null : user.lastJoined;
        record("pubmsg", null, null, nameOf(s), room == null ? null : room.getName(), message, null);
        if (room == null) {
            log("public message outside a room dropped");
            return;
        }
        say(user, room, message, out);
    }

    private void say(ServerUser user, ServerRoom room, String message, List<Delivery> out) {
        for (Session other : sessionsIn(room)) {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("room", room);
            args.put("sender", user);
            args.put("message", message);
            out.add(new Delivery(other, new SFSEvent(SFSEvent.PUBLIC_MESSAGE, args)));
        }
    }

    private void setVariables(Session s, List<UserVariable> vars, List<Delivery> out) {
        StringBuilder names = new StringBuilder();
        for (UserVariable v : vars) {
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(v.getName());
        }
        record("uservars", null, null, nameOf(s), null, names.toString(), vars);
        if (s.user == null) {
            log("user variables without login ignored");
            return;
        }
        updateVariables(s.user, vars, out);
    }

    /** Stores the variables; userVariablesUpdate to the user and everyone sharing a room with it. */
    private void updateVariables(ServerUser user, List<UserVariable> vars, List<Delivery> out) {
        List<String> changed = new ArrayList<String>();
        for (UserVariable v : vars) {
            user.setVariable(v);
            changed.add(v.getName());
        }
        Set<Session> targets = new LinkedHashSet<Session>();
        if (user.session != null && user.session.open) {
            targets.add(user.session);
        }
        for (ServerRoom room : user.rooms) {
            targets.addAll(sessionsIn(room));
        }
        for (Session target : targets) {
            Map<String, Object> args = new HashMap<String, Object>();
            args.put("user", user);
            args.put("changedVars", new ArrayList<String>(changed));
            out.add(new Delivery(target, new SFSEvent(SFSEvent.USER_VARIABLES_UPDATE, args)));
        }
    }

    private void subscribe(Session s, String group, List<Delivery> out) {
        record("subscribe", null, null, nameOf(s), null, group, null);
        if (s.groups.contains(group)) {
            out.add(new Delivery(s, error(SFSEvent.ROOM_GROUP_SUBSCRIBE_ERROR, ERR_GROUP_SUBSCRIBED,
                    "Group already subscribed: " + group)));
            return;
        }
        s.groups.add(group);
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("groupId", group);
        args.put("newRooms", new ArrayList<Room>());
        out.add(new Delivery(s, new SFSEvent(SFSEvent.ROOM_GROUP_SUBSCRIBE, args)));
    }

    private void unsubscribe(Session s, String group, List<Delivery> out) {
        record("unsubscribe", null, null, nameOf(s), null, group, null);
        if (!s.groups.remove(group)) {
            out.add(new Delivery(s, error(SFSEvent.ROOM_GROUP_UNSUBSCRIBE_ERROR, ERR_GROUP_NOT_SUBSCRIBED,
                    "Group not subscribed: " + group)));
            return;
        }
        out.add(new Delivery(s, event(SFSEvent.ROOM_GROUP_UNSUBSCRIBE, "groupId", group)));
    }

    private void extension(Session s, ExtensionRequest req, List<Delivery> out) {
        String cmd = req.getExtCmd();
        ISFSObject params = SFSObject.copyOf(req.getParams());
        record("extension", cmd, params, nameOf(s), null, null, null);
        Function<ISFSObject, ISFSObject> replier = repliers.get(cmd);
        if (replier == null) {
            return;
        }
        ISFSObject reply = replier.apply(SFSObject.copyOf(params));
        if (reply == null) {
            return;
        }
        SFSObject answer = SFSObject.copyOf(reply);
        Integer requestId = intOrNull(params, "requestId");
        if (requestId != null) {
            answer.putInt("requestId", requestId.intValue());
        }
        answer.putUtfString("cmd", cmd);
        out.add(new Delivery(s, extensionResponse(cmd, answer)));
    }

    // ------------------------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------------------------

    private void record(String kind, String cmd, ISFSObject params, String user, String room, String text,
                        List<UserVariable> vars) {
        records.add(new Request(kind, cmd, params, user, room, text,
                vars == null ? null : Collections.unmodifiableList(new ArrayList<UserVariable>(vars))));
    }

    private static String nameOf(Session s) {
        return s.user == null ? null : s.user.getName();
    }

    private static SFSEvent event(String type, String key, Object value) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put(key, value);
        return new SFSEvent(type, args);
    }

    private static SFSEvent error(String type, short code, String message) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("errorCode", Short.valueOf(code));
        args.put("errorMessage", message);
        return new SFSEvent(type, args);
    }

    private static SFSEvent extensionResponse(String cmd, ISFSObject params) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("cmd", cmd);
        args.put("params", params);
        return new SFSEvent(SFSEvent.EXTENSION_RESPONSE, args);
    }

    private static void deliver(List<Delivery> out) {
        for (Delivery d : out) {
            d.session.client.dispatchEvent(d.event);
        }
    }

    private ServerUser requireUser(String name) {
        ServerUser user = users.get(name);
        if (user == null) {
            throw new IllegalArgumentException("no user named " + name);
        }
        return user;
    }

    // ------------------------------------------------------------------------------------------
    // Control for runs and tests
    // ------------------------------------------------------------------------------------------

    /** Standing reply for every extension request of cmd (a copy is taken now); null removes it. */
    public void answer(String cmd, ISFSObject reply) {
        if (reply == null) {
            synchronized (lock) {
                repliers.remove(cmd);
            }
            return;
        }
        final SFSObject frozen = SFSObject.copyOf(reply);
        answer(cmd, new Function<ISFSObject, ISFSObject>() {
            @Override
            public ISFSObject apply(ISFSObject request) {
                return frozen;
            }
        });
    }

    /**
     * Computed reply for every extension request of cmd: the replier gets a copy of the request
     * parameters and returns the reply, or null for no answer. A null replier removes the reply.
     * The replier runs under the server lock, on the thread that sent the request.
     */
    public void answer(String cmd, Function<ISFSObject, ISFSObject> replier) {
        synchronized (lock) {
            if (replier == null) {
                repliers.remove(cmd);
            } else {
                repliers.put(cmd, replier);
            }
        }
    }

    /** "extensionResponse" with a copy of params (no requestId) to every connected client. */
    public void push(String cmd, ISFSObject params) {
        List<Delivery> out = new ArrayList<Delivery>();
        synchronized (lock) {
            for (Session s : sessions) {
                if (s.open) {
                    out.add(new Delivery(s, extensionResponse(cmd, SFSObject.copyOf(params))));
                }
            }
        }
        deliver(out);
    }

    /** All recorded requests, oldest first. */
    public List<Request> requests() {
        synchronized (lock) {
            return new ArrayList<Request>(records);
        }
    }

    /**
     * The recorded requests for key, oldest first: extension requests whose cmd equals key, and
     * other requests whose kind equals key (e.g. "login", "join", "pubmsg").
     */
    public List<Request> requests(String key) {
        List<Request> list = new ArrayList<Request>();
        synchronized (lock) {
            for (Request r : records) {
                if (r.cmd != null ? r.cmd.equals(key) : r.kind.equals(key)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** The newest of requests(key), or null. */
    public Request last(String key) {
        List<Request> list = requests(key);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Another person logs in and joins the room (made if needed; capacity is not checked). The
     * int user variable "uid" holds uid. Clients in that room get userEnterRoom and
     * userCountChange.
     */
    public User addUser(String name, int uid, String room) {
        List<Delivery> out = new ArrayList<Delivery>();
        ServerUser user;
        synchronized (lock) {
            if (users.containsKey(name)) {
                throw new IllegalArgumentException("a user named " + name + " is already on the server");
            }
            nextUserId++;
            user = new ServerUser(nextUserId, name, false, null);
            user.setVariable(new SFSUserVariable("uid", Integer.valueOf(uid)));
            users.put(name, user);
            ServerRoom r = rooms.get(room);
            if (r == null) {
                r = makeRoom(room);
            }
            enterRoom(user, r, out);
        }
        deliver(out);
        return user;
    }

    /** Sets the user's "x" and "y" (double) variables and sends userVariablesUpdate. */
    public void moveUser(String name, double x, double y) {
        List<Delivery> out = new ArrayList<Delivery>();
        synchronized (lock) {
            List<UserVariable> vars = new ArrayList<UserVariable>();
            vars.add(new SFSUserVariable("x", Double.valueOf(x)));
            vars.add(new SFSUserVariable("y", Double.valueOf(y)));
            updateVariables(requireUser(name), vars, out);
        }
        deliver(out);
    }

    /** A public message from that user to its last joined room. */
    public void userSays(String name, String text) {
        List<Delivery> out = new ArrayList<Delivery>();
        synchronized (lock) {
            ServerUser user = requireUser(name);
            if (user.lastJoined == null) {
                throw new IllegalStateException(name + " is in no room");
            }
            say(user, user.lastJoined, text, out);
        }
        deliver(out);
    }

    /**
     * The user leaves its rooms (userExitRoom and userCountChange to the clients there) and the
     * server. A client's own user is kicked: its session closes with "connectionLost" (reason
     * "kick").
     */
    public void removeUser(String name) {
        List<Delivery> out = new ArrayList<Delivery>();
        synchronized (lock) {
            ServerUser user = requireUser(name);
            if (user.session != null) {
                close(user.session, out);
                out.add(new Delivery(user.session, event(SFSEvent.CONNECTION_LOST, "reason", "kick")));
            } else {
                for (ServerRoom room : new ArrayList<ServerRoom>(user.rooms)) {
                    leaveRoom(user, room, out);
                }
                users.remove(name);
            }
        }
        deliver(out);
    }

    /** Capacity of the room, now if it exists, else when it is made. */
    public void setRoomCapacity(String room, int capacity) {
        synchronized (lock) {
            capacities.put(room, Integer.valueOf(capacity));
            ServerRoom r = rooms.get(room);
            if (r != null) {
                r.capacity(capacity);
            }
        }
    }

    /** Joins to that room fail with roomJoinError code 22 from now on. */
    public void setRoomMissing(String room) {
        synchronized (lock) {
            missingRooms.add(room);
        }
    }

    /** The next login fails with loginError carrying code and message. */
    public void failNextLogin(short code, String message) {
        synchronized (lock) {
            failLoginCode = Short.valueOf(code);
            failLoginMessage = message;
        }
    }

    /** Closes every client session from the server side; each client gets "connectionLost". */
    public void dropConnection() {
        List<Delivery> out = new ArrayList<Delivery>();
        synchronized (lock) {
            for (Session s : new ArrayList<Session>(sessions)) {
                if (s.open) {
                    close(s, out);
                    out.add(new Delivery(s, event(SFSEvent.CONNECTION_LOST, "reason", "unknown")));
                }
            }
        }
        deliver(out);
    }

    /** "http://127.0.0.1:&lt;port&gt;" of the HTTP stand-in. */
    public String httpBase() {
        return http.base();
    }

    /** The files uploaded so far, by file name (a copy, in upload order). */
    public Map<String, byte[]> uploads() {
        return http.uploads();
    }

    /** GET of path ("/dir/file" or "http://host/dir/file") answers body from now on. */
    public void serve(String path, byte[] body) {
        http.serve(path, body);
    }

    /** The user of the newest connected, logged-in client, or null. */
    public User mySelf() {
        synchronized (lock) {
            for (int i = sessions.size() - 1; i >= 0; i--) {
                Session s = sessions.get(i);
                if (s.open && s.user != null) {
                    return s.user;
                }
            }
            return null;
        }
    }

    /** The room of that name, or null. */
    public Room room(String name) {
        synchronized (lock) {
            return rooms.get(name);
        }
    }
}
