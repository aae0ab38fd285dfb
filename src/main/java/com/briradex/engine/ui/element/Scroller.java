/*
 * Keeps a vertical stack of panes inside drawBounds and scrolls it by touch drag, fling momentum
 * and eased jumps, with scrollY clamped between scrollMax and 0. In a frame, updateInput (when
 * called) decides whether the next render may run updateScroll. render then advances the
 * jump-token animation, the scroll, the layout, any scroll-to-end request and the menu fade before
 * drawing the panes between listener hooks. Slide additions and removals are queued in three lists
 * and applied only inside updateUi, pane by pane; the queueing methods synchronize on the same
 * monitor as render and updateUi.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.admin.WallPostAdmin;
import com.briradex.engine.admin.WallResponseAdmin;
import com.briradex.engine.network.ChatMessage;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.network.PrivateMessage;
import com.briradex.engine.orm.GraphUserNq;
import com.briradex.engine.orm.PhoneContact;
import com.briradex.engine.orm.RoomGroupCG;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.slides.SlideChat;
import com.briradex.engine.ui.slides.SlideGraphUser;
import com.briradex.engine.ui.slides.SlideImageUploaded;
import com.briradex.engine.ui.slides.SlideNewPrivateMessageThread;
import com.briradex.engine.ui.slides.SlidePhoneContact;
import com.briradex.engine.ui.slides.SlidePrivateMessage;
import com.briradex.engine.ui.slides.SlidePrivateMessageThread;
import com.briradex.engine.ui.slides.SlideProfile;
import com.briradex.engine.ui.slides.SlideRoomGroup;
import com.briradex.engine.ui.slides.SlideSetting;
import com.briradex.engine.ui.slides.SlideText;
import com.briradex.engine.ui.slides.SlideUser;
import com.briradex.engine.ui.slides.SlideUserBlocked;
import com.briradex.engine.ui.slides.SlideWallPost;
import com.briradex.engine.ui.slides.SlideWallPostAdmin;
import com.briradex.engine.ui.slides.SlideWallResponseAdmin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class Scroller {

    /**
     * Momentum from the previous drag frame, used to keep a fling from dropping too quickly when
     * the finger slows.
     */
    float lastScrollMomentum;
    EngineController engine;
    public Rectangle drawBounds, startBounds, wrapperBounds;
    public Vector2 touchDown, touchLast, touchCurrent;
    /**
     * The last* values are a per-frame snapshot taken by variableNaNCheck and restored by
     * onFloatNan. paneYPosFromTop is a running top offset: addPane grows it, and updateUi restarts
     * it at scrollY and adds each visible pane's height.
     */
    public float lastScrollY, lastTargetY, lastScrollHeight, lastScrollMax, lastPaneYPosFromTop, paddingX, paddingY, scrollHeight, overScrollMax, touchAge, paneYPosFromTop;
    public float touchDist;

    public float touchSpeed, scrollMomentum, modAlphaDirectional;
    public String title;
    public Color color;
    public float fontSize;
    public boolean isTouched;

    /**
     * Panes in top-to-bottom order; updateUi lays out only the visible ones and render draws only
     * the visible ones.
     */
    List<Pane> panes;
    /**
     * Pending slide changes stored as pane/slide pairs; they are applied only in
     * checkForModification during updateUi, so slides queued here show up on the next layout
     * rather than at once.
     */
    List<PaneSlideWrapper> slidesToAdd, slidesToAddToBeginning, slidesToRemove;
    /**
     * Number of consecutive renders that should each rerun updateUi, counted down in render.
     */
    int uiUpdateFrames;
    /**
     * scrollY is the applied offset and targetY the eased goal; both are clamped to at most 0, and
     * more negative values show content further down.
     */
    public float scrollY, targetY;
    boolean soundPlayed;
    boolean overlayInputGrabbed;

    /**
     * Set once a drag has moved far enough to count as a scroll; while it is set, updateInput
     * stops passing input to the panes.
     */
    boolean scrollBound;
    boolean overScrollActive, uiInitMeasuered;
    private boolean uiUpdateScheduled;
    /**
     * isStillInTokenScrollingMode is on while the user has scrolled well away from the end; it
     * shows the jump token, pauses target easing and blocks scrollToMaxUnlessManualScrollMode.
     */
    boolean isManuallyScrolling, isStillInTokenScrollingMode;
    boolean shouldFreezeScrollBecauseTouch;

    /**
     * Fraction of the view height, measured from the top, at which the content's bottom edge rests
     * when scrolled fully to the end; it feeds the scrollMax formula.
     */
    float maxScrollLandscape, maxScrollPortrait;

    ScrollerListener renderListener;

    boolean scrollable;

    public float scrollMax;
    private boolean scrollToMaxScheduled;
    private boolean forceScrollToMaxScheduled;
    private boolean hasRenderListener;

    private float modAlpha;
    float scrollingMenuAlpha;
    /**
     * Accumulated travel toward the end of the content since the last reset; the menu hides once
     * it passes 10% of mindim.
     */
    float scrollingMenuHideThresholder;
    float unhideTimerAge,unhideTimerTime;
    boolean hasManualScrollToken;
    Button manualScrollToken;
    Sprite tokenSprite;
    float tokenScrollModeAge, tokenScrollModeAlpha;
    /**
     * Cleared by updateInput and set again only when no overlay grabbed input, so render skips
     * updateScroll on frames where input was taken elsewhere; render re-arms it afterwards.
     */
    boolean shouldUpdateScroll;

    boolean hidingMenu;
    boolean timerUnhideAttempted;
    /**
     * scrollTargetSet true with scrollTargetAchieved false means an eased move started by
     * setScroll is still under way.
     */
    boolean scrollTargetSet, scrollTargetAchieved;
    boolean unhideOnTimer;

    public Scroller(EngineController engine) {
        this.engine = engine;
        drawBounds = new Rectangle(0, 0, 0, 0);
        touchDown = new Vector2(0, 0);
        touchLast = new Vector2(0, 0);
        touchCurrent = new Vector2(0, 0);
        panes = new ArrayList<Pane>();
        slidesToAdd = new ArrayList<PaneSlideWrapper>();
        slidesToAddToBeginning = new ArrayList<PaneSlideWrapper>();
        slidesToRemove = new ArrayList<PaneSlideWrapper>();
        scrollY = targetY = scrollMax = tokenScrollModeAge = tokenScrollModeAlpha = 0;
        soundPlayed = scrollToMaxScheduled = forceScrollToMaxScheduled = isManuallyScrolling = isStillInTokenScrollingMode = shouldFreezeScrollBecauseTouch = false;

        modAlpha = 1f;

        scrollingMenuAlpha = 1f;
        scrollingMenuHideThresholder = 0;

        // With .79, at full scroll the content's bottom edge rests 21% of the view height above
        // the view's lower edge; see doScrollToMax.
        maxScrollLandscape = .79f;
        maxScrollPortrait = .79f;

        scrollTargetSet = false;
        // No target is pending, so updateScroll does no easing until setScroll is called.
        scrollTargetAchieved = true;

    }

    /**
     * Meant to be called from a listener during onScrollerUpdateInput so this frame's input is
     * kept from the panes and from the scroll update; updateInput resets the flag on every call.
     */
    public void grabOverlayInput() {
        this.overlayInputGrabbed = true;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Returns to the top with no panes and no touch in progress, and schedules a layout. Unlike
     * init, it keeps drawBounds, the scrollable flag and any queued slide changes.
     */
    public synchronized void clear() {
        scrollY = targetY = 0f;
        scrollTargetSet = false;
        scrollTargetAchieved = true;
        overScrollMax = drawBounds.height * .1f;

        paneYPosFromTop = 0;


        scrollHeight = 0;


        touchDown.set(0, 0);
        touchLast.set(0, 0);
        touchCurrent.set(0, 0);

        isTouched = false;
        touchAge = 0;
        touchSpeed = 0;
        scrollMomentum = 0;
        touchDist = 0;

        uiInitMeasuered = false;
        uiUpdateScheduled = true;

        scrollBound = false;
        overScrollActive = false;

        panes.clear();

        // Also leaves token mode, so the jump token fades out from the next render.
        cancelTokenScrollMode();
    }

    /**
     * Sets the view rectangle, resets touch and layout state and the menu unhide timer, and makes
     * the scroller scrollable again. It leaves scrollY, targetY and the pane list unchanged, so
     * call clear first for an empty start.
     */
    public void init(float paneX, float paneY, float paneWidth, float paneHeight) {
        drawBounds.set(paneX, paneY, paneWidth, paneHeight);
        overScrollMax = drawBounds.height * .1f;

        paneYPosFromTop = 0;
        scrollHeight = 0;

        uiUpdateFrames = 0;

        scrollable = true;


        touchDown.set(0, 0);
        touchLast.set(0, 0);
        touchCurrent.set(0, 0);

        isTouched = false;
        touchAge = 0;
        touchSpeed = 0;
        scrollMomentum = 0;
        touchDist = 0;

        uiInitMeasuered = false;
        uiUpdateScheduled = true;

        scrollBound = false;
        overScrollActive = false;


        unhideTimerAge = 0;
        unhideTimerTime = .8f;
        timerUnhideAttempted = false;


    }


    /**
     * Moves or resizes the view without resetting any state; the next updateUi lays the panes out
     * against the new rectangle.
     */
    public void set(float paneX, float paneY, float paneWidth, float paneHeight) {
        drawBounds.set(paneX, paneY, paneWidth, paneHeight);
    }

    /**
     * Appending grows paneYPosFromTop, so the next init* call places its pane directly below this
     * one; a null pane is ignored.
     */
    public synchronized void addPane(Pane pane) {
        if (pane != null) {
            panes.add(pane);
            paneYPosFromTop += pane.drawBounds.height;
        }
    }

    public float getScrollingMenuAlpha() {
        return scrollingMenuAlpha;
    }

    /**
     * Fades the menu alpha out at 2 per second (0.5 s from opaque) or in at 4 per second (0.25 s),
     * clamped to 0..1.
     */
    private void updateMenuHide(float dt) {
        if (hidingMenu) {
            scrollingMenuAlpha -= dt * 2f;
        } else {
            scrollingMenuAlpha += dt * 4f;
        }

        if (scrollingMenuAlpha < 0) {
            scrollingMenuAlpha = 0;
        } else if (scrollingMenuAlpha > 1f) {
            scrollingMenuAlpha = 1f;
        }

        // Once the menu is fully faded and not touched, it comes back on its own after
        // unhideTimerTime (0.8 s from init); timerUnhideAttempted limits this to one try per
        // hideMenu call.
        if (!timerUnhideAttempted && scrollingMenuAlpha <= 0 && !isTouched) {
            unhideTimerAge += dt;
            if (unhideTimerAge > unhideTimerTime) {
                unhideMenu();
                timerUnhideAttempted = true;
            }
        }
    }

    private void unhideMenu() {
        hidingMenu = false;
    }

    /**
     * Restarts the unhide timer and the hide distance so each hide gets a fresh countdown.
     */
    private void hideMenu() {
        hidingMenu = true;
        unhideTimerAge = 0;
        timerUnhideAttempted = false;
        scrollingMenuHideThresholder = 0;
    }

    /**
     * Every init* pane builder follows the same pattern. It inits the pane with this scroller,
     * sets its title, then places it below the panes already added (view top minus
     * paneYPosFromTop) with zero height, so each slide's init reads the pane's x, y and width. The
     * pane must still be passed to addPane before updateUi lays it out and render draws it.
     */
    public void initPane(Pane p, String title, List<String> slideTitles, Color color) {
        p.init(this);


        p.setTitle(title);
        p.setColor(color);
        // Example: view y 0, height 1000, one 300-high pane already added: the new pane's y is
        // 1000 - 300 = 700.
        p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);


        // One plain SlideBase per title, in list order.
        for (String t : slideTitles) {
            SlideBase s = new SlideBase(engine);
            s.init(t, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
            p.addSlide(s);
        }
    }

    public void initBlankPane(Pane p, String title, Color color) {
        p.init(this);


        p.setTitle(title);
        p.setColor(color);
        p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

    }


    /**
     * A SlideText header carrying the title comes first, then one SlideUser per friend.
     */
    public void initFriendsPane(Pane p, String title, List<UserCG> friendsList, Color color) {
        p.init(this);


        p.setTitle(title);
        p.setColor(color);
        p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

        SlideText s = new SlideText(engine);
        s.init(title, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
        p.addSlide(s);

        for (UserCG u : friendsList) {
            SlideUser su = new SlideUser(engine);
            su.init(u, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p, true);
            p.addSlide(su);
        }
    }

    /**
     * Fills the view with SlideRowWrapper rows, each given the column count; an empty list
     * produces no rows.
     */
    public void initColumnFriendsPane(Pane p, String title, List<UserCG> friendsList, int columns) {
        p.init(this);


        p.setTitle(title);
        // Unlike the other builders, this pane takes the full view rectangle at once, and no
        // colour is set.
        p.setBounds(drawBounds.x, (drawBounds.y), drawBounds.width, drawBounds.height);

        int wrapperCounter = 0;
        // Starting true forces a first row before the first user. After that, a new row is opened
        // before the next user whenever the previous row's addSlide returned false.
        boolean outOfWrapperRoom = true;
        SlideRowWrapper currentWrapper = null;
        for (UserCG u : friendsList) {
            if (outOfWrapperRoom) {
                currentWrapper = new SlideRowWrapper(engine);
                currentWrapper.init(p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p, columns);

                p.addSlide(currentWrapper);
                wrapperCounter++;
            }

            SlideUser su = new SlideUser(engine);
            su.init(u, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p, true);
            outOfWrapperRoom = !currentWrapper.addSlide(su);
        }
    }

    public void initBlockedPane(Pane p, String title, List<UserCG> blockedUserCGList, Color color) {
        p.init(this);


        p.setTitle(title);
        p.setColor(color);
        p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

        SlideText s = new SlideText(engine);
        s.init(title, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
        p.addSlide(s);

        for (UserCG u : blockedUserCGList) {
            SlideUserBlocked su = new SlideUserBlocked(engine);
            su.init(u, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
            p.addSlide(su);
        }
    }

    /**
     * Only room groups that are not hidden get a slide.
     */
    public void initPane(Pane p, String title, List<RoomGroupCG> slideContents, Color color, int publicRooms, long users, boolean fixedUiMode) {
        p.init(this);


        p.setTitle(title);
        p.setColor(color);
        p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

        for (RoomGroupCG r : slideContents) {

            if (!r.isHidden()) {
                SlideRoomGroup s = new SlideRoomGroup(engine);
                s.init(r, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
                p.addSlide(s);
            }
        }
    }


    /**
     * Setting slides are numbered from 1 in list order.
     */
    public void initPane(Pane p, String title, List<PrefType> slideContents, Color color, int publicRooms, int uptimeSeconds, int users) {
        p.init(this);


        p.setTitle(title);
        p.setColor(color);
        p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

        int i = 0;
        for (PrefType pt : slideContents) {
            SlideSetting s = new SlideSetting(engine);

            s.init(pt, i + 1, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
            p.addSlide(s);
            i++;
        }
    }

    /**
     * A null list leaves the pane with no slides; each SlideGraphUser receives its 0-based
     * position.
     */
    public void initPane(Pane p, String title, List<GraphUserNq> friends, Color color, int users, float coinDifficulty) {
        SmartLog.log("Scroller initPane facebookFriends");
        p.init(this);

        p.setTitle(title);
        p.setColor(color);
        p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

        if (friends != null) {
            int i = 0;
            for (GraphUserNq gu : friends) {
                SlideGraphUser s = new SlideGraphUser(engine);

                s.init(gu, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p, i);
                p.addSlide(s);
                i++;
            }

        }
    }

    /**
     * Same as the friends variant: a null list gives no slides, and each contact receives its
     * 0-based position.
     */
    public void initPane(Pane p, String title, List<PhoneContact> friends, Color color, int users, long coinDifficulty) {
        p.init(this);

        p.setTitle(title);
        p.setColor(color);
        p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

        if (friends != null) {
            int i = 0;
            for (PhoneContact gu : friends) {
                SlidePhoneContact s = new SlidePhoneContact(engine);

                s.init(gu, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p, i);
                p.addSlide(s);
                i++;
            }

        }
    }

    /**
     * Builds one profile slide against a zero-height pane at the stacking offset, then stretches
     * the pane over the whole view and turns scrolling off. updateScroll then does nothing until
     * setScrollable(true) or init is called.
     */
    public void initProfilePane(Pane p, UserCG u) {
        p.init(this);

        p.setTitle("");

        p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

        SlideProfile s = new SlideProfile(engine);
        s.init(u, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
        p.addSlide(s);

        p.setBounds(drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);

        setScrollable(false);
    }

    /**
     * Same full-view, non-scrolling layout as initProfilePane, with a single SlideImageUploaded.
     */
    public void initImageUploadedPane(Pane p) {
        p.init(this);

        p.setTitle("");

        p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

        SlideImageUploaded s = new SlideImageUploaded(engine);
        s.init(p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
        p.addSlide(s);

        p.setBounds(drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);

        setScrollable(false);
    }

    /**
     * Per-frame entry point. The scroll is advanced before layout so the panes are placed at this
     * frame's offset, and layout runs before the panes are drawn.
     */
    public synchronized void render(SpriteBatch batch, float dt, float a, float modAlphaDirectional) {
        // Snapshot or roll back first, so a NaN from the last frame is undone before it spreads
        // into this frame's layout.
        variableNaNCheck();
        this.modAlphaDirectional = a;
        this.modAlpha = a;
        updateTokenScrollMode(dt);

        // False only when the last updateInput call left it so (token hit or grabbed input); it is
        // re-armed right after.
        if (shouldUpdateScroll) {
            updateScroll(dt);
        }
        shouldUpdateScroll = true;
        // Runs layout when scheduled. Example with scheduleUiUpdate(3): the counter goes 3→2 and
        // 2→1 with the flag set again each time, then 1→0 without it, so updateUi runs on three
        // consecutive renders. With no counter it runs once.
        if (!uiInitMeasuered || uiUpdateScheduled) {
            uiInitMeasuered = true;
            uiUpdateScheduled = false;
            if (uiUpdateFrames > 0) {
                uiUpdateFrames--;
                if (uiUpdateFrames > 0) {
                    uiInitMeasuered = false;
                    uiUpdateScheduled = true;
                }
            }
            updateUi();
        }

        // A queued scroll to the end waits while a drag or fling is in progress.
        if (scrollToMaxScheduled && !isManuallyScrolling) {
            doScrollToMax();
        }

        updateMenuHide(dt);

        // The listener hooks wrap pane drawing: one before it and one after it.
        if (hasRenderListener) {
            renderListener.onScrollerPreRenderCall(this, batch, dt, a, modAlphaDirectional);
        }
        batch.setColor(Color.YELLOW);
        for (Pane currentPane : panes) {
            if (currentPane.isVisible()) {
                currentPane.render(batch, dt, a, modAlphaDirectional);
            }
        }

        if (hasRenderListener) {
            renderListener.onScrollerRenderCall(this, batch, dt, a, modAlphaDirectional);
        }

        // The token and its arrow draw last, on top of the panes, and only while their fade alpha
        // is above 0.
        if (hasManualScrollToken) {
            if (tokenScrollModeAlpha > 0) {
                manualScrollToken.renderWithAlpha(batch, dt,tokenScrollModeAlpha);

                tokenSprite.draw(batch,tokenScrollModeAlpha);
            }
        }
    }

    /**
     * Only paneYPosFromTop is tested. updateUi derives it from scrollY plus pane heights, so a NaN
     * in either of those shows up here.
     */
    public void variableNaNCheck() {
        if (Float.isNaN(paneYPosFromTop)) {
            onFloatNan();
        } else {
            //saveData
            lastPaneYPosFromTop = paneYPosFromTop;
            lastScrollY = scrollY;
            lastTargetY = targetY;
            lastScrollHeight = scrollHeight;
            lastScrollMax = scrollMax;
        }

    }

    /**
     * Rolls the scroll numbers back to the last snapshot and asks for a relayout, so positions are
     * rebuilt from them.
     */
    public void onFloatNan() {
        SmartLog.log("Scroller onFloatNaN()");
        scrollY = lastScrollY;
        targetY = lastTargetY;
        scrollHeight = lastScrollHeight;
        scrollMax = lastScrollMax;
        paneYPosFromTop = lastPaneYPosFromTop;
        scheduleUiUpdate();
    }

    /**
     * To affect a frame, this must run before render: it clears shouldUpdateScroll and sets it
     * again only if nothing grabbed input.
     */
    public synchronized void updateInput(float dt) {
        shouldFreezeScrollBecauseTouch = true;
        shouldUpdateScroll = false;
        overlayInputGrabbed = false;
        // A tap on the jump token stops any drag or fling, leaves token mode and jumps to the end
        // (instantly if forceScrollToMax was called, otherwise eased). Returning here with
        // shouldUpdateScroll false makes the next render skip updateScroll.
        if (hasManualScrollToken) {
            if (manualScrollToken.checkInput()) {
                SmartLog.log("HIT!" + System.currentTimeMillis());

                scrollBound = false;
                isManuallyScrolling = false;
                isTouched = false;
                scrollMomentum = 0;
                cancelTokenScrollMode();
                doScrollToMax();
                scheduleUiUpdate();
                shouldFreezeScrollBecauseTouch = true;
                overlayInputGrabbed = true;
                return;
            } else {
                // A press over the token that is not yet a tap calls engine.bindInput and ends
                // here, so no drag starts underneath the token.
                if (Gdx.input.isTouched() && manualScrollToken.drawBounds.contains(Gdx.input.getX(), engine.height - Gdx.input.getY())) {
                    engine.bindInput();
                    return;
                }
            }
        }
        // A new drag begins only for a press inside the view while no drag is running.
        // Gdx.input.getY counts from the top, so y is flipped to match the bottom-up drawBounds.
        if (Gdx.input.isTouched() && !isTouched && drawBounds.contains(Gdx.input.getX(), engine.height - Gdx.input.getY())) {
            isTouched = true;
            touchDown.set(Gdx.input.getX(), engine.height - Gdx.input.getY());
            touchLast.set(Gdx.input.getX(), engine.height - Gdx.input.getY());
            touchCurrent.set(Gdx.input.getX(), engine.height - Gdx.input.getY());
            // soundPlayed is reset so the scroll sound plays once per drag.
            soundPlayed = false;
            isManuallyScrolling = true;
            engine.claimScrollInput(this);
        }

        if (hasRenderListener) {
            renderListener.onScrollerUpdateInput(this, dt);
        }
        // If the listener called grabOverlayInput, the panes get no input and the next render
        // skips updateScroll.
        if (!overlayInputGrabbed) {
            shouldFreezeScrollBecauseTouch = false;
            if (!shouldFreezeScrollBecauseTouch) {
                shouldUpdateScroll = true;
            }
            // Once the drag is bound to scrolling, the panes stop receiving input, so a swipe does
            // not also press a slide.
            if (!scrollBound) {
                for (Pane currentPane : panes) {
                    if (currentPane.isVisible()) {
                        currentPane.updateInput();
                    }
                }
            }
        }
    }

    /**
     * Marks the current drag as a scroll; updateScroll clears scrollBound again when the finger
     * lifts.
     */
    public void bindInputToScroll() {
        if (!scrollBound) {
            for (Pane currentPane : panes) {
            }
        }
        scrollBound = true;
        isManuallyScrolling = true;
    }

    /**
     * Only records the request; render performs it once no drag or fling is running.
     */
    public void scrollToMax() {
        scrollToMaxScheduled = true;
    }

    /**
     * Skips the request while the user has scrolled away from the end and the token is showing.
     */
    public void scrollToMaxUnlessManualScrollMode() {
        if (!isStillInTokenScrollingMode) {
            scrollToMaxScheduled = true;
        }
    }

    /**
     * Lays out first so scrollHeight is current, derives the end offset, then moves there. Example
     * in portrait: scrollHeight 2000 and view height 1000 give scrollMax = -2000 + 790 = -1210.
     * Content shorter than 79% of the view gives a positive scrollMax, which setScroll and
     * forceSetScroll clamp to 0.
     */
    private synchronized void doScrollToMax() {
        SmartLog.log("Scroller doScrollToMax()");
        updateUi();
        if (engine.landscape) {
            scrollMax = -1 * scrollHeight + drawBounds.height * maxScrollLandscape;
        } else {
            scrollMax = -1 * scrollHeight + drawBounds.height * maxScrollPortrait;
        }
        if (forceScrollToMaxScheduled) {
            forceSetScroll(scrollMax);
        } else {
            setScroll(scrollMax);
        }
        scrollToMaxScheduled = false;
        // The second layout places the panes at the new scrollY when the jump was immediate.
        updateUi();
    }

    /**
     * Eases back to the top.
     */
    public synchronized void scrollToMin() {
        setScroll(0);
        updateUi();
    }

    /**
     * Starts an eased move that updateScroll carries out frame by frame; only the upper bound of 0
     * is enforced here.
     */
    public void setScroll(float targetScrollY) {
        targetY = targetScrollY;
        if (targetY > 0) {
            targetY = 0;
        }
        scrollTargetSet = true;
        scrollTargetAchieved = false;
    }

    /**
     * Jumps with no easing and cancels any pending eased move.
     */
    public void forceSetScroll(float targetScrollY) {
        targetY = targetScrollY;
        if (targetY > 0) {
            targetY = 0;
        }
        scrollY = targetY;
        scrollTargetSet = false;
        scrollTargetAchieved = true;
    }

    /**
     * Makes later doScrollToMax calls jump instead of ease.
     */
    public void forceScrollToMax() {
        forceScrollToMaxScheduled = true;
    }

    /**
     * Advances scrollY for one frame from the drag, the fling and the eased target. It does
     * nothing when scrolling is off or engine.canScroll refuses this scroller.
     */
    public void updateScroll(float dt) {
        if (scrollable) {

            if (engine.canScroll(this)) {
                // Runs while the finger stays down on a drag this scroller started.
                if (Gdx.input.isTouched() && isTouched) {

                    touchCurrent.set(Gdx.input.getX(), engine.height - Gdx.input.getY());
                    // Positive when the finger moves down the screen; that raises scrollY toward 0
                    // and shows earlier content.
                    touchSpeed = (touchLast.y - touchCurrent.y);
                    touchDist += touchSpeed;


                    lastScrollMomentum = scrollMomentum;
                    scrollMomentum = touchSpeed;
                    // Keeps a fling from collapsing when the finger slows before release: if last
                    // frame moved more than 5% of a centimetre toward the top, this frame keeps at
                    // least 80% of it. Example: 100 px per cm and last momentum 10 px with the
                    // finger now moving 2 px gives momentum 8.
                    if (lastScrollMomentum > engine.centimeterInPixels * .05f) {
                        if (scrollMomentum < lastScrollMomentum * .8f) {
                            scrollMomentum = lastScrollMomentum * .8f;

                        }
                    } else {
                        if (lastScrollMomentum < engine.centimeterInPixels * -.05f) {
                            if (scrollMomentum > lastScrollMomentum * -.8f) {
                                scrollMomentum = lastScrollMomentum * -.8f;

                            }

                        }
                    }
                    // A total drag over 4% of mindim times screen density binds input to
                    // scrolling; mindim 1000 and density 2 give 80 px.
                    if (Math.abs(touchDist) > engine.mindim * .04f * Gdx.graphics.getDensity()) {
                        bindInputToScroll();
                    }

                    // Dragging more than 30% of mindim back from the end offset turns on the jump
                    // token.
                    float scrollThreshold = engine.mindim * .3f;
                    if (scrollY > scrollThreshold + scrollMax) {
                        startTokenScrollMode();
                    }

                    // The next frame's speed is measured from this point.
                    touchLast.set(touchCurrent.x, touchCurrent.y);

                    engine.claimScrollInput(this);
                } else {
                    // When the finger lifts, input is handed back once, and momentum then decays
                    // by 8% per frame.
                    if (isTouched) {
                        engine.bindInput();
                    }
                    isTouched = false;
                    scrollBound = false;
                    touchDist = 0;
                    touchSpeed = 0;
                    scrollMomentum *= .92f;
                    // Momentum stops once below 0.1% of the screen height times dt; height 1000
                    // and dt 0.016 give 0.016 px. Otherwise targetY follows scrollY so easing does
                    // not pull against the fling.
                    if (Math.abs(scrollMomentum) < engine.height * .001f * dt) {

                        scrollMomentum = 0;


                        isManuallyScrolling = false;
                    } else {
                        isManuallyScrolling = true;
                        targetY = scrollY;
                    }

                }

                // A very small drag, or a bound drag, is enough to call engine.bindInput.
                if (Math.abs(touchDist) > engine.mindim * .000015f * Gdx.graphics.getDensity() || scrollBound) {
                    engine.bindInput();
                }

                float scrollYcheck = scrollY - 0;
                // Movement toward the end (negative momentum) adds up, while any movement toward
                // the top resets the total and shows the menu. The menu hides after 10% of mindim
                // of such movement, and only if the content is taller than 60% of the view.
                scrollingMenuHideThresholder += -1 * scrollMomentum;
                if (scrollMomentum > 0) {
                    scrollingMenuHideThresholder = 0;
                    unhideMenu();
                } else {
                    if (scrollingMenuHideThresholder > engine.mindim * .1f) {
                        if (!hidingMenu && scrollHeight > drawBounds.height * .6f) {
                            hideMenu();
                        }
                    }
                }

                // Applies momentum; this also runs when scrollY is above 0, so it gets clamped
                // back.
                if (Math.abs(scrollMomentum) > 0 || scrollYcheck > 0) {

                    if (!soundPlayed) {
                        engine.game.assetProvider.playSound(engine.game.assetProvider.scrollSound);
                        soundPlayed = true;
                    }

                    scrollY += scrollMomentum;
                    if (engine.landscape) {
                        scrollMax = -1 * scrollHeight + drawBounds.height * maxScrollLandscape;
                    } else {
                        scrollMax = -1 * scrollHeight + drawBounds.height * maxScrollPortrait;
                    }
                    isManuallyScrolling = true;

                    // The end clamp comes before the top clamp, so with a positive scrollMax
                    // (short content) scrollY ends at 0. Reaching the end stops the fling and
                    // leaves token mode.
                    if (scrollY < scrollMax) {
                        scrollY = scrollMax;
                        scrollMomentum = 0;
                        isManuallyScrolling = false;
                        cancelTokenScrollMode();
                    }

                    if (scrollY > 0) {
                        scrollY = 0;
                    }

                    if (targetY > 0) {
                        targetY = 0;
                    }

                    updateUi();
                }

                // ease towards the scroll target
                if(!isStillInTokenScrollingMode) {
                    // Easing is frame-based, not dt-based. It snaps when within 0.05% of mindim;
                    // otherwise it moves 65% of the gap if the gap exceeds mindim, 12% if it
                    // exceeds 5% of mindim, and 6% below that. Example with mindim 1000: gaps of
                    // -2000, -300 and -20 move -1300, -36 and -1.2 this frame.
                    if (targetY != scrollY && scrollTargetSet && !scrollTargetAchieved) {
                        float velFactor = engine.mindim * .0005f;
                        if (Math.abs(targetY - scrollY) < velFactor) {
                            scrollY = targetY;
                            scrollTargetSet = false;
                            scrollTargetAchieved = true;
                        } else {
                            //slide in direction
                            float sDiff = (targetY - scrollY);
                            if (Math.abs(sDiff) > engine.mindim * 1f) {
                                scrollY += sDiff * .65f;
                            } else {
                                if (Math.abs(sDiff) > engine.mindim * .05f) {
                                    scrollY += sDiff * .12f;
                                } else {
                                    scrollY += sDiff * .06f;
                                }
                            }
                        }
                        updateUi();
                    }
                }
            }
        }
    }

    /**
     * Places the jump token as a square 10% of mindim wide near the lower right of the view, 9% of
     * mindim above its bottom. While fading, xOff slides the token in from one token width to the
     * right and its size grows with alpha; mindim 1000 at alpha 0.5 gives xOff 50 and size 52. At
     * full alpha the token hovers in place.
     */
    private void updateTokenScrollModeUi(float dt) {
        if (hasManualScrollToken) {
            float xOff = (1f - tokenScrollModeAlpha) * .1f * engine.mindim;
            float width = engine.mindim * .1f;

            if (tokenScrollModeAlpha < 1f && tokenScrollModeAlpha > 0f) {
                manualScrollToken.set(xOff + drawBounds.x + drawBounds.width * .99f - width, engine.mindim*.09f + drawBounds.y, width * tokenScrollModeAlpha + engine.mindim * .002f, width * tokenScrollModeAlpha + engine.mindim * .002f, false);

            } else if (tokenScrollModeAlpha >= 1f) {
                manualScrollToken.setHovering(xOff + drawBounds.x + drawBounds.width * .99f - width, engine.mindim*.09f + drawBounds.y, dt);
            }

            // The arrow sits inside the token and turns from 0 to 90 degrees as alpha goes from 0
            // to 1.
            if(tokenSprite!=null){
                tokenSprite.setBounds(manualScrollToken.drawBounds.x+manualScrollToken.drawBounds.width*.275f,manualScrollToken.drawBounds.y+manualScrollToken.drawBounds.width*.14f,manualScrollToken.drawBounds.width*.5f,manualScrollToken.drawBounds.height*.6f);
                tokenSprite.setOrigin(tokenSprite.getWidth()*.5f,tokenSprite.getHeight()*.5f);
                tokenSprite.setRotation(0+ 90*tokenScrollModeAlpha);
            }
        }
    }

    /**
     * Fades the token in or out at 3 per second, about a third of a second end to end; wobble is
     * switched on in the frame where alpha crosses 1.
     */
    private void updateTokenScrollMode(float dt) {
        //animation based alpha,etc
        if (isStillInTokenScrollingMode) {
            tokenScrollModeAge += dt;
            if (hasManualScrollToken) {
                if ((tokenScrollModeAlpha < 1f && tokenScrollModeAlpha + dt * 3f > 1f)) {
                    manualScrollToken.setWobbleReact(true);
                }
            }
            tokenScrollModeAlpha += dt * 3f;
            if (tokenScrollModeAlpha > 1f) {
                tokenScrollModeAlpha = 1f;
            }
        } else {
            tokenScrollModeAge = 0;
            tokenScrollModeAlpha -= dt * 3f;
            if (tokenScrollModeAlpha < 0f) {
                tokenScrollModeAlpha = 0f;
            }
        }
        updateTokenScrollModeUi(dt);
    }

    private void startTokenScrollMode() {
        isStillInTokenScrollingMode = true;
        tokenScrollModeAge = 0;
    }

    private void cancelTokenScrollMode() {
        isStillInTokenScrollingMode = false;
        tokenScrollModeAge = 0;
    }

    /**
     * Rebuilds the layout from scrollY. Each visible pane gets its top edge at the view top minus
     * the running offset, then adds its height to the offset and to scrollHeight; hidden panes
     * take no space. Example: view y 0, height 1000, scrollY -200: the first pane's top is at
     * 1200, and a 300-high first pane puts the next one at 900.
     */
    public synchronized void updateUi() {
        engine.devManager.registerScrollerUIUpdate();
        paneYPosFromTop = scrollY;
        scrollHeight = 0;
        for (Pane currentPane : panes) {
            // Queued slide changes for this pane are applied before it is measured, so its height
            // includes them.
            checkForModification(currentPane);

            if (currentPane.isVisible()) {
                currentPane.updateUi(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop, 0f, 1f);
                paneYPosFromTop += currentPane.drawBounds.height;
                scrollHeight += currentPane.drawBounds.height;
            }
        }

        if (hasManualScrollToken) {
            updateTokenScrollModeUi(engine.getDt());
        }
    }

    // applies queued slide additions and removals, then drops that pane's entries from the queues
    public synchronized void checkForModification(Pane p) {
        // Skipped when all three queues are empty. The reverse makes inserting each entry at index
        // 0 keep queued order: A, B, C reversed to C, B, A, with each put first, ends as A, B, C
        // at the top.
        if (!(slidesToAdd.isEmpty() && slidesToRemove.isEmpty() && slidesToAddToBeginning.isEmpty())) {
            Collections.reverse(slidesToAddToBeginning);
            for (PaneSlideWrapper s : slidesToAddToBeginning) {
                if (s.getPane() == p) {
                    p.addSlideToTop(0, s.getSlide());
                    // Moves scrollY down by the new slide's height so content already on screen
                    // stays put; a 150-high slide moves scrollY from -400 to -550.
                    scrollY -= s.getSlide().fullBounds.height;
                }
            }

            for (PaneSlideWrapper s : slidesToAdd) {
                if (s.getPane() == p) {
                    p.addSlide(s.getSlide());
                }
            }

            // Applies the queued removals for this pane; afterwards the pane's entries are deleted
            // from every queue so they are not applied twice.
            Iterator<PaneSlideWrapper> removeIterator = slidesToRemove.iterator();
            while (removeIterator.hasNext()) {
                try {
                    PaneSlideWrapper s = removeIterator.next();
                    if (s.getPane() == p) {
                        p.removeSlide(s.getSlide());
                    }
                } catch (NoSuchElementException e) {
                }

            }
            removeForPane(slidesToAdd, p);
            removeForPane(slidesToRemove, p);
            removeForPane(slidesToAddToBeginning, p);
            // Restores the queue order for entries that belong to other panes.
            Collections.reverse(slidesToAddToBeginning);
        }
    }

    /**
     * Drops every queued entry whose pane is p, comparing by identity.
     */
    private void removeForPane(List<PaneSlideWrapper> list, Pane p) {
        Iterator<PaneSlideWrapper> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().getPane() == p) {
                it.remove();
            }
        }
    }

    public List<Pane> getPanes() {
        return panes;
    }

    /**
     * A null pane is ignored; chat slides are numbered from 1 and added straight to the pane, not
     * queued.
     */
    public void initChatPane(Pane p, String title, List<ChatMessage> slideContents, Color color) {
        if (p != null) {
            p.init(this);

            p.setTitle(title);
            p.setColor(this.color);
            p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

            int i = 0;
            for (ChatMessage c : slideContents) {
                SlideChat s = new SlideChat(engine);

                s.init(c, i + 1, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
                p.addSlide(s);
                i++;
            }
        }
    }

    /**
     * The title goes into a SlideText first slide, while the pane's own title stays empty.
     */
    public void initPrivateMessagePane(Pane p, String title, List<PrivateMessage> slideContents, Color color) {
        if (p != null) {
            p.init(this);

            p.setTitle("");
            p.setColor(this.color);
            p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

            SlideText t = new SlideText(engine);
            t.init(title,p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
            p.addSlide(t);


            int i = 0;
            for (PrivateMessage c : slideContents) {
                SlidePrivateMessage s = new SlidePrivateMessage(engine);

                s.init(c, i + 1, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
                p.addSlide(s);
                i++;
            }
        }
    }

    /**
     * Unlike the other builders, these slides are queued through addSlide, so they reach the pane
     * during the next updateUi.
     */
    public void initPrivateMessageOverviewPane(Pane p, String title, List<PrivateMessage> slideContents, Color color) {
        if (p != null) {
            p.init(this);

            p.setTitle(title);
            p.setColor(this.color);
            p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

            int i = 0;
            for (PrivateMessage pm : slideContents) {
                SlidePrivateMessageThread s = new SlidePrivateMessageThread(engine);

                s.init(pm, i + 1, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
                addSlide(p, s);
                i++;
            }
        }
    }

    /**
     * Queues the message as a slide at the end of the pane; a NullPointerException while building
     * the slide is logged and the message is dropped.
     */
    public synchronized void addChatSlide(Pane p, ChatMessage chatMessage) {
        if (p != null && chatMessage != null) {
            SmartLog.log("Scroller addChatSlide msg: " + chatMessage.getMessage());
            try {
                SlideChat s = new SlideChat(engine);

                s.init(chatMessage, 0, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
                addSlide(p, s);



            } catch (NullPointerException e) {
                SmartLog.log("error: Part of chat slide is null, ignore if during loading/joining");
                SmartLog.logError("scroller",e);
            }
        }
    }

    /**
     * Queues the post for the top of the pane and returns the slide; returns null for null input
     * or when building throws a NullPointerException.
     */
    public synchronized SlideWallPost addWallPostSlideBefore(Pane p, WallPost wallPost, boolean showReport, boolean showComment) {
        if (p != null && wallPost != null) {
            try {
                SlideWallPost s = new SlideWallPost(engine);

                s.init(wallPost, 0, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p,showComment);
                s.setShowReportReply(showReport);
                addSlideToBeginning(p, s);


                scheduleUiUpdate();
                return s;
            } catch (NullPointerException e) {
                SmartLog.log("error: Part of chat slide is null, ignore if during loading/joining");
                SmartLog.logError("scroller",e);
            }

        }
        return null;
    }

    /**
     * Same as addWallPostSlideBefore, but the slide is queued for the end of the pane.
     */
    public synchronized SlideWallPost addWallPostSlide(Pane p, WallPost wallPost, boolean showReport, boolean showComment) {
        if (p != null && wallPost != null) {
            try {
                SlideWallPost s = new SlideWallPost(engine);

                s.init(wallPost, 0, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p,showComment);
                s.setShowReportReply(showReport);
                addSlide(p, s);


                scheduleUiUpdate();
                return s;
            } catch (NullPointerException e) {
                SmartLog.log("error: Part of chat slide is null, ignore if during loading/joining");
                SmartLog.logError("scroller",e);
            }

        }

        return null;
    }

    /**
     * Queues an admin view of a flagged post at the end of the pane; a build failure is logged and
     * nothing is queued.
     */
    public synchronized void addWallPostSlideAdmin(Pane p, WallPostAdmin wallPostAdmin, AdminController.FlagType flagType) {
        if (p != null && wallPostAdmin != null) {
            try {
                SlideWallPostAdmin s = new SlideWallPostAdmin(engine);

                s.init(wallPostAdmin,flagType, 0, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
                addSlide(p, s);
            } catch (NullPointerException e) {
                SmartLog.log("error: Part of chat slide is null, ignore if during loading/joining");
                SmartLog.logError("scroller",e);
            }

        }
    }

    /**
     * Queues an admin view of a flagged response at the end of the given pane; a build failure is
     * logged and nothing is queued.
     */
    public void addWallResponseSlideAdmin(Pane wallResponseAdmins, WallResponseAdmin wall_responseAdmin, AdminController.FlagType flagType) {
        if (wallResponseAdmins != null && wall_responseAdmin != null) {
            try {
                SlideWallResponseAdmin s = new SlideWallResponseAdmin(engine);

                s.init(wall_responseAdmin,flagType, 0, wallResponseAdmins.drawBounds.x, wallResponseAdmins.drawBounds.y, wallResponseAdmins.drawBounds.width, wallResponseAdmins);
                addSlide(wallResponseAdmins, s);
            } catch (NullPointerException e) {
                SmartLog.log("error: Part of chat slide is null, ignore if during loading/joining");
                SmartLog.logError("scroller",e);
            }

        }
    }

    /**
     * Queues the removal; the slide leaves the pane on the next layout.
     */
    public synchronized void removeChatSlide(Pane p, SlideBase s) {
        if (p != null && s != null) {
            try {
                removeSlide(p, s);
            } catch (NullPointerException e) {
                SmartLog.log("error: Part of chat slide is null, ignore if during loading/joining");
                SmartLog.logError("scroller",e);
            }
        }
    }

    /**
     * A relayout is scheduled even when building the slide failed.
     */
    public synchronized void addPrivateMessageThreadSlide(Pane p, PrivateMessage privateMessage) {
        if (p != null && privateMessage != null) {
            SmartLog.log("Scroller addChatSlide ");
            try {
                SlidePrivateMessageThread s = new SlidePrivateMessageThread(engine);

                s.init(privateMessage, 0, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
                addSlide(p, s);
            } catch (NullPointerException e) {
                SmartLog.log("error: Part of chat slide is null, ignore if during loading/joining");
            }
            SmartLog.log("Scroller addChatSlide finished");
            scheduleUiUpdate();
        }
    }


    public synchronized void addPrivateMessageSlide(Pane p, PrivateMessage privateMessage) {
        if (p != null && privateMessage != null) {
            SmartLog.log("Scroller addPrivateMessageSlide message id: " + privateMessage.getId());
            try {
                SlidePrivateMessage s = new SlidePrivateMessage(engine);

                s.init(privateMessage, 0, p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
                addSlide(p, s);
                p.checkSlideOverflow();
            } catch (NullPointerException e) {
                SmartLog.log("error: Part of chat slide is null, ignore if during loading/joining");
            }
            SmartLog.log("Scroller addChatSlide finished");
            scheduleUiUpdate();
        }
    }

    /**
     * Because uiInitMeasuered is set true here, render reruns layout because of uiUpdateScheduled
     * alone, and only once.
     */
    public void scheduleUiUpdate() {
        uiUpdateScheduled = true;
        uiInitMeasuered = true;
    }

    /**
     * Reruns layout on that many consecutive renders; 0 or 1 means once.
     */
    public void scheduleUiUpdate(int frames) {
        uiUpdateScheduled = true;
        this.uiInitMeasuered = true;
        this.uiUpdateFrames = frames;
    }

    /**
     * Queue helpers: the change is applied later in checkForModification, not here.
     */
    private synchronized void addSlide(Pane p, SlideBase s) {
        PaneSlideWrapper paneSlideWrapper = new PaneSlideWrapper(p, s);
        slidesToAdd.add(paneSlideWrapper);
        scheduleUiUpdate();
    }

    private synchronized void addSlideToBeginning(Pane p, SlideBase s) {
        PaneSlideWrapper paneSlideWrapper = new PaneSlideWrapper(p, s);
        slidesToAddToBeginning.add(paneSlideWrapper);
        scheduleUiUpdate();
    }

    public synchronized void removeSlide(Pane p, SlideBase s) {
        PaneSlideWrapper paneSlideWrapper = new PaneSlideWrapper(p, s);
        slidesToRemove.add(paneSlideWrapper);
        scheduleUiUpdate();
    }

    public float getModAlpha() {
        return modAlpha;
    }

    public void setModAlpha(float modAlpha) {
        this.modAlpha = modAlpha;
    }

    /**
     * Same full-view, non-scrolling layout as initProfilePane, with a single
     * SlideNewPrivateMessageThread.
     */
    public void initNewPrivateMessageThreadPane(Pane p, UserCG u, String title, Color color) {
        p.init(this);

        p.setTitle("");

        p.setBounds(drawBounds.x, (drawBounds.y + drawBounds.height) - paneYPosFromTop - 0f, drawBounds.width, 0f);

        SlideNewPrivateMessageThread s = new SlideNewPrivateMessageThread(engine);
        s.init(u,p.drawBounds.x, p.drawBounds.y, p.drawBounds.width, p);
        p.addSlide(s);

        p.setBounds(drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);

        setScrollable(false);
    }


    public float getMaxScrollLandscape() {
        return maxScrollLandscape;
    }

    public void setMaxScrollLandscape(float maxScrollLandscape) {
        this.maxScrollLandscape = maxScrollLandscape;
    }

    public float getMaxScrollPortrait() {
        return maxScrollPortrait;
    }

    public void setMaxScrollPortrait(float maxScrollPortrait) {
        this.maxScrollPortrait = maxScrollPortrait;
    }

    public boolean isHasManualScrollToken() {
        return hasManualScrollToken;
    }

    /**
     * The button and arrow sprite are built on the first call only; turning the token off keeps
     * them for later use.
     */
    public void setHasManualScrollToken(boolean hasManualScrollToken) {
        this.hasManualScrollToken = hasManualScrollToken;
        if (manualScrollToken == null) {
            manualScrollToken = new Button(engine, 0, 0, 1, 1, false);
            manualScrollToken.setTexture(engine.game.assetProvider.circle);
            manualScrollToken.setColor(Color.CYAN);
            manualScrollToken.setWobbleReact(true);
            manualScrollToken.setWobbleReactIntensityX(.21f);
            manualScrollToken.setWobbleReactIntensityY(.21f);
            manualScrollToken.setSound(engine.game.assetProvider.buttonSound);
            tokenSprite = new Sprite(engine.game.assetProvider.arrowOutlined);
        }
    }

    public ScrollerListener getRenderListener() {
        return renderListener;
    }

    /**
     * Once set, the listener is called before and after pane drawing and during updateInput.
     */
    public void setRenderListener(ScrollerListener renderListener) {
        this.renderListener = renderListener;
        hasRenderListener = true;
    }

    public boolean isManuallyScrolling() {
        return isManuallyScrolling;
    }

    public boolean getScrollBound() {
        return scrollBound;
    }
}
