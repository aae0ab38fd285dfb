/*
 * Shows a loading screen: a logo sprite that fades in and drifts on a looping path, a "loading"
 * caption with cycling dots, and a percentage computed from elapsed time that never decreases and
 * switches to a connection-error message above 93. Once initial assets are loaded, it lazily
 * builds a reconnect button, a server-status button and three labels, stacks them from the bottom
 * of the screen, and fades them in after 5 seconds without a reconnect press. init must run before
 * open or any render method, because it creates logoSpinner, which updateSpinners moves on every
 * frame. render advances the animation, draws, then polls the two buttons through updateInput.
 * renderInterstitialWait and renderWaitingOverlay reuse the same logo animation for other waiting
 * states.
 */
package com.drarora.ui.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.constants.Constants;
import com.briradex.engine.interfacing.GameProviderBase;
import com.briradex.engine.ui.base.ScreenBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

import java.util.ArrayList;
import java.util.List;

public class LoginWaitGroup extends ScreenBase {

    /**
     * Set to the same controller passed to the superclass, so game and engine are used
     * interchangeably below.
     */
    EngineController game;

    List<Sprite> spinners;
    List<Sprite> bigSpinners;
    float elapsedTime = 0;
    float age = 0;
    List<Color> colors;
    float intensity = 0;
    float loadingAlpha = 0;
    String loadingPctString;
    String loadingString;
    float loadingPct;

    /**
     * Opacity of the reconnect buttons and labels, recomputed in render from
     * ageSinceLastReconnectPressed.
     */
    float reconnectAlpha;

    String baseLoadingString;

    /**
     * Incremented on every open; render draws the loading caption only while this is below 4.
     */
    int openCount;
    float loadingY;
    float dotDotAge;
    float pctX;

    float spinnerAlpha = 0;
    float alpha;
    List<Float> rands;
    int spinnersN = 26;
    Sprite logoSpinner;
    /**
     * Scaled seconds since the screen started or since the last reconnect press; the buttons
     * appear once this passes 5.
     */
    float ageSinceLastReconnectPressed;
    String connectionErrorString;

    Color spriteColor;
    Color bgColor;

    Button forceReconnect;
    Button serverCheck;

    Label label1;
    Label label2;
    Label label3;

    /**
     * Each colour is returned for two consecutive indices, cycling through the list; for example i
     * = 9 gives 9 / 2 = 4, 4 % 4 = 0, the first colour.
     */
    public Color getColor(int i){
        return colors.get((i / 2) % colors.size());
    }

    public LoginWaitGroup(EngineController engine1, GameProviderBase gp1){
        super(engine1);
        this.game = engine1;


        colors = new ArrayList<Color>();
        colors.add(new Color(0.9f,0.9f,0.02f, 1.0f));
        colors.add(new Color(0.4f,0.7f,0.9f, 1.0f));
        colors.add(new Color(0.4f,0.98f,0.3f, 1.0f));
        colors.add(new Color(0.95f,0.3f,0.68f, 1.0f));

        // Alpha starts at 0 so the logo is invisible at first; updateSpinners raises it by 0.85
        // per second, so it is fully opaque after about 1.18 seconds.
        spriteColor = new Color(1f,1f,1f,0f);

        loadingPctString = "";
        loadingString = "";

        rands = new ArrayList<Float>();
        // Fills one value per spinnersN (26) entries; if nextFloat returns values in [0, 1), each
        // entry falls in [0.4, 3.0).
        for (int i = 0; i < spinnersN; i++){
            float prand = (float)engine.generator.nextFloat() * 2.6f + 0.4f;
            rands.add(prand);
        }
    }

    @Override
    public void init(){
        // The localised strings are read here rather than in the constructor, so they are
        // refreshed each time init runs.
        baseLoadingString = engine.languageManager.getLang("GENERAL_LOADING");
        connectionErrorString = engine.languageManager.getLang("GENERAL_CONNECTION_ERROR");
        ageSinceLastReconnectPressed = 0f;
        reconnectAlpha = 0f;
        logoSpinner = new Sprite(game.game.assetProvider.loadingLogoSpecialized);
        // Width is 28% of the smaller screen dimension, and the height keeps the aspect ratio of
        // loadingLogo, even though the sprite is built from loadingLogoSpecialized.
        logoSpinner.setSize(game.mindim * 0.28f, game.mindim * 0.28f * ( (float) game.game.assetProvider.loadingLogo.getHeight() / (float) game.game.assetProvider.loadingLogo.getWidth()));
        logoSpinner.setPosition(game.width * 0.5f - logoSpinner.getWidth() * 0.5f, game.height * 0.46f - logoSpinner.getHeight() * 0.5f);
        // The origin is set to the centre so that any rotation or scaling turns around the middle
        // of the logo.
        logoSpinner.setOrigin(logoSpinner.getWidth() * 0.5f, logoSpinner.getHeight() * 0.5f);
        alpha = 0f;
        openCount = 0;
    }

