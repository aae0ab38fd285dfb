/*
 * Runs a one-tab feed screen: init builds a tab, a trash button, an empty-board image and a pane
 * inside one scroller, and open lays out the bounds and calls loadContents. On the first
 * loadContents after each open, the scroller is rebuilt around the empty pane and getFeed(0, 30)
 * is sent on the network manager; slides that come back enter through onNewFeedSlide and are
 * inserted at the top of that pane. The trash button is drawn through the scroller render
 * callback, so it slides with the scrolling menu alpha. Pressing it deletes the feed on the
 * network and feed managers and collapses the shown slides. The flags firstFeedGetOccurred and
 * waitingForResponse are reset only in open, so later reloads only redo layout and send no second
 * request.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.BubbleGuide;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;
import com.briradex.engine.ui.element.ScrollerListener;
import com.briradex.engine.ui.popovers.PopoverNewPost;
import com.briradex.engine.ui.popovers.PopoverNewResponse;
import com.briradex.engine.ui.popovers.PopoverNewThread;
import com.briradex.engine.ui.popovers.PopoverPostLiked;
import com.briradex.engine.ui.popovers.PopoverThreadLiked;
import com.briradex.engine.ui.popovers.PopoverUserFriended;
import com.briradex.engine.ui.popovers.PopoverUserGiftVIPSent;
import com.briradex.engine.ui.popovers.PopoverUserGiftedVIP;
import com.briradex.engine.ui.popovers.PopoverUserLiked;

/**
 * Registers itself as the render listener of its own scroller, so the ScrollerListener callbacks
 * below run inside the scroller's drawing and input passes.
 */
public class FeedFragment extends TabbedFragmentBase implements ScrollerListener {

    /**
     * The only scroller this fragment adds to scrollers; most methods compare the inherited
     * current scroller against it before doing feed work.
     */
    Scroller feedScroller;
    public Button tab1;
    float tabFontScale;
    /**
     * Caps how many tabs updateInput checks; with the value 3 set in init, the loop stops after
     * the third tab.
     */
    int tabsHiddenAfter;
    Pane emptyWallPane;
    Button trash;
    float editWidth;
    Button boardEmpty;
    /**
     * Public, like feedGotten: the empty-board image fades in only while both are true, and
     * loadContents clears both.
     */
    public boolean noTiles;
    /**
     * Opacity of the empty-board image, kept in the range 0 to 1 by render.
     */
    float noTilesAlpha = 0.0f;
    /**
     * Makes the trash wobble fire once per loadContents, the first time the scroll passes 98
     * percent.
     */
    boolean threadWobbled;
    public boolean feedGotten;
    Color trashButtonColor;
    /**
     * Set while a getFeed request is outstanding; cleared by the first slide that arrives through
     * onNewFeedSlide.
     */
    boolean waitingForResponse;
    /**
     * Once true, loadContents skips the scroller rebuild and network request until open resets it.
     */
    boolean firstFeedGetOccurred;

    public FeedFragment(EngineController engine, EngineController.FragmentStateType baseType) {
        super(engine, baseType);
        this.isInMainStack = false;
    }

