/*
 * Login form for an existing account. init builds a submit button, a Facebook sign-in button and
 * username and password fields, then calls open, which lays them out in a centred column and
 * prefills any pending username. Each frame, render draws the registration background and the
 * widgets, and updateInput feeds touches to the fields and buttons. Submitting hides the on-screen
 * keyboard and sends the typed username and password to the net manager, unless the username is
 * exactly "guest". hideFbButton only sets a flag, which the next open turns into hiding the
 * Facebook button for that showing.
 */
package com.drarora.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.base.ScreenBase;
import com.briradex.engine.ui.element.Button;

/**
 * user enters username and password and data is submitted
 *
 */
public class LoginExistingGroup extends ScreenBase {
    /**
     * Controller handed in by the constructor; the widgets and the game, net and alert managers
     * are reached through it.
     */
    EngineController game;
    InputField inputUsernameField;
    InputField inputPasswordField;
    Button submit;
    Button signUpFacebook;
    /**
     * Read by render and updateInput: while true, the Facebook button is neither drawn nor checked
     * for taps.
     */
    boolean hideFbButton;
    /**
     * Set by hideFbButton and consumed by open, so one hide request lasts for one opening only.
     */
    boolean hideFbButtonScheduled;

    public LoginExistingGroup(EngineController game) {
        super(game);
        this.game = game;
    }

    @Override
    public void init() {
        // Specialized color 1 tints the submit button below.
        Color color = game.specializer.specializedColors.get(0);
        Color color1 = game.specializer.specializedColors.get(1);

        // primary button
        submit = new Button(game, game.width * 0.25f, game.height * 0.42f, game.width * 0.5f, game.height * 0.1f, false);
        submit.setTexture(game.game.assetProvider.buttonShaded);
        submit.setColor(color1);
        submit.setColorDepressed(new Color(0.0f, 0.35f, 0.0f, 1f));
        submit.setWobbleReact(true);
        submit.setLabel(engine.languageManager.getLang("GENERAL_SIGNUP_LOGIN"));
        submit.setSound(game.game.assetProvider.buttonSound);

        // sign in with facebook button
        signUpFacebook = new Button(game, game.width * 0.1f, game.height * 0.74f, game.width * 0.8f, game.height * 0.12f, false);
        signUpFacebook.setTexture(game.game.assetProvider.buttonShaded);
        signUpFacebook.setIcon(game.game.assetProvider.friendsFacebook);
        signUpFacebook.setIconShrinker(0.2f);
        signUpFacebook.setColor(new Color(0.3f, 0.63f, 1f, 1f));
        signUpFacebook.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        signUpFacebook.setWobbleReact(true);
        signUpFacebook.setLabel(engine.languageManager.getLang("GENERAL_SIGNUP_FACEBOOK_SIGNIN"));
        signUpFacebook.setSound(game.game.assetProvider.buttonSound);
        signUpFacebook.setTextAlignment(Align.center);


        // username field
        inputUsernameField = new InputField(game);
        inputUsernameField.setBackgroundTextureRegion(game.game.assetProvider.buttonShaded);
        inputUsernameField.set(game.width * 0.1f, game.height * 0.65f, game.width * 0.8f, game.width * 0.1f);
        inputUsernameField.setPlaceholderContent(engine.languageManager.getLang("GENERAL_SIGNUP_USERNAME"));
        // Username is capped at 28 characters; the password field below is capped at 18.
        inputUsernameField.setMaxChars(28);
        inputUsernameField.setNormalFontColor(new Color(0f, 0f, 0f, 1f));
        inputUsernameField.setPlaceholderFontColor(new Color(0f, 0f, 0f, 0.4f));


        // password field
        inputPasswordField = new InputField(game);
        inputPasswordField.setBackgroundTextureRegion(game.game.assetProvider.buttonShaded);
        inputPasswordField.set(game.width * 0.1f, game.height * 0.55f, game.width * 0.8f, game.width * 0.1f);
        // Masks the typed characters.
        inputPasswordField.setPasswordField(true);
        inputPasswordField.setPlaceholderContent(engine.languageManager.getLang("GENERAL_SIGNUP_PASSWORD"));
        inputPasswordField.setMaxChars(18);
        inputPasswordField.setNormalFontColor(new Color(0f, 0f, 0f, 1f));
        inputPasswordField.setPlaceholderFontColor(new Color(0f, 0f, 0f, 0.4f));


        // Applies the real layout and the username prefill; the positions passed to the
        // constructors above are all overwritten there.
        open();
    }

    @Override
    public void open() {


        // Reset first so a hide from an earlier showing does not carry over; a pending request
        // sets it again and is cleared, so the following open shows the button.
        hideFbButton = false;
        if (hideFbButtonScheduled) {
            hideFbButtonScheduled = false;
            hideFbButton = true;
        }

        // Widgets drawn after this start at the small font scale.
        game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleSmall);

        // Worked layout for height 1600 and mindim 1000: topY 1280, buttonH 120, rowSpacing 144,
        // panelW 880. The Facebook button sits at y 1280, username at 1280 - 187.2 = 1092.8,
        // password at 948.8 and submit at 1280 - 576 = 704, so the column runs downward from topY.
        float topY = engine.height * 0.8f;
        float buttonH = engine.mindim * 0.12f;
        float rowSpacing = buttonH * 1.2f;
        float panelW = engine.mindim * 0.88f;


