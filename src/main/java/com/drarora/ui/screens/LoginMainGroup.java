/*
 * Landing screen shown while logged out, offering email registration, Facebook sign-up and login
 * with an existing account. init creates the buttons, logo, loading indicator and background
 * sprite, then calls open, which positions them for the current orientation and re-applies the
 * colours and the logo glitter. Each frame, render first advances the opening wobble or the
 * closing slide, then draws the background, buttons and logo. updateInput turns taps into screen
 * transitions, a Facebook sign-up request and tracked events. The drawing helpers are separate
 * public methods; of these, render calls only drawRegistrationBackground.
 */
package com.drarora.ui.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.network.ConnectionManager;
import com.briradex.engine.ui.base.ScreenBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Glitterer;

/**
 * initial screen for user while logged out
 */
public class LoginMainGroup extends ScreenBase {
    /**
     * Controller from the constructor; every widget, manager and screen size is read through it.
     */
    EngineController engine;


    Button loginExisting;
    Button register;
    Button signUpFacebook;
    Button loadingIcon;
    Button logo;
    /**
     * Full-screen background sprite, which open rotates a quarter turn in landscape.
     */
    Sprite bgRegistration;
    TextureRegion background;

    Color bgColor;
    Color specialColor1;
    Color specialColor2;

    Glitterer logoGlitter;

    /**
     * Time counter advanced only by drawSpecializedBackground, at 0.4 of real time.
     */
    float age;


    public  LoginMainGroup(EngineController game) {
        super(game);
        this.engine = game;
        age = 0f;
    }

    @Override
    public void open() {
        // Guard for an open that comes before init: the widgets are built in init, so without it
        // the layout calls below would hit null. init calls open itself once loginExisting exists.
        if(loginExisting == null) {
            SmartLog.log("LoginMainGroup open() null elements, returning");
            return;
        }
        super.open();

        if (engine.landscape) {
            loginExisting.set(engine.width * 0.76f, engine.height * 0.02f, engine.width * 0.21f, engine.mindim * 0.1f, false);
            register.set(engine.width * 0.55f, engine.height * 0.42f, engine.width * 0.40f, engine.mindim * 0.15f, false);
            signUpFacebook.set(engine.width * 0.55f, engine.height * 0.62f, engine.width * 0.40f, engine.mindim * 0.15f, false);
            logo.set(engine.width * 0.11f, engine.height * 0.34f, engine.width * 0.31f, 0.15f * engine.mindim, true);
            // Landscape draws the portrait background rotated. The sprite is sized height by width
            // and offset so its centre lands on the screen centre, then rotated -90 degrees about
            // that centre. For a 1600 by 900 screen it sits at (350, -350), sized 900 by 1600,
            // with its centre at (800, 450), and after rotation it covers the whole screen.
            bgRegistration.setPosition(engine.width * 0.5f - engine.height * 0.5f, engine.height * 0.5f - engine.width * 0.5f);
            bgRegistration.setSize(engine.height, engine.width);
            bgRegistration.setOrigin(bgRegistration.getWidth() * 0.5f, bgRegistration.getHeight() * 0.5f);
            bgRegistration.setRotation(-90f);
            loadingIcon.set(engine.width * 0.35f, engine.height * 0.7f, engine.width * 0.3f, engine.mindim * 0.12f, false);
        } else {
            loginExisting.set(engine.width * 0.76f, engine.height * 0.02f, engine.width * 0.21f, engine.mindim * 0.1f, false);
            register.set(engine.width * 0.15f, engine.height * 0.26f, engine.width * 0.7f, engine.mindim * 0.15f, false);
            signUpFacebook.set(engine.width * 0.15f, engine.height * 0.4f, engine.width * 0.7f, engine.mindim * 0.15f, false);
            logo.set(engine.width * 0.25f, engine.height * 0.61f, engine.width * 0.5f, 0.15f * engine.mindim, true);
            // Portrait undoes any landscape rotation, because the same sprite persists across
            // opens.
            bgRegistration.setRotation(0f);
            bgRegistration.setPosition(0, 0);
            bgRegistration.setSize(engine.width, engine.height);
            bgRegistration.setOrigin(bgRegistration.getWidth() * 0.5f, bgRegistration.getHeight() * 0.5f);
            loadingIcon.set(engine.width * 0.2f, engine.height * 0.7f, engine.width * 0.6f, engine.mindim * 0.12f, false);
        }
        // The glitterer is re-attached, resized and re-initialised on every open, after the logo's
        // bounds have been set.
        logo.setGlitterer(logoGlitter);
        logoGlitter.resize();
        logoGlitter.init();
        signUpFacebook.setWobbleReact(true);
        register.setWobbleReact(true);
        loginExisting.setWobbleReact(true);
        logo.setWobbleReact(true);

        // Colours are re-read from the specializer on each open. Here specialized color 1 replaces
        // the white that init gave loginExisting, and specialColor2 also tints the batch in
        // render.
        specialColor1 = engine.specializer.specializedColors.get(0);
        specialColor2 = engine.specializer.specializedColors.get(1);
        register.setColor(specialColor2);
        loginExisting.setColor(specialColor2);
    }

