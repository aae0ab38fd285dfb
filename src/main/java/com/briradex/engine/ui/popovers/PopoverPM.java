/*
 * Shows an incoming private message as a timed popover: the sender's avatar sits on the left, the
 * username in a darker header strip and the message text below it. An extra panel holds Report and
 * Settings buttons, each with an icon. init casts the payload and builds the buttons, updateUi
 * lays out every bounds rectangle, render advances age and computes alpha and the
 * xTweener/yTweener offsets, and renderText and the buttons reuse those offsets so text and
 * controls move with the panel. updateInput acts on clicks only outside the fold phase, and it
 * restarts or ends the visible period by rewriting age.
 */
package com.briradex.engine.ui.popovers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.network.PrivateMessage;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

public class PopoverPM extends PopoverBase {
    Sprite settingsSprite;
    Sprite reportSprite;

    PrivateMessage message;

    Color fontColor;

    public PopoverPM(EngineController _engine) {
        super(_engine);

    }

    @Override
    public void init(Object payload, boolean _popupY, float _width, float _height, float userRadius, Pane triggerPane, Color triggerColor, String userOrUsername) {
        super.init(payload, _popupY, _width, _height, userRadius, triggerPane, triggerColor, userOrUsername);

        // The payload must be a PrivateMessage, or this cast throws ClassCastException; render,
        // renderText and the input handlers all read the sender and text from it.
        message = (PrivateMessage) payload;

        bgColor = engine.specializer.popoverPrivateMessage;
        messageLabel.setSingleLine(false);
        messageLabel.setMaxFontScale(engine.game.assetProvider.fontScaleLarge * 0.92f);
        fontColor = engine.specializer.darkGreyFontColor;

        // The extra buttons are built last, after the message, colours and label settings are in
        // place.
        initExtra();
    }

    @Override
    public void initExtra() {
        float padding = engine.mindim * 0.028f;

        // Both buttons start with identical bounds; updateUi repositions them on every layout
        // pass.
        extraButtonBR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width*0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.3f, false);
        extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonBR.setColor(new Color(1f, 1f, 1f, 1f));
        extraButtonBR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonBR.setWobbleReact(true);
        extraButtonBR.setLabel("Report");
        extraButtonBR.setTextIconPadding(padding);
        extraButtonBR.setTextAlignment(10);

        extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

