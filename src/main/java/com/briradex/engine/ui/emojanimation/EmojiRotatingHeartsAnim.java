package com.briradex.engine.ui.emojanimation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.EmojiPainter;
import com.briradex.engine.ui.element.EmojiAnimListener;

public class EmojiRotatingHeartsAnim implements EmojiAnimListener {

    float rotationAge,
    x1, y1, x2, y2, size1, size2;

    Sprite otherHeartSprite;

    EngineController engine;

    public EmojiRotatingHeartsAnim(EmojiPainter.Emoji emoji, EngineController engine) {
        otherHeartSprite = new Sprite(emoji.getRegion());
        otherHeartSprite.setColor(Color.WHITE);
        this.engine = engine;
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
            rotationAge += 2.5f * delta;
            x1 = ((float) Math.cos(rotationAge));
            y1 = ((float) Math.sin(rotationAge)) * 0.5f;
            x2 = ((float) Math.cos(rotationAge + 3.14f));
            y2 = ((float) Math.sin(rotationAge + 3.14f)) * 0.5f;
            batch.setColor(1f, 1f, 1f, alpha);
            size1 = (bounds.width * scale * 0.6f) - (bounds.width * y1 * 0.4f);
            size2 = (bounds.width * scale * 0.6f) - (bounds.width * y2 * 0.4f);

            sprite.setSize(size1, size1);
            sprite.setPosition(bounds.x + bounds.width * 0.2f + bounds.width * x1 * 0.35f, bounds.y + bounds.height * 0.2f + bounds.height * y1 * 0.5f);

            otherHeartSprite.setSize(size2, size2);
            otherHeartSprite.setPosition(bounds.x + bounds.width * 0.2f + bounds.width * x2 * 0.35f, bounds.y + bounds.height * 0.2f + bounds.height * y2 * 0.5f);

            sprite.draw(batch, alpha * scale);
            otherHeartSprite.draw(batch, alpha * scale);


        } catch (Exception e) {
            SmartLog.logError("heart rotate anim", e);
        }
    }

}
