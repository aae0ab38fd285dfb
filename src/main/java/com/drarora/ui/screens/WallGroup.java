/*
 * A screen that shows the wall overview fragment. Calling open sets the gray background and then
 * calls preload, which closes the chat and feed overview fragments and opens the wall overview
 * fragment. Both preclose and close close that fragment again, and close also detaches input.
 * Rendering only resets the batch tint and the shared font scale.
 */
package com.drarora.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.base.ScreenBase;
import com.briradex.engine.ui.element.Button;

public class WallGroup extends ScreenBase {

    Button signUpEmail;
    Button signUpFacebook;

    public WallGroup(EngineController engine) {
        super(engine);
        this.engine = engine;
        lastTouch = new Vector2(0, 0);
        touch = new Vector2(0, 0);
        wasTouched = false;
        firstOpen = true;
    }

    /**
     * Starts true in the constructor and is cleared inside open, so the first-open block runs once
     * unless setFirstOpen(true) re-arms it.
     */
    boolean firstOpen;

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    EngineController engine;

    @Override
    public void init() {
    }

    @Override
    public void preload() {
        super.preload();
        SmartLog.logMethod();

        engine.game.getFragment(EngineController.FragmentStateType.CHAT).close();
        engine.game.getFragment(EngineController.FragmentStateType.FEED_OVERVIEW).close();
        engine.game.openFragment(EngineController.FragmentStateType.WALL_OVERVIEW, false);
    }

    @Override
    public void preclose() {

        engine.game.getFragment(EngineController.FragmentStateType.WALL_OVERVIEW).close();

    }

    @Override
    public void render(SpriteBatch batch, float dt) {
        batch.begin();
        // Resetting the tint to opaque white keeps later drawing with this batch from inheriting
        // an earlier color.
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        batch.end();
        // Sets the shared main font to the small scale each frame, so whatever draws text next
        // uses that scale.
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
    }

    @Override
    public void updateInput(float dt){
        if (engine.inputBound) {
        }
    }

    @Override
    public void open() {
        SmartLog.logMethod();

        engine.game.setBackgroundColor(engine.specializer.grayBgColor);
        // Runs on the first open only.
        if (firstOpen) {

            Color primaryColor = engine.specializer.specializedColors.get(0);
            Color accentColor = engine.specializer.specializedColors.get(1);

            firstOpen = false;
        }
        if (engine.landscape) {

        }


        // Called on every open, so the fragment swap happens each time this screen opens.
        preload();
    }

    @Override
    public void close() {

        // With a null processor, libGDX delivers input events to no processor until another one is
        // set.
        Gdx.input.setInputProcessor(null);
        engine.game.getFragment(EngineController.FragmentStateType.WALL_OVERVIEW).close();


    }

    @Override
    public void dispose() {

    }

    Vector2 lastTouch;
    Vector2 touch;
    boolean wasTouched;
}
