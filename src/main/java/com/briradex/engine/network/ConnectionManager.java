/*
 * Manages the SmartFoxServer client connection and the login credentials stored on the device for
 * the engine. init loads the auth preferences, builds the client with its event listeners, sets
 * the status to DISCONNECTED and then runs checkCredentials. checkCredentials reads the stored
 * values and hands off to an email login, a Facebook check or a guest login. SmartFox events
 * arrive on dispatch and are reposted to the libGDX render thread for engine.dispatchHandler, and
 * status changes are forwarded to engine.game. The sign-out, reset and connection-problem paths
 * wipe or recheck credentials and tear down the client, which getSfsClient rebuilds on demand by
 * calling init again.
 */
package com.briradex.engine.network;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.util.Base64;
import sfs2x.client.util.ConfigData;

/**
 * Registers itself as the listener for every SmartFox event type named in registerListeners, so
 * every subscribed event goes through dispatch.
 */
public class ConnectionManager implements IEventListener {

    /**
     * Passed to the SmartFox constructor in initSmartFox; false keeps the client's own debug
     * output off.
     */
    public static final boolean DEBUG_SFS = false;
    public static final boolean VERBOSE_MODE = true;
    /**
     * SFS status
     */
    public Status currentStatus;
    /**
     * init sets this to STAY; it stays null until then.
     */
    public NetState currentNetState;
    /**
     * True between startTransactionOverlay and removeTransactionOverlay; in the shown code only
     * those two methods and the constructor write it.
     */
    public boolean attemptingExternalUITransaction;
    protected byte[] salt;
    protected String gcmRegId;
    protected String admRegId;
    protected String categoryName;
    /**
     * Set true by initAsGuest and cleared by authorizeUser after an OFFICIAL authorization, which
     * is also when that path persists credentials.
     */
    public boolean NEW_USER;
    EngineController engine;
    boolean facebookLinked;
    private String avatarPath;
    private String regEmail;
    private String deviceEmail;
    /**
     * SFS client
     */
    private SmartFox sfsClient;
    /**
     * SFS credentials
     */
    protected String un;
    /**
     * Read from the "pw" preference by checkCredentials and written back as is by
     * persistCredentials.
     */
    private String pw;
    protected String facebook_id;
    protected String facebook_name;
    /**
     * Account id; values of 0 or below are treated as no id when saving, and becomeGuest sets it
     * to -1.
     */
    private int id;
    /**
     * Recomputed by checkCredentials: true only when a username, a non-negative stored id and,
     * unless auth is FACEBOOK, a password were all found.
     */
    private boolean CREDENTIALS_EXIST;
    /**
     * libGDX preferences holding un, pw, id, facebook_id and facebook_linked; null until init, so
     * the credential methods depend on init having run.
     */
    private Preferences authPrefs;
    private UserType userType;
    private AuthType authType;

    public int age;
    public String bday;
    /**
     * Set by init and not cleared here; onResume re-registers listeners only once it is true.
     */
    boolean initialized;
    /**
     * Time in milliseconds of the last connection-problem handling that got past the 500 ms
     * throttle; 0 until the first one.
     */
    long lastReconnectAttempt;

    /**
     * Only stores the engine and clears state; the client, preferences and credentials are set up
     * later by init.
     */
    public ConnectionManager(EngineController engine) {
        currentStatus = null;
        currentNetState = null;
        SmartLog.logMethod();
        SmartLog.logThreadId("ConnectionManager instantiation");
        this.engine = engine;
        attemptingExternalUITransaction = false;
    }

