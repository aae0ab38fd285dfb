/*
 * A popup that lets the user choose a color by touching a picker image. It shows the chosen color
 * in a sample strip, and on confirm stores it as the player's chat or username color if the player
 * has VIP. init builds the buttons and title once, and open lays them out inside currentBounds and
 * fetches the pixmap used for sampling. Each input frame, a touch inside the picker moves a ring
 * token, and changePickedColor reads the pixmap pixel under the token's centre into sampleColor,
 * which render then draws. setTarget chooses the title text and which color the set button writes.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.interfacing.AssetProviderBase;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

public class ColorPickerFragment extends PopupFragmentBase {

    Label title;
    /**
     * Screen area, with y counted up from the bottom, where the picker image is drawn and where
     * touches are accepted.
     */
    Rectangle pickerBounds;
    Rectangle sampleBounds;
    /**
     * Ring sprite marking the last accepted touch; changePickedColor samples at its centre, not at
     * the raw touch.
     */
    Sprite pickerToken;
    /**
     * Touch position converted to bottom-origin coordinates, overwritten on every touched frame.
     */
    Vector2 lastTouch;
    Button set;
    Button cancel;
    Button close;
    /**
     * Replaced on every open with the asset provider's picker pixmap; changePickedColor reads
     * pixels from it.
     */
    Pixmap pixmap;
    /**
     * Starts white and is overwritten in place by changePickedColor; this same object is handed to
     * the user and network calls on confirm.
     */
    Color sampleColor;
    /**
     * Null until setTarget; with any value other than the two VIP targets, the set button only
     * closes the popup.
     */
    AssetProviderBase.ColorTarget target;
    /**
     * Reset on each open so the token stays hidden until a touch lands inside the picker.
     */
    boolean touchedThisTime;

    public ColorPickerFragment(EngineController engine, EngineController.FragmentStateType triggersState) {
        super(engine, triggersState);
    }

    @Override
    public void init() {
        super.init();

        // The buttons are built at a 1x1 size at the origin here; open gives them their real
        // bounds.
        float buttonTextScale = engine.game.assetProvider.fontScaleMedium*1.3f;

        this.pickerBounds = new Rectangle(0, 0, 1, 1);
        this.sampleBounds = new Rectangle(0, 0, 1, 1);
        this.sampleColor = new Color(1f, 1f, 1f, 1f);
        this.lastTouch = new Vector2(0, 0);
        this.pickerToken = new Sprite(this.engine.game.assetProvider.ring);
        this.pickerToken.setSize(this.engine.mindim*0.09f, this.engine.mindim*0.09f);
        this.set = new Button(engine, 0, 0, 1, 1, false);
        this.set.setTexture(this.engine.game.assetProvider.buttonShaded);
        this.set.setIcon(this.engine.game.assetProvider.checkYes);
        this.set.setIconShrinker(-0.1f);
        this.set.setColor(this.engine.specializer.getSpecializedColor(0));
        this.set.setWobbleReact(true);
        this.set.setTextAlignment(1);
        this.set.setSound(this.engine.game.assetProvider.buttonSound);
        this.set.setIgnoreIconForText(true);
        String textStr = "set";
        this.set.setLabel(textStr, this.engine.game.assetProvider.fontMain, buttonTextScale);
        this.set.setTogglable(true);
        this.set.setAutoPlacement(true);

        this.cancel = new Button(engine, 0, 0, 1, 1, false);
        this.cancel.setTexture(this.engine.game.assetProvider.buttonShaded);
        this.cancel.setIconShrinker(-0.1f);
        this.cancel.setColor(this.engine.specializer.getSpecializedColor(0));
        this.cancel.setWobbleReact(true);
        this.cancel.setTextAlignment(1);
        this.cancel.setSound(this.engine.game.assetProvider.buttonSound);
        this.cancel.setIgnoreIconForText(true);
        String textStr2 = "cancel";
        this.cancel.setLabel(textStr2, this.engine.game.assetProvider.fontMain, buttonTextScale);
        this.cancel.setTogglable(true);
        this.cancel.setAutoPlacement(true);

        this.close = new Button(engine, 0, 0, 1, 1, true);
        this.close.setTexture(this.engine.game.assetProvider.xmark);
        this.close.setColor(new Color(1f, 1f, 1f, 1f));
        this.close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        this.close.setWobbleReact(true);
        this.close.setSound(this.engine.game.assetProvider.buttonSound);

        this.title = new Label(this.engine, this.engine.game.assetProvider.fontMain, this.engine.game.assetProvider.fontScaleMedium*0.9f);
        this.title.setMinFontScale(this.engine.game.assetProvider.fontScaleXXSmall*0.7f);
        this.title.setColor(Color.WHITE);
        this.title.setSingleLine(false);
        this.title.setAlign(1);
        // Stays empty until setTarget supplies the label.
        this.title.setContent("");
        this.title.setSize(this.engine.mindim*0.5f, this.engine.mindim*0.06f);
    }

    @Override
    public void open(boolean forceNoAnimation) {
        super.open(forceNoAnimation);
        this.touchedThisTime = false;

        // Fetched on every open, so each opening samples a freshly prepared pixmap.
        this.pixmap = this.engine.game.assetProvider.prepareColorPickerPixmap();

        float smallButtonSize = this.engine.mindim*0.078f;

        // Landscape uses a centred box; portrait uses a wide box in the upper part. For example, a
        // 1000x2000 portrait screen gives x=50, y=1040, width 900 and height 760.
        if(this.engine.landscape)
            this.currentBounds.set(this.engine.width * 0.2f, this.engine.height * 0.32f, this.engine.width * 0.6f, this.engine.height * 0.58f);
        else
            this.currentBounds.set(this.engine.width * 0.05f, this.engine.height * 0.52f, this.engine.width * 0.9f, this.engine.height * 0.38f);

        // The picker fills the middle 80% of the width and the band from 35% to 75% of the height.
        // The sample strip sits just above it, from 77% to 80%.
        this.pickerBounds.set(this.currentBounds.x + this.currentBounds.width*0.1f, this.currentBounds.y + this.currentBounds.height*0.35f, this.currentBounds.width*0.8f, this.currentBounds.height*0.4f);
        this.sampleBounds.set(this.currentBounds.x + this.currentBounds.width*0.1f, this.currentBounds.y + this.currentBounds.height*0.77f, this.currentBounds.width*0.8f, this.currentBounds.height*0.03f);
        // Set and cancel share a row at 10% of the height, with cancel on the left and set on the
        // right.
        this.set.set(this.currentBounds.x + this.currentBounds.width*0.55f, this.currentBounds.y + this.currentBounds.height*0.10f, this.currentBounds.width*0.35f, this.engine.mindim*0.14f, false);
        this.cancel.set(this.currentBounds.x + this.currentBounds.width*0.1f, this.currentBounds.y + this.currentBounds.height*0.10f, this.currentBounds.width*0.35f, this.engine.mindim*0.14f, false);
        // Places the close button inside the top-right corner, inset by one small-button size.
        this.close.set(this.currentBounds.x + this.currentBounds.width*1f - smallButtonSize, this.currentBounds.y + this.currentBounds.height*1f - smallButtonSize*0.95f, smallButtonSize*0.9f, smallButtonSize*0.9f, true);
        this.title.setSize(this.engine.mindim*0.5f, this.engine.mindim*0.06f);
        // Centres the title by subtracting half its width (mindim*0.5/2). Its top edge then lands
        // at 91% of the popup height.
        this.title.setPosition(this.currentBounds.x + this.currentBounds.width*0.5f-this.engine.mindim*0.25f, this.currentBounds.y + this.currentBounds.height*0.91f-this.engine.mindim*0.06f);

        this.close.setWobbleReact(true);
        this.set.setWobbleReact(true);
        this.cancel.setWobbleReact(true);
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
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        // Opens its own begin/end pair after the base render has run.
        batch.begin();

        batch.setColor(1, 1, 1, 0.7f);
        batch.setColor(1, 1, 1, 0.7f);
        this.engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1f);
        this.engine.game.assetProvider.fontMain.getData().setScale(this.engine.game.assetProvider.fontScaleSmall);

        this.set.renderAuto(batch, delta, this.engine.getGlobalScrollingAlpha());
        this.cancel.renderAuto(batch, delta, this.engine.getGlobalScrollingAlpha());

        this.engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1f);

        this.close.render(batch, delta);

        this.engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1f);
        this.engine.game.assetProvider.fontMain.getData().setScale(this.engine.game.assetProvider.fontScaleMedium);

        this.title.render(batch, delta, 1);
        batch.setColor(1, 1, 1, 1);
        // A white tint draws the picker image with its own colors.
        batch.draw(this.engine.game.assetProvider.colorPicker, this.pickerBounds.x, this.pickerBounds.y, this.pickerBounds.width, this.pickerBounds.height);
        // The sample strip is tinted with the chosen color, and its alpha is forced to 1.
        batch.setColor(this.sampleColor.r, this.sampleColor.g, this.sampleColor.b, 1);
        batch.draw(this.engine.game.assetProvider.pane, this.sampleBounds.x, this.sampleBounds.y, this.sampleBounds.width, this.sampleBounds.height);

        if(this.touchedThisTime)
            this.pickerToken.draw(batch, 1);

        batch.end();
    }

    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);
        boolean stop = false;

        // Close is checked first; stop keeps set, cancel and touch sampling from also running in
        // that frame.
        if(this.close.checkInputWide()) {
            this.close();
            stop = true;
        }
        if(!stop) {
            if(!stop) {
                // The popup closes before the color is applied. The color is written locally and
                // sent to the server only when the player has VIP, so for others the press just
                // closes the popup.
                if (this.set.checkInput()) {
                    this.close();
                    if (this.target == AssetProviderBase.ColorTarget.VIP_CHAT) {
                        if (this.engine.initializer.getSelf().isHasVip()) {
                            this.engine.initializer.getSelf().setChatColor(this.sampleColor);
                            this.engine.netManager.setUserColor(this.sampleColor, this.target);
                        }
                    }else if(this.target == AssetProviderBase.ColorTarget.VIP_USERNAME){
                        if (this.engine.initializer.getSelf().isHasVip()) {
                            this.engine.initializer.getSelf().setUsernameColor(this.sampleColor);
                            this.engine.netManager.setUserColor(this.sampleColor, this.target);
                        }
                    }
                    stop = true;
                }
            }

            if(!stop) {

                // Cancel does not set stop, so touch sampling below still runs in the same frame
                // after closing.
                if (this.cancel.checkInput())
                    this.close();

                // This is checked on every frame the screen is held, so dragging keeps updating
                // the token and the color.
                if(Gdx.input.isTouched()){
                    this.lastTouch.x = Gdx.input.getX();
                    // The input y counts from the top of the screen, so it is flipped to match the
                    // bottom-origin bounds.
                    this.lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
                    // Touches outside the picker leave the token and the color unchanged.
                    if(this.pickerBounds.contains(this.lastTouch.x, this.lastTouch.y)){
                        this.pickerToken.setPosition(this.lastTouch.x - this.pickerToken.getWidth()*0.5f, this.lastTouch.y - this.pickerToken.getHeight()*0.5f);
                        this.touchedThisTime = true;
                        this.changePickedColor();
                    }
                }
            }
        }
    }

    private void changePickedColor() {
        // Converts the token centre to an offset from the picker's lower-left corner.
        float rectPointX = (this.pickerToken.getX()+this.pickerToken.getWidth()*0.5f)-this.pickerBounds.x;
        float rectPointY = (this.pickerToken.getY()+this.pickerToken.getHeight()*0.5f)-this.pickerBounds.y;
        float percentagePointX = rectPointX/this.pickerBounds.width;
        // The y fraction is inverted because pixmap rows count down from the top. Example: with
        // the picker at (100,300) sized 800x400, a touch at (500,400) gives x = 400/800 = 0.5 and
        // y = 1 - 100/400 = 0.75. On a 256x256 pixmap that is pixel (128,192).
        float percentagePointY = 1f - rectPointY/this.pickerBounds.height;

        int pixelPosX = (int)(percentagePointX*this.pixmap.getWidth());
        int pixelPosY = (int)(percentagePointY*this.pixmap.getHeight());

        // The pixel comes back as an RGBA8888 int, and it is unpacked into sampleColor without
        // allocating a new Color.
        int colorInt = this.pixmap.getPixel(pixelPosX, pixelPosY);
        Color.rgba8888ToColor(this.sampleColor, colorInt);

        SmartLog.log("colorInt: "+colorInt);
        SmartLog.log("atPixelX: "+pixelPosX+" of "+this.pixmap.getWidth());
        SmartLog.log("atPixelY: "+pixelPosY+" of "+this.pixmap.getHeight());
    }

    public void setTarget(String label, AssetProviderBase.ColorTarget target){
        // Builds the widgets on demand if this is called before init has run, so title exists
        // before its content is set.
        if(this.title == null)
            this.init();

        // The label becomes the popup's title, and the target decides which color the set button
        // changes.
        this.title.setContent(label);
        this.target = target;
    }
}
