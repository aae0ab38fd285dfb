/*
 * A popup fragment that collects a text message and an optional picture for a new wall post, then
 * hands them to the network manager. init builds the buttons and the input field once. open lays
 * them out for landscape or portrait and resets the state for that opening, and render draws them
 * each frame. updateInput routes touches to submit, close or picture upload. The submit button,
 * the round pencil button and the field's enter key all go through validateAndSubmit, which the
 * addingPost flag blocks until addingPostDone clears it.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.assets.AssetCacher;
import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;

// ----------------------------------------------------------------------------------------------------- \\

// ###
// Prompts the user to enter content for new tile wall posts

// ----------------------------------------------------------------------------------------------------- \\

public class NewPostFragment extends PopupFragmentBase {

    // ------------------------------------------------------------------------------------------------- \\
    // VARIABLES \\
    // ------------------------------------------------------------------------------------------------- \\

    Button close;
    /**
     * Banner across the top of the pane; its touches are checked in updateInput but trigger no
     * action.
     */
    Button banner;
    /**
     * Round pencil button placed over the right end of submit, giving a second way to submit.
     */
    Button newPost;

    InputField messageField; // the main input field

    boolean enteringMessage; // if they're entering their message
    /**
     * Set in validateAndSubmit and cleared only by addingPostDone; while it is true, further
     * submits are ignored.
     */
    boolean addingPost; // waiting for new post server response

    Button submit;
    Button uploadPicture;
    /**
     * Set to empty in init and passed unchanged to submitNewWallPost.
     */
    String imagePath;
    /**
     * Recomputed every frame in render while showSelectedPic is set, so the preview follows the
     * upload button's current bounds.
     */
    Rectangle imageBounds;
    /**
     * Turned on by onPicSelected and reset to false in both open and close, so a preview lasts
     * only for one opening.
     */
    boolean showSelectedPic;

    /**
     * Taken from the asset uploader's scheduled flag at submit time, not from showSelectedPic.
     */
    boolean imageAdded; // whether a pic was attached

    // ------------------------------------------------------------------------------------------------- \\
    // METHODS \\
    // ------------------------------------------------------------------------------------------------- \\

    // ### constructor
    public NewPostFragment(EngineController engine, EngineController.FragmentStateType stateType){
        super(engine, stateType);
    }

    // ### init drawables
    public void init() {

        super.init();

        // new tile warning banner
        banner = new Button(engine, 0, 0, 1, 1, false);
        banner.setTexture(engine.game.assetProvider.reviewBanner);
        banner.setIcon(engine.game.assetProvider.roomHome);
        banner.setIconShrinker(0.2f);
        banner.setIgnoreIconForText(false);
        banner.setColor(new Color(1.0f,1.0f,1.0f,1f));
        banner.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        banner.setWobbleReact(true);
        banner.setTextAlignment(1);
        banner.setSound(engine.game.assetProvider.buttonSound);
        
        uploadPicture = new Button(engine, 0, 0, 1, 1, false);
        uploadPicture.setColor(new Color(1.0f,1.0f,1.0f,1f));
        uploadPicture.setColorDepressed(new Color(0.35f,0.85f,0.35f,1));
        uploadPicture.setTexture(engine.game.assetProvider.uploadPicture);
        uploadPicture.setWobbleReact(true);
        uploadPicture.setSound(engine.game.assetProvider.buttonSound);
        
        submit = new Button(engine, 0, 0, 1, 1, false);
        submit.setColor(engine.specializer.getSpecializedColor(2));
        submit.setColorDepressed(new Color(0.65f,0.35f,0.35f,1));
        submit.setTexture(engine.game.assetProvider.buttonShaded);
        submit.setIconShrinker(0.13f);
        submit.setWobbleReact(true);
        submit.setTextAlignment(1);
        submit.setIgnoreIconForText(true);
        submit.setLabel(engine.languageManager.getLang("POPUP_NEW_CONTENT_SUBMIT"));
        submit.setSound(engine.game.assetProvider.buttonSound);
        
        newPost = new Button(engine, 0, 0, 1, 1, true);
        newPost.setTexture(engine.game.assetProvider.circle);
        newPost.setColor(Color.valueOf("f340aa"));
        newPost.setWobbleReact(true);
        newPost.setSound(engine.game.assetProvider.buttonSound);
        newPost.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        newPost.setIcon(engine.game.assetProvider.pencilColored);
        newPost.setIconShrinker(0.16f);
        // Scaled by engine.mindim so the icon spacing stays proportional across screen sizes.
        newPost.setExtraIconSpacer((engine.mindim * 0.02f));
        newPost.setWobbleReactIntensityX(0.25f);
        newPost.setWobbleReactIntensityY(0.25f);
        
        // close button
        close = new Button(engine, 0, 0, 1, 1, true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1, 1, 1, 1));
        close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);
        
        messageField = new InputField(engine); // init the message input field
        messageField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);
        // Initial placement only; open overwrites these bounds on every opening.
        messageField.set(engine.width * 0.1f, engine.height * 0.56f, engine.width * 0.5f, engine.mindim * 0.14f);
        messageField.setPlaceholderContent(engine.languageManager.getLang("POPUP_NEW_CONTENT_MESSAGE"));
        // Matches the 500 upper limit that validateAndSubmit checks.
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
        imageBounds = new Rectangle(0, 0, 1, 1);

        // set a default background
        background = engine.game.assetProvider.pane;

        // The banner colour is looked up by name in the libGDX Colors registry.
        setBanner(engine.languageManager.getLang("POPUP_NEW_CONTENT_ADD_POST"), Colors.get("banner"));
    }

    // ### position and reset anything before we render
    public void open(boolean fragmentReOpen) {

        super.open(fragmentReOpen); // manage some basic open logic

        // Clears any preview left from an earlier opening.
        showSelectedPic = false;
        
        // closeSize drives both the banner height and the close button. For example, with mindim
        // 1000, closeSize is 78, and the close button is 70.2 square, placed 78 in from the right
        // edge, with its top 3.9 below the pane top.
        float closeSize = engine.mindim * 0.078f;
        // set constraints for landscape and portrait
        if (engine.landscape) {
            // Landscape pane with 3% side margins, spanning 56% to 99% of screen height in y-up
            // coordinates.
            currentBounds.set(engine.width * 0.03f, engine.height * 0.56f, engine.width * 0.94f, engine.height * 0.43f);
            banner.set(currentBounds.x + currentBounds.width * 0.23f, currentBounds.y + currentBounds.height * 1.0f - closeSize * 1.1f, currentBounds.width * 0.57f, closeSize, true);
            submit.set(currentBounds.x + currentBounds.width * 0.45f, currentBounds.y + currentBounds.height * 0.01f, currentBounds.width * 0.24f, engine.mindim * 0.09f, false);
            close.set(currentBounds.x + currentBounds.width * 1.0f - closeSize, currentBounds.y + currentBounds.height * 1.0f - closeSize * 0.95f, closeSize * 0.9f, closeSize * 0.9f, true);
            float uploadPictureRadius = engine.mindim * 0.09f; // based on the button height
            uploadPicture.set(currentBounds.x + currentBounds.width * 0.31f, currentBounds.y + currentBounds.height * 0.001f, uploadPictureRadius, uploadPictureRadius * 1.3f, true);
            // The field fills the band from 24% to 74% of the pane height, between the bottom
            // buttons and the banner.
            messageField.set(currentBounds.x + currentBounds.width * 0.01f, currentBounds.y + currentBounds.height * 0.24f, currentBounds.width * 0.98f, currentBounds.height * 0.50f);
        } else {
            // Portrait pane spanning 43% to 89% of screen height, taller in proportion than in
            // landscape.
            currentBounds.set(engine.width * 0.03f, engine.height * 0.43f, engine.width * 0.94f, engine.height * 0.46f);
            banner.set(currentBounds.x + currentBounds.width * 0.23f, currentBounds.y + currentBounds.height * 1.0f - closeSize * 1.1f, currentBounds.width * 0.57f, closeSize, true);
            submit.set(currentBounds.x + currentBounds.width * 0.35f, currentBounds.y + currentBounds.height * 0.01f, currentBounds.width * 0.30f, engine.mindim * 0.1f, false);
            close.set(currentBounds.x + currentBounds.width * 1.0f - closeSize, currentBounds.y + currentBounds.height * 1.0f - closeSize * 0.95f, closeSize * 0.9f, closeSize * 0.9f, true);
            float uploadPictureRadius = engine.mindim * 0.12f; // based on the button height
            // The small negative offset lets the upload button sit just below the pane's bottom
            // edge.
            uploadPicture.set(currentBounds.x + currentBounds.width * 0.11f, currentBounds.y + currentBounds.height * -0.005f, uploadPictureRadius, uploadPictureRadius * 1.3f, true);
            messageField.set(currentBounds.x + currentBounds.width * 0.01f, currentBounds.y + currentBounds.height * 0.185f, currentBounds.width * 0.98f, currentBounds.height * 0.65f);
        }

        // Derived from submit's drawBounds, so it must run after submit.set in either branch. For
        // example, a submit height of 90 gives a 99-square button that starts 27 left of submit's
        // right edge and 4.5 below its bottom.
        newPost.set(submit.drawBounds.x + submit.drawBounds.width - (submit.drawBounds.height * 0.3f), submit.drawBounds.y + submit.drawBounds.height * -0.05f, submit.drawBounds.height * 1.1f, submit.drawBounds.height * 1.1f, true);

        float desiredNewPostFontScale = engine.game.assetProvider.fontScaleSmall * 1.2f;

        // The emoji menu is automatic only in portrait, where it is also opened right away below.
        if (engine.landscape) {
            messageField.setHasAutoEmojiMenu(false);
        } else {
            messageField.setHasAutoEmojiMenu(true);
        }
        // Anchors the emoji menu at the top edge of the pane.
        messageField.setAutoEmojiMenuY(currentBounds.height + currentBounds.y);
        messageField.setTopPadding(engine.mindim * 0.04f);
        messageField.setFontScale(desiredNewPostFontScale);

        // show automatically if not landscape
        if (!engine.landscape) {
            messageField.openAutoEmojiMenu();
        }

        // Wobble is re-enabled for these four buttons on each opening; newPost is not among them.
        close.setWobbleReact(true);
        banner.setWobbleReact(true);
        uploadPicture.setWobbleReact(true);
        submit.setWobbleReact(true);

        // Resets the flag that validateAndSubmit later reads into imageAdded, so it starts false
        // on every opening, including re-opens.
        engine.assetUploader.setPostFeaturePicUploadScheduled(false);

        sizeBanner();

        // focus the input field automatically unless re-entry from piecing together other temp windows
        if(!fragmentReOpen){
            messageField.giveFocus();
        }
    }

    public void close() {

        super.close(); // manage some basic close logic

        showSelectedPic = false;

        // Only close clears the text; open does not, so text survives an open call that is not
        // preceded by close.
        messageField.setContent("");
    }

    public void preload() {

        super.preload(); // manage some basic load logic
    }

    // ### render
    public void render(SpriteBatch batch, float runTime) {

        super.render(batch, runTime);

        // default unfocused state and detect from field
        if (messageField.isHasFocus()) {
            // enteringMessage mirrors the field's focus once per frame, and updateInput reads the
            // value set by the latest render.
            enteringMessage = true;
        } else {
            enteringMessage = false;
        }

        batch.begin();

        // The 0.7 alpha applies to submit and newPost drawn next; it is reset to opaque before the
        // field is drawn.
        batch.setColor(1f, 1f, 1f, 0.7f); // transparency

        // render button content
        engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, 1f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);

        submit.render(batch, runTime);
        // Draws the submit label at the medium font scale, with side padding scaled by mindim.
        submit.renderTextLabelWithSidePadding(batch, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium, 1f, runTime, engine.mindim * 0.04f);
        newPost.render(batch, runTime);

        // render the main input field
        engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, 1f);
        batch.setColor(1, 1, 1, 1f);
        
        messageField.render(batch, engine.game.assetProvider.fontMain, runTime);

        engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, 1f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.92f);

        if(showSelectedPic){

            // proper pic image bounds
            float ppc_image_max_height = uploadPicture.bounds.height * 0.9f;
            // Keeps the texture's aspect ratio at 90% of the button height. For example, a 400x300
            // texture with a button height of 100 gives a height of 90 and a width of 120; the x
            // offset below centres it, so it can overhang a narrower button.
            float ppc_image_max_width = ((float)engine.assetUploader.getDestPicTexture().getWidth() / (float)engine.assetUploader.getDestPicTexture().getHeight()) * ppc_image_max_height;

            // sized bounds
            imageBounds.set(uploadPicture.bounds.x + (0.5f * (uploadPicture.bounds.width - ppc_image_max_width)), uploadPicture.bounds.y + uploadPicture.bounds.height * 0.1f, ppc_image_max_width, ppc_image_max_height);

            batch.setColor(1f, 1f, 1f, 1f);
            // The preview is drawn in place of the upload button, not on top of it.
            batch.draw(engine.assetUploader.getDestPicTexture(), imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
        } else {
            uploadPicture.render(batch, runTime);
        }
        
        // Drawn last, so it sits above everything else in the pane.
        close.render(batch, runTime); // close button
        
        batch.end();
    }

    /**
     * Clears the in-flight flag so validateAndSubmit accepts a new submission, and drops keyboard
     * focus.
     */
    public void addingPostDone(){
        addingPost = false;
        removeKeyboardFocus();
    }

    public void removeKeyboardFocus(){
        messageField.removeFocus(false);
        // Cleared here instead of waiting for the next render, so later checks in the same
        // updateInput pass, such as the close and upload branch, already see it as false.
        enteringMessage = false;
        // Hides the soft keyboard on platforms that have one.
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    // validate and send
    public void validateAndSubmit(){

        // Repeated taps while a post is in flight do nothing, not even the length alert.
        if(!addingPost){

            // Focus is dropped before validation, so the keyboard hides even when the alert is
            // shown.
            removeKeyboardFocus();

            // validate input and ship
            String newMessage = messageField.getContent();
            // Bounds are inclusive and counted in UTF-16 chars by String.length, so an emoji may
            // count as two. For example, "Hi" is sent and "H" raises the alert.
            if(newMessage.length() >= 2 && newMessage.length() <= 500){

                addingPost = true;

                imageAdded = engine.assetUploader.isPostFeaturePicUploadScheduled();

                // The post goes to the wall thread that wallManager currently has in focus.
                engine.netManager.submitNewWallPost(newMessage, engine.wallManager.getFocusWallThread(), imageAdded, imagePath);
                // Shows a waiting overlay while the request is pending.
                engine.startWaitingOverlay("Submitting new post...");

                Gdx.input.setOnscreenKeyboardVisible(false);
                removeKeyboardFocus();
            } else {

                // The alert is built from localized pieces around the numbers 2 and 500, matching
                // the bounds checked above.
                engine.alertManager.alert(
                    engine.languageManager.getLang("ALERT_TILE_MESSAGE_RECS")+
                    " 2 " + engine.languageManager.getLang("ALERT_CHAT_RECS_AND")+
                    " 500 " + engine.languageManager.getLang("ALERT_CHAT_RECS_REQUIREMENTS")
                );
            } 
        } 
    }

    // ### process input
    public void updateInput(float runTime) {

        super.updateInput(runTime);

        // The field is updated with the frame delta and reports whether it consumed the touch,
        // which gates the buttons below.
        boolean inputFieldProcessedTouch = messageField.updateInput(Gdx.graphics.getDeltaTime(), false);

        // if user is currently entering message and taps elsewhere, not inside the field, drop focus
        if (enteringMessage == true && Gdx.input.justTouched() && !inputFieldProcessedTouch && engine.height - Gdx.input.getY() > messageField.getHeight() + messageField.getY()) {
            
            // Fires only for a fresh touch that the field did not handle. engine.height - getY
            // converts to y-up, so only taps above the field's top edge count. For example, with
            // height 2000 and the field at y 800 with height 300, a touch at getY 500 maps to 1500
            // > 1100 and drops focus. No button is checked on that frame.
            removeKeyboardFocus();
        } else {

            // used together with processclick pass to make sure only one button fires per cycle
            boolean unfiredClick = true;

            // check submit
            if (submit.checkInput()) {

                validateAndSubmit();

                // Stops newPost from firing in the same pass.
                unfiredClick = false;
            }

            // alternative post submit button
            if (unfiredClick && !submit.depressed && newPost.checkInput()) {
                // Also requires submit not to be depressed, because newPost overlaps submit's
                // right end.
                validateAndSubmit();
            }

            // submit if enter pressed
            if(messageField.wasSubmitFired()) {
                // Enter is checked on its own, apart from the buttons; the addingPost guard
                // prevents a double send.
                validateAndSubmit();
            }

            // single press WRT priority chain
            if (!inputFieldProcessedTouch && !enteringMessage) {

                // close
                unfiredClick = true;
                // Close and upload are considered only when the field neither consumed the touch
                // nor had focus at the last render.
                if (close.checkInputWide()) {
                    // Calls this fragment's close, which also clears the typed text.
                    close();
                    unfiredClick = false;
                } 

                // single press WRT priority chain
                if (unfiredClick) {

                    // ignore banner
                    if (banner.checkInput()) {

                    } 

                    // single press WRT priority chain
                    if (unfiredClick) {

                        // get a picture
                        if (uploadPicture.checkInput()) {
                            // Only requests an upload-rights check for the post-feature photo
                            // type; the preview is switched on through onPicSelected.
                            engine.netManager.checkUploadRights(AssetCacher.PhotoType.POST_FEATURE);
                            unfiredClick = false;
                        }
                        
                        // single press WRT priority chain
                        if (unfiredClick && submit.checkInput()) {

                            // handled above
                        }
                    }
                }
            }
        }
            
    }
    
    public void onPicSelected(){
        // Makes render draw the uploader's destination texture in place of the upload button until
        // the next open or close.
        showSelectedPic = true;
    }
}