    @Override
    public void init() {
        super.init();
        feedScroller = new Scroller(engine);
        feedScroller.setRenderListener(this);
        trashButtonColor = Color.valueOf("f9ff51");
        tabFontScale = 0.74f * engine.game.assetProvider.fontScaleMedium;
        tab1 = new Button(engine, 0, 0, 1, 1, true);
        tab1.setUnderline(engine.game.assetProvider.underline);
        tab1.setUnderlineColor(new Color(1, 1, 1, 0));
        tab1.setColor(new Color(1, 1, 1, 1f));
        tab1.setWobbleReact(true);
        tab1.setSound(engine.game.assetProvider.buttonSound);
        tab1.setTextAlignment(1);
        tab1.setTogglable(true);
        tab1.setLabel("", engine.game.assetProvider.fontMain, tabFontScale);
        tab1.setFontColor(Color.BLACK);
        tab1.setAutoPlacement(true);
        tabsHiddenAfter = 3;
        trash = new Button(engine, 0, 0, 1, 1, true);
        trash.setTexture(engine.game.assetProvider.circle);
        trash.setColor(trashButtonColor);
        trash.setWobbleReact(true);
        trash.setSound(engine.game.assetProvider.buttonSound);
        trash.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        trash.setIcon(engine.game.assetProvider.trashcan);
        trash.setIconShrinker(0.17f);
        trash.setExtraIconSpacer(engine.mindim * 0.033f);
        trash.setWobbleReactIntensityX(0.25f);
        trash.setWobbleReactIntensityY(0.25f);
        boardEmpty = new Button(engine, 0, 0, 1, 1, true);
        boardEmpty.setTexture(engine.game.assetProvider.loadingLogoSpecializedRegion);
        boardEmpty.setColor(new Color(0.5f, 0.5f, 0.5f, 1));
        boardEmpty.setWobbleReact(true);
        boardEmpty.setSound(engine.game.assetProvider.buttonSound);
        boardEmpty.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        boardEmpty.setWobbleReactIntensityX(0.21f);
        boardEmpty.setWobbleReactIntensityY(0.21f);
        tabs.add(tab1);
        scrollers.add(feedScroller);
        emptyWallPane = new Pane(engine);
        navColor = new Color(Color.valueOf("ccd0d1"));
        setBgVisible(false);
        closeVisible = false;
        setTopBarVisible(false);
        // Sets tab1 as the tab to focus, so scroller points at feedScroller before the first open.
        scheduleTabChange(tab1);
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
    public synchronized void open(boolean force) {
        // A repeat open while one is already in progress is ignored unless force is true.
        if (!opening || force) {
            super.open(force);
            // Clears both request flags so that the loadContents call below rebuilds the scroller
            // and asks for the feed again.
            firstFeedGetOccurred = false;
            waitingForResponse = false;
            if (firstOpen) {
                scheduleTabChange(tab1);
                firstOpen = false;
            }
            // topBuff is 7.8 percent of the smaller screen side; both orientations use the full
            // width and cut two topBuff from the height, e.g. mindim 1000 gives topBuff 78 and
            // takes 156 off the height.
            float topBuff = engine.mindim * 0.078f;
            if (engine.landscape) {
                currentBounds.set(engine.width * 0, engine.height * 0, engine.width * 1, engine.height * 1 - topBuff * 2);
            } else {
                currentBounds.set(engine.width * 0, engine.height * 0, engine.width * 1, engine.height * 1 - topBuff * 2);
            }
            // tab1 sits 1 percent in from the left, spans 45 percent of the width, and its top
            // edge is flush with the top of the bounds.
            tab1.set(currentBounds.x + currentBounds.width * 0.01f, currentBounds.y + currentBounds.height * 1 - tabHeight, currentBounds.width * 0.45f, tabHeight, false);
            loadContents();
            scroller.updateUi();
            engine.bubbleGuide.view(BubbleGuide.BubbleGoalType.GENERAL_FEED_VIEW, -1);
        }
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void onTabOpened() {
        // Both branches are empty, so opening a tab does nothing extra here.
        if (focusTab == tab1) {

        } else {

        }
    }

    @Override
    public synchronized void loadContents() {
        SmartLog.log("FeedFrag loadContents");
        tab1.setLabel("", engine.game.assetProvider.fontMain, tabFontScale);
        noTiles = false;
        feedGotten = false;
        // All feed layout below runs only while the feed scroller has focus.
        if (scroller == feedScroller) {
            if (!firstFeedGetOccurred) {
                if (!waitingForResponse) {
                    scroller.clear();
                    // The scroller height leaves out the tab strip, so the tab row is not covered
                    // by feed content.
                    scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height * 1 - tabHeight);
                    scroller.initBlankPane(emptyWallPane, "", null);
                    scroller.addPane(emptyWallPane);
                    // DraroRa Specific >
                    engine.netManager.getFeed(0, 30);
                    // /DraroRa Specific >
                    firstFeedGetOccurred = true;
                    waitingForResponse = true;
                }
            }
            // The empty-board image is a square 40 percent of mindim, centred horizontally with
            // its centre at 65 percent of the height; mindim 1000 gives a 400-unit square.
            float eH = engine.mindim * 0.4f;
            boardEmpty.set(currentBounds.x + currentBounds.width * 0.5f - eH * 0.5f, currentBounds.y + currentBounds.height * 0.65f - eH * 0.5f, eH, eH, true);
            boardEmpty.setWobbleReact(true);
            emptyWallPane.setBackgroundVisibility(false);
            emptyWallPane.setPaddingYTop(engine.mindim * 0.06f);
            editWidth = engine.mindim * 0.165f;
            // The trash button is placed 1.3 button widths in from the right edge and sits above
            // the ad height plus a 4 percent mindim margin; the render callback later moves it
            // from this base.
            trash.set(currentBounds.x + currentBounds.width * 1 - editWidth * 1.3f, currentBounds.y + engine.getAdHeight() + engine.mindim * 0.04f, editWidth, editWidth, true);
            threadWobbled = false;
        }
        scroller.scheduleUiUpdate();
        engine.bubbleGuide.view(BubbleGuide.BubbleGoalType.GENERAL_FEED_VIEW, -1);
    }

    @Override
    public void preload() {
        super.preload();
    }

    @Override
    public synchronized void render(SpriteBatch sb, float delta) {
        super.render(sb, delta);
        sb.begin();
        engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, 1f);
        if (scroller == feedScroller) {
            // The nav colour fades with the scrolling menu, and is fully opaque when another
            // scroller has focus.
            float ala = scroller.getScrollingMenuAlpha();
            navColor.a = ala;
        } else {
            navColor.a = 1f;
        }
        // Fades in at 3 per second and out at 5 per second, so the image takes about a third of a
        // second to appear; at delta 0.016 that is 0.048 added per frame.
        if (noTiles && feedGotten) {
            noTilesAlpha += 3 * delta;
            if (noTilesAlpha > 1) {
                noTilesAlpha = 1;
            }
        } else {
            noTilesAlpha -= 5 * delta;
            if (noTilesAlpha < 0) {
                noTilesAlpha = 0;
            }
        }
        if (noTilesAlpha > 0) {
            boardEmpty.renderWithAlpha(sb, delta, noTilesAlpha);
        }
        sb.end();
    }

