/*
 * Admin screen for browsing wall threads, posts and responses, either those that were auto hidden
 * or low trust, or all of them filtered by a days-ago range, a room id set, a not-reviewed flag
 * and a has-picture flag. init must run before anything else, because it builds the scroller,
 * pane, buttons and input fields that the other methods use. Each frame the host calls updateInput
 * and render. A search button, the next and last buttons, or a grid click sends a request through
 * engine.actionResolver. Results come back through the schedule methods: threads fill a fixed
 * grid, while posts and responses become slides in the scroller. A right-click menu, when open,
 * takes all pointer input until it is closed.
 */
package com.briradex.engine.admin.views;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.admin.WallPostAdmin;
import com.briradex.engine.admin.WallResponseAdmin;
import com.briradex.engine.admin.WallThreadAdmin;
import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;
import com.briradex.engine.ui.element.ScrollerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the scroller's render listener in init, so the scroller can call back into the
 * ScrollerListener methods at the end of this class.
 */
public class WallAutoView implements ScrollerListener {


    /**
     * Records which kind of search ran last, so the right-click menu can label its bulk action to
     * match; viewAll sets ALL and viewAutoHidden sets HIDDEN.
     */
    public static enum ReportMode {
        ALL,
        HIDDEN
    }


    EngineController engine;
    AdminController admin;

    /**
     * Created empty in init; the later loop that sets fonts and backgrounds only reaches fields
     * added to this list.
     */
    List<InputField> inputFields;

    Scroller scroller;
    Pane pane;
    ShapeRenderer shaper;
    FrameBuffer fbo;
    Pixmap graph;


    /**
     * Text of the "mod_set" field; lookupAll turns it into a list of integer ids with
     * pushView.parseOutIds and cancels the search if parsing throws.
     */
    InputField onlyRoomSet;


    /**
     * Replaced as a whole by scheduleThreadGridUpdate, not merged; render and updateInput walk it
     * in order, pairing item i with grid button i.
     */
    List<WallThreadAdmin> gridThreads;
    /**
     * Always rebuilt by updateSelectedList from the selected flags in gridThreads, so its order
     * follows grid order; its size is the "selected:" count in the footer.
     */
    List<WallThreadAdmin> selectedThreads;

    List<WallPostAdmin> gridPosts;
    List<WallPostAdmin> selectedPosts;

    /**
     * One invisible hit button per grid cell, threadColumns * threadRows of them (48 with the
     * defaults); render moves button i onto cell i every frame.
     */
    List<Button> threadGridButtons;

    Button viewAutoHidden;
    Button viewAll;

    Button checkFilteredByReviewed;
    Button checkFilteredByHasPic;

    InputField daysAgoBegin;
    InputField daysAgoEnd;

    Button viewThreads;
    Button viewPosts;
    Button viewResponses;

    Button search;
    Button selectAll;
    Button last;
    Button next;

    /**
     * Toggled by each selectAll click, so clicks alternate between selecting and clearing every
     * thread in the grid.
     */
    boolean allSelected;

    /**
     * Zero-based page index passed to every lookup; the footer shows it plus one, so page 0
     * appears as "page: 1".
     */
    int currentPage;

    /**
     * While true, updateInput sends pointer input only to the menu, and render draws the menu on
     * top of everything else.
     */
    boolean menuVisible;
    Rectangle menuBounds;

    Button menuDeletePic;
    Button menuFocus;
    Button menuDeleteReport;
    Button menudeleteAllReports;
    boolean menuBanVisible;
    boolean menuBanCheckVisible;

    /**
     * Side length of each square grid cell, 8% of engine.mindim, set in init; the grid spacing and
     * the menu-free layout math both scale from it.
     */
    float gridAvatarWidth;

    /**
     * The grid has 6 rows of 8 columns; cell i sits at column i % 8 and row i / 8.
     */
    int threadRows = 6;
    int threadColumns = 8;


    /**
     * Stays null until the first search button is pressed; openRightClickMenu checks for null and
     * leaves the bulk-action label empty in that case.
     */
    ReportMode reportMode;
    /**
     * Passed to every slide the scroller creates; GENERAL from init, changed to PICTURE by an
     * auto-hidden search and not reset by viewAll.
     */
    AdminController.FlagType focusFlagType;
    ReportFragment.ReportTarget focusReportType;

    /**
     * Checked at the start of every render; when true, clearInputFields runs before anything is
     * drawn.
     */
    boolean fieldClearScheduled;
    /**
     * These two flags decide what next and last repeat: lastSearchAll true repeats lookupAll,
     * otherwise lookupAutoHidden runs, which also happens before any search has been made.
     */
    boolean lastSearchAutoHidden;
    boolean lastSearchAll;


    /**
     * Creates only the lists; all drawing and input objects are made in init, because they need
     * engine sizes and assets.
     */
    public WallAutoView(EngineController engine, AdminController admin) {
        this.engine = engine;
        this.admin = admin;
        gridThreads = new ArrayList<>();
        selectedThreads = new ArrayList<>();

        gridPosts = new ArrayList<>();
        selectedPosts = new ArrayList<>();

        threadGridButtons = new ArrayList<>();
    }

    /**
     * Adds each post as a new slide in the scroller's pane rather than replacing what is there;
     * clearScroller is what empties the pane before a new search, so results from one search pile
     * up until the next search.
     */
    public void schedulePostGridUpdate(List<WallPostAdmin> list) {
        for(WallPostAdmin wallPostAdmin: list) {
            scroller.addWallPostSlideAdmin(pane, wallPostAdmin, focusFlagType);
        }
    }

