/*
 * Builds and drives one user row in a scrolling pane: a coloured bar with the user's avatar, name
 * and a friend icon, plus a drop-down panel of action buttons. init sizes the row, picks the
 * friend icon, and then calls initExtra to build the panel buttons. Each frame, updateUi re-lays
 * out every rectangle from the pane's current x, top and width. updateInput runs the panel buttons
 * and the row's own open toggle, and render draws the panel first, then the bar, the name and the
 * avatar.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.EngineState;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

/**
 * Row slide for a single user, shared by the user lists and by the friends list, which also gets
 * an add/remove-friend button.
 */
public class SlideUser extends SlideBase {

    /**
     * The user shown on this row; its username becomes the title and its avatar is drawn in
     * avatarBounds.
     */
    public UserCG user;
    /**
     * Square avatar area: 90% of the bar height on each side, inset 2% from the left and 5% from
     * the bottom.
     */
    public Rectangle avatarBounds;
    public Rectangle friendButtonBounds;
    public Button friendButton;
    public Button removeFriendButton;
    /**
     * Set once in init from whether the signed-in user's friends list contains this user; it picks
     * between the add and remove icons on friendButton.
     */
    boolean isUserFriend;
    /**
     * When true, initExtra creates removeFriendButton as a third panel button.
     */
    boolean isInFriendsList;
    boolean isGrayedOut;
    /**
     * Title scale, chosen anew in every updateUi call from the row width.
     */
    float fontScale;
    /**
     * Text scale shared by all panel buttons; it is smaller when three buttons must share the
     * width.
     */
    float extraButtonFontSize;

    public SlideUser(EngineController gEngine) {
        super(gEngine);
    }

    /**
     * Must run before updateUi, render or updateInput, because it creates avatarBounds,
     * friendButton and the panel buttons those methods use without null checks.
     */
    public void init(UserCG user, float x, float yTop, float width, Pane paneSource, boolean isFriendsList) {

        this.user = user;
        this.title = user.username;
        this.isInFriendsList = isFriendsList;

        this.setParentPane(paneSource);

        if (engine.initializer.getSelf().friends.contains(user)) {
            isUserFriend = true;
        } else {
            isUserFriend = false;
        }


        // Names longer than 18 characters are cut to their first 17, so they fit beside the avatar
        // and friend icon.
        if (title.length() > 18) {
            title = title.substring(0, 17) + "";
        }

        this.color = new Color(0.03f, 0.8f, 1f, 1f);

        // Every row starts collapsed with no animation running, so its panel is hidden until it is
        // clicked.
        this.isOpen = false;
        this.opening = false;
        this.closing = false;

        this.openAge = 0f;
        this.wobbleIntensity = 0f;

        // First-pass layout from the width alone; for example, width 500 gives a bar 80 tall with
        // marginX 20 and drawBounds 460 wide. updateUi replaces these values on the next frame.
        float sheight = width * 0.16f;
        float sy = yTop - sheight;

        this.marginBounds.set(x, sy, width, sheight);
        this.marginX = width * 0.04f;
        this.marginY = engine.mindim * 0.005f;

        this.depressed = false;

        this.buttons = new ArrayList<Button>();

        this.drawBounds.set(marginX + x, sy + marginY, width - marginX * 2, sheight - marginY * 2);
        this.avatarBounds = new Rectangle(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y + drawBounds.height * 0.05f, drawBounds.height * 0.9f, drawBounds.height * 0.9f);
        this.extraTargetHeight = drawBounds.height * 1f;
        // The panel's target sits directly below the bar, starts 14% in from the left plus a
        // margin, and is as tall as the bar.
        this.extraTargetBounds.set(drawBounds.x + marginX + drawBounds.width * 0.14f, drawBounds.y - extraTargetHeight, drawBounds.width * .86f - marginX * 2, extraTargetHeight);
        // The panel starts with zero height at the bar's bottom edge and grows toward
        // extraTargetBounds while opening.
        this.extraDrawBounds.set(extraTargetBounds.x, drawBounds.y, extraTargetBounds.width, 0);

        this.friendButtonBounds = new Rectangle(0, 0, engine.width * 0.07f, engine.height);
        this.friendButton = new Button(engine, drawBounds.x + drawBounds.width * 0.84f, drawBounds.y + drawBounds.height * 0.05f, drawBounds.width * 0.12f, drawBounds.height, true);

        if (!isUserFriend) {
            friendButton.setTexture(engine.game.assetProvider.addFriend);
        } else {
            friendButton.setTexture(engine.game.assetProvider.removeFriend);
        }

        friendButton.setColor(new Color(1f, 1f, 1f, 1f));
        friendButton.setColorDepressed(new Color(1f, 1f, 1f, 1f));

        friendButton.setWobbleReact(true);
        friendButton.setLabel(" ");

        friendButton.setSound(engine.game.assetProvider.buttonSound);
        this.sound = engine.game.assetProvider.buttonSound;

        // Must come after extraDrawBounds is set, since the panel buttons are created from its
        // position and size.
        initExtra();
    }

