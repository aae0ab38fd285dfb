/*
 * Shows a single wide "Invite Friends" button as a list slide. init builds the button, and
 * updateUi stretches it over the slide's inner bounds each frame. A press goes through updateInput
 * to onOpenClicked, which sends an invite carrying the top Facebook friends when the player has
 * Facebook auth or a link, and otherwise shows an alert. The open and close hooks do nothing, so
 * the slide stays at a fixed size apart from the locked collapse.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Glitterer;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideInviteFriends extends SlideBase {

    Button inviteFriends;

    public SlideInviteFriends(EngineController engine) {
        super(engine);
    }

    public void init(float x, float y, float width, Pane parentPane) {
        this.title = "";
        if (title.length() > 14) {
            title = "" + title.substring(0, 13);
        }

        setParentPane(parentPane);
        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0;
        wobbleIntensity = 0f;
        // The margins are computed from a 16%-of-width height here, while updateUi uses 22%. With
        // width 500, marginY stays 6.4 while the row becomes 110 tall.
        float height = width * 0.16f;
        y -= height;
        marginBounds.set(x, y, width, height);
        marginX = width * 0.04f;
        marginY = height * 0.08f;
        depressed = false;
        buttons = new ArrayList<Button>();
        drawBounds.set(x + marginX, y + marginY, width - marginX * 2, height - marginY * 2);
        sound = engine.game.assetProvider.buttonSound;

        // This starting rectangle is based on engine.width and engine.height, and updateUi
        // replaces it with drawBounds on every layout pass.
        inviteFriends = new Button(engine, engine.width*0.1f, engine.height * 0.15f, width * 0.8f, engine.height * 0.12f, false);
        inviteFriends.setTexture(engine.game.assetProvider.buttonShaded);
        inviteFriends.setIcon(engine.game.assetProvider.friends);
        inviteFriends.setIconShrinker(0.12f);
        // The icon spacer scales with the screen width, not with the button size.
        inviteFriends.setExtraIconSpacer(engine.width *0.14f);
        inviteFriends.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        inviteFriends.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        inviteFriends.setWobbleReact(true);
        inviteFriends.setLabel("Invite Friends");
        inviteFriends.setSound(engine.game.assetProvider.buttonSound);
        inviteFriends.setTextAlignment(Align.topLeft);
        inviteFriends.setGlitterer(new Glitterer(engine, inviteFriends));
    }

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
    public void updateUi(float x, float y, float width, float modAlpha) {
        this.modAlpha = modAlpha;
        // When locked, the slide collapses to 2% of the width. Otherwise the button fills the row
        // minus the margins fixed in init.
        float height = width * 0.22f;
        if (locked) {
            height = width * 0.02f;
        }
        y -= height;
        marginBounds.set(x, y, width, height);
        drawBounds.set(x + marginX, y + marginY, width - marginX * 2, height - marginY * 2);
        inviteFriends.set(drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);
        fullBounds.set(marginBounds.x, extraDrawBounds.y, marginBounds.width, marginBounds.height + extraDrawBounds.height);
    }

    @Override
    public void render(SpriteBatch g, float deltaTime) {
        g.setColor(color);
        if (depressed) {
            g.setColor(depressedColor);
        }
        // The font is set to white before renderText, so the label is drawn in white over the
        // shaded texture.
        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1.0f);
        inviteFriends.render(g, deltaTime);
        inviteFriends.renderText(g, engine.game.assetProvider.fontMain, 0.62f, engine.game.assetProvider.fontScaleMedium);
    }

    @Override
    public void onOpenClicked() {
        Gdx.app.log("GUM", "Invite Friends SlideBase Clicked");
        // The invite is sent only with Facebook auth or a link; without them the player gets an
        // alert and nothing is sent.
        if (engine.connectionManager.hasFbAuthOrLink()) {
            String message = engine.initializer.getTopFacebookFriends();
            engine.actionResolver.doInviteFriend(message);
        }
        else {
            engine.alertManager.alert("no input action set for this case");
        }
    }

    @Override
    public boolean checkButtonsDepressed() {
        // This slide never reports its buttons as depressed, whatever state inviteFriends is in.
        return false;
    }

    public void updateInput() {
        if (inviteFriends.checkInput()) {
            onOpenClicked();
        }
    }

    /**
     * cancelTouch clears the slide's pressed flag and the flag of every button in the buttons
     * list. inviteFriends is not in that list, so its own pressed state is left as it is.
     */
    public void cancelTouch() {
        close();
        depressed = false;
        for(Button button: buttons){
            button.depressed = false;
        }
    }

}
