/*
 * Draws a cloud of twinkling glitter sprites around a button. Glitterer builds a list of Star
 * objects in init, and each draw clamps the spread and glitter size, then passes the frame delta
 * and origin to every star. Each star pulses in size along a cosine of its age, drifts in a random
 * direction scaled by the spread area, and swings its rotation. When a star's age passes about 2π,
 * it restarts with new random values. Stars read the shared glitterSize every update, but they
 * read spreadWidth and spreadHeight only when they restart.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.EngineController;

import java.util.ArrayList;
import java.util.List;

/**
 * A glitter effect
 * <p>
 * Call through its draw method, specifying the frame delta and the X,Y coords origin of the glitter area
 */

public class Glitterer
{
    float minSpread;
    float minGlitterSize;
    float spreadWidth;
    float spreadHeight;
    float glitterSize;
    List<Star> stars;
    EngineController engine;
    Button parentButton;
    int starCount;

    //no optional args - use defaults
    public Glitterer(EngineController engine, Button parentButton)
    {
        this.engine = engine;

        this.parentButton = parentButton;

        // Default star count when none is given.
        starCount = 58;

        minSpread = engine.mindim * 0.08f;
        minGlitterSize = engine.mindim * 0.0023f;

        // For example, a 100x40 button gives a 140x76 spread, and setSpreadWidth raises each side
        // to at least minSpread.
        this.spreadWidth =  parentButton.bounds.width * 1.4f;
        this.spreadHeight =  parentButton.bounds.height * 1.9f;

        init();
    }

    public Glitterer(EngineController engine, Button parentButton, int starCount)
    {
        this.starCount = starCount;

        this.engine = engine;
        this.parentButton = parentButton;

        minSpread = engine.mindim * 0.08f;
        minGlitterSize = engine.mindim * 0.0023f;

        this.spreadWidth =  parentButton.bounds.width * 1.4f;
        this.spreadHeight =  parentButton.bounds.height * 1.9f;

        init();
    }

    public Glitterer(EngineController engine, Button parentButton, int starCount, float minGlitterSize, float minSpread)
    {
        this.starCount = starCount;

        this.minSpread = minSpread;
        this.minGlitterSize = minGlitterSize;

        this.engine = engine;
        this.parentButton = parentButton;

        // Spread fields stay at zero here, so the clamp in init raises both to minSpread.
        init();
    }

    /**
     * Recomputes the spread from the button's current bounds; the minimum clamp is applied on the
     * next draw.
     */
    public void resize()
    {
        this.spreadWidth =  parentButton.bounds.width * 1.4f;
        this.spreadHeight =  parentButton.bounds.height * 1.9f;
    }

    public void init()
    {
        // Clamping must come before stars are built, because each Star.init scales its direction
        // by the spread fields.
        setSpreadWidth();
        stars = new ArrayList<>();
        for(int i=0;i<starCount;i++)
        {
            // The button corner is only an initial origin; draw replaces it with the caller's
            // coordinates every frame.
            stars.add(new Star(i, parentButton.bounds.x, parentButton.bounds.y));
        }
    }

    public void draw(SpriteBatch batch, float delta, float startX, float startY)
    {
        setSpreadWidth();

        for(Star s : stars)
            s.draw(batch,delta,startX,startY);
    }

    class Star
    {
        TextureRegion tex;
        Sprite sprite;
        float xPos;
        float yPos;
        float xDraw;
        float yDraw;

        float widthDraw;
        float heightDraw;

        float age;
        float rotation;
        float rotationAge;

        //randomizers
        float xRandomizer;
        float yRandomizer;
        float sizeRandomizer;

        float startX;
        float startY;

        Vector2 vec;

        float ctr;
        public Star(float ctr, float startX, float startY)
        {
            this.ctr = ctr;
            this.startX = startX;
            this.startY = startY;
            tex = engine.game.assetProvider.glitter;
            sprite = new Sprite(tex);
            age = 0f;

            vec = new Vector2(0,0);

            init(true, startX, startY);
        }

