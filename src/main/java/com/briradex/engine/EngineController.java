/*
 * Runs the application as a libGDX ApplicationListener. The constructor builds the transition,
 * fragment and input managers (plus the admin controller for admin builds), create() builds the
 * game provider, and initLoading constructs the cameras, batch and every network and UI manager.
 * Once the initial assets are loaded, init() builds the asset-dependent systems. Each render frame
 * shows a wait screen until loading ends and the user type leaves PENDING, then updates the
 * managers and draws the layers in a fixed order. Input flows from popovers to the right fragment,
 * then fragments, then the screen, stopping once one calls bindInput; platform callbacks are
 * posted to the render thread.
 */
package com.briradex.engine;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.drarora.GameProvider;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.admin.UserCGAdmin;
import com.briradex.engine.admin.WallPostAdmin;
import com.briradex.engine.admin.WallResponseAdmin;
import com.briradex.engine.admin.WallThreadAdmin;
import com.briradex.engine.assets.AssetCacher;
import com.briradex.engine.assets.AssetUploader;
import com.briradex.engine.input.InputManager;
import com.briradex.engine.interfacing.ActionResolver;
import com.briradex.engine.interfacing.GameProviderBase;
import com.briradex.engine.network.ConnectionManager;
import com.briradex.engine.network.DispatchHandler;
import com.briradex.engine.network.NetManager;
import com.briradex.engine.network.RoomManager;
import com.briradex.engine.network.UserPrefs;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.specialization.Specializer;
import com.briradex.engine.ui.EmojiPainter;
import com.briradex.engine.ui.element.CustomOrthographicCamera;
import com.briradex.engine.ui.element.RightFragment;
import com.briradex.engine.ui.element.Scroller;

import java.util.List;
import java.util.Random;

public class EngineController implements ApplicationListener {
    String adminKey;
    /**
     * Created in initLoading and reset by doResize: mainCamera uses the stored width and height,
     * while leftCamera, rightCamera and popupCamera use the resize arguments; topCamera is set
     * only once, in initLoading.
     */
    public OrthographicCamera mainCamera;
    public OrthographicCamera leftCamera;
    public OrthographicCamera rightCamera;
    public CustomOrthographicCamera popupCamera;
    public OrthographicCamera topCamera;
    /**
     * Taken from Gdx.graphics inside doResize rather than from the arguments passed to it.
     */
    public float width;
    public float height;

    /**
     * Both derive from the resize arguments: mindim is the smaller side and avdim is their integer
     * mean, e.g. 1081x1920 gives mindim 1081 and avdim (1081+1920)/2 = 1500.
     */
    public float mindim;
    public float avdim;

    /**
     * Both start as LOGIN_WAIT with a fresh UserCG in initLoading; state's screen is the one drawn
     * and given input each frame.
     */
    public EngineState state;
    public EngineState nextState;

    public GameProviderBase game;
    public RoomManager roomManager;
    public RightFragment rightFragment;
    public PrivateMessageManager privateMessageManager;
    public WallManager wallManager;

    public String imei;
    public String gsfId;
    public String version;
    public String locale;
    public String serial;
    public String uuid;
    public String deviceModel;
    public String fingerprint;
    public String osVersion;
    public boolean landscape;
    /**
     * Cleared in initLoading so checkFacebookConnectionIssue asks the platform about the login at
     * most once per load.
     */
    public boolean extraLoginRequested;
    public TransitionManager transitionManager;
    public FragmentManager fragmentManager;
    public AdminController adminController;
    public Specializer specializer;
    /**
     * Cleared at the start of every updateInput and set by bindInput; it ends the input chain for
     * the rest of that frame.
     */
    public boolean inputBound;
    public AlertManager alertManager;
    public PopoverManager popoverManager;
    public ActionResolver actionResolver;
    public Initializer initializer;
    public EffectAdder effectAdder;
    public InputManager inputManager;
    public Random generator;
    public AssetCacher assetCacher;
    public ShapeHelper shapeHelper;
    public AssetUploader assetUploader;
    /**
     * Set in doResize and never below 20.
     */
    public float centimeterInPixels;
    public UserPrefs userPrefs;
    public StoreManager storeManager;
    public ConnectionManager connectionManager;
    public String facebookToken;
    public NetManager netManager;
    public FeedManager feedManager;
    public LanguageManager languageManager;
    public BubbleGuide bubbleGuide;
    /**
     * Limits trackEvent reports from the catch-all handlers to one until resume clears it.
     */
    boolean catchAllErrorReported = false;
    public String deviceLangIso;
    public String deviceCountryIso;
    public EmojiPainter emojiPainter;
    /**
     * Sum of the clamped, possibly slowed frame deltas since construction.
     */
    public float renderAge;
    /**
     * True only after init() has run with the initial assets loaded; doRender keeps showing the
     * wait screen while it is false.
     */
    private boolean GAME_INITIALIZED;
    private String platform;
    /**
     * overlayAlpha fades in at 3 per second while overlayActive is true and out at 4 per second
     * otherwise, clamped to 0..1.
     */
    public float overlayAge;
    public float overlayAlpha;
    public boolean overlayActive;
    public String overlayTitle;

    private int adWidth;
    private int adHeight;
    long lastPauseTime;
    long pauseAge;
    /**
     * Set by initSystems and initGuestSystems and cleared only by unInitSystems. It stops
     * doStartTransition from repeating setup and gates transition updates for GUEST and PENDING
     * users.
     */
    private boolean NET_SYSTEMS_INIT_STARTED;

    public boolean isNET_SYSTEMS_INIT_STARTED() {
        return NET_SYSTEMS_INIT_STARTED;
    }

