/*
 * Draws a developer overlay with libGDX on top of the game: a small translucent button labelled
 * with the frame rate that shows or hides a stack of diagnostic panels (engine state, login flags,
 * SmartFox client and socket state, pending net requests, open fragments and the state stack).
 * init must run before resize, render or update because it creates the button and rectangles that
 * those methods reuse. Each frame, render resets shared y cursors and the draw methods grow them:
 * the main panel first, then the SmartFox box, then a right column of net requests and a left
 * column of fragments and states. update and render both read desktop arrow keys, using boolean
 * latches so a held key acts once per press. Each readout group sits in its own catch block, so a
 * missing manager or null value skips only that group.
 */
package com.briradex.engine;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.network.ConnectionManager;
import com.briradex.engine.network.NetItem;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.FragmentBase;
import com.briradex.engine.ui.element.Button;

import java.text.DecimalFormat;

import sfs2x.client.SmartFox;
import sfs2x.client.entities.User;

public class DevManager {
	EngineController engine;
	/**
	 * Whether the diagnostic panels are drawn; flipped only by toggleVisible, while the dev button
	 * itself draws whenever devMode is on.
	 */
	boolean visible;
	/**
	 * Running y cursor shared by the draw methods; render resets it each frame to the top of the
	 * main panel, and each panel adds its own height.
	 */
	float stackingY;
	/**
	 * Separate cursors for the left column (fragments, states) and the right column (net
	 * requests), both started just past the SmartFox box so the two columns sit side by side.
	 */
	float leftStackingY;
	float rightStackingY;

	/**
	 * Base grid of the main panel; the text rows are placed at fractions of this height, from 0.18
	 * up to 1.58.
	 */
	Rectangle mainAreaInitialBounds;
	/**
	 * Same origin and width as the initial bounds, but its height is scaled by
	 * mainAreaSpecialRatio, so the background covers rows past 1.0 of the base height.
	 */
	Rectangle mainAreaBounds;

	Rectangle sfsAreaBounds;
	/**
	 * One rectangle reused in turn by the fragment, state and user boxes; each draw method
	 * overwrites it before drawing.
	 */
	Rectangle userBounds;
	Rectangle netIntentBounds;
	public boolean spoofing;
	Button devButton;
	/**
	 * With 1.6, a base height of 140 gives a background of 224, enough to hold the row at 1.58
	 * times the base height (221.2).
	 */
	float mainAreaSpecialRatio;
	public boolean adsEnabled;
	public boolean devMode;
    /**
     * Set only by setDevMode, so the constructor can tell whether a mode was chosen.
     */
    boolean modeHasBeenSet;
    /**
     * Press latches: each is set when its key is first seen down and cleared when it is seen up,
     * turning a held key into one action.
     */
    boolean dHasBeenPressed;
    boolean backHasBeenPressed;
	boolean upHasBeenPressed;
	boolean rightHasBeenPressed;
	/**
	 * Groups digits in threes, so 1234567 formats as "1,234,567".
	 */
	DecimalFormat format;

	/**
	 * Set by registerScrollerUIUpdate and cleared right after the main panel shows it, so "UI
	 * ANIM: true" appears only for a frame after each registration.
	 */
	boolean scrollerUIUpdateRegistered;

