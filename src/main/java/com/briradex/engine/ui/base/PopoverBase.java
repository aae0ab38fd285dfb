/*
 * Card showing a title, message and sub-message with close and settings buttons, used either
 * floating or as a slide inside a scroller. init resets per-use state and sets fixed sizes;
 * updateUi then rebuilds every bound each frame from the offsets it is given. Inside a scroller,
 * growAlpha animates the card's height in, or out once collapse starts, and keeps asking the
 * scroller for UI updates until it settles; reaching zero removes the slide. render advances the
 * open or close phase and decides folding, and updateInput routes taps to closing, collapsing or
 * onOpenClicked.
 */
package com.briradex.engine.ui.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;
import java.util.Iterator;

public class PopoverBase extends SlideBase {
    boolean sized;
    public String message;
    public String timeAgoMessage;
    public Rectangle picBounds,messageBounds,titleBounds, timeBounds,bgBounds,subMessageBounds;
    public float messageFontSize,subMessageFontSize;
    public Color bgColor;
    /**
     * Set by collapse; makes updateUi shrink growAlpha instead of growing it.
     */
    protected boolean collapsing;
    public Button close, settings;
    /**
     * Compared against maxAge - tweenTime, 4.5 - 0.35 = 4.15 after init, to tell whether the card
     * has reached its closing tween.
     */
    public float age;
    public float maxAge;
    public float tweenTime;
    /**
     * Reciprocal of tweenTime, 1 / 0.35 ≈ 2.86 after init.
     */
    public float tweenTimeRatio;
    public float alpha;
    public float enlargeRatio;
    public boolean visible;
    public boolean folding;
    public boolean isInScroller;
    protected float titleFontSize;
    /**
     * Full card height inside a scroller, 22.5% of mindim, scaled by growAlpha in updateUi.
     */
    public float heightInScroller;
    /**
     * Alpha above which the card never counts as folding; render sets it to 0.65.
     */
    public float foldThreshold;
    public Label titleLabel,messageLabel,subMessageLabel;
    /**
     * Each Sized flag makes checkLabelSizes size its label only once.
     */
    public boolean titleLabelSet,titleLabelSized,messageLabelSet,messageLabelSized,subMessageLabelSet,subMessageLabelSized;

    public float paddingTop;

    public float xTweener,yTweener;

    public float wobbleTweenAge, wobbleTweenIntensity;

    /**
     * Height factor used inside a scroller, clamped to the range 0 to 1 by updateUi.
     */
    protected float growAlpha;

    float textScalar;

    public float extraButtonTargetHeight,extraButtonTargetWidth;

    protected int feedEventTypeID;
    protected int feedUserIDOther;

    protected boolean userHasActedUpon;

    /**
     * Keeps removeSlide from being requested more than once.
     */
    protected boolean removalRequested;

    /**
     * Passed, with the event type and the other user id, to deleteFeed when the card collapses.
     */
    protected long createMillis;

    public boolean isUserHasActedUpon() {
        return userHasActedUpon;
    }

    public void setUserHasActedUpon(boolean userHasActedUpon) {
        this.userHasActedUpon = userHasActedUpon;
    }

