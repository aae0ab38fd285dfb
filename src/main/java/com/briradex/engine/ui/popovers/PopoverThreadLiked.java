/*
 * Shows a popover telling the viewer that another user liked one of their wall threads, with that
 * user's avatar, a title, the thread name, a message and a board/time line. init stores the user
 * and message and builds two extra menu buttons; updateUi then lays out every bounds rectangle
 * from drawBounds and extraDrawBounds. render advances age to drive the slide-in, wobble and
 * fade-out offsets, and renderCachebles and renderText read the alpha, xTweener and yTweener left
 * by the most recent render call. updateInput toggles the extra menu and routes to the report or
 * wall-settings fragment, while onOpenClicked navigates to the thread itself.
 */
package com.briradex.engine.ui.popovers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.orm.WallThread;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

public class PopoverThreadLiked extends PopoverBase {
    /**
     * The user who liked the thread; set by init and read for the avatar, the title and as the
     * report target.
     */
    public UserCG otherUser;
    /**
     * The liked thread; renderText and onOpenClicked dereference it, so it must be set through
     * setThread before either runs.
     */
    public WallThread thread;
    /**
     * Icons drawn on top of the two extra buttons, positioned in updateUi.
     */
    Sprite reportSprite;
    Sprite settingsSprite;

    public WallThread getThread() {
        return thread;
    }

    public void setThread(WallThread thread) {
        this.thread = thread;
    }

    public PopoverThreadLiked(EngineController engine) {
        super(engine);
        timeAgoMessage = "";
    }


    @Override
    public void init(Object user, boolean isViewer, float x, float y, float width, Pane pane, Color color, String message) {
        super.init(user, isViewer, x, y, width, pane, color, message);
        bgColor = engine.specializer.popoverLikedColor;
        // The cast throws ClassCastException if init receives anything other than a UserCG.
        otherUser = (UserCG) user;

        this.message = message;
        // initExtra must run after super.init so that extraDrawBounds and the buttons list are
        // ready.
        initExtra();
    }

    @Override
    public void initExtra() {
        float buttonPadding = 0.028f * engine.mindim;

        // Both buttons start with identical bounds; updateUi gives them their real places on every
        // layout pass.
        extraButtonBR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f,
                extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f,
                extraDrawBounds.height * 0.3f, false);
        extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonBR.setColor(new Color(1.0f, 1.0f, 1.0f, 1f));
        extraButtonBR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonBR.setWobbleReact(true);
        extraButtonBR.setLabel("Report");
        extraButtonBR.setTextIconPadding(buttonPadding);
        extraButtonBR.setTextAlignment(10);
        extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

