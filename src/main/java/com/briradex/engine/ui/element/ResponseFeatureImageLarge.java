/*
 * Draws a cached image into caller-supplied bounds and reports taps on it. render records those
 * bounds each frame and checkInput tests touches against them, so render must run first in a frame
 * for hit tests to match what was drawn.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.EngineController;
import com.briradex.engine.assets.Cacheable;

public class ResponseFeatureImageLarge extends Cacheable {


    EngineController game;

    String imageName;

    Rectangle bounds;

    /**
     * Set when a touch begins inside bounds; a release counts as a tap only if this is still set.
     */
    boolean depressed;

    boolean screenWasTouched;

    Vector2 lastTouch;

    public ResponseFeatureImageLarge(EngineController game) {
        super(game);

        this.game = game;

        bounds = new Rectangle(0, 0, 1, 1);
        lastTouch = new Vector2(0, 0);


    }

    public void setImageName(String imageName) {
        Gdx.app.log("GUM", "PostFeatureImage setImageName: " + imageName);
        this.imageName = imageName;

    }


    /**
     * While the inherited loaded flag is false a loading placeholder is drawn instead; once
     * loaded, the texture is tinted with the inherited alpha after updateAge advances it by delta.
     */
    public void render(SpriteBatch batch, float delta, Rectangle customBounds) {
        bounds.set(customBounds);
        setFilter();

        if (isLoaded) {
            updateAge(delta);

            batch.setColor(1, 1, 1, alpha);
            batch.draw(texture, customBounds.x, customBounds.y, customBounds.width, customBounds.height);
        } else {
            renderPicLoading(batch, delta);

        }
    }

    @Override
    public void setLoaded(boolean loaded, String filename) {
        super.setLoaded(loaded, filename);

        float aspectRatio = texture.getHeight() * .70946f;

        region = new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }


    public boolean checkInput() {

        boolean touchCompleted = false;


        if(Gdx.input.justTouched()) {
            lastTouch.x = Gdx.input.getX();
            // Input y runs top-down, so it is flipped into the bottom-up space that bounds uses;
            // on a 1000-pixel-high screen a touch at y 100 becomes 900.
            lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();

            if (bounds.contains(lastTouch.x, lastTouch.y)) {
                depressed = true;
            }

            screenWasTouched = true;

        } else if(Gdx.input.isTouched()) {
            lastTouch.x = Gdx.input.getX();
            lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();

            screenWasTouched = true;

        } else if(screenWasTouched) {
            if (!depressed || !bounds.contains(lastTouch.x, lastTouch.y)) {
                depressed = false;
                screenWasTouched = false;
            } else {
                depressed = true;


                // Parking the touch at (-99, -99) makes the next idle frame fail the bounds test,
                // as long as bounds don't cover that point, so both flags are cleared and the tap
                // is reported once.
                lastTouch.x = -99;
                lastTouch.y = -99;

                touchCompleted = true;
            }
        }

        return touchCompleted;
    }

}
