/*
 * Shows one blocked user as a row in a parent pane: a tinted bar with the name, the avatar and an
 * unblock button, plus a strip below it with "View Profile" and "Message" buttons while the row is
 * open. init must run first, because it builds the buttons and bounds that the other methods read.
 * After that, updateUi recomputes the layout each frame from the pane's position and width, render
 * advances the open or close animation and draws, and updateInput routes taps. All of these share
 * the inherited bounds rectangles, the open-state flags and modAlpha.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideUserBlocked extends SlideBase {

    /**
     * The user this row stands for; render reads its status and avatar, and every action makes it
     * the engine's focus user.
     */
    public UserCG user;

    boolean isGrayedOut;
    /**
     * True when the friends list of getSelf() contains this user; it is checked once, in init.
     */
    boolean isUserFriend;

    /**
     * Square box for the avatar; its side is 0.9 of the draw height in init and 0.7 in updateUi.
     */
    public Rectangle avatarBounds;
    public Rectangle friendButtonBounds;

    /**
     * Unblock button placed 84% across the row; while it is held, updateInput ignores all other
     * input.
     */
    public Button remove;

    public SlideUserBlocked(EngineController engine) {
        super(engine);
    }

    /**
     * Builds the layout downward from ypos with a height of 16% of useWidth. For example, useWidth
     * 500 at ypos 800 gives an 80-tall margin box from y 720, marginX 20 and marginY 6.4, and so a
     * draw box of 460 by 67.2.
     */
    public void init(UserCG user, float xpos, float ypos, float useWidth, Pane parent) {

        this.user = user;
        this.title = user.username;
        setParentPane(parent);

        // Relies on the list's contains, so the check follows UserCG's equality.
        if(engine.initializer.getSelf().friends.contains(user)) {
            isUserFriend = true;
        }
        else { isUserFriend = false; }

        // Names longer than 18 characters keep only their first 17, because the substring end
        // index is exclusive.
        if (title.length() > 18) {
            title = "" + title.substring(0, 17);
        }

        this.color = new Color(0.03f, 0.8f, 1.0f, 1.0f);

        // Resets the animation state so the row starts closed and still.
        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0.0f;
        wobbleIntensity = 0.0f;

        float totHeight = 0.16f * useWidth;
        float posY = ypos - totHeight;

        marginBounds.set(xpos, posY, useWidth, totHeight);
        marginX = useWidth * 0.04f;
        marginY = totHeight * 0.08f;

        depressed = false;
        // A new list on each init, so initExtra adds its two buttons to an empty list.
        buttons = new ArrayList<Button>();
        drawBounds.set(xpos + marginX, posY + marginY, useWidth - marginX * 2.0f, totHeight - marginY * 2.0f);
        avatarBounds = new Rectangle(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y + drawBounds.height * 0.05f, drawBounds.height * 0.9f, drawBounds.height * 0.9f);

        // The strip's target hangs below the row, one draw-height tall, while its drawn height
        // starts at zero at the row's bottom edge, so opening grows it downward.
        extraTargetHeight = drawBounds.height * 1.0f;
        extraTargetBounds.set(drawBounds.x + marginX + drawBounds.width * 0.14f, drawBounds.y - extraTargetHeight, drawBounds.width * 0.86f - marginX * 2.0f, extraTargetHeight);
        extraDrawBounds.set(extraTargetBounds.x, drawBounds.y, extraTargetBounds.width, 0.0f);

        friendButtonBounds = new Rectangle(0.0f, 0.0f, engine.width * 0.07f, engine.height);
        // updateUi later moves this button with set(x, y) only, so the size chosen here stays.
        remove = new Button(engine, drawBounds.x + drawBounds.width * 0.84f, drawBounds.y + drawBounds.height * 0.05f, drawBounds.height * 0.6f, drawBounds.height,true);
        remove.setTexture(engine.game.assetProvider.xmark);
        remove.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        remove.setColorDepressed(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        remove.setWobbleReact(true);
        remove.setLabel(" ");
        remove.setSound(engine.game.assetProvider.buttonSound);

        this.sound = engine.game.assetProvider.buttonSound;

        // Must come after extraDrawBounds and the buttons list are set above, since initExtra
        // reads both.
        initExtra();
    }

    @Override
    public void initExtra() { //override-able
        // Both buttons take their first bounds from extraDrawBounds, which is zero-height at this
        // point; updateUi gives them their real layout. The null checks keep a button's default
        // look when an asset is absent.
        TextureRegion pieceTop = engine.game.assetProvider.buttonShaded;
        TextureRegion pieceBottom = engine.game.assetProvider.buttonShaded;

        extraButtonTL = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.30f, false);
        extraButtonTL.setIcon(engine.game.assetProvider.personOnline);
        if (pieceTop != null) { extraButtonTL.setTexture(pieceTop); }
        extraButtonTL.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        extraButtonTL.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonTL.setWobbleReact(true);
        extraButtonTL.setLabel("View Profile");
        extraButtonTL.setTextAlignment(Align.left|Align.top);
        extraButtonTL.setSound(engine.game.assetProvider.buttonSound);

        TextureRegion iconBottom = engine.game.assetProvider.mailProf;
        pieceBottom = engine.game.assetProvider.buttonShaded;
        extraButtonTR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.30f, false);
        if (iconBottom != null) { extraButtonTR.setIcon(iconBottom); }
        if (pieceBottom != null) { extraButtonTR.setTexture(pieceBottom); }
        extraButtonTR.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        extraButtonTR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Message");
        extraButtonTR.setTextAlignment(Align.left|Align.top);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        buttons.add(extraButtonTL);
        buttons.add(extraButtonTR);
    }

    /**
     * Left empty, so a lockOpen call leaves this row's state as it is.
     */
    @Override
    public void lockOpen() {

    }

    @Override
    public void updateUi(float xpos, float ypos,float useWidth, float overscrollAlpha) {
        updateOverscrollAlpha(overscrollAlpha);

        float totHeight = (useWidth * 0.15f);
        if(locked) {
            totHeight = 0.02f * useWidth;
        }

        float posY = ypos - totHeight;

        marginBounds.set(xpos, posY, useWidth, totHeight);
        drawBounds.set(xpos + marginX, posY + marginY, useWidth - marginX * 2.0f, totHeight - marginY * 2.0f);

        // The strip's target height follows engine.mindim and replaces the value set in init.
        extraTargetHeight = engine.mindim * 0.1f;
        extraTargetBounds.set(drawBounds.x + marginX + drawBounds.width * 0.14f, drawBounds.y - extraTargetHeight, drawBounds.width * 0.86f - marginX * 2.0f, extraTargetHeight);
        // During an animation, the open or close update runs with zero delta and false so the
        // strip follows the moved target; render makes the same calls with the frame delta. When
        // idle, the strip's y snaps to the target.
        if(opening) {
            updateOpen(0.0f,false);
        }
        else if(closing) {
            updateClose(0.0f, false);
        }
        else {
            extraDrawBounds.y = extraTargetBounds.y;
        }

        // ugly hard jam position the two buttons
        float preheight = extraDrawBounds.height * 0.81f;
        extraButtonTL.set((float) (extraDrawBounds.x + extraDrawBounds.width * 0.01f), (float) (extraDrawBounds.y + extraDrawBounds.height * 0.06f), (float) (extraDrawBounds.width * 0.48f), (float) preheight);
        extraButtonTR.set((float) (extraDrawBounds.x + extraDrawBounds.width * 0.51f), (float) (extraDrawBounds.y + extraDrawBounds.height * 0.06f), (float) (extraDrawBounds.width * 0.48f), (float) preheight);

        avatarBounds.set(drawBounds.x + drawBounds.width * 0.03f, drawBounds.y + drawBounds.height * 0.15f, drawBounds.height * 0.7f, drawBounds.height * 0.7f);
        remove.set(drawBounds.x + drawBounds.width * 0.84f, drawBounds.y + drawBounds.height * 0.10f);
        // Spans from the strip's bottom to the row's top, covering the expanded area.
        fullBounds.set(marginBounds.x, extraDrawBounds.y, marginBounds.width, marginBounds.height + extraDrawBounds.height);
    }

    @Override
    public void render(SpriteBatch batch, float delta) {

        if(opening) { updateOpen(delta,true); }
        else if(closing) { updateClose(delta,true); }

        if(isOpen) { //open and opening
            batch.setColor(0.0f,0.0f,0.0f,0.45f*modAlpha);

            // The text fades with how far the strip has opened: a strip 20 tall out of a 40 target
            // gives 0.5, capped at 1.
            float extraAlpha = extraDrawBounds.height / extraTargetBounds.height;
            if(extraAlpha > 1.0f) { extraAlpha = 1.0f; }

            engine.game.assetProvider.fontMain.setColor(0.0f,0.0f,0.0f,extraAlpha*modAlpha);
            extraButtonTL.render(batch, delta);
            extraButtonTL.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);

            extraButtonTR.render(batch, delta);
            extraButtonTR.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);

        }

        batch.setColor(this.color);
        if(this.depressed) {
            batch.setColor(this.depressedColor);
        }

        // This is the tint in force when the shadow bar is drawn, at modAlpha.
        batch.setColor(0.0f, 0.5f, 0.9f, modAlpha * 1.0f);
        batch.draw(engine.game.assetProvider.slideShadow, drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);

        engine.game.assetProvider.fontMain.setColor(1.0f,1.0f,1.0f, modAlpha*1.0f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium*0.95f);
        // The name starts 22% across the bar, wrapping within 75% of its width.
        engine.game.assetProvider.fontMain.draw(batch, title, drawBounds.x + drawBounds.width * 0.22f, drawBounds.y + getTextY(engine.game.assetProvider.fontMain), drawBounds.width * 0.75f, Align.left|Align.top, true);

        if(user.getStatus() == UserCG.Status.ONLINE) {
            engine.game.assetProvider.fontMain.setColor(0.0f,1.0f,0.0f, modAlpha*1.0f);
        }
        else {
            engine.game.assetProvider.fontMain.setColor(0.0f,0.0f,0.0f, modAlpha*1.0f);
        }

        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXXSmall*0.95f);

        // White at modAlpha lets the avatar keep its own colors while fading with the row.
        batch.setColor(1.0f,1.0f,1.0f, modAlpha*1.0f);
        user.avatar.render(batch, delta, avatarBounds.x, avatarBounds.y, avatarBounds.width);

        remove.render(batch,delta);
    }

    @Override
    public void onOpenClicked() {
        engine.state.setFocusUser(user);
        engine.game.openFragment(EngineController.FragmentStateType.PROFILE,true);
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());
    }

    @Override
    public void updateInput() {

        if(remove.checkInput()) {
            engine.actionResolver.trackEvent("button press", "friends fragment", "blocked user slide: unblock");

            engine.state.setFocusUser(user);
            engine.fragmentManager.setGeneralFramentMessage(engine.languageManager.getLang("POPUP_UNBLOCK_USER"));
            engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.UNBLOCK_ARE_YOU_SURE);
            engine.game.openFragment(EngineController.FragmentStateType.GENERAL, true);

        }

        if(!remove.depressed) { //ignore other input while remove is held
            // Extra buttons take input only while the row is open, and else-if lets at most one
            // fire per call; close() then starts collapsing the strip.
            if(isOpen) { //check extra buttons input
                if(extraButtonTL.checkInput()) {
                    engine.state.setFocusUser(user);
                    engine.game.openProfile();
                    close();

                    engine.actionResolver.trackEvent("button press", "friends fragment", "blocked user slide: view profile");
                }
                else if(extraButtonTR.checkInput()) {
                    engine.state.setFocusUser(user);
                    engine.game.onSendUserPrivateMessageClicked(user);
                    close();
                    engine.actionResolver.trackEvent("button press", "friends fragment", "blocked user slide: send message");
                }
            }

            // The row's own tap is checked even in a call where an extra button fired.
            if(checkInput()) { //normal check input.
                onOpenClicked();
            }
        }

    }

}
