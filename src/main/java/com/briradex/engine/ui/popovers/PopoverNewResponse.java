/*
 * Shows a wall-response notification as a popover. It has a picture (the response image or else
 * the creator's avatar), a title with the responder's name, the thread name, the response text and
 * a board/time line, plus a fold-out pair of Report and Settings buttons. init casts the context
 * to a WallResponse and builds the buttons and icon sprites, updateUi lays out the rectangles, and
 * render uses the popover's age to drive fade-in, fade-out and a damped wobble. updateInput
 * toggles the fold-out and sends button clicks to fragments, so init must run before updateUi,
 * render or updateInput touch the buttons and sprites.
 */
package com.briradex.engine.ui.popovers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

public class PopoverNewResponse extends PopoverBase {

    /* Begin region */
    public PopoverNewResponse(EngineController engine)
    {
        super(engine);
    }
    /* End region */

    /* Begin region */ /* Overrides from parent */
    @Override
    public void init(Object contextObject, boolean extended, float width, float height, float tweenTime, Pane paneBelow, Color tint, String uniqueId){
        super.init(contextObject, extended,width,height,tweenTime, paneBelow, tint, uniqueId);
        // contextObject must be a WallResponse or this cast throws ClassCastException; the
        // picture, text and input code all dereference response.
        this.response = (WallResponse) contextObject;
        initExtra();
    }

    @Override
    public void initExtra(){
        // Padding scales with the screen's smaller dimension, e.g. mindim 1000 gives 28 units
        // between label and icon.
        float padding = engine.mindim * 0.028f;

        // Both buttons start at the same rectangle; updateUi overwrites their position and size on
        // every layout pass.
        extraButtonBR = new Button(engine,
                extraDrawBounds.x  + extraDrawBounds.width * .02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f,
                extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.30f, false);
        extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonBR.setColor(new Color(1,1,1,1));
        extraButtonBR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonBR.setWobbleReact(true);
        extraButtonBR.setLabel("Report");
        extraButtonBR.setTextIconPadding(padding);
        extraButtonBR.setTextAlignment(Align.left | Align.top);
        extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

        extraButtonTR = new Button(engine,
                extraDrawBounds.x  + extraDrawBounds.width * .02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f,
                extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.30f, false);
        extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonTR.setColor(new Color(1,1,1,1));
        extraButtonTR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Settings");
        extraButtonTR.setTextIconPadding(padding);
        extraButtonTR.setTextAlignment(Align.left | Align.top);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        // The icon sprites are drawn over the buttons at openAlpha and positioned in updateUi.
        settingsSprite = new Sprite(engine.game.assetProvider.settings);
        reportSprite = new Sprite(engine.game.assetProvider.report);

        // Registering the buttons in the shared list is what makes render draw them and their
        // labels while the fold-out is showing.
        buttons.add(extraButtonBR);
        buttons.add(extraButtonTR);
    }

