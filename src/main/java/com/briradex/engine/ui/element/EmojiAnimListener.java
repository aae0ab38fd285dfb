package com.briradex.engine.ui.element;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;

public interface EmojiAnimListener
{
    //something you can use to animate an emoji in and out
    public void render(SpriteBatch batch, float x, float y, float g,  Rectangle bounds, Sprite sprite, EngineController engine);

}
