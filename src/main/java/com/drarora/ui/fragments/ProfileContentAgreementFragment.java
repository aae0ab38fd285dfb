/*
 * Presents the profile content rules as a popup with four checkboxes the user must all tick before
 * the agree button records acceptance. init builds the labels, banner, buttons and checkboxes;
 * open lays them out in a fixed panel; render draws each checkbox with its localized warning text
 * to its left; updateInput toggles the four boolean flags and, on agree, checks all of them
 * together. On success it flips the AGREED_TO_PROFILE_CONTENT_TERMS preference, notifies the game
 * and closes. Every close, whether from the X or after agreeing, also clears the wall manager's
 * pending reply, post and thread submit requests.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

public class ProfileContentAgreementFragment extends PopupFragmentBase {

    Button yep;
    Button checkExplicit;
    Button checkRude;
    Button checkUnderage;
    Button checkSpam;
    Button banner;
    Button close;
    Label theseAreTheRules;
    Label dontBreakRules;
    /**
     * One flag per checkbox, kept in step with that checkbox's texture (checkYes when true,
     * checkNo when false); they start false and are not reset by open, so ticks persist between
     * showings of the same instance.
     */
    boolean explicitChecked;
    boolean rudeChecked;
    boolean underageChecked;
    boolean spamChecked;
    String noSexString;
    String noRudeString;
    String noUnderageString;
    String noSpamString;

    public ProfileContentAgreementFragment(EngineController engine, EngineController.FragmentStateType fragmentType_) {
        super(engine, fragmentType_);
    }

    /**
     * Creates all widgets with placeholder bounds and loads the localized rule strings; positions
     * are assigned later in open.
     */
    public void init() {

        super.init();

        noSexString = engine.languageManager.getLang("POPUP_WARNING_SEX");
        noRudeString = engine.languageManager.getLang("POPUP_WARNING_RUDE");
        noUnderageString = engine.languageManager.getLang("POPUP_WARNING_UNDERAGE");
        noSpamString = engine.languageManager.getLang("POPUP_WARNING_SPAM");

        // Multi-line centred labels that may shrink their font down to 0.7 of the
        // extra-extra-small scale to fit the box that open gives them.
        theseAreTheRules = new Label(engine,engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium * 0.99f);
        theseAreTheRules.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);
        theseAreTheRules.setColor(Color.WHITE);
        theseAreTheRules.setSingleLine(false);
        theseAreTheRules.setAlign(Align.center);
        theseAreTheRules.setContent(engine.languageManager.getLang("POPUP_CONTENT_CONDITIONS"));

        dontBreakRules = new Label(engine,engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium * 0.99f);
        dontBreakRules.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);
        dontBreakRules.setColor(Color.WHITE);
        dontBreakRules.setSingleLine(false);
        dontBreakRules.setAlign(Align.center);
        dontBreakRules.setContent(engine.languageManager.getLang("POPUP_CONTENT_WARNING"));

        // Decorative header button showing an icon over the banner texture; its taps are read in
        // updateInput but trigger no action.
        banner = new Button(engine,0,0,1,1,false);
        banner.setTexture(engine.game.assetProvider.reviewBanner);
        banner.setIcon(engine.game.assetProvider.roomHome);
        banner.setIconShrinker(0.2f);
        banner.setIgnoreIconForText(false);
        banner.setColor(new Color(1.0f, 1.0f, 1.0f, 1));
        banner.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        banner.setWobbleReact(true);
        banner.setTextAlignment(Align.center);
        banner.setSound(engine.game.assetProvider.buttonSound);

        yep = new Button(engine,0,0,1,1,false);
        yep.setTexture(engine.game.assetProvider.buttonShaded);
        yep.setColor(Colors.get("buttonBlue"));
        yep.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        yep.setWobbleReact(true);
        yep.setTextAlignment(Align.center);
        yep.setLabel(engine.languageManager.getLang("POPUP_AGREE"));
        yep.setSound(engine.game.assetProvider.buttonSound);

        close = new Button(engine,0,0,1,1,true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1.0f, 1.0f, 1.0f, 1));
        close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);

        // Each checkbox is a button whose texture doubles as its visible state; it starts on
        // checkNo with an empty label, matching its false flag.
        checkExplicit = new Button(engine,0,0,1,1,false);
        checkExplicit.setTexture(engine.game.assetProvider.checkNo);
        checkExplicit.setColor(new Color(0.9f, 0.9f, 0.9f, 1));
        checkExplicit.setWobbleReact(true);
        checkExplicit.setLabel("");
        checkExplicit.setSound(engine.game.assetProvider.buttonSound);

        checkRude = new Button(engine,0,0,1,1,false);
        checkRude.setTexture(engine.game.assetProvider.checkNo);
        checkRude.setColor(new Color(0.9f, 0.9f, 0.9f, 1));
        checkRude.setWobbleReact(true);
        checkRude.setLabel("");
        checkRude.setSound(engine.game.assetProvider.buttonSound);

        checkUnderage = new Button(engine,0,0,1,1,false);
        checkUnderage.setTexture(engine.game.assetProvider.checkNo);
        checkUnderage.setColor(new Color(0.9f, 0.9f, 0.9f, 1));
        checkUnderage.setWobbleReact(true);
        checkUnderage.setLabel("");
        checkUnderage.setSound(engine.game.assetProvider.buttonSound);

        checkSpam = new Button(engine,0,0,1,1,false);
        checkSpam.setTexture(engine.game.assetProvider.checkNo);
        checkSpam.setColor(new Color(0.9f, 0.9f, 0.9f, 1));
        checkSpam.setWobbleReact(true);
        checkSpam.setLabel("");
        checkSpam.setSound(engine.game.assetProvider.buttonSound);

    }

    /**
     * Lays out the panel using the same proportions in both orientations, unlike screens that
     * branch on landscape.
     */
    public void open(boolean wobble_) {

        super.open(wobble_);

        float unit = engine.mindim * 0.078f;
        float checkUnit = engine.mindim * 0.05f;

        // Panel spans 90% of width and 58% of height; on a 1080x1920 portrait screen that is x 54,
        // y 422.4, width 972, height 1113.6.
        currentBounds.set(engine.width * 0.05f,engine.height * 0.22f,engine.width*0.9f,engine.height * 0.58f);
        // The banner sits one unit's height at the top, offset 1.1 units down from the panel's top
        // edge.
        banner.set(currentBounds.x + currentBounds.width * 0.23f,currentBounds.y + currentBounds.height * 1.0f - 1.1f * unit,currentBounds.width * 0.57f,unit,true);
        yep.set(currentBounds.x + currentBounds.width * 0.3f,currentBounds.y + currentBounds.height * 0.05f,currentBounds.width * 0.4f,engine.mindim * 0.1f,false);
        close.set(currentBounds.x + currentBounds.width * 1.0f - unit,currentBounds.y + currentBounds.height * 1.0f - 0.95f * unit,unit * 0.9f,unit * 0.9f,true);
        // Checkboxes stack at 70%, 60%, 50% and 40% of the panel height, each at 70% across; with
        // the example panel they are 111.36 pixels apart vertically.
        checkExplicit.set(currentBounds.x + currentBounds.width * 0.7f,currentBounds.y + currentBounds.height * 0.7f,checkUnit,checkUnit,true);
        checkRude.set(currentBounds.x + currentBounds.width * 0.7f,currentBounds.y + currentBounds.height * 0.6f,checkUnit,checkUnit,true);
        checkUnderage.set(currentBounds.x + currentBounds.width * 0.7f,currentBounds.y + currentBounds.height * 0.5f,checkUnit,checkUnit,true);
        checkSpam.set(currentBounds.x + currentBounds.width * 0.7f,currentBounds.y + currentBounds.height * 0.4f,checkUnit,checkUnit,true);
        // The rules text occupies the band above the checkboxes and the warning text the band
        // between the lowest checkbox and the agree button.
        theseAreTheRules.setSize(currentBounds.width * 0.8f,currentBounds.height * 0.13f);
        theseAreTheRules.setPosition(currentBounds.x + currentBounds.width * 0.1f,currentBounds.y + currentBounds.height * 0.81f);
        dontBreakRules.setSize(currentBounds.width * 0.8f,currentBounds.height * 0.13f);
        dontBreakRules.setPosition(currentBounds.x + currentBounds.width * 0.1f,currentBounds.y + currentBounds.height * 0.21f);

        close.setWobbleReact(true);
        banner.setWobbleReact(true);
        yep.setWobbleReact(true);

    }

    /**
     * Runs the base close and then drops any pending wall submit requests, so dismissing the rules
     * without agreeing leaves no reply, post or thread waiting to be sent.
     */
    public void close() {

        super.close();

        engine.wallManager.replySubmitRequested = false;
        engine.wallManager.postSubmitRequested = false;
        engine.wallManager.threadSubmitRequested = false;

    }

    public void preload() {

        super.preload();

    }

    /**
     * Draws buttons and checkboxes, the two wrapped labels, then the four warning lines, with the
     * close button last so it sits above everything else.
     */
    public void render(SpriteBatch batch, float delta) {

        super.render(batch, delta);

        batch.begin();

        batch.setColor(1, 1, 1 , 0.7f);

        batch.setColor(1, 1, 1, 0.7f);

        // Render labels

        engine.game.assetProvider.fontMain.setColor(1,1,1,1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        yep.render(batch,delta);
        // The agree label is drawn with its own medium scale, independent of the small scale set
        // just above.
        yep.renderTextLabel(batch, engine.game.assetProvider.fontMain,engine.game.assetProvider.fontScaleMedium,1,delta);

        engine.game.assetProvider.fontMain.setColor(1,1,1,1);

        checkExplicit.render(batch,delta);
        checkRude.render(batch,delta);
        checkUnderage.render(batch,delta);
        checkSpam.render(batch,delta);

        theseAreTheRules.render(batch,delta,1.0f);
        dontBreakRules.render(batch,delta,1.0f);

        // Warning text ends at 65% of the panel width while checkboxes start at 70%, leaving a 5%
        // gap between each line and its box.
        float textWidth = currentBounds.width * 0.65f;

        engine.game.assetProvider.fontMain.setColor(1,1,1,1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        // Each warning is right-aligned within textWidth and anchored to its checkbox's bounds, so
        // it follows the box vertically; the y value is 70% of the way up the box.
        engine.game.assetProvider.fontMain.draw(batch,noSexString,currentBounds.x,checkExplicit.bounds.y + checkExplicit.bounds.height * 0.7f,textWidth, Align.right,true);
        engine.game.assetProvider.fontMain.draw(batch,noRudeString,currentBounds.x,checkRude.bounds.y + checkRude.bounds.height * 0.7f,textWidth, Align.right,true);
        engine.game.assetProvider.fontMain.draw(batch,noUnderageString,currentBounds.x,checkUnderage.bounds.y + checkUnderage.bounds.height * 0.7f,textWidth, Align.right,true);
        engine.game.assetProvider.fontMain.draw(batch,noSpamString,currentBounds.x,checkSpam.bounds.y + checkSpam.bounds.height * 0.7f,textWidth, Align.right,true);

        close.render(batch,delta);

        engine.game.assetProvider.fontMain.setColor(1,1,1,1);
        // Leaves the shared font white at the extra-large scale after this popup finishes drawing.
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXLarge);

        batch.end();

    }

    /**
     * A close tap clears gate, so no other button is evaluated in the frame the popup closes;
     * otherwise the agree button and all four checkboxes are tested in turn.
     */
    public void updateInput(float delta) {

        boolean gate = true;

        super.updateInput(delta);

        if (close.checkInputWide()) {
            gate = false;
            close();
        }

        if (gate == true) {

            if (banner.checkInput()) {
            }

            if (gate == true) {
                if (yep.checkInput()) {
                    // Agreement requires all four flags to be true; if even one box is unticked,
                    // nothing is stored and only an alert is shown.
                    if (explicitChecked == true && rudeChecked == true && underageChecked == true && spamChecked == true) {
                        // toggleSetting flips the stored preference rather than forcing it on,
                        // then the game is told the terms were agreed before this popup closes and
                        // clears the submit flags.
                        engine.userPrefs.toggleSetting(PrefType.AGREED_TO_PROFILE_CONTENT_TERMS);
                        engine.game.onProfileTermsAgreed();
                        close();
                    }
                    else {
                        engine.alertManager.alert(engine.languageManager.getLang("POPUP_WARNING_CONDITIONS_AGREE"));
                    }
                }

                // Each tap inverts the flag and swaps the texture together so the drawn state
                // always matches the flag checked by the agree button; the same pattern repeats
                // for the other three boxes.
                if (checkExplicit.checkInputWide()) {
                    if (explicitChecked == false) {
                        checkExplicit.setTexture(engine.game.assetProvider.checkYes);
                        explicitChecked = true;
                    }
                    else {
                        checkExplicit.setTexture(engine.game.assetProvider.checkNo);
                        explicitChecked = false;
                    }
                }

                if (checkRude.checkInputWide()) {
                    if (rudeChecked == false) {
                        checkRude.setTexture(engine.game.assetProvider.checkYes);
                        rudeChecked = true;
                    }
                    else {
                        checkRude.setTexture(engine.game.assetProvider.checkNo);
                        rudeChecked = false;
                    }
                }

                if (checkUnderage.checkInputWide()) {
                    if (underageChecked == false) {
                        checkUnderage.setTexture(engine.game.assetProvider.checkYes);
                        underageChecked = true;
                    }
                    else {
                        checkUnderage.setTexture(engine.game.assetProvider.checkNo);
                        underageChecked = false;
                    }
                }

                if (checkSpam.checkInputWide()) {
                    if (spamChecked == false) {
                        checkSpam.setTexture(engine.game.assetProvider.checkYes);
                        spamChecked = true;
                    }
                    else {
                        checkSpam.setTexture(engine.game.assetProvider.checkNo);
                        spamChecked = false;
                    }
                }
            }

        }

    }

}
