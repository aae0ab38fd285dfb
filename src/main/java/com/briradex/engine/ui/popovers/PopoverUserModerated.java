/*
 * Shows a popover card for a moderated user: the avatar on the left, a title taken from the
 * message, the username, an optional grey sub-message and a time-ago line, plus two slide-out
 * buttons. The Report button opens the report fragment for this user and the Settings button opens
 * wall settings. init casts the object to UserCG and calls initExtra, which builds the buttons and
 * icon sprites that updateUi later positions. render advances age and sets alpha, xTweener and
 * yTweener; renderCachebles and renderText then offset the avatar and labels by those same values.
 * updateInput toggles the open state and dispatches the two buttons.
 */
package com.briradex.engine.ui.popovers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

public class PopoverUserModerated extends PopoverBase {

    /**
     * Icons drawn over the right part of the two extra buttons; they are created in initExtra and
     * sized and placed in updateUi.
     */
    Sprite settingsSprite;
    Sprite reportSprite;

    /**
     * Optional third text line; when it is null, renderText skips the sub message label entirely.
     */
    String subMessage;

    /**
     * Assigned by casting init's object, so any other type passed to init throws
     * ClassCastException; renderCachebles and renderText read its avatar and username.
     */
    public UserCG otherUser;

    public PopoverUserModerated(EngineController engine) {
        super(engine);
        // Starts empty, so the time line draws nothing until something assigns timeAgoMessage.
        timeAgoMessage = "";
    }

    public void init(Object object, boolean isFromScroller, float drawDelay, float startRelX, float startRelY, Pane refPane, Color color, String message) {
        super.init(object, isFromScroller, drawDelay, startRelX, startRelY, refPane, color, message);

        // data
        otherUser = (UserCG)object;
        // Kept as the title text: renderText puts message into titleLabel and the username into
        // messageLabel.
        this.message = message;

        // Runs after super.init, so the buttons are built from whatever extraDrawBounds holds at
        // that point.
        initExtra();
    }

