/*
 * Runs one popup whose text, buttons and tap actions all depend on the general-fragment state type
 * and message held by engine.fragmentManager. init builds the buttons once at placeholder sizes.
 * open lays them out inside currentBounds for landscape or portrait and resets the per-state
 * styling. scaleText fits the message into a text box by shrinking the shared fontMain scale.
 * render draws the controls for the current state and then the message, and updateInput sends taps
 * to actions. Because fontMain's scale and colour are shared and changed by every draw, the fitted
 * scale is kept in textFontScale and set again before the message is drawn.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Glitterer;

/**
 * General popup fragment for messages / notifications.
 */
public class GeneralFragment extends PopupFragmentBase {

    /**
     * Buttons are built in init and sized in open; which of them render draws and updateInput
     * polls depends on the general-fragment state type, with yep and naw as a yes/no pair and
     * bigYes as a single wide button reused by several states.
     */
    Button yep;
    Button close;
    Button banner;
    Button naw;
    Button bigYes;
    Button upgradeNow;
    Button checkButton;

    /**
     * Both delete texts come from the language manager in init and are drawn only in the
     * DELETE_CORRESPONDENCE state, before and after the first tap on bigYes.
     */
    String deleteAllMessagesConfirmString;
    String deleteAllMessagesString;

    /**
     * The message text that scaleText last fitted; render compares it with the fragment manager's
     * message each frame to notice a change and fit it again.
     */
    String currentMessage;

    String iAgreeString;
    String continueString;
    String dismissString;
    String orString;

    /**
     * Used only to measure the wrapped height of the message while scaleText searches for a font
     * scale.
     */
    GlyphLayout bounds;
    Rectangle textRenderBounds;
    /**
     * The scale found by scaleText; render sets fontMain to it again just before drawing the
     * message, because the state-specific drawing before it leaves fontMain at other scales.
     */
    float textFontScale;

    /**
     * Tracks the two-step delete-all flow: false shows the first prompt, and true means bigYes has
     * been tapped once and the next tap deletes; open sets it back to false for the delete state.
     */
    boolean deleteAllMessagesConfirmed;
    /**
     * Mirrors the AGREED_TO_PROFILE_PIC_TERMS preference; open reads it and the checkbox handler
     * updates it, and bigYes only goes ahead when it is true.
     */
    boolean isChecked;

    /**
     * Passes straight to the base class; buttons and strings are only created later, in init.
     */
    public GeneralFragment(EngineController game, EngineController.FragmentStateType thisFragmentStateType) {
        super(game, thisFragmentStateType);
    }

