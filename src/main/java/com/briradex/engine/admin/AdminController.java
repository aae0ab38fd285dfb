/*
 * Runs an admin moderation screen. It draws a row of toggle tabs, keeps the current AdminViewMode,
 * and each frame sends rendering and input to one of eight view objects, each built with a
 * back-reference to this controller. The lookup methods reset the user focus fields, record the
 * search key and pass it to engine.actionResolver. Results come back through focusUserUpdate, the
 * updateAdminFocus methods and the update*ModList methods, which hand each list to whichever view
 * matches the mode when it arrives. Views and controller share focus state through public fields.
 * init must run after construction and before render or updateInput, because it creates the
 * buttons. render sets renderFocusArea, which the next updateInput reads.
 */
package com.briradex.engine.admin;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.admin.views.BanView;
import com.briradex.engine.admin.views.MassPushView;
import com.briradex.engine.admin.views.UserAutoView;
import com.briradex.engine.admin.views.UserModView;
import com.briradex.engine.admin.views.UserModeratedView;
import com.briradex.engine.admin.views.WallAutoView;
import com.briradex.engine.admin.views.WallModView;
import com.briradex.engine.admin.views.WallModeratedView;
import com.briradex.engine.network.PushMessage;
import com.briradex.engine.orm.UserTrackerWrapper;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideWallPostAdmin;
import com.briradex.engine.ui.slides.SlideWallResponseAdmin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the admin screen's mode, focus and selection state, and dispatches each frame's drawing
 * and input to the view for the current mode.
 */
public class AdminController {


    /**
     * ZERO_INDEX_PLACEHOLDER takes ordinal 0, so EXPLICIT has ordinal 1, PICTURE 2 and so on;
     * inserting or reordering constants shifts every later ordinal.
     */
    public enum FlagType {
        ZERO_INDEX_PLACEHOLDER,
        EXPLICIT,
        PICTURE,
        RUDE,
        GENERAL,
        COPYRIGHT,
        SPAM,
        UNDERAGE,
        ALL,
        BLOCKED
    }

    /**
     * Kind of object the focus panel shows. While it is null, render draws no focus panel and
     * updateInput sends no focus clicks.
     */
    ObjectType focusObject;
    /**
     * Only setFocusObject sets this here: it is the previous focusObject when backLink is true,
     * otherwise null. When it is non-null and differs from focusObject, the "back to" button is
     * shown.
     */
    public ObjectType lastFocusObject;

    public enum ObjectType {
        USER,
        THREAD,
        POST,
        RESPONSE
    }

    /**
     * Each value selects one view in the matching switch statements in render and updateInput.
     */
    public enum AdminViewMode {
        BAN,
        PUSH_MESSAGING,
        MOD_USER,
        AUTO_USER,
        AUTO_WALL,
        MODERATED_USER,
        MODERATED_BOARD,
        MOD_WALL
    }

    EngineController engine;

    /**
     * Created once in the constructor and given this controller, so they can read and change the
     * public focus and selection fields below.
     */
    public BanView banView;
    public UserModView userModView;
    public UserAutoView userAutoView;
    public WallModView wallModView;
    public WallAutoView wallAutoView;
    public MassPushView pushView;
    public WallModeratedView wallModeratedView;
    public UserModeratedView userModeratedView;
    /**
     * clearFocus resets the UUID, name and user ID strings to empty strings, not null; the wall,
     * thread, post and response IDs are left as they were.
     */
    public String focusUUID;
    public String focusName;
    public String focusUserID;
    public String focusWallID;
    public String focusThreadID;
    public String focusPostID;
    public String focusResponseID;
    public UserTrackerWrapper focusUser;
    public UserCGAdmin focusUserAdmin;
    public WallThreadAdmin focusThread;
    public WallPostAdmin focusPost;
    public WallResponseAdmin focusResponse;

    public Button autoUserTab;
    public Button autoWallTab;
    public Button wallModTab;
    public Button boardModeratedTab;
    public Button userModeratedTab;
    public Button userModTab;
    public Button banTab;
    public Button pushTab;

    /**
     * Shown only when a previous focus type differs from the current one. Its position and label
     * are set each frame in render.
     */
    public Button lastFocus;

    /**
     * onPostSelectionChange clears this list before adding, so after that call it holds exactly
     * one post.
     */
    public List<WallPostAdmin> selectedPosts;
    public List<WallResponseAdmin> selectedResponses;

