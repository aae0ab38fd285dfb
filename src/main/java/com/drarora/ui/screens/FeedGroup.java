/*
 * Feed screen that draws nothing itself and leaves its content to the feed overview fragment.
 * preload closes the chat and wall overview fragments and opens the feed overview without
 * animation. open sets the gray background, clears firstOpen on its first call and then calls
 * preload. preclose and close both close the feed overview again, and close also detaches the
 * libGDX input processor.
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

public class FeedGroup extends ScreenBase {
    Vector2 lastTouch, touch;
    Button signUpEmail;
    Button signUpFacebook;
    boolean wasTouched, firstOpen;
    /**
     * Holds the same controller passed to the base constructor.
     */
    EngineController engine;

    public FeedGroup(EngineController screenOwner) {
        super(screenOwner);

        this.engine = screenOwner;

        lastTouch = new Vector2(0, 0);
        touch = new Vector2(0, 0);
        wasTouched = false;
        // Stays true until open first runs; isFirstOpen and setFirstOpen let other code read or
        // reset it.
        firstOpen = true;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    @Override
    public void init () {

    }

    @Override
    public void preload () {
        SmartLog.logMethod();

        // Chat and wall overview are closed before the feed overview opens.
        engine.game.getFragment(EngineController.FragmentStateType.CHAT).close();
        engine.game.getFragment(EngineController.FragmentStateType.WALL_OVERVIEW).close();
        engine.game.openFragment(EngineController.FragmentStateType.FEED_OVERVIEW, false);
    }

    @Override
    public void preclose(){
        // close the feed overview fragment
        engine.game.getFragment(EngineController.FragmentStateType.FEED_OVERVIEW).close();
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        batch.begin();

        batch.setColor(1f, 1f, 1f, 1f);

        batch.end();

        // Leaves fontMain at the small scale after each frame, which affects whatever draws with
        // it next.
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
    }

    @Override
    public void updateInput(float delta) {
        if(engine.inputBound){

        }
    }

    @Override
    public void open(){
        SmartLog.logMethod();

        engine.game.setBackgroundColor(engine.specializer.grayBgColor);

        if(firstOpen){
            Color accent1 = engine.specializer.specializedColors.get(0);
            Color accent2 = engine.specializer.specializedColors.get(1);

            firstOpen = false;
        }

        if(engine.landscape){

        } else {

        }

        // Every open ends in preload, so each open reopens the feed overview.
        preload();
    }

    /**
     * releases input and closes the feed overview fragment
     */
    @Override
    public void close(){
        // A null processor means libGDX delivers input events to no processor until a new one is
        // set.
        Gdx.input.setInputProcessor(null);

        engine.game.getFragment(EngineController.FragmentStateType.FEED_OVERVIEW).close();
    }

    @Override
    public void dispose () {
    }
}
