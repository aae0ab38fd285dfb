/*
 * A popup where the user writes a text response, optionally with a picture, to the wall post that
 * currently has focus. init builds the buttons and input field once. open lays them out for the
 * current orientation and resets the picture and upload-scheduled state. render syncs
 * enteringMessage from the field's focus and draws everything, while updateInput routes touches to
 * submit, close and upload. validateAndSubmit accepts 2 to 500 characters, and the addingPost flag
 * blocks resubmission until addingResponseDone clears it.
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

public class NewResponseFragment extends PopupFragmentBase {

    /**
     * Response text; capped at 500 characters in init, matching the upper bound that
     * validateAndSubmit checks.
     */
    InputField messageField;

    Button submit;
    Button uploadPicture;
    Button newPost;
    Button close;

    /**
     * Copied from the field's focus on every render; while true, updateInput ignores the close and
     * upload buttons.
     */
    boolean enteringMessage;
    /**
     * Guard set when a response is sent; validateAndSubmit does nothing until addingResponseDone
     * resets it.
     */
    boolean addingPost;

    /**
     * When true, render draws the chosen picture in place of the upload button; cleared by both
     * open and close.
     */
    boolean showSelectedPic;

    /**
     * Passed unchanged to submitNewWallResponse along with the scheduled-picture flag.
     */
    String imagePath;

    /**
     * Reused each frame to hold the thumbnail's placement instead of allocating a new rectangle.
     */
    Rectangle imageBounds;

    public NewResponseFragment(EngineController inEngine, EngineController.FragmentStateType fragType) {
        super(inEngine, fragType);
    }

    @Override
    public void init() {
        super.init();

        imagePath = "";

        // Buttons start at 0,0 with size 1 because open assigns their real bounds.
        submit = new Button(engine ,0 , 0 , 1 , 1 ,false );
        submit.setColor(engine.specializer.getSpecializedColor(2));
        submit.setColorDepressed(new Color(0.65f ,0.35f ,0.35f,1.0f));
        submit.setTexture(engine.game.assetProvider.buttonShaded);
        submit.setIconShrinker(0.13f);
        submit.setWobbleReact(true);
        submit.setTextAlignment(1);
        submit.setIgnoreIconForText(true);
        submit.setLabel(engine.languageManager.getLang("POPUP_NEW_CONTENT_SUBMIT"));
        submit.setSound(engine.game.assetProvider.buttonSound);

        newPost= new Button(engine ,0 , 0 , 1 , 1 ,true );
        newPost.setTexture(engine.game.assetProvider.circle);
        newPost.setColor(Color.valueOf("f340aa"));
        newPost.setWobbleReact(true);
        newPost.setSound(engine.game.assetProvider.buttonSound);
        newPost.setColorDepressed(new Color(0.35f ,0.35f ,0.35f,1.0f));
        newPost.setIcon(engine.game.assetProvider.pencilColored);
        newPost.setIconShrinker(0.16f);
        newPost.setExtraIconSpacer(engine.mindim * 0.02f);
        newPost.setWobbleReactIntensityX(0.25f);
        newPost.setWobbleReactIntensityY(0.25f);

        uploadPicture= new Button(engine ,0 , 0 , 1 , 1 ,false );
        uploadPicture.setColor(new Color(1 , 1, 1 ,1.0f));
        uploadPicture.setColorDepressed(new Color(0.35f ,0.85f ,0.35f,1.0f));
        uploadPicture.setTexture(engine.game.assetProvider.uploadPicture);
        uploadPicture.setWobbleReact(true);
        uploadPicture.setSound(engine.game.assetProvider.buttonSound);

        close = new Button(engine ,0 , 0 , 1 , 1 ,true );
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1 , 1, 1 ,1.0f));
        close.setColorDepressed(new Color(0.35f ,0.35f ,0.35f,1.0f));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);

        messageField = new InputField(engine);
        messageField.setBackgroundTextureRegion(engine.game.assetProvider.buttonShaded);
        // Placeholder bounds only; open overwrites them for the current orientation.
        messageField.set(engine.width * 0.1f ,engine.height * 0.56f ,engine.width * 0.5f, engine.mindim * 0.14f);
        messageField.setPlaceholderContent(engine.languageManager.getLang("POPUP_NEW_CONTENT_MESSAGE"));
        messageField.setMaxChars(500);
        messageField.setNormalFontColor(new Color(0.9f ,0.9f ,0.9f,1));
        messageField.setPlaceholderFontColor(new Color(0.9f ,0.9f ,0.9f,0.4f));
        messageField.setBackgroundColor(new Color(0.4f ,0.4f,0.4f,1));
        messageField.setUseShapeBackground(true);
        messageField.setTakesEmojis(true);
        messageField.setHasAutoEmojiMenu(true);
        messageField.setTakesPaste(true);

        imageBounds = new Rectangle(0,0,1,1);

        background = engine.game.assetProvider.pane;

        setBanner(engine.languageManager.getLang("POPUP_NEW_CONTENT_ADD_RESPONSE") , Colors.get("banner"));

    }

    @Override
    public void open(boolean instant) {
        super.open(instant);

        showSelectedPic = false;

        final float closeSize = engine.mindim * 0.078f;

        // Landscape puts a wide, short panel in the upper half. On a 1000x600 screen the panel is
        // at (30,336), 940x258, and submit starts at x = 30 + 0.45*940 = 453.
        if(engine.landscape) {
            currentBounds.set(engine.width * 0.03f, (engine.height) * 0.56f, engine.width * 0.94f, (engine.height) * 0.43f);

            submit.set(currentBounds.x + currentBounds.width * 0.45f, currentBounds.y + currentBounds.height * 0.01f, currentBounds.width * 0.24f, engine.mindim * 0.09f, false);
            // Pins close to the panel's top-right corner, inset by one closeSize and drawn at 90%
            // of it.
            close.set(currentBounds.x + currentBounds.width * 1f - closeSize, currentBounds.y + currentBounds.height * 1f - 0.95f*closeSize, closeSize * 0.9f, closeSize * 0.9f, true);

            final float uploadSize = engine.mindim * 0.09f;
            uploadPicture.set(currentBounds.x + currentBounds.width * 0.31f, currentBounds.y + currentBounds.height * 0.001f, uploadSize, uploadSize * 1.3f, true);

            messageField.set(currentBounds.x + currentBounds.width * 0.01f, currentBounds.y + currentBounds.height * 0.24f, currentBounds.width * 0.98f,  currentBounds.height * 0.50f);
        }
        else {

            currentBounds.set(engine.width * 0.03f, engine.height * 0.43f, engine.width * 0.94f, engine.height * 0.46f);

            submit.set(currentBounds.x + currentBounds.width * 0.35f, currentBounds.y + currentBounds.height * 0.01f, currentBounds.width * 0.3f, engine.mindim * 0.1f, false);
            close.set(currentBounds.x + currentBounds.width * 1f - closeSize, currentBounds.y + currentBounds.height * 1f - 0.95f*closeSize, closeSize * 0.9f, closeSize * 0.9f, true);

            final float uploadSize = engine.mindim * 0.12f;
            uploadPicture.set(currentBounds.x + currentBounds.width * 0.11f, currentBounds.y + currentBounds.height * -0.005f, uploadSize, uploadSize * 1.3f, true);

            messageField.set(currentBounds.x + currentBounds.width * 0.01f, currentBounds.y + currentBounds.height * 0.185f, currentBounds.width * 0.98f,  currentBounds.height * 0.65f);
        }

        // Derived from submit's drawBounds, so it must follow the submit.set calls above. It is a
        // square 1.1 times submit's height, overlapping submit's right end by 30% of that height.
        newPost.set(submit.drawBounds.x + submit.drawBounds.width - submit.drawBounds.height*0.30f,submit.drawBounds.y + submit.drawBounds.height * -0.05f,submit.drawBounds.height * 1.1f,submit.drawBounds.height * 1.1f,true);

        final float fontSize = engine.game.assetProvider.fontScaleSmall * 1.2f;

        if(engine.landscape) {
            messageField.setHasAutoEmojiMenu(false);
        }
        else {
            messageField.setHasAutoEmojiMenu(true);
        }
        messageField.setAutoEmojiMenuY(currentBounds.height + currentBounds.y);
        messageField.setTopPadding(engine.mindim * 0.04f);
        messageField.setFontScale(fontSize);

        if(!engine.landscape) {
            messageField.openAutoEmojiMenu();
        }

        // Re-enable the wobble reaction on the buttons
        close.setWobbleReact(true);
        uploadPicture.setWobbleReact(true);
        submit.setWobbleReact(true);

        // Clear any scheduled response picture upload
        engine.assetUploader.setResponseFeaturePicUploadScheduled(false);

        sizeBanner();

        // Keyboard focus is given only on an animated open, not an instant one.
        if(!instant) {
            messageField.giveFocus();
        }
    }

    @Override
    public void close() {
        super.close();
        showSelectedPic = false;
        // Emptying the text means the next open starts blank; addingPost is left as it is.
        messageField.setContent("");
    }

    @Override
    public void preload() {
        super.preload();
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        // updateInput relies on this flag to tell typing apart from taps on the other buttons.
        if(messageField.isHasFocus()) {
            enteringMessage = true;
        }
        else {
            enteringMessage = false;
        }

        batch.begin();

        batch.setColor(1,1,1,0.7f);

        batch.setColor(1,1,1,0.7f);
        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        submit.render(batch, delta);
        submit.renderTextLabelWithSidePadding(batch,engine.game.assetProvider.fontMain,engine.game.assetProvider.fontScaleMedium, 1f, delta,engine.mindim * 0.04f);

        newPost.render(batch, delta);

        engine.game.assetProvider.fontMain.setColor(0.1f,0.1f,0.1f,1f );

        uploadPicture.render(batch,delta);

        batch.setColor(1, 1 ,1 ,1);

        messageField.render(batch, engine.game.assetProvider.fontMain, delta);

        engine.game.assetProvider.fontMain.setColor(0.1f,0.1f,0.1f,1f );
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.92f);

        // Thumbnail height is 90% of the upload button's height, and its width keeps the texture's
        // aspect ratio, centred on the button. For a 100x130 button and an 800x600 picture, height
        // is 117, width is 156 and x shifts by 0.5*(100-156) = -28.
        if(showSelectedPic) {

            final float picHeight = uploadPicture.bounds.height * 0.9f;
            final float picWidth = (float) engine.assetUploader.getDestPicTexture().getWidth() / (float) engine.assetUploader.getDestPicTexture().getHeight() * picHeight;

            imageBounds.set(uploadPicture.bounds.x + 0.5f*(uploadPicture.bounds.width-picWidth), uploadPicture.bounds.y + uploadPicture.bounds.height * 0.1f, picWidth  , picHeight);
            batch.setColor(1 ,1 ,1 ,1);
            batch.draw(engine.assetUploader.getDestPicTexture() , imageBounds.x , imageBounds.y , imageBounds.width ,imageBounds.height );
        }
        else {
            uploadPicture.render(batch, delta);
        }

        close.render(batch,delta);

        batch.end();
    }

    /**
     * Releases the submission guard and drops keyboard focus once a response round has finished.
     */
    public void addingResponseDone(){
        addingPost = false;
        removeKeyboardFocus();
    }

    /**
     * Clears focus and the flag together so updateInput stops treating touches as text editing.
     */
    public void removeKeyboardFocus() {
        messageField.removeFocus(false);
        enteringMessage = false;
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    public void validateAndSubmit()    {

        // Ignores repeat submits while a request is outstanding.
        if (!addingPost) {
            removeKeyboardFocus();
            String msg = messageField.getContent();

            // Both bounds are inclusive: "ok" is sent, while "a" or an empty field triggers the
            // alert below.
            if (msg.length() >= 2 && msg.length() <= 500) {

                addingPost = true;

                // The picture is attached only if an upload was scheduled after open last cleared
                // the flag.
                boolean addPic = engine.assetUploader.isResponseFeaturePicUploadScheduled();

                engine.netManager.submitNewWallResponse(msg, engine.wallManager.getFocusWallPost(), addPic, imagePath);

                engine.startWaitingOverlay("Submitting new response...");

                Gdx.input.setOnscreenKeyboardVisible(false);
                removeKeyboardFocus();
            }
            else {
                // The message is assembled from localized fragments around the literal limits 2
                // and 500.
                engine.alertManager.alert(engine.languageManager.getLang("ALERT_TILE_MESSAGE_RECS") + " 2 "+engine.languageManager.getLang("ALERT_CHAT_RECS_AND")+" 500 "+engine.languageManager.getLang("ALERT_CHAT_RECS_REQUIREMENTS"));
            }
        }

    }

    @Override
    public void updateInput(float delta) {


        super.updateInput(delta);

        // Returns whether the field handled input this frame; that result decides whether a tap
        // counts as leaving the field.
        boolean messageInputActivity = messageField.updateInput(Gdx.graphics.getDeltaTime(),false);

        // Gdx.input.getY counts from the top, so engine.height - getY gives a bottom-up y. With
        // height 600 and the field at y 200 with height 150 (top 350), a tap at screen y 200 gives
        // 400 > 350 and dismisses the keyboard; taps below the field's top do not.
        if(enteringMessage && Gdx.input.justTouched() && !messageInputActivity && engine.height - Gdx.input.getY() > messageField.getHeight() + messageField.getY()) {
            removeKeyboardFocus();
            Gdx.input.setOnscreenKeyboardVisible(false);


        }
        else  {

            // missed records whether submit took the touch; newPost is checked only when submit
            // neither fired nor is held down, so one press cannot submit twice.
            boolean missed = true;
            if(submit.checkInput()){
                missed = false;
                validateAndSubmit();
            }
            if(!submit.depressed && missed) {
                if(newPost.checkInput()) {
                    validateAndSubmit();
                }
            }
            // Submitting from the keyboard goes through the same validation as the buttons.
            if(messageField.wasSubmitFired()) {
                validateAndSubmit();
            }

            // Only take certain actions if not editing message
            if (!messageInputActivity && !enteringMessage) {

                missed = true;

                if(close.checkInputWide()) {
                    missed = false;
                    close();
                }

                // A press on submit blocks the upload button
                if (missed && submit.checkInput()) {

                } else if (missed && uploadPicture.checkInput()) {
                    // Only asks the network manager to check upload rights for the response
                    // picture type; this class opens no picker itself.
                    engine.netManager.checkUploadRights(AssetCacher.PhotoType.RESPONSE_FEATURE);
                }


            }
        }


    }

    /**
     * Only flips the flag; render then reads assetUploader's destination texture for the thumbnail
     * on every frame while it stays true.
     */
    public void onPicSelected() {
        showSelectedPic = true;
    }

}
