/*
 * Base for full-screen fragments that animate open and closed. Each frame, render lazily runs
 * init, ages the UI-update flag, advances whichever of the open or close phases is active, then
 * loads the camera's combined matrix into the batch. open, close, setFullyOpen and setFullyClosed
 * keep the four flags opening, closing, fullyOpen and fullyClosed consistent with each other, and
 * finishing a close removes the fragment from the engine's fragment manager. Touches inside
 * inputBounds, a padded copy of currentBounds, bind engine input; other touches go to the
 * onTouchOutsideBounds hook.
 */
package com.briradex.engine.ui.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineState;
import com.briradex.engine.ui.element.CustomOrthographicCamera;
import com.briradex.engine.ui.element.Scroller;

public class FragmentBase {

    public boolean initialized;
    /**
     * Open progress, openAge / openTime; setFullyOpen pins it to 1.
     */
    float openAlpha;
    protected boolean soundPlayed;
    public float tweenerX;
    public boolean uiUpdateScheduled;

    public float wobbleIntensity;

    public EngineController engine;

    EngineController.FragmentStateType type;

    public Scroller scroller;

    protected Rectangle targetBounds;
    public Rectangle currentBounds; //where the component actually is onscreen
    /**
     * Hit area for updateInput, rebuilt from currentBounds by setInputBounds.
     */
    protected Rectangle inputBounds;
    public boolean firstOpen;
    /**
     * Open and close animation lengths in seconds; openAge and closeAge count up to them.
     */
    public float openTime, closeTime;
    public float openAge, closeAge;

    /**
     * Seconds since the UI-update flag was last raised; it only grows while the flag is set.
     */
    protected float uiUpdateTimer;

    /**
     * The popup sound plays once, on the first frame openAge passes this many seconds.
     */
    protected float soundTime;

    public boolean opening;
    public boolean closing;
    /**
     * Only fragments in the main stack close on a back press.
     */
    public boolean isInMainStack;
    public boolean fullyOpen;
    public boolean fullyClosed;

    protected String generalTitle;

    public CustomOrthographicCamera camera;

    public Color bgColor;
    public boolean bgVisible;

    /**
     * Starts fully closed, with 2x2 bounds at the origin until a subclass sizes them.
     */
    public FragmentBase(EngineController engine, EngineController.FragmentStateType type) {
        this.engine = engine;
        this.type = type;
        scroller = new Scroller(engine);
        targetBounds = new Rectangle(0,0,2,2);
        currentBounds = new Rectangle(0,0,2,2);
        inputBounds = new Rectangle(0,0,2,2);
        firstOpen = true;
        openTime = 0.50f;
        closeTime = 0.35f;
        openAge = 0;
        closeAge = 0;
        uiUpdateTimer = 0f;
        soundTime = 0.15f;
        opening = false;
        closing = false;
        isInMainStack = false;
        fullyOpen = false;
        fullyClosed = true;
        generalTitle = "";
        camera = new CustomOrthographicCamera(engine);
        bgColor = new Color();
        bgVisible = true;
    }

    public void init() {
        // Assigns the specializer's theme Color object itself, so later changes to that object
        // show here too.
        this.bgColor = engine.specializer.primaryThemeColor;
        initialized = true;
    }

    public void load() {
        if (!initialized)init();
    }

    /**
     * Three outcomes: while already opening and not forced, nothing happens; when fully open and
     * not forced, only a pending close is cancelled and the camera keeps its full-screen state;
     * otherwise the open animation restarts from zero with a reset camera.
     */
    public void open(boolean force) {
        if (!initialized)init();
        if (!opening || force) {
            if (fullyOpen && !force) {
                closing = false;
                fullyClosed = false;
                closeAge = 0;
            }
            else {
                camera.setToOrtho(false, engine.width, engine.height);
                openAge = 0;
                closeAge = 0;
                wobbleIntensity = 0;
                soundPlayed = false;
                tweenerX = engine.width;
                // A forced restart during an ongoing open keeps the current fullyOpen value.
                if (!opening) fullyOpen = false;
                fullyClosed = false;

                opening = true;
                closing = false;
            }
        }
    }

    /**
     * Ignored while already closing or once fully closed; otherwise resets the input intent and
     * starts the close animation from age zero.
     */
    public void close() {
        if (!closing && !fullyClosed) {
            engine.state.setInputIntentType(EngineState.InputIntentType.WHATEVS);
            if (!closing) {
                engine.state.setInputIntentType(EngineState.InputIntentType.WHATEVS);
                closing = true;
                opening = false;
                closeAge = 0;
                openAge = 0;
            }
        }
    }

