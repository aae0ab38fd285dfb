/*
 * A card that reports a moderation action by another user, shown as a timed slide or as an entry
 * in a scrolling pane. It shows an avatar, a "username action" title, a message, a grey sub
 * message, a "by" creator line and a time text. init stores the user and action and builds a
 * Report and a Settings button that appear when the settings control opens the card. updateUi lays
 * out every region. render runs the fade, wobble and fold animation and stores the x/y offsets
 * that renderCachebles and renderText then apply. Tapping the card opens a report screen for the
 * most specific wall item whose id is positive.
 */
package com.briradex.engine.ui.popovers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.orm.WallThread;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.Pane;

public class PopoverBoardModerated extends PopoverBase{
    /**
     * The ids pick the report target in onOpenClicked; a value of zero or below counts as absent,
     * and responseId is checked first, then postId, then threadId.
     */
    public int postId;
    public int threadId;
    public int responseId;
    public int wallId;
    /**
     * Set by init from the object it receives; its username and avatar are drawn, and the Report
     * button makes it the focus user.
     */
    public UserCG otherUser;
    Sprite settingsSprite, reportSprite;
    /**
     * action is appended to the username in the title and also compared in onOpenClicked to turn
     * off tapping for picture removals.
     */
    String subMessage, action;
    String title3String;
    Label title3Label;
    /**
     * title3LabelSized is set in render once the card is at rest; title3LabelSet makes renderText
     * set the label content only once after that.
     */
    boolean title3LabelSet, title3LabelSized;
    Rectangle title3Bounds;

