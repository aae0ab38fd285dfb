/*
 * Shows one selectable friend row: a shadowed bar with a placeholder avatar, the user's name and a
 * check button that reflects the user's isSelected flag. init sizes the row and creates the avatar
 * rectangle and check button, and it must run before updateUi or render, because both use those
 * objects. updateUi recomputes the layout each frame from the scroller position. A tap on the
 * slide goes through updateInput and onOpenClicked, which flip the selection and swap the check
 * texture.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.FacebookIcon;
import com.briradex.engine.orm.GraphUserNq;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideGraphUser extends SlideBase {

    boolean isGrayedOut;
    public Button checkButton;
    public Rectangle avatarBounds;
    public FacebookIcon icon;
    public GraphUserNq user;

    public SlideGraphUser(EngineController engine) {
        super(engine);
    }

    public void init(GraphUserNq user, float x, float y, float width, Pane parentPane, int index) {
        this.user = user;
        this.title = user.getName();
        // Names longer than 15 characters are cut to their first 14 characters plus "-", so the
        // title never exceeds 15 characters; a 20-character name becomes 15.
        if (title.length() > 15) {
            title = title.substring(0, 14) + "-";
        }

        setParentPane(parentPane);
        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0;
        wobbleIntensity = 0f;
        // The row height is 16% of its width, and y is taken as the top edge. For example, width
        // 500 gives height 80, marginX 20 and marginY 6.4, so drawBounds is 460 by 67.2.
        float height = width * 0.16f;
        y -= height;
        marginBounds.set(x, y, width, height);
        marginX = width * 0.04f;
        marginY = height * 0.08f;
        depressed = false;
        buttons = new ArrayList<Button>();
        drawBounds.set(x + marginX, y + marginY, width - marginX * 2, height - marginY * 2);
        // The avatar is a square 90% of the inner height, inset 2% from the left edge.
        avatarBounds = new Rectangle(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y + drawBounds.height *0.05f, drawBounds.height*0.9f, drawBounds.height*0.9f);
        sound = engine.game.assetProvider.buttonSound;
        // The check button sits at 87% across here, but updateUi moves it to 88% on every layout
        // pass.
        checkButton = new Button(engine, drawBounds.x + drawBounds.width *0.87f, drawBounds.y + drawBounds.height *0.1f, drawBounds.height*0.8f, drawBounds.height*0.8f,false);
        checkButton.setTexture(engine.game.assetProvider.checkNo);
        checkButton.setColor(new Color(0.0f,0.0f,0.0f,1.0f));
        checkButton.setWobbleReact(true);
        checkButton.setLabel(" ");
        checkButton.setSound(engine.game.assetProvider.buttonSound);
    }

    /**
     * The lock, open and close hooks and their per-frame updates are left empty, so the row has no
     * open or close behaviour of its own.
     */
    @Override
    public void lockOpen() {

    }

    @Override
    public void open() {

    }

    @Override
    public void close() {

    }

    @Override
    public void updateOpen(float delta, boolean hardCalc) {

    }

    @Override
    public void updateClose(float delta, boolean hardCalc) {

    }

    @Override
    public void updateUi(float x, float y, float width, float modAlpha) {
        super.updateUi(x,y,width,modAlpha);
        updateOverscrollAlpha(modAlpha);
        // When locked, the row collapses to 2% of the width, but marginX and marginY keep the
        // values set in init.
        float height = width * 0.16f;
        if (locked) {
            height = width * 0.02f;
        }
        y -= height;
        marginBounds.set(x, y, width, height);
        drawBounds.set (x + marginX, y + marginY, width - marginX * 2, height - marginY * 2);
        avatarBounds.set(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y + drawBounds.height *0.05f, drawBounds.height*0.9f, drawBounds.height*0.9f);
        checkButton.set(drawBounds.x + drawBounds.width *0.88f, drawBounds.y + drawBounds.height *0.1f);
        // fullBounds spans from extraDrawBounds.y up through the row, so it covers both the row
        // and the extra area.
        fullBounds.set(marginBounds.x, extraDrawBounds.y, marginBounds.width, marginBounds.height + extraDrawBounds.height);
        super.updateOnScreen();
    }

    @Override
    public void render(SpriteBatch g, float deltaTime) {
        g.setColor(color);
        if (depressed) g.setColor(depressedColor);
        g.draw(engine.game.assetProvider.slideShadow, drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);
        engine.game.assetProvider.fontMain.setColor(0f, 0f, 0f, 1.0f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
        // The title starts at 20% of the width so it clears the avatar on the left.
        engine.game.assetProvider.fontMain.draw(g, title, drawBounds.x + drawBounds.width * 0.2f, drawBounds.y + drawBounds.height * 0.6f, drawBounds.width * 0.8f, Align.topLeft, true);

        // The same placeholder avatar is drawn for every user.
        g.draw(engine.game.assetProvider.mysteryAvatar, avatarBounds.x, avatarBounds.y, avatarBounds.width, avatarBounds.height);

        checkButton.render(g,deltaTime);
    }

    @Override
    public void onOpenClicked() {
        // Toggles the selection, logging the new state through trackEvent before calling select or
        // deSelect.
        if (user.isSelected) {
            engine.actionResolver.trackEvent("Main-Friends", "Facebook Friend", "Deselected");
            deSelect();
        }
        else {
            engine.actionResolver.trackEvent("Main-Friends", "Facebook Friend", "Selected");
            select();
        }
    }

    /**
     * select and deSelect are the only places here that change isSelected, and each also sets the
     * matching check texture, so the flag and the icon stay in sync.
     */
    public void select(){
        user.isSelected = true;
        checkButton.setTexture(engine.game.assetProvider.checkYes);
    }

    public void deSelect(){
        user.isSelected = false;
        checkButton.setTexture(engine.game.assetProvider.checkNo);
    }

    public void updateInput() {
        if (checkInput()) {
            onOpenClicked();
        }
    }
}
