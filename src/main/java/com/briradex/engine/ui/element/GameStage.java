/*
 * Keeps the rectangle of screen space the game draws into, and plays a growing, fading circle
 * where the stage is touched. onResize sets that rectangle to half the screen, picked by
 * orientation. init must run before touchEffect or renderEffects, since it creates the sprite and
 * touch position. touchEffect restarts the animation, and renderEffects advances and draws it each
 * frame.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.EngineController;

public class GameStage
{

    private Rectangle bounds;
    Sprite touchSprite;
    
    float touchStartRadius;
    float touchRadius;
    float touchAnimAge;
    float touchAnimAlpha;
    Vector2 touchPos;
    float avSize;
    EngineController engine;

    public GameStage(EngineController engine)
    {
        this.engine = engine;
        bounds = new Rectangle(0,0,1,1);
        avSize = engine.avdim * 0.1f;
    }

    public void init()
    {
        touchSprite = new Sprite(engine.game.assetProvider.circle);
        touchStartRadius = engine.mindim * 0.03f;
        touchRadius = touchStartRadius;
        touchAnimAge = 0f;
        touchAnimAlpha = 1f;
        touchSprite.setSize(touchStartRadius,touchStartRadius );
        touchPos = new Vector2(0,0);
    }

    //stage bounds where you draw your stuff (make sure your drawing does not exceed this)
    public Rectangle getBounds()
    {
        return bounds;
    }

    //stage bounds where you draw your stuff (make sure your drawing does not exceed this)
    public void setBounds(Rectangle bounds)
    {
        this.bounds = bounds;
    }

    //average size which is good when stretching things to fill the stage bounds
    public float getAvSize() { return avSize; }

    public void onResize()
    {
        this.avSize = engine.avdim * 0.1f;
        if(!engine.landscape)
        {
            // Portrait: full width, the half of the height starting at y 0.
            this.bounds.set(0, 0, engine.width, engine.height * 0.5f);
        }else
        {
            // Landscape: full height, the half of the width starting at the horizontal midpoint.
            this.bounds.set(engine.width * 0.5f, 0f, engine.width * 0.5f, engine.height);
        }
    }

    public void renderEffects(SpriteBatch batch, float delta)
    {
        updateEffects(delta);
        // Alpha reaching 1 marks the animation as finished, and opacity is 1 minus progress, so
        // the circle fades while it grows.
        if(touchAnimAlpha < 1)
            touchSprite.draw(batch, 1f-touchAnimAlpha);
    }

    //
    //  touch gfx
    //
    private void updateEffects(float delta)
    {
        //touch effect
        if(touchAnimAlpha < 1f)
        {
            touchAnimAge+=delta;
            // Progress rises 4 per second, so an effect lasts about a quarter second, e.g. five
            // frames at delta 0.05.
            touchAnimAlpha += 4f * delta;
            touchRadius = (touchStartRadius + (engine.mindim * 0.27f * touchAnimAlpha) );
            touchSprite.setSize(touchRadius,touchRadius );
            // Half the size is subtracted so the sprite is centred on the touch point.
            touchSprite.setPosition(touchPos.x-touchRadius*0.5f, touchPos.y-touchRadius*0.5f);

            if(touchAnimAlpha >= 1f) touchAnimAlpha = 1f;
        }
    }

    public void touchEffect(float relX, float relY)
    {
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, 0.25f);
        // relX and relY are fractions of the bounds, e.g. relX 0.5 with bounds x 100 and width 200
        // gives x 200.
        touchPos.set(bounds.x + (bounds.width * relX), bounds.y +(bounds.height * relY) );
        touchRadius = touchStartRadius;
        touchAnimAge = 0f;
        touchAnimAlpha = 0f;
    }

}
