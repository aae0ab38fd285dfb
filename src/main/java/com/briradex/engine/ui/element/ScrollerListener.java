/*
 * Callbacks a Scroller makes during rendering and input updates, passing its velocity magnitude
 * and deceleration rate so listeners can draw or react with it.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface ScrollerListener {
    public void onScrollerPreRenderCall(Scroller scroller, SpriteBatch batch, float delta, float velocityMagnitude, float decelRate);
    public void onScrollerRenderCall(Scroller scroller, SpriteBatch batch, float delta, float velocityMagnitude, float decelRate);
    public void onScrollerUpdateInput(Scroller scroller, float delta);
}
