/*
 * Draws one selectable row for a phone contact in a list pane: the contact's name on a shaded
 * background and a check button whose texture shows whether the contact is selected. Tapping
 * anywhere the base class's checkInput accepts toggles the contact's isSelected flag, records an
 * analytics event and swaps the check texture. open, close and lockOpen do nothing, so the row
 * never expands.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.PhoneContact;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlidePhoneContact extends SlideBase {
    public PhoneContact user;
    public Rectangle avatarBounds;
    public Button checkButton;
    boolean isGrayedOut;

    public SlidePhoneContact(EngineController _engine) {
        super(_engine);
    }


    /**
     * Row height is 16% of width with margins of 4% and 8%: a width of 1000 gives a 160-high row,
     * margins of 40 and 12.8, and a drawn area of 920 by 134.4.
     */
    public void init(PhoneContact user, float x, float y, float width, Pane parentPane, int index) {
        this.user = user;
        this.title = user.name;
        setParentPane(parentPane);

        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0;
        wobbleIntensity = 0;

        float drawHeight = width * 0.16f;
        y -= drawHeight;

        marginBounds.set(x, y, width, drawHeight);
        marginX = width * 0.04f;
        marginY = drawHeight * 0.08f;
        depressed = false;

        buttons = new ArrayList<Button>();

        drawBounds.set(x + marginX, y + marginY, width - 2 * marginX, drawHeight - 2 * marginY);
        avatarBounds = new Rectangle(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y + drawBounds.height * 0.05f, drawBounds.height * 0.9f, drawBounds.height * 0.9f);

        sound = engine.game.assetProvider.buttonSound;

        // A square button at 80% of row height near the right edge; it always starts with the
        // unchecked texture, whatever user.isSelected holds.
        checkButton = new Button(engine, drawBounds.x + drawBounds.width*0.87f, drawBounds.y+drawBounds.height*0.1f, drawBounds.height * 0.8f, drawBounds.height * 0.8f,false);
        checkButton.setTexture(engine.game.assetProvider.checkNo);
        checkButton.setColor(new Color(0f, 0f, 0f, 1f));
        checkButton.setWobbleReact(true);
        checkButton.setLabel(" ");
        checkButton.setSound(engine.game.assetProvider.buttonSound);

        SmartLog.log("SlidePhoneContact init()");

    }


    @Override
    public void lockOpen() {
    }
    /**
     * Recomputes the row with the same height formula as init and reuses the margins set there.
     */
    @Override
    public void updateUi(float x, float y, float width, float height) {
        super.updateUi(x, y, width, height);

        float displacement = height;

        updateOverscrollAlpha(displacement);

        float drawHeight = width * 0.16f;
        y -= drawHeight;

        marginBounds.set(x, y, width, drawHeight);
        drawBounds.set(x + marginX, y + marginY, width - 2 * marginX, drawHeight - 2 * marginY);
        avatarBounds.set(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y + drawBounds.height * 0.05f, drawBounds.height * 0.9f, drawBounds.height * 0.9f);

        checkButton.set(drawBounds.x + drawBounds.width*0.88f, drawBounds.y+drawBounds.height*0.1f);

        //expand extra so it can detect cliked top or bottom
        fullBounds.set(marginBounds.x, extraDrawBounds.y, marginBounds.width, marginBounds.height + extraDrawBounds.height);

        super.updateOnScreen();

    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        batch.setColor(1, 1, 1, 1 * modAlpha);


        // While pressed, depressedColor replaces the modAlpha tint for the background.
        if (depressed) {
            batch.setColor(depressedColor);
        }


        batch.draw(engine.game.assetProvider.buttonShaded, drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);

        engine.game.assetProvider.fontMain.setColor(0, 0, 0, 1 * modAlpha);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
        engine.game.assetProvider.fontMain.draw(batch, title, drawBounds.x + drawBounds.width * 0.08f, drawBounds.y + drawBounds.height * 0.6f, 0.8f * drawBounds.width, Align.topLeft, true);
        checkButton.renderWithAlpha(batch, delta, modAlpha*1f);
    }
    @Override
    public void open() {
    }
    @Override
    public void close() {
    }
    /**
     * The branch is chosen from the contact's own flag, so the texture and the model stay in step
     * even when the row is rebuilt.
     */
    @Override
    public void onOpenClicked() {
        if(user.isSelected){
            engine.actionResolver.trackEvent("Main-Friends", "Phone Contact", "Deselected");
            deSelect();
        }else {
            engine.actionResolver.trackEvent("Main-Friends", "Phone Contact", "Selected");
            select();
        }
    }

    public void select(){
        user.isSelected = true;
        checkButton.setTexture(engine.game.assetProvider.checkYes);
    }
    public void deSelect(){
        user.isSelected = false;
        checkButton.setTexture(engine.game.assetProvider.checkNo);
    }
    /**
     * The whole row acts as the toggle; the check button's own input is never polled here.
     */
    @Override
    public void updateInput() {
        if (checkInput()) {
            onOpenClicked();
        }
    }
}