    @Override
    public void init() {
        // The base class is initialised first because the lines below use the engine, its language
        // manager and its asset provider.
        super.init();

        iAgreeString = engine.languageManager.getLang("POPUP_AGREE");
        continueString = engine.languageManager.getLang("POPUP_CONTINUE");
        dismissString = engine.languageManager.getLang("POPUP_DISMISS");

        deleteAllMessagesString = engine.languageManager.getLang("POPUP_DELETE_MESSAGES");
        orString = engine.languageManager.getLang("POPUP_OR");
        deleteAllMessagesConfirmString = engine.languageManager.getLang("POPUP_DELETE_CORRESPONDENCE_CONFIRMATION");

        // Every button except upgradeNow is built at a 1 by 1 placeholder size at the origin; open
        // gives each one its real position and size.
        banner = new Button(engine, 0,0,1,1, false);
        banner.setTexture(engine.game.assetProvider.reviewBanner);
        banner.setIcon(engine.game.assetProvider.roomHome);
        banner.setIconShrinker(0.2f);
        banner.setIgnoreIconForText(false);
        banner.setColor(new Color(1f,1f,1f,1f));
        banner.setColorDepressed(new Color (0.35f, 0.35f, 0.35f, 1f));
        banner.setWobbleReact(true);
        banner.setTextAlignment(Align.center);
        banner.setSound(engine.game.assetProvider.buttonSound);

        yep = new Button(engine, 0,0,1,1, false);
        yep.setTexture(engine.game.assetProvider.buttonShaded);
        yep.setColor(Colors.get("buttonBlue"));
        yep.setColorDepressed(new Color (0.35f, 0.35f, 0.35f, 1f));
        yep.setWobbleReact(true);
        yep.setTextAlignment(Align.center);
        yep.setLabel("yes");
        yep.setSound(engine.game.assetProvider.buttonSound);

        naw = new Button(engine, 0,0,1,1, false);
        naw.setTexture(engine.game.assetProvider.buttonShaded);
        naw.setColor(Colors.get("buttonBlue"));
        naw.setColorDepressed(new Color (0.35f, 0.35f, 0.35f, 1f));
        naw.setWobbleReact(true);
        naw.setTextAlignment(Align.center);
        naw.setLabel("no");
        naw.setSound(engine.game.assetProvider.buttonSound);

        bigYes  = new Button(engine, 0,0,1,1, false);
        bigYes.setTexture(engine.game.assetProvider.buttonShaded);
        bigYes.setColor(Colors.get("buttonBlue"));
        bigYes.setColorDepressed(new Color (0.35f, 0.35f, 0.35f, 1f));
        bigYes.setWobbleReact(true);
        bigYes.setTextAlignment(Align.center);
        bigYes.setLabel("yes");
        bigYes.setSound(engine.game.assetProvider.buttonSound);

        // Unlike the other buttons, upgradeNow is sized here from engine.mindim, at 70% by 15% of
        // it, and open later resizes it to the panel.
        upgradeNow  = new Button(engine, 0,0,engine.mindim * 0.7f, engine.mindim * 0.15f, false);
        upgradeNow.setTexture(engine.game.assetProvider.buttonShaded);
        upgradeNow.setIcon(engine.game.assetProvider.handIcon);
        upgradeNow.setIconShrinker(-0.24f);
        upgradeNow.setColor(Colors.get("buttonBlue"));
        upgradeNow.setColorDepressed(new Color (0.35f, 0.35f, 0.35f, 1f));
        upgradeNow.setWobbleReact(true);
        upgradeNow.setTextAlignment(Align.center);
        upgradeNow.setSound(engine.game.assetProvider.buttonSound);
        upgradeNow.setIgnoreIconForText((true));
        upgradeNow.setLabel("Upgrade Now!",engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleLarge);
        upgradeNow.setAutoPlacement(true);
        // The glitterer is tied to upgradeNow and given a spread of 30% of engine.mindim before it
        // is attached.
        Glitterer glitterer = new Glitterer(engine, upgradeNow);
        glitterer.setSpreadWidth(engine.mindim * 0.3f);
        upgradeNow.setGlitterer(glitterer);

        // The checkbox starts with the unchecked texture, and open and updateInput switch it
        // between checkNo and checkYes; its one-space label gives it no visible text.
        checkButton = new Button(engine, 0,0,1,1, false);
        checkButton.setTexture(engine.game.assetProvider.checkNo);
        checkButton.setColor(new Color(0.9f, 0.9f, 0.9f, 1f));
        checkButton.setWobbleReact(true);
        checkButton.setLabel(" ");
        checkButton.setSound(engine.game.assetProvider.buttonSound);

        close = new Button(engine, 0,0,1,1, true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1f,1f,1f,1f));
        close.setColorDepressed(new Color (0.35f, 0.35f, 0.35f, 1f));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);

        // The measuring layout, text box and scale get starting values here; scaleText sets all
        // three properly once currentBounds is known.
        bounds = new GlyphLayout();
        textRenderBounds = new Rectangle(0,0,1,1);
        textFontScale = 1;

        // An empty string keeps the equals comparison in render from meeting null before scaleText
        // has run.
        currentMessage = "";
    }

    @Override
    public synchronized void open(boolean animate) {
        super.open(animate);

        // Close and banner sizes come from engine.mindim; with mindim 1000, closeSize is 78, so
        // the close button is 70.2 square, placed 78 in from the right edge and 74.1 below the
        // top.
        float closeSize = engine.mindim * 0.078f;

        // In landscape the panel spans the middle 60% of the width (0.2 to 0.8) and 12% to 90% of
        // the height; in portrait it spans 5% to 95% of the width and 22% to 80% of the height.
        if (engine.landscape) {
            currentBounds.set(engine.width * 0.2f, engine.height * 0.12f, engine.width * 0.6f, engine.height * 0.78f);
            banner.set(currentBounds.x + currentBounds.width * 0.55f, currentBounds.y + currentBounds.height * 1f - closeSize * 1.1f, engine.mindim * 0.59f, closeSize, true);
            // yep covers 5% to 45% and naw 55% to 95% of the panel width, giving a centred pair
            // with a 10% gap; bigYes (25% to 75%) and upgradeNow (12.5% to 87.5%) are centred on
            // their own, all at 20% of the panel height.
            yep.set(currentBounds.x + currentBounds.width * 0.05f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.4f, engine.mindim * 0.14f, false);
            naw.set(currentBounds.x + currentBounds.width * 0.55f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.4f, engine.mindim * 0.14f, false);
            close.set(currentBounds.x + currentBounds.width * 1f - closeSize, currentBounds.y + currentBounds.height * 1f - closeSize * 0.95f, closeSize * 0.9f, closeSize * 0.9f, true);
            bigYes.set(currentBounds.x + currentBounds.width * 0.25f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.5f, engine.mindim * 0.14f, false);
            upgradeNow.set(currentBounds.x + currentBounds.width * 0.125f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.75f, engine.mindim * 0.14f, false);
        } else {
            currentBounds.set(engine.width * 0.05f, engine.height * 0.22f, engine.width * 0.9f, engine.height * 0.58f);
            banner.set(currentBounds.x + currentBounds.width * 0.23f, currentBounds.y + currentBounds.height * 1f - closeSize * 1.1f, currentBounds.width * 0.57f, closeSize, true);
            yep.set(currentBounds.x + currentBounds.width * 0.05f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.4f, engine.mindim * 0.14f, false);
            naw.set(currentBounds.x + currentBounds.width * 0.55f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.4f, engine.mindim * 0.14f, false);
            close.set(currentBounds.x + currentBounds.width * 1f - closeSize, currentBounds.y + currentBounds.height * 1f - closeSize * 0.95f, closeSize * 0.9f, closeSize * 0.9f, true);
            bigYes.set(currentBounds.x + currentBounds.width * 0.25f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.5f, engine.mindim * 0.14f, false);
            upgradeNow.set(currentBounds.x + currentBounds.width * 0.125f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.75f, engine.mindim * 0.14f, false);
        }

        // The delete state and its confirm step make bigYes red with a trash icon, so its default
        // blue and no icon are restored on every open before the state is checked.
        bigYes.setColor(Colors.get("buttonBlue"));
        bigYes.setIcon(null);

        // For deleting a thread, the yes/no pair moves up to half height to make room for a
        // larger, red bigYes near the bottom that starts the delete-all flow, and that flow goes
        // back to its first step.
        if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.DELETE_CORRESPONDENCE) {
            yep.set(currentBounds.x + currentBounds.width * 0.05f, currentBounds.y + currentBounds.height * 0.5f, currentBounds.width * 0.4f, engine.mindim * 0.12f, false);
            naw.set(currentBounds.x + currentBounds.width * 0.55f, currentBounds.y + currentBounds.height * 0.5f, currentBounds.width * 0.4f, engine.mindim * 0.12f, false);
            bigYes.set(currentBounds.x + currentBounds.width * 0.15f, currentBounds.y + currentBounds.height * 0.12f, currentBounds.width * 0.7f, engine.mindim * 0.17f, false);
            bigYes.setColor(Color.RED);
            bigYes.setIcon(engine.game.assetProvider.trashcan);
            bigYes.setIconColor(Color.WHITE);
            bigYes.setIconShrinker(0.12f);
            deleteAllMessagesConfirmed = false;
        }

        // The checkbox starts at 57% of the panel width, just right of the area where render
        // right-aligns the agree text, which ends at 55%.
        checkButton.set(currentBounds.x + currentBounds.width * 0.57f, currentBounds.y + currentBounds.height * 0.38f, engine.mindim * 0.11f, engine.mindim * 0.11f, false);

        // The checkbox shows the stored preference each time the popup opens, not a value kept
        // from an earlier opening.
        isChecked = engine.userPrefs.getTogglableSetting(PrefType.AGREED_TO_PROFILE_PIC_TERMS);
        checkButton.setTexture(isChecked ? engine.game.assetProvider.checkYes : engine.game.assetProvider.checkNo);

        // Fitting must come after the layout above, because the text box is worked out from
        // currentBounds.
        scaleText();

        close.setWobbleReact(true);
        banner.setWobbleReact(true);
        yep.setWobbleReact(true);
        naw.setWobbleReact(true);
    }

    @Override
    public void setFullyOpen() {
        // The message is fitted again once the base class marks the popup fully open, against the
        // currentBounds it has then.
        super.setFullyOpen();
        scaleText();
    }

    /**
     * Gets a font scale for the message by starting large and multiplying by 0.7 until the wrapped
     * height fits the box; after n shrinks the scale is the start times 0.7 to the n, so 20
     * shrinks leave about 0.0008 of the starting scale.
     */
    private synchronized void scaleText() {
        // The string concatenation makes currentMessage a non-null copy, so render can call equals
        // on it safely.
        currentMessage = "" + engine.fragmentManager.getGeneralFragmentMessage();

        textFontScale = engine.game.assetProvider.fontScaleXLarge;

        // The message box covers 15% to 85% of the panel width and 40% to 87% of its height, above
        // the button row at 20%.
        textRenderBounds.set(currentBounds.x + currentBounds.width * 0.15f, currentBounds.y + currentBounds.height * 0.4f, currentBounds.width * 0.7f, currentBounds.height * 0.47f);

        // The disclaimer text starts from a smaller scale, 85% of the medium scale, before the
        // fitting loop runs.
        if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.UPLOAD_PIC_DISCLAIMER) {
            textFontScale = engine.game.assetProvider.fontScaleMedium * 0.85f;
        }

        // This changes the shared font data, which is why textFontScale is stored and applied
        // again in render.
        engine.game.assetProvider.fontMain.getData().setScale(textFontScale);
        // Wrapping is on and the width is the box width, so bounds.height is the height of the
        // wrapped message that the loop compares with the box.
        bounds.setText(engine.game.assetProvider.fontMain, currentMessage, Color.WHITE, textRenderBounds.width, Align.left, true);

        // shrink the font until the message fits, at most 20 times
        int limiter = 0;
        while(bounds.height > textRenderBounds.height && limiter < 20) {
            textFontScale *= 0.7f;
            engine.game.assetProvider.fontMain.getData().setScale(textFontScale);
            bounds.setText(engine.game.assetProvider.fontMain, currentMessage, Color.WHITE, textRenderBounds.width, Align.left, true);
            limiter++;
        }
    }

    @Override
    public void close() {
        super.close();
    }


    @Override
    public void preload() {
        super.preload();
    }

    @Override
    public synchronized void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        // Fits the message again whenever the fragment manager's message differs from the text
        // fitted last.
        if (!currentMessage.equals(engine.fragmentManager.getGeneralFragmentMessage())) {
            scaleText();
        }

        batch.begin();

            batch.setColor(1f,1f,1f,0.7f);

            batch.setColor(1f,1f,1f,0.7f);
            // Both upgrade states draw only the upgradeNow button, at the medium scale.
            if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD || engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.UPGRADE_APP) {
                engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
                upgradeNow.renderAuto(batch,delta, 1f);
            } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.UPLOAD_PIC_DISCLAIMER) {
                engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
                // The agree text is right-aligned within the left 55% of the panel, level with 55%
                // of the checkbox's height, so it ends just left of the checkbox at 57%.
                engine.game.assetProvider.fontMain.draw(batch, iAgreeString, currentBounds.x, checkButton.bounds.y + checkButton.bounds.height * 0.55f, currentBounds.width * 0.55f, Align.right, true);
                checkButton.render(batch, delta);
                bigYes.render(batch, delta);
                bigYes.renderText(batch, engine.game.assetProvider.fontMain, continueString, 0.65f);
            } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.GENERAL_WARNING) {
                engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
                bigYes.render(batch, delta);
                bigYes.renderText(batch, engine.game.assetProvider.fontMain, iAgreeString, 0.65f);
            } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.GENERAL_TEXT) {
                engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
                bigYes.render(batch, delta);
                bigYes.renderText(batch, engine.game.assetProvider.fontMain, dismissString, 0.65f);
            } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.DELETE_CORRESPONDENCE) {
                engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
                yep.render(batch, delta);
                yep.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);
                naw.render(batch, delta);
                naw.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);
                bigYes.render(batch, delta);

                // Before the first tap the "or" text sits between the pair and bigYes, and the
                // delete-all text is drawn over the middle 70% of bigYes.
                if (!deleteAllMessagesConfirmed) {

                    engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
                    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge);
                    engine.game.assetProvider.fontMain.draw(batch, orString, currentBounds.x, currentBounds.y + currentBounds.height * 0.41f, currentBounds.width * 1f, Align.center, true);

                    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.99f);
                    engine.game.assetProvider.fontMain.draw(batch, deleteAllMessagesString, bigYes.bounds.x + bigYes.bounds.width * 0.15f, bigYes.bounds.y + bigYes.bounds.height * 0.84f, bigYes.bounds.width * 0.7f, Align.center, true);
                } else {
                    // After the first tap bigYes shows its confirm label at a smaller scale, and
                    // the confirmation text takes the space at 28% of the panel height.
                    bigYes.renderText(batch, engine.game.assetProvider.fontMain, 0.78f, engine.game.assetProvider.fontScaleMedium * 0.8f);

                    engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
                    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge);
                    engine.game.assetProvider.fontMain.draw(batch, orString, currentBounds.x, currentBounds.y + currentBounds.height * 0.41f, currentBounds.width * 1f, Align.center, true);

                    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.79f);
                    engine.game.assetProvider.fontMain.draw(batch, deleteAllMessagesConfirmString, currentBounds.x + currentBounds.width * 0.15f, currentBounds.y + currentBounds.height * 0.28f, currentBounds.width * 0.7f, Align.center, true);
                }
            } else {
                engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
                yep.render(batch, delta);
                yep.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);
                naw.render(batch, delta);
                naw.renderText(batch, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);
            }

            engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
            close.render(batch, delta);

            engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f);
            // The branches above leave fontMain at other scales, so the fitted scale is set again;
            // the message is drawn top-left from the top edge of the text box.
            engine.game.assetProvider.fontMain.getData().setScale(textFontScale);
            engine.game.assetProvider.fontMain.draw(batch, currentMessage, textRenderBounds.x, textRenderBounds.y + textRenderBounds.height * 1f, textRenderBounds.width, Align.top | Align.left, true);
        batch.end();
    }

    @Override
    public synchronized void loadContents() {
        // The message is fitted again after the base class loads its contents.
        super.loadContents();
        scaleText();
    }


    @Override
    public void updateInput(float delta) {
        // Taps are checked in this order: close, the disclaimer controls, upgradeNow, yep, bigYes,
        // then naw; clearing closeChecked skips the later groups once an earlier control has
        // acted.
        super.updateInput(delta);
        boolean closeChecked = true;

        if (close.checkInputWide()) {
            closeChecked = false;
            close();
        }

        if (closeChecked) {

            if (banner.checkInput()) {
            }

            // In the disclaimer state the checkbox and bigYes are handled here, before the general
            // buttons.
            if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.UPLOAD_PIC_DISCLAIMER) {

                if (checkButton.checkInput()) {
                    closeChecked = false;
                    // The preference is flipped and then read back, so the stored value, not a
                    // local guess, decides the texture and isChecked.
                    engine.userPrefs.toggleSetting(PrefType.AGREED_TO_PROFILE_PIC_TERMS);
                    if (engine.userPrefs.getTogglableSetting(PrefType.AGREED_TO_PROFILE_PIC_TERMS)) {
                        checkButton.setTexture(engine.game.assetProvider.checkYes);
                        isChecked = true;
                    } else {
                        checkButton.setTexture(engine.game.assetProvider.checkNo);
                        isChecked = false;
                    }
                }

                if (bigYes.checkInput()) {
                    closeChecked = false;
                    // Going ahead needs the terms accepted: the popup closes and a local image
                    // request is scheduled; otherwise an alert asks the user to agree.
                    if (isChecked) {
                        close();
                        engine.assetCacher.scheduleGetLocalImageUrlRequest();
                    } else {
                        engine.alertManager.alert(engine.languageManager.getLang("ALERT_MUST_AGREE_TO_TERMS"));
                    }
                }

            }

            if (closeChecked) {

                // In both upgrade states closeChecked is cleared whether or not upgradeNow was
                // tapped, so no other button is handled; the state's enum name is passed to the
                // download link.
                if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.DOWNLOAD_MAIN_APP_FOR_PIC_UPLOAD || engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.UPGRADE_APP) {
                    if (upgradeNow.checkInput()) {
                        engine.actionResolver.goToDownloadLink(engine.fragmentManager.getGeneralFragmentStateType().name());
                    }
                    closeChecked = false;
                }
                if (closeChecked) {
                    // yep closes the popup first and then runs the action for the current state
                    // type; states with no matching branch only close.
                    if (yep.checkInput()) {
                        closeChecked = false;
                        close();

                        if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.UNBLOCK_ARE_YOU_SURE) {
                            // The unblock request is sent, then the user is removed from the local
                            // self-user's blocked list if present and the focus user's blocked
                            // flag is cleared.
                            engine.netManager.unblockUser(engine.state.focusUser);

                            //todo: probably a better way..?
                            if (engine.initializer.getSelf().blocked.contains(engine.state.focusUser)) {
                                engine.initializer.getSelf().blocked.remove(engine.state.focusUser);
                            } engine.state.focusUser.setIsBlocked(false);

                        } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.DOWNLOAD_MAIN_APP_FOR_IAPS) {
                            engine.actionResolver.goToDownloadLink(null);
                        } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.DELETE_CORRESPONDENCE) {
                            // A waiting overlay is shown while the history with the other user of
                            // the focused thread is deleted; this removes only that one
                            // conversation.
                            engine.startWaitingOverlay("Deleting message history...");
                            engine.netManager.deleteCorrespondenceHistory(engine.privateMessageManager.getFocusPrivateMessageThread().getOtherUser());
                        } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.SIGN_OUT) {
                            engine.connectionManager.signOut(false);
                        } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.DISABLE_PMS_ARE_YOU_SURE) {
                            // Both private-message choices flip their preference rather than set
                            // it to true, then notify the game and show an alert.
                            engine.userPrefs.toggleSetting(PrefType.PM_DISABLED);
                            engine.game.onPrivateMessagesDisabled();
                            engine.alertManager.alert(engine.languageManager.getLang("ALERT_PMS_DISABLED"));
                        } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.PMS_FROM_FRIENDS_ONLY_ARE_YOU_SURE) {
                            engine.userPrefs.toggleSetting(PrefType.PM_FROM_FRIENDS_ONLY);
                            engine.game.onPrivateMessagesDisabled();
                            engine.alertManager.alert(engine.languageManager.getLang("ALERT_PMS_NOW_JUST_FROM_FRIENDS"));
                        } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.UNMUTE_ARE_YOU_SURE) {
                            engine.netManager.unmuteUser(engine.state.focusUser);
                        } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.RESTORE_UPLOAD_ARE_YOU_SURE) {
                            engine.netManager.modSuspendUpload(engine.state.focusUser, false, engine.initializer.getModReason());
                        } else if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.UNHIDE_CONTENT_ARE_YOU_SURE) {
                            engine.netManager.modUnhideContent();
                        }

                    }

                    if (closeChecked) {
                        // Outside the warning and plain-text states, bigYes only acts in the
                        // delete state; the warning and plain-text states use it just to close.
                        if (engine.fragmentManager.getGeneralFragmentStateType() != EngineController.GeneralFragmentStateType.GENERAL_WARNING && engine.fragmentManager.getGeneralFragmentStateType() != EngineController.GeneralFragmentStateType.GENERAL_TEXT) {
                            if (engine.fragmentManager.getGeneralFragmentStateType() == EngineController.GeneralFragmentStateType.DELETE_CORRESPONDENCE) {
                                if (bigYes.checkInput()) {
                                    // The first tap only moves to the confirm step: bigYes shrinks
                                    // to half width and 7% of mindim high near the bottom, stays
                                    // red, loses its icon and gets the confirm label; the second
                                    // tap deletes every conversation and closes.
                                    if (!deleteAllMessagesConfirmed) {
                                        deleteAllMessagesConfirmed = true;
                                        bigYes.set(currentBounds.x + currentBounds.width * 0.25f, currentBounds.y + currentBounds.height * 0.06f, currentBounds.width * 0.5f, engine.mindim * 0.07f, false);
                                        bigYes.setColor(Color.RED);

                                        bigYes.setIcon(null);
                                        bigYes.setLabel(engine.languageManager.getLang("POPUP_GENERAL_CONFIRM"));
                                    } else {
                                        closeChecked = false;
                                        engine.netManager.deleteAllCorrespondenceHistory();
                                        close();
                                    }
                                }
                            }
                        } else {
                            if (bigYes.checkInput()) {
                                closeChecked = false;
                                close();
                            }
                        }

                        if (closeChecked) {
                            // naw closes the popup in every state that reaches this point except
                            // the disclaimer state.
                            if (naw.checkInput() && engine.fragmentManager.getGeneralFragmentStateType() != EngineController.GeneralFragmentStateType.UPLOAD_PIC_DISCLAIMER) {
                                close();
                            }
                        }
                    }

                }
            }
        }

    }

}