    public void setBgColor(Color color) {
        bgColor = color;
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    /**
     * Both buttons start with the same rectangle: 2% in and 52% up extraDrawBounds, 47% wide and
     * 30% tall. updateUi replaces this with the real placement.
     */
    public void initExtra() {

        // Gap between label text and icon; with mindim 1000 it is 28 units.
        float texPadding = engine.mindim * 0.028f;

        // buttons
        extraButtonBR = new Button(engine,
                extraDrawBounds.x + extraDrawBounds.width * 0.02f,
                extraDrawBounds.y + extraDrawBounds.height * 0.52f,
                extraDrawBounds.width * 0.47f,
                extraDrawBounds.height * 0.3f,
                false);

        extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonBR.setColor(new Color(1f, 1f, 1f, 1f));
        extraButtonBR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonBR.setWobbleReact(true);
        extraButtonBR.setLabel("Report");
        extraButtonBR.setTextIconPadding(texPadding);
        extraButtonBR.setTextAlignment(Align.topLeft);
        extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

        // Same starting rectangle as the Report button; updateUi later moves this one to the upper
        // half.
        extraButtonTR = new Button(engine,
                extraDrawBounds.x + extraDrawBounds.width * 0.02f,
                extraDrawBounds.y + extraDrawBounds.height * 0.52f,
                extraDrawBounds.width * 0.47f,
                extraDrawBounds.height * 0.3f,
                false);

        extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonTR.setColor(new Color(1f, 1f, 1f, 1f));
        extraButtonTR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Settings");
        extraButtonTR.setTextIconPadding(texPadding);
        extraButtonTR.setTextAlignment(Align.topLeft);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        // settings icon
        settingsSprite = new Sprite(engine.game.assetProvider.settings);

        // report icon
        reportSprite = new Sprite(engine.game.assetProvider.report);

        // The render loop draws the buttons in list order, so Report is drawn before Settings.
        buttons.add(extraButtonBR);
        buttons.add(extraButtonTR);
    }

    public void updateUi(float screenWidth, float screenHeight, float width, float height) {
        super.updateUi(screenWidth, screenHeight, width, height);

        // top header height
        paddingTop = drawBounds.height * 0.25f;

        // The avatar is a square whose side equals the card height, anchored at the bottom-left
        // corner.
        float picWidth = drawBounds.height * 1f;
        float shadowWidth = drawBounds.width * 0.01f;

        picBounds.set(
                drawBounds.x,
                drawBounds.y,
                picWidth,
                picWidth);




        // text background
        bgBounds.set(
                drawBounds.x + picBounds.width,
                drawBounds.y,
                drawBounds.width - picBounds.width,
                drawBounds.height);


        // Width left for text. With width 800 and height 200, shadowWidth is 8, so the body is 760
        // - 200 - 6.4 = 553.6.
        float bodyAreaWidth = drawBounds.width * 0.95f - picWidth - shadowWidth * 0.8f;

        // major text label
        float paddingBottom = drawBounds.height * 0.4f;
        float messagePadding = drawBounds.height * 0.01f;
        messageBounds.set(
                bgBounds.x + shadowWidth,
                drawBounds.y + messagePadding + paddingBottom,
                bodyAreaWidth,
                drawBounds.height - paddingTop - paddingBottom);

        // sub message label
        float subMessagePaddingBottom = drawBounds.height * 0.05f;
        // The sub message spans 5% to 45% of the height, so its top overlaps the message area,
        // which starts at 41%.
        float subMessageHeight = drawBounds.height * 0.4f;
        subMessageBounds.set(
                bgBounds.x + shadowWidth,
                drawBounds.y + subMessagePaddingBottom,
                bodyAreaWidth,
                subMessageHeight);

        // title label
        titleBounds.set(
                bgBounds.x + shadowWidth,
                drawBounds.y + drawBounds.height - paddingTop,
                bodyAreaWidth,
                paddingTop);

        // time ago label
        timeBounds.set(
                shadowWidth + bgBounds.x,
                drawBounds.y + drawBounds.height * 0.01f,
                bodyAreaWidth,
                drawBounds.height * 0.08f);

        // Report sits at the bottom of extraDrawBounds and Settings halfway up. Both heights scale
        // with openAlpha, so the buttons grow as the card opens.
        extraButtonBR.set(
                extraDrawBounds.x,
                extraDrawBounds.y,
                extraButtonTargetWidth,
                extraButtonTargetHeight * openAlpha);

        extraButtonTR.set(
                extraDrawBounds.x,
                extraDrawBounds.y + extraDrawBounds.height * 0.5f,
                extraButtonTargetWidth,
                extraButtonTargetHeight * openAlpha);

        // Each icon is half the button height and sits 76% across and a quarter up, which centers
        // it vertically. It reads the button drawBounds, so the button set calls must come first.
        settingsSprite.setSize(extraButtonTR.drawBounds.height * 0.5f, extraButtonTR.drawBounds.height * 0.5f);
        settingsSprite.setPosition(
                extraButtonTR.drawBounds.x + extraButtonTR.drawBounds.width * 0.76f,
                extraButtonTR.drawBounds.y + extraButtonTR.drawBounds.height * 0.25f);

        reportSprite.setSize(extraButtonBR.drawBounds.height * 0.5f, extraButtonBR.drawBounds.height * 0.5f);
        reportSprite.setPosition(
            extraButtonBR.drawBounds.x + extraButtonBR.drawBounds.width * 0.76f,
            extraButtonBR.drawBounds.y + extraButtonBR.drawBounds.height * 0.25f);
    }

    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        if (visible) {

            // Outside the scroller the card runs a full life of fade-in, hold, fade-out and
            // expiry. Inside the scroller, the else branch only fades in and never expires.
            if (!isInScroller) {

                // age
                age += delta;
                // An expired card is hidden and handed to popoverManager.sendSlideToFeed, and the
                // method returns before drawing anything.
                if (age > maxAge) {
                    visible = false;
                    engine.popoverManager.sendSlideToFeed(this);
                    return;
                } else if (age > maxAge - tweenTime) {
                    alpha = tweenTimeRatio * (maxAge - age);
                } else if (age < tweenTime) {
                    alpha = tweenTimeRatio * age;
                } else {
                    alpha = 1f;
                }
                // As alpha falls toward 0, the card is pushed down by up to 17% of mindim.
                yTweener = (1f - alpha) * engine.mindim * 0.17f;

            } else {
                // age
                age += delta;

                if (age < tweenTime) {
                    alpha = tweenTimeRatio * age;
                } else {
                    alpha = 1f;
                }
                yTweener = (1f - alpha) * engine.mindim * 0.17f;
            }

            // hold
            alpha *= modAlpha;

            // The wobble runs only at exactly full alpha. Intensity decays 2.7 per second, so from
            // 1 it reaches 0 after about 0.37 s. The sine runs at 9 rad/s with an amplitude of 5%
            // of mindim times the intensity.
            if (alpha == 1f) {

                // wobble
                wobbleTweenAge += delta;
                wobbleTweenIntensity -= 2.7f * delta;
                if (wobbleTweenIntensity < 0f) {
                    wobbleTweenIntensity = 0f;
                }
                yTweener = (float)Math.sin(wobbleTweenAge * 9f) * engine.mindim * -0.05f * wobbleTweenIntensity;

            }

            // xTweener mirrors yTweener, but it is zeroed before the fade-out phase, so the card
            // moves diagonally only while leaving.
            xTweener = -1f * yTweener;

            // starting position
            if (age < maxAge - tweenTime) {
                xTweener = 0f;
            }

            // The full card is drawn before fade-out starts, or while alpha stays above
            // foldThreshold; otherwise the folding sprite takes its place.
            if (age < maxAge - tweenTime || alpha > foldThreshold) {

                // A shadow strip 2% of mindim tall is drawn just below the card at half alpha.
                batch.setColor(0f, 0f, 0f, alpha * 0.5f);
                batch.draw(
                        engine.game.assetProvider.tabbedFragShadow,
                        xTweener + drawBounds.x,
                        drawBounds.y + yTweener - engine.mindim * 0.02f,
                        drawBounds.width,
                        engine.mindim * 0.02f);

                batch.setColor(bgColor.r, bgColor.g, bgColor.b, alpha);
                batch.draw(engine.game.assetProvider.pane,
                        xTweener + bgBounds.x,
                        yTweener + bgBounds.y,
                        bgBounds.width,
                        bgBounds.height - paddingTop);

                // The header band uses the background color darkened to 70%, and a 15% white
                // crescent covers its upper half.
                batch.setColor(bgColor.r * 0.7f, bgColor.g * 0.7f, bgColor.b * 0.7f, alpha);
                batch.draw(engine.game.assetProvider.pane,
                    xTweener + bgBounds.x,
                    yTweener + bgBounds.y + bgBounds.height - paddingTop,
                    bgBounds.width,
                    paddingTop);

                batch.setColor(1f, 1f, 1f, 0.15f * alpha);
                batch.draw(engine.game.assetProvider.crescent,
                    xTweener + bgBounds.x,
                    yTweener + bgBounds.y + bgBounds.height - paddingTop * 0.5f,
                    bgBounds.width, paddingTop * 0.5f);

                // The extra buttons and their icons draw while the card is open, opening or
                // closing. Their text and icons fade with openAlpha rather than alpha.
                if (isOpen || opening || closing) {

                    engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, openAlpha);
                    for (Button button : buttons) {
                        button.render(batch, delta);
                        button.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);
                    }

                    reportSprite.draw(batch, openAlpha);
                    settingsSprite.draw(batch, openAlpha);
                }

                // The batch is reset to white at the card alpha so the close and settings controls
                // are not tinted by the crescent color.
                batch.setColor(1f, 1f, 1f, alpha);

                // buttons
                if (close != null) {
                    // The close control is pinned to the top-right corner with a margin of 10% of
                    // its own size, and it follows the tween offsets.
                    close.set(
                        drawBounds.x + drawBounds.width - close.bounds.width * 1.10f + xTweener,
                        drawBounds.y + drawBounds.height - close.bounds.height * 1.10f + yTweener);
                    close.renderWithAlpha(batch, delta, alpha);
                }

                if (settings != null) {
                    settings.set(
                            drawBounds.x + drawBounds.width - settings.drawBounds.getWidth() * 2.8f + xTweener,
                            drawBounds.y + drawBounds.height * 0.08f + yTweener);
                    settings.renderWithAlpha(batch, delta, alpha);
                }

                // The batch is reset again after the controls, so the caller's later draws start
                // from a white tint.
                batch.setColor(1f, 1f, 1f, alpha);

            } else {

                if (!isInScroller) {
                    // amount goes from 0 at alpha equal to foldThreshold up to 1 at alpha 0. With
                    // a threshold of 0.5 and alpha 0.25, amount is 0.5, so portrait shifts left by
                    // 20% of the width and the size halves.
                    float amount = 1f - (alpha / foldThreshold);

                    if (engine.landscape) {
                        xTweener -= drawBounds.width * amount * 0.80f;
                    } else {
                        xTweener -= drawBounds.width * amount * 0.40f;
                    }

                    engine.popoverManager.renderFoldingSprite(batch, delta, alpha, xTweener, drawBounds.x + xTweener, drawBounds.y + yTweener, drawBounds.width * (1f - amount), drawBounds.height * (1f - amount), amount);
                }
            }
        }
    }

    /**
     * The avatar is skipped while folding or when the user has no avatar.
     */
    public void renderCachebles(SpriteBatch batch, float delta) {
        // avatar picture
        if (!folding) {
            if (otherUser.avatar != null) {
                otherUser.avatar.render(batch, delta, picBounds.x + xTweener, picBounds.y + yTweener, picBounds.width);
            }
        }
    }

    public void renderText(SpriteBatch batch, float delta) {
        // regular text
        if (!folding) {

            // The time line scale is 0.65 of this value; with messageFontSize 1 that gives 0.85 ×
            // 0.65 = 0.5525.
            subMessageFontSize = messageFontSize * 0.85f;
            engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, alpha);

            // top info
            if (otherUser.username != null) {
                // Each label's content is set once, after the label is sized, and then latched by
                // its flag. Changing message, username or subMessage afterward does not update
                // what is shown.
                if (!titleLabelSet && titleLabelSized) {
                    titleLabel.setContent(message);
                    titleLabelSet = true;
                }
                titleLabel.setPosition(titleBounds.x + xTweener, titleBounds.y + yTweener);
                titleLabel.render(batch, delta, alpha);
            }

            // major information
            if (otherUser.username != null) {
                if (!messageLabelSet && messageLabelSized) {
                    messageLabel.setContent(otherUser.username);
                    messageLabelSet = true;
                }

                messageLabel.setPosition(messageBounds.x + xTweener,
                    messageBounds.y + yTweener);
                messageLabel.render(batch, delta, alpha);
            }

            // sub message info
            if (subMessage != null) {
                if (!subMessageLabelSet && subMessageLabelSized) {
                    subMessageLabel.setContent(subMessage);
                    subMessageLabel.setColor(Color.valueOf("747474"));
                    subMessageLabelSet = true;
                }

                subMessageLabel.setPosition(subMessageBounds.x + xTweener,
                    subMessageBounds.y + yTweener);
                subMessageLabel.render(batch, delta, alpha);
            }

            // time ago message
            engine.game.assetProvider.fontMain.getData().setScale(subMessageFontSize * 0.65f);
            engine.game.assetProvider.fontMain.setColor(0.5f, 0.5f, 0.5f, alpha);
            engine.game.assetProvider.fontMain.draw(batch, timeAgoMessage,
                xTweener + timeBounds.x,
                yTweener + timeBounds.y + timeBounds.height * 0.98f, timeBounds.width, Align.right, true);
        }
    }


    public void updateInput() {

        // Input is accepted only under the same condition that draws the full card, so a folding
        // card ignores input.
        if (age < maxAge - tweenTime || alpha > foldThreshold) {

            // settings
            if (settings.checkInputWide(4.6f, 1.7f)) {
                if (isOpen) {
                    close();
                } else {
                    open();
                }

                // skip the intro tween
                age = tweenTime;
            }

            // report / settings actions
            if (isOpen) {
                if (extraButtonBR.checkInput()) {

                    // Focus user and report target are set before the REPORT fragment opens, the
                    // same order as onOpenClicked.
                    engine.state.setFocusUser(otherUser);

                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);

                    // set age to skip to the end
                    age = maxAge - tweenTime;

                    close();
                }

                if (extraButtonTR.checkInput()) {
                    engine.game.openFragment(EngineController.FragmentStateType.WALL_SETTINGS, true);

                    // set age to skip to the end
                    age = maxAge - tweenTime;

                    close();
                }
            }
        }

        // The base input handling runs after this class's own button checks.
        super.updateInput();
    }

    /**
     * Plays the button sound, then opens the report flow for this user the same way the Report
     * button does.
     */
    public void onOpenClicked() {
        super.onOpenClicked();

        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());

        engine.state.setFocusUser(otherUser);

        engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
        engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
    }

    /**
     * Collapsing behaves exactly like an open click, so it also opens the report fragment.
     */
    public void collapse() {
        onOpenClicked();
    }

}
