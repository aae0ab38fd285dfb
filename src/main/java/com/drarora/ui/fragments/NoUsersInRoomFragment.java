/*
 * Shows a popup telling the user the current room is empty, offering a button to join the general
 * room, a button to open the room list, and a close button. init builds the three buttons and
 * loads their localized labels once, open lays them out inside currentBounds for the current
 * orientation, render draws them plus the header and the "or" separator, and updateInput acts on
 * taps. Every action path ends by calling close, so the popup dismisses itself after any choice.
 * open must run before render or updateInput, because until then the buttons keep the 1x1
 * placeholder bounds they were created with.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;

public class NoUsersInRoomFragment extends PopupFragmentBase {

    /**
     * Created in init and repositioned on every open; render and updateInput read them without
     * null checks, so init has to run first.
     */
    Button join;
    Button moreInfo;
    Button close;
    String roomEmptyString;

    public NoUsersInRoomFragment(EngineController engine, EngineController.FragmentStateType fragmentType_) {
        super(engine, fragmentType_);
    }

    /**
     * Builds widgets and fetches localized strings once; layout is left to open so it can follow
     * orientation changes between showings.
     */
    public void init() {
        super.init();

        roomEmptyString = engine.languageManager.getLang("POPUP_EMPTY_ROOM");

        // The 0,0,1,1 bounds are placeholders that open overwrites with real geometry via set.
        join = new Button(engine,0,0,1,1,false);
        join.setColor(new Color(0.3f, 1.0f, 0.3f, 1));
        join.setColorDepressed(new Color(0.65f, 0.35f, 0.35f, 1));
        join.setIconColor(Color.DARK_GRAY);
        join.setTexture(engine.game.assetProvider.buttonShaded);
        join.setIcon(engine.game.assetProvider.home);
        join.setIconShrinker(0.13f);
        join.setWobbleReact(true);
        join.setTextAlignment(1);
        join.setIgnoreIconForText(true);
        join.setLabel(engine.languageManager.getLang("POPUP_EMPTY_ROOM_SWITCH"));
        join.setSound(engine.game.assetProvider.buttonSound);

        moreInfo = new Button(engine,0,0,1,1,false);
        // The button colour comes from the engine's specializer rather than a fixed Color, unlike
        // join.
        moreInfo.setColor(engine.specializer.getSpecializedColor(2));
        moreInfo.setColorDepressed(new Color(0.65f, 0.35f, 0.35f, 1));
        moreInfo.setTexture(engine.game.assetProvider.buttonShaded);
        moreInfo.setIcon(engine.game.assetProvider.home);
        moreInfo.setIconShrinker(0.13f);
        moreInfo.setWobbleReact(true);
        moreInfo.setTextAlignment(1);
        moreInfo.setIgnoreIconForText(true);
        moreInfo.setLabel(engine.languageManager.getLang("POPUP_EMPTY_ROOM_VIEW"));
        moreInfo.setSound(engine.game.assetProvider.buttonSound);

        close = new Button(engine,0,0,1,1,true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1.0f, 1.0f, 1.0f, 1));
        close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);

    }

    /**
     * Recomputes currentBounds and every button rectangle from the current screen size each time
     * the popup is shown, so resizing or rotating takes effect on the next open.
     */
    public void open(boolean wobble_) {

        super.open(wobble_);

        // The close button is sized from the smaller screen dimension so it stays square-ish and
        // equally sized in both orientations; for example mindim 1080 gives unit 84.24.
        float unit = engine.mindim * 0.078f;

        if(engine.landscape) {
            // Landscape uses a centred half-width panel; for a 1920x1080 screen this gives x 480,
            // y 205.2, width 960, height 648, and join then lands at x 576, y 412.56, size
            // 768x103.68.
            currentBounds.set(engine.width * 0.25f,engine.height * 0.19f,engine.width*0.5f,engine.height * 0.6f);
            join.set(currentBounds.x + currentBounds.width * 0.1f,currentBounds.y + currentBounds.height * 0.32f,currentBounds.width * 0.8f,currentBounds.height * 0.16f,false);
            moreInfo.set(currentBounds.x + currentBounds.width * 0.2f,currentBounds.y + currentBounds.height * 0.08f,currentBounds.width * 0.6f,currentBounds.height * 0.15f,false);
            // Pins the close button to the panel's top-right corner, inset by one unit
            // horizontally and 0.95 unit vertically; with the 1920x1080 example and unit 84.24 it
            // sits at x 1355.76, about 75.8 square.
            close.set(currentBounds.x + currentBounds.width * 1.0f - unit,currentBounds.y + currentBounds.height * 1.0f - 0.95f * unit,unit * 0.9f,unit * 0.9f,true);
        }
        else {
            // Portrait uses a 90%-wide, 40%-tall panel, so the same fractional offsets for the
            // buttons produce a wider, shorter layout; join sits slightly higher here (0.35
            // instead of 0.32 of the height).
            currentBounds.set(engine.width * 0.05f,engine.height * 0.29f,engine.width*0.9f,engine.height * 0.4f);
            join.set(currentBounds.x + currentBounds.width * 0.1f,currentBounds.y + currentBounds.height * 0.35f,currentBounds.width * 0.8f,currentBounds.height * 0.16f,false);
            moreInfo.set(currentBounds.x + currentBounds.width * 0.2f,currentBounds.y + currentBounds.height * 0.08f,currentBounds.width * 0.6f,currentBounds.height * 0.15f,false);
            close.set(currentBounds.x + currentBounds.width * 1.0f - unit,currentBounds.y + currentBounds.height * 1.0f - 0.95f * unit,unit * 0.9f,unit * 0.9f,true);
        }

        close.setWobbleReact(true);
        join.setWobbleReact(true);
        moreInfo.setWobbleReact(true);

    }

    public void close() {

        super.close();

    }

    public void preload() {

        super.preload();

    }

    /**
     * Draws after the base popup render, inside its own begin/end pair; buttons are drawn before
     * their text so the labels appear on top.
     */
    public void render(SpriteBatch batch, float delta) {

        super.render(batch, delta);

        batch.begin();

        batch.setColor(1, 1, 1 , 0.7f);

        batch.setColor(1, 1, 1, 0.7f);

        // Render labels

        engine.game.assetProvider.fontMain.setColor(0,0,0,1);
        // This scale is a default for the shared font; each renderText call below supplies its own
        // scale argument.
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        join.render(batch,delta);
        join.renderText(batch, engine.game.assetProvider.fontMain,0.64f, engine.game.assetProvider.fontScaleMedium);

        moreInfo.render(batch,delta);
        moreInfo.renderText(batch, engine.game.assetProvider.fontMain,0.64f, engine.game.assetProvider.fontScaleSmall);

        // The shared font is switched back to white before the close button and header, since the
        // button labels above used black.
        engine.game.assetProvider.fontMain.setColor(1,1,1,1);

        close.render(batch,delta);

        // Render header

        engine.game.assetProvider.fontMain.setColor(1,1,1,1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.9f);

        // The header wraps within 90% of the panel width starting 5% in, so long translations
        // spill onto extra lines instead of overflowing the panel.
        engine.game.assetProvider.fontMain.draw(batch,roomEmptyString,currentBounds.x + currentBounds.width * 0.05f,currentBounds.y + currentBounds.height * 0.83f,currentBounds.width * 0.9f, Align.center, true);

        // Render or

        engine.game.assetProvider.fontMain.draw(batch,"or",currentBounds.x + currentBounds.width * 0.05f,currentBounds.y + currentBounds.height * 0.33f,currentBounds.width * 0.9f, Align.center, true);

        batch.end();

    }

    /**
     * Handles at most one action per frame: a close tap clears gate so join and moreInfo are not
     * tested in the same frame the popup is dismissed.
     */
    public void updateInput(float delta) {

        boolean gate = true;

        super.updateInput(delta);

        if (close.checkInputWide()) {
            gate = false;
            close();
        }

        if (gate == true) {

            if (join.checkInput()) {
                // Joins the room returned by getGeneralRoom, passing that same room's group, then
                // dismisses the popup.
                engine.netManager.joinRoom(engine.roomManager.getGeneralRoom(), engine.roomManager.getGeneralRoom().getRoomGroup());
                close();
            }

            if (moreInfo.checkInput()) {
                // Opens the room list fragment first and then closes this popup, so the list is
                // already requested when this one goes away.
                engine.game.openFragment(EngineController.FragmentStateType.ROOM_LIST,true);
                close();
            }

        }

    }

    /**
     * Switches the moreInfo button's icon and label according to whether the engine's focused user
     * is blocked: an unblocked user shows the block icon and "Block", a blocked one shows the
     * add-friend icon and "Unblock".
     */
    public void updateBlockButtonDisplay() {

        if (engine.state.focusUser.isBlocked == false) {
            moreInfo.setIcon(engine.game.assetProvider.blockFriend);
            moreInfo.setLabel("Block");
        }
        else {
            moreInfo.setIcon(engine.game.assetProvider.addFriend);
            moreInfo.setLabel("Unblock");
        }

    }

}