    public void setNET_SYSTEMS_INIT_STARTED(boolean NET_SYSTEMS_INIT_STARTED) {
    }

    public boolean isReviewerMode() {
        return reviewerMode;
    }

    public void setReviewerMode(boolean reviewerMode) {
        this.reviewerMode = reviewerMode;
    }

    private boolean reviewerMode;
    public String overlayMessage;
    private SpriteBatch batch;
    /**
     * One-frame request: it must be set again each frame to keep the scroller alpha falling.
     */
    boolean scrollerAlphaDecreaseScheduled;
    public boolean isGAME_INITIALIZED() {
        return GAME_INITIALIZED;
    }
    public void setGAME_INITIALIZED(boolean GAME_INITIALIZED) {
        this.GAME_INITIALIZED = GAME_INITIALIZED;
    }

    /**
     * Scroll ownership across frames: claims made during this frame's input become the "last
     * update" state at the next updateScrollInputWatcher, and only inputClaimedScroller may scroll
     * while a claim holds.
     */
    boolean scrollerClaimedLastUpdate;
    boolean scrollerClaimedThisUpdate;
    Scroller inputClaimedScroller;
    float scrollerAlpha;
    public DispatchHandler dispatchHandler;

    public DevManager devManager;

    /**
     * Set by exit() and acted on near the end of a non-interstitial frame in doRender.
     */
    private boolean exitScheduled = false;

    boolean renderingThreadLogged;
    /**
     * adminPriv and the other fields are assigned before onInitialization runs, because it reads
     * adminPriv to decide whether to create the admin controller.
     */
    public EngineController(ActionResolver actionResolver, String platform, boolean adminPriv, String key, String deviceLangIso, String deviceCountryIso) {
        this.actionResolver = actionResolver;
        setPlatform(platform);
        this.adminKey = key;
        this.adminPriv = adminPriv;
        this.deviceLangIso = deviceLangIso;
        this.deviceCountryIso = deviceCountryIso;
        this.onInitialization();
    }


    /**
     * Also rerun by restart. It builds the managers that only need this controller. On first
     * construction game is still null, so checkDevLogging here can create devManager but cannot
     * apply dev logging to the game.
     */
    public void onInitialization() {
        reviewerMode = false;
        setGAME_INITIALIZED(false);
        SmartLog.logThreadId("EngineController onInitialization");
        try {
            // Errors are only logged, so construction continues without dev tooling.
            checkDevLogging();
        } catch (Exception ex) {
            SmartLog.logError("EngineController onInit", ex);
        }


        scrollerAlpha = 1.0f;
        this.transitionManager = new TransitionManager(this);

        this.fragmentManager = new FragmentManager(this);

        // adminController exists only for admin builds; the updateAdmin* methods and the admin
        // render branch rely on this.
        if (adminPriv) {
            adminController = new AdminController(this);
        }

        this.inputManager = new InputManager(this);

        overlayActive = false;
        overlayTitle = "please wait...";
        overlayMessage = "";
        overlayAge = 0;
        overlayAlpha = 0f;
    }