    @Override
    public void updateUi(float x, float y, float width, float height){
        super.updateUi(x, y, width, height);

        // The top quarter becomes the title strip; with height 200 that is 50, and the picture is
        // a 200 by 200 square at the left with the background filling the remaining width.
        this.paddingTop = drawBounds.height * 0.25f;
        float pictureSpan = drawBounds.height * 1.0f;
        float bufferSpan = drawBounds.width * 0.02f;

        picBounds.set(drawBounds.x, drawBounds.y, pictureSpan, pictureSpan);
        bgBounds.set(drawBounds.x + picBounds.width,drawBounds.y, drawBounds.width - picBounds.width, drawBounds.height);

        float drawHeight = paddingTop;
        float heightLowerHalf = drawBounds.height * 0.5f;
        // The message band is what remains after the title strip and lower half: 200 - 50 - 100 =
        // 50 for height 200.
        float heightUpperHalf = drawBounds.height - drawHeight - heightLowerHalf;
        // Width for text, e.g. width 800 and height 200 gives 800 - 200 - 2 * 16 = 568.
        float widthUsed = drawBounds.width - pictureSpan - 2 * bufferSpan;
        messageBounds.set(bgBounds.x + bufferSpan, drawBounds.y + drawBounds.height*0.01f + heightLowerHalf, widthUsed - drawBounds.width * 0.08f, heightUpperHalf);
        subMessageBounds.set(bgBounds.x + bufferSpan, drawBounds.y + drawBounds.height*0.01f, widthUsed, heightLowerHalf);

        titleBounds.set(bgBounds.x + bufferSpan, drawBounds.y + drawBounds.height - drawHeight, widthUsed, paddingTop);
        // Shares the bottom origin of the sub-message area but is only 22% of the lower half tall;
        // renderText draws the time line right-aligned at its top.
        timeBounds.set(bufferSpan + bgBounds.x , drawBounds.y + drawBounds.height*0.01f, widthUsed*0.9f, heightLowerHalf * 0.22f);

        // Button height scales with openAlpha so both buttons grow from zero height as the
        // fold-out opens; the Settings button sits half the extra area higher.
        this.extraButtonBR.set(extraDrawBounds.x, extraDrawBounds.y,
                extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);
        this.extraButtonTR.set(extraDrawBounds.x, extraDrawBounds.y + extraDrawBounds.height * 0.5f,
                extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);

        // Icons are half the button height, placed at 76% of its width and a quarter up, which
        // centres them vertically.
        settingsSprite.setSize(extraButtonTR.drawBounds.height * 0.5f, extraButtonTR.drawBounds.height * 0.5f);
        settingsSprite.setPosition(
                extraButtonTR.drawBounds.x + extraButtonTR.drawBounds.width *0.76f,
                extraButtonTR.drawBounds.y + extraButtonTR.drawBounds.height *0.25f);

        reportSprite.setSize(extraButtonBR.drawBounds.height * 0.5f, extraButtonBR.drawBounds.height * 0.5f);
        reportSprite.setPosition(
                extraButtonBR.drawBounds.x + extraButtonBR.drawBounds.width *0.76f,
                extraButtonBR.drawBounds.y + extraButtonBR.drawBounds.height *0.25f);
    }