        if (game.landscape) {
            // Buttons are 0.8 of the panel width and are centred by subtracting 0.4 panelW from
            // mid-screen; fields take the full panel width, centred by 0.5 panelW. The two
            // orientations differ only in the fields' top padding.
            submit.set(game.width * 0.5f - panelW * 0.4f, topY - 4 * rowSpacing, panelW * 0.8f, buttonH * 1.14f, false);
            signUpFacebook.set(game.width * 0.5f - panelW * 0.4f, topY - 0 * rowSpacing, panelW * 0.8f, buttonH * 1.14f, false);

            inputUsernameField.set(game.width * 0.5f - panelW * 0.5f, topY - 1.3f * rowSpacing, panelW,  buttonH);
            inputPasswordField.set(game.width * 0.5f - panelW * 0.5f,topY - 2.3f * rowSpacing, panelW, buttonH );
            inputUsernameField.setTopPadding(game.mindim * 0.035f);
            inputPasswordField.setTopPadding(game.mindim * 0.035f);
        } else {
            submit.set(game.width * 0.5f - panelW * 0.4f, topY - 4 * rowSpacing, panelW * 0.8f, buttonH * 1.14f, false);
            signUpFacebook.set(game.width * 0.5f - panelW * 0.4f, topY - 0 * rowSpacing, panelW * 0.8f, buttonH * 1.14f, false);

            inputUsernameField.set(game.width * 0.5f - panelW * 0.5f, topY - 1.3f * rowSpacing, panelW,  buttonH);
            inputPasswordField.set(game.width * 0.5f - panelW * 0.5f,topY - 2.3f * rowSpacing, panelW, buttonH);

            inputUsernameField.setTopPadding(game.mindim * 0.04f);
            inputPasswordField.setTopPadding(game.mindim * 0.04f);
        }
        signUpFacebook.setWobbleReact(true);
        submit.setWobbleReact(true);


        // The username is prefilled only when the pending value is non-empty, so an empty result
        // leaves the placeholder showing.
        String savedUsername =  engine.game.retrievePendingSignInUsernameField();
        if (savedUsername.length() > 0) {
            inputUsernameField.setContent(savedUsername);
        }
    }


    @Override
    public void render(SpriteBatch batch, float delta) {

        // Drawing order sets the layering: background first, then the buttons, then both fields on
        // top.
        batch.begin();

        game.game.drawRegistrationBackground(batch, delta);
        // Restores a white batch tint before the widgets draw.
        batch.setColor(1f, 1f, 1f, 1f);
        submit.render(batch, delta);
        game.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
        submit.renderTextLabel(batch, game.game.assetProvider.fontMain, game.game.assetProvider.fontScaleMedium, 1f, delta);

        if (! hideFbButton) {
            signUpFacebook.render(batch, delta);
            signUpFacebook.renderTextLabel(batch, game.game.assetProvider.fontMain, game.game.assetProvider.fontScaleMedium, 1f, delta);
        }
        batch.setColor(1f, 1f, 1f, 1f);
        inputPasswordField.render(batch,  game.game.assetProvider.fontMain, delta);
        inputUsernameField.render(batch,  game.game.assetProvider.fontMain, delta);

        batch.end();

        // Puts fontMain back to the small scale, so later drawing starts from the same state that
        // open set.
        game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleSmall);
    }

    @Override
    public void updateInput(float delta) {
        // The username field's result is passed to the password field as its block flag, so
        // whenever the username field returns true, the password field updates in blocked mode;
        // the password field's own result is discarded. Both calls use Gdx's frame delta rather
        // than the delta argument.
        boolean blockInput = inputUsernameField.updateInput(Gdx.graphics.getDeltaTime(), false);
        if (inputPasswordField.updateInput(Gdx.graphics.getDeltaTime(), blockInput)) {}


        if (! hideFbButton) {
            if (signUpFacebook.checkInput()) {
                game.actionResolver.signUpFacebook();
                // Nothing here waits on the sign-up result; this screen only shows the overlay.
                engine.startWaitingOverlay("connecting to facebook...");
            }
        }
        if (submit.checkInput()) {
            // The keyboard is dismissed before the event is tracked and the login request is sent.
            Gdx.input.setOnscreenKeyboardVisible(false);
            engine.actionResolver.trackEvent("Registration", "Login Screen (spec app) Existing Acct Login", "");
            attemptSubmission();
        }
    }

    public void attemptSubmission() {
        // The match is exact and case-sensitive, so "Guest" or " guest" go on to the login call.
        if (inputUsernameField.getContent().equals("guest")) {
            game.alertManager.alert(engine.languageManager.getLang("ALERT_GUEST_USERNAME"));
        } else {
            // Sends the raw field contents, with no trimming or empty check here, and passes the
            // false flag unchanged.
            game.netManager.loginSfsExistingEmail(inputUsernameField.getContent(), inputPasswordField.getContent(), false);
        }
    }

    @Override
    public void dispose() {
    }

    // takes effect on the next open()
    public void hideFbButton() {
        hideFbButtonScheduled = true;
    }

    @Override
    public void close() {
        // Clears Gdx's global input processor when this screen closes.
        Gdx.input.setInputProcessor(null);
    }
}
