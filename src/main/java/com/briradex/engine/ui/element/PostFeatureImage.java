/*
 * Draws a loaded texture as a feature image and turns touches on it into taps. The render
 * overloads that take coordinates record the drawn rectangle in bounds, fade the image in through
 * updateAge while it is loaded, and show a loading placeholder otherwise. checkInput tests touches
 * against that rectangle, so a render call or updateBoundsIfNoDraw should run before input is
 * checked in a frame.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.EngineController;
import com.briradex.engine.assets.Cacheable;

public class PostFeatureImage extends Cacheable {
    String imageName;
    EngineController game;
    public boolean depressed;
    public boolean screenWasTouched;
    Vector2 lastTouch;
    float touchDownY;

    public PostFeatureImage(EngineController game) {
        super(game);
        this.game = game;
        bounds = new Rectangle(0f, 0f, 1f, 1f);
        lastTouch = new Vector2(0, 0);
    }

    public void setImageName(String imageName) {
        Gdx.app.log("GUM", "PostFeatureImage setImageName: "+imageName);
        this.imageName = imageName;
    }

    /**
     * Draws into the caller's rectangle without storing it in bounds, and draws nothing until the
     * texture is loaded.
     */
    public void render(SpriteBatch batch, float delta, Rectangle bounds) {
        setFilter();
        if (isLoaded){
            updateAge(delta);
            batch.setColor(1.0f,1.0f,1.0f,alpha);
            batch.draw(texture, bounds.x, bounds.y, bounds.width, bounds.height);
        }
    }

    @Override
    public void setLoaded(boolean isLoaded, String name) {
        super.setLoaded(isLoaded, name);
        float heightPixels = texture.getHeight() * 0.70946f;
        // The region covers the whole texture.
        region = new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    @Override
    public void render(SpriteBatch batch, float delta, float xPosition, float yPosition, float width, float height) {
        setFilter();
        bounds.set(xPosition, yPosition, width, height);
        if (isLoaded){
            updateAge(delta);
            batch.setColor(1.0f,1.0f,1.0f,alpha);
            batch.draw(texture, xPosition, yPosition, width, height);
        } else {
            renderPicLoading(batch, delta);
        }
    }

    /**
     * Keeps the tap area current on frames where the image is not drawn.
     */
    public void updateBoundsIfNoDraw(float xPosition, float yPosition, float width, float height) {
        bounds.set(xPosition, yPosition, width, height);
    }

    /**
     * A touch-down inside bounds sets depressed and records the start y. A release returns true
     * only if the last point is still inside and vertical travel stays under 0.3 cm. For example,
     * at 160 px per cm any drag over 48 px counts as scrolling.
     */
    public boolean checkInput() {
        if (Gdx.input.justTouched()) {
            lastTouch.x = Gdx.input.getX();
            // Input y counts from the top, so it is flipped to match the bottom-up bounds.
            lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();

            if (bounds.contains(lastTouch.x, lastTouch.y)) {
                depressed = true;
            }

            touchDownY = lastTouch.y;

            screenWasTouched = true;
        } else if (Gdx.input.isTouched()) {
            lastTouch.x = Gdx.input.getX();
            lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();

            screenWasTouched = true;
        } else if (screenWasTouched) {
            if (depressed && bounds.contains(lastTouch.x, lastTouch.y)) {
                depressed = true;

                boolean scrolling = false;
                if (Math.abs(touchDownY - lastTouch.y) > game.centimeterInPixels * 0.3f) {
                    scrolling = true;
                }
                // Moves the stored point off-screen, so the next frame without a touch falls to
                // the reset branch.
                lastTouch.x = -99f;
                lastTouch.y = -99f;

                if (!scrolling) {
                    return true;
                }
            } else {
                depressed = false;
                screenWasTouched = false;
            }
        }

        return false;
    }

    /**
     * Uses the alpha passed in instead of the inherited alpha field.
     */
    public void render(SpriteBatch batch, float delta, float xPosition, float yPosition, float width, float height, float alpha) {
        setFilter();
        bounds.set(xPosition, yPosition, width, height);
        if (isLoaded){
            updateAge(delta);
            batch.setColor(1.0f,1.0f,1.0f,alpha);
            batch.draw(texture, xPosition, yPosition, width, height);
        } else {
            renderPicLoading(batch, delta);
        }
    }

    public String getImageName() {
        return imageName;
    }
}