    public synchronized void init() {
        SmartLog.logMethod();
        SmartLog.logThreadId("ConnectionManager init()");
        NEW_USER = false;
        CREDENTIALS_EXIST = false;
        userType = UserType.PENDING;
        authType = AuthType.PENDING;
        gcmRegId = "";
        admRegId = "";
        facebook_name = "";
        initialized = true;
        // Makes the JVM prefer IPv4 addresses for the sockets the client opens after this point.
        System.setProperty("java.net.preferIPv6Addresses", "false");
        // Must load before checkCredentials, which reads every credential from this store.
        authPrefs = Gdx.app.getPreferences("com.briradex.authPrefs");
        initSmartFox();
        // currentStatus starts null, so this first call always counts as a change and notifies
        // engine.game.
        setStatus(Status.DISCONNECTED);
        currentNetState = NetState.STAY;
        // Runs after the client and preferences exist because it ends by starting an email login,
        // a Facebook check or a guest login.
        checkCredentials();
        setDeviceEmail(engine.actionResolver.getEmail());
        age = 25;
    }

    public synchronized void onPause() {
        SmartLog.log("ConnectionManager.onPause()", SmartLog.LogFocus.GENERAL);
    }

    /**
     * Re-registers the sfs listeners once initialized
     */
    public synchronized void onResume() {
        SmartLog.logMethod();
        SmartLog.logThreadId("ConnectionManager onResume()");
        // Before init there is no client or preference store, so listener registration is skipped.
        if (initialized) {
            registerListeners();
        }
    }

    /**
     * Remove all sfs listeners. We will re-add them once conneciton
     * initialized/resumes
     */
    public synchronized void onDestroy() {
        SmartLog.log("ConnectionManager.onDestroy() removing SFS listeners", SmartLog.LogFocus.GENERAL);
        // Calling getSfsClient rather than reading the field means a null client is first rebuilt
        // through init, so this branch runs even then.
        if (getSfsClient() != null) {
            sfsClient.disconnect();
            sfsClient.removeAllEventListeners();
            // With the field null, the next getSfsClient call runs init again, which rebuilds the
            // client and rechecks credentials.
            sfsClient = null;
        }
    }

    /**
     * Instantiates SFS client and registers listeners.
     */
    public synchronized void initSmartFox() {
        sfsClient = new SmartFox(DEBUG_SFS);
        sfsClient.setUseBlueBox(false);
        // Paired with the connectionRetry and connectionResume listeners so a dropped socket is
        // retried for about a second before the loss is reported.
        sfsClient.setReconnectionSeconds(1);
        // registerListeners calls getSfsClient, which does not re-enter init here because the
        // field was just assigned.
        registerListeners();
    }

    /**
     * Builds a ConfigData with fixed host, ports and zone, then connects; the serverName and port
     * arguments only override the host and port when port is non-empty.
     */
    public synchronized void connect(String serverName, String port) {
        // A second call while a connection attempt is in progress does nothing.
        if (!getSfsClient().isConnecting()) {
            String FUSE_HOST = "live.appserver.example";
            String FUSE_WS = "9933";

            ConfigData cfg = new ConfigData();
            cfg.setPort(9933);
            cfg.setHttpPort(8080);
            cfg.setPort(Integer.parseInt(FUSE_WS));
            cfg.setHost(FUSE_HOST);
            cfg.setUdpPort(9934);
            cfg.setUdpHost(FUSE_HOST);
            cfg.setZone("DraroRaZone");
            cfg.setDebug(false);
            cfg.setUseBBox(false);

            // With a port such as "9000", host becomes serverName and port 9000; a non-numeric
            // port makes Integer.parseInt throw NumberFormatException before any connect.
            if (port.length() > 0) {
                int portNumber = Integer.parseInt(port);

                Gdx.app.log("GUM", "Connecting to " + serverName + ":" + port);
                cfg.setHost(serverName);
                cfg.setPort(portNumber);
                getSfsClient().connect(cfg);
            } else {
                // With an empty port the fixed host and port 9933 are used and serverName only
                // appears in the log.
                Gdx.app.log("GUM", "Connecting to " + serverName);
                getSfsClient().connect(cfg);
            }
        }
    }

