/*
 * Shows a compose area for sending a private message to one user, inside a slide that fills the
 * parent scroller. init builds the avatar area, the input field, its submit callback and the chat
 * button, and must run before updateUi or render use them. updateUi lays these out against the
 * scroller each time it is called. render reads the field's focus into enteringMessage, moves the
 * field and chat button, and draws a dimming overlay while typing. Submission reaches
 * attemptSubmission from either the field callback or updateInput, and removeKeyboardFocus is the
 * shared way back to the idle state.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.input.InputCallback;
import com.briradex.engine.input.InputField;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideNewPrivateMessageThread extends SlideBase {
    public UserCG user;
    public Rectangle avatarBounds;
    Color friendAddColor;
    public Rectangle friendButtonBounds;
    Color friendRemoveColor;
    boolean addingPost;
    float age;
    boolean chatHasWobbled;
    float chatOpenWobbleIntensity;
    float chatXAlpha, chatXTweener, chatYTweener;
    InputCallback inputCallback;
    boolean isGrayedOut;
    int keyboardHeight;
    public SlideNewPrivateMessageThread(EngineController _engine) {
        super(_engine);
    }

    /**
     * Lays out the slide from the parent pane's height and creates the input field and chat
     * button; updateUi later replaces most of these positions.
     */
    public void init(UserCG user, float x, float y, float width, Pane parentPane) {
        this.user = user;

        this.title = "" + user.getTrimmedUsername();
        setParentPane(parentPane);

        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0;
        wobbleIntensity = 0;

        float drawHeight = parentPane.drawBounds.height;
        // The incoming y is the top edge and rectangles grow upward from their bottom-left corner,
        // so with y 1000 and a pane height of 300 the bounds run from 700 to 1000.
        y -= drawHeight;

        marginBounds.set(x, y, width, drawHeight);
        // Margins are zero, so drawBounds is the same rectangle as marginBounds.
        marginX = 0 * width;
        marginY = 0 * drawHeight;
        depressed = false;

        buttons = new ArrayList<Button>();

        drawBounds.set(x + marginX, y + marginY, width - 2 * marginX, drawHeight - 2 * marginY);

        avatarBounds = new Rectangle(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y + drawBounds.height * 0.05f, drawBounds.height * 0.9f, drawBounds.height * 0.9f);

        friendAddColor = new Color(0, 0.7f, 0, 1);
        friendRemoveColor = Color.valueOf("ffa800");


        // The button area is 7% of screen width and full screen height at the origin; nothing in
        // this class moves it afterwards.
        friendButtonBounds = new Rectangle(0, 0, engine.width * 0.07f, engine.height);

        enteringMessage = false;
        pencilSprite = new Sprite(engine.game.assetProvider.pencil);
        pencilSprite.setSize(engine.mindim * 0.13f, engine.mindim * 0.13f);
        postingAge = 0f;
        postingOverlayAlpha = 0f;
        addingPost = false;



        textFieldHeight = engine.mindim * 0.25f;
        textField = new InputField(engine);
        textField.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
        textField.set(engine.width * 0.1f, engine.height * 0.65f, engine.width * 0.8f, engine.width * 0.1f);
        textField.setPlaceholderContent("message");
        // This cap equals the upper limit checked in attemptSubmission, so the over-length alert
        // is reached only if content gets past the field's cap.
        textField.setMaxChars(345);
        textField.setTakesEmojis(true);
        textField.setHasMenu(true);
        // The keyboard submit action runs attemptSubmission directly; updateInput also polls
        // wasSubmitFired, and both paths end in the same method.
        inputCallback = new InputCallback() {
            @Override
            public void onSubmit() {
                attemptSubmission();
            }
        };
        textField.registerCallback(inputCallback);

        dividerY = 0;



        // Created at unit size because its real position and size are set in updateUi and render.
        chat = new Button(engine, 0, 0, 1, 1,true);
        chat.setTexture(engine.game.assetProvider.chatChat);
        chat.setColor(new Color(1f, 1f, 1f, 1f));
        chat.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        chat.setWobbleReact(true);
        chat.setSound(engine.game.assetProvider.buttonSound);
    }
    float dividerY;
    @Override
    public void updateUi(float x, float y, float width, float height) {
        float displacement = height;
        updateOverscrollAlpha(displacement);

        float h = parentPane.parentScroller.drawBounds.height;
        float w = parentPane.parentScroller.drawBounds.width;
        float overlaySnapY = parentPane.parentScroller.drawBounds.y;
        marginBounds.set(x, overlaySnapY, w, h);
        drawBounds.set(x + marginX, overlaySnapY + marginY, w - 2 * marginX, h - 2 * marginY);


        dividerY = marginBounds.y + marginBounds.height - engine.mindim*0.22f;

        float avatarSize = (engine.mindim * 0.16f);
        avatarBounds.set(marginBounds.x + marginBounds.width * 0.03f, dividerY - 0.5f * avatarSize, avatarSize, avatarSize);


        fullBounds.set(marginBounds.x, marginBounds.y, marginBounds.width, marginBounds.height);

        float fieldH = engine.mindim * 0.24f;
        textField.set(marginBounds.x + marginBounds.width * 0.1f, avatarBounds.getY() - fieldH*1.04f, marginBounds.width * 0.8f, fieldH);


        // The button is sized from textFieldHeight (0.25 mindim), not fieldH, giving a side of
        // about 0.065 mindim.
        chat.set(textField.getBounds().x + textField.getBounds().width * 0.89f, textField.getBounds().y + textField.getBounds().height * 0.01f, textFieldHeight*0.26f, textFieldHeight*0.26f,true);


    }

    float textFieldHeight;
    InputField textField;

    float postingOverlayAlpha;
    Sprite pencilSprite;
    float postingAge;
    Button chat;
    boolean enteringMessage;
    @Override
    public void render(SpriteBatch batch, float delta) {
        // enteringMessage follows the field's focus each frame, so losing focus by any route
        // returns the slide to its idle layout.
        if(textField.isHasFocus()){
            enteringMessage = true;
        }else{
            enteringMessage = false;
        }


        batch.setColor(0.5f, 0.5f, 0.5f, modAlpha * 1f);
        batch.draw(engine.game.assetProvider.underline, marginBounds.x, dividerY, marginBounds.width, 0.006f * engine.mindim);

        batch.setColor(0f, 1f, 1f, 0.2f * modAlpha);
        // Tints the area from the bottom of the slide up to the divider line.
        batch.draw(engine.game.assetProvider.pane, drawBounds.x, marginBounds.y, marginBounds.width, dividerY - marginBounds.y);


        //FULL reset
        batch.setColor(1, 1, 1, 1 * modAlpha);
        engine.game.assetProvider.fontMain.setColor(0, 0, 0, 1 * modAlpha);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.85f);
        engine.game.assetProvider.fontMain.draw(batch, title, avatarBounds.x + avatarBounds.width * 1.1f, dividerY + engine.game.assetProvider.fontMain.getLineHeight(), marginBounds.width * 0.7f, Align.topLeft, true);
        batch.setColor(1, 1, 1, 1 * modAlpha);
        user.avatar.render(batch, delta, avatarBounds.x, avatarBounds.y, avatarBounds.width);
        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1 * modAlpha);

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1 * modAlpha);
        // keyboardHeight is half the screen height while typing, else 0 in landscape or the ad
        // height in portrait. The cast applies before the integer division, so a height of 1599
        // gives 1599/20 = 79, then 790.
        if (engine.landscape) {
            if (enteringMessage) {
                keyboardHeight = (int) engine.height / 20 * 10;
                textField.setHeight(textFieldHeight * 1f);
            } else {
                keyboardHeight = 0;
                textField.setHeight(textFieldHeight * 1f);
            }
        } else {
            if (enteringMessage) {
                keyboardHeight = (int) engine.height / 20 * 10;
                textField.setHeight(textFieldHeight * 1f);
            } else {
                keyboardHeight = engine.getAdHeight() + 0;
                textField.setHeight(textFieldHeight * 1f);
            }

        }

        // While typing, the field moves near the top of the screen, clear of the on-screen
        // keyboard; otherwise it sits just under the avatar. This replaces the y that updateUi
        // set.
        if(enteringMessage){
            textField.setY(engine.height - engine.mindim * 0.3f - textFieldHeight);
        }else{
            textField.setY(avatarBounds.y - engine.mindim * 0.02f - textFieldHeight);
        }



        // chatXAlpha rises to 1 in 0.2 s while typing and falls back in about 0.17 s. Reaching 1
        // starts one wobble that decays over 0.25 s, and chatHasWobbled is reset on leaving, so
        // each new focus wobbles once.
        if(enteringMessage){
            chatXAlpha += 5f*delta;
            if(chatXAlpha > 1){
                chatXAlpha = 1;
                if(!chatHasWobbled){
                    chatOpenWobbleIntensity = 1f;
                    chatHasWobbled = true;
                }
            }
            chatOpenWobbleIntensity -= 4f*delta;
            if(chatOpenWobbleIntensity < 0){
                chatOpenWobbleIntensity = 0;
            }
        }else{
            chatXAlpha -= 6f*delta;
            chatHasWobbled = false;
            chatOpenWobbleIntensity = 0;
            if(chatXAlpha < 0){
                chatXAlpha = 0f;
            }
        }

        // For a square button at alpha 1 this gives fieldTop - 1.1h + h, so the button's top sits
        // 0.9h above the field's top edge. At alpha 0 the whole button lies inside the field's top
        // edge.
        chatYTweener = chatXAlpha* chat.bounds.getWidth();
        chatXTweener = 0;
        chat.set(textField.getBounds().x + textField.getBounds().width * 0.89f + chatXTweener, textField.getY() + textField.getHeight() - chat.bounds.getHeight()*1.1f + chatYTweener);

        if (enteringMessage) {
            postingAge += delta;

            // The overlay alpha rises at 3 per second; past 0.84 (about 0.28 s) it is set back to
            // 0.8 and stays there.
            postingOverlayAlpha = postingAge * 3;
            if (postingOverlayAlpha > 0.84f) {
                postingOverlayAlpha = 0.8f;
            }
            batch.setColor(0.3f, 0.3f, 0.3f, postingOverlayAlpha);
            batch.draw(engine.game.assetProvider.pane, 0, 0, engine.width, engine.height);

            if (addingPost) {
                // The pencil sways up to 40% of screen width either side at sin(3t) and tilts up
                // to 15 degrees at cos(15t).
                pencilSprite.setPosition(engine.width * 0.5f - pencilSprite.getWidth() * 0.5f + (float) Math.sin(postingAge * 3) * engine.width * 0.4f, engine.height * 0.7f);
                pencilSprite.setRotation((float) Math.cos(postingAge * 15) * 15);
                pencilSprite.draw(batch, postingOverlayAlpha * 1.2f);
                engine.game.assetProvider.fontMain.setColor(0.6f, 0.6f, 0.6f, postingOverlayAlpha * 1.3f);
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
                engine.game.assetProvider.fontMain.draw(batch, "posting...", engine.width * 0.1f, engine.height * 0.87f, engine.width * 0.8f, Align.center, true);
            }
        } else {
            postingAge = 0f;
            postingOverlayAlpha = 0f;
        }

        // Resets the tint so the overlay colour does not carry into the text field.
        batch.setColor(1, 1, 1, 1);
        textField.render(batch, engine.game.assetProvider.fontMain, delta);

        // The chat button is hidden while typing, so it is drawn only as it slides back after
        // focus is lost.
        if(!enteringMessage){
            chat.render(batch, delta);
        }
    }
    @Override
    public void onOpenClicked() {



    }
    @Override
    public void updateInput() {
        boolean inputChange = false;


        if(enteringMessage){
            //we are actively entering a post
            if(Gdx.input.justTouched()){
                if(!chat.depressed){
                    if(engine.height - Gdx.input.getY() > textField.getHeight() + textField.getY()){
                    }
                }
            }

        }


        // The field is given the frame time from Gdx.graphics because this method receives no
        // delta.
        if(textField.updateInput(Gdx.graphics.getDeltaTime(), false)){
            inputChange = true;
        }
        // Focus is dropped before submission; attemptSubmission also clears it, so both submit
        // paths leave the keyboard hidden.
        if(textField.wasSubmitFired()){
            removeKeyboardFocus();
            attemptSubmission();
        }




        // Setting the flag here as well as in render keeps input handling current within the same
        // frame the field gains focus.
        if(textField.isHasFocus()){
            enteringMessage = true;
            engine.bindInput();
        }


        if(chat.depressed){
            engine.bindInput();
        }
        if(inputChange || !enteringMessage){

        }
    }
    /**
     * Clears the posting flag that shows the pencil animation and drops keyboard focus.
     */
    public void addingPostDone(){
        addingPost = false;
        removeKeyboardFocus();
    }
    /**
     * While typing, back discards the draft and closes the keyboard and returns true; otherwise it
     * returns false and the caller handles back.
     */
    public boolean onBackPressed(){
        boolean consumed = false;
        if(enteringMessage){
            textField.setContent("");
            removeKeyboardFocus();
            consumed = true;
        }
        return consumed;
    }
    /**
     * Clears field focus, the typing flag and the on-screen keyboard together, so render shows the
     * idle layout next frame.
     */
    public void removeKeyboardFocus() {
        textField.removeFocus(false);
        enteringMessage = false;
        Gdx.input.setOnscreenKeyboardVisible(false);
    }

    /**
     * A 1-character message alerts, 345 characters are sent, and 346 alert again. Focus and
     * keyboard are removed in all three cases, so a rejected message leaves the user back at the
     * idle layout.
     */
    public void attemptSubmission(){
        if(textField.getContent().length() < 2) {
            engine.alertManager.alert("Messges must be at least 2 characters!");
        }else if(textField.getContent().length() > 345) {
            engine.alertManager.alert("Max length: 345 characters.\nYour message: " + textField.getContent().length());
        }else{
            //do the network request
            engine.netManager.sendPrivateMessage(textField.getContent(), user);
            engine.startWaitingOverlay("Sending message...");
        }
        textField.removeFocus(false);

        removeKeyboardFocus();
        engine.bindInput();
    }

}
