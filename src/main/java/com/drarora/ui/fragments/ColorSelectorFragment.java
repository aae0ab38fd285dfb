/*
 * Shows a popup grid of color swatches from which a VIP user picks the color of one personal
 * element: chat, username, profile username, aura or PM box. setTarget stores the title and
 * target, and open lays out the popup and asks the network manager for that target's color list.
 * onColorsReceived turns the reply into circle buttons inside colorButtonArea, with a leading
 * white entry crossed by a red dash that stands for "no color". updateInput closes the popup on a
 * swatch tap, stores the picked color on the local user and sends it to the server. availColors,
 * colorButtons and firstColorEmpty are shared by these steps and are rebuilt on each open and each
 * reply.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.interfacing.AssetProviderBase;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;

public class ColorSelectorFragment extends PopupFragmentBase {

    /**
     * Parsed colors in display order; when firstColorEmpty is set, index 0 is the placeholder
     * white entry.
     */
    List<Color> availColors;
    /**
     * One button per entry of availColors at the same index, so a button's position in this list
     * tells updateInput whether it is the placeholder.
     */
    List<Button> colorButtons;
    Label title;
    /**
     * Region of the popup in which onColorsReceived centers the grid; open sets it, so its layout
     * must come before the reply is handled.
     */
    Rectangle colorButtonArea;
    Button set;
    Button cancel;
    Button close;
    /**
     * Red bar laid diagonally across the first swatch to mark it as the "no color" choice.
     */
    Sprite dashSprite;
    Color sampleColor;
    /**
     * Chooses which user color a pick changes; it is sent with both the list request and the
     * update.
     */
    AssetProviderBase.ColorTarget target;
    /**
     * Set only once a reply has added the placeholder, so render and updateInput never treat index
     * 0 as empty before the buttons exist.
     */
    boolean firstColorEmpty;

    public ColorSelectorFragment(EngineController engine, EngineController.FragmentStateType triggersState) {
        super(engine, triggersState);
    }

    @Override
    public void init() {
        super.init();

        this.availColors = new ArrayList<Color>();
        this.colorButtons = new ArrayList<Button>();
        // Shared label scale for the text buttons, 30% larger than the medium font.
        float buttonTextScale = this.engine.game.assetProvider.fontScaleMedium*1.3f;

        // Starts at unit size; open replaces it with the real area.
        this.colorButtonArea = new Rectangle(0, 0, 1, 1);
        this.sampleColor = new Color(1f, 1f, 1f, 1f);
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
        this.title.setContent("");
        this.title.setSize(this.engine.mindim*0.5f, this.engine.mindim*0.06f);

        this.dashSprite = new Sprite(this.engine.game.assetProvider.pane);
        this.dashSprite.setColor(Color.RED);
    }

    @Override
    public void open(boolean forceNoAnimation) {
        super.open(forceNoAnimation);

        // Clearing here means a previous grid is neither drawn nor tappable until the new reply
        // rebuilds it.
        this.firstColorEmpty = false;
        this.availColors.clear();
        this.colorButtons.clear();
        // Uses whatever target setTarget stored, so setTarget has to run before open.
        this.engine.netManager.getColorList(this.target);

        float smallButtonSize = this.engine.mindim*0.078f;

        // Bounds are fractions of the screen: a wider, shorter box in landscape and a nearly
        // full-width box in portrait.
        if(this.engine.landscape)
            this.currentBounds.set(this.engine.width * 0.2f, this.engine.height * 0.25f, this.engine.width * 0.6f, this.engine.height * 0.65f);
        else
            this.currentBounds.set(this.engine.width * 0.05f, this.engine.height * 0.32f, this.engine.width * 0.9f, this.engine.height * 0.52f);

        // The grid area is inset 5% at each side and starts 10% up the popup, using 70% of its
        // height.
        this.colorButtonArea.set(this.currentBounds.x + this.currentBounds.width*0.05f, this.currentBounds.y + this.currentBounds.height*0.1f, this.currentBounds.width*0.9f, this.currentBounds.height*0.7f);
        // Puts the close button at the top-right corner of the popup, just inside both edges.
        this.close.set(this.currentBounds.x + this.currentBounds.width*1f - smallButtonSize, this.currentBounds.y + this.currentBounds.height*1f - smallButtonSize*0.95f, smallButtonSize*0.9f, smallButtonSize*0.9f, true);
        this.title.setSize(this.engine.mindim*0.5f, this.engine.mindim*0.06f);
        // The title is 0.5 mindim wide, so subtracting 0.25 mindim centers it; its top sits at 91%
        // of the popup height.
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

        // The parent render has already run; this batch pass draws the popup's own elements on top
        // of it.
        batch.begin();

        batch.setColor(1, 1, 1, 1);
        batch.setColor(1, 1, 1, 0.7f);
        this.engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1f);
        this.engine.game.assetProvider.fontMain.getData().setScale(this.engine.game.assetProvider.fontScaleSmall);

        this.engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1f);

        this.close.render(batch, delta);

        this.engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1f);
        this.engine.game.assetProvider.fontMain.getData().setScale(this.engine.game.assetProvider.fontScaleMedium);

        for(Button b: this.colorButtons){
            b.render(batch, delta);
        }

        // The dash is drawn after the swatches so it lies over the first one.
        if(this.firstColorEmpty)
            this.dashSprite.draw(batch);

        this.title.render(batch, delta, 1);

        batch.end();
    }

    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);
        boolean stop = false;

        // The close button is checked first; when it is hit, the swatches are not checked in that
        // frame.
        if(this.close.checkInputWide()) {
            this.close();
            stop = true;
        }
        if(!stop) {
            if(!stop) {
                // Counts buttons so that index 0 can be recognized as the placeholder.
                int i = 0;
                for(Button b:this.colorButtons){
                    if (b.checkInput()) {
                        this.close();

                        // The button color is the one taken from availColors, so it matches what
                        // was shown.
                        Color d = b.color;
                        // The first entry stands for "no color"
                        if(i == 0 && this.firstColorEmpty)
                            d = null;

                        // Each target updates the local user and the server with the same value,
                        // and only for VIP users; a non-VIP tap just closes the popup. A null
                        // value clears the color.
                        if (this.target == AssetProviderBase.ColorTarget.VIP_CHAT) {
                            if (this.engine.initializer.getSelf().isHasVip()) {
                                this.engine.initializer.getSelf().setChatColor(d);
                                this.engine.netManager.setUserColor(d, this.target);
                            }
                        }else if(this.target == AssetProviderBase.ColorTarget.VIP_USERNAME){
                            if (this.engine.initializer.getSelf().isHasVip()) {
                                this.engine.initializer.getSelf().setUsernameColor(d);
                                this.engine.netManager.setUserColor(d, this.target);
                            }
                        }else if(this.target == AssetProviderBase.ColorTarget.VIP_USERNAME_PROFILE){
                            if (this.engine.initializer.getSelf().isHasVip()) {
                                this.engine.initializer.getSelf().setUsernameProfileColor(d);
                                this.engine.netManager.setUserColor(d, this.target);
                            }
                        }else if(this.target == AssetProviderBase.ColorTarget.VIP_AURA){
                            if (this.engine.initializer.getSelf().isHasVip()) {
                                this.engine.initializer.getSelf().setAuraColor(d);
                                this.engine.netManager.setUserColor(d, this.target);
                            }
                        }else if(this.target == AssetProviderBase.ColorTarget.VIP_PM_BOX){
                            if (this.engine.initializer.getSelf().isHasVip()) {
                                this.engine.initializer.getSelf().setPmBoxColor(d);
                                this.engine.netManager.setUserColor(d, this.target);
                            }
                        }
                    }
                    ++i;
                }
            }
        }
    }

    public void setTarget(String label, AssetProviderBase.ColorTarget target){
        // Lets the caller set the target before the fragment was ever initialized, because title
        // is created in init.
        if(this.title == null)
            this.init();

        this.title.setContent(label);
        this.target = target;
    }

    public void onColorsReceived(final ISFSObject data){
        SmartLog.logMethod();

        // Always true here, so every reply gets the placeholder entry in front.
        this.firstColorEmpty = true;
        this.availColors.clear();
        this.colorButtons.clear();
        int i = 0;
        // Reads keys color_0, color_1 and so on until the first missing key, and never more than
        // 200 entries.
        while(i < 200){
            if(!data.containsKey("color_"+i))
                break;
            // libGDX Color.valueOf parses a hex color string.
            this.availColors.add(Color.valueOf(data.getUtfString("color_"+i)));
            ++i;
        }

        // Placeholder entry in front, used to clear the color
        if(this.firstColorEmpty)
            this.availColors.add(0, Color.WHITE);

        int numColors = this.availColors.size();
        SmartLog.log("color list size: "+numColors);
        i = 0;
        int maxColumns;
        // Twelve or more entries use 6 columns, fewer use 4.
        if(numColors >= 12)
            maxColumns = 6;
        else
            maxColumns = 4;

        int row;
        int column;
        float currentRowOrigin;
        // Index of the last row, which is centered on its own
        int rowNumber = (numColors-1)/maxColumns;
        int currentRowColumns = numColors >= maxColumns ? maxColumns : 1;
        // Number of swatches in the last row; a remainder of zero means that row is full.
        int lastNumColumns = numColors%maxColumns;
        if(lastNumColumns == 0)
            lastNumColumns = maxColumns;

        // Cells are square and as wide as the area divided by the column count, so the grid height
        // is (rowNumber+1)*colorSize.
        float colorSize = this.colorButtonArea.width/maxColumns;
        // Centers the rows vertically; rows stack upward, so row 0 is at the bottom.
        float originY = this.colorButtonArea.y+this.colorButtonArea.height*0.5f-((rowNumber+1f)*colorSize)*0.5f;
        // Centers the last row alone. Example: 6 entries with 4 columns gives lastNumColumns=2 and
        // colorSize=w/4, so originX = x + w/2 − colorSize = x + colorSize, with the two swatches
        // in the middle cells.
        float originX = this.colorButtonArea.x+this.colorButtonArea.width*0.5f-(lastNumColumns*0.5f)*colorSize;
        float actualOriginX = this.colorButtonArea.x;
        // Fewer entries than columns gives a single row, which is also the last row, so it starts
        // from the centered origin.
        if(currentRowColumns != maxColumns)
            actualOriginX = originX;

        // 5% padding on each side leaves each circle 90% of its cell, so neighbouring swatches
        // don't touch.
        float paddingForTemp = colorSize*0.05f;
        float sizeForTemp = colorSize-2*paddingForTemp;
        for(Color c:this.availColors){
            SmartLog.log("ColorSelector onColorsReceived Color found!: "+c);
            row = i/maxColumns;
            column = i%maxColumns;

            // Full rows start at the area's left edge; only the last row uses the centered origin.
            if(row == rowNumber)
                currentRowOrigin = originX;
            else
                currentRowOrigin = actualOriginX;

            float offsetX = column*(colorSize);
            float offsetY = row*(colorSize);
            float stepX = paddingForTemp+currentRowOrigin+offsetX;
            float stepY = paddingForTemp+originY + offsetY;

            Button b = new Button(this.engine, stepX, stepY, sizeForTemp, sizeForTemp, false);
            b.setTexture(this.engine.game.assetProvider.circle);
            b.setColor(c);
            b.setWobbleReact(true);
            b.setSound(this.engine.game.assetProvider.buttonSound);
            b.setLabel(column+","+row);
            b.setWobbleReactIntensityX(0.22f);
            b.setWobbleReactIntensityY(0.22f);
            b.setWobbleReact(true);
            this.colorButtons.add(b);
            ++i;
        }

        // The dash is 1.2 cells long and 0.18 cells thick. It is placed from the first button's
        // bounds and turned 45° about its center to strike through the placeholder.
        if(this.firstColorEmpty){
            Button b = this.colorButtons.get(0);
            this.dashSprite.setSize(1.2f*colorSize, colorSize*0.18f);
            this.dashSprite.setOriginCenter();
            this.dashSprite.setPosition(b.bounds.x-colorSize*0.1f, b.bounds.y+colorSize*0.34f);
            this.dashSprite.setRotation(45);
        }
    }
}
