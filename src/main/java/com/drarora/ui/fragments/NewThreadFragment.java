/*
 * Builds and runs the popup for writing a new wall tile: a title field, a message field, a colour
 * picker, a picture-upload button, an auto-share checkbox and two submit buttons. init creates
 * every widget once with placeholder bounds. open resets the per-opening state (random colour,
 * picture flag, checkbox texture from the stored preference, any scheduled picture upload) and
 * lays the widgets out inside currentBounds, with separate landscape and portrait arrangements.
 * Each frame, render draws the widgets and opens the emoji menu of a focused field, while
 * updateInput sends the touch to the fields first and then to the buttons. validateAndSubmit
 * checks the lengths, sends the tile through netManager and sets addingPost, which blocks further
 * sends until addingThreadDone clears it.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.assets.AssetCacher;
import com.briradex.engine.input.InputField;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;

/**
 * Widget sizes and positions are fixed only in open, so open must run before render or updateInput
 * use any bounds.
 */
public class NewThreadFragment extends PopupFragmentBase {

    /* Buttons and stuff */
    Button banner;
    Button submit;
    Button close;
    Button uploadPicture;
    Button chooseColor;
    Button colorRight;
    Button colorLeft;
    /**
     * Its texture is swapped between checkYes and checkNo so that it shows the stored auto-share
     * preference.
     */
    Button autoShareFbCheckbox;
    /**
     * Round pencil button placed over the right end of submit; tapping it submits like submit
     * does, but only when submit was neither tapped nor held in the same frame.
     */
    Button newPost;

    /* Features */
    InputField titleField;
    InputField messageField;
    /**
     * True from the moment a tile is sent until addingThreadDone runs; while it is set,
     * validateAndSubmit does nothing, so repeated taps cannot send the same tile twice.
     */
    boolean addingPost;
    /**
     * Refreshed at submit time from the uploader's scheduled-upload flag, not from
     * showSelectedPic.
     */
    boolean imageAdded;
    String imagePath;
    /**
     * Index into the specializer's ordered colour list; changeColor wraps it so it stays in
     * 0..size-1.
     */
    int colorIndex;
    /**
     * Colour sent with the new thread and tinted onto chooseColor so the user sees it.
     */
    Color threadColor;
    /**
     * Copy of the stored auto-share preference, read in open and after each toggle;
     * validateAndSubmit checks it to decide whether to schedule sharing.
     */
    boolean shouldAutoShare;
    /**
     * True while either input field has focus; while it is true, updateInput skips close and
     * upload, and a tap above the title field drops the focus instead.
     */
    boolean enteringMessage;
    /* Set once a picture has been selected, so it is displayed instead of the default upload picture */
    boolean showSelectedPic;

    /**
     * Localized caption drawn beside the share checkbox; it is fetched once in init.
     */
    String shareFacebookString;

    /**
     * Only forwards to the base; the widgets are built in init.
     */
    public NewThreadFragment(EngineController engine, EngineController.FragmentStateType type) {
        super(engine, type);
    }

