package com.briradex.engine.ui.emojanimation;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.EmojiPainter;
import com.briradex.engine.ui.element.EmojiAnimListener;

public class EmojiBeatingHeartAnim implements EmojiAnimListener {

    float beatIntensity, beatAge;

    public EmojiBeatingHeartAnim(EmojiPainter.Emoji emoji, EngineController engine) {

    }

    /**
     * render animated emoji, fill in the sprite with an array, then pulse and shift based on time and size
     * @param batch the spritebath to paint to.
     * @param delta the time since the last frame in seconds.
     * @param size the size, at 1f full size gesture area
     * @param alpha the alpha (fade) to paint with
     * @param bounds the area in which to paint the emoji (will try to scale all emoji up proportionaltely to full size)
     * @param sprite sprite to reset and paint
     */
    @Override
    public void render(SpriteBatch batch, float delta, float size, float alpha, Rectangle bounds, Sprite sprite, EngineController engine) {
        try {

            beatAge += delta * 3f;
            if (beatAge > 3f) {
                beatAge -= 3f;
            }
            if (beatAge < 2f) {
                beatIntensity = 1f + (-0.1f) * (((float) Math.cos(beatAge * Math.PI * 2f)) - 1f);
            } else {
                beatIntensity = 1f;
            }
            batch.setColor(1f, 1f, 1f, alpha);
            sprite.setSize(bounds.width * size * beatIntensity, bounds.height * size * beatIntensity);
            sprite.setPosition(bounds.x, bounds.y);
            sprite.draw(batch, alpha * size);
        } catch (Exception e) {
            SmartLog.logError("EmojiBeatingHeartAnim", e);
        }
    }
}
