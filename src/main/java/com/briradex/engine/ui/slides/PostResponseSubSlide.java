/*
 * Lays out, draws and handles touches for one reply card under a wall post. The caller calls init
 * once with the reply and its parent slide. init measures the wrapped text and creates the buttons
 * and label. updateUI then positions every rectangle from an x, a top y and a width the caller
 * gives, and the render and input methods only read those bounds, so updateUI must run before
 * them. renderShapes draws the white rounded background. render draws the text, avatar, buttons,
 * like badge and image with a short slide-in. updateInput sends touches to report/edit, the like
 * toggle, image focus or the profile.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.assets.AssetCacher;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

/**
 * Holds one WallResponse plus the layout rectangles and widgets derived from it; all sizes scale
 * from engine.mindim, so the card looks the same at any resolution.
 */
public class PostResponseSubSlide {
    EngineController engine;
    SlideWallPost parentSlide;
    Rectangle drawBounds;
    Rectangle marginBounds;
    Rectangle shadowBounds;
    Rectangle textBounds;
    Rectangle usernameBounds;
    Rectangle avatarBounds;

    WallResponse response;
    float marginY;
    float avSize;
    float offSet;

    Button report;
    Button like;
    Button avatarButton;

    float imageAreaHeight;
    Rectangle imageBounds;
    boolean hasImage;
    boolean assetSized;
    boolean messageSet;

    Label titleLabel;
    float textScale;
    float textHeight;
    float actualTextWidth;
    String orderString;
    float likeNumRatio;
    float age;
    float ageTween;

    /**
     * Every rectangle starts as a unit box, so init and updateUI can read or overwrite them before
     * any real layout exists.
     */
    public PostResponseSubSlide(EngineController engine){
        this.engine = engine;
        drawBounds = new Rectangle(0,0,1,1);
        marginBounds = new Rectangle(0,0,1,1);
        shadowBounds = new Rectangle(0,0,1,1);
        textBounds = new Rectangle(0,0,1,1);
        usernameBounds = new Rectangle(0,0,1,1);
        avatarBounds = new Rectangle(0,0,1,1);
    }

