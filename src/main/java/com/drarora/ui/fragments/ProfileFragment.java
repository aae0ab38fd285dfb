/*
 * A profile panel with two tabs: the focused user's profile pane and a card table of threads that
 * user created. open() sizes the panel from the orientation and the expanded setting, lays out the
 * close, expand and tab buttons, fits every scroller below the tab strip, then loadContents fills
 * whichever scroller the base class holds as current. The threads tab asks netManager for threads,
 * guarded by userCreatedThreadsGetPending, and the reply arrives in
 * onUserCreatedWallThreadsReceived, which feeds the table. The table is drawn through
 * scrollerTiles' render callback, and updateInput handles tabs, close, expand, then scrolling.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.orm.WallThread;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.CardTable;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;
import com.briradex.engine.ui.element.ScrollerListener;
import com.briradex.engine.ui.slides.SlideProfile;

import java.util.List;

public class ProfileFragment extends TabbedFragmentBase implements ScrollerListener {

    Button tab1;
    Button tabTiles;
    Scroller scroller1;
    Scroller scrollerTiles;
    Pane profilePane;
    Pane aboutPane;
    Pane paneTiles;
    /**
     * True while a user-created threads request is outstanding: set in loadContents and cleared
     * when the reply arrives, so reopening the threads tab meanwhile sends no second request.
     */
    boolean userCreatedThreadsGetPending;

    CardTable createdTilesTable;

    /**
     * Restores the persisted PROFILE_FRAG_EXPANDED toggle, so the panel opens at the height last
     * chosen.
     */
    public ProfileFragment(EngineController engine, EngineController.FragmentStateType type) {
        super(engine, type);
        isInMainStack = true;
        setExpandable(true);
        //set toggle initial state
        setCurrentlyExpanded(engine.userPrefs.getTogglableSetting(PrefType.PROFILE_FRAG_EXPANDED));
    }

    @Override
    public void init() {
        super.init();
        scroller1 = new Scroller(engine);
        // Registering this fragment as render listener is how createdTilesTable gets drawn inside
        // the scrolled area; scroller1 has no listener.
        scrollerTiles = new Scroller(engine); scrollerTiles.setRenderListener(this);

        createdTilesTable = new CardTable(engine);
        createdTilesTable.init(CardTable.PageMode.SCROLL);
        // The table's size is given explicitly in loadContents instead.
        createdTilesTable.disableAutoHeightFit(true);

        //set card table for user-created threads
        createdTilesTable.setIsUserTileCreatedList(true);

        // Both tabs start as 1x1 at the origin; their real bounds are set in open() once the panel
        // size is known.
        tab1 = new Button(engine,0,0,1,1, true);
        tab1.setUnderline(engine.game.assetProvider.underline);
        tab1.setUnderlineColor(underlineColor);
        tab1.setColor(new Color(1,1,1,1));
        tab1.setWobbleReact(true);
        tab1.setLabel(engine.languageManager.getLang("PROFILE_TAB"));
        tab1.setSound(engine.game.assetProvider.buttonSound);
        tab1.setTogglable(true);

        tabTiles = new Button(engine,0,0,1,1, true);
        tabTiles.setUnderline(engine.game.assetProvider.underline);
        tabTiles.setUnderlineColor(underlineColor);
        tabTiles.setColor(new Color(1, 1, 1, 1));
        tabTiles.setWobbleReact(true);
        tabTiles.setLabel(engine.languageManager.getLang("GENERAL_THREADS"));
        tabTiles.setSound(engine.game.assetProvider.buttonSound);
        tabTiles.setTogglable(true);

        // The inherited tabs and scrollers lists are what open, render and updateInput iterate
        // over.
        tabs.add(tab1);
        tabs.add(tabTiles);

        scrollers.add(scroller1);
        scrollers.add(scrollerTiles);

        profilePane = new Pane(engine);
        aboutPane = new Pane(engine);

        paneTiles = new Pane(engine);

        // Called after the constructor has set the expanded state, so the icon matches it.
        updateExpandGraphic();
    }

    @Override
    public void updateOpen(float delta) {
        super.updateOpen(delta);
    }

    @Override
    public void updateClose(float delta) {
        super.updateClose(delta);
    }

    @Override
    public void open(boolean animated) {

        super.open(animated);

        if (firstOpen) {
            scheduleTabChange(tab1);
            firstOpen = false;
        }

        // Landscape always uses the right half, whatever the expanded state; portrait uses the
        // full screen when expanded and half the height from y 0 when collapsed, e.g. 1080x1920
        // collapsed gives (0, 0, 1080, 960).
        if (isCurrentlyExpanded()) {
            if (engine.landscape) {
                currentBounds.set(engine.width * 0.5f, engine.height * 0f, engine.width * 0.5f, engine.height * 1f);
            } else {
                currentBounds.set(engine.width * 0f, engine.height * 0f, engine.width * 1f, engine.height * 1f);
            }
        } else {
            if (engine.landscape) {
                currentBounds.set(engine.width * 0.5f, engine.height * 0f, engine.width * 0.5f, engine.height * 1f);
            } else {
                currentBounds.set(engine.width * 0f, engine.height * 0f, engine.width * 1f, engine.height * 0.5f);
            }
        }

        //reposition
        if (engine.landscape) {
            // Close sits one tab height in from the right edge and is centred in the tab strip:
            // with tabHeight 100, closeHeight 60 and the top at 960, y = 960 - 60 - 20 = 880,
            // spanning 880 to 940 inside the strip 860 to 960.
            close.set(currentBounds.x + currentBounds.width * 1f - tabHeight, currentBounds.y + currentBounds.height * 1f - closeHeight - (tabHeight - closeHeight) * 0.5f, closeHeight, closeHeight, true);
            // Expand sits 2.3 tab heights in from the right, left of close, as a 0.9 tabHeight
            // square; both orientation branches compute the same positions.
            expand.set(currentBounds.x + currentBounds.width * 1f - tabHeight * 2.3f, currentBounds.y + currentBounds.height * 1f - tabHeight * 0.95f, tabHeight * 0.9f, tabHeight * 0.9f, true);
        } else {
            close.set(currentBounds.x + currentBounds.width * 1f - tabHeight, currentBounds.y + currentBounds.height * 1f - closeHeight - (tabHeight - closeHeight) * 0.5f, closeHeight, closeHeight, true);
            expand.set(currentBounds.x + currentBounds.width * 1f - tabHeight * 2.3f, currentBounds.y + currentBounds.height * 1f - tabHeight * 0.95f, tabHeight * 0.9f, tabHeight * 0.9f, true);
        }

        // Tabs start at 2% and 28% of the width, each 20% wide, along the top strip.
        tab1.set(currentBounds.x + currentBounds.width * 0.02f, currentBounds.y + currentBounds.height * 1f - tabHeight, currentBounds.width * 0.2f, tabHeight, false);
        tabTiles.set(currentBounds.x + currentBounds.width * 0.28f, currentBounds.y + currentBounds.height * 1f - tabHeight, currentBounds.width * 0.2f, tabHeight, false);

        close.setWobbleReact(true);

        for (Scroller s : scrollers) {
            // Every scroller gets the panel area minus the tab strip.
            s.init(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height * 1f - tabHeight);
        }

        loadContents();
        scheduleTabChange(tab1);
        scroller.updateUi();
    }

    @Override
    public void loadContents() {
        // Profile tab: requests profile info for the focused user and rebuilds the profile pane
        // from scratch.
        if (scroller == scroller1) {
            engine.netManager.getProfileInfo(engine.state.focusUser, false);

            scroller1.clear();
            scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height * 1f - tabHeight);
            scroller1.initProfilePane(profilePane, engine.state.focusUser);
            scroller1.addPane(profilePane);
            profilePane.setBackgroundVisibility(false);
            profilePane.setPaddingYTop(engine.mindim * 0f);
        } else if (scroller == scrollerTiles) {
            scroller.clear();
            // This scroller uses the full engine height rather than the panel height; the pane is
            // then padded 1.1 tab heights at the top.
            scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, engine.height);
            scroller.initBlankPane(paneTiles, "", null);
            scroller.addPane(paneTiles);
            paneTiles.setBackgroundVisibility(false);
            paneTiles.setPaddingYTop(engine.mindim * 0f + tabHeight * 1.1f);
            // The table is cleared and reopened at the panel height minus 1.1 tab heights before
            // its cards are opened.
            createdTilesTable.onFocused();
            createdTilesTable.clear();
            createdTilesTable.open(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height * 1f - tabHeight * 1.1f);
            createdTilesTable.openCards();
            if (!userCreatedThreadsGetPending) {
                engine.netManager.getUserCreatedThreads(engine.wallManager.getUserCreatedThreadIndex());
            }
            userCreatedThreadsGetPending = true;
        }
        // Applied to whichever scroller is current, on both branches.
        scroller.setMaxScrollPortrait(2.05f);
        scroller.setMaxScrollLandscape(0.995f);
    }

    /**
     * Both this and onScrollerRenderCall lock this fragment, so a delivery cannot interleave with
     * drawing the table.
     */
    public synchronized void onUserCreatedWallThreadsReceived(List<WallThread> threads, boolean overwrite) {
        SmartLog.log("profileFragment onNewWallThreads");
        // Clearing the flag lets the next loadContents on the threads tab request again.
        userCreatedThreadsGetPending = false;
        for (WallThread t : threads) {
            SmartLog.log("profileFragment onUserCreatedWallThreadsReceived name: " + t.getName());
            SmartLog.log("profileFragment onUserCreatedWallThreadsReceived img?: " + t.getThreadFeatureImage());
        }
        // Passes the wall manager's last page direction and the overwrite flag through to the
        // table.
        createdTilesTable.onNewWallThreads(threads, engine.wallManager.getLastWallThreadPageDirection(), overwrite);
        createdTilesTable.keepUpdatingUI();
        if (engine.wallManager.getThreadIndex() > 0) {
        }
        if (threads.size() < engine.netManager.getWallPageSize()) {
        }
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void preload() {
        super.preload();

    }

    @Override
    public void render(SpriteBatch batch, float delta) {

        //set stencil scissor accordingly
        if (scroller == scrollerTiles) {
            setScissorStencil(true);
        } else {
            setScissorStencil(false);
        }

        super.render(batch, delta);


        // Once fully open, the fragment manager is told the stage area is in use.
        if (fullyOpen) {
            engine.fragmentManager.setUsesStageArea(true);
        }

        // Tabs are drawn in their own batch pass after super.render, so they appear over the
        // scroller content.
        batch.begin();

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

        for (Button b : tabs) {
            b.render(batch, delta);
            b.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleMedium * 0.8f);
        }

        batch.end();
    }

    @Override
    public void onTabOpened() {
        // When the threads tab gains focus, the table keeps updating its UI before the base
        // handling runs.
        if (focusTab == tabTiles) {
            createdTilesTable.keepUpdatingUI();
        }
        super.onTabOpened();
    }

    @Override
    public void onScrollerPreRenderCall(Scroller scroller, SpriteBatch batch, float x, float y, float alpha) {
    }

    @Override
    public synchronized void onScrollerRenderCall(Scroller scroller, SpriteBatch batch, float x, float y, float alpha) {
        if (scroller == scrollerTiles) {
            //render user-generated content here
            createdTilesTable.render(batch, x, y, alpha);
        }
    }

    @Override
    public void onScrollerUpdateInput(Scroller scroller, float delta) {

    }

    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);

        // run stays true until some control consumes the input; later stages are skipped once it
        // is false, though every tab is still checked.
        boolean run = true;

        for (Button b : tabs) {
            if (b.checkInput()) {
                scheduleTabChange(b);
                run = false;
            }
        }

        if (run) {
            if (close.checkInputWide()) {
                close();
                run = false;
            }
        }

        if (run) {
            // Expand is only checked in portrait, since landscape bounds ignore the expanded
            // state; the toggle is persisted, reread, and open(true) recomputes the layout.
            if (!engine.landscape) {
                if (expand.checkInput()) {
                    engine.userPrefs.toggleSetting(PrefType.PROFILE_FRAG_EXPANDED);
                    setCurrentlyExpanded(engine.userPrefs.getTogglableSetting(PrefType.PROFILE_FRAG_EXPANDED));
                    updateExpandGraphic();
                    open(true);
                    run = false;
                }
            }
        }

        if (run) {
            //don't scroll if input was already consumed
            scroller1.setScrollable(true);

            scroller.updateInput(delta);

            // Table input is handled only on the threads tab, after the scroller has taken its
            // input.
            if (scroller == scrollerTiles) {
                //update tile input
                createdTilesTable.updateInput(delta);
            }
        }
    }

    @Override
    public void setRequestFinished() {
        // Rebuilds the current tab's contents once a request finishes.
        super.setRequestFinished();
        loadContents();
    }

    public void onProfileTermsAgreed() {
        // Reference comparison with the signed-in user; the cast chain expects the first pane's
        // first slide to be a SlideProfile, and any failure is logged rather than thrown.
        if (engine.state.focusUser == engine.initializer.getSelf()) {
            try {
                ((SlideProfile) ((Pane) scroller.getPanes().get(0)).getSlides().get(0)).onTermsAgreed();
            } catch (Exception e) {
                SmartLog.logError("prof error", e);
            }
        }
    }

}