        extraButtonTR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width*0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.3f, false);
        extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonTR.setColor(new Color(1f, 1f, 1f, 1f));
        extraButtonTR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Settings");
        extraButtonTR.setTextIconPadding(padding);
        extraButtonTR.setTextAlignment(10);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        // The icon sprites are drawn at the right edge of the button with the same name; their
        // size and position are recomputed in updateUi.
        settingsSprite = new Sprite(engine.game.assetProvider.settings);
        reportSprite = new Sprite(engine.game.assetProvider.report);

        // Only buttons added to this list are drawn and labelled by the loop in render.
        buttons.add(extraButtonBR);
        buttons.add(extraButtonTR);
    }

    @Override
    public void updateUi(float _userX, float _userY, float _userWidth, float _userHeight) {
        super.updateUi(_userX, _userY, _userWidth, _userHeight);

        // The top quarter of the popover is the title strip, e.g. a height of 100 gives a
        // paddingTop of 25.
        this.paddingTop = drawBounds.height * 0.25f;
        float paddingOuterX = drawBounds.width * 0.02f;
        // With zero vertical padding the avatar square is as tall as the popover.
        float paddingOuterY = drawBounds.width * 0.00f;

        float iw = drawBounds.height - paddingOuterY * 2;
        picBounds.set(drawBounds.x + paddingOuterY, drawBounds.y + paddingOuterY, iw, iw);
        // The background starts right of the avatar, e.g. a 400x100 popover gives a 100x100
        // picture and a 300-wide background.
        bgBounds.set(drawBounds.x + picBounds.width, drawBounds.y, drawBounds.width - picBounds.width, drawBounds.height);

        float tp = paddingTop;

        float textHeight1 = drawBounds.height * 0.92f - tp;
        float textHeight2 = tp;
        // Continuing 400x100: paddingOuterX is 8, so the text width is 400-100-32 = 268 and the
        // text starts 24 right of the background edge.
        float textWidth = drawBounds.width - iw - paddingOuterX * 4;

        // The message is 92-25 = 67 high from near the bottom; the title occupies the 25-high band
        // starting at y+77.
        messageBounds.set(bgBounds.x + paddingOuterX + paddingOuterX*2, drawBounds.y + drawBounds.height * 0.02f, textWidth, textHeight1);
        titleBounds.set(bgBounds.x + paddingOuterX + paddingOuterX*2, drawBounds.y + drawBounds.height * 1.02f - tp, textWidth, textHeight2);
        // Heights are scaled by openAlpha so the buttons grow as the extra panel opens; Settings
        // sits half the extra height above Report.
        extraButtonBR.set(extraDrawBounds.x, extraDrawBounds.y, extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);
        extraButtonTR.set(extraDrawBounds.x, extraDrawBounds.y + extraDrawBounds.height * 0.5f, extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);
        // The icon is a square half the button height, 76% across and vertically centred (offset
        // 0.25 plus half-height).
        settingsSprite.setSize(extraButtonTR.drawBounds.height*0.5f, extraButtonTR.drawBounds.height*0.5f);
        settingsSprite.setPosition(extraButtonTR.drawBounds.x + extraButtonTR.drawBounds.width*0.76f, extraButtonTR.drawBounds.y + extraButtonTR.drawBounds.height * 0.25f);

        reportSprite.setSize(extraButtonBR.drawBounds.height*0.5f, extraButtonBR.drawBounds.height*0.5f);
        reportSprite.setPosition(extraButtonBR.drawBounds.x + extraButtonBR.drawBounds.width*0.76f, extraButtonBR.drawBounds.y + extraButtonBR.drawBounds.height * 0.25f);
    }

    @Override
    public void render(SpriteBatch sb, float delta) {
        super.render(sb, delta);

        if (visible) {
            age += delta;

            // handle expiration
            if (age > maxAge) {
                // Once age passes maxAge the popover hides itself and draws nothing more.
                visible = false;
                return;
            } else {
                //
                // Handle alpha tweening
                //
                if (age > maxAge - tweenTime) {
                    // In the last tweenTime seconds alpha falls in proportion to the remaining
                    // time; in the first tweenTime seconds it rises with age.
                    alpha = (tweenTimeRatio) * (maxAge - age);
                } else if (age < tweenTime) {
                    alpha = (tweenTimeRatio) * age;
                } else {
                    alpha = 1;
                }

                //
                // Render pane
                //
                yTweener = (1.0f - alpha) * engine.mindim * 0.17f;

                if (alpha == 1) {
                    // While fully visible the pane bobs on a sine wave whose intensity drops by
                    // 2.7 per second and is clamped at zero, so the wobble dies out.
                    wobbleTweenAge += delta;
                    wobbleTweenIntensity -= delta * 2.7f;
                    if (wobbleTweenIntensity < 0)
                        wobbleTweenIntensity = 0;

                    yTweener = (float)Math.sin(wobbleTweenAge*9) * engine.mindim * -0.05f * wobbleTweenIntensity;
                }

                xTweener = yTweener;

                // no horizontal offset until fading out
                if (age < maxAge - tweenTime) {
                    // The horizontal offset copies the vertical one only during fade-out; before
                    // that it is forced to zero.
                    xTweener = 0;
                }

                // handle xTweener folding
                if (!(age < maxAge - tweenTime) && !(alpha > foldThreshold)) {

                    // The fold weight grows from 0 to 1 as alpha drops from foldThreshold to 0,
                    // e.g. alpha at half the threshold gives 0.5, shifting by 0.8 of the width in
                    // landscape and halving the drawn size.
                    float weight = (1.0f - (alpha / foldThreshold));
                    if (engine.landscape) {
                        xTweener += weight * drawBounds.width * 1.6f;
                    } else {
                        xTweener += weight * drawBounds.width * 0.8f;
                    }

                    // While folding, the popover manager draws the shrinking sprite instead of the
                    // panel, buttons and avatar.
                    engine.popoverManager.renderFoldingSprite(sb, delta, alpha, xTweener, drawBounds.x + xTweener, drawBounds.y + yTweener, drawBounds.width * (1.0f - weight), drawBounds.height * (1.0f - weight), weight);
                } else {

                    sb.setColor(0, 0, 0, alpha * 0.5f);
                    // A shadow strip is drawn just below the popover at half alpha.
                    sb.draw(engine.game.assetProvider.tabbedFragShadow, drawBounds.x + xTweener, drawBounds.y + yTweener - engine.mindim * 0.04f, drawBounds.width, engine.mindim * 0.04f);

                    // draw primary panel
                    sb.setColor(bgColor.r, bgColor.g, bgColor.b, alpha);
                    // The body is drawn without its top paddingTop, which is filled by a
                    // 70%-darker header strip with a faint crescent over its upper half.
                    sb.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + yTweener, bgBounds.width, bgBounds.height - paddingTop);
                    sb.setColor(bgColor.r * 0.7f, bgColor.g * 0.7f, bgColor.b * 0.7f, alpha);
                    sb.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop + yTweener, bgBounds.width, paddingTop);
                    sb.setColor(1f, 1f, 1f, alpha * 0.15f);
                    sb.draw(engine.game.assetProvider.crescent, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop * 0.5f + yTweener, bgBounds.width, paddingTop * 0.5f);

                    sb.setColor(1f, 1f, 1f, alpha);

                    // draw relevant UI
                    if (isOpen || opening || closing) {
                        // The buttons are drawn while open and during the opening and closing
                        // animations, faded by openAlpha.
                        engine.game.assetProvider.fontMain.setColor(fontColor.r, fontColor.g, fontColor.b, openAlpha);
                        for (Button b : buttons) {
                            b.render(sb, delta);
                            b.renderText(sb, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);
                        }
                        settingsSprite.draw(sb, openAlpha);
                        reportSprite.draw(sb, openAlpha);
                    }

                    // draw close
                    if (close != null) {
                        // The close control is pinned to the top-right corner, inset by paddingTop
                        // times enlargeRatio.
                        close.set(drawBounds.x + drawBounds.width - paddingTop * enlargeRatio + xTweener, drawBounds.y + drawBounds.height - paddingTop * enlargeRatio + yTweener);
                        close.render(sb, delta);
                    }

                    // draw settings
                    if (settings != null) {
                        settings.set(drawBounds.x + drawBounds.width - settings.drawBounds.getWidth() * 2.8f + xTweener, drawBounds.y + drawBounds.height * 0.08f + yTweener);
                        settings.render(sb, delta);
                    }

                    sb.setColor(1f, 1f, 1f, alpha);
                    engine.game.assetProvider.fontMain.setColor(fontColor.r, fontColor.g, fontColor.b, alpha);

                    // draw avatar
                    if (message.getFromUser().avatar != null)
                        message.getFromUser().avatar.render(sb, delta, picBounds.x + xTweener, picBounds.y + yTweener, picBounds.width);
                }
            }
        }
    }

    @Override
    public void renderText(SpriteBatch sb, float delta) {

        // No text is drawn while folding, so the labels do not float over the folding sprite.
        if (!folding) {
            // draw text if requested
            subMessageFontSize = messageFontSize * 0.85f;
            engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, alpha);
            if (message.getFromUser().username != null) {
                // Label content is set only once, and only after the label reports it is sized.
                if (!titleLabelSet && titleLabelSized) {
                    titleLabel.setContent(message.getFromUser().username);
                    titleLabelSet = true;
                }

                // The position is refreshed every frame so the text follows the slide and wobble
                // offsets.
                titleLabel.setPosition(titleBounds.x + xTweener, titleBounds.y + yTweener);
                titleLabel.render(sb, delta, alpha);
            }

            if (message.getMessage() != null) {
                if (!messageLabelSet && messageLabelSized) {
                    messageLabel.setContent(message.getMessage());
                    messageLabelSet = true;
                }

                messageLabel.setPosition(messageBounds.x + xTweener, messageBounds.y + yTweener);
                messageLabel.render(sb, delta, alpha);
            }
        }
    }

    @Override
    public void onOpenClicked() {
        super.onOpenClicked();

        // Opens the conversation with the sender's id, then dismisses the popover.
        engine.game.openPMThread(message.getFromUser().id);
        closePopover();
    }

    @Override
    public void updateInput() {

        // Input is accepted only while the popover is not folding; this is the exact negation of
        // the fold condition in render.
        if (age < maxAge - tweenTime || alpha > foldThreshold) {

            // Handle settings
            if (settings.checkInputWide(4.6f, 1.7f)) {
                if (isOpen) {
                    close();
                } else {
                    open();
                }

                // Setting age to tweenTime skips the fade-in and restarts the fully visible
                // period, so the popover stays up while the user interacts.
                age = tweenTime;
            }

            if (isOpen) {
                if (extraButtonBR.checkInput()) {
                    // The sender becomes the focus user and the report target is set before the
                    // report fragment opens.
                    engine.state.setFocusUser(message.getFromUser());
                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                    // Setting age to maxAge - tweenTime starts the fade-out at once.
                    age = maxAge - tweenTime;
                    close();
                }
                if (extraButtonTR.checkInput()) {
                    age = maxAge - tweenTime;
                    close();
                }
            }
        }

        // The base input handling runs after these checks.
        super.updateInput();
    }
}