    /**
     * Called by render each frame while opening; the camera zoom follows openAge, and the phase
     * ends on the first frame openAge exceeds openTime, about 30 frames at 60 frames per second.
     */
    public void updateOpen(float delta) {
        openAge += delta;

        camera.updateCameraZoomIn(openAge);

        if (openAge > soundTime && !soundPlayed) {
            soundPlayed = true;
            engine.game.assetProvider.playSound(engine.game.assetProvider.popupSound, 0.13f);
        }

        setInputBounds();

        // For example openAge 0.25 with openTime 0.5 gives 0.5.
        openAlpha = openAge / openTime;

        if (openAge > openTime) {
            setFullyOpen();
        }
    }

    /**
     * fullyOpen is cleared on every frame of the close; passing closeTime ends the phase and
     * removes the fragment.
     */
    public void updateClose(float delta) {
        closeAge += delta;
        camera.updateCameraZoomOut(closeAge);
        fullyOpen = false;
        setInputBounds();
        if (closeAge > closeTime) {
            setFullyClosed();
        }
    }

    /**
     * Resets the camera to a plain full-screen ortho view once the zoom-in is done.
     */
    public void setFullyOpen() {
        opening = false;
        fullyOpen = true;
        fullyClosed = false;
        closing = false;
        openAge = 0;
        openAlpha = 1;
        closeAge = 0;
        camera.setToOrtho(false, engine.width, engine.height);
        setInputBounds();
    }

    /**
     * Pads currentBounds by 0.5% of mindim on every side; with mindim 1000 the gap is 5, so a
     * 100x50 rectangle at (10, 20) becomes 110x60 at (5, 15).
     */
    public void setInputBounds(){
        float gap = engine.mindim * 0.005f;
        inputBounds.set(currentBounds.x - gap, currentBounds.y - gap, currentBounds.width + gap*2,gap*2+ currentBounds.height);
    }

    /**
     * Zeroed ages make a later open start from the beginning; the onFullyClosed hook runs after
     * removal.
     */
    public void setFullyClosed() {
        opening = false;
        fullyOpen = false;
        fullyClosed = true;
        closing = false;

        closeAge=0;
        openAge=0;

        engine.fragmentManager.removeFragment(this);

        onFullyClosed();
    }

    private void onFullyClosed() {

    }

    public void updateClose(){}

    public void preload() {
        if (!initialized)init();
    }

    public void render(SpriteBatch batch, float delta) {
        if (!initialized)init();
        // The flag clears itself once 0.12 s has passed since it was raised.
        if (uiUpdateScheduled) uiUpdateTimer += delta;
        if (uiUpdateTimer > 0.12f) setUiUpdateScheduled(false);

        // close clears opening and open clears closing, so at most one phase advances per frame.
        if (opening) {
            updateOpen(delta);
        }
        else if (closing){
            updateClose(delta);
        }

        camera.update();
        batch.setProjectionMatrix(camera.combined);
    }

    public void updateInput(float delta) {
        if (Gdx.input.isTouched() || Gdx.input.justTouched()) {
            // The y value is flipped because touch coordinates start at the top while the bounds
            // use a bottom-left origin.
            if (inputBounds.contains(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY())) {
                // During a close, a touch only binds input within the first 0.02 s.
                if (closing) {
                    if (closeAge < 0.02f) engine.bindInput();
                }
                else {
                    engine.bindInput();
                }
            }
            else{
                onTouchOutsideBounds();
            }
        }
    }

    public void onTouchOutsideBounds(){

    }

    public void loadContents() {
        setUiUpdateScheduled(true);
    }

    public void dispose() {

    }

    /**
     * Raising the flag restarts the 0.12 s window; lowering it leaves the timer as it is.
     */
    public void setUiUpdateScheduled(boolean uiUpdateScheduled){
        this.uiUpdateScheduled = uiUpdateScheduled;
        if(uiUpdateScheduled){
            uiUpdateTimer = 0f;
        }
    }

    /**
     * Returns true only when isInMainStack is set, after starting the close.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        if (isInMainStack) {
            close();
            handled = true;
        }
        return handled;
    }

    public Color getBgColor() {
        return bgColor;
    }

    public void setBgColor(Color bgColor) {
        this.bgColor = bgColor;
    }

    public Scroller getScroller() {
        return scroller;
    }

    public void setScroller(Scroller scroller) {
        this.scroller = scroller;
    }

    public Rectangle getCurrentBounds() {
        return currentBounds;
    }

    public void setCurrentBounds(Rectangle currentBounds) {
        this.currentBounds = currentBounds;
    }

    public String getGeneralTitle() {
        return generalTitle;
    }

    public void setGeneralTitle(String generalTitle) {
        this.generalTitle = generalTitle;
    }

    public void setRequestFinished() {
    }

    public boolean isBgVisible() {
        return bgVisible;
    }

    public void setBgVisible(boolean bgVisible) {
        this.bgVisible = bgVisible;
    }

    public EngineController.FragmentStateType getType() {
        return type;
    }

    public void setType(EngineController.FragmentStateType type) {
        this.type = type;
    }
}