    /**
     * Called by libGDX once the graphics context exists. game must be built before initLoading,
     * because initLoading calls game.assetProvider and game.initLoading.
     */
    public void create() {
        SmartLog.logThreadId("EngineController create");
        emojiPainter = new EmojiPainter(this);
        emojiPainter.init();

        game = new GameProvider(this);

        // On desktop, all-null device info is logged here; logDeviceInfo replaces the nulls with
        // placeholders and fixed desktop values.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            this.logDeviceInfo(null, null, null, null, null, null, null, null, null);
        }
        initLoading(true);
        game.init();
        // Run again now that game exists, so dev mode can switch on the game's dev logging.
        checkDevLogging();
    }

    /**
     * Rebuilds everything create() builds except the emoji painter. A batch still inside begin is
     * ended before disposal, and the connection and room managers are torn down before new ones
     * replace them in initLoading.
     */
    public void restart() {
        if (batch != null) {
            if (batch.isDrawing()) {
                batch.end();
            }
            batch.dispose();
        }
        if (connectionManager != null) {
            connectionManager.onDestroy();
        }
        if (roomManager != null) {
            roomManager.onDestroy();
        }
        this.onInitialization();
        this.game = new GameProvider(this);
        initLoading(true);
        this.game.init();
    }

    boolean adminPriv;
    /**
     * Order matters here: the cameras must exist before resize, because doResize calls setToOrtho
     * on them. topCamera is created after resize so it can use the width and height resize stored.
     * roomManager is initialised before establishDefaultRoom, and the asset provider begins
     * loading before the asset cacher and game.initLoading.
     */
    public void initLoading(boolean pInit) {
        SmartLog.logThreadId("EngineController initLoading()");
        facebookToken = "";
        setGAME_INITIALIZED(false);
        extraLoginRequested = false;

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            locale = "United States";
        }

        generator = new Random();
        this.state = new EngineState(EngineStateType.LOGIN_WAIT, new UserCG(this));
        this.nextState = new EngineState(EngineStateType.LOGIN_WAIT, new UserCG(this));
        this.mainCamera = new OrthographicCamera();
        this.leftCamera = new OrthographicCamera();
        this.rightCamera = new OrthographicCamera();
        this.popupCamera = new CustomOrthographicCamera(this);
        // On the first run the stored width is 0, so doResize does not suppress the layout pass.
        // GAME_INITIALIZED is false, so only the asset provider, game.resize and
        // persistDesktopDimens run. On a restart with an unchanged width, game.resize is skipped.
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        this.topCamera = new OrthographicCamera();
        topCamera.setToOrtho(false, width, height);

        batch = new SpriteBatch();
        alertManager = new AlertManager(this);
        alertManager.init();
        popoverManager = new PopoverManager(this);
        popoverManager.init();
        this.initializer = new Initializer(this);
        this.specializer = new Specializer(this);
        this.specializer.init();
        this.netManager = new NetManager(this);
        this.netManager.init();
        this.assetUploader = new AssetUploader(this);
        this.assetUploader.init();
        this.roomManager = new RoomManager(this);
        this.privateMessageManager = new PrivateMessageManager(this);

        this.feedManager = new FeedManager(this);
        feedManager.init();
        this.shapeHelper = new ShapeHelper(this);
        this.shapeHelper.init();
        this.inputManager.init();
        this.connectionManager = new ConnectionManager(this);
        this.connectionManager.init();
        this.languageManager = new LanguageManager(this);
        this.roomManager.init();
        // Uses the device language and country given to the constructor.
        this.roomManager.establishDefaultRoom(deviceLangIso, deviceCountryIso);

        this.wallManager = new WallManager(this);
        this.wallManager.init();

        this.dispatchHandler = new DispatchHandler(this);
        this.dispatchHandler.init();


        this.game.assetProvider.initLoading();

        this.assetCacher = new AssetCacher(this);
        this.assetCacher.initLoading();

        this.game.initLoading();

        this.transitionManager.init();
        this.fragmentManager.init();


        userPrefs = new UserPrefs(this);
        userPrefs.init();
    }

    /**
     * Does nothing until the asset provider reports its initial assets loaded. GAME_INITIALIZED
     * stays false in that case, so doStartTransition calls this again on a later frame.
     */
    public void init() {
        SmartLog.logThreadId("EngineController init()");
        if (game.assetProvider.INITIAL_ASSETS_LOADED) {
            if (this.adminPriv) {
                this.adminController.init();
            }
            this.languageManager.checkLangPopup();
            this.initializer.init();
            this.bubbleGuide = new BubbleGuide(this);
            this.bubbleGuide.init();
            this.effectAdder = new EffectAdder(this);
            this.effectAdder.init();


            this.game.initAssetSystems();
            this.transitionManager.initAssets();
            this.rightFragment = new RightFragment(this);
            this.rightFragment.init();

            // devManager is created on demand by checkDevLogging and then initialised again here,
            // now that asset systems exist.
            checkDevLogging();
            if (this.devManager != null) {
                this.devManager.init();
            }

            this.storeManager = new StoreManager(this);
            this.storeManager.init();
            this.privateMessageManager.init();
            setGAME_INITIALIZED(true);
        }
    }

    /**
     * Called from doRender while loading. Admin builds skip the network update. Once the initial
     * assets are loaded, doStartTransition runs on every such frame; for a PENDING user it changes
     * no state, so this repeats until the user type resolves.
     */
    public void updateLoading(float dt) {
        if (!adminPriv) {
            this.netManager.update(dt);
        }

        if (!game.assetProvider.INITIAL_ASSETS_LOADED) {
            try {
                game.assetProvider.updateLoading();
            } catch (Exception ex) {
                SmartLog.logError("EngineController updateLoading error", ex);
            }

        } else {
            this.doStartTransition(false);
        }
    }


    /**
     * OFFICIAL users get their network systems set up once and move to HOME, and GUEST users get
     * guest setup and move to LOGIN_MAIN. For any other user type no transition is started. init()
     * runs first if needed, so asset systems exist before any transition.
     */
    public void doStartTransition(boolean freshLogin) {
        if (!isGAME_INITIALIZED()) {
            this.init();
        }


        if (this.connectionManager.isOFFICIAL_USER()) {
            SmartLog.log("EngineController doStartTransition() OFFICIAL");
            if (!NET_SYSTEMS_INIT_STARTED) {
                this.initSystems();
            }
            this.transitionManager.transitionTo(EngineStateType.HOME, false);
            this.roomManager.doStartTransition();
        } else if (this.connectionManager.getUserType() == ConnectionManager.UserType.GUEST) {
            SmartLog.log("EngineController doStartTransition() GUEST");
            if (!NET_SYSTEMS_INIT_STARTED) {
                this.initGuestSystems();
            }
            this.transitionManager.transitionTo(EngineStateType.LOGIN_MAIN, false);
        }

        this.checkDevLogging();
    }

    /**
     * Creates devManager lazily and is safe to call repeatedly; dev logging is pushed to the game
     * only when devMode is on and game exists. Any exception is logged and swallowed, so callers
     * in construction and loading are never interrupted.
     */
    private void checkDevLogging() {
        try {
            if (this.devManager == null) {
                this.devManager = new DevManager(this);
                devManager.init();
            }
            if (devManager != null && game != null) {
                if (devManager.devMode) {
                    game.setDevLogging();
                }
            }
        } catch (Exception ex) {
            SmartLog.logError("EngineController checkDevLogging", ex);
        }

    }

    /**
     * Only clears the flag, so the next doStartTransition runs setup again.
     */
    public void unInitSystems() {

        NET_SYSTEMS_INIT_STARTED = false;
    }

    public void initSystems() {
        SmartLog.logThreadId("EngineController initSystems()");
        // Set before any request is sent, so a doStartTransition on a later frame does not start a
        // second round.
        NET_SYSTEMS_INIT_STARTED = true;
        if (connectionManager.isOFFICIAL_USER()) {
            if (!adminPriv) {
                // initSelf must come first because the friend and blocked requests below pass
                // initializer.getSelf().
                this.initializer.initSelf();
                actionResolver.getPhoneContacts();
                this.netManager.getRoomGroupsOverview();
                this.netManager.getRandomUsers();
                this.netManager.getFriends(this.initializer.getSelf(), false);
                this.netManager.getBlocked(this.initializer.getSelf(), false);
                this.netManager.getFavoriteRoomGroups();
            }
        }


        this.checkDevLogging();
    }







    public void initGuestSystems() {
        SmartLog.log("Engine initGuestSystems");
        NET_SYSTEMS_INIT_STARTED = true;
        this.initializer.initSelf();
        this.checkDevLogging();
    }


    /**
     * Assumes initLoading has run, since assetUploader, connectionManager, userPrefs and
     * assetCacher are called without null checks. The cache files are deleted only after both the
     * cacher and the asset provider are disposed.
     */
    public void dispose() {
        SmartLog.log("EngineController dispose()");
        assetUploader.dispose();
        actionResolver.onDestroyPlatform();
        connectionManager.onDestroy();
        userPrefs.close();
        if (roomManager != null) {
            roomManager.onDestroy();
        }
        if (wallManager != null) {
            wallManager.onDestroy();
        }
        if (effectAdder != null) {
            effectAdder.onDestroy();
        }
        if (batch != null) {
            if (batch.isDrawing()) {
                batch.end();
            }
            batch.dispose();
        }
        assetCacher.dispose();
        game.assetProvider.dispose();
        assetCacher.deleteCache();
    }

    boolean isPaused;
    /**
     * Desktop admin builds and non-desktop builds catch any exception from a frame, while desktop
     * non-admin builds let it propagate. After a catch, an open batch is ended so the next frame's
     * begin does not fail on a batch already drawing. Outside desktop, only the first error since
     * the last resume is reported through trackEvent.
     */
    public void render() {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (adminPriv) {
                try {
                    this.doRender();
                } catch (Exception ex) {
                    if (this.batch != null) {
                            if (this.batch.isDrawing()) {
                                this.batch.end();
                            }
                        }
                    SmartLog.logError("EngineController render catch-all error", ex);
                }
            } else {
                this.doRender();
            }
        } else {
            try {
                this.doRender();
            } catch (Exception ex) {
                if (actionResolver != null) {
                    if (!catchAllErrorReported) {
                        this.actionResolver.trackEvent("error", "render loop catch-all", ex.toString());
                    }
                    catchAllErrorReported = true;
                }
                if (this.batch != null) {
                    if (this.batch.isDrawing()) {
                        this.batch.end();
                    }
                }
                SmartLog.logError("EngineController render catch-all error", ex);
            }
        }
    }

    /**
     * Delta of the current frame after clamping and slow-down, exposed through getDt.
     */
    float currentDt;

    private void doRender() {
        Gdx.gl.glClearColor(game.defaultBackgroundColor.r, game.defaultBackgroundColor.g, game.defaultBackgroundColor.b, game.defaultBackgroundColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // A long stall is clamped to 0.1 s, so a 0.5 s hitch advances animations by only 0.1 s.
        // Holding SPACE scales the step to 5%, e.g. 0.016 s becomes 0.0008 s.
        float dt = Gdx.graphics.getDeltaTime();
        if (dt > 0.1f) { dt = 0.1f; }
        if (Gdx.input.isKeyPressed(Input.Keys.SPACE)) {
            dt *= 0.05f;
        }
        currentDt = dt;
        renderAge += currentDt;
        if (!this.renderingThreadLogged) {
            SmartLog.logThreadId("EngineController doRender");
            this.renderingThreadLogged = true;
        }

        batch.setProjectionMatrix(this.mainCamera.combined);

        if (!this.adminPriv) {
            this.netManager.update(dt);
            checkFacebookConnectionIssue();

            // On desktop, while the dev button is held, only the wait screen and dev panel run,
            // and all other updates and drawing are skipped for the frame.
            if (devManager.isButtonDepressed() && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                game.getWaitScreen().render(batch, dt);
                devManager.render(batch, dt);
                devManager.update(dt);
                return;
            } else {
                // The wait screen replaces the whole UI while the user type is PENDING, initial
                // assets are loading, or init() has not completed; updateLoading is what
                // eventually moves past this.
                if (this.connectionManager.getUserType() == ConnectionManager.UserType.PENDING ||
                        !game.assetProvider.INITIAL_ASSETS_LOADED ||
                        !isGAME_INITIALIZED()
                        ) {
                    this.updateLoading(dt);
                    game.getWaitScreen().render(batch, dt);
                    devManager.render(batch, dt);
                    return;
                }
            }
        }
        devManager.update(dt);
        this.initializer.update(dt);
        this.assetCacher.update(dt);
        this.roomManager.update(dt);
        this.feedManager.update(dt);

        if (effectAdder != null) {
            effectAdder.checkDeregistrationList();
        }


        // Transitions advance for GUEST or PENDING users only once net systems have started, and
        // always for OFFICIAL users.
        if ((this.connectionManager.getUserType() == ConnectionManager.UserType.GUEST ||
                this.connectionManager.getUserType() == ConnectionManager.UserType.PENDING) && NET_SYSTEMS_INIT_STARTED
                ) {
            this.transitionManager.update(dt);
        } else if (this.connectionManager.getUserType() == ConnectionManager.UserType.OFFICIAL) {
            this.transitionManager.update(dt);
        }


        // Admin builds draw only the admin controller and alerts; until init() completes they keep
        // loading behind the wait screen.
        if (adminPriv) {
            if (isGAME_INITIALIZED()) {
                this.adminController.render(batch, dt);
                this.adminController.updateInput(dt);
                this.alertManager.render(batch, dt);

            } else {
                this.updateLoading(dt);
                game.getWaitScreen().render(batch, dt);
            }
        } else {
            // The state screen is skipped when a fragment covers the full screen.
            if (!this.fragmentManager.usesFullScreen()) {
                this.state.getScreen().render(batch, dt);
            }

            // Each layer sets its projection explicitly, so the right fragment's rightCamera
            // matrix does not leak into later layers. Layers are drawn back to front: transitions,
            // fragments, right fragment, popovers, alerts, loading icon, overlay, dev panel.
            batch.setProjectionMatrix(this.mainCamera.combined);
            this.transitionManager.render(batch, dt);
            batch.setProjectionMatrix(this.mainCamera.combined);
            this.fragmentManager.render(batch, dt);
            batch.setProjectionMatrix(this.rightCamera.combined);
            this.rightFragment.render(batch, dt);
            batch.setProjectionMatrix(this.mainCamera.combined);
            this.popoverManager.render(batch, dt);
            this.alertManager.render(batch, dt);
            renderNetworkLoading(batch, dt);
            renderOverlay(batch, dt);
            devManager.render(batch, dt);
            // While an interstitial screen shows, the overlay is drawn at full alpha, and input, a
            // scheduled exit and the scroller fade all wait.
            if (transitionManager.showingInterstitialScreen) {
                game.renderOverlay(batch, dt, 1f);
            } else {
                // Must run before updateInput: it turns the claims made during the previous
                // frame's input into the ownership that canScroll checks during this frame.
                updateScrollInputWatcher();
                updateInput(dt);

                if (exitScheduled) {
                    doExit();
                }
                updateScrollerAlpha(dt);
            }
        }
    }


    /**
     * At 60 fps the hide speed takes the alpha from 1 to 0 in about 0.51 s, while recovery takes
     * 0.25 s.
     */
    final float SCROLLING_ALPHA_HIDE_SPEED = 1.97f;
    final float SCROLLING_ALPHA_RECOVERY_SPEED = 4f;
    /**
     * Each frame without a new scheduleScrollerAlphaDecrease raises the alpha again. For example,
     * with dt 0.016 a scheduled frame lowers it by about 0.0315 and an unscheduled one raises it
     * by 0.064, both clamped to 0..1.
     */
    private void updateScrollerAlpha(float dt) {
        if (scrollerAlphaDecreaseScheduled) {
            scrollerAlpha -= SCROLLING_ALPHA_HIDE_SPEED * dt;
            if (scrollerAlpha < 0) { scrollerAlpha = 0; }
        } else {
            scrollerAlpha += SCROLLING_ALPHA_RECOVERY_SPEED * dt;
            if (scrollerAlpha > 1) { scrollerAlpha = 1; }
        }
        scrollerAlphaDecreaseScheduled = false;
    }


    public void scheduleScrollerAlphaDecrease() {
        scrollerAlphaDecreaseScheduled = true;
    }


    /**
     * Input goes down the chain from popovers to the right fragment, then the fragment manager,
     * then the current screen; a handler that calls bindInput stops the levels below it from
     * seeing this frame's input.
     */
    public void updateInput(float dt) {
        inputBound = false;

        this.popoverManager.updateInput();
        if (!inputBound) {

            this.rightFragment.updateInput();
            if (!inputBound) {

                this.fragmentManager.updateInput(dt);
                if (!inputBound) {

                    this.state.getScreen().updateInput(dt);
                }
            }
        }
    }

    public void bindInput() {
        inputBound = true;
    }

    /**
     * libGDX resize callback; layout errors are logged rather than propagated.
     */
    public void resize(int width, int height) {
        SmartLog.logThreadId("EngineController resize()");
        try {
            this.doResize(width, height, false);
        } catch (Exception ex) {
            SmartLog.logError("EngineController resize exception", ex);
        }
    }

    /**
     * Without hardResize, a change that keeps the width, e.g. 1080x1920 to 1080x1200, still resets
     * the cameras and orientation but skips game and manager relayout. resume passes hardResize
     * true to force the full pass.
     */
    private void doResize(int width, int height, boolean hardResize) {
        SmartLog.logThreadId("EngineController doResize()");


        boolean suppressResize = false;
        if (!hardResize && this.width == Gdx.graphics.getWidth()) {
            suppressResize = true;
        }
        this.width = Gdx.graphics.getWidth();
        this.height = Gdx.graphics.getHeight();

        mindim = Math.min(width, height);
        avdim = (width + height) / 2;
        try {
            // Example: mindim 1080 and density 2.625 give 1080 * 0.03 * 2.625 = 85.05 pixels; very
            // small or low-density screens are raised to 20.
            centimeterInPixels = (mindim) * 0.03f * Gdx.graphics.getDensity();
            if (centimeterInPixels < 20f) {
                centimeterInPixels = 20f;
            }
        } catch (Exception ex2) {

        }

        if (this.width > this.height) {
            this.landscape = true;
        } else {
            this.landscape = false;
        }

        this.mainCamera.setToOrtho(false, this.width, this.height);
        this.rightCamera.setToOrtho(false, width, height);
        this.popupCamera.setToOrtho(false, width, height);
        this.leftCamera.setToOrtho(false, width, height);
        try {
            game.assetProvider.resize();
        } catch (Exception ex) {
            SmartLog.logError("error", ex);
        }
        // While paused no relayout happens; resume performs a hard resize afterwards.
        if (!isPaused()) {
            if (suppressResize == false) {
                try {
                    game.resize();
                } catch (Exception ex) {
                    SmartLog.logError("error", ex);
                }

                // Manager resizes need the objects init() creates, such as rightFragment, so they
                // wait for GAME_INITIALIZED.
                if (this.isGAME_INITIALIZED()) {

                    this.fragmentManager.resize();
                    this.devManager.resize();
                    this.alertManager.resize();
                    this.popoverManager.resize();
                    // The right fragment is closed before it is resized to the new size.
                    this.rightFragment.forceClose();
                    this.rightFragment.resize();
                    this.roomManager.resize();



                    if (adminPriv) {
                        if (this.adminController != null) {
                            this.adminController.resize();
                        }
                    }

                }

                if (!adminPriv) {
                    actionResolver.persistDesktopDimens(width, height);
                }
            }
        }




    }



    /**
     * Records the pause time for getPauseAge. userPrefs is closed here and reopened at the start
     * of resume.
     */
    public void pause() {
        SmartLog.logThreadId("EngineController pause()");
        isPaused = true;
        lastPauseTime = System.currentTimeMillis();



        SmartLog.log("EngineController pause()");


        if (game.assetProvider != null) {
            game.assetProvider.pause();
        }
        if (this.transitionManager != null) {
            this.transitionManager.pause();
        }
        if (userPrefs != null) {
            userPrefs.close();
        }
        if (roomManager != null) {
            roomManager.onPause();
        }
        if (connectionManager != null) {
            connectionManager.onPause();
        }
        if (transitionManager != null && connectionManager != null) {
            if (!transitionManager.showingInterstitialScreen) {

            }
        }
    }

    /**
     * userPrefs is reopened before anything else runs. The catch-all report flag is reset so one
     * more render error may be tracked, and the closing hard resize applies any size change
     * skipped while paused.
     */
    public synchronized void resume() {
        SmartLog.logThreadId("EngineController resume()");
        this.userPrefs.open();

        game.assetProvider.resume();

        connectionManager.onResume();
        isPaused = false;
        catchAllErrorReported = false;
        if (connectionManager != null) {
            if (connectionManager.isOFFICIAL_USER()) {
                if (roomManager != null) {
                    roomManager.resume();
                }
                if (netManager != null) {
                    netManager.logInfo(false);
                }
            }
        }

        if (assetUploader != null) {
            assetUploader.onResume();
        }


        game.onResume();

        try {
            this.doResize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        } catch (Exception ex4) {
            SmartLog.logError("error", ex4);
        }
    }

    /**
     * Posted to the render thread so back handling does not run alongside a frame.
     */
    public void onBackPressed() {
        SmartLog.logThreadId("EngineController onBackPressed()");
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                EngineController.this.doBackPressed();
            }
        });
    }

    /**
     * Any waiting overlay is cleared before the back press reaches the transition manager. Off
     * desktop, errors are reported and logged the same way as in the render catch-all.
     */
    private void doBackPressed() {
        SmartLog.logThreadId("EngineController doBackPressed()");
        stopWaitingOverlay();
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (transitionManager != null) {
                transitionManager.onBackPressed();
            }
        } else {

            try {
                if (transitionManager != null) {
                    transitionManager.onBackPressed();
                }
            } catch (Exception ex) {
                if (actionResolver != null) {
                    if (!catchAllErrorReported) {
                        this.actionResolver.trackEvent("error", "onBackPressed catch-all", ex.toString());
                    }
                    catchAllErrorReported = true;
                }
                if (this.batch != null) {
                    if (this.batch.isDrawing()) {
                        this.batch.end();
                    }
                }
                SmartLog.logError("EngineController onBackPressed error", ex);
            }
        }
    }

    /**
     * Defers logDeviceInfo to the render thread with the same arguments.
     */
    public void logDeviceInfoAsync(final String pUuid, final String pImie, final String pGsfId, final String pVersion, final String pLocale, final String pDeviceModel, final String pSerial, final String pFingerprint, final String pOsVersion) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                EngineController.this.logDeviceInfo(pUuid, pImie, pGsfId, pVersion, pLocale, pDeviceModel, pSerial, pFingerprint, pOsVersion);
            }
        });
    }

    public String getPlatform() {
        // Falls back to ANDROID when no platform string was given.
        if (platform == null) {
            return "ANDROID";
        }
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Each null argument becomes the text "null", so uuid is never null for the comparisons below.
     * On desktop, uuid, imei, gsfId, version, locale and deviceModel are replaced by fixed values,
     * while serial, fingerprint and osVersion keep what was passed.
     */
    public void logDeviceInfo(String pUuid, String pImie, String pGsfId, String pVersion, String pLocale, String pDeviceModel, String pSerial, String pFingerprint, String pOsVersion) {
        imei = pImie;
        gsfId = pGsfId;
        version = pVersion;
        locale = pLocale;
        deviceModel = pDeviceModel;
        serial = pSerial;
        uuid = pUuid;
        fingerprint = pFingerprint;
        osVersion = pOsVersion;

        if (uuid == null) {
            uuid = "null";
        }
        if (imei == null) {
            imei = "null";
        }
        if (gsfId == null) {
            gsfId = "null";
        }
        if (version == null) {
            version = "null";
        }
        if (locale == null) {
            locale = "null";
        }
        if (deviceModel == null) {
            deviceModel = "null";
        }
        if (serial == null) {
            serial = "null";
        }
        if (fingerprint == null) {
            fingerprint = "null";
        }
        if (osVersion == null) {
            osVersion = "null";
        }

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            uuid = "desktop";
            imei = "DESKTOP";
            gsfId = "DESKTOP";
            version = "DESKTOP";
            locale = "Desktopia";
            deviceModel = "PC";
        }

        // known development devices switch dev mode on
        if (uuid.equals("a7b465ed-0630-3ae5-a9ae-5f66e03d626a")
                || uuid.equals("4b3cbc03-4df4-395e-9be0-884bd301be52")
                || uuid.equals("4956c6e3-0e2f-3f7e-80d7-0f9767340aa8")
                || uuid.equals("1dfba76e-4a86-31b7-a7ee-ab0c935c642b")
                || uuid.equals("1f1bf615-e0e1-3865-b360-f88fc93a915d")
                || uuid.equals("2b1a4c44-7497-33fb-b276-18d281736275")
                || uuid.equals("3893411b-f651-33f5-91d8-b95a57ff8563")) {
            // The first call makes sure devManager exists before setDevMode, and the second pushes
            // the new dev mode to the game.
            checkDevLogging();
            devManager.setDevMode(true);
            checkDevLogging();
        }
    }

    /**
     * Only while the game is initialised, the auth type is FACEBOOK, the user is not yet OFFICIAL
     * and the state is still LOGIN_WAIT; extraLoginRequested limits the platform check to one per
     * load.
     */
    public void checkFacebookConnectionIssue() {
        if (isGAME_INITIALIZED()) {
            if (this.connectionManager.getAuthType() == ConnectionManager.AuthType.FACEBOOK) {
                if (this.connectionManager.getUserType() != ConnectionManager.UserType.OFFICIAL) {
                    if (this.state.stateType == EngineStateType.LOGIN_WAIT) {
                        if (!extraLoginRequested) {
                            actionResolver.checkFacebookLoggedIn();
                            extraLoginRequested = true;
                        }
                    }
                }
            }
        }
    }


    /**
     * Any scroller may scroll when no claim held last frame; otherwise only the claimant may. For
     * example, if A claimed last frame, canScroll(A) is true and canScroll(B) is false.
     */
    public boolean canScroll(Scroller pRequester) {
        if (!scrollerClaimedLastUpdate) {
            return true;
        } else if (pRequester == inputClaimedScroller) {
            return true;
        }
        return false;
    }

    /**
     * Rolls this frame's claim into the last-update flag. When nothing renewed the claim,
     * ownership is dropped, so the next claimer can take it.
     */
    public void updateScrollInputWatcher() {
        if (scrollerClaimedThisUpdate) {
            scrollerClaimedLastUpdate = true;
        } else {
            inputClaimedScroller = null;
            scrollerClaimedLastUpdate = false;
        }
        scrollerClaimedThisUpdate = false;
    }

    /**
     * In a free frame the first claimer becomes owner; while a claim holds, only the owner can
     * renew it. Trace: A claims in frame 1 and owns from frame 2; B's claims are ignored until a
     * frame passes in which A does not claim.
     */
    public void claimScrollInput(Scroller pScroller) {
        if (scrollerClaimedLastUpdate) {
            if (pScroller == inputClaimedScroller) {
                scrollerClaimedThisUpdate = true;
            }
        } else {
            scrollerClaimedThisUpdate = true;
            inputClaimedScroller = pScroller;
        }
    }


    /**
     * Returns the clamped, possibly slowed delta of the latest frame, not the raw one.
     */
    public float getDt() {
        return this.currentDt;
    }

    public float getGlobalScrollingAlpha() {
        return scrollerAlpha;
    }

    /**
     * The extra thread only posts the restart, so restart itself runs on the render thread before
     * a later frame.
     */
    public void scheduleRestart() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        restart();
                    }
                });
            }
        }).start();

    }

    public void advanceToUsernameSelection() {
        transitionManager.transitionTo(EngineStateType.USERNAME_SELECTION, false);
    }

    public enum FragmentStateType {
        PROFILE,
        ROOM_LIST,
        FRIENDS,
        SETTINGS,
        CHAT,
        MESSAGES,
        EXIT,
        UPDATE_VERSION,
        AVATAR_POPUP,
        GENERAL,
        REPORT,
        TOP_RIGHT_LINE_MENU,
        NO_USERS_IN_ROOM,
        REVIEW_REMINDER,
        STORE,
        UPLOAD_IMAGE,
        MESSAGE_MENU,
        IMAGE_EDITOR,
        WALL_OVERVIEW,
        NEW_THREAD,
        NEW_POST,
        NEW_RESPONSE,
        IMAGE_FOCUS,
        ROOM_HEADER,
        FEED_OVERVIEW,
        WALL_SETTINGS,
        SHARE_PICKER,
        WALL_CONTENT_AGREEMENT,
        FACEBOOK_INVITE,
        VIP_MENU, LEFT_FRAGMENT_VIP, VIP_POPUP, COLOR_PICKER, COLOR_SELECTOR,
        VIP_GIFT, VIP_GIFT_FRIENDS, LEFT_MENU_BOARDS, HIDE, REPORT_MOD, PROFILE_CONTENT_AGREEMENT, MUTE_MOD_FRAGMENT, MOD_OVERVIEW, REPORT_MOD_BOARD, AURA_SELECTOR, LANGUAGE_PICK, LANGUAGE_PICK_ALL

    }

    public enum GeneralFragmentStateType {
            UNBLOCK_ARE_YOU_SURE,
            DOWNLOAD_MAIN_APP_FOR_IAPS,
            DELETE_CORRESPONDENCE,
            SIGN_OUT,
            DISABLE_PMS_ARE_YOU_SURE,
            PMS_FROM_FRIENDS_ONLY_ARE_YOU_SURE,
            DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD,
            UPGRADE_APP,
            GENERAL_WARNING,
            GENERAL_TEXT,
            UNMUTE_ARE_YOU_SURE,
            RESTORE_UPLOAD_ARE_YOU_SURE,
            UNHIDE_CONTENT_ARE_YOU_SURE,
            UPLOAD_PIC_DISCLAIMER
    }

    /**
     * When inactive, the overlay keeps drawing only while its alpha fades out at 4 per second.
     * When active, it fades in at 3 per second, reaching full alpha about 0.33 s after starting
     * from 0.
     */
    public void renderOverlay(SpriteBatch batch, float dt) {
        if (!overlayActive) {
            if (overlayAlpha > 0.0f) {
                overlayAlpha -= 4f * dt;
                if (overlayAlpha < 0f) {
                    overlayAlpha = 0.0f;
                }
                game.renderOverlay(batch, dt, overlayAlpha);
            }
        } else {
            overlayAge += dt;


            overlayAlpha += 3f * dt;
            if (overlayAlpha > 1f) {
                overlayAlpha = 1f;
            }
            game.renderOverlay(batch, dt, overlayAlpha);
        }

    }

    /**
     * The loading icon's visibility and alpha both come from netManager.
     */
    public void renderNetworkLoading(SpriteBatch batch, float dt) {
        if (netManager.getShouldRenderLoadingIcon()) {
            game.renderLoadingIcon(batch, dt, netManager.getLoadingIconAlpha());
        }
    }

    /**
     * initLoading starts in LOGIN_WAIT; doStartTransition moves to HOME or LOGIN_MAIN, and
     * advanceToUsernameSelection moves to USERNAME_SELECTION.
     */
    public enum EngineStateType {
        LOGIN_MAIN,
        LOGIN_EXISTING,
        NONE,
        LOGIN_WAIT,
        USER,
        LOGIN_TYPE,
        HOME,
        TOPICS,
        FRIENDS,
        MESSAGES,
        STORE,
        SETTINGS,
        RANKINGS,
        AVATAR_BIRTHDAY,
        USERNAME_SELECTION, FEED, WALL
    }

    /**
     * An empty title keeps the previous one. Only a newly started overlay restarts its age and
     * fade-in; calling this while already active only changes the title.
     */
    public void startWaitingOverlay(String pTitle) {
        SmartLog.logThreadId("EngineController startWaitingOverlay()");
        if (overlayActive) {
            if (pTitle.length() > 0) {
                overlayTitle = pTitle;
            }
        } else {
            if (pTitle.length() > 0) {
                overlayTitle = pTitle;
            }
            overlayActive = true;
            overlayAge = 0f;
            overlayAlpha = 0f;
        }
    }

    /**
     * Hides the overlay at once with no fade, since alpha is zeroed.
     */
    public void stopWaitingOverlay() {
        SmartLog.logThreadId("EngineController stopWaitingOverlay()");
        overlayActive = false;
        overlayAge = 0f;
        overlayAlpha = 0f;
    }

    public String getOverlayTitle() {
        return overlayTitle;
    }

    public void setOverlayTitle(String pOverlayTitle) {
        overlayTitle = pOverlayTitle;
    }

    /**
     * Requires adminController, which exists only in admin builds; the other updateAdmin* methods
     * share this requirement.
     */
    public void updateAdminFocusUser(UserCGAdmin pUser) {
        this.adminController.focusUserUpdate(pUser);
    }

    /**
     * Only sets a flag; doExit runs near the end of the next non-interstitial frame in doRender.
     */
    public void exit() {
        exitScheduled = true;
    }

    /**
     * Connection and room managers are torn down before libGDX is asked to exit; the flag is then
     * cleared so doExit is not repeated on a later frame.
     */
    private void doExit() {
        if (connectionManager != null) {
            connectionManager.onDestroy();
        }
        if (roomManager != null) {
            roomManager.onDestroy();
        }
        Gdx.app.exit();
        exitScheduled = false;
    }

    /**
     * Posted to the render thread, where the new size is stored and the game is told to react.
     */
    public void onBannerResized(final int adWidth, final int adHeight) {

        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                EngineController.this.doBannerResized(adWidth, adHeight);
            }
        });
    }

    private void doBannerResized(int adWidth, int adHeight) {
        this.adHeight = adHeight;
        this.adWidth = adWidth;
        if (game != null) {
            this.game.onAdResized();
        }
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    /**
     * Returns 0 while paused, otherwise the milliseconds since the last pause; e.g. paused at 1000
     * ms and queried at 4000 ms after resuming gives 3000. If the app was never paused, the first
     * call sets the reference time to now.
     */
    public long getPauseAge() {
        if (lastPauseTime == 0) {
            lastPauseTime = System.currentTimeMillis();
        }
        if (this.isPaused) {
            pauseAge = 0;
        } else {
            pauseAge = System.currentTimeMillis() - lastPauseTime;
        }
        return pauseAge;
    }

    public void setPauseAge(long pauseAge) {
        this.pauseAge = pauseAge;
    }

    public String getOverlayMessage() {
        return overlayMessage;
    }

    public void setOverlayMessage(String overlayMessage) {
        this.overlayMessage = overlayMessage;
    }

    /**
     * Shows the typed phrase as an alert, once the alert manager exists.
     */
    public void keyTyped(String phrase) {


        if (alertManager != null) {
            alertManager.alert("KEY TYPED: " + phrase);
        }
    }

    public boolean isAdminPriv() {
        return adminPriv;
    }

    public void updateAdminThreadModList(List<WallThreadAdmin> pThreads) {
        this.adminController.updateThreadModList(pThreads);
    }

    public void updateAdminUserModList(List<UserCGAdmin> pUsers) {
        this.adminController.updateUserModList(pUsers);
    }

    public void updateAdminPostModList(List<WallPostAdmin> pPosts) {
        this.adminController.updatePostModList(pPosts);
    }

    public void updateAdminResponseModList(List<WallResponseAdmin> pResponses) {
        this.adminController.updateResponseModList(pResponses);
    }
}
