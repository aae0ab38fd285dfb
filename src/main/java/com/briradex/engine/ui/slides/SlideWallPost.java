/*
 * Shows one wall post as a card in a scrolling pane, with avatar, username, wrapped text, an
 * optional image, like and share buttons, optional report and reply buttons, and an expandable
 * list of replies beneath it. init must run first: it sizes the card from the post, builds the
 * buttons and registers the card as the post's listener. After that, updateUi lays out the card
 * and its reply sub-slides on each layout pass, and renderShapes advances the slide-in tween and
 * the open/close animation before the other render methods draw with the same tweenAlpha. Opening
 * a card asks the network layer for the replies. onResponsesLoaded then rebuilds the sorted reply
 * sub-slides and schedules another layout. updateInput sends each touch to the first control in a
 * fixed priority order.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.assets.AssetCacher;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.WallPostListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements WallPostListener so the post can call back into this card; init registers it through
 * post.setListener, and onResponsesLoaded is the callback used when replies arrive.
 */
public class SlideWallPost extends SlideBase implements WallPostListener {
    public WallPost post;
    String username;
    Color bgColor;
    Button like;
    Button share;
    Button options;
    Button report;
    Button reply;
    /**
     * Fraction of the like button's width used for the like-count badge drawn to its left; init
     * widens it for two- and three-digit counts.
     */
    float likeNumRatio;

    public Rectangle avatarBounds;
    Button avatarButton;

    /**
     * Set in init when the post has an image; it makes updateUi reserve an image area of 0.4
     * mindim.
     */
    boolean hasImage;

    /**
     * Side length of the avatar square, and also the floor for the card's height, which updateUi
     * keeps at 1.2 times this value or more.
     */
    float avSize;

    Rectangle textBounds;
    Rectangle usernameBounds;
    public Rectangle imageBounds;
    /**
     * Becomes true once the image has been laid out with the slide-in finished; after that
     * renderShapes stops re-laying the image every frame.
     */
    public boolean imageHasBeenSized;

    Color likeColor;
    Color likeExtraColor;

    float textScale;

    /**
     * Sub-slides built from the loaded replies; updateUi stacks them under the card, and they are
     * drawn and given input only while the card is open, opening or closing.
     */
    List<PostResponseSubSlide> responseSlides = new ArrayList<>();
    Button replyCounter;
    /**
     * True from open() until onResponsesLoaded or close(); while set, renderCachebles draws the
     * bouncing loading sprite.
     */
    boolean responsesLoading;
    Sprite loadingSprite;
    float loadingAge;
    float spriteJumpY;
    /**
     * Vertical offset and velocity of the loading sprite's bounce, advanced in renderCachebles.
     */
    float spriteJumpVeloc;
    /**
     * Guards the one-time setting of the title label's content on the first updateUi pass.
     */
    boolean messageSet;

    float height;
    float width;
    float drawY;
    float marginHeight;
    public int rank;
    /**
     * Height reserved for the image inside the card: zero without an image, otherwise 0.4 mindim.
     */
    float imageAreaHeight;
    float iconWidth;
    float iconSpaceWidth;

    boolean assetSized;

    /**
     * Multiplies the frame delta given to updateOpen; init lowers it for posts with more replies.
     */
    float openSpeed;
    boolean firstRenderCallHappened;

    Label titleLabel;

    float tweenedY;
    float tweenedX;
    /**
     * Entrance progress from 0 to 1; it fades every drawn element and scales the slide-in offsets
     * tweenedX and tweenedY.
     */
    float tweenAlpha;
    float age;

    boolean isGrayedOut;
    boolean shouldShowImage;
    boolean shouldExpandReplies; // when false, a click opens the post instead of expanding its replies
    /**
     * Used with the post's sticky flag and a game setting to decide whether the image is drawn.
     */
    boolean isOnThreadScroller;
    /**
     * Running index passed to each reply sub-slide while rendering and handling input.
     */
    float subCtr;

    /**
     * When true, the card shows four action buttons (like, share, report, reply); otherwise it
     * shows only like and share.
     */
    boolean showReportReply;
    boolean isLast;
    /**
     * One-shot flags: the next render() sends the matching first/last notification to the game and
     * clears the flag.
     */
    boolean isFirst;

    public boolean isShowReportReply() {
        return showReportReply;
    }