    @Override
    public void close() {
        super.close();
    }


    @Override
    public void init() {
        super.init();
        // Background colour captured once here and re-applied by drawSpecializedBackground.
        bgColor = engine.game.backgroundColor;

        // login button
        loginExisting = new Button(engine, engine.width * 0.72f, engine.height * 0.04f, engine.width * 0.24f, engine.height * 0.1f, false);
        loginExisting.setTexture(engine.game.assetProvider.buttonShaded);
        loginExisting.setColor(new Color(1f, 1f, 1f, 1f));
        loginExisting.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        loginExisting.setWobbleReact(true);
        loginExisting.setLabel(engine.languageManager.getLang("GENERAL_SIGNUP_LOGIN"));
        loginExisting.setSound(engine.game.assetProvider.buttonSound);

        // logo
        logo = new Button(engine, 0f, 0f, engine.mindim * 0.28f, engine.mindim * 0.26f, true);
        logo.setTexture(engine.game.assetProvider.logoEntry);
        logo.setColor(new Color(1f, 1f, 1f, 1f));
        logo.setColorDepressed(new Color(1f, 1f, 1f, 1f));
        logo.setWobbleReact(true);
        logoGlitter = new Glitterer(engine, logo, 100, engine.mindim * 0.01f, engine.mindim * 0.4f);
        logo.setGlitterer(logoGlitter);

        // register with email form button
        register = new Button(engine, engine.width * 0.55f, engine.height * 0.42f, engine.width * 0.40f, engine.height * 0.15f, false);
        register.setTexture(engine.game.assetProvider.buttonShaded);
        register.setIcon(engine.game.assetProvider.mailProf);
        register.setIconShrinker(0.17f);
        register.setExtraIconSpacer(engine.mindim * 0.02f);
        register.setColor(engine.specializer.getSpecializedColor(1));
        register.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1f));
        register.setWobbleReact(true);
        register.setLabel(engine.languageManager.getLang("GENERAL_SIGNUP_JOIN"));
        register.setSound(engine.game.assetProvider.buttonSound);
        register.setTextAlignment(Align.center);
        register.setIgnoreIconForText(true);

        background = engine.game.assetProvider.bgGeneralCut;

        // register with facebook button
        signUpFacebook = new Button(engine, engine.width * 0.55f, engine.height * 0.62f, engine.width * 0.40f, engine.height * 0.12f, false);
        signUpFacebook.setTexture(engine.game.assetProvider.buttonShaded);
        signUpFacebook.setIcon(engine.game.assetProvider.friendsFacebook);
        signUpFacebook.setIconShrinker(0.19f);
        signUpFacebook.setExtraIconSpacer(engine.mindim * 0.04f);
        signUpFacebook.setColor(engine.specializer.getSpecializedColor(0));
        signUpFacebook.setColorDepressed(new Color(0f, 0f, 0.35f, 1f));
        signUpFacebook.setWobbleReact(true);
        signUpFacebook.setLabel("Facebook");
        signUpFacebook.setSound(engine.game.assetProvider.buttonSound);
        signUpFacebook.setTextAlignment(Align.center);
        signUpFacebook.setIgnoreIconForText(true);


        bgRegistration = new Sprite(engine.game.assetProvider.registrationBG);
        bgRegistration.setPosition(0, 0);
        bgRegistration.setSize(engine.width, engine.height);

        // Loading indicator built at the origin; open gives it its real position. It is drawn only
        // through renderLoadingIcon, not by render.
        loadingIcon = new Button(engine, 0f, 0f, engine.mindim * 0.35f, engine.mindim * 0.12f, false);
        loadingIcon.setTexture(engine.game.assetProvider.buttonShaded);
        loadingIcon.setColor(engine.specializer.getSpecializedColor(2));
        loadingIcon.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        loadingIcon.setWobbleAttract(true);
        loadingIcon.setWobbleAttractCycles(2);
        loadingIcon.setIcon(engine.game.assetProvider.phoneIcon);
        loadingIcon.setIconShrinker(0.06f);
        loadingIcon.setTextAlignment(Align.center);
        loadingIcon.setLabel("Syncing...");

        bgRegistration.setColor(engine.specializer.getSpecializedColor(3));
        open(); // force set positions of all buttons
    }

    /**
     * Draws nothing itself: it advances age and sets the game's background colour to the one
     * captured in init.
     */
    public void drawSpecializedBackground(SpriteBatch batch, float delta) {
        age += delta * 0.4f;

        engine.game.setBackgroundColor(bgColor);
    }

    public void renderLoadingIcon(SpriteBatch batch, float delta, float alpha) {
        // Opens and closes its own batch, so it must be called outside any other begin/end pair;
        // SpriteBatch refuses a second begin.
        batch.begin();
        loadingIcon.renderWithAlpha(batch, delta, alpha);

        loadingIcon.renderText(batch, engine.game.assetProvider.fontMain, 0.62f, engine.game.assetProvider.fontScaleSmall);
        batch.end();
    }

    public void drawTexturedBackground(SpriteBatch batch, float delta) {
        // Blending is off while the full-screen texture is drawn and is switched back on
        // afterwards. The tint set here stays on the batch after return.
        batch.disableBlending();

        batch.setColor(1f, 0.5f, 0.95f, 1f);
        batch.draw(engine.game.assetProvider.tabbedFragmentBG, 0, 0, engine.width, engine.height);

        batch.enableBlending();
    }

    public void drawRegistrationBackground(SpriteBatch batch, float delta) {

        // Same opaque full-screen draw; the sprite carries its own colour, which init sets from
        // specialized color 3.
        batch.disableBlending();

        bgRegistration.draw(batch);

        batch.enableBlending();
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        // Animation state is stepped before drawing, and at most one of opening or closing
        // advances per frame.
        if (opening) {
            updateOpen(delta);
        } else if (closing) {
            updateClose(delta);
        }
        batch.begin();

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1.0f);

        // background texture
        drawRegistrationBackground(batch, delta);
        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1.0f);

        batch.setColor(1f, 1f, 1f, 1f);
        // primary buttons
        batch.setColor(specialColor2);
        // The email registration and existing-login buttons are hidden while
        // engine.isReviewerMode() returns true; the Facebook button always draws.
        if (! engine.isReviewerMode()) {
            register.render(batch, delta);
            register.renderText(batch, engine.game.assetProvider.fontMain, 0.71f, engine.game.assetProvider.fontScaleMedium * 1.3f);
        }

        if (! engine.isReviewerMode()) {
            loginExisting.render(batch, delta);
            loginExisting.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium, 1f, delta);
        }
        signUpFacebook.render(batch, delta);
        signUpFacebook.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleMedium * 1.3f);

        // logo
        batch.setColor(1f, 1f, 1f, 1f);

        // The logo is drawn on every platform except desktop.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            logo.renderWithAlpha(batch, delta, 1f);
        }
        // Leaves fontMain at the medium scale for whatever draws after this frame.
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);


        batch.end();
    }

    /**
     * decaying horizontal wobble; opening ends once the intensity drops below zero
     */
    public void updateOpen(float delta) {
        // Intensity is -0.19 times ln(1.6 openAge). It stays positive until openAge reaches 1/1.6
        // = 0.625 s and turns negative after that, which ends opening. For example, at openAge 0.1
        // intensity is about 0.348, and with cos(1.5) about 0.071, tweenerX comes to about -0.012
        // width.
        openAge += delta;

        wobbleIntensity = ( (float)Math.log(openAge * 1.6f) * -0.19f );

        // The offset swings with the cosine at 15 rad/s, with an amplitude of half the width times
        // intensity. Very small openAge gives a large amplitude: a first frame of 0.016 s yields
        // an intensity near 0.70.
        tweenerX = 0 - ((float)Math.cos(openAge * 15f) * engine.width * 0.5f * wobbleIntensity);

        if (wobbleIntensity < 0) {
            // Snaps to the rest position 0 so the screen does not stop on a leftover offset.
            tweenerX = 0;
            opening = false;
        }
    }


    public void updateClose(float delta) {
        // Slides right at three screen widths per second and clamps at one width, so closing lasts
        // about a third of a second; for example, a delta of 0.016 adds 0.048 width per frame.
        tweenerX += engine.width * delta * 3f;
        if (tweenerX > engine.width)  {
            tweenerX = engine.width;
            closing = false;
        }
    }

    @Override
    public void updateInput(float delta) {
        if (register.checkInput()) {
            if (! engine.isReviewerMode()) {
                // Join routes by the current auth type: a Facebook-authorised user goes straight
                // to HOME, anyone else to LOGIN_TYPE. The event is tracked after the transition
                // request, and only when the mode check is false.
                if (engine.connectionManager.getAuthType() == ConnectionManager.AuthType.FACEBOOK) {
                    engine.transitionManager.transitionTo(EngineController.EngineStateType.HOME, false);
                } else {
                    engine.transitionManager.transitionTo((EngineController.EngineStateType.LOGIN_TYPE), false);
                }
                engine.actionResolver.trackEvent("Registration", "(spec app) Email Reg", "");
            }
        }

        // Facebook sign-up starts the request, shows a waiting overlay, then tracks the event. The
        // button still draws when the mode check is true, but taps are ignored then.
        if (signUpFacebook.checkInput()) {
            if (! engine.isReviewerMode()) {
                engine.actionResolver.signUpFacebook();
                engine.startWaitingOverlay("connecting to facebook...");
                engine.actionResolver.trackEvent("Registration", "(spec app) Facebook Reg", "");
            }
        }

        if (loginExisting.checkInput()) {
            if (! engine.isReviewerMode()) {
                // Authorisation is cleared before the transition to LOGIN_EXISTING.
                engine.connectionManager.deAuthorizeUser();
                engine.transitionManager.transitionTo((EngineController.EngineStateType.LOGIN_EXISTING), false);
                engine.actionResolver.trackEvent("Registration", "(spec app) Login Existing", "");
            }
        }
        if (logo.checkInput()) {
        }

    }
}
