/*
 * Shows one private message as a chat bubble in a scrolling pane, with a tray below it that
 * expands to show two buttons. init sets a first-guess layout and builds the tray buttons.
 * updateUi then runs on each layout pass: it measures the wrapped text once, sizes the bubble to
 * fit it and places the avatar on the sender's side. The four render methods draw the bubble,
 * avatar, tray and text, all faded by tweenAlpha, which renderShapes advances as a slide-in.
 * updateInput toggles the tray and sends taps on its buttons to the profile or report screens;
 * init must run first, since it creates every object these methods use.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.network.PrivateMessage;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

/**
 * Holds the PM and handles expanding and collapsing it.
 *
 */
public class SlidePrivateMessage extends SlideBase {

    /**
     * The message being shown; its sender decides the text alignment, the avatar side and the
     * bubble colour.
     */
    public PrivateMessage post;
    public int rank;
    public int exp;

    Rectangle usernameBounds;
    public Rectangle avatarBounds;
    Rectangle textBounds;
    Label titleLabel;

    boolean isGrayedOut;

    /**
     * True when the sender is not the local user (a reference comparison); set only in init, it
     * puts the avatar on the left.
     */
    boolean wasReceived;
    float minHeight;

    /**
     * The sender's PM box colour, or white when the sender has none.
     */
    Color bgColor;

    /**
     * Once true, updateUi stops re-wrapping the label, so the measured text height is kept from
     * then on.
     */
    boolean messageSet;

    /**
     * Draw offsets for the slide-in; they shrink to zero as tweenAlpha reaches 1.
     */
    float tweenedX;
    float tweenedY;
    /**
     * Entrance progress from 0 to 1, raised by 3 per second in renderShapes, so the slide-in lasts
     * about a third of a second.
     */
    float tweenAlpha;
    float age;

    public SlidePrivateMessage(EngineController engine) {
        super(engine);
    }

    public void init(PrivateMessage post, int rank, float windowX, float windowY, float width, Pane pane) {
        this.post = post;
        this.title = post.getMessage();
        this.setParentPane(pane);
        this.rank = rank;
        if (post.getFromUser() != engine.initializer.getSelf()) {
            wasReceived = true;
        }

        bgColor = Color.WHITE;

        if (post.getFromUser().getPmBoxColor() != null) {
            bgColor = post.getFromUser().getPmBoxColor();
        }

        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0;
        wobbleIntensity = 0;
        // Text wraps across lines and is right-aligned for the user's own messages and
        // left-aligned for received ones, like the avatar placement.
        titleLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall);
        titleLabel.setSingleLine(false);
        if (post.getFromUser() == engine.initializer.getSelf()) {
            titleLabel.setAlign(Align.right);
        }
        else {
            titleLabel.setAlign(Align.left);
        }

        titleLabel.setMinFontScale(engine.game.assetProvider.fontScaleSmall);
        titleLabel.setShowEmoticons(true);
        titleLabel.setTopPadding(0);
        titleLabel.setBottomPadding(0);
        titleLabel.setColor(Color.BLACK);

        // First-guess height is 16% of the width, e.g. width 600 gives 96. windowY is the top
        // edge, so subtracting gives the bottom in libGDX's y-up space; updateUi later replaces
        // this with the measured height.
        float height = width * 0.16f;
        windowY -= height;


        age = 0;
        tweenedX = 0;
        tweenedY = 0;
        tweenAlpha = 0;

        this.marginBounds.set(windowX, windowY, width, height);
        this.marginX = width * 0.02f;
        this.marginY = engine.mindim * 0.008f;
        this.depressed = false;
        this.buttons = new ArrayList<Button>();

        drawBounds.set(marginX + windowX,
                windowY + marginY,
                width - marginX * 2,
                height - marginY * 2);

        avatarBounds = new Rectangle(
                drawBounds.x + drawBounds.width * 0.008f,
                drawBounds.y + drawBounds.height * 0.05f,
                drawBounds.height * 0.9f,
                drawBounds.height * 0.90f
        );

        // y and height start at zero; updateUi fills in the height after measuring the text and
        // sets y on each layout.
        textBounds = new Rectangle(
                drawBounds.x + drawBounds.width * 0.15f,
                0,
                width * 0.65f,
                0
        );