    /**
     * At most one of uuidSelected, nameSelected and userIDSelected is set by a lookup, because
     * each lookup calls clearFocus first.
     */
    public boolean uuidSelected;
    public boolean keyboardFocusGrabbed;
    boolean renderFocusArea;
    boolean renderHotkeys;
    boolean nameSelected;
    boolean userIDSelected;
    /**
     * Set by onPaste and consumed by the next updateInput, so a paste is acted on once, in the
     * frame after it happens.
     */
    boolean contentJustPasted;

    public AdminViewMode mode;

    /**
     * Builds only the views and selection lists; the tab buttons stay null until init runs, so
     * render and updateInput must not be called before init.
     */
    public AdminController(EngineController engine) {
        this.engine = engine;

        banView = new BanView(engine, this);
        userModView = new UserModView(engine, this);
        userAutoView = new UserAutoView(engine, this);
        wallModView = new WallModView(engine, this);
        wallAutoView = new WallAutoView(engine, this);
        pushView = new MassPushView(engine, this);
        wallModeratedView = new WallModeratedView(engine, this);
        userModeratedView = new UserModeratedView(engine, this);

        selectedPosts = new ArrayList<WallPostAdmin>();
        selectedResponses = new ArrayList<WallResponseAdmin>();

        // The hotkey legend shows from the start and is turned off by the first touch after the
        // game is initialised.
        renderHotkeys = true;
    }