    public void setShowReportReply(boolean showReportReply) {
        this.showReportReply = showReportReply;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public SlideWallPost(EngineController e) {
        super(e);
    }

    /**
     * Call once after construction and before any updateUi or render. y is the top edge the card
     * hangs from, x and maxWidth give its horizontal span, and pane must have a parentScroller,
     * because layout and image sizing schedule updates through it.
     */
    public void init(WallPost wa, int rank, float x, float y, float maxWidth, Pane pane, boolean shouldExpandReplies) {
        this.shouldExpandReplies = shouldExpandReplies;

        post = wa;
        this.title = wa.getContent();
        post.setListener(this);
        this.setParentPane(pane);
        this.rank = rank;

        username = "";

        // Action icons are 7.5% of the smaller screen dimension, and each takes a slot 10% wider
        // than the icon; updateUi spaces the buttons by that slot width.
        iconWidth = engine.mindim * 0.075f;
        iconSpaceWidth = iconWidth * 1.1f;

        // Each card gets its own random accent colour, used for the side strip, the underline bar
        // and the post number text.
        bgColor = engine.specializer.getRandomColor();

        if (post.getCreator() != null) {
            if (post.getCreator().username != null) {
                if (post.getCreator().username.length() > 0) {
                    this.setUsername();
                }
            }
        }

        // For example, 5 likes keep 0.6, 42 likes give 0.75 and 150 likes give 0.9, so the badge
        // grows to fit more digits.
        likeNumRatio = 0.6f;
        if (post.getLikeCount() > 9) {
            likeNumRatio = 0.75f;
        }
        if (post.getLikeCount() > 99) {
            likeNumRatio = 0.9f;
        }

        if (post.getImage() != null) {
            hasImage = true;
        }

        openSpeed = 0.6f; // speed modifier for opening, more is faster
        // For example, 0 to 2 replies give 0.6, 3 to 5 give 0.49, and 6 or more give 0.48.
        if (post.getResponseCount() > 2) {
            openSpeed = 0.49f;
        }
        if (post.getResponseCount() > 5) {
            openSpeed = 0.48f;
        }

        isOpen = false;
        opening = false;
        closing = false;

        openAge = 0;
        wobbleIntensity = 0;

        // Provisional height, 16% of the width, used until updateUi measures the text. Subtracting
        // it makes y the card's bottom edge.
        float h = maxWidth * 0.16f;
        y -= h;

        age = 0;
        tweenedX = 0;
        tweenedY = 0;

        tweenAlpha = 0;

        marginBounds.set(x, y, maxWidth, h);
        marginX = maxWidth * 0.02f;
        marginY = engine.mindim * 0.025f;

        depressed = false;
        buttons = new ArrayList<>();
        // drawBounds is the margin box inset by marginX on both sides and by marginY from the
        // bottom.
        drawBounds.set(marginX + x, y + marginY, maxWidth - (marginX * 2), h - (marginY * 2));

        float sizer = 0.90f;

        avatarBounds = new Rectangle(drawBounds.x + (drawBounds.width * 0.008f),
                drawBounds.y + (drawBounds.height * 0.05f),
                drawBounds.height * sizer,
                drawBounds.height * sizer);

        // Placeholder size until setImageBounds computes the real image rectangle.
        imageBounds = new Rectangle(0,0,1,1);

        avSize = engine.mindim * 0.098f;
        // Text wrap width is 94% of the card width minus the avatar. For example, maxWidth 1000
        // and mindim 1000 give an avatar of 98 and a wrap width of 842.
        float dx = 0.94f * maxWidth - avSize;
        float sx = maxWidth * 0.8f;
        textBounds = new Rectangle(drawBounds.x + (drawBounds.width * 0.37f), 0, dx, 0);
        usernameBounds = new Rectangle(drawBounds.x + (drawBounds.width * 0.09f), 0, sx, 0);

        textScale = engine.game.assetProvider.fontScaleSmall * 0.8f;
        // The main font is shared, so its scale is set here before measuring; renderText sets the
        // scale again before each of its draws for the same reason.
        engine.game.assetProvider.fontMain.getData().setScale(textScale);

        GlyphLayout glyphLayout = new GlyphLayout();
        // Wraps the content at the text width to get an initial text height; updateUi later
        // replaces it with the label's measured height.
        glyphLayout.setText(engine.game.assetProvider.fontMain, wa.getContent(), Color.WHITE, dx, 8, true);
        textBounds.height = glyphLayout.height;

        // If the creator has no name or the fonts are not loaded yet, the username height stays at
        // the full provisional card height.
        usernameBounds.height = h;
        if (post.getCreator() != null) {
            if (post.getCreator().username != null) {
                if (post.getCreator().username.length() > 0) {
                    if (engine.game.assetProvider.fontMain != null && engine.game.assetProvider.INITIAL_ASSETS_LOADED) {

                        glyphLayout.setText(engine.game.assetProvider.fontMain, "" + post.getCreator().username, Color.WHITE, sx, 8, true);
                        usernameBounds.height = glyphLayout.height;
                    }
                }
            }
        }

        this.sound = engine.game.assetProvider.buttonSound;

        // The reply area starts one card-height tall beneath the card and indented 14%.
        // extraDrawBounds starts with zero height at the card's bottom, which is the closed state.
        extraTargetHeight = 1f * drawBounds.height;
        extraTargetBounds.set(drawBounds.x + marginX + (drawBounds.width * 0.14f), drawBounds.y - extraTargetHeight, (drawBounds.width * 0.86f) - (marginX * 2), extraTargetHeight);
        extraDrawBounds.set(extraTargetBounds.x, drawBounds.y, extraTargetBounds.width, 0);

        avatarButton = new Button(engine, 0,0,1,1, true);
        avatarButton.setTexture(engine.game.assetProvider.empty);
        avatarButton.setColor(Color.WHITE);
        avatarButton.setSound(engine.game.assetProvider.buttonSound);
        avatarButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        avatarButton.setWobbleReact(true);

        likeColor = Color.valueOf("0ce2e9");
        // Colour of the bar behind the like count, drawn in renderText.
        likeExtraColor = Color.valueOf("38b6ba");

        Color buttonColor = new Color(0.9f, 0.9f, 0.9f, 1);

        like = new Button(engine, 0,0,1,1, true);
        like.setTexture(engine.game.assetProvider.circle);
        like.setColor(buttonColor);
        like.setSound(engine.game.assetProvider.buttonSound);
        like.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        like.setIcon(engine.game.assetProvider.postLikes);
        like.setIconShrinker(0.16f);
        like.setExtraIconSpacer(engine.mindim * 0.016f);
        // Must run after like is created, because it sets like's icon from the post's favourite
        // state.
        updateLikeButtonDisplay();

        share = new Button(engine, 0,0,1,1, true);
        share.setTexture(engine.game.assetProvider.circle);
        share.setColor(buttonColor);
        share.setSound(engine.game.assetProvider.buttonSound);
        share.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        share.setIcon(engine.game.assetProvider.postShare);
        share.setIconShrinker(0.16f);
        share.setExtraIconSpacer(engine.mindim * 0.016f);

        report = new Button(engine, 0,0,1,1, true);
        report.setTexture(engine.game.assetProvider.circle);
        report.setColor(buttonColor);
        report.setSound(engine.game.assetProvider.buttonSound);
        report.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        report.setIcon(engine.game.assetProvider.postReport);
        // Compared by reference: the report button becomes an edit button only when the creator is
        // the same object the initializer returns as self.
        if (post.getCreator() == engine.initializer.getSelf()) {
            report.setIcon(engine.game.assetProvider.editIcon);
        }
        report.setIconShrinker(0.16f);
        report.setExtraIconSpacer(engine.mindim * 0.016f);

        reply = new Button(engine, 0,0,1,1, true);
        reply.setTexture(engine.game.assetProvider.circle);
        reply.setColor(buttonColor);
        reply.setSound(engine.game.assetProvider.buttonSound);
        reply.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        reply.setIcon(engine.game.assetProvider.postReply);
        reply.setIconShrinker(0.16f);
        reply.setExtraIconSpacer(engine.mindim * 0.016f);

        replyCounter = new Button(engine, 0,0,1,1, true);
        replyCounter.setTexture(engine.game.assetProvider.buttonShaded);
        replyCounter.setColor(Color.valueOf("00bbba"));
        replyCounter.setSound(engine.game.assetProvider.buttonSound);
        replyCounter.setIcon(engine.game.assetProvider.plus);
        replyCounter.setIconShrinker(0.16f);
        replyCounter.setExtraIconSpacer(engine.mindim * 0.012f);
        // Starts as the reply count followed by the localized word for replies; open() and close()
        // later replace this label.
        replyCounter.setLabel("" + post.getResponseCount() + " " + engine.languageManager.getLang("BOARD_POST_REPLIES"));
        replyCounter.setWobbleReact(true);
        replyCounter.setTextAlignment(Align.left);

        // Only these four buttons are in the list. replyCounter and avatarButton are not, so the
        // scroll reset in updateInput does not clear their pressed state.
        buttons.add(report);
        buttons.add(like);
        buttons.add(reply);
        buttons.add(share);

        for (Button b : buttons) {
            b.setWobbleReactIntensityX(0.24f);
            b.setWobbleReactIntensityY(0.24f);
            b.setWobbleReact(true);
        }

        // Small sprite bounced under the card while replies are loading.
        loadingSprite = new Sprite(engine.game.assetProvider.numberBubble);

        titleLabel = new Label(engine, engine.game.assetProvider.fontMain, textScale);
        titleLabel.setSingleLine(false);
        titleLabel.setAlign(Align.left);
        // The minimum font scale equals the starting scale, so the label never shrinks the text
        // below textScale when it wraps.
        titleLabel.setMinFontScale(textScale);
        titleLabel.setShowEmoticons(true);
        titleLabel.setTopPadding(0);
        titleLabel.setBottomPadding(0);
        titleLabel.setColor(Color.BLACK);

        // Hook for subclasses; empty here.
        initExtra();
    }

    @Override
    public void initExtra() {

    }

    /**
     * Takes the creator's name only while the stored name is still empty, so repeated calls keep
     * the first value.
     */
    public void setUsername() {
        if (username.length() <= 0 && (post.getCreator() != null && post.getCreator().username != null && post.getCreator().username.length() > 0)) {
            username = post.getCreator().username;
            // Clip usernames that are too long
            if (username.length() > 16) {
                username = username.substring(0,15);
            }
        }
    }

    /**
     * Intentionally left empty here.
     */
    @Override
    public void lockOpen() {

    }

    /**
     * A layout pass run by the scroller. It shares this object's lock with renderShapes,
     * renderCachebles and onResponsesLoaded, so responseSlides is not rebuilt while those iterate
     * over it.
     */
    @Override
    public synchronized void updateUi(float x, float y, float maxWidth, float overscrollAmount) {
        super.updateUi(x, y, maxWidth, overscrollAmount);

        updateOverscrollSafe(overscrollAmount);

        setSpacer(0);

        imageAreaHeight = 0;
        if (hasImage) {
            imageAreaHeight = engine.mindim * 0.4f;
        }

        // On the first pass the label wraps the content at the text width. Its measured height
        // replaces the earlier glyph estimate, and the card height changes with it, so another
        // layout pass is scheduled.
        if (!messageSet) {
            titleLabel.setContent(post.getContent(), textBounds.width);

            textBounds.height = titleLabel.getHeight();

            parentPane.parentScroller.scheduleUiUpdate();

            messageSet = true;
        }

        this.width = maxWidth;
        // For example, mindim 1000, text 120 and username 30 without an image give 76 + 120 + 30 =
        // 226; the floor of 1.2 × 98 = 117.6 does not apply. An image adds 400.
        height = (engine.mindim * 0.076f) + textBounds.height + usernameBounds.height + imageAreaHeight;
        if (height < avSize * 1.2f) {
            height = avSize * 1.2f;
        }
        marginHeight = height + (marginY * 2);
        // y is the card's top, so the card extends downward from it.
        drawY = y - height;

        drawBounds.set(marginX + x, drawY + marginY, width - (marginX * 2), height);
        marginBounds.set(x, drawY, width, marginHeight);

        // With no replies the open area is a fixed 0.1 mindim strip. With replies it is 0.04
        // mindim of top padding, plus each sub-slide's height, plus 0.05 mindim of bottom padding.
        // Each sub-slide is placed below the running total, so it sits under the one before it.
        extraTargetHeight = engine.mindim * 0.1f;
        if (responseSlides.size() > 0) {
            extraTargetHeight = engine.mindim * 0.04f;
        }
        for (PostResponseSubSlide ps : responseSlides) {
            ps.updateUI(drawBounds.x, drawBounds.y - extraTargetHeight, drawBounds.width);
            extraTargetHeight += ps.getHeight();
        }
        if (responseSlides.size() > 0) {
            extraTargetHeight += engine.mindim * 0.05f;
        }
        extraTargetBounds.set(drawBounds.x + marginX, drawBounds.y - extraTargetHeight, (drawBounds.width) - (marginX * 2), extraTargetHeight);
        // The reply area ends up indented by 14% of the card width and spans 86% of it, less two
        // margins.
        extraTargetBounds.set(drawBounds.x + marginX + (drawBounds.width * 0.14f), drawBounds.y - extraTargetHeight, (drawBounds.width * 0.86f) - (marginX * 2), extraTargetHeight);

        // While no animation runs, the visible reply area snaps to fully open or fully closed.
        // During opening or closing, the base class's updateOpen and updateClose move it instead.
        if (!opening && !closing) {
            if (isOpen) {
                extraDrawBounds.y = extraTargetBounds.y;
            }
            else {
                extraDrawBounds.y = drawBounds.y;
            }
        }

        // fullBounds runs from the bottom of the visible reply area to the top of the card's
        // margin box.
        fullBounds.set(marginBounds.x, extraDrawBounds.y, marginBounds.width, marginBounds.height + extraDrawBounds.height);

        // The card counts as on screen when its full vertical extent overlaps the scroller's
        // visible rectangle. Only on-screen cards get their inner elements laid out below.
        if (fullBounds.y + fullBounds.height > parentPane.parentScroller.drawBounds.y && fullBounds.y < parentPane.parentScroller.drawBounds.y + parentPane.parentScroller.drawBounds.height) {
            setIsOnScreen(true);
        }
        else {
            setIsOnScreen(false);
        }

        if (isOnScreen()) {

            // The avatar is top-aligned, sitting 1.1 avatar-heights below the card's top edge.
            avatarBounds.set(drawBounds.x + (drawBounds.width * 0.005f), drawBounds.y + drawBounds.height - (avSize * 1.1f), avSize, avSize);
            avatarButton.set(avatarBounds.x, avatarBounds.y, avatarBounds.width, avatarBounds.height);

            usernameBounds.setX(avatarBounds.x + avatarBounds.width + engine.mindim * 0.01f);
            usernameBounds.setY(drawBounds.y + drawBounds.height - usernameBounds.height - engine.mindim * 0.008f);

            textBounds.setX(avatarBounds.x + avatarBounds.width + engine.mindim * 0.01f);
            // The text sits under the username, with a 0.022 mindim gap below the card top.
            textBounds.setY(drawBounds.y + drawBounds.height - usernameBounds.height - textBounds.height - engine.mindim * 0.022f);

            titleLabel.setPosition(textBounds.x, textBounds.y);

            // The four buttons are right-aligned at 4.3, 3.3, 2.3 and 1.3 slots from the right
            // edge, scaled by tweenAlpha, so they start stacked at the edge and spread left as the
            // card enters. For example, a slot of 82.5 places like 354.75 left of the edge once
            // the tween finishes. Like, share and report straddle the card's bottom edge.
            if (showReportReply) {
                like.setIconShrinker(0.16f);
                like.setExtraIconSpacer(engine.mindim * 0.013f);
                like.set(drawBounds.x + (drawBounds.width) - (iconSpaceWidth * 4.3f * tweenAlpha), drawBounds.y - (iconWidth * 0.5f), iconWidth, iconWidth, true);

                share.setIconShrinker(0.16f);
                share.setExtraIconSpacer(engine.mindim * 0.011f);
                share.set(drawBounds.x + (drawBounds.width) - (iconSpaceWidth * 3.3f * tweenAlpha), drawBounds.y - (iconWidth * 0.5f), iconWidth, iconWidth, true);

                report.setIconShrinker(0.19f);
                report.setExtraIconSpacer(engine.mindim * 0.012f);
                report.set(drawBounds.x + (drawBounds.width) - (iconSpaceWidth * 2.3f * tweenAlpha), drawBounds.y - (iconWidth * 0.5f), iconWidth, iconWidth, true);

                reply.setIconShrinker(0.16f);
                reply.setExtraIconSpacer(engine.mindim * 0.018f);
                // Reply is anchored to the bottom of the reply area rather than the card, and it
                // is 18% larger than the other icons.
                reply.set(drawBounds.x + (drawBounds.width) - (iconSpaceWidth * 1.3f * tweenAlpha), fullBounds.y - (iconWidth * 0.5f), iconWidth * 1.18f, iconWidth * 1.18f, true);
            }
            else {
                like.setIconShrinker(0.16f);
                like.setExtraIconSpacer(engine.mindim * 0.013f);
                like.set(drawBounds.x + (drawBounds.width) - (iconSpaceWidth * 2.05f * tweenAlpha), drawBounds.y - (iconWidth * 0.5f), iconWidth, iconWidth, true);

                share.setIconShrinker(0.16f);
                share.setExtraIconSpacer(engine.mindim * 0.013f);
                share.set(drawBounds.x + (drawBounds.width) - (iconSpaceWidth * 1.05f * tweenAlpha), drawBounds.y - (iconWidth * 0.5f), iconWidth, iconWidth, true);
            }

            // The reply counter hangs below fullBounds, so it follows the reply area as the card
            // opens.
            replyCounter.set(drawBounds.x + (drawBounds.width * 0.26f), fullBounds.y - (marginY * 1.6f), engine.mindim * 0.21f, marginY * 1.6f);
            loadingSprite.setSize(engine.mindim * 0.02f, engine.mindim * 0.02f);

            // The image is laid out here only once it has loaded; before that, renderShapes keeps
            // calling setImageBounds.
            if (post.getImage() != null) {
                if (post.getImage().isLoaded) {
                    setImageBounds(tweenedX);
                }
            }
        }
    }

    /**
     * Fits the image into the image area less 0.02 mindim, keeping its aspect ratio, clamping it
     * to the card width, centring it horizontally within the margin box shifted by tx, and
     * centring it vertically in a band that starts at the card's bottom. For example, an area of
     * 400 gives a height of 380; a 2:1 image is then 760 wide, which a 700-wide card clamps to 700
     * by 350.
     */
    public void setImageBounds(float tx) {
        boolean sized = false;
        if (post.getImage() != null) {
            if (post.getImage().isLoaded) {
                float height = imageAreaHeight - (engine.mindim * 0.02f);
                float width = height * post.getImage().getWidthOverHeight();
                if (width > drawBounds.width) {
                    width = drawBounds.width;
                    height = width / post.getImage().getWidthOverHeight();
                }
                float top = drawBounds.y + ((imageAreaHeight - height) * 0.5f);
                imageBounds.set(marginBounds.x + ((marginBounds.width - width) * 0.5f) + tx, top, width, height);
                // Latched only once the entrance has finished, so the image keeps following the
                // slide-in offset until then.
                if (tweenAlpha == 1) {
                    imageHasBeenSized = true;
                }
                sized = true;
            }
            // sticky posts get a square image area while their image is still loading
            else if (post.isSticky()) {
                float height = imageAreaHeight - (engine.mindim * 0.02f);
                float width = height * 1.0f;
                float top = drawBounds.y + ((imageAreaHeight - height) * 0.5f);
                imageBounds.set(marginBounds.x + ((marginBounds.width - width) * 0.5f) + tx, top, width, height);
                if (tweenAlpha == 1) {
                    imageHasBeenSized = true;
                }
                sized = true;
            }
        }
        // A post with no image, or a non-sticky one still loading, gets a zero-size rectangle
        // centred in the area. Each successful sizing schedules a scroller layout.
        if (!sized) {
            float top = drawBounds.y + ((imageAreaHeight - 0) * 0.5f);
            imageBounds.set(marginBounds.x + ((marginBounds.width - 0) * 0.5f) + tweenedX, top, 0, 0);
        }
        else {
            parentPane.parentScroller.scheduleUiUpdate();
        }
    }

    /**
     * Runs first each frame. It advances the open or close animation (opening uses the scaled
     * openSpeed delta, closing uses the raw delta) and the entrance tween, then draws the coloured
     * backgrounds and the white card body.
     */
    @Override
    public synchronized void renderShapes(SpriteBatch b, float delta) {

        if (opening) {
            updateOpen(delta * openSpeed, true);
        }
        else if (closing) {
            updateClose(delta, true);
        }

        age += delta;
        // At 3 per second the entrance takes about a third of a second. Until it finishes, the
        // scroller is relaid every frame, because the button positions depend on tweenAlpha.
        tweenAlpha += delta * 3f;

        if (tweenAlpha > 1f) {
            tweenAlpha = 1f;
        }
        else {
            parentPane.parentScroller.updateUi();
        }

        // slide in from the right, with a small wobble in the second half
        tweenedX = 0;
        // For example, at tweenAlpha 0.75 the base offset is 0.25 × 0.49 = 0.1225 mindim, and the
        // wobble term is (cos(1.571) − 1) × 0.3 × 0.25 ≈ −0.075 mindim, which leaves about 0.0475
        // mindim.
        tweenedX += ((1f - tweenAlpha) * engine.mindim * 0.49f);
        if (tweenAlpha < 1f && tweenAlpha > 0.5f) {
            tweenedX += (float) (Math.cos((tweenAlpha - 0.5f) * 6.285f) - 1f) * engine.mindim * 0.3f * (1f - tweenAlpha);
        }

        tweenedY = 0;
        // The card also drops in from 0.08 mindim above its resting place.
        tweenedY += ((1f - tweenAlpha) * engine.mindim * 0.08f);

        if (!imageHasBeenSized) {
            setImageBounds(tweenedX);
        }

        b.setColor(bgColor.r, bgColor.g, bgColor.b, 1 * tweenAlpha * modAlpha);

        // Draws a vertical accent strip at the card's left and a bar under its bottom edge in the
        // card colour. Both are raised by fullBounds.height × (1 − modAlpha × tweenAlpha), so they
        // slide down into place as they fade in.
        engine.shapeHelper.drawRect(bgColor.r, bgColor.g, bgColor.b, 1 * tweenAlpha * modAlpha, fullBounds.x + (fullBounds.width * 0.01f) + tweenedX, drawBounds.y - (marginY * 1.6f) + (fullBounds.height * (1f - (modAlpha * tweenAlpha))), engine.mindim * 0.04f, drawBounds.height + (marginY * 1.6f), modAlpha * tweenAlpha);
        engine.shapeHelper.drawRect(bgColor.r, bgColor.g, bgColor.b, 1 * tweenAlpha * modAlpha, drawBounds.x + (fullBounds.width * 0.01f) + tweenedX, drawBounds.y - (marginY * 1.6f) + (fullBounds.height * (1f - (modAlpha * tweenAlpha))), drawBounds.width * 0.98f, marginY * 2, modAlpha * tweenAlpha);

        // While the card is open or animating, the accent colour also fills the reply area, faded
        // by openAlpha.
        if (isOpen || opening || closing) {
            engine.shapeHelper.drawRect(bgColor.r, bgColor.g, bgColor.b, 1 * tweenAlpha * modAlpha * openAlpha, fullBounds.x + (fullBounds.width * 0.01f) + tweenedX, fullBounds.y - marginY, fullBounds.width * 0.98f, fullBounds.height - marginY, modAlpha * tweenAlpha);
        }

        // The white rounded body is drawn over the accent shapes, so only their edges show.
        engine.shapeHelper.drawRoundedRect(b, 1,1,1f,1,drawBounds.x + tweenedX, drawBounds.y, drawBounds.width, drawBounds.height, 0.02f * engine.mindim, tweenAlpha * modAlpha);

        if (isOpen || opening || closing) {

            subCtr = 0;
            for (PostResponseSubSlide ps : responseSlides) {
                ps.renderShapes(b, delta, modAlpha, overOpenAlpha, subCtr);
                subCtr += 1;
            }

        }
    }

    /**
     * Draws the card's shadow, the reply counter, the action buttons, the loading sprite and the
     * reply sub-slides, all faded with the entrance.
     */
    @Override
    public synchronized void renderCachebles(SpriteBatch b, float delta) {
        b.setColor(1, 1, 1, modAlpha * 0.3f * tweenAlpha);
        b.draw(engine.game.assetProvider.paneShadow, drawBounds.x + (engine.mindim * 0.005f) + tweenedX, drawBounds.y + tweenedY, drawBounds.width - (engine.mindim * 0.01f), engine.mindim * 0.02f);

        b.setColor(1, 1, 1, tweenAlpha * 1 * modAlpha);
        if (post.getResponseCount() > 0) { // only show the counter when responses exist
            replyCounter.renderWithAlpha(b, delta, tweenAlpha * modAlpha);
        }

        b.setColor(1, 1, 1, tweenAlpha * 1 * modAlpha);
        like.renderWithAlpha(b, delta, tweenAlpha * modAlpha);
        share.renderWithAlpha(b, delta, tweenAlpha * modAlpha);

        // Report and reply are drawn only in the four-button layout, matching the positions set in
        // updateUi.
        if (showReportReply) {
            report.renderWithAlpha(b, delta, tweenAlpha * modAlpha);
            reply.renderWithAlpha(b, delta, tweenAlpha * modAlpha);
        }

        // The sprite sways sideways by up to 0.05 mindim while bouncing. Velocity drops by the
        // frame delta, and the height grows by velocity × 0.013 mindim per frame. At 60 fps, a
        // bounce from 0.4 takes about 24 frames to peak and 48 to land, then restarts at 0.4.
        if (responsesLoading) {
            loadingAge += delta;
            float offsetX = (float) Math.cos(loadingAge * 2) * engine.mindim * 0.05f;
            spriteJumpVeloc -= delta;
            spriteJumpY += spriteJumpVeloc * engine.mindim * 0.013f;
            // bounce back up when the sprite reaches the ground
            if (spriteJumpY <= 0) {
                spriteJumpY = 0;
                spriteJumpVeloc = 0.4f;
            }
            loadingSprite.setSize(engine.mindim * 0.029f, engine.mindim * 0.029f);
            loadingSprite.setPosition(offsetX + (drawBounds.x + (drawBounds.width * 0.35f)), fullBounds.y - (marginY * 0.3f) + spriteJumpY);
            loadingSprite.draw(b, tweenAlpha * modAlpha);
        }

        if (isOpen || opening || closing) {

            subCtr = 0;
            for (PostResponseSubSlide ps : responseSlides) {
                ps.render(b, delta, modAlpha, openAlpha, subCtr);
                subCtr += 1;
            }

        }
    }

    /**
     * Draws the post image and the avatar, and first sends any pending first/last render
     * notifications to the game.
     */
    @Override
    public void render(SpriteBatch b, float delta) {

        // Non-sticky posts always show their image. Sticky posts show it when the game setting
        // allows it or when the card is not on a thread scroller. updateInput reads the same flag.
        shouldShowImage = !post.isSticky() || engine.game.getShouldShowStickyPic() || !isOnThreadScroller;

        // Each flag is cleared right after notifying, so every notification fires once per
        // setIsFirst or setIsLast call.
        if (isLast) {
            engine.game.notifyOfLastWallPostRender(post);
            setIsLast(false);
        }
        if (isFirst) {
            engine.game.notifyOfFirstWallPostRender(post);
            setIsFirst(false);
        }

        // Image width and height are scaled by the fade factors, so the image grows from its
        // bottom-left corner during the entrance. Sticky posts use the overload that also takes
        // modAlpha.
        if (post.getImage() != null && shouldShowImage) {

            if (post.isSticky()) {
                post.getImage().render(b, delta, imageBounds.x, imageBounds.y, imageBounds.width * modAlpha * tweenAlpha, imageBounds.height * modAlpha * tweenAlpha, modAlpha);
            } else {
                post.getImage().render(b, delta, imageBounds.x, imageBounds.y, imageBounds.width * modAlpha * tweenAlpha, imageBounds.height * modAlpha * tweenAlpha);
            }
        }

        b.setColor(1, 1, 1, tweenAlpha * 1 * modAlpha);
        if (post.getCreator() != null) {
            post.getCreator().avatar.render(b, delta, avatarBounds.x + tweenedX, avatarBounds.y + tweenedY, avatarBounds.width);
        }

    }

    /**
     * Draws the title, the username, the sticky label or post number, the reply count and the like
     * count. Each draw sets its own font colour and scale, because the font is shared.
     */
    @Override
    public void renderText(SpriteBatch b, float delta) {
        titleLabel.render(b, delta, tweenAlpha * modAlpha);

        float x;
        float y;

        engine.game.assetProvider.fontMain.setColor(0, 0.6f, 1, tweenAlpha * 1 * modAlpha);
        if (post.getCreator() != null) {
            engine.game.assetProvider.fontMain.getData().setScale(textScale);
            // The username's top lines up with the avatar's top.
            engine.game.assetProvider.fontMain.draw(b, username, usernameBounds.x + tweenedX, avatarBounds.y + avatarBounds.height + tweenedY,usernameBounds.width * 1, 10, true);
        }

        if (post.isSticky()) {
            engine.game.assetProvider.fontMain.setColor(bgColor.r, bgColor.g, bgColor.b, tweenAlpha * 1 * modAlpha);
            engine.game.assetProvider.fontMain.getData().setScale(textScale);
            engine.game.assetProvider.fontMain.draw(b, "sticky", drawBounds.x + tweenedX, avatarBounds.y + avatarBounds.height + tweenedY, drawBounds.width - (engine.mindim * 0.01f), Align.topRight, true);
        }
        else {
            engine.game.assetProvider.fontMain.setColor(bgColor.r, bgColor.g, bgColor.b, tweenAlpha * 1 * modAlpha);
            engine.game.assetProvider.fontMain.getData().setScale(textScale);
            // The order id is shown counting from 1: an order id of 0 appears as #1. It is
            // right-aligned on the avatar's top line.
            engine.game.assetProvider.fontMain.draw(b, "#" + (post.getOrderId() + 1), drawBounds.x + tweenedX, avatarBounds.y + avatarBounds.height + tweenedY, drawBounds.width - (engine.mindim * 0.01f), Align.topRight, true);
        }

        if (post.getResponseCount() > 0) {
            engine.game.assetProvider.fontMain.setColor(1, 1, 1, tweenAlpha * 1 * modAlpha);
            replyCounter.renderText(b, engine.game.assetProvider.fontMain, 0.72f, textScale * 0.85f);
        }

        // The badge bar sits left of the like button: it starts likeNumRatio widths to its left,
        // is 1.1 times that wide, and covers the middle 48% of the button's height. For example,
        // with a button width of 75 and a ratio of 0.75, it starts 56.25 to the left and is about
        // 61.9 wide.
        if (post != null) {
            b.setColor(likeExtraColor.r, likeExtraColor.g, likeExtraColor.b, tweenAlpha * 1 * modAlpha);
            x = like.bounds.x - (like.bounds.width * likeNumRatio);
            y = like.bounds.y;
            b.draw(engine.game.assetProvider.buttonStore, x, y + (like.bounds.height * 0.24f), 1.1f * (like.bounds.width * likeNumRatio), 0.48f * like.bounds.height);

            engine.game.assetProvider.fontMain.setColor(1, 1, 0, tweenAlpha * 1 * modAlpha);
            // The like count uses a smaller scale, which stays set on the shared font after this
            // method returns.
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall * 0.9f);
            engine.game.assetProvider.fontMain.draw(b, "" + post.getLikeCount(), like.bounds.x - (like.bounds.width * likeNumRatio) + tweenedX, like.bounds.y + (like.bounds.height * 0.62f) + tweenedY, like.bounds.width * likeNumRatio, Align.center, false);
        }
    }