    @Override
    public synchronized void updateInput(float delta) {
        super.updateInput(delta);
        boolean blockInput = false;
        // tabs ignore input while the scrolling menu is mostly faded out
        boolean tabsBlocked = false;
        if (scroller == feedScroller) {
            float ala = scroller.getScrollingMenuAlpha();
            if (ala < 0.5f) {
                tabsBlocked = true;
            } else {
                tabsBlocked = false;
            }
        }
        if (!tabsBlocked) {
            int count = 0;
            for (Button tab : tabs) {
                if (tab.checkInput()) {
                    // Pressing tab1 while it already has focus only keeps it depressed, so the tab
                    // is not rescheduled and the list is not reset.
                    if (tab == tab1 && getFocusTab() == tab1) {
                        tab1.depressed = true;
                    } else {
                        scheduleTabChange(tab);
                    }
                    blockInput = true;
                }
                ++count;
                // With tabsHiddenAfter 3, the loop breaks once count reaches 3.
                if (count > tabsHiddenAfter - 1) {
                    break;
                }
            }
        }
        if (!blockInput) {
            if (scroller == feedScroller) {
                // The trash press deletes the feed on the network manager and then on the local
                // feed manager, then collapses every slide in the first pane.
                if (trash.checkInput()) {
                    // DraroRa Specific >
                    engine.netManager.deleteFeed(true, -1, -1, -1);
                    // /DraroRa Specific >
                    engine.feedManager.deleteFeed();
                    engine.bindInput();
                    try {
                        // Treats the first pane as a Pane and each of its slides as a PopoverBase;
                        // any exception stops the loop and is only logged.
                        for (SlideBase base : ((Pane) scroller.getPanes().get(0)).slideBases) {
                            ((PopoverBase) base).collapse();
                        }
                    } catch (Exception ex) {
                        SmartLog.logError("FeedFrag trash all", ex);
                    }
                    blockInput = true;
                }
                // While the trash button is held, the scroller also gets no input, so a drag that
                // starts on it does not scroll the feed.
                if (trash.depressed) {
                    blockInput = true;
                }
                // Returning here keeps a trash press from also reaching the scroller as a tap or
                // drag.
                if (blockInput) {
                    return;
                }
            }
            if (blockInput) {
                scroller.grabOverlayInput();
            }
            scroller.updateInput(delta);
        }
    }