    /**
     * Creates the tab buttons, selects MOD_USER as the starting mode, asks for the starter lists,
     * then initialises every view.
     */
    public void init() {

        SmartLog.addFocus(SmartLog.LogFocus.ALL);
        SmartLog.addFocus(SmartLog.LogFocus.GENERAL);

        // Each tab is a tenth of the screen wide and sits at 94% of the height; x steps by 0.1 of
        // the width. For example, on a 1000-pixel-wide screen the tabs are 100 wide, at x = 1,
        // 100, 200, and so on.
        float w1 = engine.width * .1f;
        autoWallTab = new Button(this.engine, engine.width * .001f, engine.height * .94f, w1, engine.height * .1f, false);
        autoWallTab.setTexture(engine.game.assetProvider.buttonShaded);
        autoWallTab.setIconShrinker(.2f);
        autoWallTab.setColor(new Color(.1f, .1f, 1f, 1f));
        autoWallTab.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        autoWallTab.setWobbleReact(true);
        autoWallTab.setLabel("Auto Board");
        autoWallTab.setSound(engine.game.assetProvider.buttonSound);
        autoWallTab.setTogglable(true);
        autoWallTab.setTextAlignment(Align.center);

        autoUserTab = new Button(this.engine, engine.width * .1f, engine.height * .94f, w1, engine.height * .1f, false);
        autoUserTab.setTexture(engine.game.assetProvider.buttonShaded);
        autoUserTab.setIconShrinker(.2f);
        autoUserTab.setColor(new Color(.1f, .1f, 1f, 1f));
        autoUserTab.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        autoUserTab.setWobbleReact(true);
        autoUserTab.setLabel("Auto User");
        autoUserTab.setSound(engine.game.assetProvider.buttonSound);
        autoUserTab.setTogglable(true);
        autoUserTab.setTextAlignment(Align.center);

        wallModTab = new Button(this.engine, engine.width * .2f, engine.height * .94f, w1, engine.height * .1f, false);
        wallModTab.setTexture(engine.game.assetProvider.buttonShaded);
        wallModTab.setIconShrinker(.2f);
        wallModTab.setColor(new Color(.1f, .1f, 1f, 1f));
        wallModTab.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        wallModTab.setWobbleReact(true);
        wallModTab.setLabel("Board Reports");
        wallModTab.setSound(engine.game.assetProvider.buttonSound);
        wallModTab.setTogglable(true);
        wallModTab.setTextAlignment(Align.center);

        userModTab = new Button(this.engine, engine.width * .3f, engine.height * .94f, w1, engine.height * .1f, false);
        userModTab.setTexture(engine.game.assetProvider.buttonShaded);
        userModTab.setIconShrinker(.2f);
        userModTab.setColor(new Color(.1f, .1f, 1f, 1f));
        userModTab.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        userModTab.setWobbleReact(true);
        userModTab.setLabel("User Reports");
        userModTab.setSound(engine.game.assetProvider.buttonSound);
        userModTab.setTogglable(true);
        userModTab.setTextAlignment(Align.center);

        boardModeratedTab = new Button(this.engine, engine.width * .4f, engine.height * .94f, w1, engine.height * .1f, false);
        boardModeratedTab.setTexture(engine.game.assetProvider.buttonShaded);
        boardModeratedTab.setIconShrinker(.2f);
        boardModeratedTab.setColor(new Color(.1f, .1f, 1f, 1f));
        boardModeratedTab.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        boardModeratedTab.setWobbleReact(true);
        boardModeratedTab.setLabel("Board Mod");
        boardModeratedTab.setSound(engine.game.assetProvider.buttonSound);
        boardModeratedTab.setTogglable(true);
        boardModeratedTab.setTextAlignment(Align.center);

        userModeratedTab = new Button(this.engine, engine.width * .4f, engine.height * .94f, w1, engine.height * .1f, false);
        userModeratedTab.setTexture(engine.game.assetProvider.buttonShaded);
        userModeratedTab.setIconShrinker(.2f);
        userModeratedTab.setColor(new Color(.1f, .1f, 1f, 1f));
        userModeratedTab.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        userModeratedTab.setWobbleReact(true);
        userModeratedTab.setLabel("User Mod");
        userModeratedTab.setSound(engine.game.assetProvider.buttonSound);
        userModeratedTab.setTogglable(true);
        userModeratedTab.setTextAlignment(Align.center);

        banTab = new Button(this.engine, engine.width * .5f, engine.height * .94f, w1, engine.height * .1f, false);
        banTab.setTexture(engine.game.assetProvider.buttonShaded);
        banTab.setIconShrinker(.2f);
        banTab.setColor(new Color(.1f, .1f, 1f, 1f));
        banTab.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        banTab.setWobbleReact(true);
        banTab.setLabel("Search");
        banTab.setSound(engine.game.assetProvider.buttonSound);
        banTab.setTogglable(true);
        banTab.setTextAlignment(Align.center);

        pushTab = new Button(this.engine, engine.width * .6f, engine.height * .94f, w1, engine.height * .1f, false);
        pushTab.setTexture(engine.game.assetProvider.buttonShaded);
        pushTab.setIconShrinker(.2f);
        pushTab.setColor(new Color(.1f, .1f, 1f, 1f));
        pushTab.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        pushTab.setWobbleReact(true);
        pushTab.setLabel("Push");
        pushTab.setSound(engine.game.assetProvider.buttonSound);
        pushTab.setTogglable(true);
        pushTab.setTextAlignment(Align.center);

        // Wider (16% of width) and shorter (6% of height) than the tabs. This first position is
        // replaced in render before the button is drawn.
        lastFocus = new Button(this.engine, engine.width * .75f, engine.height * .94f, engine.width * .16f, engine.height * .06f, false);
        lastFocus.setTexture(engine.game.assetProvider.buttonShaded);
        lastFocus.setIconShrinker(.2f);
        lastFocus.setColor(new Color(.1f, .1f, 1f, 1f));
        lastFocus.setColorDepressed(new Color(.35f, .35f, .35f, 1f));
        lastFocus.setWobbleReact(true);
        lastFocus.setLabel("");
        lastFocus.setSound(engine.game.assetProvider.buttonSound);
        lastFocus.setTextAlignment(Align.center);

        // In this class depressed=false marks the active tab and true marks every other tab; each
        // tab branch in updateInput keeps the same pattern.
        mode = AdminViewMode.MOD_USER;
        pushTab.depressed = true;
        userModTab.depressed = false;
        banTab.depressed = true;
        autoUserTab.depressed = true;
        autoWallTab.depressed = true;
        wallModTab.depressed = true;
        boardModeratedTab.depressed = true;
        userModeratedTab.depressed = true;

        // The starter-list request is made before the views are initialised.
        engine.actionResolver.adminGetStarterLists();

        initViews();
    }

    /**
     * Called from init once the buttons exist; each view's init may read controller state set
     * above.
     */
    private void initViews() {
        banView.init();
        userModView.init();
        userAutoView.init();
        wallModView.init();
        wallAutoView.init();
        pushView.init();
        wallModeratedView.init();
        userModeratedView.init();
    }