        public void init(boolean randomAge, float startX, float startY )
        {
            this.startX = startX;
            this.startY = startY;

            // Keeps any overshoot past one cycle instead of dropping it.
            if(age > 6.285) age -= 6.285;
            rotationAge = ( engine.generator.nextFloat() * 6.285f );
            xPos = 0;
            yPos = 0;
            xRandomizer = (engine.generator.nextFloat() * 1f) - 0.5f;
            yRandomizer = (engine.generator.nextFloat() * 1f) - 0.5f;
            xRandomizer = xRandomizer * engine.width * 0.04f;
            yRandomizer = yRandomizer * engine.height * 0.03f;
            // Per-star size factor in [0.4, 1.6).
            sizeRandomizer = engine.generator.nextFloat() * 1.2f + 0.4f;

            // Random direction with length about 0.42; both axes divide by engine.width, so
            // spreadWidth 140 on a 1000-wide screen scales x by 0.14.
            vec.set(0.3f, 0.3f);
            vec.setAngle(engine.generator.nextFloat() * 360f);

            vec.x *=  spreadWidth / engine.width;
            vec.y *=  spreadHeight / engine.width;

            if(randomAge)
            {
                // A random starting age spreads the stars over the cycle, so they do not pulse in
                // unison.
                update(engine.generator.nextFloat() * 6.285f);
            }else
            {
                update(0f);
            }
        }

        public void update(float delta)
        {
            age+=delta;

            // Restarts the star, resetting its drift to the origin; the rest of this update then
            // continues from the new state.
            if(age > 6.285f) init(false, startX, startY);

            // The factor (1 - cos(5·age)) runs from 0 to 2, so width peaks at
            // 3·glitterSize·sizeRandomizer about five times per life.
            widthDraw = glitterSize * 1.5f* sizeRandomizer * ( -1f * ( (float)Math.cos(age*5f) - 1f ) );
            // Keeps the texture's aspect ratio.
            heightDraw = widthDraw * ( (float)tex.getRegionHeight() / (float)tex.getRegionWidth() );

            rotationAge+=delta;

            xPos +=  engine.width * delta * 0.15f * vec.x;
            yPos +=  engine.width * delta * 0.15f * vec.y;

            xDraw = startX + xPos;
            yDraw = startY + yPos;

            // Rotation swings between -165 and +165 degrees.
            rotation = (float)Math.cos(rotationAge*7f) * 165f;


            sprite.setSize(widthDraw,heightDraw);
            sprite.setPosition(xDraw, yDraw);

            // Centered origin makes the rotation spin the sprite in place.
            sprite.setOrigin(sprite.getWidth() * 0.5f, sprite.getHeight() *0.5f);
            sprite.setCenter(xDraw +sprite.getWidth()*0.5f,yDraw+ sprite.getHeight()*0.5f);
            sprite.setRotation(rotation);
        }

        public void draw(SpriteBatch batch, float delta, float startX, float startY)
        {
            this.startX = startX;
            this.startY = startY;

            update(delta);
            // Stars stay hidden for the first 1.2 units of each life and are drawn at 0.6 alpha.
            if(age > 1.2f) sprite.draw(batch, 0.6f);
        }
    }

    //clamps the spread area and glitter size to their minimums
    public void setSpreadWidth()
    {

        // Glitter size is reset to minGlitterSize on each call.
        glitterSize = minGlitterSize;
        if(spreadWidth < minSpread)
        {
            spreadWidth = minSpread;
        }
        if(spreadHeight < minSpread)
        {
            spreadHeight = minSpread;
        }
        if(glitterSize < minGlitterSize) glitterSize = minGlitterSize;
    }

    public float getSpreadWidth() {
        return spreadWidth;
    }

    /**
     * The value set here is clamped only on the next draw or init.
     */
    public void setSpreadWidth(float spreadWidth) {
        this.spreadWidth = spreadWidth;
    }


}
