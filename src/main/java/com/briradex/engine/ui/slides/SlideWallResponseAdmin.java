/*
 * Draws one flagged wall response as a card in an admin review list, with its text, creator name
 * and avatar, optional image, like count, the flag count for one chosen category and a "HIDDEN"
 * marker. init must run first: it copies the response from its admin wrapper, measures the text
 * with the shared main font and builds the like button. updateUi then rebuilds every bounds
 * rectangle from a given top edge, stacking any response sub-slides in an extra area below the
 * card. render advances the open or close animation and a slide-in tween before drawing, and
 * resets the shared font's scale and color before each text draw. Tapping through updateInput
 * selects the card and reports it to the admin controller.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.admin.WallResponseAdmin;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;
import java.util.List;

public class SlideWallResponseAdmin extends SlideBase
{  
    /**
     * Square holding the creator avatar; updateUi moves it to the top-left corner of drawBounds.
     */
    public Rectangle avatarBounds;
    public WallResponse response;

    /**
     * Admin wrapper of the response; it supplies the per-category flag counts and the hidden state
     * drawn in render.
     */
    public WallResponseAdmin responseAdmin;
    public int rank;

    /**
     * Set true on tap and never cleared here; while true, render tints the card green.
     */
    public boolean selected;

    /**
     * Slide-in offsets, recomputed each frame from tweenAlpha; they shrink to zero as tweenAlpha
     * rises from 0 to 1.
     */
    float tweenedX;
    float tweenedY;
    float tweenAlpha;
    float age;
    String username;
    /**
     * Font scale applied both when measuring text in init and when drawing it, so measured heights
     * match what is drawn.
     */
    float textScale;
    boolean hasImage;

    Rectangle textBounds;
    Rectangle usernameBounds;
    Rectangle imageBounds;
    Color bgColor;

    /**
     * Minimum content height reserved for an image; it is zero when the response has no image.
     */
    float imageAreaHeight;
    /**
     * Lets render recompute image bounds once, on the first frame the image reports it has loaded.
     */
    boolean assetSized;

    /**
     * Sub-slides drawn in the expanded area; their heights are summed into extraTargetHeight in
     * updateUi.
     */
    List<PostResponseSubSlide> responseSlides = new ArrayList<>();
    Button like;
    Color likeColor;
    Color likeExtraColor;

    /**
     * While true, render draws the bouncing loadingSprite under the card.
     */
    boolean responsesLoading;

    Sprite loadingSprite;
    float loadingAge;
    Button share;
    Button report;
    Button options;

    boolean isGrayedOut;
    /**
     * Vertical velocity and height of the loading sprite's bounce.
     */
    float spriteJumpVeloc;
    float spriteJumpY;
    /**
     * Set from the like count: 0.6 below 10 likes, 0.75 from 10 to 99, 0.9 from 100 up.
     */
    float likeNumRatio;

    /**
     * Chooses which of the wrapper's flag counters render shows.
     */
    AdminController.FlagType flagType;

    float subCtr;
    /**
     * Multiplies delta before it is passed to updateOpen while opening.
     */
    float openSpeed;
    float iconWidth;

    public SlideWallResponseAdmin(EngineController engineController)
    {
        super(engineController);

    }

    /**
     * Sets up a first layout of the card. Example: width 1000 gives height 160, so the card spans
     * y-160 to y; updateUi later replaces these sizes with ones fitted to the content.
     */
    public void init(WallResponseAdmin responseAdmin, AdminController.FlagType flagType, int rank, float xPos, float y, float width, Pane parentPane)
    {
        this.flagType = flagType;

        this.responseAdmin = responseAdmin;
        this.response = responseAdmin.wallResponse;

        title = response.getContent();
        this.setParentPane(parentPane);
        this.rank = rank;

        // Cleared before setUsername runs, because setUsername only fills the name when it is
        // empty.
        username = "";
        bgColor = Color.DARK_GRAY;

        if(response.getCreator() != null)
        {
            if(response.getCreator().username != null)
            {
                if(response.getCreator().username.length() > 0)
                {
                    setUsername();
                }
            }
        }

        // Later checks override earlier ones: 120 likes passes both tests and ends at 0.9.
        likeNumRatio = 0.6f;

        if(response.getLikeCount() > 9)
        {
            likeNumRatio = 0.75f;
        }

        if(response.getLikeCount() > 99)
        {
            likeNumRatio = 0.9f;
        }

        if(response.getImage() != null)
        {
            hasImage = true;
        }

        // Resets the open state so a reused slide starts closed and unwobbled.
        isOpen = false;
        opening = false;
        closing = false;

        openAge = 0f;
        wobbleIntensity = 0f;

        //Set sizes
        float height = width*0.16f;
        // y is the top edge, so the card is laid out downward from it.
        float yPos = (y-height);

        age = 0;
        tweenedX = 0f;
        tweenedY = 0f;

        tweenAlpha = 0f;

        //Set up zones
        marginBounds.set(xPos,yPos,width,height);
        marginX = width*0.02f;
        marginY = engine.mindim*0.015f;

        depressed = false;

        buttons = new ArrayList<>();

        drawBounds.set(marginX+xPos,yPos+marginY,width-marginX*2f,height-marginY*2f);

        avatarBounds = new Rectangle(drawBounds.x+drawBounds.width*0.008f,drawBounds.y+drawBounds.height*0.05f,drawBounds.height*0.9f, drawBounds.height*0.9f);
        imageBounds = new Rectangle(0,0,1,1);

        float textWidth = width*0.6f;
        float usernameWidth = width*0.6f;

        textBounds = new Rectangle(drawBounds.x+drawBounds.width*0.09f,0f,textWidth,0f);
        usernameBounds  = new Rectangle(drawBounds.x+drawBounds.width*0.09f,0f,usernameWidth,0f);

        // The shared font is scaled here so that GlyphLayout measures at the same scale render
        // draws with.
        textScale = engine.game.assetProvider.fontScaleXXSmall*0.7f;
        engine.game.assetProvider.fontMain.getData().setScale(textScale);

        GlyphLayout layout = new GlyphLayout();

        // Wraps the content at textWidth; the wrapped height becomes textBounds.height.
        layout.setText(engine.game.assetProvider.fontMain, response.getContent(),Color.WHITE,textWidth, Align.left,true);

        textBounds.height = layout.height;
        // Fallback height used when no username can be measured below.
        usernameBounds.height = height;
        if(response.getCreator() != null)
        {
            if(response.getCreator().username != null)
            {
                // Measuring also needs the font present and the initial assets loaded; otherwise
                // the fallback height stays.
                if(response.getCreator().username.length() > 0 && engine.game.assetProvider.fontMain != null && engine.game.assetProvider.INITIAL_ASSETS_LOADED == true)
                {
                    layout.setText(engine.game.assetProvider.fontMain, response.getCreator().username,Color.WHITE,usernameWidth, Align.left, true);
                    usernameBounds.height = layout.height;
                }
            }
        }

        sound = engine.game.assetProvider.buttonSound;

        //Init extra screen shit.
        extraTargetHeight = drawBounds.height*1f;

        // Target area for the expanded panel: directly below the card, shifted right by 14% of its
        // width.
        extraTargetBounds.set(drawBounds.x+marginX+drawBounds.width*0.14f,
                drawBounds.y-extraTargetHeight,
                drawBounds.width*0.86f-marginX*2f,
                extraTargetHeight);

        // The drawn panel starts collapsed, with zero height at the card's bottom edge.
        extraDrawBounds.set(extraTargetBounds.x,drawBounds.y,extraTargetBounds.width,0);


        likeColor = Color.valueOf("0ce2e9");
        likeExtraColor = Color.valueOf("38b6ba");

        // Created at a 1x1 placeholder size; updateUi gives it its real position and size.
        like = new Button(engine, 0f,0f,1f, 1f,true);
        like.setTexture(engine.game.assetProvider.circle);
        like.setColor(likeColor);
        like.setSound(engine.game.assetProvider.buttonSound);
        like.setColorDepressed(new Color(0.35f,0.35f,0.35f,1f));
        like.setIcon(engine.game.assetProvider.happyFaceEmpty);
        like.setIconShrinker(0.16f);
        like.setExtraIconSpacer(engine.mindim*0.016f);
        like.setWobbleReact(true);
        initExtra();
    }

    /**
     * Fills username only if it is still empty and the creator has a non-empty name. Names longer
     * than 16 characters are cut to their first 15, so a 20-character name keeps 15, while a name
     * of exactly 16 is kept whole.
     */
    public void setUsername()
    {
        if(username.length() <= 0)
        {
            if(response.getCreator() != null)
            {
                if(response.getCreator().username != null)
                {
                    if(response.getCreator().username.length() > 0)
                    {
                        username = response.getCreator().username;

                        if(username.length() > 16)
                        {
                            username = username.substring(0,15);
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty, so a call does nothing for this slide.
     */
    @Override
    public void lockOpen()
    {

    }

    /**
     * Rebuilds the layout from the top edge yPos. Example with mindim 1000, text height 40 and
     * username height 20: contentSize is 36+40+20=96; an image needs only 60, so 96 stays, and the
     * card spans yPos-96 to yPos plus the vertical margins.
     */
    @Override
    public synchronized void updateUi(float xPos, float yPos, float width, float height)
    {
        super.updateUi(xPos,yPos,width, height);
        updateOverscrollAlpha(height);

        setSpacer(0f);

        imageAreaHeight = 0;

        if(hasImage)
        {
            imageAreaHeight = engine.mindim*0.060f;
        }

        float avatarSize = engine.mindim*0.04f;

        float contentSize = engine.mindim*0.036f+textBounds.height+usernameBounds.height;

        // Keeps the card tall enough to hold the image when the text is short.
        if(contentSize < imageAreaHeight*1f)
        {
            contentSize = imageAreaHeight*1f;
        }

        float marginHeight = (marginY*2f)+contentSize;
        float moveY = yPos-contentSize;

        //Set sizes
        drawBounds.set(xPos+marginX,moveY+marginY,width-marginX*2f,contentSize);
        marginBounds.set(xPos,moveY,width,marginHeight);

        //Set up zones
        extraTargetHeight = engine.mindim*0.1f;

        if(responseSlides.size() > 0)
        {
            extraTargetHeight = engine.mindim*0.04f;
        }

        // Each sub-slide is placed at the running height below the card, so they stack downward in
        // list order.
        for(PostResponseSubSlide subSlide : responseSlides)
        {
            subSlide.updateUI(drawBounds.x, drawBounds.y-extraTargetHeight, drawBounds.width);
            extraTargetHeight += subSlide.getHeight();
        }

        if(responseSlides.size() > 0)
        {
            extraTargetHeight += engine.mindim*0.02f;
        }

        extraTargetBounds.set(drawBounds.x+marginX+drawBounds.width*0.14f,
                drawBounds.y-extraTargetHeight,
                drawBounds.width*0.86f-marginX*2f,
                extraTargetHeight);

        // Stepping the animation with zero delta refits the drawn panel to the new target without
        // advancing it; the static states snap the panel to open or closed.
        if(opening)
        {
            updateOpen(0f, false);
        }
        else if(closing)
        {
            updateClose(0f, false);
        }
        else if(isOpen)
        {
            extraDrawBounds.y = extraTargetBounds.y;
        }
        else
        {
            extraDrawBounds.y = drawBounds.y;
        }

        float yOffset = 0.06f;
        float xOffset = 0.01f;

        float buttonWidth = 0.48f;
        float buttonHeight = 0.81f;

        // The two extra buttons split the panel: the left one starts at 1% of its width and the
        // right at 51%, each 48% wide and 81% tall, raised 6% from the bottom.
        extraButtonTL.set(extraDrawBounds.x+extraDrawBounds.width*xOffset,
                extraDrawBounds.y+extraDrawBounds.height*yOffset,
                extraDrawBounds.width*buttonWidth,
                extraDrawBounds.height*buttonHeight);

        extraButtonTR.set(extraDrawBounds.x+extraDrawBounds.width*0.51f,
                extraDrawBounds.y+extraDrawBounds.height*yOffset,
                extraDrawBounds.width*buttonWidth,
                extraDrawBounds.height*buttonHeight);

        //Lay out the responseCard
        avatarBounds.set(drawBounds.x+(drawBounds.width*(0.005f)),
                drawBounds.y+(drawBounds.height)-1.1f*avatarSize,
                avatarSize,
                avatarSize);

        if(hasImage)
        {
            setImageBounds();
        }

        // The username goes just right of the avatar near the top, and the content text below it.
        usernameBounds.setX(avatarBounds.x+avatarBounds.width+engine.mindim*0.01f);
        usernameBounds.setY((drawBounds.y+drawBounds.height)-usernameBounds.height-engine.mindim*0.008f);

        textBounds.setX(avatarBounds.x+avatarBounds.width+engine.mindim*0.01f);
        textBounds.setY(((drawBounds.y+drawBounds.height))-usernameBounds.height-textBounds.height-engine.mindim*0.022f);

        // Covers the card plus the drawn part of the expanded panel below it.
        fullBounds.set(
                marginBounds.x,
                extraDrawBounds.y,
                marginBounds.width,
                marginBounds.height+extraDrawBounds.height
        );

        float likeWidth = engine.mindim*0.075f;
        float likeHeight = engine.mindim*0.075f;

        like.setIconShrinker(0.16f);
        like.setExtraIconSpacer(engine.mindim*0.013f);
        // The like button's left edge is about 4.73 button widths in from the card's right edge,
        // and it straddles the card's bottom edge.
        like.set(drawBounds.x+drawBounds.width*(1f)-likeWidth*1.1f*4.3f,
                drawBounds.y-0.5f*likeHeight,
                likeWidth,
                likeHeight,
                true);
    }

    /**
     * Fits the image into the reserved height less 0.001 mindim and takes its width from the
     * aspect ratio. Example: mindim 1000 and ratio 1.5 give height 59 and width 88.5, placed right
     * of the text.
     */
    public void setImageBounds()
    {
        if(response.getImage() != null)
        {
            float imgHeight = imageAreaHeight-(engine.mindim*0.001f);
            float imgWidth = response.getImage().getWidthOverHeight()*imgHeight;

            imageBounds.set(textBounds.x+textBounds.width,
                    drawBounds.y+(engine.mindim*0.001f),
                    imgWidth,
                    imgHeight);
        }
    }

    /**
     * Animation is stepped before drawing, so this frame uses the current panel bounds.
     */
    @Override
    public synchronized void render(SpriteBatch spriteBatch, float delta)
    {
        if(opening)
        {
            updateOpen(openSpeed*delta, true);
        }
        else if(closing)
        {
            updateClose(delta, true);
        }

        //Update gfx
        age += delta;

        // At 4 per second the tween completes in 0.25 s; tweenedX starts 0.49 mindim to the right.
        tweenAlpha += 4f*delta;

        if(tweenAlpha > 1f)
        {
            tweenAlpha = 1f;
        }

        tweenedX = (1f-tweenAlpha)*engine.mindim*0.49f;
        tweenedY = (1f-tweenAlpha)*engine.mindim*0.08f;

        //Draw cheaper backing
        spriteBatch.setColor(bgColor.r,bgColor.g,bgColor.b,1f*tweenAlpha*modAlpha);
        // Backing is a narrow strip on the left and a strip along the bottom, not a full
        // rectangle.
        spriteBatch.draw(engine.game.assetProvider.button,tweenedX+(fullBounds.x+fullBounds.width*(0.01f)),drawBounds.y-1.6f*marginY,engine.mindim*0.04f,(1.6f*marginY)+drawBounds.height);
        spriteBatch.draw(engine.game.assetProvider.button,tweenedX+(drawBounds.x+fullBounds.width*(0.01f)),drawBounds.y-1.6f*marginY,0.98f*drawBounds.width,2f*marginY);

        // Panel backing is faded by openAlpha, so it appears and vanishes with the animation.
        if(isOpen || opening || closing)
        {
            spriteBatch.setColor(bgColor.r,bgColor.g,bgColor.b,1f*tweenAlpha*modAlpha*openAlpha);
            spriteBatch.draw(engine.game.assetProvider.button,tweenedX+(fullBounds.x+fullBounds.width*(0.01f)),fullBounds.y-marginY,0.98f*fullBounds.width,fullBounds.height-marginY);
        }

        if(selected == false)
        {
            spriteBatch.setColor(1f,1f,1f,1f*tweenAlpha*modAlpha);
        }
        else
        {
            spriteBatch.setColor(0.1f,1f,0.1f,1f*tweenAlpha*modAlpha);
        }

        spriteBatch.draw(engine.game.assetProvider.buttonShaded,tweenedX+drawBounds.x,drawBounds.y,drawBounds.width,drawBounds.height);

        //Draw image
        if(response.getImage() != null)
        {
            if(response.getImage().isLoaded)
            {
                // Image bounds are recomputed once on load, then kept until updateUi runs again.
                if(assetSized == false)
                {
                    setImageBounds();
                    assetSized = true;
                }

                response.getImage().render(spriteBatch,delta,imageBounds.x,imageBounds.y,imageBounds.width,imageBounds.height);
            }
        }

        if(isOpen)
        {
            engine.game.assetProvider.fontMain.setColor(0f,0f,0f,openAlpha*tweenAlpha*modAlpha);
        }

        spriteBatch.setColor(1f,1f,1f,1f*tweenAlpha*modAlpha);
        engine.game.assetProvider.fontMain.setColor(0.1f,0.1f,0.1f,1f*tweenAlpha*modAlpha);
        // Scale is reset because the flag count and "HIDDEN" text below leave the shared font at
        // other scales.
        engine.game.assetProvider.fontMain.getData().setScale(textScale);

        //Draw response
        engine.game.assetProvider.fontMain
                .draw(spriteBatch,title, tweenedX+textBounds.x, tweenedY+(textBounds.y+textBounds.height), textBounds.width*1f,Align.topLeft,true);

        //Set color for username
        engine.game.assetProvider.fontMain.setColor(0f,0.6f,1f,1f*tweenAlpha*modAlpha);

        if(response.getCreator() != null)
        {
            //Draw username
            engine.game.assetProvider.fontMain.getData().setScale(textScale);

            engine.game.assetProvider.fontMain
                    .draw(spriteBatch, username, tweenedX+usernameBounds.x, tweenedY+(avatarBounds.y+avatarBounds.height), usernameBounds.width*1f,Align.topLeft,true);
        }
        //Draw avatar
        spriteBatch.setColor(1f,1f,1f,1f*tweenAlpha*modAlpha);
        if(response.getCreator() != null)
        {
            response.getCreator().avatar.render(spriteBatch,delta,avatarBounds.x+tweenedX,avatarBounds.y+tweenedY,avatarBounds.width);
        }

        engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f*tweenAlpha*modAlpha);

        if(response != null)
        {
            engine.game.assetProvider.fontMain.setColor(1f,1f,0f,1f*tweenAlpha*modAlpha);

            engine.game.assetProvider.fontMain.getData().setScale(textScale);

            // Alignment 1 centres the like text in a box one button wide, just left of the like
            // button.
            engine.game.assetProvider.fontMain
                    .draw(spriteBatch, response.getLikeCount()+" likes", tweenedX+(like.bounds.x-like.bounds.width), tweenedY+(like.bounds.y+like.bounds.height*0.62f),
                            like.bounds.width,1,false);

            String flagsText = "";

            // A flag type with no case here leaves the text empty.
            switch (flagType)
            {
                case PICTURE:
                    flagsText = "" + responseAdmin.flags_pic;
                    break;
                case EXPLICIT:
                    flagsText = "" + responseAdmin.flags_expl;
                    break;
                case RUDE:
                    flagsText = "" + responseAdmin.flags_rude;
                    break;
                case COPYRIGHT:
                    flagsText = "" + responseAdmin.flags_copyright;
                    break;

                case UNDERAGE:
                    flagsText = "" + responseAdmin.flags_underage;
                    break;

                case SPAM:
                    flagsText = "" + responseAdmin.flags_spam;
                    break;
                case ALL:
                    flagsText = "" + responseAdmin.flags_all;
                    break;
            }

            engine.game.assetProvider.fontMain.setColor(0f,1f,0f,1f*tweenAlpha*modAlpha);

            // The flag count is drawn large, in a box left of the card.
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge);

            engine.game.assetProvider.fontMain
                    .draw(spriteBatch, flagsText, tweenedX+(drawBounds.x-drawBounds.width*0.1f), tweenedY+(drawBounds.y+drawBounds.height*0.92f),
                            drawBounds.width*0.1f,1,false);

            // Alignment 16 puts "HIDDEN" against the card's right side, semi-transparent red.
            if(responseAdmin.isHidden())
            {
                engine.game.assetProvider.fontMain.setColor(1f,0f,0f,0.4f*tweenAlpha*modAlpha);

                engine.game.assetProvider.fontMain.getData().setScale(textScale*2f);

                engine.game.assetProvider.fontMain
                        .draw(spriteBatch, "HIDDEN", tweenedX+(drawBounds.x), tweenedY+(drawBounds.y+drawBounds.height*0.92f),
                                drawBounds.width*0.98f,16,false);
            }
        }

        spriteBatch.setColor(1f,1f,1f,1f*tweenAlpha*modAlpha);

        if(responsesLoading)
        {
            loadingAge += delta;

            // sinA sways the sprite sideways by up to 0.05 mindim, one cycle every π seconds.
            float sinA = (float)Math.cos(loadingAge*2f)*engine.mindim*0.05f;

            // The velocity drops by delta each frame; when the sprite reaches the ground it is
            // clamped and kicked up again at 0.4, giving a repeating bounce.
            spriteJumpVeloc -= delta;
            spriteJumpY += spriteJumpVeloc*engine.mindim*0.013f;

            if(spriteJumpY <= 0)
            {
                spriteJumpY = 0f;

                spriteJumpVeloc = 0.4f;
            }

            loadingSprite.setSize(engine.mindim*0.029f,engine.mindim*0.029f);
            loadingSprite.setPosition((sinA)+(drawBounds.x+drawBounds.width*0.35f),fullBounds.y-marginY*0.3f+spriteJumpY);
            loadingSprite.draw(spriteBatch,tweenAlpha*modAlpha);
        }

        //Draw slides
        if(isOpen || opening || closing)
        {
            // The counter gives each sub-slide its index, 0, 1, 2 and so on, in list order.
            subCtr = 0;

            for(PostResponseSubSlide subSlide : responseSlides)
            {
                subSlide.render(spriteBatch, delta, modAlpha, openAlpha, subCtr);
                subCtr+=1f;
            }
        }
    }

    /**
     * The controller is told the previous selection state before selected is set, so it sees
     * whether this card was already selected.
     */
    @Override
    public void onOpenClicked()
    {
        engine.adminController.onResponseSelectionChange(responseAdmin, selected);

        selected = true;

        responseAdmin.setSelected(true);
    }

    /**
     * Resets the loading animation clock and plays the button sound at volume 0.25.
     */
    @Override
    public void open()
    {
        super.open();
        loadingAge = 0f;

        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound,0.25f);
    }

    @Override
    public void close()
    {
        super.close();
    }

    /**
     * While the list is being scrolled the pressed state is dropped, so a drag never counts as a
     * tap; otherwise a checkInput hit selects the card.
     */
    @Override
    public void updateInput()
    {
        if(probablyScrolling)
        {
            depressed = false;
        }
        else
        {
            if(checkInput())
            {
                onOpenClicked();
            }

            if(isOpen)
            {

            }
        }
    }
}
