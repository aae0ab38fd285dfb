/*
 * Draws a counter badge whose position is computed from a rectangle passed to draw, fading and
 * growing in once the count is positive. The Button is only created by init, which
 * setReferentButton triggers on first use, so one of them must run before draw is called with a
 * positive count. The count is changed from outside through setCount or addCount and is shown as
 * the button's label.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.BubbleGuide;
import com.briradex.engine.EngineController;

/**
 * Simple bubble.
 *
 */
public class Bubble {
    float baseRadius;
    boolean initialized = false;
    EngineController game;
    Button button;
    Button referentButton;
    float activeAlpha;
    float activeAge;
    BubbleGuide.BubbleType type;
    float hAdjuster,wAdjuster,xAdjuster,yAdjuster;

    int count;
    float lastX, lastY;
    public Bubble(EngineController game,BubbleGuide.BubbleType type){
        this.game = game;
        this.type = type;

        hAdjuster = 0f;
        wAdjuster= 0f;
        xAdjuster = 0f;
        yAdjuster = 0f;
    }

    public void init(){
        initialized = true;
        button = new Button(game,game.width * 0.59f, game.height * 0.68f, game.width * 0.1f, game.height * 0.15f, true);

        button.setTexture(this.game.game.assetProvider.numberBubble);
        button.setColor(new Color(1f,1f,1f,1f));

        button.setWobbleReactIntensityX(1.9f);
        button.setWobbleReactIntensityY(1.9f);
        button.setWobbleAttract(true);
        button.setWobbleAttractCycles(2);

        // Badge size is 6% of mindim, and every later placement is derived from it.
        baseRadius = game.mindim * 0.06f;

        button.set(0f - baseRadius *0.5f, 0f - baseRadius * 0.5f, baseRadius, baseRadius );
    }

    public void setAdjustments(float xAdjuster,float yAdjuster,float wAdjuster,float hAdjuster){
        this.hAdjuster=hAdjuster;
        this.wAdjuster = wAdjuster;
        this.xAdjuster = xAdjuster;
        this.yAdjuster = yAdjuster;
    }

    public void draw(SpriteBatch batch,float x, float y, float width, float height, float delta,float batchAlpha){
        if (this.count<1){
            // Resetting here restarts the fade-in whenever the count drops below one and then
            // becomes positive again.
            activeAge = 0;
        }
        else {
            activeAge += delta;
            // Alpha reaches 1 after half a second of accumulated delta; at activeAge 0.25 the
            // badge is drawn at half alpha and half size.
            activeAlpha = activeAge * 2f;
            if (activeAlpha > 1f) activeAlpha = 1f;

            //Reposition only when the referent moved or while still fading in
            if (x != lastX || y != lastY || activeAlpha<1f) {
                // Anchors the badge near the rectangle's upper-right corner (85% across, 70% up),
                // shifted by the adjusters, with its size scaled by the fade.
                button.set(x + 0.85f * width - baseRadius * 0.62f + xAdjuster, y + 0.7f * height - baseRadius * 0.5f + yAdjuster, (baseRadius + wAdjuster) * activeAlpha, (baseRadius + hAdjuster) * activeAlpha);
            }

            lastX = x;
            lastY = y;

            button.renderWithAlpha(batch, delta, batchAlpha);

            // The label is set after rendering, so a changed count appears on the next frame.
            button.label = "" + count;
        }
    }

    public Button getReferentButton() {
        return referentButton;
    }

    public void setReferentButton(Button referentButton) {
        // Creates the button lazily; calling this again does not rebuild it.
        if (!initialized)init();

        this.referentButton = referentButton;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void addCount() {
        count++;
    }
}