    @Override
    public void open(){
        // The caption fade, percentage, dot timer, logo opacity and spinnerAlpha are not reset
        // here, so a reopened screen continues from the values it had already reached.
        openCount ++;
        age = 0f;
        // Resetting age first and then stepping by 0.01 places the logo on its path before the
        // first draw, and makes age positive so that render draws the percentage.
        updateSpinners(0.01f);
        alpha = 0f;
        elapsedTime = 0;
        loadingAlpha = 0;
        resizeButtons();
    }

    public void updateSpinners(float deltaTime){
        age += deltaTime;

        alpha += deltaTime;
        if (alpha > 1.0f){
            alpha = 1.0f;
        }

        spriteColor.a += 0.85f * deltaTime;
        if (spriteColor.a > 1.0f){
            spriteColor.a = 1.0f;
        }

        spinnerAlpha += 4 * deltaTime;
        if (spinnerAlpha > 1f){
            spinnerAlpha = 1f;
        }

        // The offset cos(0.5a)·sin(1.04a)·0.11·mindim stays within ±0.11·mindim, and it is 0 at
        // age 0, so the logo starts horizontally centred. The vertical path is centred on 42% of
        // the height instead of the 46% used in init.
        float x2 = (game.width * 0.5f - logoSpinner.getWidth() * 0.5f) + (float)Math.cos(age * 0.5f) * engine.mindim * 0.11f * (float)Math.sin(age * 1.04f);
        float y2 = (game.height * 0.42f - logoSpinner.getHeight() * 0.5f) + (float)Math.sin(age * 1.00f) * engine.mindim * 0.05f * (float)Math.sin(age * 1.04f);

        logoSpinner.setX(x2);
        logoSpinner.setY(y2);
    }

