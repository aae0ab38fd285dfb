package com.briradex.engine.ui.emojanimation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.EmojiPainter;
import com.briradex.engine.ui.element.EmojiAnimListener;

public class EmojiBombAnim implements EmojiAnimListener {

    float sparkAge, maxAge, sparkVecX, rotation;
    EngineController engine;
    Sprite sparkSprite;
    float sizeAlpha;

    public EmojiBombAnim(EmojiPainter.Emoji emoji, EngineController engine) {
        sparkSprite = new Sprite(engine.game.assetProvider.eSmile);
        this.engine = engine;
        initSpark();
    }

    public void initSpark() {
        sparkAge = 0f;
        float rotVec = engine.generator.nextFloat() * 3.28f;
        sparkVecX = ((float) Math.cos(rotVec)) * 2.5f;
        sparkVecY = ((float) Math.sin(rotVec)) * 2f;
        maxAge = 0.1f + engine.generator.nextFloat() * 0.2f;
        if (engine.generator.nextBoolean()) {
            sparkSprite.setColor(Color.YELLOW);
        } else {
            sparkSprite.setColor(Color.RED);
        }
    }

    float sparkVecY;

    /**
     * render animated emoji, fill in the sprite with an array, then pulse and shift based on time and size
     * @param batch the spritebath to paint to.
     * @param delta the time since the last frame in seconds.
     * @param scale the size, at 1f full size gesture area
     * @param alpha the alpha (fade) to paint with
     * @param bounds the area in which to paint the emoji (will try to scale all emoji up proportionaltely to full size)
     * @param sprite sprite to reset and paint
     */
    @Override
    public void render(SpriteBatch batch, float delta, float scale, float alpha, Rectangle bounds, Sprite sprite, EngineController engine) {
        try {

            sparkAge += delta;

            if (sparkAge > maxAge) {
                initSpark();
            }
            sizeAlpha = (maxAge - sparkAge) / maxAge;
            batch.setColor(1f, 1f, 1f, alpha);
            sprite.setSize(bounds.width * scale, bounds.height * scale);
            sprite.setPosition(bounds.x, bounds.y);

            sparkSprite.setSize(bounds.width * scale * 0.3f * sizeAlpha, bounds.height * scale * 0.3f * sizeAlpha);
            sparkSprite.setPosition(bounds.x + bounds.width * scale * 0.8f + sparkVecX *bounds.width * sparkAge, bounds.y + bounds.height * scale * 0.8f + sparkVecY *bounds.width * sparkAge);

            sprite.draw(batch, alpha * scale);
            sparkSprite.draw(batch, alpha * scale);


        } catch (Exception e) {
            SmartLog.logError("cycloneAnim", e);
        }
    }
}