    @Override
    public void setRequestFinished() {
        super.setRequestFinished();
        // When a request finishes, the layout is rebuilt; because firstFeedGetOccurred stays set,
        // no new feed request is sent.
        loadContents();
    }

    @Override
    public void sizeTabs() {
        // tabHeight is 5.5 percent of mindim, and the close height is 70 percent of that.
        tabHeight = engine.mindim * 0.055f;
        closeHeight = tabHeight * 0.7f;
    }

    @Override
    public synchronized void onScrollerRenderCall(Scroller scroller, SpriteBatch sb, float delta, float fade, float scrollPercentage) {
        if (scroller == feedScroller) {
            if (scrollPercentage > 0.98f) {
                if (!threadWobbled) {
                    trash.setWobbleReact(true);
                    threadWobbled = true;
                }
            }
            // The trash y position is the base from loadContents plus mindim times (0.2 times
            // fade, minus 0.3, plus 0.3 times the menu alpha); with mindim 1000, fade 1 and alpha
            // 0 it sits 100 below the base, and with both at 1 it sits 200 above it.
            trash.setHovering(currentBounds.x + currentBounds.width * 1 - editWidth * 1.3f, currentBounds.y + engine.getAdHeight() + engine.mindim * 0.04f + engine.mindim * 0.2f * fade + engine.mindim * -0.3f + engine.mindim * 0.3f * scroller.getScrollingMenuAlpha(), delta);
            trash.render(sb, delta);
        }
    }

    @Override
    public synchronized void onScrollerUpdateInput(Scroller scroller, float delta) {

    }

    @Override
    public void onScrollerPreRenderCall(Scroller scroller, SpriteBatch sb, float delta, float fade, float scrollPercentage) {

    }

    @Override
    public boolean onBackPressed() {
        // Only feedScroller exists here, so back returns false while it has focus, leaving the
        // press to the caller.
        if (scroller != feedScroller) {
            SmartLog.log("WallFrag onBackPressed switching tabs");
            this.scheduleTabChange(tab1);
            return true;
        }
        return false;
    }

