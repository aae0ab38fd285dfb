/*
 * Shows a "liked you" notice for another user: their avatar, a "<username> liked you!" title, a
 * message line and a right-aligned time text, plus a fold-out panel with Report and Settings
 * buttons. init takes the user from its source argument and then calls initExtra to build the
 * buttons and icons. updateUi recomputes every bound from drawBounds, and render advances age to
 * fade the notice in, wobble it, fade it out and finally hand it to the popover manager's feed.
 * render sets alpha, xTweener and yTweener, which renderCachebles, renderText and updateInput then
 * read, so the avatar and text follow the latest values render has computed. Inside a scroller the
 * notice only fades in and never expires on its own.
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

public class PopoverUserLiked extends PopoverBase {
    /**
     * Set in init by casting the source, so a source that is not a UserCG throws
     * ClassCastException there.
     */
    public UserCG otherUser;
    /**
     * Icon sprites drawn beside the panel buttons; they are null until initExtra runs, so updateUi
     * and render need init to have been called first.
     */
    Sprite reportSprite;
    Sprite settingsSprite;

    public PopoverUserLiked(EngineController engine) {
        super(engine);

        // Starts empty and nothing in this class assigns it again, so renderText draws an empty
        // time string.
        this.timeAgoMessage = "";
    }

    @Override
    public void init(Object source, boolean hasImage, float cx, float cy, float AvatarScl, Pane paneRef, Color seedColor, String timeAgo) {
        super.init(source, hasImage, cx, cy, AvatarScl, paneRef, seedColor, timeAgo);
        this.otherUser = (UserCG)source;
        // The timeAgo argument becomes the sub-message body, not timeAgoMessage.
        this.message = timeAgo;

        // initExtra reads extraDrawBounds and adds to buttons, so it runs after super.init.
        initExtra();
    }

    @Override
    public void initExtra(){
        float iconPadding = engine.mindim * 0.028f;
        // Both buttons get the same starting rectangle; updateUi moves and resizes them, so these
        // values only hold until its first call.
        extraButtonBR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f,
                extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.30f, false);
        extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonBR.setColor(new Color(1,1,1, 1));
        extraButtonBR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonBR.setWobbleReact(true);
        extraButtonBR.setLabel("Report");
        extraButtonBR.setTextIconPadding(iconPadding);
        extraButtonBR.setTextAlignment(Align.topLeft);
        extraButtonBR.setSound(engine.game.assetProvider.buttonSound);


        extraButtonTR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f,
                extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.30f, false);
        extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonTR.setColor(new Color(1,1,1, 1));
        extraButtonTR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Settings");
        extraButtonTR.setTextIconPadding(iconPadding);
        extraButtonTR.setTextAlignment(Align.topLeft);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        // Sprites copy the settings and report textures so each popover can size and place its own
        // icons.
        settingsSprite = new Sprite(engine.game.assetProvider.settings);
        reportSprite = new Sprite(engine.game.assetProvider.report);

        // Adding both buttons here is what lets render's loop draw them.
        buttons.add(extraButtonBR);
        buttons.add(extraButtonTR);
    }

    public void updateUi(float DXSET, float DYSET, float cxset, float cyset) {
        super.updateUi(DXSET, DYSET, cxset, cyset);

        // The top quarter is the title band; render also uses paddingTop to split the background
        // into body and darker header.
        paddingTop = drawBounds.height * 0.25f;
        float xPadding = drawBounds.width * 0.02f;
        // The avatar is a square whose side equals the popover height.
        float iconWidth = drawBounds.height * 1f;

        picBounds.set(drawBounds.x,
                drawBounds.y,
                iconWidth, iconWidth);

        // The background starts right of the avatar and takes the remaining width.
        bgBounds.set(drawBounds.x + picBounds.width, drawBounds.y, drawBounds.width - picBounds.width, drawBounds.height);

        float titleHeight = paddingTop;
        float messageHeight = drawBounds.height * 0.5f;
        // With a height of 100: paddingTop 25, messageHeight 50, subMessageHeight 25. So
        // messageBounds sits at y+51 with height 25, subMessageBounds at y+1 with height 50, and
        // the title at y+75 with height 25.
        float subMessageHeight = drawBounds.height - paddingTop - messageHeight;
        // With width 400 and height 100: xPadding is 8 and textWidth is 400 - 100 - 16 = 284.
        float textWidth = drawBounds.width - iconWidth - xPadding * 2f;
        messageBounds.set(bgBounds.x + xPadding + xPadding,
                drawBounds.y + drawBounds.height * 0.01f + messageHeight,
                textWidth - drawBounds.width * 0.08f, subMessageHeight);
        subMessageBounds.set(bgBounds.x + xPadding + xPadding,
                drawBounds.y + drawBounds.height * 0.01f,
                textWidth, messageHeight);

        titleBounds.set(bgBounds.x + xPadding + xPadding,
                drawBounds.y + drawBounds.height - titleHeight,
                textWidth, titleHeight);

        // Time text is inset by one xPadding instead of two. It takes 90% of the text width and
        // 22% of messageHeight, which is 11 for a height of 100.
        timeBounds.set(bgBounds.x + xPadding,
                drawBounds.y + drawBounds.height * 0.01f,
                textWidth * 0.9f, messageHeight * 0.22f);

        // Heights are scaled by openAlpha so the buttons grow as the panel opens. Report sits at
        // the bottom of the extra area and Settings starts halfway up.
        extraButtonBR.set(extraDrawBounds.x,extraDrawBounds.y,
                extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);
        extraButtonTR.set(extraDrawBounds.x, extraDrawBounds.y + extraDrawBounds.height * 0.5f,
                extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);

        // Each icon is half its button's height, placed 76% across and a quarter up, which centres
        // it vertically.
        settingsSprite.setSize(extraButtonTR.drawBounds.height * 0.5f, extraButtonTR.drawBounds.height * 0.5f);
        settingsSprite.setPosition(extraButtonTR.drawBounds.x + extraButtonTR.drawBounds.width * 0.76f, extraButtonTR.drawBounds.y + extraButtonTR.drawBounds.height * 0.25f );

        reportSprite.setSize(extraButtonBR.drawBounds.height * 0.5f, extraButtonBR.drawBounds.height * 0.5f);
        reportSprite.setPosition(extraButtonBR.drawBounds.x + extraButtonBR.drawBounds.width * 0.76f, extraButtonBR.drawBounds.y + extraButtonBR.drawBounds.height * 0.25f );

    }
    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        if (visible) {
            if (!isInScroller) {
                age += delta;

                // Once age passes maxAge the popover hides, goes to the feed and draws nothing
                // more this frame.
                if (age > maxAge) {
                    visible = false;
                    engine.popoverManager.sendSlideToFeed(this);
                    return;
                }
                // Alpha falls linearly toward 0 in the last tweenTime before maxAge and rises
                // linearly from 0 during the first tweenTime.
                if (age > maxAge - tweenTime) {
                    alpha = tweenTimeRatio * (maxAge - age);
                } else if (age < tweenTime) {
                    alpha = tweenTimeRatio * age;
                } else {
                    alpha = 1;
                }
                // The popover slides down by up to 0.17 mindim while faded, reaching its place at
                // full alpha.
                yTweener = (1 - alpha) * engine.mindim * 0.17f;
            }
            else{
                // In a scroller, age only drives the fade-in; no expiry or fade-out applies.
                age += delta;

                if (age < tweenTime) {
                    alpha = tweenTimeRatio * age;
                } else {
                    alpha = 1;
                }
                yTweener = (1 - alpha) * engine.mindim * 0.17f;
            }

            // Exact equality holds because the hold branches assign the literal 1.
            if(alpha == 1){
                wobbleTweenAge += delta;
                // Wobble strength drops by 2.7 per second and is clamped at 0. It drives a sine of
                // 9 rad/s whose amplitude is 0.05 mindim times that strength, replacing the slide
                // offset.
                wobbleTweenIntensity -= 2.7f * delta;
                if (wobbleTweenIntensity < 0){
                    wobbleTweenIntensity = 0;
                }

                yTweener = (float)(Math.sin(wobbleTweenAge*9)) * engine.mindim * -0.05f * wobbleTweenIntensity;
            }
            // Sideways motion mirrors the vertical offset, but it is zeroed before the fade-out
            // window, so it only shows while fading out.
            xTweener = yTweener * (-1f);

            if(age < maxAge - tweenTime){
                xTweener = 0;
            }

            // The full popover is drawn until fade-out brings alpha down to foldThreshold; below
            // that the folding sprite is drawn instead.
            if (age < maxAge - tweenTime || alpha > foldThreshold) {
                // Shadow strip 0.02 mindim tall, drawn just below the popover at half alpha.
                batch.setColor(0f, 0f, 0f, alpha * 0.5f);
                batch.draw(engine.game.assetProvider.tabbedFragShadow, drawBounds.x + xTweener, drawBounds.y + yTweener - engine.mindim * 0.02f , drawBounds.width, engine.mindim * 0.02f);


                batch.setColor(bgColor.r, bgColor.g, bgColor.b, alpha);
                batch.draw(engine.game.assetProvider.pane,
                        bgBounds.x + xTweener, bgBounds.y + yTweener,
                        bgBounds.width, bgBounds.height - paddingTop);

                // The header band uses the background colour darkened to 70%.
                batch.setColor(bgColor.r * 0.7f, bgColor.g * 0.7f, bgColor.b * 0.7f, alpha);
                batch.draw(engine.game.assetProvider.pane,
                        bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop + yTweener,
                        bgBounds.width, paddingTop);

                // white highlight
                batch.setColor(1f, 1f, 1f, 0.15f * alpha);
                batch.draw(engine.game.assetProvider.crescent,
                        bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop * 0.5f + yTweener,
                        bgBounds.width, paddingTop * 0.5f);

                // Buttons and icons are drawn while open or animating, with the font and icons
                // faded by openAlpha.
                if(isOpen || opening || closing) {
                    engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, openAlpha);
                    for (Button button : buttons) {
                        button.render(batch, delta);
                        button.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);

                    }
                    reportSprite.draw(batch, openAlpha);
                    settingsSprite.draw(batch, openAlpha);
                }

                batch.setColor(1f, 1f, 1f, alpha);
                if (close != null) {
                    // The close button is anchored to the top-right corner, inset by 10% of its
                    // own size.
                    close.set(drawBounds.x + drawBounds.width - (close.bounds.width * 1.1f) + xTweener,
                            drawBounds.y + drawBounds.height - (close.bounds.height * 1.1f) + yTweener);
                    close.render(batch, delta);
                }

                if (settings != null) {
                    settings.set(drawBounds.x + drawBounds.width - (settings.drawBounds.getWidth() * 2.8f) + xTweener,
                            drawBounds.y + (drawBounds.height)*0.08f + yTweener);

                    settings.renderWithAlpha(batch, delta, alpha);
                }

                // Resets the batch tint so later draws are not left with this popover's colour.
                batch.setColor(1, 1, 1, alpha);
            }
            else{
                // foldingness is 0 when alpha equals foldThreshold and 1 at alpha 0. With
                // foldThreshold 0.5 and alpha 0.25, foldingness is 0.5: in portrait it shifts left
                // by 0.2 of the width and draws at half size.
                float foldingness = 1f - alpha / foldThreshold;
                if(engine.landscape) {
                    xTweener -= drawBounds.width * foldingness * 0.8f;
                }
                else{
                    xTweener -= drawBounds.width * foldingness * 0.4f;
                }
                engine.popoverManager.renderFoldingSprite(batch,
                        delta,
                        alpha,
                        xTweener,
                        drawBounds.x + xTweener,
                        drawBounds.y + yTweener,
                        drawBounds.width * (1f - foldingness),
                        drawBounds.height * (1f - foldingness),
                        foldingness);
            }
        }
    }

    @Override
    public void renderCachebles(SpriteBatch batch, float delta){
        // The avatar is skipped while folding, since the folding sprite stands in for the popover.
        if(!folding) {
            if (otherUser.avatar != null) {
                otherUser.avatar.render(batch, delta, picBounds.x + xTweener, picBounds.y + yTweener, picBounds.width);
            }
        }
    }

    @Override
    public void renderText(SpriteBatch batch, float delta){
        if(!folding) {

            // The sub-message font is 85% of the message font size.
            subMessageFontSize = messageFontSize * 0.85f;

            // set font colour
            engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, alpha);

            if (otherUser.username != null) {
                // Label content is set once, after the label has been sized; later frames only
                // reposition it.
                if(!titleLabelSet && titleLabelSized){
                    titleLabel.setContent(otherUser.username + " liked you!");
                    titleLabelSet = true;
                }

                titleLabel.setPosition(titleBounds.x + xTweener, titleBounds.y + yTweener);
                titleLabel.render(batch, delta, alpha);

                }
            if (message != null) {
                if(!subMessageLabelSet && subMessageLabelSized){
                    subMessageLabel.setContent(this.message);
                    subMessageLabelSet = true;
                }

                subMessageLabel.setPosition(subMessageBounds.x + xTweener, subMessageBounds.y + yTweener);
                subMessageLabel.render(batch, delta, alpha);
            }

            // The time text is drawn right-aligned with wrapping, at 65% of the sub-message size
            // in grey.
            engine.game.assetProvider.fontMain.getData().setScale(subMessageFontSize*0.65f);
            engine.game.assetProvider.fontMain.setColor(0.5f,0.5f,0.5f,alpha);
            engine.game.assetProvider.fontMain.draw(batch,timeAgoMessage,timeBounds.x + xTweener,timeBounds.y + timeBounds.height*0.98f + yTweener, timeBounds.width, Align.right,true);
        }
    }

    @Override
    public void updateInput(){

        // Same condition as render's full-draw branch, so a folding popover ignores these buttons.
        if (age < maxAge - tweenTime || alpha > foldThreshold ) {
            // The settings control toggles the panel. Setting age to tweenTime restarts the hold
            // after the fade-in and cancels any fade-out in progress.
            if (settings.checkInputWide(4.6f,1.7f )) {
                if (isOpen) {
                    this.close();
                } else {
                    this.open();
                }
                age = tweenTime;
            }
            if (isOpen) {
                // Report focuses the other user, sets the report target to USER and opens the
                // report fragment. Setting age to maxAge - tweenTime starts the fade-out at once.
                if (extraButtonBR.checkInput()) {
                    engine.state.setFocusUser(otherUser);
                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                    age = maxAge - tweenTime;
                    this.close();
                }
                if (extraButtonTR.checkInput()) {
                    // Opens wall settings and starts the fade-out the same way as Report.
                    engine.game.openFragment(EngineController.FragmentStateType.WALL_SETTINGS, true);
                    age = maxAge - tweenTime;
                    this.close();
                }
            }
        }

        // The base handling runs after this popover's own checks.
        super.updateInput();

    }

    /**
     * Tapping the popover plays the button sound, focuses the other user and opens their profile.
     */
    public void onOpenClicked() {
        super.onOpenClicked();
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound,engine.game.assetProvider.getDefaultSlideVolume());
        engine.state.setFocusUser(otherUser);
        engine.game.openFragment(EngineController.FragmentStateType.PROFILE, true);
    }
}
