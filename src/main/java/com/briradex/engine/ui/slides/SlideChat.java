/*
 * Shows one chat message as a row in a scrolling pane, with an avatar, a username column, a
 * wrapped message and a drawer that can open to show three action buttons. `init` builds the
 * labels, colours and first geometry. `updateUi` then lays the row out again on every call,
 * measuring the message and sizing the username label only once. `render`, `renderCachebles` and
 * `renderText` draw the parts in separate passes and share one fade-in factor, `tweenAlpha`, which
 * only `render` advances. `updateInput` opens or closes the drawer and sends button presses to
 * profile, private message or report screens for the post's user.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.network.ChatMessage;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideChat extends SlideBase
{
    /**
     * The message being shown; its user supplies the colours, name and avatar, and is the target
     * of every drawer button.
     */
    public ChatMessage post;
    public Rectangle avatarBounds;
    public int rank, exp;
    String username;
    Rectangle usernameBounds;
    float textSpacer, unLabelPadder;
    Label titleLabel;
    Label unLabel;
    boolean isGrayedOut;
    float minHeight;
    float extraButtonHeight;
    Color unColor, chatColor;
    Rectangle textBounds;
    float avSize;
    float doubleMarginX, doubleMarginY;
    float age;
    /**
     * Latches set by the first `updateUi`, so the message layout and the username label size are
     * worked out only once.
     */
    boolean messageSet, usernameSet;
    /**
     * Draw-time offsets that shrink to zero as `tweenAlpha` rises to 1, sliding the row into place
     * while it fades in.
     */
    float tweenedX, tweenedY, tweenAlpha;

    public SlideChat(EngineController engine)
    {
        super(engine);
    }

    /**
     * `y` is the row's top edge; the row is laid out downward from it, because libGDX's y axis
     * points up.
     */
    public void init(ChatMessage post, int rank, float x, float y, float width, Pane parent)
    {
        this.post = post;
        title = post.getMessage();
        titleLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall);
        titleLabel.setSingleLine(false);
        titleLabel.setAlign(Align.left);
        // The message may shrink to 90% of the extra-small scale, while the username may shrink to
        // 60% so long names fit the narrow column.
        titleLabel.setMinFontScale(1 * engine.game.assetProvider.fontScaleXSmall * .9f);
        titleLabel.setShowEmoticons(true);
        titleLabel.setTopPadding(0);
        titleLabel.setBottomPadding(0);

        unLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall);
        unLabel.setSingleLine(false);
        unLabel.setAlign(Align.left);
        unLabel.setMinFontScale(1 * engine.game.assetProvider.fontScaleXSmall * .6f);
        unLabel.setShowEmoticons(false);
        unLabel.setTopPadding(0);
        unLabel.setBottomPadding(0);
        unLabel.setSidePadding(0);
        // Default colours; a VIP user's own chat and username colours replace them only when they
        // are non-null.
        unColor = new Color(0, .6f, 1, 1);
        chatColor = Color.WHITE;
        if(post.getUser().isHasVip())
        {
            if(post.getUser().getChatColor() != null) chatColor = post.getUser().getChatColor();
            if(post.getUser().getUsernameColor() != null) unColor = post.getUser().getUsernameColor();
        }
        titleLabel.setColor(chatColor);
        unLabel.setColor(unColor);

        setParentPane(parent);
        this.rank = rank;
        this.username = "";
        // The username stays empty unless the user has a non-empty name; `open` tries again
        // through `setUsername`.
        if(post.getUser() != null && post.getUser().username != null && post.getUser().username.length() > 0)
        {
            setUsername();
        }
        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0.f;
        wobbleIntensity = 0;
        avSize = engine.mindim * .068f;
        minHeight =  engine.mindim * .084f;
        extraTargetHeight = engine.mindim * .1f;
        // Provisional height, replaced in `updateUi` by the measured text height; for example
        // width 500 gives height 80, marginY 6.4 and marginX 10.
        float height = width * .16f;
        y -= height;
        age = 0;
        tweenedX = 0;
        tweenedY = 0;
        tweenAlpha = 0;
        marginBounds.set(x, y, width, height);
        marginX = width * .02f;
        marginY = height * .08f;
        doubleMarginY = marginY * 2;
        doubleMarginX = marginX * 2;
        depressed = false;
        buttons = new ArrayList<Button>();

        drawBounds.set(marginX + x,  y + marginY, width - marginX * 2,height - marginY * 2);

        avatarBounds = new Rectangle(drawBounds.x + drawBounds.width * .005f, drawBounds.y + drawBounds.height * .05f, avSize, avSize);
        // Width left after the avatar column. With x=0, width 500 and mindim 720, the avatar sits
        // at 12.4 with size 48.96, so remainder = 500 − 100.5 = 399.5. That splits into a
        // 95.9-wide username column and a 303.6-wide message column.
        float remainder = (width - ((avatarBounds.x + avatarBounds.width * 1.8f) - x));
        float unWidth = remainder * .24f;
        // y and height are placeholders; `updateUi` sets the height from the measured label and
        // the y on each layout.
        textBounds = new Rectangle(avatarBounds.x + avatarBounds.width * 1.3f + unWidth, 0, remainder * .76f, 0);
        usernameBounds = new Rectangle(avatarBounds.x + avatarBounds.width * 1.05f, 0, unWidth, 0);

        sound = engine.game.assetProvider.buttonSound;
        // Replaces the mindim-based value set above: the drawer's full height is 80% of the row's
        // inner height.
        extraTargetHeight = drawBounds.height * .8f;
        extraTargetBounds.set(drawBounds.x + drawBounds.width * .02f, drawBounds.y - extraTargetHeight, drawBounds.width *.999f - drawBounds.width * .04f, extraTargetHeight);
        // The drawer starts collapsed, with zero height at the row's bottom edge.
        extraDrawBounds.set(extraTargetBounds.x, drawBounds.y, extraTargetBounds.width, 0);
        // Must run after `extraDrawBounds` is set, because the buttons take their first geometry
        // from it; `updateUi` places them properly later.
        initExtra();
    }

    /**
     * Creates the three drawer buttons on the same provisional rectangle and adds them to
     * `buttons` in left, middle, right order; `updateUi` spreads them across the row.
     */
    public  void initExtra()
    {
        TextureRegion ico, frame;
        ico = engine.game.assetProvider.buttonShaded;
        extraButtonTL = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * .02f, extraDrawBounds.y + extraDrawBounds.height * .52f, extraDrawBounds.width * .44f, extraDrawBounds.height * .30f, false);
        extraButtonTL.setIcon(engine.game.assetProvider.personOnline);
        if(ico != null) extraButtonTL.setTexture(ico);
        extraButtonTL.setColor(new Color(1,1,1,1));
        extraButtonTL.setIconShrinker(.16f);
        extraButtonTL.setWobbleReact(true);
        extraButtonTL.setLabel("View Profile");
        extraButtonTL.setTextAlignment(Align.center);
        extraButtonTL.setSound(engine.game.assetProvider.buttonSound);

        ico = engine.game.assetProvider.mailProf;
        frame = engine.game.assetProvider.buttonShaded;
        extraButtonTR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * .02f, extraDrawBounds.y + extraDrawBounds.height * .52f, extraDrawBounds.width * .44f, extraDrawBounds.height * .30f, false);
        if(ico != null) extraButtonTR.setIcon(ico);
        if(frame != null) extraButtonTR.setTexture(frame);
        extraButtonTR.setColor(new Color(1,1,1,1));
        extraButtonTR.setIconShrinker(.16f);
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Message");
        extraButtonTR.setTextAlignment(Align.center);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);


        // Reuses the shaded frame texture loaded for the message button.
        ico = engine.game.assetProvider.reportProf;
        extraButtonBR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * .02f, extraDrawBounds.y + extraDrawBounds.height * .52f, extraDrawBounds.width * .44f, extraDrawBounds.height * .30f, false);
        extraButtonBR.setIcon(ico);
        if(frame != null) extraButtonBR.setTexture(frame);
        extraButtonBR.setColor(new Color(1,1,1,1));
        extraButtonBR.setIconShrinker(.18f);
        extraButtonBR.setWobbleReact(true);
        extraButtonBR.setLabel("Report|Block");
        extraButtonBR.setTextAlignment(Align.left);
        extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

        buttons.add(extraButtonTL);
        buttons.add(extraButtonTR);
        buttons.add(extraButtonBR);
    }

    /**
     * Fills the username only while it is still empty. Names longer than 32 characters keep their
     * first 31, so a 40-character name becomes 31 characters, while a 32-character name is kept
     * whole.
     */
    public void setUsername()
    {
        if(username.length() <= 0 && post.getUser() != null && post.getUser().username != null && post.getUser().username.length() > 0)
        {
            username = post.getUser().username;
            if(username.length() > 32)
            {
                username = username.substring(0, 31);
            }
        }
    }

    /**
     * Synchronized with `render`, so layout and drawing of this row do not interleave.
     */
    public synchronized void updateUi(float x, float y, float width, float overscroll)
    {
        super.updateUi(x, y, width, overscroll);
        unLabelPadder = engine.mindim * .024f;
        textSpacer = engine.mindim * .013f;
        // Wraps the message to the text column width once. It then asks the parent scroller for
        // another layout pass, since the row's height has just changed.
        if(!messageSet)
        {
            titleLabel.setContent(post.getMessage(), textBounds.width);
            textBounds.height = titleLabel.getHeight();
            parentPane.parentScroller.scheduleUiUpdate();
            messageSet = true;
        }
        // Height is 1% of mindim, plus the padded label height, plus both vertical margins, then
        // raised to `minHeight`. With mindim 720, a 30-high label and marginY 6.4, this gives 7.2
        // + 30 + 12.8 = 50, which is raised to 60.48.
        float despiredHeight = (engine.mindim * .01f) + (titleLabel.getPaddedHeight()) + (doubleMarginY);
        float height = despiredHeight;
        if(height < minHeight) height = minHeight;
        y -= height;

        if(!usernameSet)
        {
            // The username box takes the message height plus a small pad, so it wraps within the
            // same vertical span as the message.
            usernameBounds.setHeight(textBounds.height + unLabelPadder);
            unLabel.setSize(usernameBounds.width, textBounds.height + unLabelPadder);
            unLabel.setContent(username);
            usernameSet = true;
        }


        marginBounds.set(x, y, width, height);
        drawBounds.set(marginX + x, y + marginY, width - doubleMarginX, height - doubleMarginY);
        // The drawer's width follows the parent pane's width rather than this row's width.
        extraTargetBounds.set(marginBounds.x + drawBounds.width * .02f, drawBounds.y - extraTargetHeight, parentPane.drawBounds.width * 1.1f, extraTargetHeight);



        // Open and close animations advance here, using the engine's frame delta rather than the
        // `dt` passed to `render`.
        if(opening) updateOpen(engine.getDt(), true);
        else if(closing) updateClose(engine.getDt(), true);
        // While animating, the drawer bounds are left to the update methods; when fully open they
        // snap to the target, and otherwise the drawer is anchored at the row's bottom.
        if(opening || closing)
        {

        } else if (openAlpha == 1)
        {
            extraDrawBounds.y = extraTargetBounds.y;
            extraDrawBounds.height = extraTargetBounds.height;
        } else
        {
            extraDrawBounds.y = marginBounds.y;
            extraTargetBounds.height = 0;
        }
        // The full bounds cover the row plus the drawer, so the on-screen test below counts an
        // open drawer.
        fullBounds.set(marginBounds.x, extraDrawBounds.y, marginBounds.width, marginBounds.height + extraDrawBounds.height);
        super.updateOnScreen();

        // Buttons, avatar and labels are only repositioned while on screen; rows off screen keep
        // their last positions.
        if(isOnScreen())
        {
            extraButtonHeight = extraDrawBounds.height * .81f;
            // Three buttons, each 32% of the width, start at 1%, 34% and 67%, leaving 1% gaps.
            // They are 81% of the drawer height and sit 6% above its bottom.
            extraButtonTL.set(drawBounds.x + drawBounds.width * .01f, extraDrawBounds.y + extraDrawBounds.height * .06f, drawBounds.width * .32f, extraButtonHeight);
            extraButtonTR.set(drawBounds.x + drawBounds.width * .34f, extraDrawBounds.y + extraDrawBounds.height * .06f, drawBounds.width * .32f, extraButtonHeight);
            extraButtonBR.set(drawBounds.x + drawBounds.width * .67f, extraDrawBounds.y + extraDrawBounds.height * .06f, drawBounds.width * .32f, extraButtonHeight);


            // The avatar is aligned to the top of the row.
            avatarBounds.set(drawBounds.width * .005f + x, drawBounds.y + drawBounds.height - avSize, avSize, avSize);

            textBounds.setY(drawBounds.y);
            usernameBounds.setY(drawBounds.y - unLabelPadder);

            titleLabel.setPosition(textBounds.x, drawBounds.y + drawBounds.height - titleLabel.getHeight());
            unLabel.setPosition(usernameBounds.x, drawBounds.y + drawBounds.height - unLabel.getHeight());

            updateOverscrollAlpha(overscroll);
        }
    }


    /**
     * `tweenAlpha` grows by 4·dt per frame up to 1, so the slide-in lasts about a quarter second.
     * In landscape, at tweenAlpha 0.5 and mindim 720, the row is offset 104.4 right and 28.8 up;
     * in portrait it comes in from the right and below.
     */
    public synchronized void render(SpriteBatch batch, float dt)
    {
        age += dt;
        tweenAlpha += dt * 4;
        if(tweenAlpha > 1) tweenAlpha = 1;
        if(engine.landscape)
        {
            tweenedX = 0 + ((1 - tweenAlpha) * engine.mindim * .29f);
            tweenedY = 0 + ((1 - tweenAlpha) * engine.mindim * .08f);
        } else
        {
            tweenedX = 0 + ((1 - tweenAlpha) * engine.mindim * .05f);
            tweenedY = 0 - ((1 - tweenAlpha) * engine.mindim * .23f);
        }
        // The divider sits just above the row's top edge.
        float dividerY = drawBounds.y + tweenedY + drawBounds.height + engine.mindim * .006f;

        // Two pairs of thin strips, 35% and 25% wide, start at the same x. Each pair is a divider
        // line plus a pane strip raised by 0.0009 mindim, so the first quarter is drawn twice and
        // looks brighter.
        batch.setColor(1,1,1,.07f * tweenAlpha * modAlpha);
        batch.draw(engine.game.assetProvider.dividerLine, drawBounds.x + tweenedX + (drawBounds.width * .04f),
                dividerY, drawBounds.width * .35f, engine.mindim * .0017f);

        batch.draw(engine.game.assetProvider.pane, drawBounds.x + tweenedX + (drawBounds.width * .04f),
                dividerY + engine.mindim * .0009f, drawBounds.width * .35f, engine.mindim * .0017f);


        batch.setColor(1,1,1,.07f * tweenAlpha * modAlpha);
        batch.draw(engine.game.assetProvider.dividerLine, drawBounds.x + tweenedX + (drawBounds.width * .04f),
                dividerY, drawBounds.width * .25f, engine.mindim * .0017f);

        batch.draw(engine.game.assetProvider.pane, drawBounds.x + tweenedX + (drawBounds.width * .04f),
                dividerY + engine.mindim * .0009f, drawBounds.width * .25f, engine.mindim * .0017f);


        // The drawer background is skipped while locked; the buttons still draw, faded by the same
        // factor.
        if(isOpen)
        {
            batch.setColor(1,1,1,.15f * tweenAlpha * modAlpha);
            if(!locked) batch.draw(engine.game.assetProvider.button,  extraDrawBounds.x + tweenedX, extraDrawBounds.y + tweenedY, extraDrawBounds.width, extraDrawBounds.height);
            float a = 1;
            batch.setColor(1,1,1,a * tweenAlpha * modAlpha);
            extraButtonTL.renderWithAlpha(batch, dt, tweenAlpha * modAlpha);
            extraButtonTR.renderWithAlpha(batch, dt, tweenAlpha * modAlpha);
            extraButtonBR.renderWithAlpha(batch, dt, tweenAlpha * modAlpha);
        }
    }

    /**
     * Draws the user's avatar at the offset avatar position; it relies on `render` having advanced
     * `tweenAlpha`.
     */
    public void renderCachebles(SpriteBatch batch, float dt)
    {
        batch.setColor(1,1,1,1 * tweenAlpha * modAlpha);
        post.getUser().avatar.render(batch, dt, avatarBounds.x + tweenedX, avatarBounds.y + tweenedY, avatarBounds.width);
    }

    public  void renderText(SpriteBatch batch, float dt)
    {
        if(isOpen)
        {
            // Button text opacity follows how far the drawer has opened: a drawer 40 high out of a
            // target of 80 gives black text at 0.5 alpha.
            float overflow = extraDrawBounds.height / extraTargetBounds.height;
            if(overflow > 1) overflow = 1;
            engine.game.assetProvider.fontMain.setColor(0, 0, 0, overflow * tweenAlpha * modAlpha);
            batch.setColor(1,1,1,1 * tweenAlpha * modAlpha);
            extraButtonTL.renderText(batch, engine.game.assetProvider.fontMain, .65f, engine.game.assetProvider.fontScaleXSmall);
            extraButtonTR.renderText(batch, engine.game.assetProvider.fontMain, .65f, engine.game.assetProvider.fontScaleXSmall);
            extraButtonBR.renderText(batch, engine.game.assetProvider.fontMain, .65f, engine.game.assetProvider.fontScaleXSmall);

        }
        batch.setColor(1,1,1,1 * tweenAlpha * modAlpha);
        // Restores the shared font to the chat colour after the button text was drawn in black.
        engine.game.assetProvider.fontMain.setColor(chatColor.r, chatColor.g, chatColor.b, 1 * tweenAlpha * modAlpha);

        if(title != null)
        {
            titleLabel.render(batch, dt, tweenAlpha * modAlpha);
            unLabel.render(batch, dt, tweenAlpha * modAlpha);
        }

    }



    /**
     * Toggles the drawer and plays the button sound in either case.
     */
    public void onOpenClicked()
    {
        if(isOpen)
        {
            close();
        } else
        {
            open();
        }
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());
    }

    /**
     * While the list is probably scrolling, taps are ignored and the pressed state is cleared, so
     * a drag does not toggle the row.
     */
    public void updateInput()
    {
        if(probablyScrolling)
        {
            depressed = false;
            return;
        }
        if(checkInput())
        {
            onOpenClicked();
        }
        // Only the first button found pressed in a frame acts. Each one sets the post's user as
        // the focus user, opens its screen, closes the drawer and rebinds input.
        if(isOpen)
        {
            if(extraButtonTL.checkInput())
            {
                engine.state.setFocusUser(post.getUser());
                engine.game.openProfile();
                close();
                engine.bindInput();
            } else if(extraButtonTR.checkInput())
            {
                engine.state.setFocusUser(post.getUser());
                engine.game.onSendUserPrivateMessageClicked(post.getUser());
                close();
                engine.bindInput();
            } else if(extraButtonBR.checkInput())
            {
                engine.state.setFocusUser(post.getUser());
                engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
                engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                close();
                engine.bindInput();
            }

            // Any button still held down also rebinds input on each frame.
            for(Button b : buttons)
            {
                if(b.depressed) engine.bindInput();
            }
        }
    }

    /**
     * Reopening re-enables the button wobble and tries the username again, in case the user's name
     * was empty at `init`.
     */
    public void open()
    {
        super.open();
        extraButtonTL.setWobbleReact(true);
        extraButtonTR.setWobbleReact(true);
        extraButtonBR.setWobbleReact(true);
        setUsername();
    }

}