    @Override
    public void render(SpriteBatch batch, float delta){
        super.render(batch, delta);

        if (visible) {
            // Outside a scroller the popover fades in over tweenTime, holds, fades out over its
            // last tweenTime and is then handed to the feed.
            if (!isInScroller){
                age+=delta;

                if (age > maxAge){
                    visible = false;
                    // Returning skips all drawing for this frame once the popover has been sent to
                    // the feed.
                    engine.popoverManager.sendSlideToFeed(this);
                    return;
                }else if (age > (maxAge - tweenTime)){
                    alpha = tweenTimeRatio * (maxAge - age);
                }else if (age < tweenTime){
                    alpha = tweenTimeRatio * age;
                }else{
                    alpha = 1.0f;
                }

                // At alpha 0 the popover sits 0.17 * mindim off its resting y and slides into
                // place as alpha rises.
                yTweener = (1.0f - alpha) * (engine.mindim * 0.17f);
            }else {
                // Inside a scroller age only drives the fade-in; this branch never expires the
                // popover.
                age+=delta;
                if (age < tweenTime){
                    alpha = tweenTimeRatio * age;
                }else{
                    alpha = 1.0f;
                }
                yTweener = (1.0f - alpha) * (engine.mindim * 0.17f);
            }

            // Exact comparison works because the holding phase assigns the literal 1.0f. The
            // wobble swings at 9 rad/s with amplitude 0.05 * mindim times an intensity dropping
            // 2.7 per second, so from 1 it settles after about 0.37 s.
            if (alpha == 1.0f){
                wobbleTweenAge += delta;
                wobbleTweenIntensity -= delta * 2.7f;
                if (wobbleTweenIntensity < 0.0f) wobbleTweenIntensity = 0.0f;
                yTweener = (float) Math.sin(wobbleTweenAge * 9.0f) * (engine.mindim * -0.05f) * wobbleTweenIntensity;
            }

            // x mirrors y, but the next check zeroes it until fade-out begins, so sideways drift
            // happens only while leaving.
            xTweener = yTweener * -1;

            // Easeout X
            if (age < maxAge - tweenTime){
                xTweener = 0.0f;
            }

            // The full frame is drawn until fade-out starts, or while alpha is still above
            // foldThreshold; below that the folding sprite takes over.
            if (age < maxAge - tweenTime || alpha > foldThreshold){
                batch.setColor(0,0,0,alpha * 0.5f);
                batch.draw(engine.game.assetProvider.tabbedFragShadow,
                        drawBounds.x + xTweener,
                        drawBounds.y + yTweener - engine.mindim*0.02f,
                        drawBounds.width, engine.mindim*0.02f);

                batch.setColor(bgColor.r, bgColor.g, bgColor.b, alpha);
                // The body pane excludes the title strip, which is drawn next at 65% of bgColor
                // with a 15% crescent highlight over its upper half.
                batch.draw(engine.game.assetProvider.pane,bgBounds.x + xTweener,bgBounds.y + yTweener,
                        bgBounds.width, bgBounds.height - paddingTop);
                batch.setColor(bgColor.r * 0.65f, bgColor.g * 0.65f, bgColor.b * 0.65f, alpha);
                batch.draw(engine.game.assetProvider.pane,bgBounds.x + xTweener,bgBounds.y + bgBounds.height - paddingTop + yTweener,
                        bgBounds.width, +paddingTop);
                batch.setColor(1,1,1,0.15f * alpha);
                batch.draw(engine.game.assetProvider.crescent,bgBounds.x + xTweener,bgBounds.y + bgBounds.height - paddingTop * 0.5f  + yTweener,
                        bgBounds.width, paddingTop*0.5f);

                // Buttons and icons are drawn while open and during the opening and closing
                // animations, faded by openAlpha.
                if (isOpen || opening || closing){
                    engine.game.assetProvider.fontMain.setColor(0.10f, 0.10f, 0.10f, openAlpha);
                    for (Button b : buttons) {
                        b.render(batch, delta);
                        b.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);
                    }
                    settingsSprite.draw(batch, openAlpha);
                    reportSprite.draw(batch, openAlpha);
                }

                batch.setColor(1,1,1,alpha);
                if (close != null){
                    // The close control is pinned to the top-right corner, inset by 10% of its own
                    // size.
                    close.set(drawBounds.x + drawBounds.width - close.bounds.width * 1.1f + xTweener,
                            drawBounds.y + drawBounds.height - close.bounds.height * 1.1f + yTweener);
                    close.render(batch, delta);
                }
                if (settings != null){
                    settings.set(drawBounds.x + drawBounds.width - settings.drawBounds.getWidth() * 2.8f  + xTweener,
                            drawBounds.y + drawBounds.height * 0.08f + yTweener);
                    settings.renderWithAlpha(batch, delta, alpha);
                }
                // Restores the batch colour that the shadow and pane draws changed.
                batch.setColor(1.0f,1.0f,1.0f,alpha);

            } else {
                // fAlpha runs from 0 at the threshold to 1 at alpha 0; e.g. foldThreshold 0.4 and
                // alpha 0.2 give 0.5, so the sprite is half size and shifted left by 0.4 of the
                // width in landscape or 0.2 in portrait.
                float fAlpha = 1.0f - alpha / foldThreshold;

                if (engine.landscape) {
                    xTweener -= drawBounds.width * fAlpha * .80f;
                }else{
                    xTweener -= drawBounds.width * fAlpha * .40f;
                }

                engine.popoverManager.renderFoldingSprite(batch, delta, alpha, xTweener,
                        drawBounds.x + xTweener, drawBounds.y + yTweener, drawBounds.width * (1.0f-fAlpha), drawBounds.height * (1.0f-fAlpha), fAlpha);
            }
        }
    }

    @Override
    public void renderCachebles(SpriteBatch batch, float delta){
        // While folding, the folding sprite stands for the whole popover, so picture and text are
        // skipped.
        if (!folding){
            // The response image wins over the creator's avatar; with neither, no picture is
            // drawn.
            if (response.getImage() != null) {
                response.getImage().render(batch, delta,
                        (picBounds.x + xTweener), (picBounds.y + yTweener), picBounds.width, picBounds.width);
            }else if (response.getCreator().avatar != null) {
                response.getCreator().avatar.render(batch, delta, (picBounds.x + xTweener), (picBounds.y + yTweener), picBounds.width);
            }
        }
    }

    @Override
    public void renderText(SpriteBatch batch, float delta){
        if (!folding){
            subMessageFontSize = messageFontSize * 0.85f;
            engine.game.assetProvider.fontMain.setColor(0.1f,0.1f,0.1f,alpha);

            if (response.getCreator().username != null) {
                // Each label gets its content once, only after it has been sized; the Set flags
                // stop it being reset every frame.
                if (!titleLabelSet && titleLabelSized){
                    titleLabel.setContent(response.getCreator().username + " responded");
                    titleLabelSet = true;
                }
                titleLabel.setPosition(titleBounds.x + xTweener, titleBounds.y + yTweener);
                titleLabel.render(batch, delta, alpha);
            }
            if (response.getThread().getName() != null) {
                if (!messageLabelSet && messageLabelSized){
                    messageLabel.setContent("on " + response.getThread().getName());
                    messageLabelSet = true;
                }
                messageLabel.setPosition(messageBounds.x + xTweener, messageBounds.y + yTweener);
                messageLabel.render(batch, delta, alpha);
            }
            if (response.getContent() != null) {
                if (!subMessageLabelSet && subMessageLabelSized){
                    subMessageLabel.setContent(response.getContent());
                    subMessageLabelSet = true;
                }
                subMessageLabel.setPosition(subMessageBounds.x + xTweener, subMessageBounds.y + yTweener);
                subMessageLabel.render(batch, delta, alpha);
            }

            // The time line uses 65% of the sub-message size in grey-green; this scale stays on
            // the shared font after the method returns.
            engine.game.assetProvider.fontMain.getData().setScale(subMessageFontSize * 0.65f);
            engine.game.assetProvider.fontMain.setColor(0.45f,0.60f,0.45f,alpha);

            // Needs the thread, its wall and its room group all non-null to build the board name.
            if (timeAgoMessage != null)
                engine.game.assetProvider.fontMain.draw(batch, "in " + response.getThread().getWall().getRoomGroup().getName() + " board - " + timeAgoMessage, timeBounds.x + xTweener, timeBounds.y + timeBounds.height*0.98f + yTweener, timeBounds.width, Align.right, true);
        }
    }

    @Override
    public void updateInput(){
        // Input is handled only under the same condition that draws the full frame in render.
        if (age < maxAge - tweenTime || alpha > foldThreshold){
            if (settings.checkInputWide(4.6f,1.7f)){
                if (isOpen)
                    close();
                else
                    open();

                // Resetting age to tweenTime restarts the hold phase, so toggling the fold-out
                // keeps the popover on screen.
                age = tweenTime;
            }

            if (isOpen){
                // The focus user, focus post and report target are set before the report fragment
                // opens, so it has its context.
                if (extraButtonBR.checkInput()){ /* REPORT BUTTON */
                    engine.state.setFocusUser(response.getCreator());
                    engine.wallManager.setFocusWallPost(response.getPost());
                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.POST);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                    // Jumping age to the start of fade-out dismisses the popover right after the
                    // fragment opens.
                    age = maxAge - tweenTime;
                    close();
                }
                if (extraButtonTR.checkInput()){ /* WALL SETTINGS BUTTON */
                    engine.game.openFragment(EngineController.FragmentStateType.WALL_SETTINGS, true);
                    age = maxAge - tweenTime;
                    close();
                }
            }
        }

        // The parent's input handling runs after the fold-out buttons have been checked.
        super.updateInput();
    }

    @Override
    public void onOpenClicked(){
        super.onOpenClicked();
        // Opening the response also plays the button sound, passes the popover and response to the
        // game, and starts the fade-out.
        engine.game.clearAnimThread();
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound,engine.game.assetProvider.getDefaultSlideVolume());
        engine.game.onWallResponseClicked(this, response);
        age = maxAge - tweenTime;
    }
    /* End region */

    /* Begin region */ /* Fields */
    public WallResponse response;
    /**
     * Both sprites are created in initExtra and sized and positioned in updateUi.
     */
    Sprite settingsSprite;
    Sprite reportSprite;
    /* End region */
}