    /**
     * Works like schedulePostGridUpdate but for responses, again adding to the current pane and
     * tagging each slide with the current focusFlagType.
     */
    public void scheduleResponseGridUpdate(List<WallResponseAdmin> list) {
        for(WallResponseAdmin wallResponseAdmin: list) {
            scroller.addWallResponseSlideAdmin(pane, wallResponseAdmin, focusFlagType);
        }
    }

    /**
     * Keeps the given list itself as the grid source, so later changes the caller makes to that
     * list show up in the grid; the selection list is not rebuilt here.
     */
    public void scheduleThreadGridUpdate(List<WallThreadAdmin> list) {
        gridThreads = list;
    }


    /**
     * Builds the whole screen from the engine's width, height and mindim, so it must run after
     * those are known and before render or updateInput. Positions are fractions of the screen,
     * with y growing upward as in libGDX drawing, so the 0.90 height row sits near the top.
     */
    public void init() {

        gridAvatarWidth = 0.08f * engine.mindim;

        scroller = new Scroller(engine);
        scroller.setRenderListener(this);

        pane = new Pane(engine);

        // The scroller and pane have to exist before this call, because clearScroller lays out the
        // scroller and puts the pane into it.
        clearScroller();

        shaper = new ShapeRenderer();

        // Off-screen buffer half of mindim on each side, with 16-bit RGBA4444 color and a depth
        // buffer; with mindim 1000 it is 500 by 500 pixels.
        fbo = new FrameBuffer(Pixmap.Format.RGBA4444, (int)(engine.mindim * 0.5f), (int)(engine.mindim * 0.5f), true);

        inputFields = new ArrayList<>();

        allSelected = false;
        menuVisible = false;
        menuBanVisible = false;
        menuBanCheckVisible = false;

        currentPage = 0;



        // The menu buttons are created here at a 1 by 1 placeholder size; openRightClickMenu gives
        // them their real place each time the menu opens.
        initMenu();





        // Placed near the right middle of the screen at 20% width and 8% height, larger than the
        // other buttons and tinted green.
        search = new Button(engine, engine.width * 0.70f, engine.height * 0.41f, engine.width * 0.2f, engine.height * 0.08f, false);
        search.setTexture(engine.game.assetProvider.buttonShaded);
        search.setIconShrinker(0.2f);
        search.setColor(new Color(0.1f, 1.0f, 0.1f, 1.0f));
        search.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        search.setWobbleReact(true);
        search.setLabel("search");
        search.setSound(engine.game.assetProvider.buttonSound);
        search.setTextAlignment(Align.center);


        // viewThreads, viewPosts and viewResponses act as a radio group of toggles: the active one
        // has depressed false and the other two true, and a click sets all three.
        viewThreads = new Button(engine, engine.width * 0.05f, engine.height * 0.90f, engine.width * 0.1f, engine.height * 0.04f, false);
        viewThreads.setTexture(engine.game.assetProvider.buttonShaded);
        viewThreads.setIconShrinker(0.2f);
        viewThreads.setColor(Color.WHITE);
        viewThreads.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        viewThreads.setWobbleReact(true);
        viewThreads.setLabel("Threads");
        viewThreads.setSound(engine.game.assetProvider.buttonSound);
        viewThreads.setTextAlignment(Align.center);
        viewThreads.setTogglable(true);

        viewPosts = new Button(engine, engine.width * 0.16f, engine.height * 0.90f, engine.width * 0.1f, engine.height * 0.04f, false);
        viewPosts.setTexture(engine.game.assetProvider.buttonShaded);
        viewPosts.setIconShrinker(0.2f);
        viewPosts.setColor(Color.WHITE);
        viewPosts.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        viewPosts.setWobbleReact(true);
        viewPosts.setLabel("Posts");
        viewPosts.setSound(engine.game.assetProvider.buttonSound);
        viewPosts.setTextAlignment(Align.center);
        viewPosts.setTogglable(true);

        viewResponses = new Button(engine, engine.width * 0.27f, engine.height * 0.90f, engine.width * 0.1f, engine.height * 0.04f, false);
        viewResponses.setTexture(engine.game.assetProvider.buttonShaded);
        viewResponses.setIconShrinker(0.2f);
        viewResponses.setColor(Color.WHITE);
        viewResponses.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        viewResponses.setWobbleReact(true);
        viewResponses.setLabel("Responses");
        viewResponses.setSound(engine.game.assetProvider.buttonSound);
        viewResponses.setTextAlignment(Align.center);
        viewResponses.setTogglable(true);

        // Unit spacing for the small controls on the 0.82 height row. With width 1600 it is 120,
        // so viewAutoHidden is 192 wide, the two checkboxes start at x 210.4 and 330.4, and the
        // three text fields start at 376, 496 and 616.
        float buttonSmallOff = engine.width * 0.075f;

        viewAutoHidden = new Button(engine, engine.width * 0.01f, engine.height * 0.86f, buttonSmallOff * 1.6f, engine.height * 0.04f, false);
        viewAutoHidden.setTexture(engine.game.assetProvider.buttonShaded);
        viewAutoHidden.setIconShrinker(0.2f);
        viewAutoHidden.setColor(Color.WHITE);
        viewAutoHidden.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        viewAutoHidden.setWobbleReact(true);
        viewAutoHidden.setLabel("auto hidden/low trust");
        viewAutoHidden.setSound(engine.game.assetProvider.buttonSound);
        viewAutoHidden.setTextAlignment(Align.center);
        viewAutoHidden.setTogglable(true);

        viewAll = new Button(engine, engine.width * 0.01f, engine.height * 0.82f, buttonSmallOff * 0.5f, engine.height * 0.04f, false);
        viewAll.setTexture(engine.game.assetProvider.buttonShaded);
        viewAll.setIconShrinker(0.2f);
        viewAll.setColor(Color.WHITE);
        viewAll.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        viewAll.setWobbleReact(true);
        viewAll.setLabel("all");
        viewAll.setSound(engine.game.assetProvider.buttonSound);
        viewAll.setTextAlignment(Align.center);
        viewAll.setTogglable(true);



        float checkSize = 0.04f * engine.height;

        // The checkbox's texture follows its depressed flag: true shows checkYes and means the
        // filter is on, the opposite of the view buttons, where depressed true means not chosen.
        checkFilteredByReviewed = new Button(engine, engine.width * 0.01f + buttonSmallOff * 1.62f, engine.height * 0.82f, checkSize, checkSize, true);
        checkFilteredByReviewed.setTexture(engine.game.assetProvider.checkNo);
        checkFilteredByReviewed.setColor(Color.WHITE);
        checkFilteredByReviewed.setWobbleReact(true);
        checkFilteredByReviewed.setLabel("");
        checkFilteredByReviewed.setTogglable(true);

        checkFilteredByHasPic = new Button(engine, engine.width * 0.01f + buttonSmallOff * 2.62f, engine.height * 0.82f, checkSize, checkSize, true);
        checkFilteredByHasPic.setTexture(engine.game.assetProvider.checkNo);
        checkFilteredByHasPic.setColor(Color.WHITE);
        checkFilteredByHasPic.setWobbleReact(true);
        checkFilteredByHasPic.setLabel("");
        checkFilteredByHasPic.setTogglable(true);


        // Empty content means no limit: lookupAll then uses 9999 for the start and 0 for the end
        // of the range.
        daysAgoBegin = new InputField(engine);
        daysAgoBegin.set(engine.width * 0.01f + buttonSmallOff * 3.00f, engine.height * 0.82f, buttonSmallOff * 0.98f, engine.height * 0.04f);
        daysAgoBegin.setPlaceholderContent("from days ago");
        daysAgoBegin.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
        // 300 characters is far more than a day count needs; any text that Integer.parseInt
        // rejects stops the search with an alert.
        daysAgoBegin.setMaxChars(300);
        daysAgoBegin.setTopPadding(0.01f * engine.mindim);
        daysAgoBegin.setFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);