    @Override
    public void initExtra() {

        // Both panel buttons use the shaded button texture only when the asset is loaded;
        // otherwise they keep the Button default.
        TextureRegion buttonTex = engine.game.assetProvider.buttonShaded;
        float spacer = engine.mindim * 0.009f;

        // Created at the collapsed panel's position; updateUi moves it to its real place before it
        // is first drawn.
        this.extraButtonTL = new Button(
                engine,
                extraDrawBounds.x + extraDrawBounds.width * 0.02f,
                extraDrawBounds.y + extraDrawBounds.height * 0.52f,
                extraDrawBounds.width * 0.31f,
                extraDrawBounds.height * 0.3f, false);

        extraButtonTL.setTopIcon(engine.game.assetProvider.viewProfile);

        if (buttonTex != null)
            extraButtonTL.setTexture(buttonTex);

        extraButtonTL.setColor(new Color(1f, 1f, 1f, 1f));
        extraButtonTL.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonTL.setWobbleReact(true);

        extraButtonTL.setLabel(engine.languageManager.getLang("PROFILE_TAB"));
        extraButtonTL.setTextAlignment(Align.center);
        extraButtonTL.setIconShrinker(0.21f);
        extraButtonTL.setIgnoreIconForText(true);
        extraButtonTL.setExtraIconSpacer(spacer);

        extraButtonTL.setSound(engine.game.assetProvider.buttonSound);


        TextureRegion letterTex = engine.game.assetProvider.mailProf;
        buttonTex = engine.game.assetProvider.buttonShaded;

        this.extraButtonTR = new Button(
                engine,
                extraDrawBounds.x + extraDrawBounds.width * 0.02f,
                extraDrawBounds.y + extraDrawBounds.height * 0.52f,
                extraDrawBounds.width * 0.31f,
                extraDrawBounds.height * 0.3f, false);

        extraButtonTR.setTopIcon(letterTex);
        extraButtonTR.setExtraIconSpacer(engine.mindim * 0.015f);

        if (buttonTex != null)
            extraButtonTR.setTexture(buttonTex);

        extraButtonTR.setColor(new Color(1f, 1f, 1f, 1f));
        extraButtonTR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));

        extraButtonTR.setWobbleReact(true);

        extraButtonTR.setLabel(engine.languageManager.getLang("POPUP_AVATAR_SEND_MESSAGE"));
        extraButtonTR.setTextAlignment(Align.center);
        extraButtonTR.setIconShrinker(0.21f);
        extraButtonTR.setIgnoreIconForText(true);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);
        extraButtonTR.setExtraIconSpacer(spacer);

        // Extra-small text fits two buttons; the friends-list variant switches to 1.05 times the
        // extra-extra-small scale so three labels fit.
        extraButtonFontSize = engine.game.assetProvider.fontScaleXSmall;

        if (isInFriendsList) {

            this.removeFriendButton = new Button(
                    engine,
                    extraDrawBounds.x + extraDrawBounds.width * 0.02f,
                    extraDrawBounds.y + extraDrawBounds.height * 0.52f,
                    extraDrawBounds.width * 0.31f,
                    extraDrawBounds.height * 0.3f, false);

            removeFriendButton.setTexture(engine.game.assetProvider.buttonShaded);

            removeFriendButton.setTopIcon(engine.game.assetProvider.removeFriend);

            removeFriendButton.setColor(new Color(1f, 1f, 1f, 1f));
            removeFriendButton.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
            removeFriendButton.setWobbleReact(true);
            removeFriendButton.setTextAlignment(Align.center);
            removeFriendButton.setIconShrinker(0.21f);
            removeFriendButton.setSound(engine.game.assetProvider.buttonSound);
            removeFriendButton.setIgnoreIconForText(true);
            removeFriendButton.setExtraIconSpacer(spacer);

            // Sets the icon and label from the user's current friend flag, so the button shows add
            // or remove before its first draw.
            updateRemoveDisplay();

            extraButtonFontSize = engine.game.assetProvider.fontScaleXXSmall * 1.05f;
        }

        buttons.add(extraButtonTL);
        buttons.add(extraButtonTR);
        buttons.add(removeFriendButton);
    }

    @Override
    public void lockOpen() {

    }

    @Override
    public void updateUi(float x, float yTop, float width, float alpha) {

        // Rows inside a pane fade with overscroll; a row without a parent pane is always fully
        // opaque.
        if (parentPane != null) {
            updateOverscrollAlpha(alpha);
        } else {
            this.modAlpha = 1f;
        }

        fontScale = engine.game.assetProvider.fontScaleMedium * 0.95f;

        // Narrow rows get the small title font; for example, with mindim 1000 a width of 500 is
        // under 550 and switches down.
        if (width < engine.mindim * 0.55f) {
            fontScale = engine.game.assetProvider.fontScaleXSmall * 0.95f;
        }

        // From here the bar height follows the screen's smaller side, not the width; for example,
        // mindim 1000 gives a 120-tall bar and a 100-tall panel target.
        float sheight = engine.mindim * 0.12f;
        marginX = width * 0.04f;

        float sy = yTop - sheight;
        this.marginBounds.set(x, sy, width, sheight);

        this.drawBounds.set(marginX + x, sy + marginY, width - marginX * 2, sheight - marginY * 2);

        this.extraTargetHeight = engine.mindim * 0.1f;
        this.extraTargetBounds.set(drawBounds.x + marginX + drawBounds.width * 0.14f, drawBounds.y - extraTargetHeight, drawBounds.width * .86f - marginX * 2, extraTargetHeight);

        // While open or close animations run, they move the panel's y themselves. At rest it snaps
        // to below the bar when fully open, or back up under the bar when closed.
        if (!opening && !closing) {
            if (openAlpha == 1f) {
                extraDrawBounds.y = extraTargetBounds.y;
            } else {
                extraDrawBounds.y = marginBounds.y;
            }
        }

        // All panel buttons sit side by side at 1%, 34% and 67% of the bar width. Each is 32%
        // wide, 81% of the panel's current height tall and raised 6% from the panel's bottom, so
        // they grow with it during animation.
        float bHeight = extraDrawBounds.height * 0.81f;

        extraButtonTL.set(drawBounds.x + drawBounds.width * 0.01f, extraDrawBounds.y + extraDrawBounds.height * 0.06f, drawBounds.width * 0.32f, bHeight);
        extraButtonTR.set(drawBounds.x + drawBounds.width * 0.34f, extraDrawBounds.y + extraDrawBounds.height * 0.06f, drawBounds.width * 0.32f, bHeight);

        if (removeFriendButton != null) {
            removeFriendButton.set(drawBounds.x + drawBounds.width * 0.67f, extraDrawBounds.y + extraDrawBounds.height * 0.06f, drawBounds.width * 0.32f, bHeight);
        }

        this.avatarBounds.set(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y + drawBounds.height * 0.05f, drawBounds.height * 0.9f, drawBounds.height * 0.9f);
        this.friendButton.set(drawBounds.x + drawBounds.width * 0.84f, drawBounds.y + drawBounds.height * .1f);
        // Hit and draw area for the whole slide: the bar plus whatever panel height is currently
        // showing.
        this.fullBounds.set(marginBounds.x, extraDrawBounds.y, marginBounds.width, marginBounds.height + extraDrawBounds.height);

        if (!isUserFriend) {
            this.friendButton.setTexture(engine.game.assetProvider.addFriend);
        } else {
            this.friendButton.setTexture(engine.game.assetProvider.removeFriend);
        }
    }

    @Override
    public void render(SpriteBatch batch, float delta) {

        // The animation steps in render, so opening and closing advance only on frames where the
        // row is drawn.
        if (opening) {
            updateOpen(delta, true);
        } else if (closing) {
            updateClose(delta, true);
        }

        // The panel is drawn before the bar, so the bar covers the panel while it slides out from
        // underneath.
        if (isOpen) {

            batch.setColor(0f, 0f, 0f, 0.45f * modAlpha);

            // Panel text alpha follows how far the panel has grown, capped at 1; for example, 50
            // shown out of a 100 target draws the labels at half opacity.
            float ec2 = extraDrawBounds.height / extraTargetBounds.height;
            ec2 = (ec2 > 1f ? 1f : ec2);
            engine.game.assetProvider.fontMain.setColor(0f, 0f, 0f, ec2 * modAlpha);

            extraButtonTL.render(batch, delta);
            extraButtonTL.renderText(batch, engine.game.assetProvider.fontMain, 0.33f, extraButtonFontSize);

            extraButtonTR.render(batch, delta);
            extraButtonTR.renderText(batch, engine.game.assetProvider.fontMain, 0.33f, extraButtonFontSize);

            // only created for slides shown in the friends list
            if (removeFriendButton != null) {
                removeFriendButton.render(batch, delta);
                removeFriendButton.renderText(batch, engine.game.assetProvider.fontMain, 0.33f, extraButtonFontSize);
            }
        }

        batch.setColor(this.color);

        if (this.depressed) {
            batch.setColor(this.depressedColor);
        }

        // The bar's shadow texture is drawn with this fixed blue tint scaled by the fade alpha.
        batch.setColor(0f, 0.5f, 0.9f, 1f * modAlpha);
        batch.draw(engine.game.assetProvider.slideShadow, drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);

        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f * modAlpha);
        engine.game.assetProvider.fontMain.getData().setScale(fontScale);
        // Name starts 16% of the avatar width past the avatar's right edge and wraps within the
        // bar width minus 1.4 avatar widths.
        engine.game.assetProvider.fontMain.draw(batch, title, avatarBounds.x + avatarBounds.width * 1.16f, drawBounds.y + getTextY(engine.game.assetProvider.fontMain), drawBounds.width - avatarBounds.width * 1.4f, Align.topLeft, true);

        batch.setColor(1f, 1f, 1f, 1f * modAlpha);
        // The avatar is drawn last, so it sits on top of the bar.
        user.avatar.render(batch, delta, avatarBounds.x, avatarBounds.y, avatarBounds.width);
    }

    @Override
    public void open() {
        super.open();
    }

    /**
     * A click on the row either completes a pending pick, for a private message or a VIP gift, or
     * toggles the panel. The click sound plays in every case.
     */
    @Override
    public void onOpenClicked() {

        if (engine.state.getInputIntentType() == EngineState.InputIntentType.PICKING_USER_FOR_PRIVATE_MESSAGE) {

            engine.game.userPickedForPrivateMessage(user);

        } else if (engine.state.getInputIntentType() == EngineState.InputIntentType.PICKING_USER_FOR_VIP_INVITE) {

            engine.game.userPickedForVipGift(user);

        } else {
            if (isOpen) {
                close();
            } else {
                open();
            }
        }

        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());
    }

    @Override
    public void updateInput() {

        // Panel buttons are only live while open, and the else-if chain lets one button act per
        // call. Each action closes the panel afterward.
        if (isOpen) {

            if (extraButtonTL.checkInput()) {
                engine.state.setFocusUser(user);
                engine.game.openProfile();
                close();
            } else if (extraButtonTR.checkInput()) {
                engine.state.setFocusUser(user);
                engine.game.onSendUserPrivateMessageClicked(user);
                close();
            } else if (removeFriendButton != null && removeFriendButton.checkInput()) {

                // Toggles friendship from the user's flag: it updates the local friends list,
                // tells the server, sets the flag, alerts, and refreshes the button so its next
                // press does the opposite.
                if (user.isFriend) {
                    engine.initializer.getSelf().friends.remove(user);
                    engine.netManager.removeFriend(user, false);

                    user.setIsFriend(false);
                    engine.alertManager.alert("User removed from friends list");

                    updateRemoveDisplay();
                } else {
                    engine.initializer.getSelf().friends.add(user);
                    engine.netManager.addFriend(user, false);

                    user.setIsFriend(true);
                    engine.alertManager.alert("User added to friends list");

                    updateRemoveDisplay();
                }

                close();
            }
        }

        // Checked after the panel buttons, so the same call can still toggle the row open or
        // closed.
        if (this.checkInput()) {

            this.onOpenClicked();
        }
    }

    /**
     * Requires removeFriendButton to exist, which holds only for rows built with isFriendsList
     * true.
     */
    private void updateRemoveDisplay() {

        if (user.isFriend) {
            removeFriendButton.setTopIcon(engine.game.assetProvider.removeFriend);
            removeFriendButton.setLabel(engine.languageManager.getLang("PROFILE_REMOVE_FRIEND"));
        } else {
            removeFriendButton.setTopIcon(engine.game.assetProvider.addFriend);
            removeFriendButton.setLabel(engine.languageManager.getLang("PROFILE_ADD_FRIEND"));
        }
    }
}
