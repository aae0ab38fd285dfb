/*
 * Shows a timed, animated notice that a user created a new wall thread: a square thread image or
 * creator avatar on the left, then a title, message, body and a board/time line. init stores the
 * thread and builds two hidden buttons, Report and Settings. updateUi lays out every bounds
 * rectangle from drawBounds. render advances age to drive the fade, slide, wobble and fold.
 * renderCachebles and renderText draw the image and text at the same xTweener/yTweener offsets.
 * updateInput lets the settings control open or close the button panel, and both buttons and
 * onOpenClicked end by setting age so the popover starts fading out.
 */
package com.briradex.engine.ui.popovers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.orm.WallThread;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

public class PopoverNewThread extends PopoverBase {

    /**
     * Icons drawn over the right side of the Report and Settings buttons; updateUi sizes and
     * places them from those buttons' drawBounds.
     */
    Sprite reportSprite;
    Sprite settingsSprite;

    /**
     * The thread this popover shows, set by init from charactersObject; every render, input and
     * open path reads it.
     */
    public WallThread thread;

    public PopoverNewThread(EngineController engine) {
        super(engine);
    }

    @Override
    public void init(Object charactersObject, boolean lastMessage, float totalHeight, float drawYOffset, float totalWidth, Pane parent, Color bgColor, String fontKey) {
        super.init(charactersObject, lastMessage, totalHeight, drawYOffset, totalWidth, parent, bgColor, fontKey);
        // The cast means callers must pass a WallThread, or init throws ClassCastException before
        // initExtra runs.
        thread = (WallThread) charactersObject;
        initExtra();
    }

    @Override
    public void initExtra() {
        float buttonTextMargin = engine.mindim * 0.028f;
        // Both buttons get the same starting bounds here; updateUi resets their position and size
        // each layout pass, so these values only matter until then.
        extraButtonBR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.3f, false);
        extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonBR.setColor(new Color(1f,1f,1f, 1f));
        extraButtonBR.setColorDepressed(new Color(0.8f,0.8f,0.8f,0.8f));
        extraButtonBR.setWobbleReact(true);
        extraButtonBR.setLabel("Report");
        extraButtonBR.setTextIconPadding(buttonTextMargin);
        extraButtonBR.setTextAlignment( Align.left | Align.top);
        extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

