/*
 * Shows a timed popover announcing a new wall post, with the post's image (or its creator's
 * avatar), a "<username> posted" title, the thread name, the post text and a line giving the room
 * group and how long ago. It builds on PopoverBase. init stores the target as the WallPost and
 * creates Report and Settings buttons for an expandable extra panel, and updateUi lays out every
 * rectangle from drawBounds. render advances age to drive the fade, slide, wobble and fold, and
 * sets alpha, xTweener and yTweener. renderCachebles and renderText read those same values to draw
 * the picture and text. updateInput opens or closes the panel and sends Report or Settings to
 * their fragments, and onOpenClicked hands the post to the game.
 */
package com.briradex.engine.ui.popovers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

public class PopoverNewPost extends PopoverBase {

    // Members
    Sprite settingsSprite;
    /**
     * Icon sprites for the Settings and Report buttons. They are drawn over the buttons rather
     * than used as button textures, and each is sized and placed in updateUi.
     */
    Sprite reportSprite;

    // Class ref
    public WallPost post;

    public PopoverNewPost(EngineController engine) {
        super(engine);
    }

    /**
     * The target must be a WallPost, or the cast throws ClassCastException. initExtra runs only
     * after super.init and after post is set.
     */
    @Override
    public void init(Object target, boolean isInScroller, float xOrigin, float yOrigin, float xOffscreen, Pane openPane, Color color, String name) {
        super.init(target, isInScroller, xOrigin, yOrigin, xOffscreen, openPane, color, name);
        post = (WallPost) target;
        initExtra();
    }

    @Override
    public void initExtra() {
        // Gap between each button's label and its icon: 2.8% of engine.mindim.
        float padding = engine.mindim * 0.028f;

        // Both buttons start with the same rectangle: 2% in from the left of extraDrawBounds, 52%
        // up, 47% wide and 30% tall. updateUi later moves BR to the bottom of extraDrawBounds and
        // TR half-way up.
        extraButtonBR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width*0.02f, extraDrawBounds.y + extraDrawBounds.height*0.52f, extraDrawBounds.width*0.47f, extraDrawBounds.height*0.3f, false);
        extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonBR.setColor(new Color(1,1,1,1));
        extraButtonBR.setColorDepressed(new Color(0.8f,0.8f,0.8f,0.8f));
        extraButtonBR.setWobbleReact(true);
        extraButtonBR.setLabel("Report");
        extraButtonBR.setTextIconPadding(padding);
        // Labels sit top-left, which leaves the right side free for the icon that updateUi places
        // at 76% of the button width.
        extraButtonBR.setTextAlignment(Align.top | Align.left);
        extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

