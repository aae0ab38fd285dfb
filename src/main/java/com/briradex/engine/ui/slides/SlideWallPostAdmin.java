/*
 * Draws and lays out one row of an admin moderation list for a single wall post: avatar, username,
 * wrapped content text, an optional image, like and reply counts, a "HIDDEN" marker, and the flag
 * count for the list's filter type. init must run first, because it builds the bounds, buttons and
 * text measurements that the other methods read. After that, updateUi recomputes the layout from
 * the row's top-left position and width, including an expandable area sized by the loaded reply
 * sub-slides. render advances the open/close and slide-in animations and draws everything. When
 * checkInput reports a tap, the row becomes selected and the admin controller is told; open
 * requests the replies and shows a bouncing loading sprite until close.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.admin.AdminController;
import com.briradex.engine.admin.WallPostAdmin;
import com.briradex.engine.orm.WallPost;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.WallPostListener;

import java.util.ArrayList;
import java.util.List;

public class SlideWallPostAdmin extends SlideBase implements WallPostListener {
    public WallPost post;
    public Rectangle avatarBounds;
    boolean hasImage;
    boolean assetSized;
    Color bgColor;
    public boolean selected;
    String username;
    float iconWidth;
    Button like;
    Button share;
    Button reply;
    Button report;
    /**
     * Vertical velocity and height above rest of the bouncing loading sprite; they are only
     * advanced while responsesLoading is true.
     */
    float spriteJumpVeloc;
    float spriteJumpY;
    Button options;
    Color likeColor;
    Color likeExtraColor;
    Button replyCounter;
    boolean responsesLoading;
    float loadingAge;
    float likeNumRatio;
    float imageAreaHeight;
    public int rank;
    float subCtr;
    float tweenedX;
    float tweenedY;
    /**
     * Slide-in progress from 0 to 1; it scales every drawn alpha and shrinks the tweenedX/tweenedY
     * offsets to zero.
     */
    float tweenAlpha;
    Sprite loadingSprite;
    public WallPostAdmin postAdmin;
    /**
     * Reply rows stacked under the post; updateUi lays them out and render draws them only while
     * the row is open, opening or closing.
     */
    List<PostResponseSubSlide> responseSlides = new ArrayList<PostResponseSubSlide>();
    Rectangle usernameBounds;
    Rectangle textBounds;
    Rectangle imageBounds;
    float textScale;
    boolean isGrayedOut;
    float openSpeed;
    float age;
    /**
     * Chooses which of postAdmin's flag counters render shows.
     */
    AdminController.FlagType flagType;

    public SlideWallPostAdmin(EngineController engine) {
        super(engine);
    }

    /**
     * Binds the row to postAdmin's post and registers itself as the post's listener, then builds
     * the first layout with y as the row's top edge. It creates the buttons and measures the text
     * at the same font scale render uses.
     */
    public void init(WallPostAdmin postAdmin, AdminController.FlagType flagType, int rank, float x, float y, float width, Pane pane) {

        this.flagType = flagType;

        this.postAdmin = postAdmin;
        post = postAdmin.wallPost;
        title = post.getContent();

        post.setListener(this);
        setParentPane(pane);

        this.rank = rank;

        username = "";
        bgColor = Color.DARK_GRAY;

        // setUsername repeats this check itself; the guard only skips the call when there is no
        // usable creator name.
        if (post.getCreator() != null && post.getCreator().username != null && post.getCreator().username.length() > 0) {
            setUsername();
        }


        // Counts above 9 give 0.75 and above 99 give 0.9, so 150 likes passes both checks and ends
        // at 0.9.
        likeNumRatio = 0.6f;
        if (post.getLikeCount() > 9) likeNumRatio = 0.75f;
        if (post.getLikeCount() > 99) likeNumRatio = 0.9f;

        if (post.getImage() != null) {
            hasImage = true;
        }

        // The chosen value multiplies delta in render's updateOpen call: 3 to 5 replies give 0.76,
        // 6 or more give 0.65.
        openSpeed = 1f;
        // opening slows down when more replies are shown
        if (post.getResponseCount() > 2) openSpeed = 0.76f;
        if (post.getResponseCount() > 5) openSpeed = 0.65f;

        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0;
        wobbleIntensity = 0;

        // The row height starts at 16% of the width and y is moved down by it, so the row hangs
        // below the given top: width 1000 and y 900 give a row from 740 up to 900.
        float size = width * 0.16f;

        float fullHeight = size;

        y -= size;

        age = 0;
        tweenedX = 0;
        tweenedY = 0;
        tweenAlpha = 0;

        marginBounds.set(x, y, width, fullHeight);
        marginX = width * 0.02f;
        marginY = engine.mindim * 0.015f;
        depressed = false;
        buttons = new ArrayList<Button>();

        // drawBounds is marginBounds inset by marginX on both sides and by marginY top and bottom.
        drawBounds.set(marginX + x, y + marginY, width - marginX*2f, fullHeight - marginY*2f);

        avatarBounds = new Rectangle(drawBounds.x + drawBounds.width * 0.008f, drawBounds.y + drawBounds.height * 0.05f, drawBounds.height * 0.9f, drawBounds.height * 0.9f);
        imageBounds = new Rectangle(0, 0, 1, 1);


        float w = width*0.6f;
        float wu = width*0.6f;

        textBounds = new Rectangle(drawBounds.x + drawBounds.width * 0.09f, 0, w, 0);
        usernameBounds = new Rectangle(drawBounds.x + drawBounds.width * 0.09f, 0, wu, 0);

        // fontMain is shared, so its scale is set here before measuring; the wrapped height must
        // match the scale render later draws with.
        textScale = engine.game.assetProvider.fontScaleXXSmall * 0.7f;
        engine.game.assetProvider.fontMain.getData().setScale(textScale);
        GlyphLayout layout = new GlyphLayout();
        layout.setText(engine.game.assetProvider.fontMain, post.getContent(), Color.WHITE, w, Align.left, true);

        textBounds.height = layout.height;
        // The username height falls back to the full row height unless a creator name exists and
        // the initial assets are loaded, in which case the measured height replaces it.
        usernameBounds.height = fullHeight;


        if (post.getCreator() != null && post.getCreator().username != null && post.getCreator().username.length() > 0 && engine.game.assetProvider.fontMain != null && engine.game.assetProvider.INITIAL_ASSETS_LOADED) {
            layout.setText(engine.game.assetProvider.fontMain, post.getCreator().username, Color.WHITE, wu, Align.left, true);
            usernameBounds.height = layout.height;
        }

        sound = engine.game.assetProvider.buttonSound;

        float extraFactor = 1f;
        extraTargetHeight = drawBounds.height * extraFactor;

        // extraTargetBounds is the fully open area under the row; extraDrawBounds starts with zero
        // height at the row's bottom edge, the closed state.
        extraTargetBounds.set(drawBounds.x + marginX + drawBounds.width * 0.14f, drawBounds.y - extraTargetHeight, drawBounds.width * 0.86f - marginX*2f, extraTargetHeight);
        extraDrawBounds.set(extraTargetBounds.x, drawBounds.y, extraTargetBounds.width, 0);

        likeColor = Color.valueOf("0ce2e9");
        likeExtraColor = Color.valueOf("38b6ba");

        // like is created before updateLikeButtonDisplay runs, which swaps its icon according to
        // the post's favourite state.
        like = new Button(engine, 0, 0, 1, 1, true);
        like.setTexture(engine.game.assetProvider.circle);
        like.setColor(likeColor);
        like.setSound(engine.game.assetProvider.buttonSound);
        like.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        like.setIcon(engine.game.assetProvider.happyFaceEmpty);
        like.setIconShrinker(0.16f);
        like.setExtraIconSpacer(engine.mindim * 0.016f);
        like.setWobbleReact(true);
        updateLikeButtonDisplay();

        share = new Button(engine, 0, 0, 1, 1, true);
        share.setTexture(engine.game.assetProvider.circle);
        share.setColor(Color.GREEN);
        share.setSound(engine.game.assetProvider.buttonSound);
        share.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        share.setIcon(engine.game.assetProvider.share);
        share.setIconShrinker(0.16f);
        share.setExtraIconSpacer(engine.mindim * 0.016f);
        share.setWobbleReact(true);

        report = new Button(engine, 0, 0, 1, 1, true);
        report.setTexture(engine.game.assetProvider.circle);
        report.setColor(Color.YELLOW);
        report.setSound(engine.game.assetProvider.buttonSound);
        report.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        report.setIcon(engine.game.assetProvider.report);
        report.setIconShrinker(0.16f);
        report.setExtraIconSpacer(engine.mindim * 0.016f);
        report.setWobbleReact(true);

        reply = new Button(engine, 0, 0, 1, 1, true);
        reply.setTexture(engine.game.assetProvider.circle);
        reply.setColor(Color.valueOf("f340aa"));
        reply.setSound(engine.game.assetProvider.buttonSound);
        reply.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        reply.setIcon(engine.game.assetProvider.replyArrow);
        reply.setIconShrinker(0.16f);
        reply.setExtraIconSpacer(engine.mindim * 0.016f);
        reply.setWobbleReact(true);

        // The label holds the reply count from the post; open and close rewrite it and swap its
        // icon.
        replyCounter = new Button(engine, 0, 0, 1, 1, true);
        replyCounter.setTexture(engine.game.assetProvider.button);
        replyCounter.setColor(new Color(0f, 0f, 0f, 0.2f));
        replyCounter.setSound(engine.game.assetProvider.buttonSound);
        replyCounter.setLabel(post.getResponseCount() + " replies");
        replyCounter.setWobbleReact(true);
        replyCounter.setTextAlignment(1);

        loadingSprite = new Sprite(engine.game.assetProvider.numberBubble);

        // initExtra reads extraDrawBounds and adds to buttons, so it must follow their setup
        // above.
        initExtra();

    }

    /**
     * Creates the "View Profile" and "Message" buttons for the expanded area and adds both to
     * buttons. They start on the same rectangle, and updateUi then places them side by side.
     */
    @Override
    public void initExtra() {
        TextureRegion profImage = engine.game.assetProvider.buttonShaded;

        extraButtonTL = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.44f, extraDrawBounds.height * 0.3f, false);
        extraButtonTL.setIcon(engine.game.assetProvider.personOnline);
        if (profImage != null) extraButtonTL.setTexture(profImage);
        extraButtonTL.setColor(new Color(1f, 1f, 1f, 1f));
        extraButtonTL.setIconShrinker(0.16f);
        extraButtonTL.setWobbleReact(true);

        extraButtonTL.setLabel("View Profile");
        extraButtonTL.setTextAlignment(Align.center);
        extraButtonTL.setSound(engine.game.assetProvider.buttonSound);

        TextureRegion chatImg = engine.game.assetProvider.mailProf;
        TextureRegion profImage2 = engine.game.assetProvider.buttonShaded;

        extraButtonTR = new Button(engine, extraDrawBounds.x + extraDrawBounds.width * 0.02f, extraDrawBounds.y + extraDrawBounds.height * 0.52f, extraDrawBounds.width * 0.44f, extraDrawBounds.height * 0.3f, false);
        if (chatImg != null) extraButtonTR.setIcon(chatImg);
        if (profImage2 != null) extraButtonTR.setTexture(profImage2);
        extraButtonTR.setColor(new Color(1f, 1f, 1f, 1f));
        extraButtonTR.setIconShrinker(0.16f);
        extraButtonTR.setWobbleReact(true);
        extraButtonTR.setLabel("Message");
        extraButtonTR.setTextAlignment(Align.center);
        extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

        buttons.add(extraButtonTL);
        buttons.add(extraButtonTR);
    }

    /**
     * Copies the creator's name only while username is still empty, so later calls keep the first
     * value. Names longer than 16 characters are cut to their first 15.
     */
    public void setUsername() {
        if (username.length() <= 0) {
            if (post.getCreator() != null && post.getCreator().username != null && post.getCreator().username.length() > 0) {
                username = post.getCreator().username;
                if (username.length() > 16) {
                    username = username.substring(0, 15);
                }
            }
        }
    }

    @Override
    public void lockOpen() {
    }

    /**
     * Recomputes the full layout from the top-left position and width on each call. The row height
     * follows the measured text. The expanded area grows with the reply sub-slides, and the
     * buttons and reply counter are placed relative to the resulting bounds.
     */
    @Override
    public synchronized void updateUi(float x, float y, float width, float overscroll) {
        super.updateUi(x, y, width, overscroll);
        updateOverscrollAlpha(overscroll);
        setSpacer(0);

        imageAreaHeight = 0;
        // Rows with an image reserve 9% of mindim for it.
        if (hasImage) imageAreaHeight = engine.mindim * 0.09f;


        float avatarSize = 0.04f * engine.mindim;
        float contentHeight = engine.mindim * 0.036f + textBounds.height + usernameBounds.height;
        if (contentHeight < imageAreaHeight * 1f) {
            contentHeight = imageAreaHeight * 0.8f;
        }

        float calcH = marginY * 2f + contentHeight;

        // y is the top, so the content box extends downward from it.
        float drawY = y - contentHeight;

        drawBounds.set(marginX + x, marginY + drawY, width - marginX*2f, contentHeight);
        marginBounds.set(x, drawY, width, calcH);

        // With no replies the expanded area is 0.1 mindim. Otherwise it is 0.04 mindim, plus each
        // sub-slide's height, plus 0.02 mindim. With mindim 1000 and replies 50 and 70 high, the
        // first is placed 40 below drawBounds, the second 90 below, and the total is 180.
        extraTargetHeight = engine.mindim * 0.1f;
        if (responseSlides.size() > 0) {
            extraTargetHeight = engine.mindim * 0.04f;
        }
        for (PostResponseSubSlide r : responseSlides) {
            r.updateUI(drawBounds.x, drawBounds.y - extraTargetHeight, drawBounds.width);
            extraTargetHeight += r.getHeight();
        }
        if (responseSlides.size() > 0) {
            extraTargetHeight += engine.mindim * 0.02f;
        }
        extraTargetBounds.set(drawBounds.x + marginX + drawBounds.width * 0.14f, drawBounds.y - extraTargetHeight, drawBounds.width * 0.86f - marginX*2f, extraTargetHeight);

        // During a transition the open/close step runs with zero delta, so the new target applies
        // without advancing the animation. Otherwise the expanded area snaps to its open or closed
        // position.
        if (opening) updateOpen(0, false);
        else if (closing) updateClose(0, false);
        else if (isOpen) extraDrawBounds.y = extraTargetBounds.y;
        else extraDrawBounds.y = drawBounds.y;


        float bHeight = extraDrawBounds.height * 0.81f;

        // The two buttons take 81% of the expanded height and 48% of its width each, starting at
        // 1% and 51%.
        extraButtonTL.set(extraDrawBounds.x + extraDrawBounds.width * 0.01f, extraDrawBounds.y + extraDrawBounds.height * 0.06f, extraDrawBounds.width*0.48f, bHeight);
        extraButtonTR.set(extraDrawBounds.x + extraDrawBounds.width * 0.51f, extraDrawBounds.y + extraDrawBounds.height * 0.06f, extraDrawBounds.width*0.48f, bHeight);

        // The avatar sits at the top-left, its top 0.1 avatar sizes below the content top.
        avatarBounds.set(drawBounds.x + drawBounds.width * 0.005f, drawBounds.y + drawBounds.height - 1.1f * avatarSize, avatarSize, avatarSize);

        if (hasImage) {
            setImageBounds();
        }

        // The username sits at the top next to the avatar, and the content text sits below it with
        // a 0.022 mindim gap.
        usernameBounds.setX(avatarBounds.x + avatarBounds.width + engine.mindim * 0.01f);
        usernameBounds.setY(drawBounds.y + drawBounds.height - usernameBounds.height - engine.mindim * 0.008f);

        textBounds.setX(avatarBounds.x + avatarBounds.width + engine.mindim * 0.01f);
        textBounds.setY(drawBounds.y + drawBounds.height - usernameBounds.height - textBounds.height - engine.mindim * 0.022f);

        // fullBounds covers the row plus the expanded area down to extraDrawBounds.y; the
        // backgrounds and reply counter are placed from it.
        fullBounds.set(marginBounds.x, extraDrawBounds.y, marginBounds.width, marginBounds.height + extraDrawBounds.height);

        float likeSize = engine.mindim * 0.075f;
        float subBarH = likeSize * 1.1f;

        // The reply counter sits just under fullBounds, starting 60% of the way across the row.
        replyCounter.set(drawBounds.x + drawBounds.width * 0.60f, fullBounds.y - marginY * 1.6f, engine.mindim * 0.1f, marginY * 1.6f);
        loadingSprite.setSize(engine.mindim * 0.02f, engine.mindim * 0.02f);

    }

    /**
     * Places the image right of the text block, vertically centred on the row, imageAreaHeight
     * tall, with its width taken from the image's aspect ratio: a ratio of 1.5 with height 90
     * gives width 135.
     */
    public void setImageBounds() {
        if (post.getImage() != null) {

            float h = imageAreaHeight;
            float w = post.getImage().getWidthOverHeight() * h;

            imageBounds.set(textBounds.x + textBounds.width, drawBounds.y + drawBounds.height * 0.5f - imageAreaHeight * 0.5f, w, h);
        }
    }

    /**
     * Advances the animations, then draws the background strips, the row panel, the image, text,
     * avatar and counts, the loading sprite and the reply sub-slides, in that order.
     */
    @Override
    public synchronized void render(SpriteBatch batch, float delta) {

        // Opening uses the delta scaled by openSpeed, and closing uses the raw delta.
        if (opening) updateOpen(openSpeed * delta, true);
        else if (closing) updateClose(delta, true);

        age += delta;

        float animSpeed = 4f;
        // Alpha rises 4 per second, so the slide-in lasts 0.25 s. At 0.125 s alpha is 0.5 and the
        // x offset is 0.245 mindim.
        tweenAlpha += animSpeed * delta;
        if (tweenAlpha > 1) tweenAlpha = 1;

        tweenedX = (1f - tweenAlpha) * 0.49f * engine.mindim + 0;
        tweenedY = (1f - tweenAlpha) * 0.08f * engine.mindim + 0;

        // Two strips in bgColor: a vertical bar down the left side and a horizontal bar under the
        // row.
        batch.setColor(bgColor.r, bgColor.g, bgColor.b, (float)(tweenAlpha * 1f * modAlpha));
        batch.draw(engine.game.assetProvider.button, fullBounds.x + fullBounds.width * 0.01f + tweenedX, drawBounds.y - marginY * 1.6f, 0.04f * engine.mindim, marginY * 1.6f + drawBounds.height);
        batch.draw(engine.game.assetProvider.button, drawBounds.x + fullBounds.width * 0.01f + tweenedX, drawBounds.y - marginY * 1.6f, drawBounds.width * 0.98f, marginY * 2f);


        if (isOpen || opening || closing) {
            // The expanded background also fades with openAlpha, so it appears and disappears with
            // the open animation.
            batch.setColor(bgColor.r, bgColor.g, bgColor.b, (float)(tweenAlpha * 1f * modAlpha * openAlpha));
            batch.draw(engine.game.assetProvider.button, fullBounds.x + fullBounds.width * 0.01f + tweenedX, fullBounds.y - marginY*1f, fullBounds.width * 0.98f, fullBounds.height - marginY);
        }

        // A selected row gets a green tint on its panel.
        if (!selected) {
            batch.setColor(1f, 1f, 1f, (float) (tweenAlpha * 1f * modAlpha));
        }
        else {
            batch.setColor(0.1f, 1f, 0.1f, (float) (tweenAlpha * 1f * modAlpha));
        }
        batch.draw(engine.game.assetProvider.buttonShaded, drawBounds.x + tweenedX, drawBounds.y, drawBounds.width, drawBounds.height);

        if (post.getImage() != null && post.getImage().isLoaded) {
            // Once the image reports it has loaded, its bounds are recomputed a single time,
            // guarded by assetSized.
            if (!assetSized) {
                setImageBounds();
                assetSized = true;
            }
            post.getImage().render(batch, delta, imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height);
        }

        // title
        if (isOpen) engine.game.assetProvider.fontMain.setColor(0f, 0f, 0f, (float)(openAlpha * tweenAlpha * modAlpha));
        batch.setColor(1, 1, 1, (float)(tweenAlpha * 1f * modAlpha));

        // Color and scale are set again before each fontMain draw because the font is shared and
        // other draws in this method change both.
        engine.game.assetProvider.fontMain.setColor(0.1f, 0.1f, 0.1f, (float)(tweenAlpha * 1f * modAlpha));
        engine.game.assetProvider.fontMain.getData().setScale(textScale);
        engine.game.assetProvider.fontMain.draw(batch, title, textBounds.x + tweenedX, textBounds.y + textBounds.height + tweenedY, textBounds.width * 1f, Align.topLeft, true);

        engine.game.assetProvider.fontMain.setColor(0f, 0.6f, 1f, (float)(tweenAlpha * 1f * modAlpha));
        if (post.getCreator() != null)  {
            engine.game.assetProvider.fontMain.getData().setScale(textScale);
            // The username is drawn down from the avatar's top edge rather than from
            // usernameBounds.y.
            engine.game.assetProvider.fontMain.draw(batch, username, usernameBounds.x + tweenedX, avatarBounds.y + avatarBounds.height + tweenedY, usernameBounds.width * 1f, Align.topLeft, true);
        }

        batch.setColor(1, 1, 1, (float)(tweenAlpha * 1f * modAlpha));
        if (post.getCreator() != null) {
            post.getCreator().avatar.render(batch, delta, avatarBounds.x + tweenedX, avatarBounds.y + tweenedY, avatarBounds.width);
        }

        replyCounter.renderWithAlpha(batch, delta, (float)(tweenAlpha * modAlpha));
        engine.game.assetProvider.fontMain.setColor(1, 1, 1, (float)(tweenAlpha * 1f * modAlpha));
        replyCounter.renderText(batch, engine.game.assetProvider.fontMain, 0.65f, textScale);

        if (post != null) {

            engine.game.assetProvider.fontMain.setColor(1f, 1f, 0f, (float)(tweenAlpha * 1f * modAlpha));
            engine.game.assetProvider.fontMain.getData().setScale(textScale);
            // The like count is drawn in a box one counter width left of the reply counter.
            engine.game.assetProvider.fontMain.draw(batch, post.getLikeCount() + " likes", replyCounter.bounds.x - replyCounter.bounds.width + tweenedX, replyCounter.bounds.y + replyCounter.bounds.height * 0.62f + tweenedY, replyCounter.bounds.width * 1f, Align.center, false);

            if (postAdmin.isHidden()) {
                engine.game.assetProvider.fontMain.setColor(1f, 0f, 0f, 0.4f * (float) (tweenAlpha * modAlpha));
                // The marker is drawn at double the text scale, right-aligned near the row's top.
                engine.game.assetProvider.fontMain.getData().setScale(textScale * 2f);
                engine.game.assetProvider.fontMain.draw(batch, "HIDDEN", drawBounds.x + tweenedX, drawBounds.y + drawBounds.height * 0.92f + tweenedY, drawBounds.width * 0.98f, Align.right, false);
            }

            // flag count for the flag type this list is filtered by
            String flags = "";
            // Appending the count to an empty string turns it into text; a type not listed here
            // leaves flags empty, so nothing visible is drawn.
            switch (flagType) {
                case ALL:
                    flags += postAdmin.flags_all;
                    break;
                case COPYRIGHT:
                    flags += postAdmin.flags_copyright;
                    break;
                case RUDE:
                    flags += postAdmin.flags_rude;
                    break;
                case EXPLICIT:
                    flags += postAdmin.flags_expl;
                    break;
                case PICTURE:
                    flags += postAdmin.flags_pic;
                    break;
                case UNDERAGE:
                    flags += postAdmin.flags_underage;
                    break;
                case SPAM:
                    flags += postAdmin.flags_spam;
                    break;
            }

            engine.game.assetProvider.fontMain.setColor(0f, 1f, 0f, (float)(tweenAlpha * 1f * modAlpha));
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge);
            // The flag count is drawn large in a column one tenth of the row's width wide, just
            // left of the row.
            engine.game.assetProvider.fontMain.draw(batch, flags, drawBounds.x - drawBounds.width * 0.1f + tweenedX, drawBounds.y + drawBounds.height * 0.92f + tweenedY, drawBounds.width * 0.1f, Align.center, false);
        }

        batch.setColor(1, 1, 1, (float)(tweenAlpha * 1f * modAlpha));
        if (responsesLoading) {



            // The sprite sways by up to 0.05 mindim on a cosine of period pi seconds. Its velocity
            // drops by delta each frame; when it lands, the velocity resets to 0.4 for the next
            // hop.
            loadingAge += delta;

            float lX = (float)Math.cos(loadingAge*2) * engine.mindim * 0.05f;

            spriteJumpVeloc -= delta;
            spriteJumpY += spriteJumpVeloc * engine.mindim * 0.013f;
            if (spriteJumpY <= 0) {
                spriteJumpY = 0;
                spriteJumpVeloc = 0.4f;
            }

            loadingSprite.setSize(engine.mindim * 0.029f, engine.mindim * 0.029f);
            loadingSprite.setPosition(drawBounds.x + drawBounds.width * 0.35f + lX, fullBounds.y - marginY*0.3f + spriteJumpY);
            loadingSprite.draw(batch, (float)(tweenAlpha * modAlpha));
        }

        if (isOpen || opening || closing) {
            // subCtr passes each sub-slide its index in the list.
            subCtr = 0;

            for (PostResponseSubSlide r : responseSlides) {
                r.render(batch, delta, (float)modAlpha, (float)openAlpha, subCtr);
                subCtr += 1;
            }
        }


    }

    @Override
    public void onOpenClicked() {
        // The controller receives the selection state from before this click, and only then is the
        // row marked selected on both the slide and postAdmin.
        engine.adminController.onPostSelectionChange(postAdmin, selected);
        selected = true;
        postAdmin.setSelected(true);

    }

    @Override
    public void open() {
        super.open();

        loadingAge = 0;
        responsesLoading = true;
        // The reply request goes out on every open, and the label reports loading until close
        // resets it.
        engine.netManager.getPostReplies(post);

        replyCounter.setLabel("Loading " + post.getResponseCount() + " replies");
        replyCounter.setIconShrinker(0.36f);
        replyCounter.setIcon(engine.game.assetProvider.minus);

        // The button sound is played at a quarter of its volume.
        engine.game.assetProvider.playSound(engine.game.assetProvider.buttonSound, 0.25f);
    }

    @Override
    public void close() {
        super.close();
        // Stops the loading animation and restores the plain count label with the plus icon.
        responsesLoading = false;

        replyCounter.setLabel(post.getResponseCount() + " replies");
        replyCounter.setIconShrinker(0.16f);
        replyCounter.setIcon(engine.game.assetProvider.plus);
    }

    /**
     * Shows the filled face for a favourited post and the empty face otherwise.
     */
    public void updateLikeButtonDisplay() {
        if (post != null) {
            if (!post.isFavorite()) {
                like.setIcon(engine.game.assetProvider.happyFaceEmpty);
            } else {
                like.setIcon(engine.game.assetProvider.happyFace);
            }
        }
    }

    @Override
    public void updateInput() {

        if (probablyScrolling) {
        }

        // Selection is the only effect of a tap here.
        if (checkInput()) {
            onOpenClicked();
        }

        if (isOpen) {
        }
    }

    @Override
    public void onResponsesLoaded() {
    }
}