    @Override
    public void render(SpriteBatch batch, float deltaTime){
        elapsedTime += deltaTime;
        // elapsedTime uses the real frame time; everything after this line runs at 85% speed,
        // including the input timer passed to updateInput.
        deltaTime = deltaTime * 0.85f;

        // The buttons and labels need textures and fonts, so they are built on the first frame
        // after the initial assets report as loaded.
        if (forceReconnect == null && engine.game.assetProvider.INITIAL_ASSETS_LOADED){
            initForceReconnectButon();
        }

        batch.begin();

        // Begin Main Render ///////
        batch.setColor(1.0f, 1.0f, 1.0f, 1f);
        updateSpinners(deltaTime);

        // Sets the caption baseline near the top of the screen; landscape raises it to 99% of the
        // height because there is less vertical room.
        float y1 = game.height * 0.9f - game.mindim * 0.35f;

        if (engine.landscape){
            y1 = game.height * 0.99f - game.mindim * 0.35f;
        }

        float x1 = game.mindim * 0.7f + (float)(Math.sin(elapsedTime) * game.mindim * 0.12f);


        logoSpinner.setColor(1f,1f,1f,spriteColor.a);
        logoSpinner.draw(batch);

        // All text waits for the main font; the caption fades in at 1.2 per scaled second, so it
        // reaches full opacity after about 0.83 seconds.
        if (game.game.assetProvider.fontMain != null){

            loadingAlpha += 1.2f * deltaTime;
            dotDotAge += 2.0f * deltaTime;
            if (loadingAlpha > 1f){
                loadingAlpha = 1f;
            }
            game.game.assetProvider.fontMain.setColor(1,1,1,loadingAlpha * 0.8f);
            game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleLarge);
            // dotDotAge grows by 2 per scaled second, so each dot count lasts 0.5 seconds over a
            // 2-second cycle; for example 5.3 % 4 = 1.3 selects one dot. The remainder is below 4
            // for any non-negative value, so the last branch catches every case the others miss.
            if (dotDotAge % 4.0f < 1){
                loadingString = "" + baseLoadingString;
            }
            else if (dotDotAge % 4.0f < 2){
                loadingString = baseLoadingString + ".";
            }
            else if (dotDotAge % 4.0f < 3){
                loadingString = baseLoadingString + "..";
            }
            else if (dotDotAge % 4.0f < 4){
                loadingString = baseLoadingString + "...";
            }
            float x2 = game.width * 0.4f;
            pctX = game.width * 0.10f;
            if (engine.landscape){
                pctX = game.width * 0.14f;
                x2 = game.width * 0.46f;
            }
            // From the fourth open onwards the caption is skipped, and loadingY keeps whatever
            // value an earlier frame gave it, so the percentage stays where it was.
            if (openCount < 4){
                if (engine.landscape){
                    loadingY = (y1 - game.mindim * 0.02f);
                    game.game.assetProvider.fontMain.draw(batch, loadingString, x2, loadingY, game.width * 0.8f, Align.topLeft, true);
                }
                else {
                    loadingY = (y1 - game.mindim * 0.15f);
                    game.game.assetProvider.fontMain.draw(batch, loadingString, x2, loadingY, game.width * 0.8f, Align.topLeft, true);
                }
            }

            game.game.assetProvider.fontMain.setColor(1,1,1,loadingAlpha * 0.7f);
            game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleXXSmall * 0.9f);
            float previousLoadingPct = loadingPct;
            // The step is dt·(4 + 12·cos d + 12·sin(2(d − 1.3))), which can be negative; at d = 0
            // it is about dt·(4 + 12 − 6.19) ≈ 9.8·dt, and the clamp below stops the value from
            // going down.
            loadingPct += deltaTime * 4.0f + Math.cos(dotDotAge * 1.0f) * deltaTime * 12.000 + Math.sin((dotDotAge - 1.3f) * 2.00f) * deltaTime * 12.000;
            // save previous because we don't want this go down unless we error then start again
            if (loadingPct < previousLoadingPct){
                loadingPct = previousLoadingPct;
            }
            // Above 93 the percentage text is replaced by the connection-error string in yellow;
            // only a reconnect press in updateInput sets loadingPct back to 0.
            if (loadingPct > 93){
                loadingPctString = connectionErrorString;
                game.game.assetProvider.fontMain.setColor(1,1,0,loadingAlpha * 1.0f);
                game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleMedium * 0.7f);
            }
            else {
                loadingPctString = (int)loadingPct + "%";
                game.game.assetProvider.fontMain.setColor(0,1,0,loadingAlpha * 1.0f);
                game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleXLarge * 0.9f);
            }

            // age is positive after any open, because open steps it by 0.01, so this check only
            // holds back drawing before the first open.
            if (age > 0){
                // The percentage is drawn 0.07·mindim below the caption's top edge, starting at
                // pctX.
                game.game.assetProvider.fontMain.draw(batch, loadingPctString, pctX, loadingY - engine.mindim * 0.07f, game.width * 0.8f, Align.center, true);
            }
        }



        ageSinceLastReconnectPressed += deltaTime;

        if (ageSinceLastReconnectPressed > 5f){
            // Fades in over one third of a second after the 5-second delay; for example 5.2
            // seconds gives (0.2)·3 = 0.6.
            reconnectAlpha = (ageSinceLastReconnectPressed - 5) * 3;
            if (reconnectAlpha > 1f){
                reconnectAlpha = 1f;
            }
            if (forceReconnect != null){
                forceReconnect.renderWithAlpha(batch, deltaTime, reconnectAlpha);
                game.game.assetProvider.fontMain.setColor(1,1,1,reconnectAlpha);
                forceReconnect.renderText(batch, engine.game.assetProvider.fontMain, 0.62f, engine.game.assetProvider.fontScaleXSmall);
            }
            if (serverCheck != null){
                serverCheck.renderWithAlpha(batch, deltaTime, reconnectAlpha);
                game.game.assetProvider.fontMain.setColor(1,1,1,reconnectAlpha);
                serverCheck.renderText(batch, engine.game.assetProvider.fontMain, 0.62f, engine.game.assetProvider.fontScaleXSmall);
            }
            if (label1 != null){
                label1.render(batch, deltaTime, reconnectAlpha);
            }
            if (label2 != null){
                label2.render(batch, deltaTime, reconnectAlpha);
            }
            if (label3 != null){
                label3.render(batch, deltaTime, reconnectAlpha);
            }
        }


        batch.end();

        // Input is polled after the batch ends, so a press takes effect on the next frame's
        // drawing.
        updateInput(deltaTime);
    }

    private void initForceReconnectButon() {
        // These bounds are placeholders; resizeButtons, called at the end of this method, moves
        // and resizes both buttons.
        serverCheck = new Button(engine, engine.width * 0.55f, engine.height * 0.42f, engine.width * 0.4f, engine.height * 0.15f, false);
        serverCheck.setTexture(engine.game.assetProvider.buttonShaded);
        serverCheck.setIcon(engine.game.assetProvider.serverStatus);
        serverCheck.setIconShrinker(0.17f);
        serverCheck.setExtraIconSpacer(engine.mindim * 0.006f);
        serverCheck.setColor(new Color(0.5f, 0.5f, 0.5f,1.0f));
        serverCheck.setColorDepressed(new Color(0.7f, 0.7f, 0.7f,1.0f));
        serverCheck.setWobbleReact(true);
        serverCheck.setLabel(engine.languageManager.getLang("GENERAL_SERVER_STATUS"));
        serverCheck.setSound(engine.game.assetProvider.buttonSound);
        serverCheck.setTextAlignment(Align.center);

        forceReconnect = new Button(engine, engine.width * 0.55f, engine.height * 0.42f, engine.width * 0.4f, engine.height * 0.15f, false);
        forceReconnect.setTexture(engine.game.assetProvider.buttonShaded);
        forceReconnect.setIcon(engine.game.assetProvider.phoneIcon);
        forceReconnect.setIconShrinker(0.17f);
        forceReconnect.setExtraIconSpacer(engine.mindim * 0.006f);
        forceReconnect.setColor(new Color(0.5f, 0.5f, 0.5f,1.0f));
        forceReconnect.setColorDepressed(new Color(0.7f, 0.7f, 0.7f,1.0f));
        forceReconnect.setWobbleReact(true);
        forceReconnect.setLabel(engine.languageManager.getLang("GENERAL_FORCE_RECONNECT"));
        forceReconnect.setSound(engine.game.assetProvider.buttonSound);
        forceReconnect.setTextAlignment(Align.center);

        // The min font scale gives the label a lower limit when it shrinks text to fit the size
        // set below.
        label1 = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall * 0.70f);
        label1.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);
        label1.setColor(Color.LIGHT_GRAY);
        label1.setSingleLine(false);
        label1.setAlign(Align.center);
        label1.setContent(engine.languageManager.getLang("GENERAL_ERROR_STUCK"));
                if (engine.landscape) {
                    label1.setSize(engine.width * 0.8f, engine.height * 0.05f);
                } else {
                    label1.setSize(engine.width * 0.8f, engine.height * 0.06f);
                }
        label2 = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall * 0.70f);
        label2.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);
        label2.setColor(Color.LIGHT_GRAY);
        label2.setSingleLine(false);
        label2.setAlign(Align.center);
        label2.setContent(engine.languageManager.getLang("GENERAL_SERVER_STATUS_EXPLAIN"));
                if (engine.landscape){
                    label2.setSize(engine.width * 0.8f, engine.height * 0.05f);
                }
                else {
                    label2.setSize(engine.width * 0.8f, engine.height * 0.06f);
                }
        label3 = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall * 0.6f);
        label3.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.6f);
        label3.setColor(Color.LIGHT_GRAY);
        label3.setSingleLine(false);
        label3.setAlign(Align.center);
        label3.setContent(engine.languageManager.getLang("GENERAL_ERROR_NOTHING_WORKS"));

                if (engine.landscape){
                    label3.setSize(engine.width * 0.8f, engine.height * 0.05f);
                }
                else {
                    label3.setSize(engine.width * 0.8f, engine.height * 0.06f);
                }
        // forceReconnect is assigned before this call, so the check inside resizeButtons does not
        // run this method a second time.
        resizeButtons();
    }

    /**
     * Stacks the widgets upward from the bottom: label3, label2, serverCheck, label1, then
     * forceReconnect. Each step adds the widget's height plus a margin to b. In portrait, with
     * mindim 1000 and height 2000, b starts at 20; label3 (120 high) moves it to 160, label2 to
     * 300, and serverCheck at height 70 to 390, if its bounds take the height passed to set.
     * label1 then moves it to 530, where forceReconnect is placed.
     */
    private void resizeButtons(){
        float margin = engine.mindim * 0.02f;
        float b = 0;
        if (engine.landscape) {
            margin = engine.mindim * 0.005f;
            b  +=  (engine.mindim * 0.005f);
        }
        else {
            b  +=  (engine.mindim * 0.02f);
        }
        // open calls this before assets may be loaded, so the widgets are created here when
        // possible.
        if (forceReconnect == null && engine.game.assetProvider.INITIAL_ASSETS_LOADED){
            initForceReconnectButon();
        }
        // Without the labels and buttons there is nothing to place, so layout waits for a later
        // call.
        if (label3 == null) return;
        if (serverCheck == null) return;
        if (label3 != null){
            label3.setPosition(engine.width * 0.5f - label3.getWidth() * 0.5f, b);
            b += label3.getHeight() + margin;
        }
        if (label2 != null){
            label2.setPosition(engine.width * 0.5f - label2.getWidth() * 0.5f, b);
            b += label2.getHeight() + margin;
        }
        if (serverCheck != null){
            serverCheck.set(engine.width * 0.31f, b, engine.width * 0.38f, engine.mindim * 0.07f, false);
            b += serverCheck.bounds.getHeight() + margin;
        }
        if (label1 != null){
            label1.setPosition(engine.width * 0.5f - label1.getWidth() * 0.5f, b);
            b += label1.getHeight() + margin;
        }
        if (forceReconnect != null){
            forceReconnect.set(engine.width * 0.31f, b, engine.width * 0.38f, engine.mindim * 0.07f, false);
        }
    }

    /**
     * Draws only the moving logo; spinnerAlpha feeds the batch colour, while the logo uses its own
     * colour, taken from spriteColor.
     */
    public void renderInterstitialWait(SpriteBatch batch, float deltaTime){
        batch.begin();

        spinnerAlpha += 4 * deltaTime;
        if (spinnerAlpha > 1f){
            spinnerAlpha = 1f;
        }

        batch.setColor(Color.BLACK);
        // Begin Main Render ///////
        batch.setColor(1.0f, 1.0f, 1.0f, spinnerAlpha);
        updateSpinners(deltaTime);

        logoSpinner.setColor(1f,1f,1f,spriteColor.a);
        logoSpinner.draw(batch);

        batch.end();
    }

    /**
     * alphaValue controls both the dark pane (up to 90% opaque) and the text, so the caller can
     * fade the whole overlay in or out.
     */
    public void renderWaitingOverlay(SpriteBatch batch, float deltaTime, float alphaValue){


        //pane
        batch.begin();

        // Begin Main Render ///////

        batch.setColor(0f, 0f, 0f, 0.9f * alphaValue);
        batch.draw(game.game.assetProvider.pane, 0, 0, game.width, game.height);

        updateSpinners(deltaTime);

        logoSpinner.setColor(1f,1f,1f,spriteColor.a);
        logoSpinner.draw(batch);

        if (game.game.assetProvider.fontMain != null){

           game.game.assetProvider.fontMain.setColor(1,1,1,alphaValue);
            game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleSmall);
            float x2 = (game.width * 0.0f);

            game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleLarge);
            // Title and message text come from the engine at each call, so they follow whatever
            // the engine currently reports.
            game.game.assetProvider.fontMain.draw(batch, engine.getOverlayTitle(), x2, (game.height * 0.76f), game.width * 1.0f, Align.center, true);
            game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleXSmall);
            game.game.assetProvider.fontMain.draw(batch, engine.getOverlayMessage(),x2, (game.height * 0.68f),game.width * 1.0f, Align.center, true);
        }

        batch.end();


    }

    @Override
    public void updateInput(float deltatime){

        if (forceReconnect != null){
            if (forceReconnect.checkInput()){
                // A reconnect press sets the percentage back to 0 and restarts the 5-second timer,
                // so the buttons disappear until the delay passes again.
                engine.connectionManager.userRequestsReconnect();
                loadingPct = 0;
                ageSinceLastReconnectPressed = 0;
            }
        }
        if (serverCheck != null){
            if (serverCheck.checkInput()){
                // Opens the server-status address held in Constants through the engine's action
                // resolver.
                engine.actionResolver.goToLink(Constants.SERVER_STATUS_LINK);
            }
        }
    }
}
