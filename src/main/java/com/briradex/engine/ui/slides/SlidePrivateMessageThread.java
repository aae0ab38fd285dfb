/*
 * Builds one row of a scrolling private-message list for the conversation between the local user
 * and one other user, plus a collapsible 2×2 action grid beneath it. init picks the other party
 * from a PrivateMessage and shortens the preview text. It also sizes a first layout and creates
 * the four action buttons through initExtra. updateUi then redoes the layout on every pass from
 * the measured label height, and renderShapes, render, renderCachebles and renderText draw the row
 * with a fade-and-slide entrance driven by tweenAlpha. updateInput toggles the grid and sends each
 * grid button to its profile, conversation, report or delete flow. init must run before any other
 * method, because it creates titleLabel, buttonForBubble and the extra buttons.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.BubbleGuide;
import com.briradex.engine.EngineController;
import com.briradex.engine.network.PrivateMessage;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlidePrivateMessageThread extends SlideBase {
    /**
     * The message this row was built from; replaced on every init call.
     */
    public PrivateMessage post;


    public Rectangle avatarBounds;
    /**
     * x and width are fixed in init; the height comes from text measurement, and y is recomputed
     * in updateUi.
     */
    Rectangle textBounds;
    Rectangle usernameBounds;

    /**
     * The conversation partner: the recipient when self sent the message, otherwise the sender.
     * updateBlockButtonDisplay and updateInput dereference it without a null check.
     */
    UserCG otherUser;
    /**
     * Entrance offsets added to the draw positions; they shrink to zero as tweenAlpha reaches 1.
     */
    float tweenedX = 0f;
    float tweenedY = 0f;

    /**
     * Entrance progress from 0 to 1, advanced by three units per second in renderShapes, so the
     * fade lasts about a third of a second.
     */
    float tweenAlpha = 0f;
    float age = 0f;
    /**
     * Ensures the label content is laid out only on the first updateUi pass after init.
     */
    boolean messageSet = false;
    boolean isGrayedOut = false;
    /**
     * Invisible hit area matching drawBounds, registered with the bubble guide under the other
     * user's id.
     */
    Button buttonForBubble;
    /**
     * Selects the "from" or the "to" prefix in renderText.
     */
    boolean wasReceived = false;

    public SlidePrivateMessageThread(EngineController ctx) {
        super(ctx);
    }

    Label titleLabel;

    /**
     * Resets every piece of per-row state, so calling it again on the same instance rebuilds the
     * row for another message.
     */
    public void init(PrivateMessage p, int index, float x, float y, float width, Pane parentPane) {
        this.post = p;

        title = p.getMessage();

        // Reference comparison: only the exact self object returned by the initializer counts as
        // "sent by me".
        if(post.getFromUser()==engine.initializer.getSelf()) {
            otherUser = post.getToUser();
            this.wasReceived = false;
        }
        else
        {
            this.wasReceived = true;
            otherUser = post.getFromUser();
        }

        // Messages of 28 characters or fewer are kept whole. A 40-character message is cut to its
        // first 25 characters and gets " ... " appended (30 characters), unless characters 22 to
        // 24 are exactly "...".
        if (title.length() > 28) {
            String end = title.substring(0, 25);
            if (!end.substring(22, 25).contains("...")) {
                end += " ... ";
            }

            title = end;
        }

        this.setParentPane(parentPane);

        if(p.getFromUser() != engine.initializer.getSelf()) {
            wasReceived = true;
        }


        //Set states
        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0f;
        wobbleIntensity = 0f;

        //Calculate Bounds
        float closedHeight = width * 0.16f;

        float tempY = y - closedHeight;
        age = 0f;
        tweenedX = 0f;
        tweenedY = 0f;
        tweenAlpha = 0f;

        // The row hangs downward from y: its top edge sits at y and its bottom at y -
        // closedHeight.
        marginBounds.set(x, tempY, width, closedHeight);
        this.marginX = width * 0.020f; //left and right margin
        this.marginY = closedHeight * 0.14f; //top and bottom margin
        depressed = false;

        buttons = new ArrayList<>();

        //Set pressable area
        this.drawBounds.set(this.marginX + x, tempY + this.marginY, width - this.marginX * 2, closedHeight - this.marginY * 2);
        // Square avatar whose side is 90% of the pressable height, placed near its left edge.
        avatarBounds = new Rectangle(drawBounds.x+drawBounds.width*0.008f, drawBounds.y+drawBounds.height*0.05f, drawBounds.height*0.90f, drawBounds.height*0.90f);
        float scaler = 0.61f; //message text width relative to slide width
        float usernameWidth = 0.66f;
        // Both heights start at 0 and are filled in by the measurements below.
        textBounds = new Rectangle(drawBounds.x+drawBounds.width*0.180f, 0, width*scaler, 0);
        usernameBounds = new Rectangle(drawBounds.x+drawBounds.width*0.180f, 0, width*usernameWidth, 0);


        GlyphLayout layoutTemp = new GlyphLayout();


        // The scale is set before measuring because GlyphLayout measures with the font's current
        // scale; wrapping at scaler*width makes the height reflect the wrapped line count.
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall * 0.90f);
        layoutTemp.setText(engine.game.assetProvider.fontMain, title, Color.WHITE, scaler*width, Align.left, true);
        textBounds.height = layoutTemp.height;

        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall * 0.90f);
        // A fixed sample string laid out without wrapping yields the height of a single line for
        // the username row.
        layoutTemp.setText(engine.game.assetProvider.fontMain, "shouldn't wrap", Color.WHITE, usernameWidth*width, Align.left, false);
        usernameBounds.height = layoutTemp.height;

        sound = engine.game.assetProvider.buttonSound;

        //Calculate extra ui
        extraTargetHeight = this.drawBounds.height * 2f;
        extraTargetBounds.set(this.drawBounds.x + this.marginX + this.drawBounds.width * 0.14f, this.drawBounds.y - extraTargetHeight, this.drawBounds.width * 0.86f - this.marginX * 2, extraTargetHeight);
        extraDrawBounds.set(extraTargetBounds.x, this.drawBounds.y, extraTargetBounds.width, 0);
        // Must follow the list creation and extraDrawBounds setup above, and the otherUser
        // resolution, since initExtra reads all three.
        initExtra();

        buttonForBubble = new Button(engine,drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height,false);
        buttonForBubble.setColor(new Color(1, 1, 1, 1));
        buttonForBubble.registerWithBubble(BubbleGuide.BubbleType.SPECIFIC_MESSAGE_THREAD, otherUser.id);
        // Registers the bubble guide entry for this user with zero offsets.
        engine.bubbleGuide.adjustButton(BubbleGuide.BubbleType.SPECIFIC_MESSAGE_THREAD,otherUser.id, engine.width*(0), engine.height*(0), 0f, 0f);

        // The content is set later, in the first updateUi pass, where the label's own height
        // replaces the GlyphLayout estimate.
        titleLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall);
        titleLabel.setSingleLine(false);
        titleLabel.setAlign(Align.left);
        titleLabel.setMinFontScale(engine.game.assetProvider.fontScaleSmall);
        titleLabel.setShowEmoticons(true);
        titleLabel.setTopPadding(0f);
        titleLabel.setBottomPadding(0f);
        titleLabel.setColor(Color.WHITE);

    }

    @Override
    public void initExtra() {
        TextureRegion icon;
        float shrinker;

        TextureRegion normal = engine.game.assetProvider.buttonShaded;

        //top left
        float posX = extraDrawBounds.x;
        float posY = extraDrawBounds.y;

        extraButtonTL = new Button(engine, posX + extraDrawBounds.width*0.020f, posY + extraDrawBounds.height*0.52f, extraDrawBounds.width*0.44f, extraDrawBounds.height*0.30f ,false);
        icon = engine.game.assetProvider.personOnline;
        extraButtonTL.setIcon(icon);
        if(normal!=null){
            extraButtonTL.setTexture(normal);
        }

        extraButtonTL.setColor(new Color(1, 1, 1, 1));
        shrinker = 0.16f;
        extraButtonTL.setIconShrinker(shrinker);
        extraButtonTL.setWobbleReact(true);
        extraButtonTL.setLabel(engine.languageManager.getLang("POPUP_AVATAR_VIEW_PROFILE"));
        extraButtonTL.setTextAlignment(Align.center);
        extraButtonTL.setSound(engine.game.assetProvider.buttonSound);

        icon = engine.game.assetProvider.mailProf;
        normal = engine.game.assetProvider.buttonShaded;

        //top right
        extraButtonTR = new Button(engine, posX + extraDrawBounds.width*0.020f, posY + extraDrawBounds.height*0.52f, extraDrawBounds.width*0.44f, extraDrawBounds.height*0.30f, false);
        // A missing icon or texture leaves the button's default in place instead of passing null.
        if(icon!=null){
            extraButtonTR.setIcon(icon);
        }
        if(normal!=null){
            extraButtonTR.setTexture(normal);
        }
        extraButtonTR.setColor(new Color(1, 1, 1, 1));
        shrinker = 0.19f;
        extraButtonTR.setIconShrinker(shrinker);
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel(engine.languageManager.getLang("MESSAGE_THREAD_VIEW_MESSAGE"));
        extraButtonTR.setTextAlignment(Align.center);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        //bottom left
        icon = engine.game.assetProvider.reportProf;
        normal = engine.game.assetProvider.buttonShaded;

        extraButtonBL = new Button(engine, posX + extraDrawBounds.width*0.020f, posY + extraDrawBounds.height*0.52f, extraDrawBounds.width*0.47f, extraDrawBounds.height*0.30f ,false);
        if(icon!=null){
            extraButtonBL.setIcon(icon);
        }
        if(normal!=null){
            extraButtonBL.setTexture(normal);
        }
        shrinker = 0.16f;
        extraButtonBL.setIconShrinker(shrinker);
        extraButtonBL.setColor(new Color(1, 1, 1, 1));
        // Pressed feedback dims the report and delete buttons to 80% brightness and alpha.
        extraButtonBL.setColorDepressed(new Color(.8f, .8f, .8f, 0.8f));
        extraButtonBL.setWobbleReact(true);
        extraButtonBL.setLabel(engine.languageManager.getLang("POPUP_AVATAR_REPORT_BLOCK"));
        extraButtonBL.setTextAlignment(Align.center);
        extraButtonBL.setSound(engine.game.assetProvider.buttonSound);



        //bottom right
        icon = engine.game.assetProvider.xmark;
        normal = engine.game.assetProvider.buttonShaded;
        extraButtonBR = new Button(engine, posX + extraDrawBounds.width*0.020f, posY + extraDrawBounds.height*0.52f, extraDrawBounds.width*0.47f, extraDrawBounds.height*0.30f ,false);
        if(icon!=null){
            extraButtonBR.setIcon(icon);
        }
        if(normal!=null){
            extraButtonBR.setTexture(normal);
        }
        extraButtonBR.setColor(new Color(1, 1, 1, 1));
        shrinker = 0.19f;
        extraButtonBR.setIconShrinker(shrinker);
        extraButtonBR.setColorDepressed(new Color(.8f, .8f, .8f, 0.8f));
        extraButtonBR.setWobbleReact(true);
        extraButtonBR.setLabel(engine.languageManager.getLang("MESSAGE_THREAD_DELETE"));
        extraButtonBR.setTextAlignment(Align.center);
        extraButtonBR.setSound(engine.game.assetProvider.buttonSound);


        // List order is TL, TR, BR, BL, the same order used for drawing.
        buttons.add(extraButtonTL);
        buttons.add(extraButtonTR);
        buttons.add(extraButtonBR);
        buttons.add(extraButtonBL);

        // Runs once here so the report button's label matches the user's block state at creation.
        updateBlockButtonDisplay();
    }

    @Override
    public void lockOpen() {

    }

    @Override
    public void updateUi(float x, float y, float width, float overscroll) {
        super.updateUi(x, y, width, overscroll);
        // Marginal spacer is zeroed so consecutive rows sit directly against each other.
        updateOverscrollSafe(overscroll);
        this.setSpacer(0f);
        float avatarWidth = engine.mindim * 0.088f;

        // After the first real measurement the row height changes, so another layout pass is
        // scheduled to reposition the neighbouring rows.
        if(!messageSet)
        {
            titleLabel.setContent(title,textBounds.width);
            textBounds.height = titleLabel.getHeight();
            parentPane.parentScroller.scheduleUiUpdate();
            messageSet=true;
        }

        // Example: mindim 1000 gives avatarWidth 88 and a minimum of 105.6. With text 30 and
        // username 20 the sum is 98, so the height is raised to 105.6.
        float wantedHeight = engine.mindim*0.048f + textBounds.height + usernameBounds.height;
        if(wantedHeight<avatarWidth*1.2f)
        {
            wantedHeight = avatarWidth*1.2f;
        }

        //Calculate Bounds
        float marginBoundsHeight = wantedHeight + (marginY * 2);


        float tempY = y - wantedHeight;
        this.marginX = width * 0.020f; //left and right margin
        this.marginY = engine.mindim * 0.011f; //top and bottom margin
        drawBounds.set(this.marginX + x, tempY + this.marginY, width - this.marginX * 2, wantedHeight );
        marginBounds.set(x, tempY, width, marginBoundsHeight);

        // Unlike init, the grid height here is fixed to the screen's smaller dimension, e.g. 180
        // for mindim 1000.
        extraTargetHeight = engine.mindim * .180f;
        extraTargetBounds.set(this.drawBounds.x + this.marginX + this.drawBounds.width * 0.14f, this.drawBounds.y - extraTargetHeight, this.drawBounds.width * 0.86f - this.marginX * 2, extraTargetHeight);


        // When no animation is running, the grid snaps either fully below the row (openAlpha
        // exactly 1) or tucked at the row's bottom. While closing, updateClose runs with zero
        // delta so the state is refitted to the new bounds without advancing time.
        if (!opening && !closing)
        {
            if (openAlpha == 1)
            {
                extraDrawBounds.y = extraTargetBounds.y;
            }
            else {
                extraDrawBounds.y = marginBounds.y;
            }

        }
        else if (!opening && closing) {
            updateClose(0, false);
        }

        // Each button row takes 49% of the grid height, leaving a small gap between the two rows.
        float tdy = extraDrawBounds.height*0.49f;

        //Reposition extra stuff
        extraButtonTL.set(extraDrawBounds.x + extraDrawBounds.width*0.01f, extraDrawBounds.y + extraDrawBounds.height*0.50f, extraDrawBounds.width*0.48f, tdy);
        extraButtonTR.set(extraDrawBounds.x + extraDrawBounds.width*0.51f, extraDrawBounds.y + extraDrawBounds.height*0.50f, extraDrawBounds.width*0.48f, tdy);
        extraButtonBL.set(extraDrawBounds.x + extraDrawBounds.width*0.01f, extraDrawBounds.y + extraDrawBounds.height*0.00f, extraDrawBounds.width*0.48f, tdy);
        extraButtonBR.set(extraDrawBounds.x + extraDrawBounds.width*0.51f, extraDrawBounds.y + extraDrawBounds.height*0.00f, extraDrawBounds.width*0.48f, tdy);

        buttonForBubble.set(drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);

        // The avatar's top sits avatarWidth*1.15 below the row's top edge, so taller text extends
        // the row downward while the avatar stays near the top.
        avatarBounds.set(drawBounds.width * 0.045f+x, tempY + marginY + drawBounds.height - avatarWidth*1.15f, avatarWidth, avatarWidth);

        //only y is updated, x stays as set in init
        usernameBounds.setY(drawBounds.y+drawBounds.height- engine.mindim*0.013f-textBounds.height);
        // The message text's top aligns with 97% of the avatar height.
        textBounds.setY(avatarBounds.y+avatarBounds.height*0.97f-textBounds.height);

        titleLabel.setPosition(textBounds.x, textBounds.y);

        // The combined extent of the row and its grid, used for the visibility test below.
        fullBounds.set(marginBounds.x, extraDrawBounds.y, marginBounds.width, marginBounds.height+extraDrawBounds.height);
        // Open-interval overlap with the scroller's viewport, so a row that only touches the
        // viewport edge counts as off screen.
        if(fullBounds.y+fullBounds.height > parentPane.parentScroller.drawBounds.y && fullBounds.y < parentPane.parentScroller.drawBounds.y + parentPane.parentScroller.drawBounds.height) {
            setIsOnScreen(true);
        }
        else {
            setIsOnScreen(false);
        }
    }

    @Override
    public synchronized void renderShapes(SpriteBatch batch, float delta) {
        // Open and close animations advance here, once per frame, before the entrance tween.
        if (opening) {
            updateOpen(delta, true);
        } else if (closing) {
            updateClose(delta, true);
        }
        age += delta;

        tweenAlpha += delta * 3f;

        // While the entrance is still running, a layout pass is requested on every frame.
        if(tweenAlpha > 1){
            tweenAlpha = 1;
        }
        else
        {
            parentPane.parentScroller.scheduleUiUpdate();
        }
        float wobbleHeight = 0;
        if(tweenAlpha < 1 && tweenAlpha > 0.5f){
            wobbleHeight = (float)(Math.cos((tweenAlpha-0.5f)*6.285f)-1)*engine.mindim*0.30f*(1f-tweenAlpha);
        }

        // The row slides in from below right. For example, in portrait with mindim 1000 and
        // tweenAlpha 0.5, tweenedX is 25 and tweenedY is -115.
        if(engine.landscape)
        {
            tweenedX = 0 + (1f-tweenAlpha)*engine.mindim*0.29f;
            tweenedY = 0 + (1f-tweenAlpha)*engine.mindim*0.08f;
        }
        else
        {
            tweenedX = 0 + (1f-tweenAlpha)*engine.mindim*0.05f;
            tweenedY = 0 - (1f-tweenAlpha)*engine.mindim*0.23f;
        }


        //render background
        engine.shapeHelper.drawRoundedRectMid(batch,0.0f, 0.5f, 0.9f, 1.0f,drawBounds.x  + tweenedX, drawBounds.y,drawBounds.width,drawBounds.height,0.02f*engine.mindim,tweenAlpha* modAlpha);
    }


    @Override
    public void render(SpriteBatch batch, float delta) {
        // The grid is drawn only while open and after the top-left button has moved below the
        // row's bottom edge, i.e. once the grid has slid out.
        if(isOpen && extraButtonTL.bounds.getY()<(drawBounds.getY()))
        {
            extraButtonTL.renderWithAlpha(batch, delta, tweenAlpha* modAlpha*openAlpha);
            extraButtonTR.renderWithAlpha(batch, delta, tweenAlpha* modAlpha*openAlpha);
            extraButtonBR.renderWithAlpha(batch, delta, tweenAlpha* modAlpha*openAlpha);
            extraButtonBL.renderWithAlpha(batch, delta, tweenAlpha* modAlpha*openAlpha);

        }

        // The batch colour is set first so the bubble overlay fades in with the row.
        batch.setColor(1,1,1,1* tweenAlpha*1f* modAlpha);
        buttonForBubble.renderOverlayEffects(batch,delta);
    }

    @Override
    public void renderCachebles(SpriteBatch batch, float delta) {
        // The avatar is skipped when either the user or the avatar is missing.
        if(otherUser!=null && otherUser.avatar!=null) {
            otherUser.avatar.render(batch, delta, this.avatarBounds.x +tweenedX, avatarBounds.y + tweenedY, avatarBounds.width);
        }
    }

    @Override
    public void renderText(SpriteBatch batch, float delta) {
        // Button labels follow the same visibility rule as render(), drawn in black at extra-small
        // scale.
        if(isOpen && extraButtonTL.bounds.getY()<(drawBounds.getY()))
        {
            engine.game.assetProvider.fontMain.setColor(0,0,0,tweenAlpha* modAlpha*openAlpha);
            batch.setColor(1,1,1,tweenAlpha* modAlpha*openAlpha);
            extraButtonTL.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);
            extraButtonTR.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);
            extraButtonBR.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);
            extraButtonBL.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);
        }

        // The username line is green and fades with the entrance.
        engine.game.assetProvider.fontMain.setColor(0,1,0, 1* tweenAlpha*1f* modAlpha);
        if(otherUser!=null)
        {
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall*0.90f);
            if(otherUser.username!=null) {

                if(wasReceived) {
                    // The text wraps inside usernameBounds.width and is anchored by its top-left
                    // corner just above the avatar's bottom edge.
                    engine.game.assetProvider.fontMain.draw(batch, "from " + otherUser.getTrimmedUsername(), this.usernameBounds.x + tweenedX , avatarBounds.y + tweenedY+engine.mindim*0.035f, 1 * usernameBounds.width, Align.topLeft, true);
                }
                else
                {
                    engine.game.assetProvider.fontMain.draw(batch, "to " + otherUser.getTrimmedUsername(), this.usernameBounds.x + tweenedX , avatarBounds.y + tweenedY+engine.mindim*0.035f, 1 * usernameBounds.width, Align.topLeft, true);

                }
            }
        }
        // The title is positioned in updateUi without the entrance offsets, so only its alpha
        // animates.
        titleLabel.render(batch, delta, tweenAlpha* modAlpha);
    }

    @Override
    public void onOpenClicked(){
        if(isOpen){
            close();
        }
        else {
            open();
        }
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());
        engine.actionResolver.trackEvent("Main-Message","Expand Message Thread","expanding:"+opening);
    }

    @Override
    public void updateInput() {
        // A press on the row itself toggles the grid; grid buttons are tested only while open, and
        // the else-if chain lets at most one of them fire per call.
        if(checkInput())
        {
            onOpenClicked();
        }
        if(isOpen)
        {
            if(extraButtonTL.checkInput())
            {
                engine.state.setFocusUser(otherUser);
                engine.game.openProfile();
                close();
                engine.actionResolver.trackEvent("Main-Message", "Thread > View Profile", "");
            }
            else if(extraButtonTR.checkInput())
            {
                // Opens the conversation and marks both the bubble and the correspondence as
                // viewed before collapsing the row.
                engine.state.setFocusUser(otherUser);
                engine.game.onSendUserPrivateMessageClicked(otherUser);

                engine.bubbleGuide.view(BubbleGuide.BubbleGoalType.SPECIFIC_MESSAGE_THREAD, otherUser.id);
                engine.netManager.setUserCorrespondenceViewed(otherUser);
                close();
                engine.actionResolver.trackEvent("Main-Message", "Thread > View PM", "");
            }
            else if(extraButtonBL.checkInput())
            {
                // The log records the block state as it is at press time, before any report flow
                // runs.
                blockPressed();
                close();
                engine.actionResolver.trackEvent("Main-Message", "Thread > Block", "blocked:" + otherUser.isBlocked);
            }
            else if(extraButtonBR.checkInput())
            {
                // The thread and the message must be set before the general fragment opens, since
                // the delete confirmation reads them; this branch leaves the row open.
                engine.privateMessageManager.setFocusPrivateMessageThread(otherUser.id);
                engine.fragmentManager.setGeneralFramentMessage(engine.languageManager.getLang("POPUP_DELETE_CORRESPONDENCE") + " " + otherUser.username+"?");
                engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.DELETE_CORRESPONDENCE);
                engine.game.openFragment(EngineController.FragmentStateType.GENERAL, true);
                engine.bubbleGuide.view(BubbleGuide.BubbleGoalType.SPECIFIC_MESSAGE_THREAD, otherUser.id);
                engine.actionResolver.trackEvent("Main-Message", "Thread > Delete", "");
            }
        }
    }


    /**
     * Sets the focus user and report target before opening the report fragment, which reads both.
     */
    public void blockPressed(){
        UserCG u = otherUser;
        engine.state.setFocusUser(u);
        engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.USER);
        engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
        close();
    }

    /**
     * Sets the report button's icon and label according to otherUser.isBlocked; it runs at
     * creation and on every open.
     */
    public void updateBlockButtonDisplay() {
        if(!otherUser.isBlocked) {
            extraButtonBL.setIcon(engine.game.assetProvider.reportProf);
            extraButtonBL.setLabel(engine.languageManager.getLang("POPUP_AVATAR_REPORT_BLOCK"));

        }
        else {
            extraButtonBL.setIcon(engine.game.assetProvider.reportProf);
            extraButtonBL.setLabel(engine.languageManager.getLang("POPUP_AVATAR_REPORT_BLOCK"));
        }
    }

    @Override
    public void open(){
        updateBlockButtonDisplay();
        if(!locked) {
            super.open();
        }
    }


}
