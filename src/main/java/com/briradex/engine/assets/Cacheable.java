package com.briradex.engine.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;

/**
 * An image that the AssetCacher fills in the background.
 * Until the texture is loaded it draws a pulsing placeholder; once loaded the
 * texture fades in through alpha.
 */
public class Cacheable {

    /** seconds the fade-in takes once the texture is loaded */
    private static final float FADE_IN_TIME = 0.3f;
    /** speed of the placeholder's pulse, in radians per second */
    private static final float LOADING_PULSE_SPEED = 4f;

    /** the loaded texture, taken from the AssetCacher's AssetManager */
    public Texture texture;
    /** true once texture is set; written from the loader thread */
    public volatile boolean isLoaded;
    /** true once the texture has Linear filtering */
    public boolean isFiltered;

    /** where the image was last drawn (or asked to be drawn) */
    protected Rectangle bounds;
    /** fade-in alpha, 0 to 1 */
    protected float alpha;
    /** the part of the texture the image shows */
    protected TextureRegion region;

    /** the AssetManager path of the texture */
    String savePath;

    private final EngineController engine;
    private float loadingAge;

    public Cacheable(EngineController engine) {
        this.engine = engine;
        bounds = new Rectangle(0f, 0f, 1f, 1f);
        alpha = 0f;
        loadingAge = 0f;
    }

    /**
     * Marks the image loaded from the texture the AssetCacher has loaded at path.
     * Runs on the loader thread: it only takes the already-loaded texture, it makes no GL objects.
     * @param loaded - true when the texture at path is loaded
     * @param path - the AssetManager path of the texture
     */
    public void setLoaded(boolean loaded, String path) {
        savePath = path;
        if (loaded) {
            Texture loadedTexture = engine.assetCacher.assetManager.get(path, Texture.class);
            texture = loadedTexture;
            region = new TextureRegion(loadedTexture);
            isFiltered = false;
            alpha = 0f;
            isLoaded = true;
        } else {
            isLoaded = false;
        }
    }

    /**
     * Gives the texture Linear filtering once, when it is loaded. Call it every frame before drawing.
     */
    public void setFilter() {
        if (!isFiltered && isLoaded && texture != null) {
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            isFiltered = true;
        }
    }

    /**
     * Advances the fade-in.
     * @param delta - seconds since the last frame
     */
    public void updateAge(float delta) {
        alpha += delta / FADE_IN_TIME;
        if (alpha > 1f) {
            alpha = 1f;
        }
    }

    /**
     * Draws the texture into the rectangle when it is loaded, otherwise the loading placeholder.
     */
    public void render(SpriteBatch batch, float delta, float x, float y, float width, float height) {
        setFilter();
        bounds.set(x, y, width, height);
        if (isLoaded && texture != null) {
            updateAge(delta);
            Color previous = batch.getColor();
            float r = previous.r, g = previous.g, b = previous.b, a = previous.a;
            batch.setColor(1f, 1f, 1f, alpha);
            batch.draw(texture, x, y, width, height);
            batch.setColor(r, g, b, a);
        } else {
            renderPicLoading(batch, delta);
        }
    }

    /**
     * Draws a pulsing grey pane into bounds while the image is not loaded.
     */
    public void renderPicLoading(SpriteBatch batch, float delta) {
        loadingAge += delta;
        TextureRegion placeholder = engine.game.assetProvider.pane;
        if (placeholder == null) {
            return;
        }
        float pulse = 0.5f + 0.5f * MathUtils.sin(loadingAge * LOADING_PULSE_SPEED);
        Color previous = batch.getColor();
        float r = previous.r, g = previous.g, b = previous.b, a = previous.a;
        batch.setColor(0.8f, 0.8f, 0.8f, 0.25f + 0.3f * pulse);
        batch.draw(placeholder, bounds.x, bounds.y, bounds.width, bounds.height);
        batch.setColor(r, g, b, a);
    }

    /**
     * @return width over height of the texture, or 1 while there is no texture
     */
    public float getWidthOverHeight() {
        Texture current = texture;
        if (current == null || current.getHeight() <= 0) {
            return 1f;
        }
        return (float) current.getWidth() / (float) current.getHeight();
    }

    public TextureRegion getRegion() {
        return region;
    }

    /**
     * Releases the texture from the AssetCacher and marks the image not loaded, so it loads again when next asked.
     */
    public void unload() {
        if (isLoaded && savePath != null) {
            try {
                engine.assetCacher.unload(this);
            } catch (RuntimeException e) {
                SmartLog.logError("Cacheable unload failed for " + savePath, e);
            }
        }
        isLoaded = false;
        texture = null;
        region = null;
        isFiltered = false;
        alpha = 0f;
        savePath = null;
    }
}