    public void onNewFeedSlide(SlideBase slideBase) {
        // This clears only waitingForResponse; firstFeedGetOccurred stays set, so no further
        // request follows.
        waitingForResponse = false;
        // Each known popover type is set up against the pane's draw bounds and given its colour
        // from engine.specializer, then inserted at index 0 so the newest entry shows first; other
        // types are not added.
        if (slideBase instanceof PopoverNewThread) {
            ((PopoverNewThread) slideBase).init(((PopoverNewThread) slideBase).thread, true, emptyWallPane.drawBounds.x, emptyWallPane.drawBounds.y, emptyWallPane.drawBounds.width, emptyWallPane, (engine.specializer.popoverTileColor), ((PopoverNewThread) slideBase).message);
            emptyWallPane.addSlide(0, slideBase);
        } else if (slideBase instanceof PopoverNewPost) {
            ((PopoverNewPost) slideBase).init(((PopoverNewPost) slideBase).post, true, emptyWallPane.drawBounds.x, emptyWallPane.drawBounds.y, emptyWallPane.drawBounds.width, emptyWallPane, (engine.specializer.popoverPostColor), ((PopoverNewPost) slideBase).message);
            emptyWallPane.addSlide(0, slideBase);
        } else if (slideBase instanceof PopoverNewResponse) {
            ((PopoverNewResponse) slideBase).init(((PopoverNewResponse) slideBase).response, true, emptyWallPane.drawBounds.x, emptyWallPane.drawBounds.y, emptyWallPane.drawBounds.width, emptyWallPane, (engine.specializer.popoverResponseColor), ((PopoverNewResponse) slideBase).message);
            emptyWallPane.addSlide(0, slideBase);
        } else if (slideBase instanceof PopoverUserLiked) {
            ((PopoverUserLiked) slideBase).init(((PopoverUserLiked) slideBase).otherUser, true, emptyWallPane.drawBounds.x, emptyWallPane.drawBounds.y, emptyWallPane.drawBounds.width, emptyWallPane, (engine.specializer.popoverLikedColor), ((PopoverUserLiked) slideBase).message);
            emptyWallPane.addSlide(0, slideBase);
        } else if (slideBase instanceof PopoverThreadLiked) {
            ((PopoverThreadLiked) slideBase).init(((PopoverThreadLiked) slideBase).otherUser, true, emptyWallPane.drawBounds.x, emptyWallPane.drawBounds.y, emptyWallPane.drawBounds.width, emptyWallPane, (engine.specializer.popoverLikedColor), ((PopoverThreadLiked) slideBase).message);
            emptyWallPane.addSlide(0, slideBase);
        } else if (slideBase instanceof PopoverPostLiked) {
            ((PopoverPostLiked) slideBase).init(((PopoverPostLiked) slideBase).otherUser, true, emptyWallPane.drawBounds.x, emptyWallPane.drawBounds.y, emptyWallPane.drawBounds.width, emptyWallPane, (engine.specializer.popoverLikedColor), ((PopoverPostLiked) slideBase).message);
            emptyWallPane.addSlide(0, slideBase);
        } else if (slideBase instanceof PopoverUserGiftedVIP) {
            ((PopoverUserGiftedVIP) slideBase).init(((PopoverUserGiftedVIP) slideBase).otherUser, true, emptyWallPane.drawBounds.x, emptyWallPane.drawBounds.y, emptyWallPane.drawBounds.width, emptyWallPane, (engine.specializer.popoverGiftVipColor), ((PopoverUserGiftedVIP) slideBase).message);
            emptyWallPane.addSlide(0, slideBase);
        } else if (slideBase instanceof PopoverUserGiftVIPSent) {
            ((PopoverUserGiftVIPSent) slideBase).init(((PopoverUserGiftVIPSent) slideBase).otherUser, true, emptyWallPane.drawBounds.x, emptyWallPane.drawBounds.y, emptyWallPane.drawBounds.width, emptyWallPane, (engine.specializer.popoverGiftVipColor), ((PopoverUserGiftVIPSent) slideBase).message);
            emptyWallPane.addSlide(0, slideBase);
        } else if (slideBase instanceof PopoverUserFriended) {
            ((PopoverUserFriended) slideBase).init(((PopoverUserFriended) slideBase).otherUser, true, emptyWallPane.drawBounds.x, emptyWallPane.drawBounds.y, emptyWallPane.drawBounds.width, emptyWallPane, (engine.specializer.popoverFriendedColor), ((PopoverUserFriended) slideBase).message);
            emptyWallPane.addSlide(0, slideBase);
        }
        // The UI update is scheduled even when the slide type matched no branch.
        scroller.scheduleUiUpdate();
    }
}