    /**
     * Re-runs every view's init after a size change. The null checks let this run even if a view
     * reference has been cleared. Tab buttons keep the positions computed in init.
     */
    public void resize() {
        if (banView != null) banView.init();
        if (userModView != null) userModView.init();
        if (wallModView != null) wallModView.init();
        if (wallAutoView != null) wallAutoView.init();
        if (pushView != null) pushView.init();
        if (userAutoView != null) userAutoView.init();
        if (wallModeratedView != null) wallModeratedView.init();
        if (userModeratedView != null) userModeratedView.init();
    }

    /**
     * clearFocus first, so the flags from a previous lookup don't stay set; then the UUID is
     * stored and the lookup requested. The result comes back through focusUserUpdate.
     */
    public void uuidUpdate(String uuid) {
        clearFocus();
        this.focusUUID = uuid;
        uuidSelected = true;
        engine.actionResolver.adminUuidLookup(this.focusUUID);
    }

    public void nameUpdate(String uname) {
        clearFocus();
        this.focusName = uname;
        nameSelected = true;
        engine.actionResolver.adminNameLookup(this.focusName);
    }

    public void idUpdate(String ID) {
        clearFocus();
        this.focusUserID = ID;
        userIDSelected = true;
        engine.actionResolver.adminIdLookup(this.focusUserID);
    }

    /**
     * Sets no selected flag, and clearFocus does not reset the wall and thread IDs, so both stay
     * stored until the next thread lookup.
     */
    public void idUpdateThread(String wallID, String threadID) {
        clearFocus();
        this.focusWallID = wallID;
        this.focusThreadID = threadID;
        engine.actionResolver.adminIdThreadLookup(this.focusWallID, this.focusThreadID);
    }

