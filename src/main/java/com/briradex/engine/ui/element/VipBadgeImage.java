package com.briradex.engine.ui.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.assets.Cacheable;

public class VipBadgeImage extends Cacheable {

    EngineController game;
    String imageName;
    public boolean depressed;

    Vector2 lastTouch;

    float touchDownY;
    public VipBadgeImage(EngineController engine) {
        super(engine);
        game = engine;
        bounds = new Rectangle(0f, 0f,1f,1f);
        lastTouch = new Vector2(0,0 );
    }

    public void setImageName(String iImageName) {
        Gdx.app.log("GUM", "VipBadgeImage setImageName: " + iImageName);
        imageName = iImageName;

    }

    /**
     * render benches, aka sprites or background
     * @param batch the spritebath to paint over.
     * @param delta the time since the last frame in seconds.
     * @param bounds the desired bounds into which the bitmap and should be scaled.
     */
    public void render(SpriteBatch batch, float delta, Rectangle bounds) {

        setFilter();

        if (isLoaded) {
            updateAge(delta);
            batch.setColor(1f, 1f, 1f, alpha);
            batch.draw(texture, bounds.x, bounds.y, bounds.width, bounds.height);
        }

    }

    @Override
    public void setLoaded(boolean iIsLoaded, String iURL) {
        super.setLoaded(iIsLoaded, iURL);
        float cutFraction = 0.70946f;
        float cutHeight = (texture.getHeight() * cutFraction);
        region = new TextureRegion(texture, 0, 0, texture.getWidth(), texture.getHeight() );
    }

    /**
     * render benches, aka sprites or background
     * @param batch the spritebath to paint over.
     * @param delta the time since the last frame in seconds.
     * @param iX x coordinate of the left of the rectangle into which the bitmap should be scaled.
     * @param iY y coordinate of the bottom of the rectangle into which the bitmap and should be scaled.
     * @param iW the width of the rectangle into which the bitmap should be scaled.
     * @param iH the height of the rectangle into which the bitmap should be scaled.
     */
    @Override
    public void render(SpriteBatch batch, float delta, float iX, float iY, float iW, float iH) {
        setFilter();

        bounds.set(iX, iY, iW, iH);

        if (isLoaded) {
            updateAge(delta);
            batch.setColor(1f, 1f, 1f, alpha);
            batch.draw(texture, iX, iY, iW, iH);
        }

    }

    public void updateBoundsIfNoDraw(float iX, float iY, float iW, float iH) {
        bounds.set(iX, iY, iW, iH);
    }
    public boolean screenWasTouched;
    public boolean checkInput() {
        boolean result = false;
        if (Gdx.input.justTouched()) {
            lastTouch.x = Gdx.input.getX();
            lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();

            if (bounds.contains(lastTouch.x, lastTouch.y)) {
                depressed = true;
            }
            touchDownY = lastTouch.y;
            screenWasTouched = true;
        } else if(Gdx.input.isTouched()) {
            lastTouch.x = Gdx.input.getX();
            lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();

            screenWasTouched = true;
        } else {
            if (screenWasTouched) {
                if (depressed) {
                    if (bounds.contains(lastTouch.x, lastTouch.y)) {
                        depressed = true;
                        // a touch that moved too far vertically is a scroll, not a click
                        boolean badClick = Math.abs(touchDownY - lastTouch.y) > game.centimeterInPixels * 0.3f;
                        lastTouch.x = -99f;
                        lastTouch.y = -99f;
                        if (!badClick) {
                            result = true;
                        }

                    } else {
                        depressed = false;
                        screenWasTouched = false;
                    }
                } else {
                    depressed = false;
                    screenWasTouched = false;
                }
            }
        }
        return result;
    }

    @Override
    public void setFilter() {
        if (!isFiltered && isLoaded) {
            SmartLog.logMethod();
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            isFiltered = true;
        }
    }

    public void render(SpriteBatch batch, float delta, float iX, float iY, float iW, float iH, float tint) {
        setFilter();

        bounds.set(iX, iY, iW, iH);

        if (isLoaded) {
            updateAge(delta);
            batch.setColor(1f, 1f, 1f, alpha * tint);
            batch.draw(texture, iX, iY, iW, iH);
        }

    }
    public String getImageName() {
        return imageName;
    }
}
