package com.briradex.engine.ui.element;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.assets.Cacheable;

public class ThreadFeatureImage extends Cacheable {

    EngineController game;
    String imageName;

    public ThreadFeatureImage(EngineController engine) {
        super(engine);
        game = engine;
    }

    public void setImageName(String iImageName) {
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

        if (isLoaded) {
            updateAge(delta);
            batch.setColor(1f, 1f, 1f, alpha);
            batch.draw(texture, iX, iY, iW, iH);
        }

    }

    public void render(SpriteBatch batch, float delta, float iX, float iY, float iW, float iH, float tint) {
        setFilter();

        if (isLoaded) {
            updateAge(delta);
            batch.setColor(1f, 1f, 1f, tint);
            batch.draw(texture, iX, iY, iW, iH);
        }

    }
// todo set render to preserve aspect ratio and use extrarect?
    public void renderCutRegion(SpriteBatch batch, float delta, float iX, float iY, float iW, float iH) {
        setFilter();

        if (isLoaded && region != null) {
            updateAge(delta);
            batch.setColor(1f, 1f, 1f, alpha);
            batch.draw(region, iX, iY, iW, iH);
        }
    }

    @Override
    public void setLoaded(boolean iIsLoaded, String iURL) {
        super.setLoaded(iIsLoaded, iURL);
        float cutFraction = 0.70946f;
        float cutHeight = (texture.getHeight() * cutFraction);
        int offsetY = (int) ((texture.getHeight() - cutHeight) * 0.5f);
        region = new TextureRegion(texture, 0, offsetY, texture.getWidth(), (int) cutHeight);
    }


    public String getImageName() {
        return imageName;
    }
}