    /**
     * Returns a path to sfs-config.xml: on desktop the bundled internal file, elsewhere the
     * external copy, which is copied from the internal one first when absent.
     */
    private String checkSFSConfig() {
        SmartLog.log("ConnectionManager.checkSFSConfig()", SmartLog.LogFocus.GENERAL);
        SmartLog.log("ConnectionManager.checkSFSConfig() absolutePath: " + new File(".").getAbsolutePath());
        SmartLog.log("ConnectionManager.checkSFSConfig() absolutePath list: " + new File(".").list().toString());
        SmartLog.log("ConnectionManager.checkSFSConfig() Gdx.files.getLocalStoragePath(): " + Gdx.files.getLocalStoragePath());
        SmartLog.log("ConnectionManager.checkSFSConfig() Gdx.files.getExternalStoragePath(): " + Gdx.files.getExternalStoragePath());

        FileHandle configFile = Gdx.files.internal("data/" + "sfs-config.xml");
        FileHandle newConfigFile = Gdx.files.external("/Drarora/sfs-config.xml");
        String configFilePath = Gdx.files.getExternalStoragePath() + newConfigFile.path();

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            SmartLog.log("ConnectionManager.checkSFSConfig() configFile is just in desktop folder, returning");
            configFilePath = configFile.file().getAbsolutePath();
        } else {
            SmartLog.log("ConnectionManager.checkSFSConfig() configFile exists gdx: " + configFile.exists());
            SmartLog.log("ConnectionManager.checkSFSConfig() new configFile exists gdx: " + newConfigFile.exists());
            if (newConfigFile.exists()) {
                SmartLog.log("ConnectionManager.checkSFSConfig() config already exists locally, no need to copy");
            } else {
                try {
                    SmartLog.log("ConnectionManager.checkSFSConfig() copying config locally");
                    // If the copy throws, the exception is ignored and the external path is still
                    // returned.
                    configFile.copyTo(newConfigFile);
                } catch (Exception ex) {
                }
                SmartLog.log("ConnectionManager.checkSFSConfig() configFile exists gdx: " + configFile.exists());
                SmartLog.log("ConnectionManager.checkSFSConfig() new configFile exists gdx: " + newConfigFile.exists());
                SmartLog.log("ConnectionManager.checkSFSConfig() configFilePath: " + configFilePath);
            }
        }
        return configFilePath;
    }

    /**
     * Subscribes this object to each SmartFox event type it handles; each one ends up in dispatch.
     */
    public synchronized void registerListeners() {
        SmartLog.log("ConnectionManager.registerListeners()", SmartLog.LogFocus.GENERAL);
        // Ensures the client exists, rebuilding it through init if the field is null.
        getSfsClient();
        this.sfsClient.addEventListener("extensionResponse", this);
        this.sfsClient.addEventListener("connection", this);
        this.sfsClient.addEventListener("connectionLost", this);
        this.sfsClient.addEventListener("login", this);
        this.sfsClient.addEventListener("logout", this);
        this.sfsClient.addEventListener("loginError", this);
        this.sfsClient.addEventListener("roomJoin", this);
        this.sfsClient.addEventListener("handshake", this);
        this.sfsClient.addEventListener("socketError", this);
        this.sfsClient.addEventListener("roomAdd", this);
        this.sfsClient.addEventListener("roomCreationError", this);
        this.sfsClient.addEventListener("roomJoinError", this);
        this.sfsClient.addEventListener("configLoadFailure", this);
        this.sfsClient.addEventListener("objectMessage", this);
        this.sfsClient.addEventListener("userEnterRoom", this);
        this.sfsClient.addEventListener("userExitRoom", this);
        this.sfsClient.addEventListener("userCountChange", this);
        this.sfsClient.addEventListener("roomGroupSubscribe", this);
        this.sfsClient.addEventListener("roomGroupSubscribeError", this);
        this.sfsClient.addEventListener("roomGroupUnsubscribe", this);
        this.sfsClient.addEventListener("roomGroupUnsubscribeError", this);
        this.sfsClient.addEventListener("userVariablesUpdate", this);
        this.sfsClient.addEventListener("publicMessage", this);
        this.sfsClient.addEventListener("connectionRetry", this);
        this.sfsClient.addEventListener("connectionResume", this);
    }

    public synchronized Room getSFSRoom(String roomName) {
        return getSfsClient() == null ? null : getSfsClient().getRoomByName(roomName);
    }

    public synchronized void removeTransactionOverlay() {
        attemptingExternalUITransaction = false;
    }

    public synchronized void startTransactionOverlay() {
        attemptingExternalUITransaction = true;
    }

    /**
     * Records the new status and notifies engine.game; setting the same status again is a no-op
     * and sends no notification.
     */
    public synchronized void setStatus(Status status) {
        if (status != this.currentStatus) {
            this.currentStatus = status;

            switch (this.currentStatus) {
                case CONNECTION_ERROR:
                    // Do Nothing
                    break;
                case CONNECTION_LOST:
                    break;
                case CONNECTED:
                    break;
                case CONNECTING:
                    break;
                case DISCONNECTED:
                    break;
                case DISCONNECTING:
                    break;
                case LOGGED:
                    break;
                case IN_A_ROOM:
                    break;
                case LOGGING_OUT:
                    break;
                default:
                    break;
            }
            // The game is notified after the field is updated, so getStatus already returns the
            // new value inside the callback.
            engine.game.onConnectionStatusChanged(this.currentStatus);
        }
    }

    public synchronized void setNetState(NetState status) {
        this.currentNetState = status;
        this.currentNetState = NetState.STAY;
    }

    public Status getStatus() {
        return currentStatus;
    }

    public void toggleSfsBlueBox(boolean onOff) {
        getSfsClient().setUseBlueBox(onOff);
    }

    /*
     * Disconnects the client and sets the status depending on whether it is still connected.
     */
    public synchronized void disconnectSfs(String context) {

        Gdx.app.log("GUM", "ConnectionManager disconnectSfs() reason: " + context);
        disconnect();

        // The client may still report connected right after disconnect, in which case the status
        // is DISCONNECTING rather than DISCONNECTED.
        if (getSfsClient().isConnected()) {
            setStatus(Status.DISCONNECTING);
        } else {
            setStatus(Status.DISCONNECTED);
        }
    }

    /**
     * Utility method: disconnect from SmartFoxServer
     */
    private synchronized void disconnect() {
        Gdx.app.log("GUM", "Disconnecting");

        // Only a connected or connecting client is told to disconnect; otherwise this only logs.
        if (getSfsClient().isConnected()) {
            Gdx.app.log("GUM", "Disconnect: Disconnecting client");
            getSfsClient().disconnect();
            Gdx.app.log("GUM", "Disconnect: Disconnected ? " + !getSfsClient().isConnected());
        } else if (getSfsClient().isConnecting()) {
            Gdx.app.log("GUM", "Disconnect: Disconnecting client");
            getSfsClient().disconnect();
            Gdx.app.log("GUM", "Disconnect: Disconnected ? " + !getSfsClient().isConnected());
        }
    }

    /**
     * Unlike disconnectSfs, this disconnects unconditionally and always sets DISCONNECTING,
     * whatever the client reports.
     */
    public synchronized void forceDisconnect() {
        SmartLog.log("ConnectionManager forceDisconnect()");
        try {
            getSfsClient().disconnect();
        } catch (NullPointerException ne) {
        }
        setStatus(Status.DISCONNECTING);
    }

    /**
     * PERSISTENT CREDENTIALS & SAVING
     */
    public void persistId(int id) {
        // Writes the id field, not the argument, so callers set the field first, as retrievedId
        // does.
        if (this.id > 0) {
            authPrefs.putInteger("id", this.id);
            authPrefs.flush();
        }
    }

    /*
     * Saving credentials.
     */
    public synchronized void persistCredentials() {
        Gdx.app.log("GUM", "ConnectionManager persistCredentials()");

        // A non-positive id leaves any previously stored id in place.
        if (id > 0) {
            authPrefs.putInteger("id", id);
        }

        // A null Facebook id is stored as the "default" sentinel, which checkCredentials treats as
        // no Facebook auth.
        if (facebook_id != null) {
            authPrefs.putString("facebook_id", facebook_id);
        } else {
            authPrefs.putString("facebook_id", "default");
        }

        // Stores whatever un holds; a null value is written as given.
        authPrefs.putString("un", un);
        Gdx.app.log("GUM", "Saving credentials");
        authPrefs.putString("pw", pw);

        authPrefs.flush();
        // Marks credentials present without rerunning checkCredentials.
        CREDENTIALS_EXIST = true;
    }

    public synchronized void persistFacebookLink() {

        authPrefs.putString("facebook_id", facebook_id);
        authPrefs.putBoolean("facebook_linked", facebookLinked);
        authPrefs.flush();
    }

    public String getUsername() {
        return un;
    }

    public int getId() {
        return id;
    }


    /**
     * id and pw are set before persistCredentials because it reads the fields; un is not changed,
     * so the current username is what gets saved.
     */
    public synchronized void manualEmailLoginWithPasswordSuccess(int id, String avatarPath, String password) {
        setId(id);
        this.avatarPath = avatarPath;
        setPw(password);
        persistCredentials();
    }

    /*
     * Called on successful login.
     */
    public synchronized void authorizeUser(UserType type, AuthType authType) {
        SmartLog.logMethod();
        try {
            SmartLog.log("ConnectionManager.authorizeUser");
            SmartLog.log("to user type: " + type);
            SmartLog.log("to auth type: " + authType);
            SmartLog.log("sfs guest: " + getSfsClient().getMySelf().isGuest());

            engine.stopWaitingOverlay();

            // Read before setUserType; afterwards the old type would be lost. GUEST to OFFICIAL
            // gives true and starts the transition, OFFICIAL to OFFICIAL gives false.
            boolean wasPending = userType == UserType.PENDING || userType == UserType.GUEST;

            setUserType(type);
            setAuthType(authType);

            // Credentials for a new user are saved once, on the first OFFICIAL authorization, and
            // the flag is cleared so later calls do not save again.
            if (NEW_USER && type == UserType.OFFICIAL) {
                persistCredentials();
                NEW_USER = false;
            }

            Gdx.app.log("GUM", "ConnectionManager authorizeUser() waspending:" + wasPending);
            if (wasPending) {
                engine.doStartTransition(false);
            }
        } catch (Exception e) {
            SmartLog.logError("eoor authorizeUser", e);
        }
    }


    /**
     * Keeps un, pw and id but drops the Facebook link and writes that to the preferences straight
     * away.
     */
    public synchronized void deAuthorizeUser() {
        setUserType(UserType.GUEST);
        setAuthType(AuthType.GUEST);
        setFacebookLinked(false, "");
    }

    /**
     * Clears the in-memory username, password and id but writes nothing to the preferences.
     */
    public synchronized void becomeGuest() {
        setUserType(UserType.GUEST);
        setAuthType(AuthType.GUEST);
        setUn("");
        setPw("");
        id = -1;
        CREDENTIALS_EXIST = false;
    }

    /**
     * Returns null if the salt cannot be generated because the algorithm is missing.
     */
    public byte[] getNewSalt() {
        byte[] salt = null;
        try {
            salt = new PasswordEncryptionService().generateSalt();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return salt;
    }

    /**
     * Hashes the password with the given salt and returns it Base64 encoded
     *
     * @param plaintextPassword
     * @param storedSaltString
     */
    public synchronized String encryptPassword(String plaintextPassword, byte[] storedSaltString) {

        byte[] securePassword = null;
        try {
            securePassword = new PasswordEncryptionService()
                    .getEncryptedPassword(plaintextPassword, storedSaltString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return Base64.encodeBytes(securePassword);
    }

    /**
     * Rebuilds the credential state from authPrefs, then starts the matching login. Example: un
     * "player1", id 42, pw non-blank and facebook_id "default" give EMAIL auth and an email login;
     * un "default" clears CREDENTIALS_EXIST and leads to initAsGuest.
     */
    public synchronized void checkCredentials() {
        // Credentials assumed present until a check fails
        CREDENTIALS_EXIST = true;
        SmartLog.log("Checking for credentials");

        // Checking username exists

        // Is not default username
        if (!authPrefs.getString("un", "default").equals("default")) {
            // Username isn't blank?
            if (authPrefs.getString("un", "default").equals("")) {
                CREDENTIALS_EXIST = false;
                Gdx.app.log("GUM", "Connection manager credential check, no username, setting to false");
            } else {
                un = authPrefs.getString("un", "default");
                Gdx.app.log("GUM", "Un: " + un);
            }
        } else {
            CREDENTIALS_EXIST = false;
            Gdx.app.log("GUM", "Connection manager credential check, no username, setting to false");
        }

        // Checking Active Facebook Auth
        // Is not default or "none" fb id
        if (!authPrefs.getString("facebook_id", "default").equals("default")
                && !authPrefs.getString("facebook_id", "default").equals("none")) {

            // FB Id isnt' blank'
            if (authPrefs.getString("facebook_id", "").length() > 0) {
                // A linked account keeps its current auth type and only records the link; an
                // unlinked Facebook id makes FACEBOOK the auth type.
                if (authPrefs.getBoolean("facebook_linked", false)) {
                    facebookLinked = true;
                } else {
                    setAuthType(AuthType.FACEBOOK);
                }
                facebook_id = authPrefs.getString("facebook_id", "default");
            }
        }

        // Checking id> 0 exists
        if (authPrefs.getInteger("id", -1) < 0) {
            CREDENTIALS_EXIST = false;
            SmartLog.log("Connection manager credential check, no id, setting to false");
        } else {
            id = authPrefs.getInteger("id", -1);
            SmartLog.log("Id: " + id);
        }

        // Checking password exists
        if (authType != AuthType.FACEBOOK) {
            // Is not default password and not blank?
            if (!authPrefs.getString("pw", "default").equals("default")
                    && !authPrefs.getString("pw", "default").equals("")) {
                pw = authPrefs.getString("pw", "default");
                setAuthType(AuthType.EMAIL);
            } else {
                CREDENTIALS_EXIST = false;
                Gdx.app.log("GUM", "Connection manager credential check, no pw, setting to false");
            }
        }

        // Satisfied all credentials, log in
        if (CREDENTIALS_EXIST) {
            if (authType == AuthType.FACEBOOK) {
                SmartLog.log("ConnectionManager credentials found, fb user");
                engine.actionResolver.checkFacebookLoggedIn();

            } else if (authType == AuthType.EMAIL) {
                SmartLog.log("ConnectionManager credentials found, non-fb, making login request ");
                engine.netManager.loginSfsEmail(un, pw, id, false);

                if (isFacebookLinked()) {
                    engine.actionResolver.checkFacebookLoggedIn();
                }
            }
        } else {
            SmartLog.log("ConnectionManager: No credentials, new user");
            // Missing credentials fall through to a fresh guest login.
            initAsGuest();
        }
    }

    public boolean isFacebookLinked() {
        return facebookLinked;
    }

    /**
     * Persists both values immediately, so a later checkCredentials sees the new link state.
     */
    public void setFacebookLinked(boolean b, String facebook_id) {
        facebookLinked = b;
        this.facebook_id = facebook_id;
        persistFacebookLink();
    }

    /**
     * Starts a guest session; NEW_USER stays true until an OFFICIAL authorization saves
     * credentials.
     */
    public synchronized void initAsGuest() {
        engine.actionResolver.disconnectFacebook();

        // Initialize as guest
        NEW_USER = true;
        setAuthType(AuthType.GUEST);
        setUserType(UserType.GUEST);
        engine.netManager.loginSfsGuest();
    }

    /**
     * Resets engine systems and UI, then reruns checkCredentials to restart login before forcing
     * the current client to disconnect.
     */
    public synchronized void userRequestsReconnect() {
        engine.unInitSystems();
        engine.transitionManager.clearStates();
        engine.doStartTransition(false);
        engine.fragmentManager.signOutHideFrags();
        engine.netManager.clearAllIntents();
        checkCredentials();
        engine.netManager.onLifecycleEvent();
        engine.game.doSignoutUi();
        forceDisconnect();
        engine.alertManager.alert(engine.languageManager.getLang("ALERT_MANUAL_RESET_ATTEMPTING"));
    }

    /**
     * Clears stored and in-memory credentials, resets engine state and UI, and starts a guest
     * login before forcing a disconnect.
     */
    public synchronized void signOut(boolean isBanned) {
        if (hasFbAuthOrLink()) {
            engine.actionResolver.disconnectFacebook();
        }
        // Wiping comes before deAuthorizeUser, which also writes the cleared Facebook link to the
        // preferences.
        wipeLocalCredentials();
        deAuthorizeUser();
        engine.unInitSystems();
        engine.transitionManager.clearStates();
        engine.doStartTransition(false);
        engine.fragmentManager.signOutHideFrags();
        engine.netManager.clearAllIntents();
        engine.netManager.loginSfsGuest();
        engine.netManager.onLifecycleEvent();
        engine.game.doSignoutUi();

        // Prompt fb logout
        if (hasFbAuthOrLink()) {
            engine.actionResolver.signOutFacebook();
        }

        engine.userPrefs.onSignedOut();
        forceDisconnect();
    }

    /**
     * Writes the same sentinels that checkCredentials treats as absent, so the next check sees no
     * credentials.
     */
    public synchronized void wipeLocalCredentials() {
        // When engine.devManager.spoofing is true, nothing is wiped and the in-memory credentials
        // stay.
        if (!engine.devManager.spoofing) {
            authPrefs.putString("un", "default");
            authPrefs.putString("pw", "default");
            authPrefs.putString("facebook_id", "default");
            authPrefs.putInteger("id", -1);
            authPrefs.putBoolean("facebook_linked", false);
            authPrefs.flush();

            un = null;
            pw = null;
            facebook_id = null;
            setAuthType(AuthType.GUEST);
            CREDENTIALS_EXIST = false;
        }
    }

    /**
     * Called by the SmartFox client for each subscribed event; the handling is reposted to the
     * libGDX render thread so engine.dispatchHandler runs there.
     */
    @Override
    public void dispatch(final BaseEvent event) {
        try {
            // Chat messages that arrive while the engine is paused are dropped, not queued.
            if (engine.isPaused() && event.getType().equalsIgnoreCase("publicMessage")) {
                SmartLog.log("ConnectionManager currently paused, ignoring chat");
            } else {
                // Exceptions from the handler run later on the render thread, so they are caught
                // and tracked inside the runnable as well as here.
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            engine.dispatchHandler.dispatch(event);
                        } catch (Exception ex) {
                            SmartLog.logError("ConnectionManager dispatch catch-all", ex);
                            engine.actionResolver.trackEvent("error", "dispatch catch-all", ex.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            SmartLog.logError("ConnectionManager dispatch catch-all", e);
            engine.actionResolver.trackEvent("error", "dispatch catch-all", e.toString());
        }

    }

    public void setFacebookId(String facebookId) {
        facebook_id = facebookId;
    }

    /**
     * True for an account that logged in through Facebook or one that only has a Facebook link.
     */
    public boolean hasFbAuthOrLink() {
        return getAuthType() == AuthType.FACEBOOK || isFacebookLinked();
    }

    public String getGcmRegId() {
        return gcmRegId;
    }

    public void setGcmRegId(String gcmRegId) {
        this.gcmRegId = gcmRegId;
    }

    public String getAdmRegId() {
        return admRegId;
    }

    public void setAdmRegId(String admRegId) {
        this.admRegId = admRegId;
    }

    protected void setId(int id) {
        this.id = id;
    }

    public String getUn() {
        return un;
    }

    private void setUn(String un) {
        this.un = un;
    }

    public String getPw() {
        return pw;
    }

    private void setPw(String pw) {
        this.pw = pw;
    }

    public boolean isOFFICIAL_USER() {
        return userType == UserType.OFFICIAL;
    }

    public UserType getUserType() {
        return userType;
    }

    private void setUserType(UserType userType) {
        this.userType = userType;
    }

    public boolean isCREDENTIALS_EXIST() {
        return CREDENTIALS_EXIST;
    }

    public void setCREDENTIALS_EXIST(boolean cREDENTIALS_EXIST) {
        CREDENTIALS_EXIST = cREDENTIALS_EXIST;
    }

    public AuthType getAuthType() {
        return authType;
    }

    private void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    /**
     * Accepts a server-provided id only when none is set and the new one is positive; for example
     * id -1 with i 42 stores and persists 42, while id 42 with i 7 changes nothing.
     */
    public void retrievedId(int i) {
        if (id < 0) {
            if (i > 0) {
                setId(i);
                this.persistId(i);
            }
        }
    }

    public String getFacebook_name() {
        return facebook_name;
    }

    public void setFacebook_name(String fbName) {
        facebook_name = fbName;
    }

    public void setUsername(String string) {
        un = string;
    }

    public String getFacebookId() {
        return facebook_id;
    }

    /**
     * Connection states passed to setStatus and forwarded to engine.game on each change.
     */
    public enum Status {
        DISCONNECTED, DISCONNECTING, CONNECTED, CONNECTING, CONNECTION_ERROR, CONNECTION_LOST,
        LOGGED, IN_A_ROOM, LOGGING_OUT
    }

    public enum NetState {
        STAY, GRAB_N_GO
    }

    public enum UserType {
        PENDING, GUEST, OFFICIAL
    }

    public enum AuthType {
        PENDING, GUEST, EMAIL, FACEBOOK
    }

    public void setAge(int parseInt) {
        age = parseInt;
    }

    public int getAge() {
        return age;
    }

    /**
     * Only the exact string "ban" triggers the alert and sign-out and returns true; a null
     * argument throws NullPointerException.
     */
    public boolean checkBanned(String string) {
        boolean b = false;
        if (string.equals("ban")) {
            engine.alertManager.alert("permission level: " + string);
            engine.connectionManager.signOut(false);
            b = true;
        }
        return b;
    }

    public String getPassword() {
        return pw;
    }

    public void setPassword(String string) {
        pw = string;
    }

    /**
     * Lazily rebuilds the client: a null field clears pending net intents and reruns init, which
     * also rechecks credentials and may start a login.
     */
    public SmartFox getSfsClient() {
        if (sfsClient == null) {
            SmartLog.log("ConnectionManager getSFSCliente null? " + (sfsClient == null), SmartLog.LogFocus.NET_INTENTS);
            engine.netManager.clearAllIntents();
            init();
        }
        return sfsClient;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getRegEmail() {
        return regEmail;
    }

    public void setRegEmail(String regEmail) {
        this.regEmail = regEmail;
    }

    public String getDeviceEmail() {
        return deviceEmail;
    }

    public void setDeviceEmail(String deviceEmail) {
        this.deviceEmail = deviceEmail;
    }

    public synchronized void onConnectionProblem() {
        doOnConnectionProblem();
    }

    /*
     * Don't allow anymore than one attempt per .5 second
     */
    private synchronized void doOnConnectionProblem() {
        engine.transitionManager.setWaitState();
        engine.netManager.clearAllIntents();
        if (System.currentTimeMillis() < lastReconnectAttempt + 500) {
            SmartLog.log("returning from onConnectionProblem, too many requests");
        } else {
            lastReconnectAttempt = System.currentTimeMillis();

            // Captured before checkCredentials, which can switch the user to GUEST through
            // initAsGuest.
            boolean official_USER = engine.connectionManager.isOFFICIAL_USER();

            SmartLog.log("dispatchHandler onConnectionProblem");
            engine.connectionManager.setStatus(Status.DISCONNECTED);
            // Nulls the client, so the next getSfsClient call rebuilds it through init.
            onDestroy();
            checkCredentials();
            engine.roomManager.onConnectionLost(official_USER);
        }
    }
}