	/**
	 * Only stores the engine and the number format; the button and rectangles are built later by
	 * init.
	 */
	public DevManager(EngineController engine){
		this.engine = engine;
        format = new DecimalFormat("###,###,###,###,###");
        // At construction modeHasBeenSet still holds its default false, so devMode starts false
        // here.
        if(!modeHasBeenSet) {
            devMode = false;
        }
	}
	/**
	 * Resets the per-session flags, builds the button and the five rectangles, then calls resize
	 * to place them; on desktop it turns devMode on even after an earlier setDevMode(false).
	 */
	public void init(){
		visible = false;
		adsEnabled = true;
		backHasBeenPressed = false;
		upHasBeenPressed = false;
		dHasBeenPressed = false;
		stackingY = 0;
        leftStackingY = 0;
        rightStackingY = 0;
		mainAreaSpecialRatio = 1.6f;


		//desktop always use dev on
		if (Gdx.app.getType() == Application.ApplicationType.Desktop){
			devMode = true;
		}


		//build buttons
		devButton = new Button(engine,engine.width*0.25f,engine.height*0.935f,engine.mindim*0.09f,engine.height*0.065f,false);

		//build panel rectangles
		mainAreaInitialBounds = new Rectangle(0,0,1,1);
		mainAreaBounds = new Rectangle(0,0,1,1);
		sfsAreaBounds = new Rectangle(0,0,1,1);
		userBounds = new Rectangle(0,0,1,1);
		netIntentBounds = new Rectangle(0,0,1,1);
		resize();

	}
	/**
	 * Recomputes the layout from the engine's width, height and mindim; it also restyles the
	 * button, so it needs the asset provider ready. Example: with mindim 1000 the base height is
	 * 140 and the background height is 224.
	 */
	public void resize(){
		//landscape

		if (engine.landscape) {
			// Landscape places the panel at 27% of the screen width, portrait at 2%; both start
			// above the ad height so the ad does not cover the panel.
			mainAreaInitialBounds.set(engine.width * 0.27f, engine.mindim * 0 + engine.getAdHeight(), engine.mindim * 0.96f, engine.mindim * 0.14f);
		}
		//portrait
		else{
			mainAreaInitialBounds.set(engine.width*0.02f,engine.mindim*0+engine.getAdHeight(),engine.mindim*0.96f,engine.mindim*0.14f);
		}

		mainAreaBounds.set(mainAreaInitialBounds.x,mainAreaInitialBounds.y,mainAreaInitialBounds.width,mainAreaInitialBounds.height*mainAreaSpecialRatio);
		// Stacks the SmartFox, user and net intent rectangles above the base panel; the draw
		// methods reset these bounds each frame, so these values only serve until the first
		// visible render.
		stackingY = mainAreaInitialBounds.getY();
		stackingY +=mainAreaInitialBounds.getHeight();

        sfsAreaBounds.set(mainAreaBounds.x,stackingY,mainAreaBounds.width,engine.mindim*0.14f);
        stackingY +=sfsAreaBounds.getHeight();


		userBounds.set(mainAreaBounds.x,stackingY,mainAreaBounds.width*0.5f,engine.mindim*0.14f);
		stackingY +=userBounds.getHeight();

		netIntentBounds.set(mainAreaBounds.x,stackingY,mainAreaBounds.width,engine.mindim*0.14f);
        stackingY +=netIntentBounds.getHeight();


		// The button sits at 15% of the width and 97.5% of the height, is 6% of mindim wide and
		// 3.2% of the height tall, and is restyled on every resize.
		devButton.set(engine.width*0.15f,engine.height*0.975f,engine.mindim*0.06f,engine.height*0.032f,false);
		devButton.setTexture(engine.game.assetProvider.button);
		devButton.setColor(new Color(0.65f,0.65f,0.65f,0.27f));
		devButton.setColorDepressed(new Color(0.35f,0.35f,0.35f,0.2f));
		devButton.setWobbleReact(true);
		devButton.setLabel("D");
	}

