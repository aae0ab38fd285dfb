/*
 * A username-picking sign-up screen. It pre-fills an input field with a filtered name from the
 * connection manager and lays out its widgets for landscape or portrait. Each frame,
 * updateNameCheck waits until the text has stayed unchanged for a set time, then asks the network
 * manager whether the name is available. setUsernameAvailability later feeds the reply into the
 * shared flags that render and updateInput read. init must run before render, since the
 * constructor only stores the engine and init builds every widget and then calls open.
 */
package com.drarora.ui.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.input.InputField;
import com.briradex.engine.network.ConnectionManager;
import com.briradex.engine.ui.base.ScreenBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Glitterer;

public class UsernameSelectionGroup extends ScreenBase {

    String agreementString;
    String welcomeString;
    Button submit;
    Button banner;
    Button status;
    EngineController engine;

    @Override
    public void init() {
        checkAvailString = engine.languageManager.getLang("GENERAL_SIGNUP_CHECK_AVAIL");
        unShortString = engine.languageManager.getLang("GENERAL_SIGNUP_UN_SHORT");
        unLongString = engine.languageManager.getLang("GENERAL_SIGNUP_UN_LONG");
        goodString = engine.languageManager.getLang("GENERAL_SIGNUP_GOOD");
        unTakenString = engine.languageManager.getLang("GENERAL_SIGNUP_UN_TAKEN");

        Color primaryColor = engine.specializer.specializedColors.get(0);
        Color accentColor = engine.specializer.specializedColors.get(1);

        // All four buttons start with the same provisional rectangle; open() moves each one to its
        // real position for the current orientation.
        submit = new Button(engine, engine.width * 0.2f, engine.height * 0.17f, engine.width * 0.6f, engine.height * 0.12f, false);
        submit.setTexture(engine.game.assetProvider.buttonShaded);
        submit.setColor(accentColor);
        submit.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        submit.setWobbleReact(true);
        submit.setLabel(engine.languageManager.getLang("GENERAL_SAVE"));
        submit.setSound(engine.game.assetProvider.buttonSound);
        submit.setGlitterer(new Glitterer(engine, submit));

        // The policy sentence is assembled from language strings around the save button's label.
        // It is drawn under the form, and updateInput treats taps on it as a request for the terms
        // of service.
        agreementString = engine.languageManager.getLang("SIGNUP_POLICY_TAPPING") + " '" + engine.languageManager.getLang("GENERAL_SAVE") + "', " + engine.languageManager.getLang("SIGNUP_POLICY_AGREE") + " Teen Chat for Teenagers " + engine.languageManager.getLang("SIGNUP_POLICY_TERMS");

        banner = new Button(engine, engine.width * 0.2f, engine.height * 0.17f, engine.width * 0.6f, engine.height * 0.12f, true);
        banner.setTexture(engine.game.assetProvider.welcomeBanner);
        banner.setColor(Color.WHITE);
        banner.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        banner.setWobbleReact(true);
        banner.setSound(engine.game.assetProvider.buttonSound);

        pleasePick = new Button(engine, engine.width * 0.2f, engine.height * 0.17f, engine.width * 0.6f, engine.height * 0.12f, false);
        pleasePick.setTexture(engine.game.assetProvider.buttonSquare);
        pleasePick.setColor(Color.WHITE);
        pleasePick.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        pleasePick.setWobbleReact(true);
        pleasePick.setLabel(engine.languageManager.getLang("GENERAL_SIGNUP_PICK_UN"));
        pleasePick.setSound(engine.game.assetProvider.buttonSound);

        status = new Button(engine, engine.width * 0.2f, engine.height * 0.17f, engine.width * 0.6f, engine.height * 0.12f, false);
        status.setTexture(engine.game.assetProvider.pane);
        status.setColor(new Color(0.0f, 0.0f, 0.0f, 0.3f));
        status.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        status.setWobbleReact(true);
        status.setLabel("placeholding");
        status.setSound(engine.game.assetProvider.buttonSound);

        // The screen starts in the checking state, so the submit button stays hidden until a reply
        // arrives through setUsernameAvailability with finished set to true.
        usernameIsAvailable = false;
        usernameTaken = false;
        usernameCheckInProgress = true;
        welcomeString = "";
        availabilityMessage = "";

        inputUsernameField = new InputField(engine);
        inputUsernameField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);