        extraButtonTR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f,
                extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f,
                extraDrawBounds.height * 0.3f, false);
        extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonTR.setColor(new Color(1.0f, 1.0f, 1.0f, 1f));
        extraButtonTR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Settings");
        extraButtonTR.setTextIconPadding(buttonPadding);
        extraButtonTR.setTextAlignment(10);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        // The icon sprites must exist before the first updateUi call, which sizes and positions
        // them.
        settingsSprite = new Sprite(engine.game.assetProvider.settings);
        reportSprite = new Sprite(engine.game.assetProvider.report);



        buttons.add(extraButtonBR);
        buttons.add(extraButtonTR);
    }




    @Override
    public void updateUi(float x, float y, float width, float height) {
        super.updateUi(x, y, width, height);

        // With drawBounds of 400 by 100, paddingTop is 25: the header strip is the top quarter of
        // the popover.
        paddingTop = drawBounds.height * 0.25f;

        // The picture is a square whose side equals the popover height, and the background fills
        // the remaining width; at 400 by 100 the picture is 100 by 100 and bgBounds starts 100 to
        // the right with a width of 300.
        float picWidth = drawBounds.height * 1.0f;
        float picHeight = drawBounds.height * 1.0f;
        float contentWidthTracker = 0.02f * drawBounds.width;


        picBounds.set(drawBounds.x, drawBounds.y, picWidth, picHeight);
        bgBounds.set(drawBounds.x + picBounds.width, drawBounds.y, drawBounds.width - picBounds.width, drawBounds.height);


        // At 400 by 100 the side margin is 8, so the title is 284 wide and occupies the top 25
        // units.
        titleBounds.set(bgBounds.x + contentWidthTracker, drawBounds.y + drawBounds.height - paddingTop,
                drawBounds.width - picWidth - 2f * contentWidthTracker, paddingTop);
        // The message sits above the vertical midpoint (y + 51, 25 high) and is 32 units narrower
        // than the title, leaving room at the right edge; the sub-message and time line share the
        // bottom half.
        messageBounds.set(bgBounds.x + contentWidthTracker, drawBounds.y + drawBounds.height * 0.01f + drawBounds.height * 0.5f,
                drawBounds.width - picWidth - 2f * contentWidthTracker - drawBounds.width * 0.08f, drawBounds.height - paddingTop - drawBounds.height * 0.5f);
        subMessageBounds.set(bgBounds.x + contentWidthTracker, drawBounds.y + drawBounds.height * 0.01f,
                drawBounds.width - picWidth - 2f * contentWidthTracker, drawBounds.height * 0.5f);
        timeBounds.set(bgBounds.x + contentWidthTracker, drawBounds.y + drawBounds.height * 0.01f,
                (drawBounds.width - picWidth - 2f * contentWidthTracker) * 0.9f, drawBounds.height * 0.5f * 0.22f);


        // Button heights scale with openAlpha, so the buttons grow from zero height as the menu
        // opens; the Settings button sits in the upper half of extraDrawBounds.
        extraButtonBR.set(extraDrawBounds.x, extraDrawBounds.y, extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);
        extraButtonTR.set(extraDrawBounds.x, extraDrawBounds.y + extraDrawBounds.height * 0.5f, extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);

        // Each icon is half the button height, placed at 76% of the button width and offset by a
        // quarter of its height, which centres it vertically.
        settingsSprite.setSize(extraButtonTR.drawBounds.height * 0.5f, extraButtonTR.drawBounds.height * 0.5f);
        settingsSprite.setPosition(extraButtonTR.drawBounds.x + extraButtonTR.drawBounds.width * 0.76f, extraButtonTR.drawBounds.y + extraButtonTR.drawBounds.height * 0.25f);

        reportSprite.setSize(extraButtonBR.drawBounds.height * 0.5f, extraButtonBR.drawBounds.height * 0.5f);
        reportSprite.setPosition(extraButtonBR.drawBounds.x + extraButtonBR.drawBounds.width * 0.76f, extraButtonBR.drawBounds.y + extraButtonBR.drawBounds.height * 0.25f);


    }

    @Override
    public void render(SpriteBatch spriteBatch, float delta) {
        super.render(spriteBatch, delta);

        if (visible) {

            // Outside a scroller the popover fades in, stays and fades out, then hands itself to
            // the feed once age passes maxAge; inside a scroller it only fades in and never
            // expires here.
            if (!isInScroller) {
                age += delta;
                if (age > maxAge) {
                    visible = false;
                    engine.popoverManager.sendSlideToFeed(this);
                    return;
                }

                if (age > maxAge - tweenTime) {
                    alpha = tweenTimeRatio * (maxAge - age);
                } else if (age < tweenTime) {
                    alpha = tweenTimeRatio * (age);
                } else {
                    alpha = 1.0f;
                }

                // The slide offset is 0.17 * mindim at alpha 0 and zero at alpha 1; with mindim
                // 1000 and alpha 0.5 it is 85.
                yTweener = -1.0f * (alpha - 1.0f) * engine.mindim * 0.17f;
            } else {
                age += delta;
                if (age < tweenTime) {
                    alpha = tweenTimeRatio * (age);
                } else {
                    alpha = 1.0f;
                }
                yTweener = -1.0f * (alpha - 1.0f) * engine.mindim * 0.17f;
            }

            // Once fully visible, the offset becomes a damped sine wobble: intensity falls by 2.7
            // per second, so an intensity of 1 reaches zero after about 0.37 s, and the sine
            // completes a cycle roughly every 0.7 s.
            if (alpha == 1.0f) {
                wobbleTweenAge += delta;
                wobbleTweenIntensity = wobbleTweenIntensity - delta * 2.7f;
                if (wobbleTweenIntensity < 0) {
                    wobbleTweenIntensity = 0;
                }
                yTweener = -0.05f * engine.mindim * wobbleTweenIntensity * (float) Math.sin(wobbleTweenAge * 9f);
            }

            // A sideways slide mirroring the vertical offset applies only during the fade-out
            // phase; before that it is reset to zero.
            xTweener = -1.0f * yTweener;

            if (age < maxAge - tweenTime) {
                xTweener = 0;
            }

            folding = false;
            if (!folding) {

                // A shadow strip 0.02 * mindim high is drawn just below the popover's bottom edge.
                spriteBatch.setColor(0, 0, 0, alpha * 0.5f);
                spriteBatch.draw(engine.game.assetProvider.tabbedFragShadow,
                        drawBounds.x + xTweener,
                        drawBounds.y + yTweener - 0.02f * engine.mindim,
                        drawBounds.width,
                        0.02f * engine.mindim);

                // The body uses bgColor, the header strip uses the same colour at 70% brightness,
                // and a faint crescent covers the upper half of the header.
                spriteBatch.setColor(bgColor.r, bgColor.g, bgColor.b, alpha);
                spriteBatch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + yTweener, bgBounds.width, bgBounds.height - paddingTop);
                spriteBatch.setColor(bgColor.r * 0.7f, bgColor.g * 0.7f, bgColor.b * 0.7f, alpha);
                spriteBatch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop + yTweener, bgBounds.width, paddingTop);

                spriteBatch.setColor(1f, 1.0f, 1.0f, 0.15f * alpha);
                spriteBatch.draw(engine.game.assetProvider.crescent, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop * 0.5f + yTweener, bgBounds.width, paddingTop * 0.5f);

                // The extra buttons and icons are drawn only while the menu is open or animating,
                // faded by openAlpha.
                if (isOpen || opening || closing) {
                    engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, openAlpha);
                    for (Button button : buttons) {
                        button.render(spriteBatch, delta);
                        button.renderText(spriteBatch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);
                    }
                    reportSprite.draw(spriteBatch, openAlpha);
                    settingsSprite.draw(spriteBatch, openAlpha);

                }

                spriteBatch.setColor(1f, 1.0f, 1.0f, alpha);
                // The close and settings controls are re-anchored every frame to the top-right and
                // lower-right of drawBounds so that they follow the tween offsets.
                if (close != null) {
                    close.set(drawBounds.x + drawBounds.width - close.bounds.width * 1.1f + xTweener,
                            drawBounds.y + drawBounds.height - close.bounds.height * 1.1f + yTweener);
                    close.render(spriteBatch, delta);
                }
                if (settings != null) {
                    settings.set(drawBounds.x + drawBounds.width - settings.drawBounds.getWidth() * 2.8f + xTweener,
                            drawBounds.y + drawBounds.height * 0.08f + yTweener);
                    settings.renderWithAlpha(spriteBatch, delta, alpha);
                }

            } else {
                // folding
                float foldPct = 1.0f - (alpha / foldThreshold);
                if (engine.landscape) {
                    xTweener -= drawBounds.width * foldPct * 0.8f;
                } else {
                    xTweener -= drawBounds.width * foldPct * 0.4f;
                }


                engine.popoverManager.renderFoldingSprite(spriteBatch, delta, alpha, xTweener, drawBounds.x + xTweener, drawBounds.y + yTweener, drawBounds.width * (1.0f - foldPct), drawBounds.height * (1.0f - foldPct), foldPct);


            }

        }
    }

    @Override
    public void renderCachebles(SpriteBatch spriteBatch, float delta) {
        if (!folding) {
            // sprite
            if (otherUser.avatar != null) {
                // The avatar is drawn as a square of picBounds width at the tweened position.
                otherUser.avatar.render(spriteBatch, delta, picBounds.x + xTweener, picBounds.y + yTweener, picBounds.width);
            }
        }
    }

    @Override
    public void renderText(SpriteBatch spriteBatch, float delta) {

        if (!folding) {

            spriteBatch.setColor(1, 1, 1, alpha);

            subMessageFontSize = messageFontSize * 0.85f;

            engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, alpha);

            if (otherUser.username != null) {
                // Label text is set only once, after the label reports being sized, so later
                // changes to the username, thread name or message do not show; positions are still
                // updated every frame.
                if (!titleLabelSet && titleLabelSized) {

                    titleLabel.setContent(otherUser.username + " liked your tile!");
                    titleLabelSet = true;
                }

                titleLabel.setPosition(titleBounds.x + xTweener, titleBounds.y + yTweener);
                titleLabel.render(spriteBatch, delta, alpha);
            }

            if (thread.getName() != null) {

                if (!messageLabelSet && messageLabelSized) {
                    messageLabel.setContent(thread.getName());
                    messageLabelSet = true;
                }

                messageLabel.setPosition(messageBounds.x + xTweener, messageBounds.y + yTweener);
                messageLabel.render(spriteBatch, delta, alpha);
            }

            if (message != null) {

                if (!subMessageLabelSet && subMessageLabelSized) {
                    subMessageLabel.setContent(message);
                    subMessageLabelSet = true;
                }

                subMessageLabel.setPosition(subMessageBounds.x + xTweener, subMessageBounds.y + yTweener);
                subMessageLabel.render(spriteBatch, delta, alpha);
            }


            // The board/time line uses the sub-message size scaled by 0.65, grey, right-aligned
            // with wrapping; the thread's wall and its room group are dereferenced without checks.
            engine.game.assetProvider.fontMain.getData().setScale(subMessageFontSize * 0.65f);
            engine.game.assetProvider.fontMain.setColor(0.5f, 0.5f, 0.5f, alpha);
            engine.game.assetProvider.fontMain.draw(spriteBatch,
                    "in " + thread.getWall().getRoomGroup().getName() + " board - " + timeAgoMessage,
                    timeBounds.x + xTweener, timeBounds.y + timeBounds.height * 0.98f + yTweener, timeBounds.width, Align.right, true);


        }
    }

    @Override
    public void updateInput() {
        // Input is handled before the fade-out phase, or during it while alpha stays above
        // foldThreshold.
        if (age < maxAge - tweenTime || alpha > foldThreshold) {
            if (settings.checkInputWide(4.6f, 1.7f)) {
                if (isOpen) {
                    close();
                } else {
                    open();
                }
                // Resetting age to tweenTime restarts the fully visible period, so toggling the
                // menu keeps the popover from expiring.
                age = tweenTime;
            }
            if (isOpen) {
                if (extraButtonBR.checkInput()) {
                    // The focus user and report target are set before the report fragment opens,
                    // so the fragment reports this user.
                    engine.state.setFocusUser(otherUser);
                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                    // Jumping age to the start of the fade-out makes the popover fade away after
                    // navigating; outside a scroller, render then sends it to the feed.
                    age = maxAge - tweenTime;
                    close();
                }
                if (extraButtonTR.checkInput()) {
                    engine.game.openFragment(EngineController.FragmentStateType.WALL_SETTINGS, true);
                    age = maxAge - tweenTime;
                    close();
                }
            }
        }
        super.updateInput();
    }

    @Override
    public void onOpenClicked() {
        super.onOpenClicked();

        // The picture bounds are passed as the origin of the thread-open transition.
        engine.game.onThreadClicked(thread, picBounds.x, picBounds.y, picBounds.width, picBounds.height);
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());

        // The focus room group is looked up by the thread's wall id and set along with the focus
        // thread before switching to the WALL state, so the wall view opens on this thread.
        engine.wallManager.setFocusRoomGroup(engine.roomManager.getRoomGroup(thread.getWall().getId()));
        engine.wallManager.setFocusWallThread(thread);

        engine.transitionManager.transitionTo(EngineController.EngineStateType.WALL, false);
        engine.game.viewThread();



        // Starts the fade-out so the popover leaves after opening the thread.
        age = maxAge - tweenTime;
    }
}