    /**
     * Creates every widget with placeholder bounds of (0, 0, 1, 1) and sets only its look, texture
     * and sound; open later replaces the bounds.
     */
    @Override
    public void init() {
        super.init();

        shareFacebookString = engine.languageManager.getLang("POPUP_NEW_CONTENT_SHARE");

        banner = new Button(engine, 0, 0, 1, 1, false);
        banner.setTexture(engine.game.assetProvider.reviewBanner);
        banner.setIcon(engine.game.assetProvider.roomHome);
        banner.setIconShrinker(0.2f);
        banner.setIgnoreIconForText(false);
        banner.setColor(new Color(1, 1, 1, 1));
        banner.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        banner.setWobbleReact(true);
        banner.setTextAlignment(Align.center);
        banner.setSound(engine.game.assetProvider.buttonSound);

        uploadPicture = new Button(engine, 0, 0, 1, 1, false);
        uploadPicture.setColor(new Color(1, 1, 1, 1));
        uploadPicture.setColorDepressed(new Color(0.35f, 0.85f, 0.35f, 1f));
        uploadPicture.setTexture(engine.game.assetProvider.uploadPicture);
        uploadPicture.setWobbleReact(true);
        uploadPicture.setSound(engine.game.assetProvider.buttonSound);

        // Random starting colour: nextInt(size) returns 0..size-1, so a list of 8 colours gives an
        // index from 0 to 7. open repeats this on every opening.
        colorIndex = engine.generator.nextInt(engine.specializer.getColorListSize());
        threadColor = engine.specializer.getOrderedColor(colorIndex);

        chooseColor = new Button(engine, 0, 0, 1, 1, false);
        chooseColor.setColor(new Color(1, 0.3f, 0.3f, 1));
        chooseColor.setColorDepressed(new Color(0.65f, 0.35f, 0.35f, 1f));
        chooseColor.setTexture(engine.game.assetProvider.buttonStore);
        chooseColor.setWobbleReact(true);
        chooseColor.setTextAlignment(Align.center);
        chooseColor.setSound(engine.game.assetProvider.buttonSound);

        // Arrow buttons on either side of chooseColor; their size and place come only from
        // colorSizer in open.
        colorLeft = new Button(engine, 0, 0, 1, 1, true);
        colorLeft.setTexture(engine.game.assetProvider.circle);
        colorLeft.setColor(Color.valueOf("f340aa"));
        colorLeft.setWobbleReact(true);
        colorLeft.setSound(engine.game.assetProvider.buttonSound);
        colorLeft.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        colorLeft.setIconShrinker(0.16f);
        colorLeft.setExtraIconSpacer(engine.mindim * 0.02f);

        colorRight = new Button(engine, 0, 0, 1, 1, true);
        colorRight.setTexture(engine.game.assetProvider.circle);
        colorRight.setColor(Color.valueOf("f340aa"));
        colorRight.setWobbleReact(true);
        colorRight.setSound(engine.game.assetProvider.buttonSound);
        colorRight.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        colorRight.setIconShrinker(0.16f);
        colorRight.setExtraIconSpacer(engine.mindim * 0.02f);

        submit = new Button(engine, 0, 0, 1, 1, false);
        submit.setColor(engine.specializer.getSpecializedColor(2));
        submit.setColorDepressed(new Color(0.65f, 0.35f, 0.35f, 1f));
        submit.setTexture(engine.game.assetProvider.buttonShaded);
        submit.setIconShrinker(0.13f);
        submit.setWobbleReact(true);
        submit.setTextAlignment(Align.center);
        submit.setIgnoreIconForText(true);
        submit.setLabel(engine.languageManager.getLang("POPUP_NEW_CONTENT_SUBMIT"));
        submit.setSound(engine.game.assetProvider.buttonSound);

        // checkYes is only the initial texture; open replaces it according to the stored
        // preference.
        autoShareFbCheckbox = new Button(engine, 0, 0, 1, 1, false);
        autoShareFbCheckbox.setColor(Color.DARK_GRAY);
        autoShareFbCheckbox.setTexture(engine.game.assetProvider.checkYes);
        autoShareFbCheckbox.setWobbleReact(true);
        autoShareFbCheckbox.setSound(engine.game.assetProvider.buttonSound);

        newPost = new Button(engine, 0, 0, 1, 1, true);
        newPost.setTexture(engine.game.assetProvider.circle);
        newPost.setColor(Color.valueOf("f340aa"));
        newPost.setWobbleReact(true);
        newPost.setSound(engine.game.assetProvider.buttonSound);
        newPost.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        newPost.setIcon(engine.game.assetProvider.pencilColored);
        newPost.setIconShrinker(0.16f);
        newPost.setExtraIconSpacer(engine.mindim * 0.02f);
        newPost.setWobbleReactIntensityX(0.25f);
        newPost.setWobbleReactIntensityY(0.25f);

        close = new Button(engine, 0, 0, 1, 1, true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1, 1, 1, 1));
        close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);

        titleField = new InputField(engine);
        titleField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);
        // Initial bounds only; open overrides them for each orientation.
        titleField.set(engine.width * 0.1f, engine.height * 0.56f, engine.width * 0.5f,  engine.mindim * 0.14f);
        titleField.setPlaceholderContent(engine.languageManager.getLang("POPUP_NEW_CONTENT_TITLE"));
        // 27 matches the upper bound of the 7..27 title check in validateAndSubmit.
        titleField.setMaxChars(27);
        titleField.setNormalFontColor(new Color(0.9f, 0.9f, 0.9f, 1f));
        titleField.setPlaceholderFontColor(new Color(0.9f, 0.9f, 0.9f, 0.4f));
        titleField.setBackgroundColor(new Color(0.4f, 0.4f, 0.4f, 1f));
        titleField.setUseShapeBackground(true);
        titleField.setTakesEmojis(true);
        titleField.setHasAutoEmojiMenu(true);
        titleField.setTakesPaste(true);

        messageField = new InputField(engine);
        messageField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);
        messageField.set(engine.width * 0.1f, engine.height * 0.56f, engine.width * 0.5f,  engine.mindim * 0.14f);
        messageField.setPlaceholderContent(engine.languageManager.getLang("POPUP_NEW_CONTENT_MESSAGE"));
        // 500 matches the upper bound of the 2..500 message check in validateAndSubmit.
        messageField.setMaxChars(500);
        messageField.setNormalFontColor(new Color(0.9f, 0.9f, 0.9f, 1f));
        messageField.setPlaceholderFontColor(new Color(0.9f, 0.9f, 0.9f, 0.4f));
        messageField.setBackgroundColor(new Color(0.4f, 0.4f, 0.4f, 1f));
        messageField.setUseShapeBackground(true);
        messageField.setTakesEmojis(true);
        messageField.setHasAutoEmojiMenu(true);
        messageField.setTakesPaste(true);

        imageAdded = false;
        imagePath = "";

        // Assigns the inherited background field the pane asset.
        background = engine.game.assetProvider.pane;

        setBanner(engine.languageManager.getLang("POPUP_NEW_CONTENT_ADD_TILE"), Colors.get("banner"));
    }



    /**
     * Lays every widget out relative to currentBounds, the popup rectangle. It is 94% of the
     * screen wide and 46% high in both orientations, and only its y changes: 53% of the height in
     * landscape and 43% in portrait.
     */
    @Override
    public void open(boolean animate) {
        super.open(animate);

        // A newly opened popup shows the upload button rather than a picture chosen earlier.
        showSelectedPic = false;

        colorIndex = engine.generator.nextInt(engine.specializer.getColorListSize());
        threadColor = engine.specializer.getOrderedColor(colorIndex);

        // Title bar height is tied to mindim so the banner and close button scale together; a
        // mindim of 1000 gives 78.
        float titleheight = engine.mindim * 0.078f;
        float colorSizer = 0;

        if (engine.landscape) {
            currentBounds.set(
                    engine.width * 0.03f,
                    engine.height * 0.53f,
                    engine.width * 0.94f,
                    engine.height * 0.46f
            );

            // The banner spans 57% of the width from 23% in; y + height - 1.1t with height t puts
            // its top 0.1 title heights below the popup top.
            banner.set(
                    currentBounds.x + currentBounds.width * 0.23f,
                    currentBounds.y + currentBounds.height * 1f - 1.1f * titleheight,
                    currentBounds.width * 0.57f,
                    titleheight,
                    true
            );

            // Landscape submit is 20% of the width from 65% in, sitting just above the popup
            // bottom.
            submit.set(
                    currentBounds.x + currentBounds.width * 0.65f,
                    currentBounds.y + currentBounds.height * 0.01f,
                    currentBounds.width * 0.2f,
                    engine.mindim * 0.09f,
                    false
            );

            autoShareFbCheckbox.set(
                    currentBounds.x + currentBounds.width * 0.5f,
                    currentBounds.y + currentBounds.height * 0.01f,
                    engine.mindim * 0.09f,
                    engine.mindim * 0.09f,
                    true
            );

            // The left edge is one title height in from the right side and the width is 0.9 title
            // heights, which leaves a 0.1 title-height margin at the right.
            close.set(
                    currentBounds.x + currentBounds.width * 1f - titleheight,
                    currentBounds.y + currentBounds.height * 1f - 0.95f * titleheight,
                    0.9f * titleheight,
                    titleheight * 0.9f,
                    true
            );

            // colorSizer first gives the factor for san and is then reused as the side of the
            // arrow buttons, 5% of the popup width; a mindim of 1000 gives a san of 90 here.
            colorSizer = 0.09f;
            float san = engine.mindim * colorSizer;
            colorSizer = currentBounds.width * 0.05f;

            if (!engine.connectionManager.hasFbAuthOrLink()) {
            }

            // uploadPicture and chooseColor are both san wide and 1.3 san tall.
            uploadPicture.set(
                    currentBounds.x + currentBounds.width * 0.25f,
                    currentBounds.y + currentBounds.height * 0.001f,
                    san, san * 1.3f,
                    true
            );

            chooseColor.set(
                    currentBounds.x + currentBounds.width * 0.61f,
                    currentBounds.y + currentBounds.height * 0.66f,
                    san, san * 1.3f,
                    true
            );

            titleField.set(
                    currentBounds.x + currentBounds.width * 0.01f,
                    currentBounds.y + currentBounds.height * 0.6f,
                    currentBounds.width * 0.98f,
                    engine.mindim * 0.08f
            );

            // In landscape the message field takes 35% of the popup height, starting 24% up.
            messageField.set(
                    currentBounds.x + currentBounds.width * 0.01f,
                    currentBounds.y + currentBounds.height * 0.24f,
                    currentBounds.width * 0.98f,
                    currentBounds.height * 0.35f
            );
        }
        else {

            // Portrait moves the popup 10% of the screen height lower than landscape does.
            currentBounds.set(
                    engine.width * 0.03f,
                    engine.height * 0.43f,
                    engine.width * 0.94f,
                    engine.height * 0.46f
            );

            banner.set(
                    currentBounds.x + currentBounds.width * 0.23f,
                    currentBounds.y + currentBounds.height * 1f - 1.1f * titleheight,
                    currentBounds.width * 0.57f,
                    titleheight,
                    true
            );

            submit.set(
                    currentBounds.x + currentBounds.width * 0.55f,
                    currentBounds.y + currentBounds.height * 0.01f,
                    currentBounds.width * 0.3f,
                    engine.mindim * 0.10f,
                    false
            );

            autoShareFbCheckbox.set(
                    currentBounds.x + currentBounds.width * 0.40f,
                    currentBounds.y + currentBounds.height * 0.01f,
                    engine.mindim * 0.09f,
                    engine.mindim * 0.09f,
                    true
            );

            close.set(
                    currentBounds.x + currentBounds.width * 1f - titleheight,
                    currentBounds.y + currentBounds.height * 1f - 0.95f * titleheight,
                    0.9f * titleheight,
                    titleheight * 0.9f,
                    true
            );

            // Portrait uses a larger factor: a mindim of 1000 gives a san of 120.
            colorSizer = 0.12f;
            float san = engine.mindim * colorSizer;
            colorSizer = currentBounds.width * 0.05f;

            if (!engine.connectionManager.hasFbAuthOrLink()) {
            }

            uploadPicture.set(
                    currentBounds.x + currentBounds.width * 0.06f,
                    currentBounds.y + currentBounds.height * -0.005f,
                    san, san * 1.3f,
                    true
            );

            chooseColor.set(
                    currentBounds.x + currentBounds.width * 0.61f,
                    currentBounds.y + currentBounds.height * 0.66f,
                    san, san * 1.3f,
                    true
            );

            titleField.set(
                    currentBounds.x + currentBounds.width * 0.01f,
                    currentBounds.y + currentBounds.height * 0.75f,
                    currentBounds.width * 0.98f,
                    engine.mindim * 0.08f
            );

            // In portrait the message field grows to 55% of the popup height, from 18.5% up to
            // just below the title field at 75%.
            messageField.set(
                    currentBounds.x + currentBounds.width * 0.01f,
                    currentBounds.y + currentBounds.height * 0.185f,
                    currentBounds.width * 0.98f,
                    currentBounds.height * 0.55f
            );
        }

        // Placed from submit.drawBounds, so it must come after the branch that set submit. Its
        // side is 1.1 times submit's height and it overlaps submit's right end by 0.3 of that
        // height.
        newPost.set(
                submit.drawBounds.x + submit.drawBounds.width - submit.drawBounds.height * 0.3f,
                submit.drawBounds.y + submit.drawBounds.height * -0.05f,
                submit.drawBounds.height * 1.1f,
                submit.drawBounds.height * 1.1f,
                true
        );

        // Set the correct Facebook share tile status texture
        shouldAutoShare = engine.userPrefs.getTogglableSetting(PrefType.AUTO_SHARE_THREADS_FB);
        if(shouldAutoShare){
            autoShareFbCheckbox.setTexture(engine.game.assetProvider.checkYes);
        }else{
            autoShareFbCheckbox.setTexture(engine.game.assetProvider.checkNo);
        }

        // Now that you know the right sizes, place the left/right color buttons
        // on either side of the color button
        colorLeft.set(chooseColor.bounds.x - chooseColor.bounds.width * 0.01f - colorSizer,
                      chooseColor.bounds.y + (chooseColor.bounds.height - colorSizer) * 0.5f,
                        colorSizer, colorSizer, false);

        // colorRight starts just past chooseColor, at 1.1 of its width. Both arrows are centred
        // vertically on it: with a height of 117 and a side of 50, the offset is (117 - 50) / 2 =
        // 33.5.
        colorRight.set(chooseColor.bounds.x + chooseColor.bounds.width * 1.1f,
                chooseColor.bounds.y + (chooseColor.bounds.height - colorSizer) * 0.5f,
                colorSizer, colorSizer, false);


        // EMOJI HANDLING
        if (engine.landscape) {
            // The same instance is reused in either orientation, so the flag is set both ways on
            // each opening: off in landscape, on in portrait.
            titleField.setHasAutoEmojiMenu(false);
            messageField.setHasAutoEmojiMenu(false);
        }
        else {
            titleField.setHasAutoEmojiMenu(true);
            messageField.setHasAutoEmojiMenu(true);
        }

        // Both emoji menus are anchored at the popup's top edge.
        titleField.setAutoEmojiMenuY(currentBounds.height + currentBounds.y);
        titleField.setTopPadding(engine.mindim * 0.02f);
        // Both fields share a font scale of 1.2 times the small scale.
        float hamster = engine.game.assetProvider.fontScaleSmall * 1.2f;
        titleField.setFontScale(hamster);

        messageField.setAutoEmojiMenuY(currentBounds.height + currentBounds.y);
        messageField.setTopPadding(engine.mindim * 0.04f);
        messageField.setFontScale(hamster);


        // Shows the colour picked at random above.
        chooseColor.setColor(threadColor);

        // Reset wobble effects
        close.setWobbleReact(true);
        banner.setWobbleReact(true);
        uploadPicture.setWobbleReact(true);
        chooseColor.setWobbleReact(true);
        submit.setWobbleReact(true);
        autoShareFbCheckbox.setWobbleReact(true);

        // Clear any previously scheduled feature picture upload
        engine.assetUploader.setThreadFeaturePicUploadScheduled(false);

        // Runs after layout so that the banner is sized from its final bounds.
        sizeBanner();
    }

    /**
     * Moves colorIndex by change and jumps to the opposite end instead of taking a modulo: with 8
     * colours, 0 and -1 give 7, and 7 and +1 give 0. A larger step that passes an end also lands
     * exactly on the other end; for example, 1 and -3 give 7.
     */
    private void changeColor(int change){
        colorIndex += change;
        if(colorIndex < 0){
            colorIndex = engine.specializer.getColorListSize() - 1;
        }
        if(colorIndex >= engine.specializer.getColorListSize()){
            colorIndex = 0;
        }
        threadColor = engine.specializer.getOrderedColor(colorIndex);
        chooseColor.setColor(threadColor);
    }

    /**
     * Clears the picture flag and both fields so the next opening starts blank; the colour and
     * layout are reset in open instead.
     */
    @Override
    public void close() {
        super.close();
        showSelectedPic = false;
        messageField.setContent("");
        titleField.setContent("");
    }

    @Override
    public void preload() {
        super.preload();
    }

    /**
     * Each frame, after the base render, enteringMessage is recomputed from focus and the emoji
     * menu of a focused field is opened, before the widgets are drawn.
     */
    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        // Check all the different fields and their focus
        if(titleField.isHasFocus() || messageField.isHasFocus()){
            enteringMessage = true;
        }else{
            enteringMessage = false;
        }

        // Open the emoji menu for whichever field has focus
        if(titleField.isHasFocus() && !titleField.isAutoEmojiMenuOpen()){
            titleField.openAutoEmojiMenu();
        }
        if(messageField.isHasFocus() && !messageField.isAutoEmojiMenuOpen()){
            messageField.openAutoEmojiMenu();
        }

        // Every widget below is drawn inside this single begin/end pair.
        batch.begin();

        batch.setColor(1, 1, 1, 0.7f);

        batch.setColor(1, 1, 1, 0.7f);

        engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, 1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

        submit.render(batch, delta);
        float heightst = engine.mindim * 0.04f;
        // The label is drawn after the button so the text sits on top; heightst, 4% of mindim, is
        // passed as the final argument.
        submit.renderTextLabelWithSidePadding(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium, 1f, delta, heightst);

        engine.game.assetProvider.fontMain.setColor(Color.DARK_GRAY);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall * 1.1f);
        // The caption box is 0.14 mindim wide and ends at the checkbox's left edge; the text is
        // centred and wrapped, and its top is set at 90% of the checkbox height.
        engine.game.assetProvider.fontMain.draw(batch, shareFacebookString, autoShareFbCheckbox.bounds.x - engine.mindim * 0.14f,
                autoShareFbCheckbox.bounds.y + autoShareFbCheckbox.bounds.height * 0.9f, engine.mindim * 0.14f, Align.center, true);
        autoShareFbCheckbox.render(batch, delta);

        newPost.render(batch, delta);

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        // The fields use the shared fontMain, which is reset to white first so that the dark grey
        // caption colour does not carry into them.
        titleField.render(batch, engine.game.assetProvider.fontMain, delta);
        messageField.render(batch, engine.game.assetProvider.fontMain, delta);

        // Show the selected picture if there is one, otherwise the upload button
        if (showSelectedPic) {
            batch.setColor(1, 1, 1, 1);
            // Draws the uploader's texture as a square whose side is 1.3 times the button width,
            // from the button's lower-left corner; a width of 90 gives 117, which is the button's
            // own height.
            batch.draw(engine.assetUploader.getDestPicTexture(), uploadPicture.bounds.x, uploadPicture.bounds.y + uploadPicture.bounds.height * 0f, uploadPicture.bounds.width * 1.3f, uploadPicture.bounds.width * 1.3f);
        }
        else {
            // No image selected, use the default
            uploadPicture.render(batch, delta);
        }

        // Restores full opacity before the close button is drawn.
        batch.setColor(1, 1, 1, 1);

        close.render(batch, delta);

        batch.end();
    }

    /**
     * Releases the addingPost guard so another tile can be sent, and drops the keyboard focus.
     */
    public void addingThreadDone(){
        addingPost = false;
        removeKeyboardFocus();
    }

    /**
     * Drops focus without asking the fields to submit, clears enteringMessage so updateInput
     * reacts to buttons again, and hides the on-screen keyboard.
     */
    public void removeKeyboardFocus(){
        titleField.removeFocus(false);
        messageField.removeFocus(false);
        enteringMessage = false;
        // Also hide the onscreen keyboard
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    /**
     * Sends only when no post is in flight, the title has 7..27 characters and the message has
     * 2..500. A 5-character title raises the title alert and nothing is sent; a 10-character title
     * with a 1-character message raises the message alert. String.length counts UTF-16 units, so
     * one emoji can count as two.
     */
    public void validateAndSubmit(){
        if(addingPost == false) {
            removeKeyboardFocus();

            String checkString = titleField.getContent();
            String messageString = messageField.getContent();
            // Title needs 7 to 27 chars
            if(checkString.length() >= 7 && checkString.length() <= 27){
                if(messageString.length() >= 2 && messageString.length() <= 500){
                    // The picture flag comes from the uploader's schedule, which open cleared, so
                    // only an upload scheduled during this opening counts.
                    imageAdded = engine.assetUploader.isThreadFeaturePicUploadScheduled();
                    // POST
                    addingPost = true;
                    engine.netManager.submitNewWallThread(checkString, messageString, engine.wallManager.getFocusRoomGroup(), imageAdded, imagePath, threadColor);
                    engine.startWaitingOverlay("Submitting new tile...");
                    Gdx.input.setOnscreenKeyboardVisible(false);
                    removeKeyboardFocus();

                    // If the tile should be auto shared on Facebook, schedule it here
                    if(shouldAutoShare){
                        // Sharing is scheduled by title at the moment the tile is sent.
                        engine.wallManager.scheduleAutoShareTile(checkString);
                    }
                }
                else {
                    // The alert is built from localized parts, with the 2 and 500 limits inserted
                    // as numbers.
                    engine.alertManager.alert(engine.languageManager.getLang("ALERT_TILE_MESSAGE_RECS") + " 2 " + engine.languageManager.getLang("ALERT_CHAT_RECS_AND") + " 500 " + engine.languageManager.getLang("ALERT_CHAT_RECS_REQUIREMENTS"));
                }
            }
            else {
                engine.alertManager.alert(engine.languageManager.getLang("ALERT_TILE_RECS") + " 7 " + engine.languageManager.getLang("ALERT_CHAT_RECS_AND") + " 27 " + engine.languageManager.getLang("ALERT_CHAT_RECS_REQUIREMENTS"));
            }
        }
    }

    /**
     * Handles one frame of touch input: the two fields first, then either dropping the focus or
     * the buttons. Each field's result marks the touch as consumed, and messageField is told
     * whether the title field already took it.
     */
    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);

        /* Let the input fields take the input first */
        boolean consume = false;
        // Uses the frame delta from Gdx.graphics, not the delta parameter.
        if(titleField.updateInput(Gdx.graphics.getDeltaTime(), false)){
            consume = true;
        }
        if(messageField.updateInput(Gdx.graphics.getDeltaTime(), consume)){
            consume = true;
        }

        // Tapping above the input fields while typing drops the keyboard focus
        if (enteringMessage && Gdx.input.justTouched() && !consume && engine.height - Gdx.input.getY() > (titleField.getHeight() + titleField.getY())) {
            // Touch y counts from the top while the field bounds count from the bottom, so y is
            // flipped first: with a height of 1920 and a touch y of 300, 1620 is compared with the
            // title field's top edge.
            removeKeyboardFocus();

            Gdx.input.setOnscreenKeyboardVisible(false);
        } else {

            boolean skipNew = true;
            // skipNew stays true only if submit was neither tapped nor held this frame; because
            // newPost overlaps submit, this keeps one tap from submitting twice.
            if (submit.checkInput()) {
                validateAndSubmit();
                engine.actionResolver.trackEvent("Create Tile", "Post", "");
                skipNew = false;
            }
            if(submit.depressed){
                skipNew = false;
            }

            // Turn on/off Facebook share checkbox
            if (autoShareFbCheckbox.checkInput()) {
                onAutoShareClicked();
            }

            // Check to see if the tile should be posted (clicking on new tile button)
            if (skipNew && newPost.checkInput()) {
                validateAndSubmit();
                engine.actionResolver.trackEvent("Create Tile", "Post", "");
            }

            // The message field's own submit action also sends the tile.
            if (messageField.wasSubmitFired()) {
                validateAndSubmit();
            }

            if (titleField.isHasFocus() || messageField.isHasFocus()) {
                enteringMessage = true;
            }

            // Close and upload respond only when no field took the touch and no field has focus.
            if (consume == false && !enteringMessage) {
                skipNew = true;
                if (close.checkInputWide()) {
                    // Calls this class's close, which also clears both fields.
                    close();
                    skipNew = false;
                }

                if (skipNew) {
                    if (banner.checkInput()) {

                    }

                    if (skipNew && skipNew) {
                        // Check upload rights so they can attach a photo
                        if(uploadPicture.checkInput()) {
                            // Only requests an upload-rights check for a thread feature picture;
                            // the picture appears once onPicSelected runs, and its upload state is
                            // read from assetUploader at submit.
                            engine.netManager.checkUploadRights(AssetCacher.PhotoType.THREAD_FEATURE);
                            engine.actionResolver.trackEvent("Create Tile", "Upload Picture", "");
                            skipNew = false;
                        }

                        if(skipNew && skipNew) {
                            if(submit.checkInput()){

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles the stored preference and then reads it back instead of negating shouldAutoShare, so
     * the field and the checkbox texture follow whatever the preferences now hold.
     */
    private void onAutoShareClicked() {
        // Flip the setting
        engine.userPrefs.toggleSetting(PrefType.AUTO_SHARE_THREADS_FB);

        // Handle swapping the no / yes back and forth
        shouldAutoShare = engine.userPrefs.getTogglableSetting(PrefType.AUTO_SHARE_THREADS_FB);
        if(shouldAutoShare){
            autoShareFbCheckbox.setTexture(engine.game.assetProvider.checkYes);
        }else{
            autoShareFbCheckbox.setTexture(engine.game.assetProvider.checkNo);
        }

        // Track in analytics
        engine.actionResolver.trackEvent("Create Tile", "Facebook Checkbox", "checked: " + shouldAutoShare);
    }

    /**
     * Only sets the flag that render checks; render fetches the texture itself from assetUploader
     * on every frame.
     */
    public void onPicSelected() {
        // Once a pic is selected, show it here
        showSelectedPic = true;
    }
}