    /**
     * One begin/end pair wraps the whole frame, so the tabs, the active view, the focus panel and
     * the hotkey text all draw into a batch that has already begun.
     */
    public void render(SpriteBatch sb, float delta) {
        sb.begin();

        // tabs
        drawTabs(sb, delta);

        //tool views
        renderFocusArea = false;
        // The focus panel's left edge is at 56% of the width, for example 560 on a 1000-pixel
        // screen, with a vertical offset of -8% of mindim.
        float xOffset = engine.width * .56f;
        // PUSH_MESSAGING is the only mode that leaves renderFocusArea false, so the push tool
        // shows no focus panel and updateInput handles no focus clicks there.
        switch(mode) {
            case BAN:
                banView.render(sb, delta);
                renderFocusArea = true;
                break;
            case PUSH_MESSAGING:
                pushView.render(sb, delta);
                break;
            case MOD_USER:
                userModView.render(sb, delta);
                renderFocusArea = true;
                break;
            case AUTO_USER:
                userAutoView.render(sb, delta);
                renderFocusArea = true;
                break;
            case MOD_WALL:
                wallModView.render(sb, delta);
                renderFocusArea = true;
                break;
            case AUTO_WALL:
                wallAutoView.render(sb, delta);
                renderFocusArea = true;
                break;
            case MODERATED_BOARD:
                wallModeratedView.render(sb, delta);
                renderFocusArea = true;
                break;
            case MODERATED_USER:
                userModeratedView.render(sb, delta);
                renderFocusArea = true;
                break;
        }

        // The focus type decides which panel is drawn: USER goes to banView, and THREAD, POST and
        // RESPONSE all go to wallModView.
        if (renderFocusArea) {
            if (focusObject == ObjectType.THREAD) {
                wallModView.drawThreadStats(sb, delta, xOffset, engine.mindim * -.08f);
            } else if (focusObject == ObjectType.POST) {
                wallModView.drawPostStats(sb, delta, xOffset, engine.mindim * -.08f);
            } else if (focusObject == ObjectType.RESPONSE) {
                wallModView.drawResponseStats(sb, delta, xOffset, engine.mindim * -.08f);
            } else if (focusObject == ObjectType.USER) {
                engine.adminController.banView.renderUserFocus(sb, delta, xOffset, engine.mindim * -.08f);
            }

            // The back button appears only when there is a remembered focus type different from
            // the current one.
            if (lastFocusObject != null && lastFocusObject != focusObject) {
                // The x position works out to 0.8 of the width (0.56 + 0.24), at 84% of the
                // height; for example (800, 840) on a 1000x1000 screen.
                lastFocus.set(xOffset + engine.width * .24f, engine.height * .84f);
                lastFocus.setLabel("back to " + lastFocusObject.name());
                // The shared font's scale and colour are set just before drawing, because the tabs
                // and views change them earlier in the frame.
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * .85f);
                engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f);
                lastFocus.render(sb, delta);
                lastFocus.renderText(sb, engine.game.assetProvider.fontMain, .75f, engine.game.assetProvider.fontScaleXXSmall);
            }
        }

        // Dim, semi-transparent legend for the TAB and F2 keys handled in updateInput.
        if (renderHotkeys) {
            engine.game.assetProvider.fontMain.setColor(.5f, .5f, .5f, .3f);
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
            engine.game.assetProvider.fontMain.draw(sb, "HOTKEYS", engine.width * .8f, engine.height * .76f, engine.width * .18f, Align.topLeft, true);
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * .8f);
            engine.game.assetProvider.fontMain.draw(sb, "TAB  --  ban uuid", engine.width * .8f, engine.height * .71f, engine.width * .18f, Align.topLeft, true);
            engine.game.assetProvider.fontMain.draw(sb, "F2  --  mute user", engine.width * .8f, engine.height * .68f, engine.width * .18f, Align.topLeft, true);
        }

        sb.end();
    }

    /**
     * Covers the whole screen with the button texture tinted dark grey as a background, so it must
     * draw before the views. The tabs then draw on top, all sharing the same label scale and
     * yellow font colour.
     */
    private void drawTabs(SpriteBatch sb, float delta) {
        sb.setColor(0.2f, 0.2f, .2f, 1f);
        sb.draw(engine.game.assetProvider.button, 0, 0, engine.width, engine.height);

        // The label scale is 80% of the smallest font scale, shared by the tabs drawn below.
        float fontScale = engine.game.assetProvider.fontScaleXXSmall * .8f;
        engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, 1f);

        banTab.render(sb, delta);
        banTab.renderText(sb, engine.game.assetProvider.fontMain, .35f, fontScale);

        pushTab.render(sb, delta);
        pushTab.renderText(sb, engine.game.assetProvider.fontMain, .35f, fontScale);

        userModTab.render(sb, delta);
        userModTab.renderText(sb, engine.game.assetProvider.fontMain, .35f, fontScale);

        userModeratedTab.render(sb, delta);
        userModeratedTab.renderText(sb, engine.game.assetProvider.fontMain, .35f, fontScale);

        autoUserTab.render(sb, delta);
        autoUserTab.renderText(sb, engine.game.assetProvider.fontMain, .35f, fontScale);

        autoWallTab.render(sb, delta);
        autoWallTab.renderText(sb, engine.game.assetProvider.fontMain, .35f, fontScale);

        wallModTab.render(sb, delta);
        wallModTab.renderText(sb, engine.game.assetProvider.fontMain, .35f, fontScale);

    }

    /**
     * Handles one frame of input: escape, the hotkeys, tab clicks, the active view's input, focus
     * clicks and any pending paste, in that order.
     */
    public void updateInput(float delta) {
        // Cleared at the start of every call.
        keyboardFocusGrabbed = false;


        // Input is ignored here until the engine reports it is initialised; after that, the first
        // touch hides the legend and nothing in this class shows it again.
        if (Gdx.input.isTouched() && engine.isGAME_INITIALIZED()) {
            renderHotkeys = false;
        }

        // Escape exits the application, and the else branch skips all other input in that frame.
        if (Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) {
            Gdx.app.exit();
        } else {
            // TAB bans the focused user's UUID, with the reason taken from userModView. It needs
            // both focusObject USER and a non-null focusUser; otherwise an alert asks for a user
            // to be focused.
            if (Gdx.input.isKeyJustPressed(Input.Keys.TAB)) {
                if (focusObject == ObjectType.USER) {
                    if (focusUser != null) {
                        engine.actionResolver.adminBanUserUuid(focusUser, userModView.getBanReason());
                    } else {
                        engine.alertManager.alert("Focus on a user to ban UUID");
                    }
                } else {
                    engine.alertManager.alert("Focus on a user to ban UUID");
                }
            }

            // F2 mutes through userModView under the same two conditions as TAB.
            if (Gdx.input.isKeyJustPressed(Input.Keys.F2)) {
                if (focusObject == ObjectType.USER) {
                    if (focusUser != null) {
                        userModView.onMutePressed(true);
                    } else {
                        engine.alertManager.alert("Focus on a user to mute");
                    }
                } else {
                    engine.alertManager.alert("Focus on a user to mute");
                }
            }

            // The else-if chain handles at most one tab per frame, checked in the order written.
            // The push, user-report and auto-user branches also set the focus type to USER with no
            // back link, which clears lastFocusObject.
            if (banTab.checkInput()) {
                setMode(AdminViewMode.BAN);
                banTab.depressed = false;
                pushTab.depressed = true;
                userModTab.depressed = true;
                autoUserTab.depressed = true;
                autoWallTab.depressed = true;
                wallModTab.depressed = true;
                userModeratedTab.depressed = true;
                boardModeratedTab.depressed = true;
            } else if (pushTab.checkInput()) {
                setMode(AdminViewMode.PUSH_MESSAGING);
                setFocusObject(ObjectType.USER, false);
                pushTab.depressed = false;
                banTab.depressed = true;
                userModTab.depressed = true;
                autoUserTab.depressed = true;
                autoWallTab.depressed = true;
                wallModTab.depressed = true;
                userModeratedTab.depressed = true;
                boardModeratedTab.depressed = true;
            } else if (userModTab.checkInput()) {
                setMode(AdminViewMode.MOD_USER);
                setFocusObject(ObjectType.USER, false);
                pushTab.depressed = true;
                banTab.depressed = true;
                userModTab.depressed = false;
                autoUserTab.depressed = true;
                autoWallTab.depressed = true;
                wallModTab.depressed = true;
                userModeratedTab.depressed = true;
                boardModeratedTab.depressed = true;
            } else if (autoUserTab.checkInput()) {
                setMode(AdminViewMode.AUTO_USER);
                setFocusObject(ObjectType.USER, false);
                pushTab.depressed = true;
                banTab.depressed = true;
                userModTab.depressed = true;
                autoUserTab.depressed = false;
                autoWallTab.depressed = true;
                wallModTab.depressed = true;
                userModeratedTab.depressed = true;
                boardModeratedTab.depressed = true;
            } else if (autoWallTab.checkInput()) {
                setMode(AdminViewMode.AUTO_WALL);
                pushTab.depressed = true;
                banTab.depressed = true;
                userModTab.depressed = true;
                autoUserTab.depressed = true;
                autoWallTab.depressed = false;
                wallModTab.depressed = true;
                userModeratedTab.depressed = true;
                boardModeratedTab.depressed = true;
            } else if (wallModTab.checkInput()) {
                setMode(AdminViewMode.MOD_WALL);
                pushTab.depressed = true;
                banTab.depressed = true;
                userModTab.depressed = true;
                autoUserTab.depressed = true;
                autoWallTab.depressed = true;
                wallModTab.depressed = false;
                userModeratedTab.depressed = true;
                boardModeratedTab.depressed = true;
            } else if (userModeratedTab.checkInput()) {
                setMode(AdminViewMode.MODERATED_USER);
                pushTab.depressed = true;
                banTab.depressed = true;
                userModTab.depressed = true;
                autoUserTab.depressed = true;
                autoWallTab.depressed = true;
                wallModTab.depressed = true;
                userModeratedTab.depressed = false;
                boardModeratedTab.depressed = true;
            }


            // Runs after the tab checks, so a tab clicked this frame already sends this frame's
            // input to its new view.
            switch(mode) {
                case BAN:
                    banView.updateInput(delta);
                    break;
                case PUSH_MESSAGING:
                    pushView.updateInput();
                    break;
                case MOD_USER:
                    userModView.updateInput(delta);
                    break;
                case AUTO_USER:
                    userAutoView.updateInput(delta);
                    break;
                case MOD_WALL:
                    wallModView.updateInput(delta);
                    break;
                case AUTO_WALL:
                    wallAutoView.updateInput(delta);
                    break;
                case MODERATED_BOARD:
                    wallModeratedView.updateInput(delta);
                    break;
                case MODERATED_USER:
                    userModeratedView.updateInput(delta);
                    break;
            }
            // remaining clicks are to re-focus views' object
            if (renderFocusArea) {

                // renderFocusArea here is the value from the last render call. Clicking back
                // restores the remembered type without a back link, so lastFocusObject becomes
                // null and the button goes away.
                if (lastFocusObject != null && lastFocusObject != focusObject) {
                    if (lastFocus.checkInput()) {
                        setFocusObject(lastFocusObject, false);
                    }
                }


                // All three wall object types send focus clicks to wallModView, and USER sends
                // them to userModView.
                if (focusObject == ObjectType.THREAD) {
                    wallModView.updateInputWallFocus();
                } else if (focusObject == ObjectType.POST) {
                    wallModView.updateInputWallFocus();
                } else if (focusObject == ObjectType.USER) {
                    userModView.checkInputUserFocus();
                } else if (focusObject == ObjectType.RESPONSE) {
                    wallModView.updateInputWallFocus();
                }
            }

            // The flag is cleared in every mode, but only BAN runs a search, so a paste in any
            // other mode has no effect here.
            if (contentJustPasted) {
                contentJustPasted = false;
                if (mode == AdminViewMode.BAN) {
                    banView.attemptSearch();
                }
            }
        }
    }

    /**
     * Stores the thread wrapper that the focus panel and the views read from the public field.
     */
    public void updateAdminFocusThread(WallThreadAdmin focusT) {
        this.focusThread = focusT;
    }

    /**
     * selectedState is not read: the call always makes this post the only selection, sets the
     * focus type to POST with no back link, and looks it up by wall, thread and post IDs, each
     * turned into a String by concatenating with "".
     */
    public void onPostSelectionChange(WallPostAdmin post, boolean selectedState) {
        clearSelectedPosts();
        selectedPosts.add(post);
        post.setSelected(true);
        setFocusObject(ObjectType.POST, false);
        engine.actionResolver.adminIdPostLookup(
                post.wallPost.getThread().getWall().getId()+"",
                post.wallPost.getThread().getId()+"",
                post.wallPost.getId()+"");
    }

    /**
     * Same single-selection flow as onPostSelectionChange, for responses, with the post ID added
     * to the lookup key.
     */
    public void onResponseSelectionChange(WallResponseAdmin response, boolean selectedState) {
        System.out.println("AdminController onResponseSelectionChange");
        clearSelectedResponses();
        selectedResponses.add(response);
        response.setSelected(true);
        setFocusObject(ObjectType.RESPONSE, false);
        engine.actionResolver.adminIdResponseLookup(
                response.wallResponse.getThread().getWall().getId()+"",
                response.wallResponse.getThread().getId()+"",
                response.wallResponse.getPost().getId()+"",
                response.wallResponse.getId()+"");
    }

    /**
     * Unselects the stored wrappers and every slide in wallModView's scroller panes. Each slide is
     * cast to SlideWallResponseAdmin, so a slide of any other type there throws
     * ClassCastException.
     */
    public void clearSelectedResponses() {
        for (WallResponseAdmin p : selectedResponses) {
            p.setSelected(false);
        }
        for (Pane p : wallModView.scroller.getPanes()) {
            Iterator<SlideBase> iterator = p.getSlides().iterator();
            while(iterator.hasNext()) {
                SlideWallResponseAdmin s = ((SlideWallResponseAdmin)iterator.next());
                s.selected = false;
            }
        }
        // The list is emptied only after its wrappers have been unselected, so no wrapper is left
        // marked as selected.
        selectedResponses.clear();
    }

    /**
     * Same reset as clearSelectedResponses for posts; here every slide in the scroller panes must
     * be a SlideWallPostAdmin for the cast to succeed.
     */
    public void clearSelectedPosts() {
        for (WallPostAdmin p : selectedPosts) {
            p.setSelected(false);
        }
        for (Pane p : wallModView.scroller.getPanes()) {
            Iterator<SlideBase> iterator = p.getSlides().iterator();
            while(iterator.hasNext()) {
                SlideWallPostAdmin s = ((SlideWallPostAdmin)iterator.next());
                s.selected = false;
            }
        }
        selectedPosts.clear();
    }


    /**
     * Stores the post wrapper for the focus panel.
     */
    public void updateAdminFocusPost(WallPostAdmin focusP) {
        this.focusPost = focusP;
    }

    /**
     * Stores the response wrapper for the focus panel.
     */
    public void updateAdminFocusResponse(WallResponseAdmin focusR) {
        this.focusResponse = focusR;
    }

    /**
     * Requests a lookup only when the moderator's username is null or empty; the null test comes
     * first so length() is never called on null. Any other username leaves the wrapper as it is.
     */
    public void checkModeratorAvatar(UserCGAdmin mod) {
        if (mod.user.username == null) {
            // pull user first
            engine.actionResolver.adminLookupUserAvatar(mod);
        } else if (mod.user.username.length() < 1) {
            // pull user first
            engine.actionResolver.adminLookupUserAvatar(mod);
        }
    }

    /**
     * Only sets a flag; the search runs in the next updateInput.
     */
    public void onPaste() {
        this.contentJustPasted = true;
    }

    public AdminViewMode getMode() {
        return mode;
    }

    /**
     * Changing mode also closes any open delete-user prompt in userModView and banView.
     */
    public void setMode(AdminViewMode m) {
        this.mode = m;
        if (this.userModView != null) {
            this.userModView.deleteUserOpen = false;
        }
        if (this.banView != null) {
            this.banView.deleteUserOpen = false;
        }
    }

    /**
     * Reports only userIDSelected; a lookup by UUID or by name leaves this false.
     */
    public boolean isUserSelected() {
        return userIDSelected;
    }

    public void setUserIDSelected(boolean userIDSelected) {
        this.userIDSelected = userIDSelected;
    }

    /**
     * Resets only the user lookup keys and their flags. Wrappers such as focusUser and
     * focusThread, and the wall-level IDs, keep their values.
     */
    public void clearFocus() {
        focusUUID = "";
        focusUserID = "";
        focusName = "";
        uuidSelected = false;
        userIDSelected = false;
        nameSelected = false;
    }

    /**
     * Stores both the admin wrapper and its tracker. focusUUID becomes the tracker's uuid as text,
     * and uuidSelected is set when that text is non-empty. In BAN mode the ban reason is cleared;
     * in every other mode it is refreshed.
     */
    public void focusUserUpdate(UserCGAdmin user) {
        Gdx.app.log("GUM", "AdminController focusUserUpdate() user: "+user.userTracker.username);
        focusUserAdmin = user;
        focusUser = user.userTracker;
        focusUUID = focusUser.uuid+"";
        if (focusUUID.length() > 0) uuidSelected = true;
        banView.schedulefieldClears();

        switch(mode) {
            case BAN:
                userModView.clearBanReason();
                break;
            default:
                userModView.updateBanReason();
                break;

        }
    }

    public void onEndpointDisabled(PushMessage pushMessage) {
    }

    /**
     * In MOD_USER only userModView gets the list, in MODERATED_USER both user views get it, and in
     * any other mode the list is not used.
     */
    public void updateUserModList(List<UserCGAdmin> list) {
        switch (mode) {
            case MOD_USER:
                userModView.scheduleGridUpdate(list);
                break;
            case MODERATED_USER:
                userModeratedView.scheduleGridUpdate(list);
                userModView.scheduleGridUpdate(list);
                break;
        }
    }

    /**
     * Sent to the board-reports or auto-board view depending on the current mode; in other modes
     * the list is not used.
     */
    public void updateThreadModList(List<WallThreadAdmin> list) {
        switch (mode) {
            case MOD_WALL:
                wallModView.scheduleThreadGridUpdate(list);
                break;
            case AUTO_WALL:
                wallAutoView.scheduleThreadGridUpdate(list);
                break;
        }
    }

    /**
     * Ends the resolver's admin query manager, then lets wallAutoView release its resources if it
     * exists.
     */
    public void dispose() {
        this.engine.actionResolver.adminDestroyQueryManager();
        if (wallAutoView != null) wallAutoView.onDispose();
    }

    /**
     * Routed like updateThreadModList: MOD_WALL and AUTO_WALL each get their own view, and other
     * modes don't use the list.
     */
    public void updatePostModList(List<WallPostAdmin> list) {
        switch (mode) {
            case MOD_WALL:
                wallModView.schedulePostGridUpdate(list);
                break;
            case AUTO_WALL:
                wallAutoView.schedulePostGridUpdate(list);
                break;
        }
    }

    /**
     * Same mode routing as the thread and post lists, for responses.
     */
    public void updateResponseModList(List<WallResponseAdmin> list) {
        switch (mode) {
            case MOD_WALL:
                wallModView.scheduleResponseGridUpdate(list);
                break;
            case AUTO_WALL:
                wallAutoView.scheduleResponseGridUpdate(list);
                break;
        }
    }

    public ObjectType getFocusObject() {
        return focusObject;
    }

    /**
     * With backLink true the current type is remembered first. For example, going from POST to
     * USER with backLink true sets lastFocusObject to POST, and render shows "back to POST". If
     * the new type equals the old one, both fields match and no button is shown.
     */
    public void setFocusObject(ObjectType focusObject, boolean backLink) {
        if (backLink) {
            lastFocusObject = this.focusObject;
        } else {
            lastFocusObject = null;
        }
        this.focusObject = focusObject;

    }
}