    /**
     * The labels share the main font with falling base scales, title small and message and
     * sub-message at 0.95 and 0.90 of it, each with a minimum scale; the sub-message is explicitly
     * made multi-line.
     */
    public PopoverBase(EngineController engine){
        super(engine);



        titleLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall);
        titleLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 1.1f);
        titleLabel.setColor(engine.specializer.darkGreyFontColor);
        titleLabel.setShowEmoticons(true);

        messageLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall*0.95f);
        messageLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 1.0f);
        messageLabel.setColor(engine.specializer.messageDarkGreyFontColor);
        messageLabel.setShowEmoticons(true);

        subMessageLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall*0.90f);
        subMessageLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.90f);
        subMessageLabel.setColor(engine.specializer.subMessageDarkGreyFontColor);
        subMessageLabel.setSingleLine(false);
        subMessageLabel.setShowEmoticons(true);
    }

    /**
     * Resets per-use state, then lays out a card 16% of widthLand tall hanging below yOffset. With
     * mindim 1000 in a scroller and widthLand 500 at (0, 800): height 80, y 720, margins 40 by 15,
     * so drawBounds is 420x50 at (40, 735).
     */
    public void init(Object associatedObject, boolean isInAScroller, float xOffset, float yOffset, float widthLand, Pane parentPane, Color bgColor, String message){
        visible = true;
        this.title = "";
        this.message = message;
        this.bgColor = bgColor;
        isInScroller = isInAScroller;
        age = 0f;
        this.yTweener = 0;
        this.wobbleTweenAge = 0;
        wobbleTweenIntensity = 1f;

        sized = false;
        alpha = 0f;
        maxAge = 4.5f;
        tweenTime = 0.35f;
        enlargeRatio = 1.3f;
        tweenTimeRatio = 1f/tweenTime;
        setParentPane(parentPane);
        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0f;
        this.wobbleIntensity = 0f;

        this.collapsing = false;
        this.growAlpha = 0f;

        float height = widthLand * 0.16f;
        float y = yOffset - height;

        marginBounds.set(xOffset, y, widthLand,height);

        // Scroller cards get wider side margins, 4% against 1% of mindim.
        if(isInAScroller){
            marginX = engine.mindim * 0.04f;
            marginY = engine.mindim * 0.015f;
        }
        else{
            marginX = engine.mindim * 0.01f;
            marginY = engine.mindim * 0.01f;
        }

        depressed = false;
        // A fresh empty list, so buttons from an earlier use are dropped.
        buttons = new ArrayList<Button>();

        drawBounds.set(marginX + xOffset, y + marginY, widthLand - marginX *2, height - marginY *2);

        messageBounds = new Rectangle(0,0,1,1);
        picBounds = new Rectangle(0,0,1,1);
        titleBounds = new Rectangle(0,0,1,1);
        timeBounds = new Rectangle(0,0,1,1);
        bgBounds = new Rectangle(0,0,1,1);
        subMessageBounds = new Rectangle(0,0,1,1);

        this.sound = engine.game.assetProvider.buttonSound;

        // Close is a square 4% of mindim wide; settings is a tall strip 1.5% by 4.5% of mindim.
        float size = engine.mindim * 0.04f;

        this.close = new Button(engine, 0,0,size,size,true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1,1,1,1));
        close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);

        this.settings = new Button(engine, 0,0,engine.mindim * 0.015f,engine.mindim * 0.045f,true);
        settings.setTexture(engine.game.assetProvider.moreDots);
        settings.setColor(new Color(1,1,1,1));
        settings.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        settings.setWobbleReact(true);
        settings.setSound(engine.game.assetProvider.buttonSound);

        textScalar = 0.85f;
        extraButtonTargetHeight = engine.mindim*0.094f;
        extraButtonTargetWidth = engine.mindim*0.27f;
        heightInScroller = engine.mindim*0.225f;
    }

    /**
     * Runs on every layout pass; outside a scroller the height is fixed at 20% of mindim and
     * growAlpha is pinned to 1, so collapsing does not change the height there.
     */
    @Override
    public void updateUi(float virtualXOffset, float virtualYOffset, float width, float overscroll){
        if(isInScroller){
            updateOverscrollAlpha(overscroll);
        }
        else{
            updateFloaterTween();
        }

        if(isInScroller){
            // Shrinking at 5.2 per second takes about 0.19 s from full height; each frame still
            // above zero schedules another scroller update so the animation keeps running, and the
            // first frame at or below zero clamps it and removes the slide.
            if(collapsing){
                growAlpha -= engine.getDt() * 5.2f;
                if(growAlpha > 0f){
                    parentPane.parentScroller.scheduleUiUpdate();
                }
                else{
                    growAlpha = 0f;
                    if(!removalRequested) {
                        removalRequested = true;
                        parentPane.parentScroller.removeSlide(parentPane, this);
                    }
                }
            }
            else{
                // Growing at 4.2 per second takes about 0.24 s from zero, again asking for updates
                // until it reaches 1.
                growAlpha += engine.getDt() * 4.2f;
                if(growAlpha < 1){
                    parentPane.parentScroller.scheduleUiUpdate();
                }
                else{
                    growAlpha = 1f;
                }
            }
        }else{
            growAlpha = 1f;
        }

        float zeroGrowAlpha = engine.mindim * 0.2f;
        float modGrowAlpha = growAlpha;

        float height = zeroGrowAlpha;
        // For example mindim 1000 gives heightInScroller 225, so growAlpha 0.5 yields a height of
        // 112.5.
        if(isInScroller) height = heightInScroller * modGrowAlpha;
        float y =  (virtualYOffset - height);

        marginBounds.set(virtualXOffset, y, width,height);

        drawBounds.set(marginX + virtualXOffset, y + marginY * 1f, width - marginX *2, height - marginY *2);

        // Extra area height is twice the button height with both extra buttons, once with one and
        // zero with none, scaled by growAlpha; with mindim 1000, both buttons and growAlpha 1 it
        // is 188.
        if(extraButtonBR != null && extraButtonTR != null){
            extraTargetHeight = extraButtonTargetHeight * 2f * growAlpha;
        }
        else if(extraButtonTR != null){
            extraTargetHeight = extraButtonTargetHeight * 1f * growAlpha;
        }
        else if(extraButtonBR != null){
            extraTargetHeight = extraButtonTargetHeight * 1f * growAlpha;
        }
        else {
            extraTargetHeight = 0;
        }
        // The extra area is right-aligned under the card and hangs down from the bottom edge of
        // drawBounds.
        extraTargetBounds.set(drawBounds.x + drawBounds.width - extraButtonTargetWidth,drawBounds.y - extraTargetHeight,extraButtonTargetWidth,extraTargetHeight);

        // Only a settled open card snaps the extra area's y to its target; during animations it is
        // left untouched here.
        if(!opening && !closing && isOpen){
            extraDrawBounds.y = extraTargetBounds.y;
        }

        // Close sits in the top-right corner inset by 2% of its own size; settings sits 2.2 of its
        // widths from the right edge and 8% of the card height up from the bottom.
        close.set(drawBounds.x + drawBounds.width - close.drawBounds.getWidth()  * 1.02f, drawBounds.y + drawBounds.height - close.drawBounds.getHeight() * 1.02f);
        settings.set(drawBounds.x + drawBounds.width - settings.drawBounds.getWidth()  * 2.2f, drawBounds.y + drawBounds.height * 0.08f);


        // Spans from the extra area's bottom up to the card top, so it covers both.
        fullBounds.set(marginBounds.x,extraDrawBounds.y,marginBounds.width,marginBounds.height + extraDrawBounds.height);
    }

    /**
     * Waits until alpha reaches 1 and the open phase is over, so labels are sized to their final
     * bounds.
     */
    protected void checkLabelSizes(float delta){
        if(alpha < 1f || opening) return;
        if(!titleLabelSized){
            titleLabel.setSize(titleBounds.width,titleBounds.height);
            titleLabelSized = true;
        }
        if(!messageLabelSized){
            messageLabel.setSize(messageBounds.width,messageBounds.height);
            messageLabelSized = true;
        }
        if(!subMessageLabelSized){
            subMessageLabel.setSize(subMessageBounds.width,subMessageBounds.height);
            subMessageLabelSized = true;
        }
    }

    /**
     * Extra area as tall as drawBounds, inset from the left by 14% of the width plus a margin;
     * extraDrawBounds starts at zero height on the bottom edge of drawBounds.
     */
    private void updateExtraDrawboundsUI(float delta) {
        extraTargetHeight = drawBounds.height * 1f;
        extraTargetBounds.set(drawBounds.x + marginX + drawBounds.width * 0.14f,drawBounds.y - extraTargetHeight,drawBounds.width * 0.86f - marginX *2f, extraTargetHeight);
        extraDrawBounds.set(extraTargetBounds.x,drawBounds.y,extraTargetBounds.width,0);
    }

    private void updateFloaterTween(){
    }

    /**
     * Inside a scroller an update is scheduled so the shrink in updateUi starts; the card then
     * closes, calls deleteFeed with createMillis, the event type and the other user id, and
     * removes itself from the feed manager.
     */
    public void collapse(){
        if(isInScroller){
            parentPane.parentScroller.scheduleUiUpdate();
        }
        this.collapsing = true;

        close();

        engine.netManager.deleteFeed(false, createMillis,feedEventTypeID,feedUserIDOther);

        engine.feedManager.removeSlide(this);
    }

    @Override
    public void render(SpriteBatch spriteBatch, float delta){
        if(opening) updateOpen(delta, true);
        else if(closing) updateClose(delta,true);

        // Font scales and foldThreshold are reassigned on every frame.
        titleFontSize = engine.game.assetProvider.fontScaleXSmall * 1.15f;
        messageFontSize = engine.game.assetProvider.fontScaleXSmall * 1.1f;
        foldThreshold = 0.65f;

        if(visible){
            // folding ends true only when age is at least 4.15 and alpha at most 0.65: age 4.2
            // with alpha 0.5 folds, age 4.2 with alpha 0.7 does not. While invisible the previous
            // value stays.
            folding = true;
            if(age < maxAge - tweenTime || alpha > foldThreshold) folding = false;
        }

        checkLabelSizes(delta);
    }

    /**
     * Jumps a floating card straight to the start of its closing tween; age never moves backward,
     * and scroller cards are unaffected.
     */
    public void closePopover(){
        if(!isInScroller){
            if(age < maxAge - tweenTime) age = maxAge - tweenTime;
        }
    }

    /**
     * Checks run in order: visibility, the floating card's active window, the close button, the
     * card body, then input binding for floating cards.
     */
    @Override
    public void updateInput() {
        if(!visible) return;
        if(!isInScroller){
            // Floating cards ignore input before age 0.2 and after 4.15, the start of the closing
            // tween.
            if(age > maxAge - tweenTime || age < 0.2f)return;
        }
        // Close responds only while the card is not folding; a floating card then skips to its
        // closing tween, a scroller card collapses.
        if((age < maxAge - tweenTime || alpha > foldThreshold) && close.checkInputWide(3f,1.9f)) {
            if(!isInScroller){
                setUserHasActedUpon(true);
                closePopover();
            }
            else collapse();
        }
        // A tap that presses close or settings does not also count as opening the card.
        if(!close.depressed && !settings.depressed && checkInput()) {
            setUserHasActedUpon(true);
            onOpenClicked();
        }
        if(!isInScroller){
            if (Gdx.input.isTouched() || Gdx.input.justTouched()) {
                if (drawBounds.contains(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY())) {
                    // Touches on the card, or on its extra area while open, bind engine input only
                    // once alpha is exactly 1.
                    if(alpha == 1){
                        engine.bindInput();
                    }
                } else if (isOpen && extraDrawBounds.contains(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY())) {
                    if(alpha == 1){
                        engine.bindInput();
                    }
                }
            }
        }
    }

    @Override
    public void onOpenClicked() {
        setUserHasActedUpon(true);
    }

    @Override
    public void cancelTouch() {
        close();
        depressed = false;

        Iterator<Button> bList = buttons.iterator();
        Button current;
        while(bList.hasNext()){
            current = bList.next();
            current.depressed = false;
        }
    }

    @Override
    public boolean checkButtonsDepressed() {
        return false;
    }

    public float getTextScalar() {
        return textScalar;
    }

    public void setTimeAgoMessage(String timeAgoMessage) {
        this.timeAgoMessage = timeAgoMessage;
    }

    public void setTextScalar(float textScalar) {
        this.textScalar = textScalar;
    }

    public int getFeedEventTypeID() {
        return feedEventTypeID;
    }

    public void setFeedEventTypeID(int feedEventTypeID) {
        this.feedEventTypeID = feedEventTypeID;
    }

    public Button getClose() {
        return close;
    }

    public void setClose(Button close) {
        this.close = close;
    }

    public int getFeedUserIDOther() {
        return feedUserIDOther;
    }

    public void setFeedUserIDOther(int feedUserIDOther) {
        this.feedUserIDOther = feedUserIDOther;
    }

    public void setCreateMillis(long createMillis) {
        this.createMillis = createMillis;
    }
}