        minHeight = engine.mindim * 0.084f;


        this.sound = engine.game.assetProvider.buttonSound;

        // The tray's target area hangs extraTargetHeight below the bubble. Its drawn area starts
        // at the bubble's bottom with zero height, which is the collapsed state that opening grows
        // toward the target.
        extraTargetHeight = engine.mindim * 0.11f;

        extraTargetBounds.set(
                drawBounds.x + marginX,
                drawBounds.y - extraTargetHeight,
                drawBounds.width - marginX * 2,
                extraTargetHeight
        );

        extraDrawBounds.set(
                extraTargetBounds.x,
                drawBounds.y,
                extraTargetBounds.width,
                0
        );

        // Must follow the extraDrawBounds setup, because the buttons' first rectangles are derived
        // from it.
        initExtra();
    }

    @Override
    public void initExtra() {

        TextureRegion buttonShaded = engine.game.assetProvider.buttonShaded;

        // Built from a zero-height tray, so both start flat; updateUi repositions them whenever
        // the slide is on screen. TL opens the sender's profile, TR opens report/block.
        extraButtonTL = new Button(engine,
                extraDrawBounds.x + extraDrawBounds.width * 0.02f,
                extraDrawBounds.y + extraDrawBounds.height * 0.52f,
                extraDrawBounds.width * 0.44f,
                extraDrawBounds.height * 0.30f,
                false);

        extraButtonTL.setIcon(engine.game.assetProvider.viewProfile);
        if (buttonShaded != null) extraButtonTL.setTexture(buttonShaded);
        extraButtonTL.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        extraButtonTL.setIconShrinker(0.16f);
        extraButtonTL.setWobbleReact(true);
        extraButtonTL.setLabel(engine.languageManager.getLang("POPUP_AVATAR_VIEW_PROFILE"));
        extraButtonTL.setTextAlignment(Align.center);
        extraButtonTL.setSound(engine.game.assetProvider.buttonSound);

        extraButtonTR = new Button(engine,
                extraDrawBounds.x + extraDrawBounds.width * 0.02f,
                extraDrawBounds.y + extraDrawBounds.height * 0.52f,
                extraDrawBounds.width * 0.44f,
                extraDrawBounds.height * 0.30f,
                false);

        extraButtonTR.setIcon(engine.game.assetProvider.reportProf);
        if (buttonShaded != null) extraButtonTR.setTexture(buttonShaded);
        extraButtonTR.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        extraButtonTR.setIconShrinker(0.16f);
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel(engine.languageManager.getLang("POPUP_AVATAR_REPORT_BLOCK"));
        extraButtonTR.setTextAlignment(Align.center);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        buttons.add(extraButtonTR);
        buttons.add(extraButtonTL);
    }

    public void setUsername() {

    }

    @Override
    public void updateUi(float windowX, float windowY, float width, float overscroll) {
        super.updateUi(windowX, windowY, width, overscroll);

        float avatarSize = engine.mindim * 0.078f;

        // Ensure the text box is of proper size
        if (!messageSet) {
            titleLabel.setContent(post.getMessage(), textBounds.width);
            textBounds.height = titleLabel.getPaddedHeight();
            parentPane.parentScroller.scheduleUiUpdate();
            messageSet = true;
        }

        // Bubble height is two margins, plus a fixed 0.029 mindim gap, plus the text height;
        // marginHeight adds the margins again. With mindim 1000, marginY is 8 and a 60-unit text
        // gives 105, so marginHeight is 121.
        float totalHeightWith = marginY * 2 +
                engine.mindim * 0.029f +
                titleLabel.getPaddedHeight();
        float marginHeight = marginY * 2 + totalHeightWith;

        // Keep the bubble tall enough to fit the avatar
        if (totalHeightWith < avatarSize * 1.2f) {
            totalHeightWith = avatarSize * 1.2f;
            marginHeight = marginY * 2 + totalHeightWith;
        }
        windowY -= totalHeightWith;


        drawBounds.set(marginX + windowX,
                windowY + marginY,
                width - marginX * 2,
                totalHeightWith);

        marginBounds.set(windowX, windowY, width, marginHeight);

        // Tray width follows the parent pane (110% of it) rather than the bubble.
        extraTargetBounds.set(
                marginBounds.x + drawBounds.width * 0.02f,
                drawBounds.y - extraTargetHeight,
                parentPane.drawBounds.width * 1.1f,
                extraTargetHeight
        );

        // Open and close animations advance by the frame's dt inside the layout pass.
        if (opening) {
            updateOpen(engine.getDt(), true);
        }
        else if (closing) {
            updateClose(engine.getDt(), true);
        }

        // When idle, the tray snaps to the full target if fully open, and otherwise collapses to
        // the bubble's bottom.
        if (!opening && !closing) {
            if (openAlpha == 1.0f) {
                extraDrawBounds.y = extraTargetBounds.y;
                extraDrawBounds.height = extraTargetBounds.height;
            }
            else {
                extraDrawBounds.y = marginBounds.y;
                extraTargetBounds.height = 0;
            }

        }

        // Covers the bubble plus whatever tray height is currently showing, extending downward
        // from the tray's y.
        fullBounds.set(
                marginBounds.x,
                extraDrawBounds.y,
                marginBounds.width,
                marginBounds.height + extraDrawBounds.height
        );

        super.updateOnScreen();

        // Buttons and avatar are positioned only for slides that are on screen.
        if (isOnScreen()) {

            // Each button is 38% of the tray width and 81% of its height, sitting 6% up from the
            // bottom: TL starts at 5% of the width and TR at 46%.
            float buttonHeight = extraDrawBounds.height * 0.81f;

            extraButtonTL.set(
                    extraDrawBounds.x + extraDrawBounds.width * 0.050f,
                    extraDrawBounds.y + extraDrawBounds.height * 0.06f,
                    extraDrawBounds.width * 0.38f,
                    buttonHeight
            );

            extraButtonTR.set(
                    extraDrawBounds.x + extraDrawBounds.width * 0.460f,
                    extraDrawBounds.y + extraDrawBounds.height * 0.06f,
                    extraDrawBounds.width * 0.38f,
                    buttonHeight
            );

            // Avatar sits left for received messages and right for own ones, with its top 0.1
            // avatar size below the bubble's top.
            if (wasReceived) {
                avatarBounds.set(drawBounds.width * 0.045f + windowX,
                        windowY + marginY +
                                drawBounds.height - 1.1f * avatarSize,
                        avatarSize, avatarSize);
            }
            else {
                avatarBounds.set(drawBounds.width * 0.985f + windowX - avatarSize,
                        windowY + marginY +
                                drawBounds.height - 1.1f * avatarSize,
                        avatarSize, avatarSize);
            }

            textBounds.setY(drawBounds.y);

            // The text hangs from the top: the margin box's top, minus a 0.043 mindim gap, minus
            // the text height.
            titleLabel.setPosition(textBounds.x, marginBounds.y + marginBounds.height - engine.mindim * 0.043f - titleLabel.getPaddedHeight());

            updateOverscrollSafe(overscroll);
        }
    }

    @Override
    public synchronized void renderShapes(SpriteBatch batch, float dt) {
        age += dt;

        // Capped at 1. Until it gets there, each frame schedules another layout pass so the
        // animation keeps moving.
        tweenAlpha += 3.0f * dt;
        if (tweenAlpha > 1.0f) tweenAlpha = 1.0f;
        else {
            parentPane.parentScroller.scheduleUiUpdate();
        }
        if (tweenAlpha < 1.0f && tweenAlpha > 0.5f) {
            float jumpMag = (float) (Math.cos((tweenAlpha - 0.5f) * 6.285f) - 1) * engine.mindim * 0.3f * (1.0f - tweenAlpha);
        }
        // Offsets scale with 1 - tweenAlpha. In portrait with mindim 1000 and tweenAlpha 0.5, x is
        // 25 and y is -115; landscape starts further right and above instead.
        if (engine.landscape) {
            tweenedX = 0 + (1.0f - tweenAlpha) * engine.mindim * 0.29f;
            tweenedY = 0 + (1.0f - tweenAlpha) * engine.mindim * 0.080f;
        }
        else {
            tweenedX = 0 + (1.0f - tweenAlpha) * engine.mindim * 0.05f;
            tweenedY = 0 - (1.0f - tweenAlpha) * engine.mindim * 0.23f;
        }
        // Corner radius is 0.02 mindim, and the bubble fades in with modAlpha times tweenAlpha.
        engine.shapeHelper.drawRoundedRectMid(batch, bgColor.r, bgColor.g, bgColor.b, 1.0f, drawBounds.x + tweenedX, drawBounds.y, drawBounds.width, drawBounds.height, engine.mindim * 0.02f, modAlpha * tweenAlpha);
    }

    @Override
    public void render(SpriteBatch batch, float dt) {
        // The tray is drawn only while open: its background at 15% of the fade alpha unless
        // locked, and its buttons at the full fade alpha.
        if (isOpen) {

            batch.setColor(1.0f, 1.0f, 1.0f, 0.15f * tweenAlpha * modAlpha);

            if (!locked) {
                TextureRegion button = engine.game.assetProvider.button;
                batch.draw(button, extraDrawBounds.x + tweenedX, extraDrawBounds.y + tweenedY, extraDrawBounds.width, extraDrawBounds.height);
            }

            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f * tweenAlpha * modAlpha);

            extraButtonTL.renderWithAlpha(batch, dt, tweenAlpha * modAlpha);
            extraButtonTR.renderWithAlpha(batch, dt, tweenAlpha * modAlpha);
        }
    }

    @Override
    public void renderCachebles(SpriteBatch batch, float dt) {

        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f * tweenAlpha * modAlpha);

        // The avatar size is also multiplied by both alphas, so it grows in as it fades in.
        if (post.getFromUser().avatar != null) {
            post.getFromUser().avatar.render(batch, dt, avatarBounds.x + tweenedX, avatarBounds.y + tweenedY, avatarBounds.width * modAlpha * tweenAlpha);
        }
    }

    @Override
    public void renderText(SpriteBatch batch, float dt) {
        if (isOpen) {

            // The ratio of current to target tray height, capped at 1, fades the button labels in
            // as the tray opens.
            float textEase = extraDrawBounds.height / extraTargetBounds.height;
            if (textEase > 1.0f) textEase = 1.0f;
            engine.game.assetProvider.fontMain.setColor(0.0f, 0.0f, 0.0f, textEase * tweenAlpha * modAlpha);
            extraButtonTL.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);
            extraButtonTR.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);
        }
        if (post != null) {
            titleLabel.render(batch, dt, tweenAlpha * modAlpha);
        }
    }


    /**
     * Toggles the tray and plays the slide sound in both directions.
     */
    @Override
    public void onOpenClicked() {
        if (isOpen) {
            close();
        }
        else {
            open();
        }
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());
    }

    @Override
    public void updateInput() {

        // While scrolling, the pressed state is dropped so a drag never counts as a tap.
        if (probablyScrolling) {
            depressed = false;
        }
        else {
            if (checkInput()) {
                onOpenClicked();

                // The logged flag is read after the toggle, so it records whether an opening
                // animation just started.
                engine.actionResolver.trackEvent("Main-Message", "Expand Message", "Expanding:" + opening);
            }
            if (isOpen) {
                // View Profile always focuses the sender, even for the user's own message, then
                // closes the tray.
                if (extraButtonTL.checkInput()) {
                    engine.transitionManager.setFocusUserNext(post.getFromUser());
                    engine.state.setFocusUser(post.getFromUser());
                    engine.game.openProfile();
                    close();

                    engine.actionResolver.trackEvent("Main-Message", "PM > View Profile", "");
                }
                else if (extraButtonTR.checkInput()) {
                    // Report targets the other party: the recipient when the local user sent the
                    // message, otherwise the sender.
                    engine.state.setFocusUser(post.getFromUser() == engine.initializer.getSelf() ? post.getToUser() : post.getFromUser());
                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                    close();
                    engine.actionResolver.trackEvent("Main-Message", "PM > Block|Report", "");
                }
            }
        }
    }

    /**
     * Wobble reaction is turned back on for both buttons on every open.
     */
    @Override
    public void open() {
        super.open();

        extraButtonTL.setWobbleReact(true);
        extraButtonTR.setWobbleReact(true);
    }
}
