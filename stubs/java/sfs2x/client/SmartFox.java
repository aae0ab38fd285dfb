// Stand-in for the SmartFoxServer 2X Java client class sfs2x.client.SmartFox, written from the
// app's calls (not the vendor's code). It talks to the in-process server stand-in
// standin.sfs.GameServer instead of a network server.
package sfs2x.client;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.bitswarm.BitSwarmClient;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.EventDispatcher;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.managers.IRoomManager;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.util.ConfigData;
import standin.sfs.GameServer;

/**
 * The client. connect(...) opens a session on {@link GameServer} and dispatches "connection"
 * (success true) on the calling thread; send(...) hands each request to the server, whose answers
 * are dispatched on the same thread before send returns. Events the server starts itself (pushes,
 * other users, dropped connections) are dispatched on the thread that calls the server. disconnect()
 * closes the session later, on the main looper.
 */
public class SmartFox {

    private final boolean debug;
    private final EventDispatcher dispatcher = new EventDispatcher();
    private final BitSwarmClient socketEngine;
    private final IRoomManager roomManager;

    private volatile GameServer.Session session;
    private volatile boolean connecting;
    private volatile boolean joining;
    private volatile int reconnectionSeconds;
    private volatile boolean useBlueBox = true;
    private volatile ConfigData config;

    public SmartFox(boolean debug) {
        this.debug = debug;
        this.socketEngine = new BitSwarmClient(this);
        this.roomManager = new IRoomManager() {
            @Override
            public List<Room> getJoinedRooms() {
                GameServer.Session s = session;
                return s == null ? Collections.<Room>emptyList() : s.joinedRooms();
            }

            @Override
            public boolean containsGroup(String groupId) {
                GameServer.Session s = session;
                return s != null && s.containsGroup(groupId);
            }
        };
    }

    private static void log(String message) {
        System.out.println("[SFS stand-in] " + message);
    }

    public void addEventListener(String eventType, IEventListener listener) {
        dispatcher.addEventListener(eventType, listener);
    }

    public void removeAllEventListeners() {
        dispatcher.removeAllEventListeners();
    }

    /** Calls this client's listeners for the event, on the calling thread. */
    public void dispatchEvent(BaseEvent event) {
        if (debug) {
            log("dispatch " + event);
        }
        dispatcher.dispatchEvent(event);
    }

    public EventDispatcher getDispatcher() {
        return dispatcher;
    }

    public void connect(String host, int port) {
        doConnect(host + ":" + port);
    }

    public void connect(ConfigData cfg) {
        this.config = cfg;
        doConnect(cfg == null ? "(no config)" : cfg.getHost() + ":" + cfg.getPort());
    }

    private void doConnect(String where) {
        synchronized (this) {
            if (connecting || isConnected()) {
                log("connect to " + where + " ignored: already " + (connecting ? "connecting" : "connected"));
                return;
            }
            connecting = true;
        }
        try {
            session = GameServer.get().connect(this);
        } finally {
            connecting = false;
        }
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("success", Boolean.TRUE);
        dispatchEvent(new SFSEvent(SFSEvent.CONNECTION, args));
    }

    /**
     * Closes the session as a socket closes: later, on the main looper, after the caller has gone on (the
     * client stays connected until then); "connectionLost" (reason "manual") then goes to the listeners
     * the client has at that time.
     */
    public void disconnect() {
        final GameServer.Session s = session;
        if (s != null && s.isOpen()) {
            final GameServer server = GameServer.get();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    server.disconnect(s);
                }
            });
        }
    }

    public boolean isConnected() {
        GameServer.Session s = session;
        return s != null && s.isOpen();
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isJoining() {
        return joining;
    }

    /** Hands the request to the server; without an open connection it is dropped with a log line. */
    public void send(IRequest request) {
        GameServer.Session s = session;
        if (request == null) {
            return;
        }
        if (s == null || !s.isOpen()) {
            log("not connected, " + request.getClass().getSimpleName() + " dropped");
            return;
        }
        boolean join = request instanceof JoinRoomRequest;
        if (join) {
            joining = true;
        }
        try {
            GameServer.get().receive(s, request);
        } finally {
            if (join) {
                joining = false;
            }
        }
    }

    /** The client's own user while logged in, else null. */
    public User getMySelf() {
        GameServer.Session s = session;
        return s == null ? null : s.user();
    }

    /** The room joined last, or null. */
    public Room getLastJoinedRoom() {
        GameServer.Session s = session;
        return s == null ? null : s.lastJoinedRoom();
    }

    /** A room this client is in, by name; null for any other room. */
    public Room getRoomByName(String name) {
        if (name == null) {
            return null;
        }
        for (Room room : roomManager.getJoinedRooms()) {
            if (name.equals(room.getName())) {
                return room;
            }
        }
        return null;
    }

    public IRoomManager getRoomManager() {
        return roomManager;
    }

    /** The server's upload address for this session (see GameServer.httpBase()). */
    public String getHttpUploadURI() {
        return GameServer.get().httpBase() + "/BlueBox/SFS2XFileUpload?sessHashId=" + getSessionToken();
    }

    /** The session token while connected, else null. */
    public String getSessionToken() {
        GameServer.Session s = session;
        return s == null || !s.isOpen() ? null : s.token();
    }

    public String getConnectionMode() {
        return "socket";
    }

    public BitSwarmClient getSocketEngine() {
        return socketEngine;
    }

    public int getReconnectionSeconds() {
        return reconnectionSeconds;
    }

    public void setReconnectionSeconds(int seconds) {
        this.reconnectionSeconds = seconds;
    }

    public void setUseBlueBox(boolean useBlueBox) {
        this.useBlueBox = useBlueBox;
    }

    @Override
    public String toString() {
        return "SmartFox{connected=" + isConnected() + ", blueBox=" + useBlueBox + ", config=" + config + "}";
    }
}
