/*
 * Shows a popover telling the viewer that another user liked one of their wall posts. It has the
 * liker's avatar, a title, the post text, a sub-message and a line with the board name and time.
 * init stores the liking user and message, then builds two extra buttons (Report and Settings)
 * with icon sprites; updateUi lays out every region from drawBounds and extraDrawBounds. Each
 * render frame advances age to drive fade, slide and wobble, and the base class's render cycle
 * also uses renderCachebles and renderText to draw the avatar and labels at the same offsets.
 * updateInput toggles the extra buttons and handles their actions, and opening or acting on the
 * popover jumps age to the start of the fade-out.
 */
package com.briradex.engine.ui.popovers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

/**
 * Relies on the base class for bounds, labels, open/close state and the age/alpha fields it
 * animates.
 */
public class PopoverPostLiked extends PopoverBase
{

    public WallPost getPost()
    {
        return post;
    }

    public void setPost(WallPost post)
    {
        this.post = post;
    }

    /**
     * Must be set before text is drawn, since renderText dereferences it and its thread, wall and
     * room group without null checks.
     */
    public WallPost post;

    /**
     * Assigned in init by casting the generic user argument, so a non-UserCG value there throws
     * ClassCastException.
     */
    public UserCG otherUser;

    public PopoverPostLiked(EngineController engine)
    {
        super(engine);
        // Starting empty keeps the time line from printing the text null after the board name.
        timeAgoMessage = "";
    }

    @Override
    public void init(Object user, boolean scrollable, float messageFontSize, float subFontSize, float titleFontSize, Pane bounds, Color col, String message)
    {
        SmartLog.log("PopoverPostLiked init isInScroller: "+scrollable);

        super.init(user, scrollable, messageFontSize, subFontSize, titleFontSize, bounds, col, message);

        // Overrides whatever background colour the base init chose, so it must come after
        // super.init.
        bgColor = engine.specializer.popoverLikedColor;

        otherUser = (UserCG) user;
        this.message = message;


        // The extra buttons need extraDrawBounds, which exists only after super.init has run.
        initExtra();
    }

    @Override
    public void initExtra()
    {
        // Icon padding scales with the smaller screen dimension, e.g. mindim 1000 gives 28 px.
        float pad = engine.mindim * 0.028f;
        // Both buttons start with identical geometry; updateUi's set calls overwrite it and stack
        // them.
        extraButtonBR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.30f, false);
        extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonBR.setColor(new Color(1f, 1f, 1f, 1.0f));
        extraButtonBR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonBR.setWobbleReact(true);
        extraButtonBR.setLabel("Report");
        extraButtonBR.setTextIconPadding(pad);
        extraButtonBR.setTextAlignment(Align.topLeft);
        extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