        daysAgoEnd = new InputField(engine);
        daysAgoEnd.set(engine.width * 0.01f + buttonSmallOff * 4.00f, engine.height * 0.82f, buttonSmallOff * 0.98f, engine.height * 0.04f);
        daysAgoEnd.setPlaceholderContent("to days ago");
        daysAgoEnd.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
        daysAgoEnd.setMaxChars(300);
        daysAgoEnd.setTopPadding(0.01f * engine.mindim);
        daysAgoEnd.setFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);


        // Its content goes to parseOutIds, so whatever id format that method accepts is the format
        // for this field.
        onlyRoomSet = new InputField(engine);
        onlyRoomSet.set(engine.width * 0.01f + buttonSmallOff * 5.00f, engine.height * 0.82f, buttonSmallOff * 0.98f, engine.height * 0.04f);
        onlyRoomSet.setPlaceholderContent("mod_set");
        onlyRoomSet.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
        onlyRoomSet.setMaxChars(300);
        onlyRoomSet.setTopPadding(0.01f * engine.mindim);
        onlyRoomSet.setFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);




        // selectAll, last and next share the 0.78 height row, 11% of the width apart, lined up
        // under the three view buttons.
        selectAll = new Button(engine, engine.width * 0.05f, engine.height * 0.78f, engine.width * 0.1f, engine.height * 0.04f, false);
        selectAll.setTexture(engine.game.assetProvider.buttonShaded);
        selectAll.setIconShrinker(0.2f);
        selectAll.setColor(Color.WHITE);
        selectAll.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        selectAll.setWobbleReact(true);
        selectAll.setLabel("select all");
        selectAll.setSound(engine.game.assetProvider.buttonSound);
        selectAll.setTextAlignment(Align.center);

        last = new Button(engine, engine.width * 0.16f, engine.height * 0.78f, engine.width * 0.1f, engine.height * 0.04f, false);
        last.setTexture(engine.game.assetProvider.buttonShaded);
        last.setIconShrinker(0.2f);
        last.setColor(Color.WHITE);
        last.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        last.setWobbleReact(true);
        last.setLabel("last");
        last.setSound(engine.game.assetProvider.buttonSound);
        last.setTextAlignment(Align.center);

        next = new Button(engine, engine.width * 0.27f, engine.height * 0.78f, engine.width * 0.1f, engine.height * 0.04f, false);
        next.setTexture(engine.game.assetProvider.buttonShaded);
        next.setIconShrinker(0.2f);
        next.setColor(Color.WHITE);
        next.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        next.setWobbleReact(true);
        next.setLabel("next");
        next.setSound(engine.game.assetProvider.buttonSound);
        next.setTextAlignment(Align.center);



        //
        // Form Fields
        //

        float formColumn2 = engine.width * 0.63f;


        float fontScaleSmall = engine.game.assetProvider.fontScaleXSmall;

        // Restyles the fields in inputFields; the three fields above are not in this list and keep
        // their own smaller font.
        for(InputField field: inputFields) {
            field.setFontScale(fontScaleSmall);
            field.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
        }

        // Creates one hit button per cell at a placeholder position near the bottom right; render
        // moves each onto its cell before it can be clicked.
        for(int x=0; x<threadColumns * threadRows; x++) {
            Button gridButton = new Button(engine);
            gridButton = new Button(engine, engine.width * 0.72f, engine.height * 0.04f, gridAvatarWidth, gridAvatarWidth, false);
            gridButton.setTexture(engine.game.assetProvider.pane);
            gridButton.setColor(Color.WHITE);
            gridButton.setWobbleReact(true);
            threadGridButtons.add(gridButton);
        }

        //by default we are looking at threads
        focusFlagType = AdminController.FlagType.GENERAL;

        // Both search-mode buttons start with depressed false, so neither looks chosen until one
        // is clicked, which matches reportMode being null.
        viewAutoHidden.depressed = false;
        viewAll.depressed = false;

        // Threads are the starting type, which fits the grid, since render draws a grid only for
        // threads.
        focusReportType = ReportFragment.ReportTarget.THREAD;
        viewThreads.depressed = false;
        viewPosts.depressed = true;
        viewResponses.depressed = true;

        // The not-reviewed filter starts on and the has-picture filter starts off, so a first
        // lookupAll asks for unreviewed items with or without pictures.
        checkFilteredByReviewed.depressed = true;
        checkFilteredByReviewed.setTexture(engine.game.assetProvider.checkYes);

        checkFilteredByHasPic.depressed = false;
        checkFilteredByHasPic.setTexture(engine.game.assetProvider.checkNo);

        // With both false, a press on next before any search repeats the auto-hidden lookup.
        lastSearchAll = false;
        lastSearchAutoHidden = false;
    }

    /**
     * Only makes the four menu buttons and a default menuBounds; openRightClickMenu resizes the
     * bounds and places the buttons each time the menu opens.
     */
    private void initMenu() {
        //track menu size
        menuBounds = new Rectangle(0, 0, engine.mindim * 0.2f, engine.mindim * 0.35f);

        // Light grey for the buttons; highlightColor is declared here but nothing reads it.
        Color buttonColor = new Color(0.92f, 0.92f, 0.92f, 1.0f);
        Color highlightColor = new Color(1.0f, 0.9f, 0.9f, 1.0f);


        menuFocus = new Button(engine, 0, 0, 1, 1, false);
        menuFocus.setTexture(engine.game.assetProvider.button);
        menuFocus.setIconShrinker(0.2f);
        menuFocus.setColor(buttonColor);
        menuFocus.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        menuFocus.setWobbleReact(true);
        menuFocus.setLabel("");
        menuFocus.setSound(engine.game.assetProvider.buttonSound);
        menuFocus.setTextAlignment(Align.topLeft);


        menuDeletePic = new Button(engine, 0, 0, 1, 1, false);
        menuDeletePic.setTexture(engine.game.assetProvider.button);
        menuDeletePic.setIconShrinker(0.2f);
        menuDeletePic.setColor(buttonColor);
        menuDeletePic.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        menuDeletePic.setWobbleReact(true);
        menuDeletePic.setLabel("");
        menuDeletePic.setSound(engine.game.assetProvider.buttonSound);
        menuDeletePic.setTextAlignment(Align.topLeft);

        menuDeleteReport = new Button(engine, 0, 0, 1, 1, false);
        menuDeleteReport.setTexture(engine.game.assetProvider.button);
        menuDeleteReport.setIconShrinker(0.2f);
        menuDeleteReport.setColor(buttonColor);
        menuDeleteReport.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        menuDeleteReport.setWobbleReact(true);
        menuDeleteReport.setLabel("");
        menuDeleteReport.setSound(engine.game.assetProvider.buttonSound);
        menuDeleteReport.setTextAlignment(Align.topLeft);

        menudeleteAllReports = new Button(engine, 0, 0, 1, 1, false);
        menudeleteAllReports.setTexture(engine.game.assetProvider.button);
        menudeleteAllReports.setIconShrinker(0.2f);
        menudeleteAllReports.setColor(buttonColor);
        menudeleteAllReports.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        menudeleteAllReports.setWobbleReact(true);
        menudeleteAllReports.setLabel("");
        menudeleteAllReports.setSound(engine.game.assetProvider.buttonSound);
        menudeleteAllReports.setTextAlignment(Align.topLeft);
    }


    /**
     * Called every frame the right button is held, so the menu keeps following the pointer. The
     * given point is the menu's top-left corner in y-up coordinates, and the menu hangs below it.
     */
    private void openRightClickMenu(float x, float y) {
        menuVisible = true;

        float buttonWidth = engine.mindim * 0.19f;
        float buttonHeight = engine.mindim * 0.25f;

        // With mindim 1000 and a click at (100, 800), menuBounds becomes x 100, y 550, width 418,
        // height 250.
        menuBounds.set(x, y - buttonHeight, buttonWidth * 2.2f, buttonHeight);

        float buttonPadTopHeight = engine.mindim * 0.04f;
        // The column starts 5% into the menu and 5% below its top edge; in the example above
        // buttonX is 120.9 and buttonY is 787.5.
        float buttonX = (menuBounds.x + (menuBounds.width * 0.05f));
        float buttonY = (menuBounds.y + (menuBounds.height * 0.95f));

        float buttonX2 = (menuBounds.x + (menuBounds.width * 0.05f)) + buttonWidth * 1.2f;
        float buttonY2 = (menuBounds.y + (menuBounds.height * 0.95f));

        // Rows go down in steps of buttonPadTopHeight, so in the example the focus row sits at y
        // 747.5 and the next three rows at 707.5, 667.5 and 627.5.
        menuFocus.set(buttonX, buttonY - buttonPadTopHeight, buttonWidth, buttonPadTopHeight, false);

        // The three action rows are indented by 0.7% of mindim compared with the focus row.
        menuDeletePic.set(buttonX + (engine.mindim * 0.007f), buttonY - (buttonPadTopHeight * 2.0f), buttonWidth, buttonPadTopHeight, false);
        menuDeleteReport.set(buttonX + (engine.mindim * 0.007f), buttonY - (buttonPadTopHeight * 3.0f), buttonWidth, buttonPadTopHeight, false);
        menudeleteAllReports.set(buttonX + (engine.mindim * 0.007f), buttonY - (buttonPadTopHeight * 4.0f), buttonWidth, buttonPadTopHeight, false);

        // no view has been chosen yet before the first lookup
        if(reportMode != null) {
            // The bulk action fits the search: after an all-items search it marks the reports
            // reviewed, and after an auto-hidden search it deletes them.
            switch(reportMode) {
                case ALL:
                    menudeleteAllReports.setLabel("Mark all as reviewed");
                    break;
                case HIDDEN:
                    menudeleteAllReports.setLabel("Delete all reports");
                    break;
            }
        }
    }

    /**
     * Only sets the flag; hideMenu clears it again.
     */
    private void openMenuBan() {
        menuBanVisible = true;
    }

    private void openMenuBanCheck() {
        menuBanCheckVisible = true;
    }


    /**
     * Closes the main menu and both ban sub-menus together, so none of them stays visible by
     * itself.
     */
    public void hideMenu() {
        menuVisible = false;
        menuBanVisible = false;
        menuBanCheckVisible = false;
    }


    /**
     * Drawing order sets the layers: controls first, then the thread grid, then the scroller, and
     * the right-click menu last so it covers the rest.
     */
    public void render(SpriteBatch batch, float delta) {

        if(fieldClearScheduled) {
            clearInputFields();
        }

        // Draws the graph layer first, underneath all controls.
        renderGraph(batch, delta);


        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);


        renderMod(batch, delta);


        // Only the thread view is drawn as a grid of tiles; posts and responses show only as
        // scroller slides.
        if(focusReportType == ReportFragment.ReportTarget.THREAD) {
            int x = 0;
            for (WallThreadAdmin threadAdmin : gridThreads) {
                engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.65f);

                // With mindim 1000, width 1600 and height 1000, gridAvatarWidth is 80, so item 9
                // falls in column 1, row 1 at x 32 + 109 = 141 and y 690 - 106.4 = 583.6.
                float initX = engine.width * 0.02f + (gridAvatarWidth + (engine.mindim * 0.029f)) * (x % threadColumns);
                float initY = engine.height * 0.69f - (gridAvatarWidth * 1.33f) * (x / threadColumns);

                // Button positions come from this frame's layout, so updateInput tests clicks
                // against the cells drawn in the latest render.
                threadGridButtons.get(x).set(initX, initY);


                batch.setColor(Color.WHITE);
                // A feature image is drawn only once it reports isLoaded; until then the cell is a
                // square tinted with the thread's own color.
                if (threadAdmin.wallThread.getThreadFeatureImage() != null && threadAdmin.wallThread.getThreadFeatureImage().isLoaded) {
                    threadAdmin.wallThread.getThreadFeatureImage().render(batch, delta, initX, initY, gridAvatarWidth, gridAvatarWidth);
                } else {
                    batch.setColor(threadAdmin.getColor());
                    batch.draw(engine.game.assetProvider.buttonStore, initX, initY, gridAvatarWidth, gridAvatarWidth);
                    batch.setColor(Color.WHITE);
                }
                // Adding "" turns the name into a String, so a null name is drawn as "null" rather
                // than failing.
                engine.game.assetProvider.fontMain.draw(batch, threadAdmin.wallThread.getName() + "", initX, initY + gridAvatarWidth - (engine.mindim * 0.005f), engine.mindim * 0.08f, Align.center, true);


                // Red "HIDDEN" is drawn a little below the name so both can be read.
                if (threadAdmin.isHidden()) {
                    engine.game.assetProvider.fontMain.setColor(1, 0, 0, 1);
                    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall * 0.95f);
                    engine.game.assetProvider.fontMain.draw(batch, "HIDDEN", initX, initY + (gridAvatarWidth * 0.9f) - (engine.mindim * 0.005f), engine.mindim * 0.08f, Align.center, true);
                }


                //render as selected
                if (threadAdmin.isSelected()) {
                    // The selection mark is the checkNo texture tinted green, drawn 1.4 times the
                    // cell size and centered on the cell.
                    batch.setColor(Color.GREEN);
                    batch.draw(engine.game.assetProvider.checkNo, initX - gridAvatarWidth * 0.2f, initY - gridAvatarWidth * 0.2f, gridAvatarWidth * 1.4f, gridAvatarWidth * 1.4f);
                }

                // x moves in step with gridThreads, so it is both the cell index for layout and
                // the index into threadGridButtons.
                x++;
            }
        } else if(focusReportType == ReportFragment.ReportTarget.POST) {

        }


        // The scroller is drawn with the font left in yellow.
        engine.game.assetProvider.fontMain.setColor(Color.YELLOW);

        scroller.render(batch, delta, 0, 1);


        //render over top menu if visible
        renderMenu(batch, delta);
    }

    private void renderGraph(SpriteBatch batch, float delta) {
    }




    /**
     * Draws nothing unless menuVisible; the pane background fills menuBounds, then the four rows
     * are drawn in black text.
     */
    private void renderMenu(SpriteBatch batch, float delta) {
        if(menuVisible) {

            batch.setColor(Color.WHITE);
            batch.draw(engine.game.assetProvider.pane, menuBounds.x, menuBounds.y, menuBounds.width, menuBounds.height);

            engine.game.assetProvider.fontMain.setColor(Color.BLACK);
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);

            menuFocus.render(batch, delta);
            menuFocus.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);

            menuDeletePic.render(batch, delta);
            menuDeletePic.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);

            menuDeleteReport.render(batch, delta);
            menuDeleteReport.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);

            menudeleteAllReports.render(batch, delta);
            menudeleteAllReports.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, engine.game.assetProvider.fontScaleXXSmall);
        }
    }


    private void clearInputFields() {
    }

    /**
     * Draws the search controls and the footer. The shared font's color and scale are set again
     * before each group, because every button's renderText uses that same font.
     */
    public void renderMod(SpriteBatch batch, float delta) {

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
        // Vertical text offset for button labels, based on the small font scale; the two
        // search-mode buttons use 60% and 70% of it to fit their shorter boxes.
        float baseOffsetY = engine.game.assetProvider.fontScaleXSmall * 0.9f;


        engine.game.assetProvider.fontMain.setColor(0, 0, 0, 1);
        viewAutoHidden.render(batch, delta);
        viewAutoHidden.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, baseOffsetY * 0.60f);
        viewAll.render(batch, delta);
        viewAll.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, baseOffsetY * 0.70f);

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);

        checkFilteredByReviewed.render(batch, delta);
        // The label box is 52% of mindim wide and ends at the checkbox's left edge, with right
        // alignment, so the text sits just to the left of the box.
        engine.game.assetProvider.fontMain.draw(batch, "not reviewed?", checkFilteredByReviewed.drawBounds.x - engine.mindim * 0.52f, checkFilteredByReviewed.drawBounds.y + checkFilteredByReviewed.drawBounds.height * 0.69f, engine.mindim * 0.52f, Align.topRight, true);
        checkFilteredByHasPic.render(batch, delta);
        engine.game.assetProvider.fontMain.draw(batch, "has pic?", checkFilteredByHasPic.drawBounds.x - engine.mindim * 0.52f, checkFilteredByHasPic.drawBounds.y + checkFilteredByHasPic.drawBounds.height * 0.69f, engine.mindim * 0.52f, Align.topRight, true);



        engine.game.assetProvider.fontMain.setColor(0, 0, 0, 1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 0.5f);


        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        daysAgoBegin.render(batch, engine.game.assetProvider.fontMain, delta);
        daysAgoEnd.render(batch, engine.game.assetProvider.fontMain, delta);
        onlyRoomSet.render(batch, engine.game.assetProvider.fontMain, delta);





        batch.setColor(1, 1, 1, 1);

        engine.game.assetProvider.fontMain.setColor(0, 0, 0, 1);
        viewThreads.render(batch, delta);
        viewThreads.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, baseOffsetY);
        viewPosts.render(batch, delta);
        viewPosts.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, baseOffsetY);
        viewResponses.render(batch, delta);
        viewResponses.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, baseOffsetY);


        selectAll.render(batch, delta);
        selectAll.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, baseOffsetY);

        last.render(batch, delta);
        last.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, baseOffsetY);

        next.render(batch, delta);
        next.renderText(batch, engine.game.assetProvider.fontMain, 0.75f, baseOffsetY);




        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall);
        engine.game.assetProvider.fontMain.setColor(1, 1, 0, 1);
        // Footer values are drawn at 4% of the height, near the bottom; the page number is shown
        // one-based.
        engine.game.assetProvider.fontMain.draw(batch, "selected: " + selectedThreads.size(), engine.width * 0.05f, engine.height * 0.04f, engine.width * 0.25f, Align.topLeft, true);

        engine.game.assetProvider.fontMain.draw(batch, "page: " + (currentPage + 1), engine.width * 0.25f, engine.height * 0.04f, engine.width * 0.25f, Align.topLeft, true);



    }

    /**
     * Per-frame input. Text fields go first so that a field taking keyboard focus blocks the
     * buttons later in the same frame. A held right button reopens the menu at the pointer.
     * Otherwise an open menu gets the input alone, and when no menu is open and no field holds
     * focus, the buttons and grid are checked.
     */
    public void updateInput(float delta) {


        // Each field gets the flag as it is so far, so once one field sets
        // admin.keyboardFocusGrabbed, the fields after it in the same frame see it already set.
        if(daysAgoBegin.updateInput(Gdx.graphics.getDeltaTime(), admin.keyboardFocusGrabbed)) {
            admin.keyboardFocusGrabbed = true;
        }
        if(daysAgoEnd.updateInput(Gdx.graphics.getDeltaTime(), admin.keyboardFocusGrabbed)) {
            admin.keyboardFocusGrabbed = true;
        }
        if(onlyRoomSet.updateInput(Gdx.graphics.getDeltaTime(), admin.keyboardFocusGrabbed)) {
            admin.keyboardFocusGrabbed = true;
        }


        //check for right click
        if(Gdx.input.isTouched() && Gdx.input.isButtonPressed(Input.Buttons.RIGHT)) {


            // libGDX input y grows downward, so it is flipped against the window height to match
            // the y-up drawing coordinates used for menuBounds.
            openRightClickMenu(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());

        } else {

            if(Gdx.input.isButtonPressed(Input.Buttons.LEFT)) {
                if(menuVisible) {
                    // A left click inside the open menu leaves it open so its rows can be pressed;
                    // a click anywhere else closes all menus.
                    if(!menuBounds.contains(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY())) {
                        hideMenu();
                    }
                }
            }

            if (menuVisible) {

                updateInputMenu(delta);

            } else {

                if(admin.focusUser != null) {
                }

                if (!admin.keyboardFocusGrabbed) {

                    // The selection is cleared before the request so no stale selection carries
                    // over, and the page goes back to 0. The scroller is reset after the request
                    // is sent.
                    if(viewAutoHidden.checkInput()) {
                        reportMode = ReportMode.HIDDEN;
                        clearSelectedList();

                        currentPage = 0;

                        // Auto-hidden results are tagged PICTURE, and focusFlagType keeps that
                        // value for later slides and for the menu's bulk action.
                        focusFlagType = AdminController.FlagType.PICTURE;
                        lookupAutoHidden();
                        clearScroller();


                        // depressed false marks the chosen search mode; the two mode buttons are
                        // always set as a pair.
                        viewAutoHidden.depressed = false;
                        viewAll.depressed = true;

                        lastSearchAll = false;
                        lastSearchAutoHidden = true;

                    }
                    // Same order as the auto-hidden branch, but without changing focusFlagType, so
                    // it keeps whatever value it had before.
                    if(viewAll.checkInput()) {
                        reportMode = ReportMode.ALL;
                        clearSelectedList();

                        currentPage = 0;

                        lookupAll();
                        clearScroller();

                        viewAll.depressed = false;
                        viewAutoHidden.depressed = true;

                        lastSearchAll = true;
                        lastSearchAutoHidden = false;
                    }


                    // Only the texture and depressed flag change here; the new filter value is
                    // read at the next lookupAll and does not start a search by itself.
                    if(checkFilteredByReviewed.checkInput()) {
                        if(checkFilteredByReviewed.depressed) {

                            checkFilteredByReviewed.setTexture(engine.game.assetProvider.checkYes);
                        } else {

                            checkFilteredByReviewed.setTexture(engine.game.assetProvider.checkNo);
                        }
                    }

                    if(checkFilteredByHasPic.checkInput()) {
                        if(checkFilteredByHasPic.depressed) {

                            checkFilteredByHasPic.setTexture(engine.game.assetProvider.checkYes);
                        } else {

                            checkFilteredByHasPic.setTexture(engine.game.assetProvider.checkNo);
                        }
                    }


                    // Switching type only changes focusReportType and the button states; the
                    // content shown stays until the next search or page change runs a lookup for
                    // the new type.
                    if(viewThreads.checkInput()) {
                        focusReportType = ReportFragment.ReportTarget.THREAD;
                        viewThreads.depressed = false;
                        viewPosts.depressed = true;
                        viewResponses.depressed = true;
                    }
                    if(viewPosts.checkInput()) {
                        focusReportType = ReportFragment.ReportTarget.POST;
                        viewThreads.depressed = true;
                        viewPosts.depressed = false;
                        viewResponses.depressed = true;
                    }
                    if(viewResponses.checkInput()) {
                        focusReportType = ReportFragment.ReportTarget.RESPONSE;
                        viewThreads.depressed = true;
                        viewPosts.depressed = true;
                        viewResponses.depressed = false;
                    }


                    // Applies allSelected to every thread in the current grid, then rebuilds
                    // selectedThreads from those flags.
                    if(selectAll.checkInput()) {
                        allSelected = !allSelected;
                        for(WallThreadAdmin thread: gridThreads) {
                            thread.setSelected(allSelected);
                        }
                        updateSelectedList();
                    }

                    // Moves to the next page with no upper bound check, then repeats the last kind
                    // of search with the filters as they are now.
                    if(next.checkInput()) {

                        currentPage++;


                        clearSelectedList();

                        if(lastSearchAll) {
                            lookupAll();
                        } else {
                            lookupAutoHidden();
                        }

                        clearScroller();
                    }

                    if(last.checkInput()) {

                        // At page 0 only an alert is shown; the page, selection and scroller are
                        // left as they are.
                        if(currentPage <= 0) {
                            engine.alertManager.alert("no previous pages, you are on the first");
                        } else {
                            currentPage--;


                            clearSelectedList();

                            if(lastSearchAll) {
                                lookupAll();
                            } else {
                                lookupAutoHidden();
                            }

                            clearScroller();
                        }


                    }


                    if(admin.uuidSelected) {
                        if(admin.focusUser != null) {
                        }
                    }

                    if(admin.focusUser != null) {
                    }


                    // Grid hits are checked only in thread view, matching render, which positions
                    // the buttons only for threads.
                    if(focusReportType == ReportFragment.ReportTarget.THREAD) {

                        int x = 0;
                        for (WallThreadAdmin threadAdmin : gridThreads) {

                            Button button = threadGridButtons.get(x);

                            if(button.checkInput()) {

                                // A grid click turns into a single selection: earlier selections
                                // are cleared and only this thread is selected.
                                clearSelectedList();

                                threadAdmin.setSelected(true);

                                // Wall id and thread id are passed as decimal strings, so the
                                // admin controller can load that thread and make it the focus
                                // object.
                                admin.idUpdateThread(threadAdmin.wallThread.getWall().getId() + "", threadAdmin.wallThread.getId() + "");
                                admin.setFocusObject(AdminController.ObjectType.THREAD, false);
                                updateSelectedList();
                            }


                            x++;
                        }
                    }


                    // The scroller gets input only when no menu is open and no text field holds
                    // keyboard focus.
                    scroller.updateInput(delta);

                }
            }
        }
    }

    /**
     * Checks and normalizes the filters, then sends the request for the current type and page. Any
     * parse error shows an alert and returns before anything is sent.
     */
    private void lookupAll() {

        SmartLog.log("WallAUtoView lookupAll");

        List<Integer> depressedRooms;

        try {
            depressedRooms = engine.adminController.pushView.parseOutIds(onlyRoomSet.getContent());
        } catch(Exception e) {
            engine.alertManager.alert("Invalid integer in 'mod_set'");
            return;
        }
        SmartLog.log("WallAUtoView lookupAll mod_set: " + depressedRooms);



        int daysEnd;
        int daysBegin;
        if(daysAgoBegin.getContent().length() > 0) {
            try {
                daysBegin = Integer.parseInt(daysAgoBegin.getContent());
            } catch (Exception e) {
                engine.alertManager.alert("Invalid integer in 'from days ago'");
                return;
            }
        } else {
            // An empty "from days ago" means 9999 days, which in effect reaches back to the oldest
            // items.
            daysBegin = 9999;
        }
        if(daysAgoEnd.getContent().length() > 0) {
            try {
                daysEnd = Integer.parseInt(daysAgoEnd.getContent());
            } catch (Exception e) {
                engine.alertManager.alert("Invalid integer in 'to days ago'");
                return;
            }
        } else {
            daysEnd = 0;
        }

        //swap
        if(daysBegin < daysEnd) {
            int temp = daysEnd;
            daysEnd = daysBegin;
            daysBegin = temp;
        }




        // These are the checkboxes' depressed flags, which are true while the boxes show checkYes.
        boolean isNotReviewed = checkFilteredByReviewed.depressed;
        boolean isHasPic = checkFilteredByHasPic.depressed;




        // Nothing is sent if focusReportType matches none of the three targets.
        if(focusReportType == ReportFragment.ReportTarget.THREAD) {
            engine.actionResolver.adminAllThreadLookup(currentPage, depressedRooms, daysBegin, daysEnd, isNotReviewed, isHasPic);
        } else if(focusReportType == ReportFragment.ReportTarget.POST) {
            engine.actionResolver.adminAllPostLookup(currentPage, depressedRooms, daysBegin, daysEnd, isNotReviewed, isHasPic);
        } else if(focusReportType == ReportFragment.ReportTarget.RESPONSE) {
            engine.actionResolver.adminAllResponseLookup(currentPage, depressedRooms, daysBegin, daysEnd, isNotReviewed, isHasPic);
        }
    }

    /**
     * Auto-hidden lookups send only the page; the days range, mod_set and checkbox filters play no
     * part in them.
     */
    private void lookupAutoHidden() {
        if(focusReportType == ReportFragment.ReportTarget.THREAD) {
            engine.actionResolver.adminAutoHiddenThreadLookup(currentPage);
        } else if(focusReportType == ReportFragment.ReportTarget.POST) {
            engine.actionResolver.adminAutoHiddenPostLookup(currentPage);
        } else if(focusReportType == ReportFragment.ReportTarget.RESPONSE) {
            engine.actionResolver.adminAutoHiddenResponseLookup(currentPage);
        }
    }

    /**
     * Clears the flag on each selected thread, then rebuilds the list, which leaves it empty
     * unless gridThreads has selected threads that were not in selectedThreads.
     */
    private void clearSelectedList() {

        for(WallThreadAdmin threadAdmin: selectedThreads) {
            threadAdmin.setSelected(false);
        }
        updateSelectedList();
    }

    /**
     * Rebuilds from the flags on gridThreads, so items selected in an older grid that has since
     * been replaced are dropped.
     */
    private void updateSelectedList() {
        selectedThreads.clear();
        for(WallThreadAdmin threadAdmin: gridThreads) {
            if(threadAdmin.isSelected()) {
                selectedThreads.add(threadAdmin);
            }
        }
    }

    /**
     * Empties both selection lists without changing any item's selected flag, then resets the
     * scroller to 5% from the left, 40% of the width and 80% of the height, with the same pane put
     * back in empty.
     */
    private void clearScroller() {
        selectedPosts.clear();
        selectedThreads.clear();

        scroller.clear();
        scroller.init(engine.width * 0.05f, 0f, engine.width * 0.4f, engine.height * 0.8f);
        scroller.initBlankPane(pane, "", null);
        scroller.addPane(pane);

        pane.setBackgroundVisibility(false);

        pane.setPaddingYTop(engine.mindim * 0.04f);
    }


    /**
     * Only the bulk-action row is handled while the menu is open; the other rows are drawn but not
     * checked for clicks here.
     */
    private void updateInputMenu(float delta) {

        if(menudeleteAllReports.checkInput()) {

            // The flag type is copied into a final local so the background thread uses the value
            // from the moment of the click, even if a later search changes the field.
            final AdminController.FlagType flagType = focusFlagType;

            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();

        }
    }




    //
    //        ScrollerListener interface implementation
    //
    @Override
    public void onScrollerRenderCall(Scroller scroller, SpriteBatch batch, float delta, float x, float y) {
    }

    /**
     * Required by ScrollerListener; the scroller has this view as its listener from init, and this
     * callback has no body.
     */
    @Override
    public void onScrollerUpdateInput(Scroller scroller, float delta) {
    }

    /**
     * Called by the scroller before it draws its content; this view has no drawing to add there.
     */
    @Override
    public void onScrollerPreRenderCall(Scroller scroller, SpriteBatch batch, float delta, float x, float y) {
    }


    /**
     * Releases native resources made by this view; each is checked for null so the call is
     * harmless if init never ran or no pixmap was made.
     */
    public void onDispose() {
        if(shaper != null) {
            shaper.dispose();
        }

        if(graph != null) {
            graph.dispose();
        }
    }
}