        extraButtonTR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width*0.02f, extraDrawBounds.y + extraDrawBounds.height*0.52f, extraDrawBounds.width*0.47f, extraDrawBounds.height*0.3f, false);
        extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonTR.setColor(new Color(1,1,1,1));
        extraButtonTR.setColorDepressed(new Color(0.8f,0.8f,0.8f,0.8f));
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Settings");
        extraButtonTR.setTextIconPadding(padding);
        extraButtonTR.setTextAlignment(Align.top | Align.left);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        settingsSprite = new Sprite(engine.game.assetProvider.settings);
        reportSprite = new Sprite(engine.game.assetProvider.report);

        // render loops over buttons to draw each button and its label while the panel is open.
        buttons.add(extraButtonBR);
        buttons.add(extraButtonTR);
    }

    @Override
    public void updateUi(float xPos, float yPos, float width, float height) {
        super.updateUi(xPos, yPos, width, height);

        // Override
        paddingTop = drawBounds.height*0.25f;

        // The picture is a square whose side is the full drawBounds height, and the background
        // fills the rest of the width. For a 400x100 drawBounds, picBounds is 100x100 at the left
        // edge and bgBounds is 300 wide, starting at x+100.
        float imgDim = drawBounds.height*1.0f;
        float paddingSide = drawBounds.width*0.02f;
        picBounds.set(drawBounds.x, drawBounds.y, imgDim, imgDim);
        bgBounds.set(drawBounds.x + picBounds.width, drawBounds.y, drawBounds.width - picBounds.width, drawBounds.height);

        float messageHeight = drawBounds.height*0.5f;
        // With height 100 and width 400, messageHeight is 50, subMessageHeight is 96-25-50 = 21
        // and paddingSide is 8. That gives messageWidth = 400-100-16 = 284.
        float subMessageHeight = drawBounds.height*0.96f - paddingTop - messageHeight;
        float messageWidth = drawBounds.width - imgDim - paddingSide*2f;

        // messageBounds takes the short height (21 in the example) and sits above
        // subMessageBounds. Its width is 32 narrower (252 in the example). subMessageBounds takes
        // the 50-high area at the bottom.
        messageBounds.set(bgBounds.x + paddingSide, drawBounds.y + drawBounds.height*0.01f + messageHeight, messageWidth - drawBounds.width*0.08f, subMessageHeight);
        subMessageBounds.set(bgBounds.x + paddingSide, drawBounds.y + drawBounds.height*0.01f, messageWidth, messageHeight);

        // The title fills the top strip, paddingTop high (25 in the example). The time line shares
        // the bottom edge, 90% of messageWidth wide and 22% of messageHeight tall.
        titleBounds.set(bgBounds.x + paddingSide, drawBounds.y + drawBounds.height - paddingTop, messageWidth, paddingTop);
        timeBounds.set(paddingSide + bgBounds.x, drawBounds.y + drawBounds.height * 0.01f, messageWidth*0.9f, messageHeight*0.22f);

        // Button heights scale with openAlpha, so the buttons grow as the panel opens. TR sits
        // half of extraDrawBounds higher than BR.
        extraButtonBR.set(extraDrawBounds.x, extraDrawBounds.y, extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);
        extraButtonTR.set(extraDrawBounds.x, extraDrawBounds.y+extraDrawBounds.height*0.5f, extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);

        // Each icon is half the button height and starts 25% up, so it is centred vertically (0.25
        // + 0.5/2 = 0.5) near the right end of its button.
        settingsSprite.setSize(extraButtonTR.drawBounds.height*0.5f, extraButtonTR.drawBounds.height*0.5f);
        settingsSprite.setPosition(extraButtonTR.drawBounds.x + extraButtonTR.drawBounds.width*0.76f, extraButtonTR.drawBounds.y + extraButtonTR.drawBounds.height*0.25f);

        reportSprite.setSize(extraButtonBR.drawBounds.height*0.5f, extraButtonBR.drawBounds.height*0.5f);
        reportSprite.setPosition(extraButtonBR.drawBounds.x + extraButtonBR.drawBounds.width*0.76f, extraButtonBR.drawBounds.y + extraButtonBR.drawBounds.height*0.25f);
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        if (visible) {
            // Outside a scroller the popover has a full life cycle. It fades in over tweenTime,
            // holds at full alpha, fades out over the last tweenTime, and at maxAge is hidden and
            // handed to the feed. The maxAge checks come first, so the fade-out branches win
            // whenever both ranges overlap.
            if (!isInScroller) {
                age += delta;
                if (age > maxAge) {
                    visible = false;
                    engine.popoverManager.sendSlideToFeed(this);
                    // Returning here draws nothing in the frame where the popover is handed off.
                    return;
                }
                else if (age > maxAge-tweenTime) {
                    alpha = tweenTimeRatio*(maxAge-age);
                }
                else if (age < tweenTime) {
                    alpha = tweenTimeRatio*(age);
                }
                else {
                    alpha = 1;
                }

                // Slides vertically by up to 17% of mindim when alpha is 0, down to none at alpha
                // 1. With mindim 1000 and alpha 0.5, yTweener is 85.
                yTweener = (1-alpha)*engine.mindim*0.17f;
            }
            else {
                // Inside a scroller the popover only fades in and is never hidden by age.
                age += delta;

                if (age < tweenTime) {
                    alpha = tweenTimeRatio*(age);
                }
                else {
                    alpha = 1;
                }

                yTweener = (1-alpha)*engine.mindim*0.17f;
            }

            // Fading wobble once fully visible
            if (alpha == 1f) {
                // Alpha is assigned exactly 1 in the hold branches, so the exact comparison holds.
                // Intensity falls by 2.7 per second to a floor of 0, which stops the wobble. The
                // sine runs at 9 radians per second, with amplitude 5% of mindim times the
                // intensity, and it replaces the slide offset.
                wobbleTweenAge += delta;
                wobbleTweenIntensity -= delta*2.7f;
                if (wobbleTweenIntensity < 0) wobbleTweenIntensity = 0;
                yTweener = (float) Math.sin(wobbleTweenAge * 9)*engine.mindim*-0.05f*wobbleTweenIntensity;
            }

            // xTweener mirrors yTweener, but the next line zeroes it until age reaches
            // maxAge-tweenTime. The popover therefore moves sideways only during the fade-out
            // phase.
            xTweener = yTweener*-1f;
            if (age < maxAge-tweenTime) xTweener = 0;
            // End tweens


            if (!folding) {
                // A half-alpha black shadow strip, 2% of mindim high, just below drawBounds.
                batch.setColor(0,0,0,alpha*0.5f);
                batch.draw(engine.game.assetProvider.tabbedFragShadow, drawBounds.x + xTweener, drawBounds.y + yTweener - engine.mindim * 0.02f, drawBounds.width, engine.mindim * 0.02f);

                batch.setColor(bgColor.r, bgColor.g, bgColor.b, alpha);
                // The pane body covers bgBounds except the top paddingTop strip. That strip is
                // drawn next in bgColor darkened to 65%, with a faint crescent over its upper
                // half.
                batch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + yTweener, bgBounds.width, bgBounds.height - paddingTop);

                batch.setColor(bgColor.r * 0.65f, bgColor.g * 0.65f, bgColor.b * 0.65f, alpha);
                batch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop + yTweener, bgBounds.width, paddingTop);

                batch.setColor(1,1,1, alpha*0.15f);
                batch.draw(engine.game.assetProvider.crescent, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop*0.5f + yTweener, bgBounds.width, paddingTop*0.5f);

                if (isOpen || opening || closing) {
                    engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, openAlpha);
                    for (Button button : buttons) {
                        button.render(batch, delta);
                        button.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);
                    }

                    // Button icons use openAlpha and the positions set in updateUi, without the
                    // tween offsets.
                    settingsSprite.draw(batch, openAlpha);
                    reportSprite.draw(batch, openAlpha);
                }
                // Resets the tint so close and settings draw with the popover alpha rather than
                // the last color set above.
                batch.setColor(1,1,1,alpha);

                if (close != null) {
                    // Anchors close to the top-right corner, inset by 10% of its own size on each
                    // axis.
                    close.set(drawBounds.x + drawBounds.width - close.bounds.width * 1.1f + xTweener, drawBounds.y + drawBounds.height - close.bounds.height * 1.1f + yTweener);
                    close.render(batch, delta);
                }

                if (settings != null) {
                    settings.set(drawBounds.x + drawBounds.width - settings.drawBounds.getWidth()*2.8f + xTweener, drawBounds.y + drawBounds.height*0.08f + yTweener);
                    settings.renderWithAlpha(batch, delta, alpha);
                }
                batch.setColor(1,1,1,alpha);
            }
            else {
                // foldFactor grows from 0 to 1 as alpha drops from foldThreshold to 0. If
                // foldThreshold were 0.5 and alpha 0.25, foldFactor would be 0.5, so the sprite
                // would be half size and shifted left by 40% of the width in landscape or 20% in
                // portrait.
                float foldFactor = 1f-alpha/foldThreshold;
                // Shift left while folding
                if (engine.landscape) {
                    xTweener -= drawBounds.width*foldFactor*0.80f;
                }
                else xTweener -= drawBounds.width*foldFactor*0.4f;
                engine.popoverManager.renderFoldingSprite(batch, delta, alpha, xTweener, drawBounds.x + xTweener, drawBounds.y + yTweener, drawBounds.width*(1f-foldFactor), drawBounds.height*(1f-foldFactor), foldFactor);
            }
        }
    }

    @Override
    public void renderCachebles(SpriteBatch batch, float delta) {
        // Draws the post image as a square of picBounds.width. If the post has no image it falls
        // back to the creator's avatar, and draws nothing if neither exists. Both follow the tween
        // offsets.
        if (!folding) {
            if (post.getImage() != null) {
                batch.setColor(1,1,1,alpha);
                post.getImage().render(batch, delta, picBounds.x + xTweener, picBounds.y + yTweener, picBounds.width, picBounds.width);
            }
            else {
                if (post.getCreator().avatar != null) {
                    batch.setColor(1,1,1,alpha);
                    post.getCreator().avatar.render(batch, delta, picBounds.x + xTweener, picBounds.y + yTweener, picBounds.width);
                }
            }
        }
    }

    @Override
    public void renderText(SpriteBatch batch, float delta) {
        if (!folding) {
            // Each label's content is set only once, after its Sized flag is true and before its
            // Set flag is. Later frames only reposition the label, so changes to the post after
            // that do not show.
            subMessageFontSize = messageFontSize * 0.85f;
            engine.game.assetProvider.fontMain.setColor(0.1f,0.1f,0.1f,alpha);
            if (post.getCreator().username != null) {
                if (!titleLabelSet && titleLabelSized) {
                    titleLabel.setContent(post.getCreator().username + " posted");
                    titleLabelSet = true;
                }
                titleLabel.setPosition(titleBounds.x + xTweener, titleBounds.y + yTweener);
                titleLabel.render(batch, delta, alpha);
            }

            if (post.getThread().getName() != null) {
                if (!messageLabelSet && messageLabelSized) {
                    messageLabel.setContent("on " + post.getThread().getName());
                    messageLabelSet = true;
                }
                messageLabel.setPosition(messageBounds.x + xTweener, messageBounds.y + yTweener);
                messageLabel.render(batch, delta, alpha);
            }

            if (post.getContent() != null) {
                if (!subMessageLabelSet && subMessageLabelSized) {
                    subMessageLabel.setContent(post.getContent());
                    subMessageLabelSet = true;
                }
                subMessageLabel.setPosition(subMessageBounds.x + xTweener, subMessageBounds.y + yTweener);
                subMessageLabel.render(batch, delta, alpha);
            }

            // The time line uses 65% of the sub-message size in a muted green. It is right-aligned
            // and wrapped inside timeBounds, with its top at 98% of the height. It needs the
            // post's thread, wall and room group to build the text.
            engine.game.assetProvider.fontMain.getData().setScale(subMessageFontSize*0.65f);
            engine.game.assetProvider.fontMain.setColor(0.45f,0.6f,0.45f,alpha);

            if (timeAgoMessage != null) {
                engine.game.assetProvider.fontMain.draw(batch, "in " + post.getThread().getWall().getRoomGroup().getName() + " board - " + timeAgoMessage, timeBounds.x+xTweener, timeBounds.y+timeBounds.height*0.98f + yTweener, timeBounds.width, Align.right, true);
            }
        }
    }

    @Override
    public void updateInput() {
        // Input is accepted only before the fade-out phase starts, or while alpha is still above
        // foldThreshold.
        if (age < maxAge-tweenTime || alpha > foldThreshold) {
            // Toggles the extra panel. Setting age to tweenTime skips any remaining fade-in and
            // restarts the full-visible hold, so the popover stays on screen longer.
            if (settings.checkInputWide(4.6f, 1.7f)) {
                if (isOpen) close();
                else open();
                age = tweenTime;
            }

            if (isOpen) {
                // Report marks the post and its creator as the focus, sets the report target to
                // POST and opens the report fragment. It then starts the fade-out and collapses
                // the panel.
                if (extraButtonBR.checkInput()) {
                    engine.state.setFocusUser(post.getCreator());
                    engine.wallManager.setFocusWallPost(post);
                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.POST);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);

                    age = maxAge-tweenTime;
                    close();
                }

                if (extraButtonTR.checkInput()) {
                    engine.game.openFragment(EngineController.FragmentStateType.WALL_SETTINGS, true);
                    age = maxAge-tweenTime;
                    close();
                }
            }
        }

        // The base input handling runs after this popover's own buttons.
        super.updateInput();
    }

    @Override
    public void onOpenClicked() {
        super.onOpenClicked();

        // Clear the animation thread before opening the post
        engine.game.clearAnimThread();

        // Play the button sound
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());
        // Needs the post's thread and that thread's wall to be set, since both ids are read here.
        SmartLog.log("PopoverNewPost onOpenClicked() wall id: " + post.getThread().getWall().getId());
        SmartLog.log("PopoverNewPost onOpenClicked() thread id: " + post.getThread().getId());
        engine.game.onWallPostClicked(post);
        // Jumps straight to the fade-out phase once the post has been opened.
        age = maxAge-tweenTime;
    }
}