    /**
     * Only measures and builds widgets; no rectangle gets its real position until updateUI runs.
     */
    public void init(WallResponse res, SlideWallPost par){
        response = res;
        parentSlide = par;

        // Order ids are shown one-based, so post order 2 and response order 0 give "#3-1".
        orderString = "#" + (par.post.getOrderId() + 1) + "-" + (response.getOrderId() + 1);

        marginY = engine.mindim * 0.020f;
        avSize = engine.mindim * 0.050f;
        offSet = engine.mindim * 0.060f;

        float textWidthRatio = 0.37f;
        // Text wraps inside the parent's width minus the indent and avatar; with a parent width of
        // 500 and mindim 400, (500 - 24) * 0.95 - 20 = 432.2.
        float textWidth = (par.drawBounds.width - offSet) * 0.95f - avSize;
        // drawBounds still holds its constructor value (0,0,1,1) here, so these x values are small
        // placeholders; updateUI later sets the real x for both text and username.
        textBounds = new Rectangle(drawBounds.x + (drawBounds.width * textWidthRatio), 0,
                textWidth, 0);

        float usernameRatio = 0.09f;
        usernameBounds = new Rectangle(drawBounds.x + (drawBounds.width * usernameRatio), 0,
                textWidth, 0);

        //measure text
        GlyphLayout wrapText = new GlyphLayout();
        // The font object is shared, so setting its scale here also affects any later draw with
        // fontMain until something resets it.
        textScale = engine.game.assetProvider.fontScaleSmall * 0.80f;
        engine.game.assetProvider.fontMain.getData().setScale(textScale);
        wrapText.setText(engine.game.assetProvider.fontMain, response.getContent(),
                Color.WHITE, textWidth, Align.left, true);

        // The height of the wrapped GlyphLayout is the first estimate of the body height; updateUI
        // replaces it with the label's measured height.
        textBounds.height = wrapText.height; //calculate height based on text width
        actualTextWidth = wrapText.width;

        // hasImage is only ever set, never cleared, and from here on it reserves an image strip in
        // updateUI whether or not the image has loaded.
        if(response.getImage() != null){
            hasImage = true;
        }

        // The like-count badge widens with the digit count, for example 5 gives 0.60, 42 gives
        // 0.75 and 150 gives 0.90, because both later checks pass and the last one wins.
        likeNumRatio = 0.60f;
        if(response.getLikeCount() > 9){
            likeNumRatio = 0.75f;
        }
        if(response.getLikeCount() > 99){
            likeNumRatio = 0.90f;
        }

        // The fallback height is used when there is no username, or when the font is missing or
        // the initial assets are not loaded yet.
        usernameBounds.height = engine.mindim * 0.03f;
        if(response.getCreator() != null && response.getCreator().username != null){
            if(response.getCreator().username.length() > 0){
                if(engine.game.assetProvider.fontMain != null){
                    if(engine.game.assetProvider.INITIAL_ASSETS_LOADED){
                        engine.game.assetProvider.fontMain.getData().setScale(textScale);
                        wrapText.setText(engine.game.assetProvider.fontMain, response.getCreator().username, Color.WHITE, textWidth, Align.left, true);
                        usernameBounds.height = wrapText.height;
                    }
                }
            }
        }

        float vPadding = 0.036f; // top bottom
        float vPaddingCmBoost = 0.055f; // top bottom
        // Card text height is the username plus body plus vertical padding; at mindim 400 the
        // padding is 14.4, or 22 when the wrapped text fills more than 80% of the wrap width,
        // which is taken as multiline.
        textHeight = usernameBounds.height + textBounds.height + (vPadding * engine.mindim);
        if(actualTextWidth > (textBounds.width * 0.80f)){
            // add some padding if the text is in multiline mode
            textHeight = usernameBounds.height + textBounds.height + (vPaddingCmBoost * engine.mindim);
        }


        //init stuff (report,like,avatar,title)
        Color buttonColor = new Color(0.90f, 0.90f, 0.90f, 1.0f);

        report = new Button(engine, 0,0,1,1, true);
        report.setTexture(engine.game.assetProvider.circle);
        report.setColor(buttonColor);
        report.setSound(engine.game.assetProvider.buttonSound);
        report.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        report.setIcon(engine.game.assetProvider.postReport);

        // This is a reference comparison with the signed-in user, and updateInput uses the same
        // test to choose the hide flow over the report flow.
        if (response.getCreator() == engine.initializer.getSelf()) {
            report.setIcon(engine.game.assetProvider.editIcon);
        }

        report.setIconShrinker(0.26f);
        report.setExtraIconSpacer(engine.mindim * 0.016f);
        report.setWobbleReact(true);

        like = new Button(engine, 0,0,1,1, true);
        like.setTexture(engine.game.assetProvider.circle);
        like.setColor(buttonColor);
        like.setSound(engine.game.assetProvider.buttonSound);
        like.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        like.setIcon(engine.game.assetProvider.postLikes);
        like.setIconShrinker(0.26f);
        like.setExtraIconSpacer(engine.mindim * 0.016f);
        like.setWobbleReact(true);
        // Must come after like is created, since it sets the icon on that button.
        updateLikeButtonDisplay(); // icon could change depending on liked status

        avatarButton = new Button(engine, 0,0,1,1, true);
        avatarButton.setTexture(engine.game.assetProvider.empty);
        avatarButton.setColor(Color.WHITE);
        avatarButton.setSound(engine.game.assetProvider.buttonSound);
        avatarButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));

        // Setting the minimum font scale to the starting scale keeps the label from shrinking the
        // body text below the measured size.
        titleLabel = new Label(engine, engine.game.assetProvider.fontMain, textScale);
        titleLabel.setSingleLine(false);
        titleLabel.setAlign(Align.left);
        titleLabel.setMinFontScale(textScale);
        titleLabel.setShowEmoticons(true);
        titleLabel.setTopPadding(0);
        titleLabel.setBottomPadding(0);
        titleLabel.setColor(Color.BLACK);

        imageBounds = new Rectangle(0,0,1,1);
    }

    /**
     * Updates the count and favorite flag locally at the same time as the network call, so the
     * badge changes at once; a second press undoes the first.
     */
    public void onLikePressed(){
        if(!response.isFavorite()){
            engine.netManager.setFavoriteResponse(response, true);
            response.setLikeCount(response.getLikeCount() + 1);
            response.setFavorite(true);
        }
        else {
            engine.netManager.setFavoriteResponse(response, false);
            response.setLikeCount(response.getLikeCount() - 1);
            response.setFavorite(false);
        }

        updateLikeButtonDisplay();
    }

    /**
     * Shows the plain like icon when not favorited and the happy face when favorited; it does
     * nothing if no response is set.
     */
    public void updateLikeButtonDisplay(){
        if(response != null){
            if(!response.isFavorite()){
                like.setIcon(engine.game.assetProvider.postLikes);
            }
            else{
                like.setIcon(engine.game.assetProvider.happyFace);
            }
        }
    }

    /**
     * Once the image is loaded, it fits the image strip height and its width comes from the aspect
     * ratio, centered across the card. At mindim 400 the strip is 80 and the padding 4, so the
     * height is 76, and a ratio of 1.5 gives a width of 114. Until then the image gets a zero-size
     * box in the middle of the strip.
     */
    public void setImageBounds(){
        boolean doStandard = false;

        float imWidth = 0;
        float imHeight = 0;

        if(response.getImage() != null){
            if(response.getImage().isLoaded){
                doStandard = true;
                // assetSized stops render from recomputing these bounds on every frame once a
                // loaded size is known.
                assetSized = true;
            }
        }

        if(doStandard){
            float padding = engine.mindim * 0.01f;
            imHeight = imageAreaHeight - padding;
            imWidth = response.getImage().getWidthOverHeight() * imHeight;

            float x = drawBounds.x + ((drawBounds.width - imWidth) * 0.5f);
            float y = drawBounds.y + padding;
            imageBounds.set(x, y, imWidth, imHeight);
        }


        if(!doStandard){
            float middleY = drawBounds.y + ((imageAreaHeight - imHeight) * 0.5f);
            imageBounds.set(shadowBounds.x + ((shadowBounds.width - imWidth) * 0.5f), middleY, imWidth, imHeight);
        }
    }

    /**
     * The card hangs below y: its top edge is at y and it grows downward by the text height plus
     * any image strip, indented by offSet from x.
     */
    public void updateUI(float x, float y, float targetWidth) {

        imageAreaHeight = 0;
        if (hasImage) {
            imageAreaHeight = engine.mindim * 0.2f;
        }

        // set text with wrap if not yet set
        if (!messageSet) {
            titleLabel.setContent(response.getContent(), textBounds.width);
            textBounds.height = titleLabel.getHeight();
            parentSlide.parentPane.parentScroller.scheduleUiUpdate();
            messageSet = true;
        }


        drawBounds.set(offSet + x, y - textHeight - imageAreaHeight,
                targetWidth - offSet, textHeight + imageAreaHeight);

        // The shadow is 1.3% wider and 11.7% taller than the card and stays centered on it.
        float expand = 1.013f;
        float expandY = 1.117f;

        float shadowWidth = drawBounds.width * expand;
        float shadowHeight = drawBounds.height * expandY;
        shadowBounds.set(drawBounds.x - ((shadowWidth - drawBounds.width) * 0.5f),
                drawBounds.y - ((shadowHeight - drawBounds.height) * 0.5f),
                shadowWidth, shadowHeight);

        // The avatar sits at the top-left, its top 0.1 avSize below the card's top edge.
        avatarBounds.set(drawBounds.x  + (drawBounds.width * 0.005f), drawBounds.y  + drawBounds.height - (avSize * 1.1f), avSize, avSize);
        avatarButton.set(avatarBounds.x, avatarBounds.y, avatarBounds.width, avatarBounds.height);


        // Username and body start just right of the avatar and stack down from the top, with the
        // body placed under the username height.
        usernameBounds.setX(avatarBounds.x + avatarBounds.width + (engine.mindim * 0.01f));
        usernameBounds.setY(drawBounds.y + drawBounds.height - usernameBounds.height - (engine.mindim * 0.008f));

        textBounds.setX(avatarBounds.x + avatarBounds.width + (engine.mindim * 0.01f));
        textBounds.setY(drawBounds.y + drawBounds.height - usernameBounds.height - textBounds.height - (engine.mindim * 0.022f));
        titleLabel.setPosition(textBounds.x, textBounds.y);


        // reset icon
        float buttonSize = (engine.mindim * 0.055f);
        float buttonInc = buttonSize * 1.1f;
        float tripleButOffSet = 2.35f;
        float duoButOffSet = 1.3f;

        // These icon shrinker and spacer values replace the ones set in init every time layout
        // runs.
        like.setIconShrinker(0.08f);
        like.setExtraIconSpacer(engine.mindim * 0.004f);
        float buttonHeightRatio = 0.5f;
        like.set(drawBounds.x + (drawBounds.width * 1.0f) - (tripleButOffSet * buttonInc),
                drawBounds.y - (buttonSize * buttonHeightRatio), buttonSize, buttonSize, true);

        report.setIconShrinker(0.19f);
        report.setExtraIconSpacer(engine.mindim * 0.012f);
        report.set(drawBounds.x + (drawBounds.width * 1.0f) - (duoButOffSet * buttonInc),
                drawBounds.y - (buttonSize * buttonHeightRatio), buttonSize, buttonSize, true);



        // Image bounds depend on the drawBounds just computed, so they must be set last.
        if (hasImage) {
            setImageBounds();
        }
    }

    /**
     * Adds marginY above and below the card so stacked replies have spacing.
     */
    public float getHeight(){
        return drawBounds.height + (marginY * 2);
    }

    /**
     * Fills the card rectangle with opaque white, using a corner radius of 2% of mindim and faded
     * by both alpha values.
     */
    public synchronized void renderShapes(SpriteBatch batch, float delta, float alpha, float groupAlpha,
                                          float slideTweenFlipInv){
        float curvy = 0.02f;
        engine.shapeHelper.drawRoundedRect(batch, 1.0f, 1.0f, 1.0f, 1.0f, drawBounds.x, drawBounds.y,
                drawBounds.width, drawBounds.height, curvy * engine.mindim, alpha * groupAlpha);
    }

    public synchronized void render(SpriteBatch batch, float delta, float alpha, float groupAlpha,
                                    float slideTweenFlipInv){

        // age only grows, so ageTween falls from 0.2 to 0 over the first 0.2 seconds. At mindim
        // 400 and age 0.05 the shift is 0.15 * 160 = 24.
        age += delta;

        ageTween = 0.2f - age;
        if(ageTween < 0f){
            ageTween = 0f;
        }

        float ageTweenPower = ageTween * engine.mindim * 0.400f;
        // While the group fades in or out, a further shift proportional to (1 - groupAlpha) is
        // added in the direction of slideTweenFlipInv.
        float slideTweenPower = (1.0f - groupAlpha) * slideTweenFlipInv * engine.mindim * 0.100f;
        // Only the username, order tag and avatar use this shift; the body label, buttons and
        // image stay in place.
        float slideTweenFinal = slideTweenPower + ageTweenPower;

        float newAlpha = alpha * groupAlpha;

        titleLabel.render(batch, delta, newAlpha);

        engine.game.assetProvider.fontMain.setColor(0.0f, 0.6f, 1f, 1.0f * newAlpha);
        // The username and order string share one box: the name is left-aligned in blue and the
        // tag is right-aligned in the parent's background color.
        engine.game.assetProvider.fontMain.draw(batch, "" + response.getCreator().username,
                usernameBounds.x + slideTweenFinal,
                usernameBounds.y + usernameBounds.height,
                1.0f * usernameBounds.width, Align.topLeft, true);


        engine.game.assetProvider.fontMain.setColor(parentSlide.bgColor.r, parentSlide.bgColor.g,
                parentSlide.bgColor.b, 1.0f * newAlpha);
        engine.game.assetProvider.fontMain.draw(batch, orderString,
                usernameBounds.x + slideTweenFinal,
                usernameBounds.y + usernameBounds.height,
                1.0f * usernameBounds.width, Align.topRight, true);

        batch.setColor(1f,1f,1f, 1.0f * newAlpha);
        response.getCreator().avatar.render(batch, delta,
                avatarBounds.x + slideTweenFinal,
                avatarBounds.y,
                avatarBounds.width);

        // The buttons are drawn before the badge, so the badge lies on top of the like button.
        report.renderWithAlpha(batch, delta, 1.0f * newAlpha);
        like.renderWithAlpha(batch, delta, 1.0f * newAlpha);

        if (response != null){

            batch.setColor(parentSlide.likeExtraColor.r, parentSlide.likeExtraColor.g, parentSlide.likeExtraColor.b, 1f * newAlpha);

            // The badge starts likeNumRatio button-widths left of the like button and is 10% wider
            // than that offset, so it slightly overlaps the button.
            batch.draw(engine.game.assetProvider.buttonStore, like.bounds.x - (like.bounds.width * likeNumRatio), like.bounds.y + (like.bounds.height * 0.24f),
                    (likeNumRatio * like.bounds.width) * 1.1f, like.bounds.height * 0.48f);

            engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 0.0f, 1.0f * newAlpha);
            // This sets the shared font to the extra-small scale for the count, and this method
            // does not restore it.
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall * 0.9f);
            engine.game.assetProvider.fontMain.draw(batch, ""+response.getLikeCount(),
                    like.bounds.x - (like.bounds.width * likeNumRatio),
                    like.bounds.y + (like.bounds.height * 0.620f),
                    likeNumRatio * like.bounds.width, Align.center, false);
        }

        // Until the image has been sized once, its bounds are recomputed on each frame so it picks
        // up its real size when loading finishes.
        if(response.getImage() != null){
            if(!assetSized){
                setImageBounds();
            }
            response.getImage().render(batch, delta, imageBounds.x,
                    imageBounds.y, imageBounds.width, imageBounds.height);
        }
    }

    /**
     * Touches are checked in priority order: report first, then like only if report is not held,
     * then image or avatar only if like is not held.
     */
    public void updateInput(){
        if(report.checkInput()){
            // The poster's own reply opens the hide flow, and anyone else's reply opens the report
            // flow; both first set this reply as the focus.
            if(response.getCreator() == engine.initializer.getSelf()){
                engine.wallManager.setFocusWallResponse(response);
                engine.transitionManager.setHideTarget(ReportFragment.ReportTarget.RESPONSE);
                engine.game.openFragment(EngineController.FragmentStateType.HIDE, true);
            }
            else{
                engine.wallManager.setFocusWallResponse(response);
                engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.RESPONSE);
                engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
            }
        }

        if(!report.depressed){
            if(like.checkInput()) {
                onLikePressed();
            }
            if(!like.depressed) {
                // A tap on a loaded image takes priority over the avatar, and the avatar is not
                // checked at all while that branch runs.
                if (response.getImage() != null && response.getImage().isLoaded
                        && response.getImage().checkInput()) {
                    engine.wallManager.setFocusWallResponse(response);
                    engine.game.setFocusPhotoType(AssetCacher.PhotoType.RESPONSE_FEATURE);
                    engine.game.openFragment(EngineController.FragmentStateType.IMAGE_FOCUS, true);
                } else {
                    if (avatarButton.checkInput()) {
                        engine.state.setFocusUser(response.getCreator());
                        engine.game.openFragment(EngineController.FragmentStateType.PROFILE, true);
                    }
                    // While the avatar is held and the parent scroller's getScrollBound() returns
                    // true, the press and its touch flag are cleared.
                    if (avatarButton.depressed) {
                        if (parentSlide.parentPane.parentScroller.getScrollBound()) {
                            avatarButton.depressed = false;
                            avatarButton.setScreenWasTouched(false);
                        }
                    }
                }
            }
        }
    }
}