    public PopoverBoardModerated(EngineController engine) {
        super(engine);
        // Starts empty; renderText draws whatever string this holds, right aligned in timeBounds.
        this.timeAgoMessage = "";
        title3Label = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall*0.9f);
        // The minimum scale lets the creator line shrink instead of overflowing its small slot.
        title3Label.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.7f);
        title3Label.setColor(engine.specializer.subMessageDarkGreyFontColor);
        title3Label.setSingleLine(false);
        title3Label.setShowEmoticons(true);
        title3Bounds = new Rectangle();
    }

    @Override
    public void init(Object object, boolean isComment, float timeCreated, float frequencyDropOff, float requestHelpPointWeight, Pane parentPane, Color col, String action){
        super.init(object, isComment, timeCreated, frequencyDropOff, requestHelpPointWeight, parentPane, col, action);

        // The object must be a UserCG; any other type fails this cast with a ClassCastException.
        this.otherUser=(UserCG)object;
        // The message starts empty and is filled in through setMessage.
        this.message="";
        this.action=action;
        initExtra();
    }

    @Override
    public void initExtra() {
        // Padding scales with the smaller screen dimension, so buttons look the same across
        // resolutions.
        float buttonPadding = engine.mindim*0.028f;
        // Both buttons start in the same placeholder rectangle; updateUi moves them into place
        // every frame.
        this.extraButtonBR = new Button(engine,extraDrawBounds.x+extraDrawBounds.width*0.02f,extraDrawBounds.y+extraDrawBounds.height*0.52f,extraDrawBounds.width*0.47f,extraDrawBounds.height*0.3f,false);
        this.extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
        this.extraButtonBR.setColor(new Color(1f, 1f, 1f, 1f));
        // The pressed state dims the button so a press can be seen.
        this.extraButtonBR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        this.extraButtonBR.setWobbleReact(true);
        this.extraButtonBR.setLabel("Report");
        this.extraButtonBR.setTextIconPadding(buttonPadding);
        this.extraButtonBR.setTextAlignment(Align.topLeft);
        this.extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

        this.extraButtonTR = new Button(engine,extraDrawBounds.x+extraDrawBounds.width*0.02f,extraDrawBounds.y+extraDrawBounds.height*0.52f,extraDrawBounds.width*0.47f,extraDrawBounds.height*0.3f,false);
        this.extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
        this.extraButtonTR.setColor(new Color(1f, 1f, 1f, 1f));
        this.extraButtonTR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        this.extraButtonTR.setWobbleReact(true);
        this.extraButtonTR.setLabel("Settings");
        this.extraButtonTR.setTextIconPadding(buttonPadding);
        this.extraButtonTR.setTextAlignment(Align.topLeft);
        this.extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        // These icons are drawn over the right side of the buttons in render, not by the buttons
        // themselves.
        settingsSprite = new Sprite(engine.game.assetProvider.settings);
        reportSprite = new Sprite(engine.game.assetProvider.report);

        // Adding the buttons to this list is what makes the loop in render draw them and their
        // labels.
        this.buttons.add(extraButtonBR);
        this.buttons.add(extraButtonTR);
    }

    @Override
    public void updateUi(float offsetX, float offsetY, float drawHeight, float drawWidth) {
        // The card height is fixed to a fraction of mindim and assigned before the base update
        // runs.
        this.heightInScroller = engine.mindim*0.245f;
        super.updateUi(offsetX,offsetY,drawHeight,drawWidth);

        // Layout is skipped while off screen, so the bounds keep their last values until the card
        // comes back.
        if(isOnScreen()) {
            // The top quarter of the card is the darker header band that holds the title.
            this.paddingTop = drawBounds.height * 0.25f;

            float picBgSize = drawBounds.height * 1f;
            float picBgPadding = drawBounds.width * 0.01f;
            // The picture is a square as tall as the card on the left, and bgBounds takes the rest
            // of the width.
            this.picBounds.set(drawBounds.x, drawBounds.y, picBgSize, picBgSize);
            this.bgBounds.set(drawBounds.x + picBounds.width, drawBounds.y, drawBounds.width - picBounds.width, drawBounds.height);

            float normalPaddingTop = paddingTop;
            float subMessageY = drawBounds.height * 0.3f;
            float title3Height = drawBounds.height*0.15f; // height of title3 subtitle
            // messageY is a height, not a position: with a card height of 100 it is 100 - 25 - 15
            // - 30 = 30.
            float messageY = drawBounds.height - paddingTop - title3Height - subMessageY;

            float messageWidth = drawBounds.width * 0.95f - picBgSize - picBgPadding * 0.8f;

            // With a height of 100 the message starts 1 + 30 + 15 = 46 above the bottom, above the
            // sub message and the creator line.
            this.messageBounds.set(bgBounds.x + picBgPadding, drawBounds.y + drawBounds.height * 0.01f + subMessageY + title3Height, messageWidth, messageY);
            this.subMessageBounds.set(bgBounds.x + picBgPadding, drawBounds.y + drawBounds.height * 0.04f, messageWidth, subMessageY);
            this.titleBounds.set(bgBounds.x + picBgPadding, drawBounds.y+drawBounds.height - normalPaddingTop, messageWidth, normalPaddingTop);
            this.timeBounds.set(bgBounds.x + picBgPadding, drawBounds.y + drawBounds.height * 0.01f, 1f * messageWidth, drawBounds.height * 0.07f);

            // The creator line follows the bottom of the rendered message but is clamped above the
            // sub message. With height 100 the target is y + 54 minus the render height, and the
            // floor is y + 27. A message 40 high gives 14, so the line is clamped to 27.
            float title3YTarget = drawBounds.y-drawBounds.height*0.06f + subMessageY + messageY - messageLabel.getRenderHeight(); // TODO assuming some heights here
            float title3YMin = drawBounds.y-drawBounds.height*0.03f + subMessageY;
            float title3Y = title3YTarget;
            if(title3YTarget<title3YMin){
                title3Y = title3YMin;
            }
            title3Bounds.set(picBgPadding+bgBounds.x,title3Y,messageWidth,title3Height);


            // extra button positions
            this.extraButtonBR.set(this.extraDrawBounds.x, this.extraDrawBounds.y, this.extraButtonTargetWidth, this.extraButtonTargetHeight*openAlpha);
            this.extraButtonTR.set(this.extraDrawBounds.x, this.extraDrawBounds.y+this.extraDrawBounds.height*0.5f, this.extraButtonTargetWidth, this.extraButtonTargetHeight*openAlpha);
            // Each icon is half the button height at 76% of its width; the 0.25 offset plus the
            // 0.5 size centres it vertically.
            this.settingsSprite.setSize(extraButtonTR.drawBounds.height*0.50f,extraButtonTR.drawBounds.height*0.50f);
            this.settingsSprite.setPosition(extraButtonTR.drawBounds.x+extraButtonTR.drawBounds.width*0.76f, extraButtonTR.drawBounds.y+extraButtonTR.drawBounds.height*0.25f);
            this.reportSprite.setSize(extraButtonBR.drawBounds.height*0.50f,extraButtonBR.drawBounds.height*0.50f);
            this.reportSprite.setPosition(extraButtonBR.drawBounds.x+extraButtonBR.drawBounds.width*0.76f, extraButtonBR.drawBounds.y+extraButtonBR.drawBounds.height*0.25f);

        }
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);
        if(visible) {
            // A slide outside a scroller lives maxAge seconds: it fades in over the first
            // tweenTime, fades out over the last, and is then hidden and handed to the feed.
            if (!isInScroller) {
                this.age += delta;
                if (age > maxAge) {
                    this.visible = false;
                    engine.popoverManager.sendSlideToFeed(this);
                    return;
                } else if (age > maxAge - tweenTime) {
                    this.alpha = tweenTimeRatio * (maxAge - age);
                } else if (age < tweenTime) {
                    this.alpha = tweenTimeRatio * (age);
                } else {
                    this.alpha = 1f;
                }

                // The slide offset falls as alpha rises, from 0.17 mindim at alpha 0 to zero at
                // full alpha.
                this.yTweener = (1 - this.alpha) * engine.mindim * 0.17f;
            } else {
                // Inside a scroller the card only fades in and never expires.
                this.age += delta;
                if (age < tweenTime) {
                    this.alpha = tweenTimeRatio * (age);
                } else {
                    this.alpha = 1f;
                }
                this.yTweener = (1 - this.alpha) * engine.mindim * 0.17f;
            }

            // apply wobble
            if(alpha==1){
                this.wobbleTweenAge+=delta;
                this.wobbleTweenIntensity -= delta*2.7f;
                if(this.wobbleTweenIntensity<0){
                    this.wobbleTweenIntensity=0;
                }
                this.yTweener=(float) Math.sin(this.wobbleTweenAge*9f) *engine.mindim*-0.05f*wobbleTweenIntensity;
            }

            // The horizontal offset mirrors the vertical one but is zeroed until the fade-out
            // window, so sideways motion only happens while the card leaves.
            this.xTweener = this.yTweener*-1f;

            if(this.age<maxAge-tweenTime){
                this.xTweener=0;
            }

            // modAlpha is applied after the age checks, so the fold test below sees the scaled
            // alpha.
            alpha*=modAlpha;

            //   FOLDING SEQUENCE
            if (!(age < maxAge - tweenTime) && !(alpha>foldThreshold)) {
                if(!isInScroller){

                    float foldInterpolator = 1-alpha/foldThreshold;
                    if(engine.landscape){
                        xTweener-=drawBounds.width*foldInterpolator*0.8f;
                    } else {
                        xTweener-=drawBounds.width*foldInterpolator*0.4f;
                    }
                    engine.popoverManager.renderFoldingSprite(batch, delta, this.alpha, xTweener, drawBounds.x+this.xTweener, drawBounds.y+this.yTweener, drawBounds.width*(1-foldInterpolator), drawBounds.height*(1-foldInterpolator), foldInterpolator);
                }
            } else {

                // shadow
                batch.setColor(0f, 0f, 0f, this.alpha * 0.5f);
                // A thin shadow strip 0.02 mindim tall sits just below the card.
                batch.draw(engine.game.assetProvider.tabbedFragShadow,drawBounds.x + this.xTweener,drawBounds.y + this.yTweener-engine.mindim*0.02f, drawBounds.width,engine.mindim*0.02f);


                // The body is drawn in bgColor below the header, and the header band uses the same
                // colour at 70% brightness.
                batch.setColor(this.bgColor.r, this.bgColor.g, this.bgColor.b, this.alpha);
                batch.draw(engine.game.assetProvider.pane ,bgBounds.x + this.xTweener,bgBounds.y + this.yTweener, bgBounds.width,bgBounds.height-paddingTop);
                batch.setColor(this.bgColor.r*0.7f, this.bgColor.g*0.7f, this.bgColor.b*0.7f, this.alpha);
                batch.draw(engine.game.assetProvider.pane ,bgBounds.x + this.xTweener,bgBounds.y + bgBounds.height-paddingTop+ this.yTweener, bgBounds.width,paddingTop);


                // A faint crescent highlight covers the upper half of the header band.
                batch.setColor(1f, 1f, 1f, 0.15f*this.alpha);
                batch.draw(engine.game.assetProvider.crescent ,bgBounds.x + this.xTweener,bgBounds.y + bgBounds.height-paddingTop*0.5f + this.yTweener, bgBounds.width,paddingTop*0.5f);


                // The extra buttons are drawn while the card is open, opening or closing, and
                // their text and icons fade with openAlpha.
                if(this.isOpen||this.opening||this.closing) {
                    // render button extra
                    engine.game.assetProvider.fontMain.setColor(0.1f,0.1f,0.1f,openAlpha);

                    for (Button button : buttons) {
                        button.render(batch, delta);
                        button.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);
                    }
                    this.reportSprite.draw(batch,this.openAlpha);
                    this.settingsSprite.draw(batch,this.openAlpha);
                }

                batch.setColor(1f, 1f, 1f, this.alpha);
                if(close!=null) {
                    // The close control is pinned to the top-right corner and the settings control
                    // sits left of it near the bottom, both moving with the offsets.
                    close.set(drawBounds.x + drawBounds.width - close.bounds.width*1.1f + this.xTweener, drawBounds.y + drawBounds.height - close.bounds.height*1.1f + this.yTweener);
                    close.renderWithAlpha(batch, delta, this.alpha);
                }
                if(settings!=null){
                    settings.set(drawBounds.x + drawBounds.width - settings.drawBounds.getWidth()*2.8f + this.xTweener, drawBounds.y + drawBounds.height*0.08f + this.yTweener);
                    settings.renderWithAlpha(batch, delta, this.alpha);
                }

                batch.setColor(1f, 1f, 1f, this.alpha);
            }
        }

        // Labels are sized only once the card is fully faded in and not opening, so they take the
        // at-rest bounds from updateUi; renderText waits for this before setting content.
        if(!title3LabelSized&&alpha==1f&&!opening){
            title3Label.setSize(title3Bounds.width,title3Bounds.height);
            title3LabelSized = true;
        }
    }


    @Override
    public void renderCachebles(SpriteBatch batch, float delta){
        // The avatar is skipped while folding, since the folding sprite stands in for the whole
        // card then.
        if(!folding) {
            if(otherUser.avatar!=null) {
                otherUser.avatar.render(batch, delta, picBounds.x + this.xTweener, picBounds.y + this.yTweener, picBounds.width);
            }
        }
    }
    @Override
    public void renderText(SpriteBatch batch, float delta) {
        if(!folding) {
            // The sub message uses 85% of the message font size.
            subMessageFontSize = messageFontSize*0.85f;

            engine.game.assetProvider.fontMain.setColor(0.1f,0.1f,0.1f,alpha);
            subMessageLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.2f);

            // render username and action
            if(otherUser.username!=null) {
                // Content is set only once; after that the label is only moved, so a later change
                // to the username or action does not show.
                if(!titleLabelSet&&titleLabelSized){
                    titleLabel.setContent(otherUser.username+" "+action);
                    titleLabelSet=true;
                }
                titleLabel.setPosition(titleBounds.x+this.xTweener,titleBounds.y+this.yTweener);
                titleLabel.render(batch, delta, alpha);
            }
            // render user message
            if(message!=null) {
                if(!messageLabelSet&&messageLabelSized){
                    messageLabel.setContent(message);
                    messageLabelSet=true;
                    // New message content changes its render height, which the creator line
                    // position depends on, so the scroller is asked to lay out again.
                    parentPane.parentScroller.scheduleUiUpdate();
                }
                messageLabel.setPosition(messageBounds.x+this.xTweener,messageBounds.y+this.yTweener);
                messageLabel.render(batch,delta,alpha);
            }
            // render sub message
            if(subMessage!=null) {
                if(!subMessageLabelSet&&subMessageLabelSized){
                    subMessageLabel.setContent(subMessage);
                    subMessageLabel.setColor(Color.valueOf("747474"));
                    subMessageLabelSet=true;
                }
                subMessageLabel.setPosition(subMessageBounds.x+this.xTweener,subMessageBounds.y+this.yTweener);
                subMessageLabel.render(batch,delta,alpha);
            }
            if(title3String!=null){
                if(!title3LabelSet&&title3LabelSized){
                    title3Label.setContent(title3String);
                    title3LabelSet=true;
                    SmartLog.log("SETTING TITLE3");
                    SmartLog.log("SETTING TITLE3 W/H "+title3Label.getWidth()+"/"+title3Label.getHeight());
                }
                title3Label.setPosition(title3Bounds.x+this.xTweener,title3Bounds.y+this.yTweener);
                title3Label.render(batch,delta,alpha);
            }
            // The time text uses a scale derived from the sub message size, is drawn grey and
            // right aligned with wrapping, and has its top at 98% of timeBounds.
            engine.game.assetProvider.fontMain.getData().setScale(subMessageFontSize*0.65f);
            engine.game.assetProvider.fontMain.setColor(0.5f, 0.5f, 0.5f, alpha);
            engine.game.assetProvider.fontMain.draw(batch,timeAgoMessage,timeBounds.x+this.xTweener,timeBounds.y+this.yTweener+timeBounds.height*0.98f,timeBounds.width,Align.right,true);
        }
    }

    @Override
    public void updateInput(){
        // Input is only read while the card is not folding, that is before the fade-out window or
        // while alpha is above foldThreshold.
        if (age < maxAge - tweenTime || alpha>foldThreshold) {

            // check settings
            if(this.settings.checkInputWide(4.6f, 1.7f)){
                if(isOpen){
                    close();
                } else {
                    open();
                }
                this.age=tweenTime;
            }
            if(isOpen) {
                // Report makes the other user the focus and opens the report screen for that user.
                // Jumping age to the start of fade-out makes the card leave.
                if (this.extraButtonBR.checkInput()) {
                    engine.state.setFocusUser(otherUser);
                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                    this.age = maxAge - tweenTime;
                    this.close();
                }
                if (this.extraButtonTR.checkInput()) {
                    // Settings opens the wall settings screen and sends the card into its fade-out
                    // the same way.
                    engine.game.openFragment(EngineController.FragmentStateType.WALL_SETTINGS, true);
                    this.age = maxAge - tweenTime;
                    this.close();
                }
            }

        }

        // The base input handling runs on every call, even while the card is folding.
        super.updateInput();
    }

    @Override
    public void onOpenClicked() {
        // For picture-removal actions a tap does nothing: no sound, no base handling and no report
        // screen.
        if(! (action.equals("removed a tile picture")|| action.equals("removed a post picture")|| action.equals("removed a response picture"))) {
            super.onOpenClicked();

            engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound,engine.game.assetProvider.getDefaultSlideVolume());

            // The lookup walks wall, thread, post and response, so every id above the chosen level
            // must be valid. If all three ids are zero or below, the sound still plays and the
            // base handler runs, but no screen opens.
            if(responseId>0){
                WallResponse wallResponse = engine.wallManager.getWall(wallId).getWallThread(threadId).getWallPost(postId).getResponse(responseId);
                engine.wallManager.setFocusWallResponse(wallResponse);
                engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.RESPONSE);
                engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
            } else {
                if(postId>0){
                    WallPost wallPost = engine.wallManager.getWall(wallId).getWallThread(threadId).getWallPost(postId);
                    engine.wallManager.setFocusWallPost(wallPost);
                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.POST);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                } else {
                    if(threadId>0){
                        WallThread wallThread = engine.wallManager.getWall(wallId).getWallThread(threadId);
                        engine.wallManager.setFocusWallThread(wallThread);
                        engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.THREAD);
                        engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                    }
                }
            }
        }

    }

    @Override
    public void collapse(){
        // Collapsing goes through the same path as a tap, including the report screen for
        // non-picture actions.
        onOpenClicked();
    }

    /**
     * The sub message is shown only if it is set before the label content is fixed, since
     * renderText sets the content once.
     */
    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }


    public void setMessage(String message) {
        this.message = message;
    }


    /**
     * The creator line is this text with "by " in front of it, so "x" is shown as "by x".
     */
    public void setCreatorUn(String text) {
        this.title3String = "by "+text;
    }

    public void setBgColor(Color bgColor) {
        this.bgColor = bgColor;
    }
}
