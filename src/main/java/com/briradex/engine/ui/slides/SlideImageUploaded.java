/*
 * Presents the image editor for an upload as a slide that fills its scroller, with a strip along
 * the top edge holding crop, rotate and submit buttons. The editor itself lives in
 * engine.assetUploader. This slide renders it into marginBounds, passes rotate and finish requests
 * to it, and forwards raw input to it only when no button is involved. init creates the buttons at
 * a placeholder position, and updateUi then lays them out, so updateUi must run before the first
 * render.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.input.InputField;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideImageUploaded extends SlideBase {

    boolean isGrayedOut;
    boolean enteringMessage;
    boolean addingPost;
    Color topColor;
    Color friendAddColor;
    Color friendRemoveColor;
    public UserCG user;
    public Rectangle avatarBounds;
    Button okay;
    Button rotateLeft;
    Button crop;
    public Rectangle friendButtonBounds;
    InputField textField;
    boolean userIsSelf;
    float textFieldHeight;
    float postingAge;
    float postingOverlayAlpha;
    float subTabHeight;
    float keyboardHeight;
    Sprite pencilSprite;

    public SlideImageUploaded(EngineController engine) {
        super(engine);
    }

    public void init(float x, float y, float width, Pane parentPane) {
        // The slide always works on the current player as returned by getSelf.
        this.user = engine.initializer.getSelf();
        this.title = "";
        setParentPane(parentPane);

        // The height comes from the parent pane, and the margins are zero, so drawBounds matches
        // marginBounds.
        float height = parentPane.drawBounds.height;
        y -= height;
        marginBounds.set(x, y, width, height);
        marginX = width * 0.0f;
        marginY = height * 0.0f;
        depressed = false;
        buttons = new ArrayList<Button>();
        drawBounds.set(x + marginX, y + marginY, width - marginX * 2, height - marginY * 2);
        avatarBounds = new Rectangle(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y + drawBounds.height *0.05f, drawBounds.height*0.9f, drawBounds.height*0.9f);

        float buttonWidth = engine.mindim * 0.25f;
        float iconSpacer = engine.mindim * 0.02f;
        float buttonHeight = engine.mindim * 0.1f;
        topColor = Color.valueOf("e6e7e7");
        // All three buttons start at the same spot with the same size; updateUi replaces both
        // position and size.
        okay = new Button(engine, drawBounds.x + drawBounds.width * 0.84f, drawBounds.y + drawBounds.height * 0.05f, buttonWidth, buttonHeight,false);
        okay.setIcon(engine.game.assetProvider.challengeCompleted);
        okay.setIconShrinker(0.1f);
        okay.setColor(new Color(0f,0.6f,0f,1.0f));
        okay.setColorDepressed(new Color(0.5f,0.5f,0.5f,1.0f));
        okay.setWobbleReact(true);
        okay.setLabel("Submit");
        okay.setSound(engine.game.assetProvider.buttonSound);
        rotateLeft = new Button(engine, drawBounds.x + drawBounds.width * 0.84f, drawBounds.y + drawBounds.height * 0.05f, buttonWidth, buttonHeight,false);
        rotateLeft.setTopIcon(engine.game.assetProvider.rotate);
        rotateLeft.setExtraIconSpacer(iconSpacer);
        rotateLeft.setIconShrinker(0.03f);
        rotateLeft.setColor(new Color(0.1f,0.1f,0.9f,1.0f));
        rotateLeft.setColorDepressed(new Color(0.5f,0.5f,0.5f,1.0f));
        rotateLeft.setWobbleReact(true);
        rotateLeft.setLabel("rotate");
        rotateLeft.setSound(engine.game.assetProvider.buttonSound);
        rotateLeft.setTextAlignment(Align.center);

        crop = new Button(engine, drawBounds.x + drawBounds.width * 0.84f, drawBounds.y + drawBounds.height * 0.05f, buttonWidth, buttonHeight,false);
        crop.setTexture(engine.game.assetProvider.pane);
        crop.setTopIcon(engine.game.assetProvider.crop);
        crop.setIconColor(Color.WHITE);
        crop.setExtraIconSpacer(iconSpacer);
        crop.setIconShrinker(0.03f);
        crop.setColor(Color.valueOf("c7e7f8"));
        crop.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1.0f));
        crop.setWobbleReact(true);
        crop.setLabel("crop");
        crop.setSound(engine.game.assetProvider.buttonSound);
        crop.setTextAlignment(Align.center);

        // The button strip height is 15% of mindim, and both the strip background and the button
        // row use it.
        subTabHeight = engine.mindim * 0.15f;
    }

    public void updateUi(float x, float y, float width, float modAlpha) {
        this.modAlpha = modAlpha;
        // The x argument is kept, but the y and width arguments are replaced by the scroller's
        // bounds, so the slide always fills the scroller whatever the pane passes in.
        float width2 = parentPane.parentScroller.drawBounds.width;
        float height = parentPane.parentScroller.drawBounds.height;
        y = parentPane.parentScroller.drawBounds.y;
        marginBounds.set(x, y, width2, height);
        drawBounds.set(x + marginX, y + marginY, width2 - marginX * 2, height - marginY * 2);
        float hardCrap = 1.013f;
        float hardShit = 1.117f;
        float textSizeX = drawBounds.width * hardCrap;
        float textSizeY = drawBounds.height * hardShit;
        // The avatar is a fixed 0.28 × mindim square near the top-left, independent of the slide's
        // own size.
        avatarBounds.set(drawBounds.x + engine.mindim * 0.02f, marginBounds.y + marginBounds.height - engine.mindim*0.3f, engine.mindim*0.28f, engine.mindim*0.28f);
        fullBounds.set(marginBounds.x, marginBounds.y, marginBounds.width, marginBounds.height);
        // The buttons are placed in the strip just below the top edge. With a width of 1000, crop
        // spans 10 to 210 and rotate spans 210 to 410, both at full strip height. Submit spans 590
        // to 950 and is only 80% as tall, so it sits lower in the strip.
        okay.set(fullBounds.x + fullBounds.width * .59f, fullBounds.y + fullBounds.height * 1.0f - subTabHeight, fullBounds.width * .36f, (subTabHeight) * 0.8f);
        rotateLeft.set(fullBounds.x + fullBounds.width * .21f, fullBounds.y + fullBounds.height * 1.0f - subTabHeight, fullBounds.width * .2f, subTabHeight);
        crop.set(fullBounds.x + fullBounds.width * .01f, fullBounds.y + fullBounds.height * 1.0f - subTabHeight, fullBounds.width * .2f, subTabHeight);
    }

    @Override
    public void render(SpriteBatch g, float deltaTime) {
        // The editor is drawn first so that the strip and buttons paint over the image.
        engine.assetUploader.renderEditor(g, marginBounds, deltaTime);
        //BG.
        g.setColor (topColor.r, topColor.g, topColor.b, modAlpha * 1.0f);
        // The strip background is drawn at the top edge with the same height as the buttons.
        g.draw(engine.game.assetProvider.pane, fullBounds.x, fullBounds.y + fullBounds.height * (1.0f) - subTabHeight, fullBounds.width, subTabHeight);

        g.setColor(1.0f, 1.0f, 1.0f, modAlpha * 1.0f);

        //Buttons
        engine.game.assetProvider.fontMain.setColor(0.45f, 0.45f, 0.45f, modAlpha * 1.0f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.95f);
        okay.renderWithAlpha(g, deltaTime, modAlpha);
        // renderText receives the medium scale again after fontMain was set to 0.95 of it above.
        okay.renderText(g, engine.game.assetProvider.fontMain, 0.51f, engine.game.assetProvider.fontScaleMedium);

        engine.game.assetProvider.fontMain.setColor(0.25f, 0.25f, 0.25f, modAlpha * 1.0f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.95f);
        rotateLeft.renderWithAlpha(g, deltaTime, modAlpha);
        // rotate and crop share the darker font colour set before rotate, and both use the
        // smallest text scale.
        rotateLeft.renderText(g, engine.game.assetProvider.fontMain, 0.19f, engine.game.assetProvider.fontScaleXXSmall);

        crop.renderWithAlpha(g, deltaTime, modAlpha);
        crop.renderText(g, engine.game.assetProvider.fontMain, 0.19f, engine.game.assetProvider.fontScaleXXSmall);
    }

    @Override
    public void updateInput() {
        // buttonInput records a button firing in this frame, so that the same touch is not also
        // handed to the editor.
        boolean buttonInput = false;
        if (okay.checkInput()) {
            buttonInput = true;
            engine.assetUploader.onSelectionFinished();
        }
        if (rotateLeft.checkInput()) {
            buttonInput = true;
            // Rotation is requested with false, and there is no control for the other direction.
            engine.assetUploader.onRotatePressed(false);
        }
        // A crop press counts as button input and blocks editor input for this frame, but it
        // starts no action.
        if (crop.checkInput()) {
            buttonInput = true;
        }
        // Editor input is also held back while okay or rotateLeft is still pressed, so that a drag
        // which starts on those buttons does not move the image. The crop button's pressed state
        // is not part of this check.
        if (!okay.depressed && !rotateLeft.depressed && !buttonInput) {
            engine.assetUploader.updateEditorInput();
        }
    }

    @Override
    public void onOpenClicked() {
    }
}