	/**
	 * Draws nothing unless devMode is set. It opens and closes the batch itself, so the caller
	 * must not have the batch already begun, because SpriteBatch.begin throws if drawing is in
	 * progress.
	 */
	public void render(SpriteBatch batch, float delta)
	{
        if(devMode) {
            batch.begin();
            // The catch swallows any failure so that batch.end below still runs and the batch is
            // not left open for the next frame.
            try {
                // Only latches the D key; update clears the latch when D is released, and nothing
                // here acts on it.
                if (Gdx.input.isKeyPressed(Input.Keys.D) && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (!dHasBeenPressed) {
                        dHasBeenPressed = true;
                    }

                }

                // Pressing DPAD_LEFT on desktop calls onBackPressed once per press, skipped when
                // adminPriv is set; the latch clears when the key is released.
                if (Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT) && Gdx.app.getType() == Application.ApplicationType.Desktop) {
                    if (!backHasBeenPressed) {
                        if (!engine.adminPriv) {
                            engine.onBackPressed();
                        }
                        backHasBeenPressed = true;
                    }
                } else {
                    if (!Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT)) {
                        backHasBeenPressed = false;
                    }
                }

                //resettable areas
                if(visible)
                {
                    // Moving the cursor back to the top of the main panel each frame keeps the
                    // panels from drifting upward as they add their heights.
                    stackingY =mainAreaBounds.y + mainAreaBounds.height;
                    rightStackingY = stackingY;
                    leftStackingY = stackingY;
                    // Order matters: the SmartFox box sets both column cursors, the net intent box
                    // then uses the right cursor, and fragments and states stack on the left
                    // cursor.
                    drawMainPanel(batch, delta);
                    drawSfsArea(batch, delta);
                    drawNetIntentArea(batch, delta);
                    drawFragmentArea(batch,delta);
                    drawScreensArea(batch,delta);
                }

                if (devMode) {
                    // The button is drawn faint (alpha 0.2) and its label is replaced by the
                    // current frames per second.
                    batch.setColor(1, 1, 1, .2f);
                    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
                    engine.game.assetProvider.fontMain.setColor(0, 0, 0, .27f);
                    devButton.render(batch, delta);
                    devButton.renderText(batch, engine.game.assetProvider.fontMain, Gdx.graphics.getFramesPerSecond() + "", .6f);
                }

                // Input is checked after drawing, so a tap shows its effect on the next frame.
                if (devButton.checkInputWide() && devMode) {
                    toggleVisible();
                }
            } catch (Exception ex) {

            }
            batch.end();
        }
	}

	/**
	 * Draws the background and three text columns over the same width, told apart only by
	 * alignment (topLeft, center, topRight), at rows given as fractions of the base height.
	 * Example: a base height of 140 puts the 0.98 row at y+137.2 and the 1.58 row at y+221.2.
	 */
	private void drawMainPanel(SpriteBatch batch, float delta) {
        try {
            batch.setColor(1, 1, 1, .6f);
            batch.draw(engine.game.assetProvider.button,mainAreaBounds.x,mainAreaBounds.y,mainAreaBounds.width,mainAreaBounds.height);
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall*0.9f);
            engine.game.assetProvider.fontMain.setColor(0, 0, .0f, .7f);
            engine.game.assetProvider.fontMain.draw(batch, "DEV PANEL", mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*1.58f, mainAreaInitialBounds.width*0.8f, Align.topLeft, true);

            // The chain fails when no private message thread has focus; the background and title
            // are already drawn by then, and the catch lets the later groups still draw.
            engine.game.assetProvider.fontMain.draw(batch, "PM Focus User: "+ Utils.shortenStringSafely(engine.privateMessageManager.getFocusPrivateMessageThread().getOtherUser().username,15,true), mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*1.38f, mainAreaInitialBounds.width*1, Align.topLeft, true);
        }
        catch (Exception ex) {

        }

        //rows layout
        try{
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall*0.9f);
            engine.game.assetProvider.fontMain.setColor(0, 0, .0f, .7f);
            // The center column shows FPS and the asset cacher's loading and processing flags,
            // with "---" when a flag is off.
            engine.game.assetProvider.fontMain.draw(batch, "FPS:"+ Gdx.graphics.getFramesPerSecond(), mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.98f, mainAreaInitialBounds.width*0.98f, Align.center, true);
            engine.game.assetProvider.fontMain.draw(batch, "v- ASSETS -v", mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.78f, mainAreaInitialBounds.width*0.98f, Align.center, true);
            if(engine.assetCacher.isLoading){
                engine.game.assetProvider.fontMain.draw(batch, "LOADING", mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.58f, mainAreaInitialBounds.width*0.98f, Align.center, true);

            }else {
                engine.game.assetProvider.fontMain.draw(batch, "---", mainAreaInitialBounds.x + mainAreaInitialBounds.width * 0.01f, mainAreaInitialBounds.y + mainAreaInitialBounds.height * 0.58f, mainAreaInitialBounds.width * 0.98f, Align.center, true);
            }
            if(engine.assetCacher.isProcessing){
                engine.game.assetProvider.fontMain.draw(batch, "PROCESSING", mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.38f, mainAreaInitialBounds.width*0.98f, Align.center, true);

            }else {
                engine.game.assetProvider.fontMain.draw(batch, "---", mainAreaInitialBounds.x + mainAreaInitialBounds.width * 0.01f, mainAreaInitialBounds.y + mainAreaInitialBounds.height * 0.38f, mainAreaInitialBounds.width * 0.98f, Align.center, true);
            }
        }
        catch (Exception ex) {

        }

        try {
            engine.game.assetProvider.fontMain.setColor(0, 0, .0f, .7f);
            // The right column holds login flags; AUTH is true only for the OFFICIAL user type.
            engine.game.assetProvider.fontMain.draw(batch, "AUTH: "+ (engine.connectionManager.getUserType() == ConnectionManager.UserType.OFFICIAL), mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.98f, mainAreaInitialBounds.width*0.98f, Align.topRight, true);
            engine.game.assetProvider.fontMain.draw(batch, "CRED: "+engine.connectionManager.isCREDENTIALS_EXIST(), mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.78f, mainAreaInitialBounds.width*0.98f, Align.topRight, true);
            engine.game.assetProvider.fontMain.draw(batch,"FB A/L:"+ (engine.connectionManager.getAuthType() == ConnectionManager.AuthType.FACEBOOK) +"/"+ engine.connectionManager.isFacebookLinked(), mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.58f, mainAreaInitialBounds.width*0.98f, Align.topRight, true);
            // GUEST is shown as the negation of isOFFICIAL_USER.
            engine.game.assetProvider.fontMain.draw(batch,"GUEST: "+(engine.connectionManager.isOFFICIAL_USER() == false)+"", mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.38f, mainAreaInitialBounds.width*0.98f, Align.topRight, true);
        }
        catch (Exception ex) {

        }
        try{
            // A null room or state makes this group throw partway, so the rows below the failing
            // one are skipped.
            engine.game.assetProvider.fontMain.draw(batch, "SCREEN: "+ engine.state.stateType.name(), mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.02f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.78f, mainAreaInitialBounds.width*0.96f, Align.topLeft, true);
            engine.game.assetProvider.fontMain.draw(batch,"Net Status: "+ engine.connectionManager.currentStatus.name(), mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.02f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.58f, mainAreaInitialBounds.width*0.96f, Align.topLeft, true);
            engine.game.assetProvider.fontMain.draw(batch,"Room: "+ engine.roomManager.getCurrentRoom().getName(),mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.02f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.38f, mainAreaInitialBounds.width*0.96f, Align.topLeft, true);
        }
        catch (Exception ex) {

        }

        try {
            engine.game.assetProvider.fontMain.draw(batch, "Version: " + engine.version, mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.02f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.18f, mainAreaInitialBounds.width*0.96f, Align.topLeft, true);
        }
        catch (Exception ex) {

        }

        try{
            // Concatenating with "" turns a null thread name into "null" before it is shortened to
            // 9 characters.
            engine.game.assetProvider.fontMain.draw(batch, "Focus Tile: "+ Utils.shortenStringSafely(""+ engine.wallManager.getFocusWallThread().getName(),9,true), mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.02f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*1.58f, mainAreaInitialBounds.width*0.96f, Align.topRight, true);
        }
        catch (Exception ex) {

        }

        try{
            engine.game.assetProvider.fontMain.draw(batch, "INIT: "+ engine.isGAME_INITIALIZED(), mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*1.38f, mainAreaInitialBounds.width*0.98f, Align.topRight, true);
            // Shows the flag and then clears it, so it reads true only for the frame after
            // registerScrollerUIUpdate.
            engine.game.assetProvider.fontMain.draw(batch,"UI ANIM: "+ scrollerUIUpdateRegistered, mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*1.18f, mainAreaInitialBounds.width*0.98f, Align.topRight, true);
            if(scrollerUIUpdateRegistered)
            {
                scrollerUIUpdateRegistered = false;
            }

        }
        catch (Exception ex)
        {

        }
        try{
            // If focusUser is null this throws before the transition row, so that row is skipped
            // as well.
            engine.game.assetProvider.fontMain.draw(batch, "Focus User: "+ Utils.shortenStringSafely(engine.state.focusUser.username,15,true), mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.01f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*1.18f, mainAreaInitialBounds.width*0.98f, Align.topLeft, true);
            if(engine.transitionManager.inStateTransition)
            {
                // During a transition, shows the target state and the current transition alpha.
                engine.game.assetProvider.fontMain.draw(batch, "inTransition to:"+ engine.transitionManager.engineStateNext.name()+","+engine.transitionManager.transitionAlpha, mainAreaInitialBounds.x+ mainAreaInitialBounds.width*0.02f, mainAreaInitialBounds.y+ mainAreaInitialBounds.height*0.98f, mainAreaInitialBounds.width*0.8f, Align.topLeft, true);
            }
            else {
                engine.game.assetProvider.fontMain.draw(batch, "inTransition: false", mainAreaInitialBounds.x + mainAreaInitialBounds.width * 0.02f, mainAreaInitialBounds.y + mainAreaInitialBounds.height * 0.98f, mainAreaInitialBounds.width * 0.8f, Align.topLeft, true);
            }
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Sets a box of eight line heights at the cursor and moves all three cursors past it before
     * drawing. Example: mindim 1000 gives 35-unit lines and a 280-unit box, with rows starting 28
     * units in.
     */
    private void drawSfsArea(SpriteBatch batch, float delta) {
        try{
            float lineHeight = engine.mindim*0.035f;
            sfsAreaBounds.set(mainAreaBounds.x,stackingY,mainAreaBounds.width,lineHeight*8);
            stackingY +=sfsAreaBounds.getHeight();
            leftStackingY = stackingY;

            rightStackingY = stackingY;
            // Text starts 0.8 of a line into the box and moves one line per row; most rows pair a
            // left-aligned and a right-aligned readout.
            float ypos = sfsAreaBounds.getY()+lineHeight*0.8f;

            batch.setColor(1, 1, 1, .6f);

            batch.draw(engine.game.assetProvider.button, sfsAreaBounds.x, sfsAreaBounds.y, sfsAreaBounds.width, sfsAreaBounds.height*1);

            engine.game.assetProvider.fontMain.setColor(0,0,0,1f);
            // String concatenation prints a null last room as "null" instead of failing.
            engine.game.assetProvider.fontMain.draw(batch,"last room: "+ engine.connectionManager.getSfsClient().getLastJoinedRoom(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topLeft, true);
            ypos+=lineHeight;

            engine.game.assetProvider.fontMain.draw(batch,"isConnected() "+ engine.connectionManager.getSfsClient().isConnected(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topLeft, true);
            engine.game.assetProvider.fontMain.draw(batch,"getConnectionMode() "+ engine.connectionManager.getSfsClient().getConnectionMode(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topRight, true);
            ypos+=lineHeight;

            engine.game.assetProvider.fontMain.draw(batch,"isConnecting() "+ engine.connectionManager.getSfsClient().isConnecting(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topLeft, true);
            engine.game.assetProvider.fontMain.draw(batch,"getSessionToken() "+ Utils.shortenStringSafely(engine.connectionManager.getSfsClient().getSessionToken(),14,true), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topRight, true);
            ypos+=lineHeight;

            engine.game.assetProvider.fontMain.draw(batch,"sfsClient isJoining() "+ engine.connectionManager.getSfsClient().isJoining(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topLeft, true);
            // The prefix is included in the 38-character limit, so long dispatcher names are cut.
            engine.game.assetProvider.fontMain.draw(batch,  Utils.shortenStringSafely("getDispatcher() "+ engine.connectionManager.getSfsClient().getDispatcher().toString(),38,true), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topRight, true);

            ypos+=lineHeight;
            engine.game.assetProvider.fontMain.draw(batch,"sfsClient joinedRooms size: "+ engine.connectionManager.getSfsClient().getRoomManager().getJoinedRooms().size(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topLeft, true);
            engine.game.assetProvider.fontMain.draw(batch,"getReconnectionSeconds() "+ engine.connectionManager.getSfsClient().getReconnectionSeconds(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topRight, true);

            ypos+=lineHeight;
            // Held in a local so the socket engine rows reuse one lookup.
            final SmartFox sfsClient = engine.connectionManager.getSfsClient();
            engine.game.assetProvider.fontMain.draw(batch,"se.isAttemptingReconnection "+ sfsClient.getSocketEngine().isAttemptingReconnection(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topLeft, true);
            engine.game.assetProvider.fontMain.draw(batch,"se.isConnected "+ sfsClient.getSocketEngine().isConnected(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topRight, true);

            ypos+=lineHeight;
            engine.game.assetProvider.fontMain.draw(batch,"se.isReconnecting "+ sfsClient.getSocketEngine().isReconnecting(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topLeft, true);
            engine.game.assetProvider.fontMain.draw(batch,"se.getRe...Millis "+ sfsClient.getSocketEngine().getReconnectionDelayMillis(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topRight, true);

            ypos+=lineHeight;
            // If the socket engine has no socket this throws, ending the SmartFox box at this row.
            engine.game.assetProvider.fontMain.draw(batch,"se.getSocket.isConnected "+ sfsClient.getSocketEngine().getSocket().isConnected(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topLeft, true);
            engine.game.assetProvider.fontMain.draw(batch,"se.getReconnectionSeconds "+ sfsClient.getSocketEngine().getReconnectionSeconds(), sfsAreaBounds.x+ sfsAreaBounds.width*0.01f, ypos, sfsAreaBounds.width*0.98f, Align.topRight, true);


            ypos+=lineHeight;
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Adds a left-column box 40% of the main width, one line per open fragment plus one for the
     * footer title. Example: three fragments with mindim 1000 give 33 times 4, which is 132 units.
     * It also sorts the current room's users by ID on every visible frame.
     */
    private void drawFragmentArea(SpriteBatch batch, float delta) {
        if(engine.fragmentManager!=null){
            try{
                float lineHeight = engine.mindim*0.033f;
                float tempHeight= lineHeight*(engine.fragmentManager.getOpenFragments().size()+1);

                userBounds.set(mainAreaBounds.x,leftStackingY,mainAreaBounds.width*0.4f,tempHeight);

                leftStackingY +=userBounds.getHeight();
                float ypos = userBounds.getY()+lineHeight*0.8f;

                batch.setColor(1, 1, 1, .6f);

                batch.draw(engine.game.assetProvider.button, userBounds.x, userBounds.y, userBounds.width, userBounds.height*1);
                engine.game.assetProvider.fontMain.setColor(0,0,0,1f);
                engine.roomManager.sortCurrentRoomUsersByID();
                ypos = userBounds.getY()+lineHeight*0.8f;
                for(FragmentBase fragment:engine.fragmentManager.getOpenFragments())
                {
                    engine.game.assetProvider.fontMain.setColor(0,0,0,.7f);
                    engine.game.assetProvider.fontMain.draw(batch,""+fragment.getType().name(), userBounds.x+userBounds.width*0.225f, ypos, userBounds.width*0.98f, Align.topLeft, true);

                    ypos+=lineHeight;
                }
                engine.game.assetProvider.fontMain.setColor(0,0,0,.7f);
                // The title goes after the last entry, in the extra line counted into the box
                // height.
                engine.game.assetProvider.fontMain.draw(batch,"OPEN FRAGS", userBounds.x+userBounds.width*0.12f, ypos, userBounds.width*0.98f, Align.topLeft, true);

            }
            catch (Exception ex)
            {
            }
        }
    }
    /**
     * Stacks a second left-column box under the fragments, listing each state type in the
     * transition manager's state stack with a "STATES" footer, sized as one line per entry plus
     * one.
     */
    private void drawScreensArea(SpriteBatch batch, float delta) {
        if(engine.fragmentManager!=null){
            try{
                float lineHeight = engine.mindim*0.033f;
                float tempHeight= lineHeight*(engine.transitionManager.getStateStack().size()+1);

                userBounds.set(mainAreaBounds.x,leftStackingY,mainAreaBounds.width*0.4f,tempHeight);

                leftStackingY +=userBounds.getHeight();
                float ypos = userBounds.getY()+lineHeight*0.8f;

                batch.setColor(1, 1, 1, .6f);

                batch.draw(engine.game.assetProvider.button, userBounds.x, userBounds.y, userBounds.width, userBounds.height*1);
                engine.game.assetProvider.fontMain.setColor(0,0,0,1f);
                engine.roomManager.sortCurrentRoomUsersByID();
                ypos = userBounds.getY()+lineHeight*0.8f;
                for(EngineState state:engine.transitionManager.getStateStack())
                {
                    engine.game.assetProvider.fontMain.setColor(0,0,0,.7f);
                    engine.game.assetProvider.fontMain.draw(batch,""+state.stateType.name(), userBounds.x+userBounds.width*0.225f, ypos, userBounds.width*0.98f, Align.topLeft, true);

                    ypos+=lineHeight;
                }
                engine.game.assetProvider.fontMain.setColor(0,0,0,.7f);
                engine.game.assetProvider.fontMain.draw(batch,"STATES", userBounds.x+userBounds.width*0.12f, ypos, userBounds.width*0.98f, Align.topLeft, true);

            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Lists the game room's users as "id: name" at 22.5% of the box width, and the SmartFox room's
     * users by their "uid" variable at 2%. The box height uses the larger of the two counts plus
     * one, so both lists fit.
     */
    private void drawUserArea(SpriteBatch batch, float delta) {
        if(engine.roomManager !=null && engine.roomManager.getCurrentRoom()!=null && engine.roomManager.getCurrentRoom().getRoomSfs()!=null) {
            try{
                float lineHeight = engine.mindim*0.033f;
                float tempHeight= lineHeight*(Math.max(engine.roomManager.getCurrentRoom().getUsers().size(), engine.roomManager.getCurrentRoom().getRoomSfs().getUserList().size())+1);

                userBounds.set(mainAreaBounds.x,leftStackingY,mainAreaBounds.width*0.4f,tempHeight);

                leftStackingY +=userBounds.getHeight();
                float ypos = userBounds.getY()+lineHeight*0.8f;

                batch.setColor(1, 1, 1, .6f);

                batch.draw(engine.game.assetProvider.button, userBounds.x, userBounds.y, userBounds.width, userBounds.height*1);
                engine.game.assetProvider.fontMain.setColor(0,0,0,1f);
                engine.roomManager.sortCurrentRoomUsersByID();
                ypos = userBounds.getY()+lineHeight*0.8f;
                for(UserCG userCg:engine.roomManager.getCurrentRoom().getUsers())
                {
                    engine.game.assetProvider.fontMain.setColor(0,0,0,.7f);
                    engine.game.assetProvider.fontMain.draw(batch,userCg.id+ ": "+Utils.shortenStringSafely(userCg.username,12,true), userBounds.x+userBounds.width*0.225f, ypos, userBounds.width*0.98f, Align.topLeft, true);

                    ypos+=lineHeight;
                }
                engine.game.assetProvider.fontMain.setColor(0,0,0,.7f);
                engine.game.assetProvider.fontMain.draw(batch,"GAME", userBounds.x+userBounds.width*0.22f, ypos, userBounds.width*0.98f, Align.topLeft, true);

                // Starts again at the top, so the SmartFox list draws beside the game list.
                ypos =userBounds.getY()+lineHeight*0.8f;
                for(User sfsUser:engine.roomManager.getCurrentRoom().getRoomSfs().getUserList())
                {
                    engine.game.assetProvider.fontMain.setColor(0,0,0,.7f);
                    // A user without a readable uid is skipped without moving ypos, so the rows
                    // after it close the gap.
                    try {
                        engine.game.assetProvider.fontMain.draw(batch,""+ sfsUser.getVariable("uid").getIntValue(), userBounds.x+userBounds.width*0.02f, ypos, userBounds.width*0.98f, Align.topLeft, true);
                        ypos+=lineHeight;
                    }
                    catch(Exception ex)
                    {

                    }
                }
                engine.game.assetProvider.fontMain.setColor(0,0,0,.7f);
                engine.game.assetProvider.fontMain.draw(batch,"SFS |", userBounds.x+userBounds.width*0.02f, ypos, userBounds.width*0.98f, Align.topLeft, true);


            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Adds a right-column box starting at 41% of the main width and 59% wide, one line per pending
     * net item plus a footer with the count. Blocking items are drawn in red, with their priority
     * right-aligned on the same row.
     */
    private void drawNetIntentArea(SpriteBatch batch, float delta) {
        if(engine.netManager !=null&& engine.netManager.getNetItems()!=null) {
            try{
                float lineHeight = engine.mindim*0.035f;
                float tempHeight= lineHeight*(engine.netManager.getNetItems().size()+1);

                netIntentBounds.set(mainAreaBounds.x+mainAreaBounds.width*0.41f, rightStackingY,mainAreaBounds.width*0.59f,tempHeight);

                rightStackingY +=netIntentBounds.getHeight();
                float ypos = netIntentBounds.getY()+lineHeight*0.8f;

                batch.setColor(1, 1, 1, .6f);

                batch.draw(engine.game.assetProvider.button, netIntentBounds.x, netIntentBounds.y, netIntentBounds.width, netIntentBounds.height*1);
                engine.game.assetProvider.fontMain.setColor(0,0,0,1f);
                for (NetItem netItem:engine.netManager.getNetItems())
                {
                    if(netItem.isBlocking())
                    {
                        engine.game.assetProvider.fontMain.setColor(1,0,0,.7f);
                    }
                    else
                    {
                        engine.game.assetProvider.fontMain.setColor(0,0,0,.7f);
                    }
                    engine.game.assetProvider.fontMain.draw(batch,netItem.id+":"+netItem.intent.name(), netIntentBounds.x+netIntentBounds.width*0.01f, ypos, netIntentBounds.width*0.98f, Align.topLeft, true);
                    engine.game.assetProvider.fontMain.draw(batch,"pty: "+netItem.getPriority(), netIntentBounds.x+netIntentBounds.width*0.01f, ypos, netIntentBounds.width*0.98f, Align.topRight, true);

                    ypos+=lineHeight;
                }
                engine.game.assetProvider.fontMain.setColor(0,0,0,.7f);
                engine.game.assetProvider.fontMain.draw(batch,"Pending Net Requests: "+(engine.netManager.getNetItems().size()), netIntentBounds.x+netIntentBounds.width*0.02f, ypos, netIntentBounds.width*0.98f, Align.topLeft, true);


            }
            catch (Exception ex)
            {
            }
        }
    }

    /**
     * Returns false before init has created the button.
     */
    public boolean isButtonDepressed() {

		return devButton==null?false: devButton.depressed;
	}

	/**
	 * Flips the panel state and notifies the platform through actionResolver; this runs on every
	 * toggle, in either direction.
	 */
	public void toggleVisible()
	{
		if(visible)
			visible = false;
		else
			visible = true;
		engine.actionResolver.toggleDevViewVisibiity();
	}

    /**
     * Desktop-only key handling. It clears the DPAD_LEFT and D latches on release, and calls
     * onConnectionProblem once per DPAD_RIGHT press unless adminPriv is set.
     */
    public void update(float delta) {

        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {

            if(!Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT))
            {
                backHasBeenPressed = false;
            }
            // Holding DPAD_UP sets backHasBeenPressed, the same latch render checks before acting
            // on DPAD_LEFT.
            if (Gdx.input.isKeyPressed(Input.Keys.DPAD_UP) && !upHasBeenPressed) {

                if (!upHasBeenPressed) {

                    backHasBeenPressed = true;
                }
            } else {
                if (!Gdx.input.isKeyPressed(Input.Keys.DPAD_UP))
                    upHasBeenPressed = false;
                else {
                    if (Gdx.input.isKeyPressed(Input.Keys.Q)) {

                    } else {

                    }

                }

            }
            // The latch is set before the call, so a held key triggers onConnectionProblem only
            // once.
            if (Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT) && !rightHasBeenPressed
                    ) {
                rightHasBeenPressed = true;
                if (!engine.adminPriv) {
                    engine.connectionManager.onConnectionProblem();
                }
            } else {
                if (!Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT))
                    rightHasBeenPressed = false;
            }
            if (!Gdx.input.isKeyPressed(Input.Keys.D)) {
                dHasBeenPressed = false;
            }
        }
    }

	/**
	 * Records the choice so the constructor's default does not apply; init still forces devMode on
	 * for desktop.
	 */
	public void setDevMode(boolean value) {
        devMode = value;
        modeHasBeenSet = true;
	}

	/**
	 * Called from elsewhere to mark a scroller UI update; the main panel shows it once as "UI
	 * ANIM: true" and then clears it.
	 */
	public void registerScrollerUIUpdate()
	{
		scrollerUIUpdateRegistered = true;
	}

}
