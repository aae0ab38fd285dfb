/*
 * Holds the open and close timing state that screens share, along with empty hooks for subclasses
 * to override. open zeroes both ages and the wobble, sets tweenerX to the engine width and flags
 * opening. close flags closing and zeroes both ages but leaves opening as it was.
 */
package com.briradex.engine.ui.base;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.element.Scroller;

public class ScreenBase {
    public EngineController engine;
    public float closeAge;
    public boolean closing;
    boolean isTabbed;

    public float openAge;
    public boolean opening;
    public float tweenerX;

    public float wobbleIntensity;

    protected Scroller scroller;

    public ScreenBase(EngineController engine) {
        this.engine = engine;
        // Each screen gets its own scroller, built from the same engine.
        this.scroller = new Scroller(engine);
    }

    public void init(){}

    public void load(){}

    public void open() {
        this.openAge = 0;
        this.closeAge = 0;
        this.wobbleIntensity = 0;
        this.tweenerX = engine.width;
        this.opening = true;
        this.closing = false;
    }

    public void preload() {}

    public void render(SpriteBatch batch, float delta) {}

    public void updateInput(float delta) {}

    public void updateUI() {}

    public void close() {
        closing = true;
        closeAge = 0;
        openAge = 0;
    }

    public void dispose() {

    }

    public void switchTab() {

    }

    public boolean isTabbed() {
        return isTabbed;
    }

    public void setTabbed(boolean isTabbed) {
        this.isTabbed = isTabbed;
    }


    public void preclose() {
    }
}