        extraButtonTR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.3f, false);
        extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonTR.setColor(new Color(1f,1f,1f, 1f));
        extraButtonTR.setColorDepressed(new Color(0.8f,0.8f,0.8f,0.8f));
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Settings");
        extraButtonTR.setTextIconPadding(buttonTextMargin);
        extraButtonTR.setTextAlignment( Align.left | Align.top);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        // The icon sprites are created after the buttons but before any layout, so updateUi can
        // size them on its first call.
        settingsSprite = new Sprite(engine.game.assetProvider.settings);
        reportSprite = new Sprite(engine.game.assetProvider.report);
        // Only these two buttons are added to buttons, so only they are drawn by render's button
        // loop.
        buttons.add(extraButtonBR);
        buttons.add(extraButtonTR);
    }

    @Override
    public void updateUi(float totalWidth, float totalHeight, float drawYOffset, float barH) {
        super.updateUi(totalWidth, totalHeight, drawYOffset, barH);

        //pad contents inside of popover :)
        paddingTop = drawBounds.height * 0.25f;
        // The picture is a square as tall as the popover, and bgBounds takes the rest of the
        // width. With a height of 200, paddingTop is 50, the title gets the top 50, the
        // sub-message gets the bottom 100 and the message gets the 50 between them.
        float imgSize = drawBounds.height * 1f;
        float textHorizMargin = drawBounds.width * 0.02f;
        picBounds.set(drawBounds.x, drawBounds.y, imgSize, imgSize);
        bgBounds.set(drawBounds.x + picBounds.width, drawBounds.y, drawBounds.width - picBounds.width, drawBounds.height);
        float msgTopPadY = paddingTop;
        float msgTopBotPadY = paddingTop;
        float msgBotPadY = drawBounds.height * 0.5f;
        float msgH = drawBounds.height - msgTopBotPadY - msgBotPadY;
        float msgW = drawBounds.width - imgSize - textHorizMargin * 2f;
        // Although named for height, this is 8% of the width, and it is taken off the message
        // width only.
        float timeTxtH = drawBounds.width * 0.08f;
        messageBounds.set(bgBounds.x + textHorizMargin, drawBounds.y + drawBounds.height * 0.01f + msgBotPadY, msgW - timeTxtH, msgH);
        subMessageBounds.set(bgBounds.x + textHorizMargin, drawBounds.y + drawBounds.height * 0.01f, msgW, msgBotPadY);
        titleBounds.set(bgBounds.x + textHorizMargin, drawBounds.y + drawBounds.height - msgTopPadY, msgW, msgTopPadY);
        timeBounds.set(textHorizMargin + bgBounds.x, drawBounds.y + drawBounds.height * 0.01f,msgW * 0.9f, msgBotPadY * 0.22f);
        // Button heights are multiplied by openAlpha, so the panel grows from zero height as it
        // opens. BR sits at the bottom of extraDrawBounds and TR starts halfway up.
        extraButtonBR.set(extraDrawBounds.x, extraDrawBounds.y, extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);
        extraButtonTR.set(extraDrawBounds.x, extraDrawBounds.y + extraDrawBounds.height * 0.5f, extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);
        settingsSprite.setSize(extraButtonTR.drawBounds.height * 0.5f, extraButtonTR.drawBounds.height * 0.5f);
        // Each icon is half the button's height, placed 76% across and a quarter of the way up, so
        // it is centred vertically.
        settingsSprite.setPosition(extraButtonTR.drawBounds.x +extraButtonTR.drawBounds.width * 0.76f, extraButtonTR.drawBounds.y + extraButtonTR.drawBounds.height * 0.25f);
        reportSprite.setSize(extraButtonBR.drawBounds.height * 0.5f, extraButtonBR.drawBounds.height * 0.5f);
        reportSprite.setPosition(extraButtonBR.drawBounds.x +extraButtonBR.drawBounds.width * 0.76f, extraButtonBR.drawBounds.y + extraButtonBR.drawBounds.height * 0.25f);
    }

    @Override
    public void render(SpriteBatch batch, float deltaTime) {
        super.render(batch, deltaTime);
        if(visible) {
            //animate
            if(!isInScroller) {
                // Outside a scroller the popover has a limited life: it fades in over tweenTime,
                // holds, fades out over the last tweenTime, and once age passes maxAge it is
                // hidden and handed to the feed.
                age += deltaTime;
                if(age > maxAge) {
                    visible = false;
                    engine.popoverManager.sendSlideToFeed(this);
                    return;
                }
                //animate popover in and out
                if (age > maxAge - tweenTime) {
                    alpha = tweenTimeRatio * (maxAge - age);
                } else if (age < tweenTime) {
                    alpha = tweenTimeRatio * age;
                }else {
                    alpha = 1f;
                }
                // The slide-in offset shrinks as alpha rises; with mindim 1000 and alpha 0.5 it is
                // 85 units, and it is 0 at full alpha.
                yTweener = (1f-alpha) * engine.mindim * 0.17f;
            }
            else {
                // Inside a scroller it only fades in and never expires.
                age += deltaTime;
                if (age < tweenTime) {
                    alpha = tweenTimeRatio * age;
                }else {
                    alpha = 1f;
                }
                yTweener = (1f - alpha) * engine.mindim * 0.17f;
            }

  	        // Once fully visible, yTweener becomes a damped sine wobble. Intensity falls by 2.7
  	        // per second, so an intensity of 1 reaches zero after about 0.37 s, and sin(age*9)
  	        // repeats about every 0.7 s.
  	        if(alpha == 1f) {
                //cute slight wobble if tween effect is over
                wobbleTweenAge += deltaTime;
                wobbleTweenIntensity -= 2.7f * deltaTime;
                if(wobbleTweenIntensity < 0) {
                    wobbleTweenIntensity = 0f;
                }
                yTweener = (float) Math.sin(wobbleTweenAge * 9f) * engine.mindim * -0.05f * wobbleTweenIntensity;
            }

            // The horizontal offset mirrors the vertical one, but only during the fade-out window;
            // before that it is forced to 0.
            xTweener = -1f * yTweener;
            if(age < maxAge - tweenTime) {
                xTweener = 0f;
            }

            //don't trim self till we get to fold threshold
            if(!folding) {
                batch.setColor(0f, 0f, 0f, alpha * 0.5f);
                // A thin shadow strip, 2% of mindim tall, is drawn just below the popover at half
                // the current alpha.
                batch.draw(engine.game.assetProvider.tabbedFragShadow, drawBounds.x + xTweener, drawBounds.y + yTweener - 0.02f * engine.mindim, drawBounds.width, engine.mindim * 0.02f);

                batch.setColor(bgColor.r, bgColor.g, bgColor.b, alpha);
                // The body pane stops paddingTop short of the top, and the band above it is drawn
                // at 65% of the colour as a darker header, with a faint crescent over its upper
                // half.
                batch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + yTweener, bgBounds.width, bgBounds.height - paddingTop);

                batch.setColor(bgColor.r * 0.65f, bgColor.g * 0.65f, bgColor.b * 0.65f, alpha);
                batch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop + yTweener, bgBounds.width, paddingTop);

                batch.setColor(1f, 1f, 1f, 0.15f * alpha);
                batch.draw(engine.game.assetProvider.crescent, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop * 0.5f + yTweener, bgBounds.width, paddingTop * 0.5f);

                //draw buttons
                if(isOpen || opening || closing) {
                    // Button labels take openAlpha, not alpha, so they fade with the panel rather
                    // than with the popover.
                    engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, openAlpha);
                    for (Button button : buttons) {
                        button.render(batch, deltaTime);
                        button.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);
                    }
                    settingsSprite.draw(batch, openAlpha);
                    reportSprite.draw(batch, openAlpha);
                }

                // The batch colour is reset to white at alpha so the close and settings controls
                // are not tinted by the button or header colours.
                batch.setColor(1f, 1f, 1f, alpha);
                if(close != null) {
                    close.set(drawBounds.x + drawBounds.width - close.bounds.width * 1.1f + xTweener, drawBounds.y + drawBounds.height - close.bounds.height * 1.1f + yTweener);
                    close.render(batch, deltaTime);
                }
                if(settings != null) {
                    settings.set(drawBounds.x + drawBounds.width - settings.drawBounds.getWidth() * 2.8f + xTweener, drawBounds.y + drawBounds.height * 0.08f + yTweener);
                    settings.renderWithAlpha(batch, deltaTime, alpha);
                }

                batch.setColor(1f, 1f, 1f, alpha);
            }
            else {
                // Below foldThreshold the popover is drawn as a shrinking sprite instead. If alpha
                // is half of foldThreshold, foldAlpha is 0.5: it is drawn at half width and height
                // and moved left by 0.4 of the width in landscape or 0.2 in portrait.
                float foldAlpha = (1f - alpha/foldThreshold);
                if (engine.landscape) {
                    xTweener -= drawBounds.width * foldAlpha * 0.8f;
                } else {
                    xTweener -= drawBounds.width * foldAlpha * 0.4f;
                }
                engine.popoverManager.renderFoldingSprite(batch, deltaTime, alpha, xTweener, drawBounds.x + xTweener, drawBounds.y + yTweener, drawBounds.width * (1f - foldAlpha), drawBounds.height * (1f - foldAlpha), foldAlpha);
            }
        }
    }

    @Override
    public void renderCachebles(SpriteBatch batch, float deltaTime) {
        if(!folding) {
            // The thread's feature image takes priority over the creator's avatar; if neither
            // exists, nothing is drawn in picBounds.
            if (thread.getThreadFeatureImage() != null) {
                thread.getThreadFeatureImage().render(batch, deltaTime, picBounds.x + xTweener, picBounds.y + yTweener, picBounds.width, picBounds.width);
            } else if (thread.getCreator().avatar != null) {
                //draw avatar
                thread.getCreator().avatar.render(batch, deltaTime, picBounds.x + xTweener, picBounds.y + yTweener, picBounds.width);
            }
        }
    }

    @Override
    public void renderText(SpriteBatch batch, float deltaTime) {
        if(!folding) {
            //render text
            subMessageFontSize = messageFontSize * 0.85f;
            engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, alpha);

            if (thread.getCreator().username != null) {
                //draw username
                if (!titleLabelSet && titleLabelSized) {
                    titleLabel.setContent(thread.getCreator().username + " created new tile");
                    titleLabelSet = true;
                }
                titleLabel.setPosition(titleBounds.x + xTweener, titleBounds.y + yTweener);
                titleLabel.render(batch, deltaTime, alpha);
            }
            if (thread.getName() != null) {
                //draw message
                if (!messageLabelSet && messageLabelSized) {
                    messageLabel.setContent(thread.getName());
                    messageLabelSet = true;
                }
                messageLabel.setPosition(messageBounds.x + xTweener,  messageBounds.y + yTweener);
                messageLabel.render(batch, deltaTime, alpha);
            }
            if (thread.getContent()!= null) {
                //draw subMessage
                if (!subMessageLabelSet && subMessageLabelSized) {
                    subMessageLabel.setContent(thread.getContent());
                    subMessageLabelSet = true;
                }
                subMessageLabel.setPosition(subMessageBounds.x + xTweener,  subMessageBounds.y + yTweener);
                subMessageLabel.render(batch, deltaTime, alpha);
            }
            // The font scale and colour are changed after the labels are drawn, so the shared
            // fontMain is left in this state after this method returns.
            engine.game.assetProvider.fontMain.getData().setScale(subMessageFontSize * 0.65f);
            engine.game.assetProvider.fontMain.setColor(0.45f, 0.6f, 0.45f, alpha);

            if (timeAgoMessage != null) {
                //draw board name and time
                engine.game.assetProvider.fontMain.draw(batch, "in " + thread.getWall().getRoomGroup().getName() + " board" + " - " + timeAgoMessage, timeBounds.x + xTweener,  yTweener + timeBounds.y + timeBounds.height * 0.98f , timeBounds.width, Align.right, true);
            }
        }
    }

    @Override
    public void updateInput() {
        // Input is accepted only before the fade-out window starts, or while alpha is still above
        // foldThreshold.
        if(age < maxAge - tweenTime || alpha > foldThreshold) {
            if(settings.checkInputWide(4.6f, 1.7f)) {
                if(isOpen) {
                    close();
                }
                else {
                    open();
                }
                // Setting age to tweenTime keeps the popover fully visible and restarts its
                // lifetime, so toggling the panel delays expiry.
                age = tweenTime;
            }
            if(isOpen) {
                if (extraButtonBR.checkInput()) {
                    // The creator, thread and report target are set before the report fragment
                    // opens, which then reads them as its focus.
                    engine.state.setFocusUser(thread.getCreator());
                    engine.wallManager.setFocusWallThread(thread);
                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.THREAD);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                    // Jumping age to the start of the fade-out window makes the popover fade away
                    // right after the fragment opens.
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
        // The base input handling runs after the local checks on every call, even when the time
        // gate above blocks them.
        super.updateInput();
    }

    @Override
    public void onOpenClicked() {
        super.onOpenClicked();
        //open thread page (kill self)
        //open image view of thread image
        engine.game.onThreadClicked(thread, picBounds.x, picBounds.y, picBounds.width, picBounds.height);

        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());
        // The focus room group is looked up by the wall's id and set before the focus thread, then
        // the engine switches to the WALL state and opens the thread view.
        engine.wallManager.setFocusRoomGroup(engine.roomManager.getRoomGroup(thread.getWall().getId()));
        engine.wallManager.setFocusWallThread(thread);
        engine.transitionManager.transitionTo(EngineController.EngineStateType.WALL, false);
        engine.game.viewThread();
        // As with the buttons, the popover starts fading out once the thread is opened.
        age = maxAge - tweenTime;
    }
}