        inputUsernameField.set(engine.width * 0.1f, engine.height * 0.56f, engine.width * 0.5f, engine.height * 0.1f);
        inputUsernameField.setPlaceholderContent(engine.languageManager.getLang("GENERAL_SIGNUP_USERNAME"));
        // The 28-character cap matches the upper length limit that render and validateAndSubmit
        // apply.
        inputUsernameField.setMaxChars(28);
        inputUsernameField.setNormalFontColor(new Color(0.0f, 0.0f, 0.0f, 1.0f));
        inputUsernameField.setPlaceholderFontColor(new Color(0.0f, 0.0f, 0.0f, 0.4f));
        inputUsernameField.setTextAlignment(Align.center);

        spinner = new Sprite(engine.game.assetProvider.glitter);
        spinner.setSize(engine.mindim * 0.05f, engine.mindim * 0.05f);
        // Because this starts as null, the equals test in updateNameCheck fails the first time.
        // That means a check is sent once the first full delay has passed, even if the user never
        // types.
        lastCheckedUsername = null;
        lastFrameUsername = "";
        // This is the number of seconds the field content must stay unchanged before an
        // availability request is sent.
        nameCheckTMax = 1.1f;

        textTermsY = 0;

        open();
    }

    public UsernameSelectionGroup(EngineController _engine) {
        super(_engine);
        engine = _engine;
    }

    @Override
    public void open() {
        super.open();

        // Resetting both timers restarts the check delay every time the screen is reopened.
        t = 0;
        nameCheckT = 0;

        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
        String nameCandidate = engine.connectionManager.getFacebook_name();
        // Every character outside the pattern's allowed set is stripped from the suggested name.
        // The set used in updateNameCheck also keeps '.', square brackets and parentheses, so it
        // may later change text that passes this filter.
        String asciiname = nameCandidate.replaceAll("[^A-Za-z0-9\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00f2\u00f3\u00f4\u00f5\u00f6\u00fc\u00d9\u00da\u00db\u00dc\u00f9\u00fa\u00fb\u00c8\u00c9\u00ca\u00cb\u00e8\u00e9\u00ea\u00eb\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00cc\u00cd\u00ce\u00cf\u00ec\u00ed\u00ee\u00ef\u00dd\u00fd\u00ff_*&$@# '\"-]", "");
        inputUsernameField.setContent(asciiname);

        if (engine.landscape) {
            inputUsernameField.set(engine.width * 0.25f, engine.height * 0.53f, engine.width * 0.5f, engine.height * 0.1f);
            inputUsernameField.setTopPadding(engine.mindim * 0.03f);
            // The positions are chained off the input field. pleasePick sits 1.3 field heights
            // above the field's y, and status sits 1.6 field heights below it. The banner sits on
            // top of pleasePick. Submit sits 0.16 mindim under status and is 0.14 mindim tall,
            // which leaves a 0.02 mindim gap.
            pleasePick.set(engine.width * 0.2f, inputUsernameField.getBounds().y + inputUsernameField.getBounds().height * 1.3f, engine.width * 0.6f, engine.mindim * 0.15f);
            status.set(engine.width * 0.0f, inputUsernameField.getBounds().y - inputUsernameField.getBounds().height * 1.6f, engine.width * 1.0f, engine.mindim * 0.14f);
            banner.set(engine.width * 0.4f, pleasePick.bounds.y + pleasePick.bounds.height * 1.02f, engine.width * 0.2f, pleasePick.bounds.height, true);
            submit.set(engine.width * 0.3f, status.bounds.y - engine.mindim * 0.16f, engine.width * 0.4f, engine.mindim * 0.14f, false);

            // The spinner's height is scaled by the glitter region's height/width ratio so it is
            // not stretched. It is centred at 86% of the width, level with the middle of the
            // status bar. Its centre origin makes rotate() spin it in place.
            spinner.setSize(engine.mindim * 0.05f, engine.mindim * 0.05f * ((float) engine.game.assetProvider.glitter.getRegionHeight() / (float) engine.game.assetProvider.glitter.getRegionWidth()));
            spinner.setPosition(engine.width * 0.86f - spinner.getWidth() * 0.5f, status.bounds.y + status.bounds.height * 0.5f - spinner.getHeight() * 0.5f);
            spinner.setOrigin(spinner.getWidth() * 0.5f, spinner.getHeight() * 0.5f);
        } else {
            inputUsernameField.set(engine.width * 0.1f, engine.height * 0.56f, engine.width * 0.8f, engine.mindim * 0.1f);
            inputUsernameField.setTopPadding(engine.mindim * 0.035f);
            pleasePick.set(engine.width * 0.02f, inputUsernameField.getBounds().y + inputUsernameField.getBounds().height * 1.3f, engine.width * 0.96f, engine.mindim * 0.15f);
            status.set(engine.width * 0.0f, inputUsernameField.getBounds().y - inputUsernameField.getBounds().height * 1.6f, engine.width * 1.0f, engine.mindim * 0.14f);
            banner.set(engine.width * 0.2f, pleasePick.bounds.y + pleasePick.bounds.height * 1.2f, engine.width * 0.6f, pleasePick.bounds.height, true);
            submit.set(engine.width * 0.2f, status.bounds.y - engine.mindim * 0.16f, engine.width * 0.6f, engine.mindim * 0.14f, false);

            spinner.setSize(engine.mindim * 0.05f, engine.mindim * 0.05f * ((float) engine.game.assetProvider.glitter.getRegionHeight() / (float) engine.game.assetProvider.glitter.getRegionWidth()));
            spinner.setPosition(engine.width * 0.86f - spinner.getWidth() * 0.5f, status.bounds.y + status.bounds.height * 0.5f - spinner.getHeight() * 0.5f);
            spinner.setOrigin(spinner.getWidth() * 0.5f, spinner.getHeight() * 0.5f);

        }
        submit.setWobbleReact(true);
        banner.setWobbleReact(true);

    }

    @Override
    public void render(SpriteBatch batch, float dt) {
        // State is updated before drawing, so this frame already reflects any edit or reply.
        updateNameCheck(dt);

        batch.begin();
        engine.game.drawRegistrationBackground(batch, dt);

        batch.setColor(1.0f, 1.0f, 1.0f,0.7f);

        // This uses the same three-flag gate as updateInput, so the button is only drawn when a
        // tap on it would be accepted.
        if (usernameIsAvailable && !usernameTaken && !usernameCheckInProgress) {
            submit.render(batch, dt);
            engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            submit.renderText(batch,engine.game.assetProvider.fontMain,0.64f,engine.game.assetProvider.fontScaleMedium);
        }

        engine.game.assetProvider.fontMain.setColor(0.0f, 0.0f, 0.0f, 1.0f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
        banner.render(batch, dt);
        pleasePick.render(batch, dt);
        pleasePick.renderText(batch,engine.game.assetProvider.fontMain,0.64f,engine.game.assetProvider.fontScaleMedium);

        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge);

        //Username Availability:
        if(usernameCheckInProgress) {
            engine.game.assetProvider.fontMain.setColor(0.7f, 0.7f, 0.25f, 1.0f);
            availabilityMessage = checkAvailString;
        }
        else if (inputUsernameField.getContent().length()<4) {
            engine.game.assetProvider.fontMain.setColor(0.7f,0.25f,0.25f,1.0f);
            availabilityMessage = unShortString;
            inputUsernameField.setBackgroundColor(Color.WHITE);
        }
        else if(inputUsernameField.getContent().length()>28) {
            engine.game.assetProvider.fontMain.setColor(0.7f,0.25f,0.25f,1.0f);
            availabilityMessage = unLongString;
            inputUsernameField.setBackgroundColor(Color.WHITE);
        }
        else if(!usernameTaken) {
            engine.game.assetProvider.fontMain.setColor(0.2f,1.0f,0.2f,1.0f);
            availabilityMessage = goodString;
            inputUsernameField.setBackgroundColor(Color.GREEN);
        }
        else {
            engine.game.assetProvider.fontMain.setColor(0.7f,0.25f,0.25f,1.0f);
            availabilityMessage = unTakenString;
            inputUsernameField.setBackgroundColor(Color.WHITE);
        }
        status.render(batch,dt);
        status.renderText(batch,engine.game.assetProvider.fontMain,availabilityMessage,0.65f);
        if(usernameCheckInProgress) {
            spinner.draw(batch,1.0f);
            // The spinner turns 300 degrees per second, so one full turn takes about 1.2 s.
            spinner.rotate(-300.0f * dt);
        }
        inputUsernameField.render(batch, engine.game.assetProvider.fontMain, dt, engine.game.assetProvider.fontScaleSmall * 1.1f);
        engine.game.assetProvider.fontMain.setColor(0.1f,0.1f,0.1f,1.0f);
        // textTermsY is recomputed every frame because updateInput reads it to hit-test taps on
        // the policy text.
        textTermsY = engine.height * 0.24f;
        if (engine.landscape) {
            textTermsY = engine.height * 0.14f;
        }
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
        engine.game.assetProvider.fontMain.draw(batch, agreementString, engine.width * 0.1f, textTermsY, 0.8f * engine.width, Align.center, true);

        batch.end();

        // The scale is restored to small, the same scale open() sets, so later drawing with the
        // shared font starts from a known size.
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
    }

    /**
     * Availability checks are debounced. Every edit resets nameCheckT to 0, and a request is sent
     * only after the text has stayed unchanged for nameCheckTMax seconds. For example, at 60 fps
     * (dt ≈ 0.0167) that is about 66 quiet frames after the last keystroke.
     */
    private void updateNameCheck(float dt) {
        nameCheckT += dt;
        t += dt;


        if (nameCheckT >= nameCheckTMax) {
            // Subtracting the limit, rather than zeroing the timer, carries any overshoot into the
            // next interval.
            nameCheckT -= nameCheckTMax;

            if (!inputUsernameField.getContent().equals(lastCheckedUsername)) {


                String asciiname = inputUsernameField.getContent().replaceAll("[^A-Za-z0-9\u00d2\u00d3\u00d4\u00d5\u00d6\u00d8\u00f2\u00f3\u00f4\u00f5\u00f6\u00fc\u00d9\u00da\u00db\u00dc\u00f9\u00fa\u00fb\u00c8\u00c9\u00ca\u00cb\u00e8\u00e9\u00ea\u00eb\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00cc\u00cd\u00ce\u00cf\u00ec\u00ed\u00ee\u00ef\u00dd\u00fd\u00ff_*.&$@# '\"\\[\\]()-]", "");

                engine.netManager.checkUsernameAvailability(
                        asciiname, false);

                lastCheckedUsername = asciiname;
                // The sanitised text is written back, and lastFrameUsername is synced to it. This
                // stops the block below from treating that rewrite as a user edit that would
                // cancel the request just sent.
                inputUsernameField.setContent(asciiname);
                lastFrameUsername = asciiname;
                usernameCheckInProgress = true;
            }
        }
        // Any change since the last frame marks the name unavailable, leaving usernameTaken as it
        // was, and shows checking. It also clears lastCheckedUsername so the same text is resent,
        // and restarts the delay.
        if (!lastFrameUsername.equals(inputUsernameField.getContent())) {
            setUsernameAvailability(inputUsernameField.getContent(), false, false);
            usernameCheckInProgress = true;
            lastCheckedUsername = null;
            nameCheckT = 0;
        }

        // This runs after the reply handling, so a name outside 4 to 28 characters can never count
        // as available, even if a late reply said otherwise.
        if (inputUsernameField.getContent().length() < 4) {
            usernameIsAvailable = false;
        } else if (inputUsernameField.getContent().length() > 28) {
            usernameIsAvailable = false;
        }
        lastFrameUsername = inputUsernameField.getContent();


    }

    @Override
    public void updateInput(float dt) {
        if (inputUsernameField.updateInput(com.badlogic.gdx.Gdx.graphics.getDeltaTime(), false)) {
        }
        // A submit tap only counts when the last finished check reported the name free and no
        // newer check is pending.
        if (submit.checkInput() && usernameIsAvailable && !usernameTaken && !usernameCheckInProgress) {
            Gdx.input.setOnscreenKeyboardVisible(false);
            validateAndSubmit();
        } else if (Gdx.input.justTouched() && Gdx.input.getY() > engine.height - textTermsY && Gdx.input.getY() < engine.height - textTermsY + engine.mindim * 0.08f) {
            // touch on the terms text opens the terms of service
            if ( Gdx.input.getX() > engine.width * 0.15f &&  Gdx.input.getX() < engine.width * 0.85f) {
                engine.actionResolver.goToTermsOfService();
            }
        }

    }

    String checkAvailString;
    String unShortString;
    String unLongString;
    String goodString;
    String unTakenString;

    float textTermsY;

    public void validateAndSubmit() {
        // The content is trimmed before the length test, so " abc " counts as 3 characters and
        // triggers the alert.
        String asciiname = inputUsernameField.getContent().trim();
        if (asciiname.length() < 4 || asciiname.length() > 28) {
            engine.alertManager.alert(engine.languageManager.getLang("SIGNUP_UN_RECS") + " 4 " + engine.languageManager.getLang("ALERT_CHAT_RECS_AND") + " 28 " + engine.languageManager.getLang("ALERT_CHAT_RECS_REQUIREMENTS"));
        } else {
            // An account is only created when the connection manager does not report an official
            // user; otherwise this method does nothing.
            if (!engine.connectionManager.isOFFICIAL_USER()) {
                engine.connectionManager.setUsername(asciiname);
                engine.netManager.createAccount(asciiname,
                        engine.connectionManager.getDeviceEmail(),
                        engine.netManager.makeFacebookPassword(
                                engine.connectionManager.getFacebookId()),
                        ConnectionManager.AuthType.FACEBOOK, false, engine.connectionManager.getFacebookId());
            }
        }
    }

    @Override
    public void close() {
        super.close();
        // Clearing the input processor stops any listener set for this screen from receiving
        // events after it closes.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {

    }

    String lastCheckedUsername;
    String lastFrameUsername;
    private InputField inputUsernameField;
    Sprite spinner;

    /**
     * Replies are applied here. With finished false, only the available flag changes, as
     * updateNameCheck does on edits. With finished true, the check ends and taken is set to the
     * opposite of available, which together unlock the submit gate.
     */
    public void setUsernameAvailability(String refUn, boolean available, boolean finished) {
        usernameIsAvailable = available;
        if (finished) {
            usernameCheckInProgress = false;
            usernameTaken = !available;
        }
    }

    String availabilityMessage;
    Button pleasePick;
    boolean usernameIsAvailable;
    boolean usernameTaken;
    boolean usernameCheckInProgress;

    float t;
    float nameCheckTMax;
    float nameCheckT;
}
