/*
 * A popup that asks the user to tick four content-rule checkboxes before submitting to the wall.
 * init loads the localized texts and builds the labels and buttons, with every checkbox showing
 * the checkNo texture. open lays everything out as fractions of a box covering 90% by 58% of the
 * screen. updateInput toggles the four flags and accepts the agree button only when all four are
 * set; it then flips the AGREED_TO_WALL_CONTENT_TERMS preference, notifies wallManager and closes.
 * Every close clears wallManager's three submit-requested flags. The checked flags are not reset
 * by open, so ticks carry over between openings of the same instance.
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

public class WallContentAgreementFragment extends PopupFragmentBase {

    Button banner;

    Button yep;
    Button close;

    Button checkExplicit;
    Button checkRude;
    Button checkUnderage;
    Button checkSpam;

    /**
     * Each flag is flipped by its checkbox and mirrored by that checkbox's checkYes or checkNo
     * texture; the agree button requires all four to be true.
     */
    boolean explicitChecked;
    boolean rudeChecked;
    boolean spamChecked;
    boolean underageChecked;

    /**
     * Loaded once in init and drawn right-aligned to the left of their checkboxes in render.
     */
    String noRudeString;
    String noSexString;
    String noUnderageString;
    String noSpamString;

    /**
     * The heading label near the top; open resets its text every time the popup opens.
     */
    Label theseAreTheRules;
    Label dontBreakRules;

    public WallContentAgreementFragment(EngineController engine,
                                        EngineController.FragmentStateType s) {
        super(engine, s);
    }

    @Override
    public void init() {
        super.init();

        noSexString = engine.languageManager.getLang("POPUP_WARNING_SEX");
        noRudeString = engine.languageManager.getLang("POPUP_WARNING_RUDE");
        noUnderageString = engine.languageManager
                .getLang("POPUP_WARNING_UNDERAGE");
        noSpamString = engine.languageManager.getLang("POPUP_WARNING_SPAM");

        // Both labels wrap onto several lines and are centered, with a minimum font scale of
        // fontScaleXXSmall * 0.7.
        theseAreTheRules = new Label(engine,
                engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium * 0.99f);
        theseAreTheRules.setMinFontScale(
                engine.game.assetProvider.fontScaleXXSmall * 0.7f);
        theseAreTheRules.setColor(Color.WHITE);
        theseAreTheRules.setSingleLine(false);
        theseAreTheRules.setAlign(Align.center);
        theseAreTheRules.setContent(engine.languageManager.getLang(
                "POPUP_CONTENT_CONDITIONS_2"));

        dontBreakRules = new Label(engine, engine.game.assetProvider.fontMain,
                engine.game.assetProvider.fontScaleMedium * 0.99f);
        dontBreakRules.setMinFontScale(
                engine.game.assetProvider.fontScaleXXSmall * 0.7f);
        dontBreakRules.setColor(Color.WHITE);
        dontBreakRules.setSingleLine(false);
        dontBreakRules.setAlign(Align.center);
        dontBreakRules.setContent(engine.languageManager.getLang(
                "POPUP_CONTENT_WARNING"));

        banner = new Button(engine, 0f, 0f, 1f, 1f, false);
        banner.setTexture(engine.game.assetProvider.reviewBanner);
        banner.setIcon(engine.game.assetProvider.roomHome);
        banner.setIconShrinker(0.2f);
        banner.setIgnoreIconForText(false);
        banner.setColor(new Color(1f, 1f, 1f, 1f));
        banner.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        banner.setWobbleReact(true);
        banner.setTextAlignment(Align.center);
        banner.setSound(engine.game.assetProvider.buttonSound);

        yep = new Button(engine, 0f, 0f, 1f, 1f, false);
        yep.setTexture(engine.game.assetProvider.buttonShaded);
        yep.setColor(Colors.get("buttonBlue"));
        yep.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        yep.setWobbleReact(true);
        yep.setTextAlignment(Align.center);
        yep.setLabel(engine.languageManager.getLang("POPUP_AGREE"));
        yep.setSound(engine.game.assetProvider.buttonSound);

        close = new Button(engine, 0f, 0f, 1f, 1f, true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1f, 1f, 1f, 1f));
        close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);

        // Each checkbox starts unticked with an empty label; updateInput swaps its texture to show
        // its state.
        checkExplicit = new Button(engine, 0f, 0f, 1f, 1f, false);
        checkExplicit.setTexture(engine.game.assetProvider.checkNo);
        checkExplicit.setColor(new Color(0.9f, 0.9f, 0.9f, 1f));
        checkExplicit.setWobbleReact(true);
        checkExplicit.setLabel("");
        checkExplicit.setSound(engine.game.assetProvider.buttonSound);

        checkRude = new Button(engine, 0f, 0f, 1f, 1f, false);
        checkRude.setTexture(engine.game.assetProvider.checkNo);
        checkRude.setColor(new Color(0.9f, 0.9f, 0.9f, 1f));
        checkRude.setWobbleReact(true);
        checkRude.setLabel("");
        checkRude.setSound(engine.game.assetProvider.buttonSound);

        checkUnderage = new Button(engine, 0f, 0f, 1f, 1f, false);
        checkUnderage.setTexture(engine.game.assetProvider.checkNo);
        checkUnderage.setColor(new Color(0.9f, 0.9f, 0.9f, 1f));
        checkUnderage.setWobbleReact(true);
        checkUnderage.setLabel("");
        checkUnderage.setSound(engine.game.assetProvider.buttonSound);

        checkSpam = new Button(engine, 0f, 0f, 1f, 1f, false);
        checkSpam.setTexture(engine.game.assetProvider.checkNo);
        checkSpam.setColor(new Color(0.9f, 0.9f, 0.9f, 1f));
        checkSpam.setWobbleReact(true);
        checkSpam.setLabel("");
        checkSpam.setSound(engine.game.assetProvider.buttonSound);
    }

    /**
     * open overwrites this text with POPUP_CONTENT_CONDITIONS_2, so a title set here only shows if
     * it is set after open.
     */
    public void setNewTitle(String title) {
        theseAreTheRules.setContent(title);
    }

    @Override
    public void open(boolean animate) {
        super.open(animate);

        // With mindim 1000, size is 78 and checkSize is 50.
        float size = engine.mindim * 0.078f;
        float checkSize = engine.mindim * 0.05f;

        theseAreTheRules.setContent(engine.languageManager.getLang(
                "POPUP_CONTENT_CONDITIONS_2"));

        // For a 1000 x 2000 screen the box is x 50, y 440, width 900, height 1160.
        currentBounds.set(engine.width * 0.05f, engine.height * 0.22f,
                engine.width * 0.9f, engine.height * 0.58f);

        // The y value places the banner's top 0.1 * size below the box's top edge.
        banner.set(currentBounds.x + currentBounds.width * 0.23f,
                currentBounds.y + currentBounds.height * 1f - size * 1.1f,
                currentBounds.width * 0.57f, size, true);
        yep.set(currentBounds.x + currentBounds.width * 0.3f,
                currentBounds.y + currentBounds.height * 0.05f,
                currentBounds.width * 0.4f, engine.mindim * 0.1f, false);
        // Top-right corner: with the example box and size 78, x = 50 + 900 - 78 = 872 and y = 440
        // + 1160 - 74.1 = 1525.9, drawn at 70.2 square.
        close.set(
                currentBounds.x + currentBounds.width * 1f
                        - size,
                currentBounds.y + currentBounds.height * 1f
                        - size * 0.95f, size * 0.9f, size * 0.9f, true);
        // The checkboxes form a column at 70% of the width, with rows at 70%, 60%, 50% and 40% of
        // the height, so with a height of 1160 the rows are 116 apart.
        checkExplicit.set(
                currentBounds.x + currentBounds.width * 0.7f,
                currentBounds.y + currentBounds.height * 0.7f, checkSize,
                checkSize, true);
        checkRude.set(
                currentBounds.x + currentBounds.width * 0.7f,
                currentBounds.y + currentBounds.height * 0.6f, checkSize,
                checkSize, true);
        checkUnderage.set(
                currentBounds.x + currentBounds.width * 0.7f,
                currentBounds.y + currentBounds.height * 0.5f, checkSize,
                checkSize, true);
        checkSpam.set(
                currentBounds.x + currentBounds.width * 0.7f,
                currentBounds.y + currentBounds.height * 0.4f, checkSize,
                checkSize, true);

        // The heading spans 81% to 94% of the box height; the warning spans 21% to 34%, between
        // the lowest checkbox and the agree button at 5%.
        theseAreTheRules.setSize(currentBounds.width * 0.8f,
                currentBounds.height * 0.13f);
        theseAreTheRules.setPosition(currentBounds.x + currentBounds.width * 0.1f,
                currentBounds.y + currentBounds.height * 0.81f);
        dontBreakRules.setSize(currentBounds.width * 0.8f,
                currentBounds.height * 0.13f);
        dontBreakRules.setPosition(currentBounds.x + currentBounds.width * 0.1f,
                currentBounds.y + currentBounds.height * 0.21f);

        // Wobble reaction is switched on again on every open.
        close.setWobbleReact(true);
        banner.setWobbleReact(true);
        yep.setWobbleReact(true);
    }

    @Override
    public void close() {
        super.close();
        // These flags are cleared on every close, whether the user agreed or dismissed the popup.
        engine.wallManager.replySubmitRequested = false;
        engine.wallManager.postSubmitRequested = false;
        engine.wallManager.threadSubmitRequested = false;
    }

    @Override
    public void preload() {
        super.preload();
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        batch.begin();

        batch.setColor(1f, 1f, 1f, 0.7f);

        batch.setColor(1f, 1f, 1f, 0.7f);

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
        // The font is set to the small scale before the agree button draws, although its label is
        // drawn with fontScaleMedium passed explicitly.
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        yep.render(batch, delta);
        yep.renderTextLabel(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium,
                1f, delta);

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);


        checkExplicit.render(batch, delta);
        checkRude.render(batch, delta);
        checkUnderage.render(batch, delta);
        checkSpam.render(batch, delta);

        theseAreTheRules.render(batch, delta, 1f);
        dontBreakRules.render(batch, delta, 1f);

        // The rule texts start at the box's left edge and wrap within 65% of its width, so right
        // alignment ends them before the checkbox column at 70%: with the example box they end at
        // 635, while the checkboxes start at 680.
        float targetWidth = currentBounds.width * 0.65f;

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        // Each text's y sits 70% of the way up its checkbox, so every line pairs with the box on
        // the same row.
        engine.game.assetProvider.fontMain.draw(batch, noSexString,
                currentBounds.x,
                checkExplicit.bounds.y + checkExplicit.bounds.height * 0.70f,
                targetWidth, Align.right, true);
        engine.game.assetProvider.fontMain.draw(batch, noRudeString,
                currentBounds.x,
                checkRude.bounds.y + checkRude.bounds.height * 0.70f,
                targetWidth, Align.right, true);
        engine.game.assetProvider.fontMain.draw(batch, noUnderageString,
                currentBounds.x,
                checkUnderage.bounds.y
                        + checkUnderage.bounds.height * 0.70f,
                targetWidth, Align.right, true);
        engine.game.assetProvider.fontMain.draw(batch, noSpamString,
                currentBounds.x,
                checkSpam.bounds.y + checkSpam.bounds.height * 0.70f,
                targetWidth, Align.right, true);

        close.render(batch, delta);

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
        // The shared font is left white at fontScaleXLarge after this pass.
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXLarge);

        batch.end();
    }

    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);

        // Once the close button fires, the rest of the input for this frame is skipped, so a
        // closed popup does not also register agree or checkbox taps.
        boolean keepProcessing = true;

        if (close.checkInputWide()) {
            close();
            keepProcessing = false;
        }

        if (keepProcessing) {

            if (banner.checkInput()) {

            }

            if (keepProcessing) {
                if (yep.checkInput()) {
                    // If only three boxes are ticked, the alert POPUP_WARNING_CONDITIONS_AGREE is
                    // shown and the popup stays open.
                    if (explicitChecked && rudeChecked && underageChecked
                            && spamChecked) {
                        // wallManager is notified before close() runs, so the submit-requested
                        // flags are still set when onSubmissionTermsAgreed is called and are
                        // cleared afterwards.
                        engine.userPrefs
                                .toggleSetting(PrefType.AGREED_TO_WALL_CONTENT_TERMS);
                        engine.wallManager.onSubmissionTermsAgreed();
                        close();
                    } else {
                        engine.alertManager.alert(engine.languageManager.getLang(
                                "POPUP_WARNING_CONDITIONS_AGREE"));
                    }
                }

                // Checkbox taps are read after the agree button in the same frame, so a tick made
                // in this frame only counts for the next agree tap.
                if (checkExplicit.checkInputWide()) {
                    if (!explicitChecked) {
                        checkExplicit
                                .setTexture(engine.game.assetProvider.checkYes);
                        explicitChecked = true;
                    } else {
                        checkExplicit
                                .setTexture(engine.game.assetProvider.checkNo);
                        explicitChecked = false;
                    }
                }

                if (checkRude.checkInputWide()) {
                    if (!rudeChecked) {
                        checkRude.setTexture(engine.game.assetProvider.checkYes);
                        rudeChecked = true;
                    } else {
                        checkRude.setTexture(engine.game.assetProvider.checkNo);
                        rudeChecked = false;
                    }
                }

                if (checkUnderage.checkInputWide()) {
                    if (!underageChecked) {
                        checkUnderage
                                .setTexture(engine.game.assetProvider.checkYes);
                        underageChecked = true;
                    } else {
                        checkUnderage
                                .setTexture(engine.game.assetProvider.checkNo);
                        underageChecked = false;
                    }
                }

                if (checkSpam.checkInputWide()) {
                    if (!spamChecked) {
                        checkSpam.setTexture(engine.game.assetProvider.checkYes);
                        spamChecked = true;
                    } else {
                        checkSpam.setTexture(engine.game.assetProvider.checkNo);
                        spamChecked = false;
                    }
                }
            }
        }
    }
}