        extraButtonTR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.47f, extraDrawBounds.height * 0.30f, false);
        extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonTR.setColor(new Color(1f, 1f, 1f, 1.0f));
        extraButtonTR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Settings");
        extraButtonTR.setTextIconPadding(pad);
        extraButtonTR.setTextAlignment(Align.topLeft);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        // Icons are separate sprites drawn over the right part of each button rather than button
        // textures.
        reportSprite = new Sprite(engine.game.assetProvider.report);
        settingsSprite = new Sprite(engine.game.assetProvider.settings);

        // Being in buttons makes render draw them, while their clicks are checked directly in
        // updateInput.
        buttons.add(extraButtonBR);
        buttons.add(extraButtonTR);
    }

    Sprite reportSprite;
    Sprite settingsSprite;

    @Override
    public void updateUi(float x, float y, float width, float height)
    {
        super.updateUi(x, y, width, height);

        // The top quarter is the title strip, e.g. height 200 gives 50.
        paddingTop = drawBounds.height * 0.25f;

        // The avatar is a square as tall as the popover, placed at the left edge.
        float picWidth = drawBounds.height * 1.0f;

        float paddingSide = drawBounds.width * 0.02f;

        picBounds.set(drawBounds.x, drawBounds.y, picWidth, picWidth);

        // The coloured background covers the width to the right of the avatar.
        bgBounds.set(drawBounds.x + picBounds.width, drawBounds.y, drawBounds.width - picBounds.width, drawBounds.height);

        float subMessageHeight = drawBounds.height * 0.5f;
        float messageHeight = drawBounds.height - paddingTop - subMessageHeight;
        float messageWidth = drawBounds.width - picWidth - paddingSide * 2;
        // With drawBounds 800x200: paddingSide 16, subMessageHeight 100, messageHeight 200-50-100
        // = 50, messageWidth 800-200-32 = 568, and the message box is a further 64 narrower, 504.
        float trick = drawBounds.width * 0.08f;
        float correct = trick;

        // The message band sits on top of the sub-message band, both lifted 1% of the height off
        // the bottom.
        messageBounds.set(bgBounds.x + paddingSide,
                drawBounds.y + drawBounds.height * 0.01f + subMessageHeight,
                messageWidth - correct,
                messageHeight
        );

        subMessageBounds.set(bgBounds.x + paddingSide,
                drawBounds.y + drawBounds.height * 0.01f,
                messageWidth,
                subMessageHeight
        );

        titleBounds.set(bgBounds.x + paddingSide,
                drawBounds.y + drawBounds.height - paddingTop,
                messageWidth,
                paddingTop
        );


        // Shares the sub-message's bottom-left corner, at 90% of its width and 22% of its height,
        // so the time text overlaps the bottom of the sub-message band.
        timeBounds.set(paddingSide + bgBounds.x,
                drawBounds.y + drawBounds.height * 0.01f,
                messageWidth * 0.9f,
                subMessageHeight * 0.22f
        );

        // Heights are multiplied by openAlpha so the buttons grow from zero height as the extra
        // area opens; Settings sits half the extra area above Report.
        extraButtonBR.set(extraDrawBounds.x, extraDrawBounds.y, extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);
        extraButtonTR.set(extraDrawBounds.x, extraDrawBounds.y + extraDrawBounds.height * 0.5f, extraButtonTargetWidth, extraButtonTargetHeight * openAlpha);

        // Icons are half the button height, 76% across, and vertically centred (offset 0.25 plus
        // size 0.5).
        settingsSprite.setSize(extraButtonTR.drawBounds.height * 0.5f,  extraButtonTR.drawBounds.height * 0.5f);
        settingsSprite.setPosition(extraButtonTR.drawBounds.x + extraButtonTR.drawBounds.width * 0.76f, extraButtonTR.drawBounds.y + extraButtonTR.drawBounds.height * 0.25f);

        reportSprite.setSize(extraButtonBR.drawBounds.height * 0.5f,  extraButtonBR.drawBounds.height * 0.5f);
        reportSprite.setPosition(extraButtonBR.drawBounds.x + extraButtonBR.drawBounds.width * 0.76f, extraButtonBR.drawBounds.y + extraButtonBR.drawBounds.height * 0.25f);


    }

    @Override
    public void render(SpriteBatch batch, float delta)
    {
        super.render(batch, delta);
        if (visible)
        {
            // Outside a scroller the popover has a full life: fade in, hold, fade out, then
            // hand-off to the feed; inside one it only fades in and never expires.
            if(!isInScroller)
            {
                age += delta;

                // Once past maxAge it hides itself, goes to the feed and draws nothing this frame.
                if (age > maxAge)
                {
                    visible = false;

                    engine.popoverManager.sendSlideToFeed(this);
                    return;
                }

                // Fade-out is linear; with tweenTimeRatio 2 and maxAge 5, age 4.75 gives alpha
                // 0.5.
                if (age > maxAge - tweenTime)
                {
                    alpha = tweenTimeRatio * (maxAge - age);
                }
                else if (age < tweenTime)
                {
                    alpha = tweenTimeRatio * age;
                }
                else
                {
                    alpha = 1.0f;
                }

                // The vertical offset is 0.17 mindim at alpha 0 and shrinks to zero as alpha
                // reaches 1.
                yTweener = (1.0f - alpha) * engine.mindim * 0.17f;

            }
            else
            {
                age += delta;
                if (age < tweenTime)
                {
                    alpha = tweenTimeRatio * age;
                }
                else
                {
                    alpha = 1.0f;
                }

                yTweener = (1.0f - alpha) * engine.mindim * 0.17f;

            }

            // Exact equality works because the branches above assign the literal 1.0f; the wobble
            // then replaces the slide offset.
            if(alpha == 1.0f)
            {
                wobbleTweenAge += delta;

                // Intensity decays 2.7 per second and clamps at zero, e.g. from 1 it dies out
                // after about 0.37 s.
                wobbleTweenIntensity-=2.7f*delta;
                if(wobbleTweenIntensity<0)
                {
                    wobbleTweenIntensity=0;
                }

                yTweener = (float) Math.sin(wobbleTweenAge * 9.0f) * engine.mindim * -0.05f*wobbleTweenIntensity;
            }

            // Sideways motion mirrors the vertical offset but is zeroed until the fade-out phase
            // begins.
            xTweener = (-1f * yTweener);

            if(age<maxAge-tweenTime)
            {
                xTweener = 0;
            }

            ////////
            //DRAWING
            ////////



                if (!folding)
                {
                    // shadow background
                    batch.setColor(0, 0, 0, alpha * 0.50f);
                    batch.draw(engine.game.assetProvider.tabbedFragShadow, drawBounds.x + xTweener, drawBounds.y + yTweener - engine.mindim * 0.02f, drawBounds.width, engine.mindim * 0.02f);

                    // main background
                    batch.setColor(bgColor.r, bgColor.g, bgColor.b, alpha);
                    batch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + yTweener, bgBounds.width, bgBounds.height - paddingTop);

                    // title bar background
                    batch.setColor(bgColor.r * 0.7f, bgColor.g * 0.7f, bgColor.b * 0.7f, alpha);
                    batch.draw(engine.game.assetProvider.pane, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop + yTweener, bgBounds.width, paddingTop);

                    // top highlight pane
                    batch.setColor(1, 1, 1, alpha * 0.15f);
                    batch.draw(engine.game.assetProvider.crescent, bgBounds.x + xTweener, bgBounds.y + bgBounds.height - paddingTop * 0.5f + yTweener, bgBounds.width, paddingTop * 0.5f);

                    // Buttons and icons are drawn while open or animating, faded by openAlpha
                    // rather than the popover alpha.
                    if (isOpen || opening || closing)
                    {
                        // draw extra buttons

                        engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, openAlpha);
                        for (Button button : buttons)
                        {
                            button.render(batch, delta);
                            button.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);
                        }

                        reportSprite.draw(batch,openAlpha);
                        settingsSprite.draw(batch,openAlpha);
                    }

                    // Resets the batch tint after the coloured panes so the close and settings
                    // widgets use only the popover alpha.
                    batch.setColor(1, 1, 1, alpha);

                    if (close != null)
                    {
                        close.set(drawBounds.x + drawBounds.width - close.bounds.width * 1.1f + xTweener, drawBounds.y + drawBounds.height - close.bounds.height * 1.1f + yTweener);
                        close.render(batch, delta);
                    }

                    if (settings != null)
                    {
                        // The settings widget sits 2.8 of its own widths left of the right edge,
                        // 8% up from the bottom.
                        settings.set(drawBounds.x + drawBounds.width - settings.drawBounds.getWidth() * 2.8f + xTweener, drawBounds.y + drawBounds.height * 0.08f + yTweener);
                        settings.renderWithAlpha(batch, delta, alpha);
                    }

                    batch.setColor(1, 1, 1, alpha);
                }
                else
                {

                    // fold away while fading out
                    float folder = 1f-(alpha/foldThreshold);

                    if(engine.landscape)
                    {
                        xTweener -=(folder*drawBounds.width*0.8f);
                    }
                    else
                    {
                        xTweener -=(folder*drawBounds.width*0.4f);
                    }

                    engine.popoverManager.renderFoldingSprite(batch,delta,alpha,xTweener,drawBounds.x + xTweener,drawBounds.y + yTweener,drawBounds.width*(1f-folder),drawBounds.height*(1f-folder),folder);
                }


        }
    }


    @Override
    public void renderCachebles(SpriteBatch batch, float delta)
    {
        // The avatar is skipped while folding because the folding sprite stands for the whole
        // popover then.
        if(!folding)
        {

            if (otherUser.avatar != null)
            {
                otherUser.avatar.render(batch, delta, picBounds.x + xTweener, picBounds.y + yTweener, picBounds.width);
            }
        }
    }

    @Override
    public void renderText(SpriteBatch batch, float delta)
    {


            if (!folding)
            {
                // Recomputed every frame; the time line below uses 65% of it, about 55% of the
                // message size.
                subMessageFontSize = messageFontSize * 0.85f;

                engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, alpha);

                if (otherUser.username != null)
                {
                    // Content is set once, only after the label is sized, and the flag stops it
                    // being reset each frame.
                    if (!titleLabelSet && titleLabelSized)
                    {
                        titleLabel.setContent(otherUser.username + " liked your post!");
                        titleLabelSet = true;
                    }

                    titleLabel.setPosition(titleBounds.x + xTweener, titleBounds.y + yTweener);
                    titleLabel.render(batch, delta, alpha);
                }

                if (post.getContent() != null)
                {
                    if (!messageLabelSet && messageLabelSized)
                    {
                        messageLabel.setContent(post.getContent());
                        messageLabelSet = true;
                    }

                    messageLabel.setPosition(messageBounds.x + xTweener, messageBounds.y + yTweener);
                    messageLabel.render(batch, delta, alpha);
                }

                // Shows the message passed to init.
                if (message != null)
                {
                    if (!subMessageLabelSet && subMessageLabelSized)
                    {
                        subMessageLabel.setContent(message);
                        subMessageLabelSet = true;
                    }

                    subMessageLabel.setPosition(subMessageBounds.x + xTweener, subMessageBounds.y + yTweener);
                    subMessageLabel.render(batch, delta, alpha);
                }

                // The scale and colour stay on the shared main font after this call.
                engine.game.assetProvider.fontMain.getData().setScale(subMessageFontSize*0.65f);
                engine.game.assetProvider.fontMain.setColor(0.5f, 0.5f, 0.5f, alpha);
                // Text is right-aligned within timeBounds with wrapping, and drawn from near the
                // top of the band because the font draws downward from its y.
                engine.game.assetProvider.fontMain.draw(batch, "in "+post.getThread().getWall().getRoomGroup().getName()+" board - "+timeAgoMessage, timeBounds.x + xTweener, timeBounds.y + timeBounds.height * 0.98f + yTweener,timeBounds.width,Align.right,true);
            }

    }

    @Override
    public void updateInput()
    {
        // Input is accepted before the fade-out phase, or during it while alpha is still above
        // foldThreshold.
        if(age<maxAge-tweenTime || alpha > foldThreshold)
        {
            // Toggling the extra buttons resets age to tweenTime, restarting the hold phase at
            // full alpha so the popover stays up while in use.
            if (settings.checkInputWide(4.6f,1.70f))
            {
                if (isOpen)
                {
                    close();
                }
                else
                {
                    open();
                }

                age = tweenTime;
            }

            if (isOpen)
            {
                // Report targets the liking user, opens the report screen, then starts the
                // fade-out and closes the extra buttons.
                if(extraButtonBR.checkInput())
                {
                    engine.state.setFocusUser(otherUser);
                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);

                    age = maxAge - tweenTime;
                    close();
                }

                if(extraButtonTR.checkInput())
                {
                    // Opens the wall settings screen and starts the fade-out the same way as
                    // Report.
                    engine.game.openFragment(EngineController.FragmentStateType.WALL_SETTINGS, true);
                    age = maxAge - tweenTime;
                    close();
                }
            }
        }

        // Base input handling runs after this class's checks on every call.
        super.updateInput();
    }

    @Override
    public void onOpenClicked()
    {
        super.onOpenClicked();

        // Clears the game's animation thread, plays the button sound at the slide volume, opens
        // the liked post, then starts the fade-out.
        engine.game.clearAnimThread();

        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound,engine.game.assetProvider.getDefaultSlideVolume());

        engine.game.onWallPostClicked(post);

        age = maxAge - tweenTime;
    }





}