    /**
     * Runs when the card body is tapped. When replies can expand, it toggles them, and it opens
     * only posts that have at least one reply.
     */
    @Override
    public void onOpenClicked() {
        SmartLog.log("SlideWallPost onOpenClicked()");
        if (shouldExpandReplies) {
            if (isOpen) {
                close();
            }
            else {
                if (post.getResponseCount() > 0) {
                    open();
                }
            }
        }
        // open the post itself instead of expanding its replies
        else {
            engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, engine.game.assetProvider.getDefaultSlideVolume());
            engine.game.onWallPostClicked(post);
        }
    }

    @Override
    public void open() {
        // After the base open, replies are requested from the network manager. Loading stays
        // flagged until onResponsesLoaded or close clears it.
        super.open();
        SmartLog.log("SlideWallPost open()");

        loadingAge = 0;
        responsesLoading = true;
        engine.netManager.getPostReplies(post);
        replyCounter.setLabel("Loading " + post.getResponseCount() + " replies");
        replyCounter.setIconShrinker(0.36f);
        replyCounter.setIcon(engine.game.assetProvider.minus);

        // Plays the button sound at a quarter of full volume.
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, 0.25f);
    }

    @Override
    public void close() {
        // Stops the loading animation and restores the plain label and plus icon. Existing reply
        // sub-slides are kept until the next load replaces them.
        super.close();
        responsesLoading = false;
        replyCounter.setLabel("" + post.getResponseCount() + " replies");
        replyCounter.setIconShrinker(0.16f);
        replyCounter.setIcon(engine.game.assetProvider.plus);
    }

    /**
     * Toggles the like at once: the request is sent, and the local count and favourite flag change
     * straight away without waiting for a reply. For example, 4 likes become 5 on liking and go
     * back to 4 on unliking.
     */
    public void onLikePressed() {
        if (!post.isFavorite()) {
            engine.netManager.setFavoritePost(post, true, false, true);

            post.setLikeCount(post.getLikeCount() + 1);
            post.setFavorite(true);
        }
        else {
            engine.netManager.setFavoritePost(post, false, false, true);

            post.setLikeCount(post.getLikeCount() - 1);
            post.setFavorite(false);
        }
        updateLikeButtonDisplay();
    }

    /**
     * Shows the like icon while the post is not a favourite and the happy-face icon once it is.
     */
    public void updateLikeButtonDisplay() {
        if (post != null) {
            if (!post.isFavorite()) {
                like.setIcon(engine.game.assetProvider.postLikes);
            }
            else {
                like.setIcon(engine.game.assetProvider.happyFace);
            }
        }
    }

    /**
     * Also clears the pressed state of the post image, which is not in the buttons list and so is
     * not reset by the base class's handling of that list.
     */
    @Override
    public void cancelTouch() {
        super.cancelTouch();
        if (post != null) {
            if (post.getImage() != null) {
                post.getImage().depressed = false;
            }
        }
    }

    /**
     * Handles touch input in priority order: like, share, reply counter, report, reply, image,
     * avatar, then the card body and its replies. While a control is held, every control after it
     * is ignored, so one press drives one control.
     */
    @Override
    public void updateInput() {

        // During a scroll, the card and its four listed buttons lose their pressed state and
        // nothing fires.
        if (probablyScrolling) {
            depressed = false;
            for (Button button : buttons) {
                button.depressed = false;
            }
        }
        else {
            if (like.checkInput()) {
                onLikePressed();
            }

            if (!like.depressed) {
                if (share.checkInput()) {
                    engine.wallManager.sharePost(post, false);
                }

                if (!share.depressed) {
                    // The reply counter toggles replies just like a tap on the card body, and it
                    // opens only when replies exist.
                    if (replyCounter.checkInput()) {
                        if (isOpen) {
                            close();
                        }
                        else {
                            if (post.getResponseCount() > 0) {
                                open();
                            }
                        }
                    }

                    if (!replyCounter.depressed) {
                        if (showReportReply) {
                            if (report.checkInput()) {
                                // Also compared by reference to self: the owner of a sticky post
                                // gets the hide screen for the whole thread, the owner of a normal
                                // post gets the hide screen for that post, and anyone else gets
                                // the report screen.
                                if (post.isSticky() && post.getCreator() == engine.initializer.getSelf()) {
                                    engine.wallManager.setFocusWallThread(post.getThread());
                                    engine.transitionManager.setHideTarget(ReportFragment.ReportTarget.THREAD);
                                    engine.game.openFragment(EngineController.FragmentStateType.HIDE, true);
                                }
                                else if (post.getCreator() == engine.initializer.getSelf()) {
                                    engine.wallManager.setFocusWallPost(post);
                                    engine.transitionManager.setHideTarget(ReportFragment.ReportTarget.POST);
                                    engine.game.openFragment(EngineController.FragmentStateType.HIDE, true);
                                }
                                else {
                                    engine.wallManager.setFocusWallPost(post);
                                    engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.POST);
                                    engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                                }
                            }

                            // Ends the pass while report is held, so the image, avatar and card
                            // body cannot also take this touch.
                            if (report.depressed) {
                                return;
                            }

                            // Reply makes sure the replies are open, focuses this post, then opens
                            // the reply form, or the content agreement first if the user has not
                            // agreed yet.
                            if (reply.checkInput()) {
                                if (!isOpen) {
                                    this.open();
                                }
                                engine.wallManager.setFocusWallPost(post);

                                if (engine.userPrefs.getTogglableSetting(PrefType.AGREED_TO_WALL_CONTENT_TERMS)) {
                                    engine.game.openFragment(EngineController.FragmentStateType.NEW_RESPONSE, true);
                                }
                                else {
                                    engine.wallManager.replySubmitRequested = true; // continue with the reply once the agreement is accepted
                                    engine.game.openFragment(EngineController.FragmentStateType.WALL_CONTENT_AGREEMENT, true);
                                }
                            }

                            if (reply.depressed) {
                                return;
                            }
                        }

                        // The image takes input only once it has loaded.
                        if (post.getImage() != null && post.getImage().isLoaded) {

                            // keep the image's touch bounds current even when it isn't drawn
                            if (!shouldShowImage) {
                                post.getImage().updateBoundsIfNoDraw(imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
                            }

                            // Tapping the image opens it full screen as a post feature photo and
                            // ends the pass.
                            if (post.getImage().checkInput()) {
                                engine.wallManager.setFocusWallPost(post);
                                engine.game.setFocusPhotoType(AssetCacher.PhotoType.POST_FEATURE);
                                engine.game.openFragment(EngineController.FragmentStateType.IMAGE_FOCUS, true);
                                return;
                            }

                            // A held image is released when the scroller reports its scroll bound.
                            // Either way, the pass ends while the image is held.
                            if (post.getImage().depressed) {
                                if (parentPane.parentScroller.getScrollBound()) {
                                    post.getImage().depressed = false;
                                    post.getImage().screenWasTouched = false;
                                }
                                return;
                            }
                        }

                        // Tapping the avatar focuses the post's creator and opens their profile.
                        if (avatarButton.checkInput()) {
                            engine.state.setFocusUser(post.getCreator());
                            engine.game.openFragment(EngineController.FragmentStateType.PROFILE, true);
                        }

                        // A held avatar is released when the scroller reports its scroll bound.
                        // The card body and the reply sub-slides get input only while the avatar
                        // is not held.
                        if (avatarButton.depressed) {
                            if (parentPane.parentScroller.getScrollBound()) {
                                avatarButton.depressed = false;
                                avatarButton.setScreenWasTouched(false);
                            }
                        } else {
                            if (checkInput()) {
                                SmartLog.log("SlideWallPost checkInput() true!");
                                onOpenClicked();
                                engine.wallManager.setFocusWallPost(post);
                            }

                            if (isOpen || opening || closing) {

                                subCtr = 0;
                                for (PostResponseSubSlide ps : responseSlides) {
                                    ps.updateInput();
                                    subCtr += 1;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback for loaded replies: clears the loading state, rebuilds every sub-slide from the
     * post's responses, and schedules a layout so updateUi can stack them.
     */
    @Override
    public synchronized void onResponsesLoaded() {
        SmartLog.log("SlideWallPost.onResponsesLoaded()");
        responsesLoading = false;
        replyCounter.setLabel("" + post.getResponseCount() + " replies");

        responseSlides.clear();
        List<WallResponse> sorted = new ArrayList<>();
        // Each entry is removed from the map returned by getAllResponses as its value is copied
        // into the list.
        Iterator<Map.Entry<Integer, WallResponse>> it = post.getAllResponses().entrySet().iterator();
        while(it.hasNext()) {
            sorted.add(it.next().getValue());
            it.remove();
        }

        // Sorts by ascending id, so ids 7, 3 and 5 become 3, 5, 7.
        Collections.sort(sorted, new Comparator<WallResponse>() {

            @Override
            public int compare(WallResponse w1, WallResponse w2) {
                return w1.getId() > w2.getId() ? 1 : -1;
            }
        });

        // Each reply gets a new sub-slide with this card as its parent.
        for (WallResponse wr : sorted) {
            PostResponseSubSlide urs = new PostResponseSubSlide(engine);
            urs.init(wr, this);
            responseSlides.add(urs);
        }
        parentPane.parentScroller.scheduleUiUpdate();
    }

    /**
     * Set by the owner of this card. render() reads it when deciding whether a sticky post's image
     * is shown.
     */
    public void setIsOnThreadScroller(boolean isOnThreadScroller) {
        this.isOnThreadScroller = isOnThreadScroller;
    }
}
