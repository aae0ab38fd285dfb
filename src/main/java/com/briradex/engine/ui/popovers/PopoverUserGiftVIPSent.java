/*
 * Shows a timed notice that the user gifted VIP to another user, with that user's avatar on the
 * left, a "You gifted" title, a message split into two labels, a time text and an optional VIP
 * badge. init casts the passed object to the user, then initExtra builds the hidden Report and
 * Settings buttons and adds them to the shared buttons list. updateUi lays out every rectangle
 * from drawBounds, and render moves the popover through fade-in, wobble, fade-out and fold by its
 * age. renderCachebles and renderText draw the avatar, badge and text only while not folding.
 * updateInput toggles the button panel and opens the report, settings or profile screens.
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
import com.briradex.engine.ui.element.VipBadgeImage;

public class PopoverUserGiftVIPSent extends PopoverBase {

    public PopoverUserGiftVIPSent(EngineController engine) {
        super(engine);
        // Starts empty, so the time text draws as nothing unless it is reassigned.
        this.timeAgoMessage = "";
    }

    /**
     * Set only by the cast in init; renderCachebles and renderText read it without a null check,
     * so init must run before any rendering.
     */
    public UserCG otherUser;
    Sprite reportSprite;
    Sprite settingsSprite;

    /**
     * Optional; renderCachebles skips the badge while it is null.
     */
    VipBadgeImage vipPopupBadge;
    public void setVipPopupBadge(VipBadgeImage vipBadge) {
        this.vipPopupBadge = vipBadge;
    }

    @Override
    public void init(Object otherObject, boolean sizeText, float width, float height, float fontSize, Pane wall, Color color, String message) {
        super.init(otherObject, sizeText, width, height, fontSize, wall, color, message);
        // Throws ClassCastException if the object passed in is not a UserCG.
        this.otherUser = (UserCG)otherObject;

        this.message = message;

        // Runs after super.init, so the buttons it builds read extraDrawBounds as it stands at
        // that point.
        initExtra();

        // need to reset the colors
        subMessageLabel.setColor(Color.WHITE);
        messageLabel.setColor(Color.WHITE);
        titleLabel.setColor(Color.WHITE);



    }


    @Override
    public void initExtra() {
        // Used as the gap between each button's label and its icon, e.g. mindim 1000 gives 28.
        float fontsize = engine.mindim*0.028f;


        // Both buttons start at the same place; updateUi moves BR to the bottom of extraDrawBounds
        // and TR to its middle.
        extraButtonBR = new Button(engine,
                extraDrawBounds.x+extraDrawBounds.width*0.02f,
                extraDrawBounds.y+extraDrawBounds.height*0.52f,
                extraDrawBounds.width*0.47f, extraDrawBounds.height*0.3f, false);
        extraButtonBR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonBR.setColor(new Color(1,1,1,1));
        extraButtonBR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonBR.setWobbleReact(true);
        extraButtonBR.setLabel("Report");
        extraButtonBR.setTextIconPadding(fontsize);
        extraButtonBR.setTextAlignment(10);
        extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

        extraButtonTR = new Button(engine,
                extraDrawBounds.x+extraDrawBounds.width*0.02f,
                extraDrawBounds.y+extraDrawBounds.height*0.52f,
                extraDrawBounds.width*0.47f, extraDrawBounds.height*0.3f, false);
        extraButtonTR.setTexture(engine.game.assetProvider.buttonRightBubble);
        extraButtonTR.setColor(new Color(1,1,1,1));
        extraButtonTR.setColorDepressed(new Color(0.8f, 0.8f, 0.8f, 0.8f));
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Settings");
        extraButtonTR.setTextIconPadding(fontsize);
        extraButtonTR.setTextAlignment(10);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        // Icons drawn over the two buttons in render and positioned beside them in updateUi.
        settingsSprite = new Sprite(engine.game.assetProvider.settings);
        reportSprite = new Sprite(engine.game.assetProvider.report);

        // Being in buttons is what makes render draw them and gives them their text while the
        // panel is open.
        buttons.add(extraButtonBR);
        buttons.add(extraButtonTR);
    }

    @Override
    public void updateUi(float x, float y, float width, float height) {
        super.updateUi(x, y, width, height);

        // The top quarter is the title strip and the avatar is a square as tall as the popover.
        // For a 400x100 popover: picture 100x100, padding 8, textWidth 400-100-16 = 284,
        // background starts at x+100 with width 300, title strip 25 tall.
        paddingTop = drawBounds.height*0.25f;
        float picWidth = drawBounds.height*1f;
        float padding = drawBounds.width*0.02f;
        float textWidth = drawBounds.width-picWidth-2*padding;

        picBounds.set(drawBounds.x, drawBounds.y, picWidth, picWidth);
        bgBounds.set(drawBounds.x+picBounds.width, drawBounds.y, drawBounds.width-picBounds.width, drawBounds.height);
        // Message fills the band between just above mid-height and the title strip, e.g. y+51 with
        // height 100-25-50 = 25, and is narrower than the other text by 8% of the popover width.
        messageBounds.set(bgBounds.x+padding+padding, drawBounds.y+drawBounds.height*0.01f+drawBounds.height*0.5f, textWidth-drawBounds.width*0.08f, drawBounds.height-paddingTop-drawBounds.height*0.5f);
        subMessageBounds.set(bgBounds.x+padding+padding, drawBounds.y+drawBounds.height*0.01f, textWidth, drawBounds.height*0.5f);
        titleBounds.set(bgBounds.x+padding+padding, drawBounds.y+drawBounds.height-paddingTop, textWidth, paddingTop);
        // Time text sits in the bottom 11% of the height and is drawn right-aligned in renderText.
        timeBounds.set(padding+bgBounds.x, drawBounds.y+drawBounds.height*0.01f, textWidth*0.9f, drawBounds.height*0.5f*0.22f);


        // Heights are scaled by openAlpha, so the buttons grow from zero height as the panel opens
        // and shrink as it closes.
        extraButtonBR.set(
                extraDrawBounds.x,
                extraDrawBounds.y,
                extraButtonTargetWidth,
                extraButtonTargetHeight*openAlpha);

        extraButtonTR.set(
                extraDrawBounds.x,
                extraDrawBounds.y+(extraDrawBounds.height)*0.5f,
                extraButtonTargetWidth,
                extraButtonTargetHeight*openAlpha);

        // Icons are half the button height, raised by a quarter of it so they sit centred, and
        // placed 76% of the way across.
        settingsSprite.setSize(extraButtonTR.drawBounds.height*0.5f, extraButtonTR.drawBounds.height*0.5f);
        settingsSprite.setPosition(extraButtonTR.drawBounds.x+extraButtonTR.drawBounds.width*0.76f,
                extraButtonTR.drawBounds.y+extraButtonTR.drawBounds.height*0.25f);

        reportSprite.setSize(extraButtonBR.drawBounds.height*0.5f, extraButtonBR.drawBounds.height*0.5f);
        reportSprite.setPosition(extraButtonBR.drawBounds.x+extraButtonBR.drawBounds.width*0.76f,
                extraButtonBR.drawBounds.y+extraButtonBR.drawBounds.height*0.25f);
    }


    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);

        if (visible) {
            if (!isInScroller){
                // Outside a scroller the popover fades in over tweenTime, fades out over the last
                // tweenTime before maxAge, and once past maxAge it hides and is handed to the
                // feed, so nothing more is drawn this frame.
                age += delta;
                if (age>maxAge) {
                    visible = false;
                    engine.popoverManager.sendSlideToFeed(this);
                    return;
                } else if (age>maxAge-tweenTime) {
                    alpha = tweenTimeRatio*(maxAge-age);
                } else if (age<tweenTime) {
                    alpha = tweenTimeRatio*age;
                } else {
                    alpha = 1;
                }

                // Slide offset is 0.17*mindim at alpha 0 and zero at alpha 1, so the popover rises
                // into place as it fades in.
                yTweener = (1-alpha)*engine.mindim*0.17f;
            } else {
                // Inside a scroller it only fades in; it never expires or fades out here.
                age+=delta;
                if (age<tweenTime) {
                    alpha = tweenTimeRatio*age;
                } else {
                    alpha = 1;
                }

                yTweener = (1-alpha)*engine.mindim*0.17f;
            }

            // Once fully shown it wobbles on a sine at 9 rad/s whose amplitude is 0.05*mindim
            // times an intensity that drops 2.7 per second and stops at 0.
            if (alpha==1) {
                wobbleTweenAge+=delta;
                wobbleTweenIntensity-= 2.7f*delta;
                if (wobbleTweenIntensity<0) {
                    wobbleTweenIntensity = 0;
                }
                yTweener = (float)Math.sin(wobbleTweenAge*9f)*engine.mindim*-0.05f*wobbleTweenIntensity;
            }


            // Horizontal offset mirrors the vertical one but is zeroed until the fade-out period
            // begins.
            xTweener = -1*yTweener;

            if (age<maxAge-tweenTime)
                xTweener = 0; // tween in the y if the popup is stil appearing



            // Folds only during fade-out with alpha at or below foldThreshold. foldAmount runs
            // from 0 at the threshold to 1 at alpha 0; e.g. threshold 0.5 and alpha 0.25 give 0.5,
            // shifting left by 0.4 of the width in landscape. Drawing goes to the popover manager
            // and none of the normal panes are drawn.
            if (!(age<maxAge-tweenTime) && !(alpha>foldThreshold)) { // start folding!

                float foldAmount = 1-(alpha/foldThreshold);
                if (engine.landscape) {
                    xTweener-=drawBounds.width*foldAmount*0.8f;
                } else {
                    xTweener-=drawBounds.width*foldAmount*0.4f;
                }

                engine.popoverManager.renderFoldingSprite(batch, delta, alpha, xTweener,
                        drawBounds.x+xTweener, drawBounds.y+yTweener,
                        drawBounds.width*(1-foldAmount), drawBounds.height*(1-foldAmount), foldAmount);
            } else {



                // render shadow
                batch.setColor(0, 0, 0, alpha*0.5f);
                // Shadow strip sits just below the popover, 0.02*mindim tall.
                batch.draw(engine.game.assetProvider.tabbedFragShadow,
                        drawBounds.x+xTweener, drawBounds.y+yTweener-engine.mindim*0.02f,
                        drawBounds.width, 0.02f*engine.mindim);

                // render background pane
                batch.setColor(bgColor.r, bgColor.g, bgColor.b, alpha);
                // Body pane leaves out the title strip, which is drawn above it in the same colour
                // darkened to 70% with a faint crescent over its upper half.
                batch.draw(engine.game.assetProvider.pane, bgBounds.x+xTweener, bgBounds.y+yTweener, bgBounds.width, bgBounds.height-paddingTop);

                // render top pane
                batch.setColor(bgColor.r*0.7f, bgColor.g*0.7f, bgColor.b*0.7f, alpha);
                batch.draw(engine.game.assetProvider.pane, bgBounds.x+xTweener, bgBounds.y+bgBounds.height-paddingTop+yTweener, bgBounds.width, paddingTop);
                batch.setColor(1, 1, 1, 0.15f*alpha);
                batch.draw(engine.game.assetProvider.crescent, bgBounds.x+xTweener, bgBounds.y+bgBounds.height-paddingTop*0.5f+yTweener, bgBounds.width, paddingTop*0.5f);



                // Buttons are also drawn while opening or closing so they can animate, with text
                // colour and icons faded by openAlpha.
                if (isOpen || opening || closing) {
                    engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, openAlpha);
                    for ( Button b : buttons) {
                        b.render(batch, delta);
                        b.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, engine.game.assetProvider.fontScaleXSmall);
                    }

                    reportSprite.draw(batch, openAlpha);
                    settingsSprite.draw(batch, openAlpha);



                }

                batch.setColor(1, 1, 1, alpha);
                // render the close button
                if (close!=null) {
                    // Close button is pinned to the top-right corner, inset by 10% of its own
                    // size.
                    close.set(drawBounds.x+drawBounds.width-close.bounds.width*1.1f+xTweener,
                            drawBounds.y+drawBounds.height-close.bounds.height*1.1f+yTweener);
                    close.render(batch, delta);
                }
                // render the settings button
                if (settings!=null) {
                    settings.set(drawBounds.x+drawBounds.width-settings.drawBounds.getWidth()*2.8f+xTweener,
                            drawBounds.y+drawBounds.height*0.08f+yTweener);
                    settings.renderWithAlpha(batch, delta, alpha);
                }

                batch.setColor(1, 1, 1, alpha);


            }
        }
    }

    @Override
    public void renderCachebles(SpriteBatch batch, float delta) {
        if (!folding) {
            if (otherUser.avatar!=null) {
                otherUser.avatar.render(batch, delta, picBounds.x+xTweener, picBounds.y+yTweener, picBounds.width);
            }

            if (vipPopupBadge!=null){
                // Badge width is half the popover height and its height comes from the badge's
                // width-over-height ratio, e.g. height 100 and ratio 2 give 50x25.
                vipPopupBadge.render(batch, delta, drawBounds.x+drawBounds.width*0.82f+xTweener, drawBounds.y+drawBounds.height*0.37f+yTweener, drawBounds.height*0.5f, drawBounds.height*0.5f/vipPopupBadge.getWidthOverHeight(), modAlpha);
            }
        }
    }

    @Override
    public void renderText(SpriteBatch batch, float delta) {
        if (!folding) {

            // Sub-message text is drawn at 85% of the main message size.
            subMessageFontSize = messageFontSize*0.85f;

            engine.game.assetProvider.fontMain.setColor(1,1,1, alpha);
            if (otherUser.username!=null) {
                // render the top users name username

                if (!titleLabelSet&&titleLabelSized) {
                    titleLabel.setContent("You gifted "+otherUser.username);
                    titleLabelSet = true;
                }

                titleLabel.setPosition(titleBounds.x+xTweener,titleBounds.y+yTweener);
                titleLabel.render(batch, delta,alpha);


            }


            if (message!=null) {
                // render the message
                String line1 = "";
                String line2 = "";

                if (!subMessageLabelSet&&subMessageLabelSized) {
                    // set content here
                    int junk = -1;
                    // Text before "<subl>" goes to messageLabel and text after the six-character
                    // tag goes to subMessageLabel, e.g. "Thanks<subl>30 days" gives "Thanks" and
                    // "30 days". The match must be past index 0, so a leading tag is not split,
                    // and with no tag the sub-message is empty. Both labels are set under the
                    // sub-message flag only.
                    if ((junk=message.indexOf("<subl>"))>0) {
                        line1 = message.substring(0, junk);
                        line2 = message.substring(junk+6, message.length());
                    } else {
                        line1 = message;
                    }

                    subMessageLabel.setContent(line2); // note 2 and 1 opposite here
                    subMessageLabelSet = true;
                    messageLabel.setContent(line1);

                }

                subMessageLabel.setPosition(subMessageBounds.x+xTweener, subMessageBounds.y+yTweener);
                subMessageLabel.render(batch, delta,alpha);
                messageLabel.setPosition(messageBounds.x+xTweener, messageBounds.y+yTweener);
                messageLabel.render(batch, delta,alpha);


            }


            // Time text uses 65% of the sub-message size, in grey, wrapped to the time box width.
            engine.game.assetProvider.fontMain.getData().setScale(subMessageFontSize*0.65f);
            engine.game.assetProvider.fontMain.setColor(0.8f,  0.8f, 0.8f, alpha);
            engine.game.assetProvider.fontMain.draw(batch, timeAgoMessage, timeBounds.x+xTweener, timeBounds.y+timeBounds.height*0.98f+yTweener,
                    timeBounds.width, Align.right, true);

        }
    }



    @Override
    public void updateInput() {
        // Same test render uses, so input is taken only while the popover is not folding.
        if (age<maxAge-tweenTime || alpha>foldThreshold) { // not folding yet

            // Hit area is widened by the given factors. Toggling the panel resets age to
            // tweenTime, which restarts the full display time after fade-in.
            if (settings.checkInputWide(4.6f ,1.7f )) {
                if (isOpen) {
                    close();
                } else {
                    open();
                }
                age = tweenTime;
            }


            if (isOpen) {
                // Both actions jump age to the start of the fade-out so the popover begins to
                // leave once the new screen opens, and close the panel.
                if (extraButtonBR.checkInput()) {
                    engine.state.setFocusUser(otherUser);

                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                    age = maxAge - tweenTime;
                    close();
                }
                if (extraButtonTR.checkInput()) {
                    engine.game.openFragment(EngineController.FragmentStateType.WALL_SETTINGS, true);
                    age = maxAge-tweenTime;
                    close();
                }

            }
        }

        // Base input runs after this class's checks, including while folding.
        super.updateInput();

    }


    @Override
    public void onOpenClicked() {
        super.onOpenClicked();
        // Tapping the popover plays the button sound, focuses the gifted user and opens their
        // profile screen.
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());
        engine.state.setFocusUser(otherUser);
        engine.game.openFragment(EngineController.FragmentStateType.PROFILE, true);

    }
}
