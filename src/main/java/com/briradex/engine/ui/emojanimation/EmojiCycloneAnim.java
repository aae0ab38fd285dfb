package com.briradex.engine.ui.emojanimation;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.EmojiPainter;
import com.briradex.engine.ui.element.EmojiAnimListener;

public class EmojiCycloneAnim implements EmojiAnimListener {

    float rotation;

    public EmojiCycloneAnim(EmojiPainter.Emoji emoji, EngineController engine) {

    }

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
            batch.setColor(1f, 1f, 1f, alpha);
            sprite.setSize(bounds.width * scale, bounds.height * scale);
            sprite.setPosition(bounds.x, bounds.y);
            rotation -= 260f * delta;

            sprite.draw(batch, alpha * scale);

            sprite.setOrigin(sprite.getWidth() * 0.5f, sprite.getHeight() * 0.5f);

            sprite.setRotation(rotation);

        } catch (Exception e) {
            SmartLog.logError("cycloneAnim", e);
        }
    }
}
