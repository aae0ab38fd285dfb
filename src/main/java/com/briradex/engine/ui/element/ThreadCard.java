/*
 * Draws and animates one reusable board card for a WallThread. The front shows the title, creator,
 * reply and like counts, an optional feature image and two buttons; the back shows Report or Edit,
 * Share and Settings. A card is prepared by init() and setSize(), then bound with activate(),
 * which starts an opening animation; leave() shrinks it until deActivate() unbinds the thread.
 * updateUIChange runs at most one animation step per call, in the order opening, leaving,
 * expanding, contracting, flipping. It then recomputes bounds, sprite and button layout, which
 * render, renderButtons, renderText and updateInput all read, so it must run first in a frame.
 * While an animation runs, each step calls table.keepUpdatingUI().
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.drarora.ui.fragments.ReportFragment;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.WallThread;

public class ThreadCard {
    /**
     * Copied from the bound thread in activate() and left unchanged by deActivate().
     */
    int orderId;
    EngineController engine;
    public CardTable table;
    Sprite bottomSprite;
    Sprite topSprite;
    Sprite topSpriteImage;
    public Vector2 center;
    public WallThread thread;
    public Rectangle bounds;
    public Rectangle expandBounds;
    /**
     * Avatar width, set to 20% of the target width in setSize(). The name and reply-count labels
     * start just past it.
     */
    float avWidth;
    float width;
    float height;
    /**
     * Full height of the expand strip under the card, a quarter of the target height.
     */
    float expandTargetHeight;
    /**
     * Full card size from setSize(). width and height hold the current animated size, which every
     * animation derives from these two.
     */
    float targetWidth;
    float targetHeight;
    float leaveAge;
    /**
     * Fraction of the leave animation done, from 0 to just over 1. deActivate() parks it at 1.
     */
    float leaveAlpha;
    boolean leaving;
    /**
     * openTime is the grow duration in seconds. openWaitTime is a random delay before growing, so
     * cards opened together start at different moments.
     */
    float openTime;
    float openWaitTime;
    float openAge;
    float openWaitAge;
    /**
     * Grow progress from 0 to 1, computed in updateOpen(). updateUIChange uses it for scale and
     * vertical slide.
     */
    float openAlpha;
    boolean opening;
    boolean isOpen;
    /**
     * Rotation in degrees applied to every card sprite. The wobble and the flip both write it.
     */
    float rot;
    float rotAge;
    /**
     * Random phase of up to about one full turn in radians. It keeps the wobble of neighbouring
     * cards out of step.
     */
    float rotRandomer;
    /**
     * flipAlpha runs 0 to 1 over a flip. flipAlphaPeaking rises to 1 at the midpoint and falls
     * back to 0, and it drives the card's width and tilt.
     */
    float flipAlpha;
    float flipAlphaIntermediate;
    float flipAlphaPeaking;
    float flipAge;
    boolean flipping;
    /**
     * True while the back face is showing. It chooses which face draws, which buttons take input,
     * and the bottom sprite tint.
     */
    boolean flippedToBack;
    float lastModAlpha;
    /**
     * Current width divided by target width. Buttons and text are skipped below 0.2, and several
     * alphas and scales follow it.
     */
    float widthAlpha;
    /**
     * Set only by activate() and cleared by deActivate(). While true, thread is non-null, which
     * lets the render and input code dereference it.
     */
    boolean active;
    /**
     * Touch-tracking state for checkInput(). lastTouch is in bottom-up screen coordinates.
     */
    boolean depressed;
    float depressedAge;
    boolean touchInBounds;
    boolean screenWasTouched;
    float touchedAge;
    Vector2 lastTouch;
    /**
     * imageAlpha fades the feature image in. hasImage means the thread has a feature image object.
     * imageAssignedToSprite means its loaded region has been copied into topSpriteImage.
     */
    float imageAlpha;
    boolean hasImage;
    boolean imageAssignedToSprite;
    Button star;
    Sprite likeCountSprite;
    Sprite replyCountSprite;
    Button more;
    float settingFontSize;
    Label titleLabel;
    Label unameLabel;
    Label replyCountLabel;
    boolean titleLabelSet;
    boolean usernameLabelSet;
    boolean isExpanded;
    boolean expanding;
    boolean contracting;
    float expandAge;
    float expandAlpha;
    Button report;
    Button share;
    Button settings;
    Sprite settingsSprite;
    Sprite shareSprite;
    Sprite reportSprite;
    Color color;
    Color tweenColor;
    /**
     * Visibility cached by isInTableBounds(true) during updateUIChange. Render and input reuse it
     * without recomputing.
     */
    boolean inTableBounds;
    Color replyCountColor;
    /**
     * Label alpha computed in renderText. The username label reads the value left from the
     * previous call.
     */
    float flipLabelAlpha;

    /**
     * Creates only the text labels. Sprites, buttons and bounds are built in init(), which must
     * run before any update, render or input call.
     */
    public ThreadCard(EngineController engine, CardTable table) {
        this.engine = engine;
        this.table = table;
        this.center = new Vector2(0.0F, 0.0F);
        this.lastTouch = new Vector2(-1.0F, -1.0F);
        this.color = new Color();
        this.tweenColor = new Color();
        // Tint for the reply arrow sprite, applied every frame in updateUIChange.
        this.replyCountColor = new Color(0.0F, 0.6F, 0.0F, 1.0F);
        this.titleLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleLarge);
        this.titleLabel.setSingleLine(false);
        this.titleLabel.setAlign(1);
        this.titleLabel.setMinFontScale(engine.game.assetProvider.fontScaleXSmall * 0.7F);
        this.titleLabel.setCenterVertically(true);
        this.unameLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium);
        this.unameLabel.setSingleLine(false);
        this.unameLabel.setColor(new Color(0.1F, 0.1F, 0.1F, 1.0F));
        this.unameLabel.setAlign(8);
        this.unameLabel.setMinFontScale(engine.game.assetProvider.fontScaleXSmall * 0.7F);
        this.unameLabel.setSidePadding(engine.mindim * 0.008F);
        this.unameLabel.setCenterVertically(true);
        this.replyCountLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleXSmall);
        this.replyCountLabel.setSingleLine(true);
        this.replyCountLabel.setColor(new Color(0.1F, 0.4F, 0.1F, 1.0F));
        this.replyCountLabel.setAlign(8);
        this.replyCountLabel.setMinFontScale(engine.game.assetProvider.fontScaleXSmall * 0.7F);
        this.replyCountLabel.setSidePadding(engine.mindim * 0.008F);
    }

    public void setCenter(float x, float y) {
        this.center.set(x, y);
    }

    public void setCenterY(float y) {
        this.center.y = y;
    }

    /**
     * Builds sprites, buttons and bounds, and leaves the card inactive. openWaitTime and
     * rotRandomer are drawn once here and are not redrawn by activate() or open(), so a reused
     * card keeps the same stagger and wobble phase.
     */
    public void init() {
        this.active = false;
        this.bottomSprite = new Sprite(this.engine.game.assetProvider.cardBottom);
        this.topSprite = new Sprite(this.engine.game.assetProvider.cardTop);
        this.topSpriteImage = new Sprite(this.engine.game.assetProvider.cardTop);
        this.bounds = new Rectangle(0.0F, 0.0F, 1.0F, 1.0F);
        this.expandBounds = new Rectangle(0.0F, 0.0F, 1.0F, 1.0F);
        this.openTime = 0.27F;
        this.rot = 0.0F;
        this.openWaitTime = this.engine.generator.nextFloat() * 0.12F;
        this.rotRandomer = this.engine.generator.nextFloat() * 6.28F;
        this.replyCountSprite = new Sprite(this.engine.game.assetProvider.slideArrowDown);
        this.likeCountSprite = new Sprite(this.engine.game.assetProvider.happyFace);
        this.settingsSprite = new Sprite(this.engine.game.assetProvider.settings);
        this.shareSprite = new Sprite(this.engine.game.assetProvider.share);
        this.reportSprite = new Sprite(this.engine.game.assetProvider.report);
        this.star = new Button(this.engine, 0.0F, 0.0F, 1.0F, 1.0F, true);
        this.star.setTexture(this.engine.game.assetProvider.happyFaceEmpty);
        this.star.setColor(Color.WHITE);
        this.star.setWobbleReact(true);
        this.star.setSound(this.engine.game.assetProvider.buttonSound);
        // Does nothing while thread is still null, so the empty-face texture set above remains.
        this.updateStarButtonDisplay();
        this.more = new Button(this.engine, 0.0F, 0.0F, 1.0F, 1.0F, true);
        this.more.setColor(Color.WHITE);
        this.more.setIcon(this.engine.game.assetProvider.moreDots);
        this.more.setWobbleReact(true);
        this.more.setSound(this.engine.game.assetProvider.buttonSound);
        this.more.setExtraIconSpacer(this.engine.mindim * 0.018F);
        // Font scale shared by the three back-face button labels. flip() reuses it when
        // relabelling the Report button.
        this.settingFontSize = this.engine.game.assetProvider.fontScaleSmall * 1.0F;
        this.report = new Button(this.engine, 0.0F, 0.0F, 1.0F, 1.0F, true);
        this.report.setTexture(this.engine.game.assetProvider.buttonRightBubble);
        this.report.setColor(Color.WHITE);
        this.report.setWobbleReact(true);
        this.report.setSound(this.engine.game.assetProvider.buttonSound);
        this.report.setColorDepressed(new Color(0.35F, 0.35F, 0.35F, 1.0F));
        this.report.setTextAlignment(10);
        this.report.setLabel("Report", this.engine.game.assetProvider.fontMain, this.settingFontSize);
        this.report.setFontColor(Color.BLACK);
        this.share = new Button(this.engine, 0.0F, 0.0F, 1.0F, 1.0F, true);
        this.share.setTexture(this.engine.game.assetProvider.buttonRightBubble);
        this.share.setColor(Color.WHITE);
        this.share.setWobbleReact(true);
        this.share.setSound(this.engine.game.assetProvider.buttonSound);
        this.share.setColorDepressed(new Color(0.35F, 0.35F, 0.35F, 1.0F));
        this.share.setTextAlignment(10);
        this.share.setLabel("Share", this.engine.game.assetProvider.fontMain, this.settingFontSize);
        this.share.setFontColor(Color.BLACK);
        this.share.setAutoPlacement(true);
        this.settings = new Button(this.engine, 0.0F, 0.0F, 1.0F, 1.0F, true);
        this.settings.setTexture(this.engine.game.assetProvider.buttonRightBubble);
        this.settings.setColor(Color.WHITE);
        this.settings.setWobbleReact(true);
        this.settings.setSound(this.engine.game.assetProvider.buttonSound);
        this.settings.setColorDepressed(new Color(0.35F, 0.35F, 0.35F, 1.0F));
        this.settings.setTextAlignment(10);
        this.settings.setLabel("Settings", this.engine.game.assetProvider.fontMain, this.settingFontSize);
        this.settings.setFontColor(Color.BLACK);
        this.settings.setAutoPlacement(true);
        this.hasImage = false;
        this.imageAssignedToSprite = false;
    }

    /**
     * Toggles the favourite flag, sends the change through netManager and updates the local like
     * count at once. For example, a count of 4 on a non-favourite becomes 5 and favourite. thread
     * must be non-null here.
     */
    public void starPressed() {
        if (!this.thread.isFavorite()) {
            this.engine.netManager.setFavoriteThread(this.thread, true, false);
            this.thread.setLikeCount(this.thread.getLikeCount() + 1);
            this.thread.setFavorite(true);
        } else {
            this.engine.netManager.setFavoriteThread(this.thread, false, false);
            this.thread.setLikeCount(this.thread.getLikeCount() - 1);
            this.thread.setFavorite(false);
        }

        this.updateStarButtonDisplay();
    }

    /**
     * Shows the filled face for a favourite and the empty face otherwise. With a null thread the
     * current texture is kept.
     */
    public void updateStarButtonDisplay() {
        if (this.thread != null) {
            if (!this.thread.isFavorite()) {
                this.star.setTexture(this.engine.game.assetProvider.happyFaceEmpty);
            } else {
                this.star.setTexture(this.engine.game.assetProvider.happyFace);
            }
        }

    }

    public int getOrderId() {
        return this.orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Binds a thread to this card, possibly one reused from an earlier thread. deActivate() first
     * clears any leftover animation, flip and image state.
     */
    public void activate(WallThread thread) {
        this.deActivate();
        this.thread = thread;
        this.setOrderId(thread.getOrderId());
        this.active = true;
        // The card colour comes from the thread's hex string and tints the top face. tweenColor
        // keeps the same colour forced to full opacity.
        this.color.set(Color.valueOf(thread.getColorHex()));
        this.topSprite.setColor(this.color);
        this.tweenColor.set(this.color.r, this.color.g, this.color.b, 1.0F);
        this.updateStarButtonDisplay();
        this.leaveAge = 0.0F;
        this.leaving = false;
        this.leaveAlpha = 0.0F;
        this.rotAge = 0.0F;
        this.imageAlpha = 0.0F;
        // Clearing these makes renderText reload title, reply count and username from the new
        // thread.
        this.titleLabelSet = false;
        this.usernameLabelSet = false;
        this.checkImageAssigned();
        // Starts the grow animation from zero size, so the card stays invisible until updateOpen
        // advances it.
        this.open();
    }

    /**
     * hasImage becomes true as soon as the thread has an image object. The region is copied only
     * once the image reports isLoaded. render() calls this while the front is showing, so a
     * late-loading image appears when it finishes.
     */
    private void checkImageAssigned() {
        if (this.active && !this.imageAssignedToSprite && this.thread != null && this.thread.getThreadFeatureImage() != null) {
            this.hasImage = true;
            if (this.thread.getThreadFeatureImage().isLoaded) {
                this.topSpriteImage.setRegion(this.thread.getThreadFeatureImage().getRegion());
                this.topSpriteImage.setColor(Color.WHITE);
                this.imageAssignedToSprite = true;
            }
        }

    }

    /**
     * Fades the image over the coloured top face at 2 alpha per second. With 0.1 s frames, alpha
     * goes 0.2, 0.4 and so on, reaching 1 after 5 frames. Until the image is assigned, the top
     * face just keeps the card colour.
     */
    private void fadeInImage(float delta) {
        if (this.hasImage && this.thread != null) {
            if (!this.imageAssignedToSprite) {
                this.topSprite.setColor(this.color);
            } else if (this.thread.getThreadFeatureImage() == null) {
                this.topSprite.setColor(this.color);
            } else if (this.imageAlpha > 1.0F) {
                this.imageAlpha = 1.0F;
                this.topSprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            } else {
                this.imageAlpha += 2.0F * delta;
                if (this.imageAlpha > 1.0F) {
                    this.imageAlpha = 1.0F;
                }

                this.topSprite.setColor(this.color);
                this.topSpriteImage.setColor(1.0F, 1.0F, 1.0F, this.imageAlpha);
            }
        }

    }

    /**
     * Restarts the open animation and the wobble, because rotAge is reset too. The random wait is
     * not redrawn.
     */
    public void open() {
        this.opening = true;
        this.openAge = 0.0F;
        this.openWaitAge = 0.0F;
        this.rot = 0.0F;
        this.rotAge = 0.0F;
        this.isOpen = false;
        this.updateStarButtonDisplay();
        this.table.keepUpdatingUI();
    }

    /**
     * Starts the expand strip from empty. updateExpand then grows it toward expandTargetHeight.
     */
    public void expand() {
        this.expandAge = 0.0F;
        this.expanding = true;
        this.contracting = false;
        this.isExpanded = false;
        this.expandAlpha = 0.0F;
    }

    /**
     * Starts shrinking the strip from full. updateContract ends it once its height drops below
     * zero.
     */
    public void contract() {
        this.expandAge = 0.0F;
        this.expanding = false;
        this.contracting = true;
        this.isExpanded = false;
        this.expandAlpha = 1.0F;
    }

    /**
     * Starts a flip in either direction. The back's first button becomes Edit when the creator is
     * the same object as the engine's self user, and Report otherwise. updateInput uses the same
     * identity test to choose the action.
     */
    public void flip() {
        this.flipAge = 0.0F;
        this.flipping = true;
        this.flipAlpha = 0.0F;
        this.flipAlphaPeaking = 0.0F;
        if (this.thread != null && this.thread.getCreator() == this.engine.initializer.getSelf()) {
            this.report.setLabel("Edit", this.engine.game.assetProvider.fontMain, this.settingFontSize);
            this.reportSprite.setRegion(this.engine.game.assetProvider.editIcon);
        } else {
            this.report.setLabel("Report", this.engine.game.assetProvider.fontMain, this.settingFontSize);
            this.reportSprite.setRegion(this.engine.game.assetProvider.report);
        }

        this.table.keepUpdatingUI();
    }

    /**
     * With check false this returns the value cached by the last true call. Coordinates are
     * bottom-up, so the first test is the card's top against the lower margin and the second is
     * its bottom against the upper margin.
     */
    public boolean isInTableBounds(boolean check) {
        if (check) {
            // The card counts as visible within a margin of card heights around the table.
            if (this.engine.landscape) {
                this.inTableBounds = this.bounds.y + this.bounds.height > this.table.bounds.y - (float)this.table.cardHeight * 2.0F && this.bounds.y < this.table.bounds.y + this.table.bounds.height + (float)this.table.cardHeight * 1.2F;
            } else {
                this.inTableBounds = this.bounds.y + this.bounds.height > this.table.bounds.y - (float)this.table.cardHeight * 1.2F && this.bounds.y < this.table.bounds.y + this.table.bounds.height + (float)this.table.cardHeight;
            }
        }

        return this.inTableBounds;
    }

    /**
     * Per-frame layout. slide moves the card sideways by half the screen width per unit, and a
     * non-zero zoom scales it. Opening and leaving override that zoom with their own scale and
     * vertical slide.
     */
    public void updateUIChange(float delta, float slide, float zoom) {
        if (this.active) {
            // Animation steps and the wobble clock advance only inside the margin, so an
            // off-screen card freezes mid-animation. Layout below still updates.
            if (this.isInTableBounds(true)) {
                if (this.opening) {
                    this.updateOpen(delta);
                } else if (this.leaving) {
                    this.updateLeave(delta);
                } else if (this.expanding) {
                    this.updateExpand(delta);
                } else if (this.contracting) {
                    this.updateContract(delta);
                } else if (this.flipping) {
                    this.updateFlip(delta);
                }

                this.rotAge += delta;
            }

            float offsetX = this.engine.width * slide * 0.5F;
            float leaveOffsetY = 0.0F;
            if (zoom != 0.0F) {
                this.updateSlideZoom(zoom);
            }

            // Leaving shrinks the card and slides it along pageDirection. At leaveAlpha 0.4 the
            // card is 60% size and offset 0.14 screen widths. Opening mirrors this from the
            // opposite side.
            if (this.leaving) {
                this.updateSlideZoom(1.0F - this.leaveAlpha);
                leaveOffsetY = this.leaveAlpha * this.engine.width * 0.35F * this.table.pageDirection;
            } else if (this.opening) {
                this.updateSlideZoom(this.openAlpha);
                leaveOffsetY = (1.0F - this.openAlpha) * this.engine.width * -0.35F * this.table.pageDirection;
            } else if (this.flipping) {
                // Narrows the card to zero width at the flip midpoint and back. The tilt reaches
                // -13 degrees at that point.
                this.width = this.targetWidth * (1.0F - this.flipAlphaPeaking);
                this.rot = this.flipAlphaPeaking * -13.0F;
            }

            this.widthAlpha = this.width / this.targetWidth;
            this.bounds.set(offsetX + (this.center.x - this.width * 0.5F), leaveOffsetY + (this.center.y - this.height * 0.5F), this.width, this.height);
            // The bottom band takes 0.29054 of the height and the top face the remaining 0.70946,
            // so the two sprites exactly fill bounds.
            this.bottomSprite.setBounds(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height * 0.29054F);
            this.topSprite.setBounds(this.bounds.x, this.bounds.y + this.bounds.height * 0.29054F, this.bounds.width, this.bounds.height * 0.70946F);
            if (this.hasImage) {
                this.topSpriteImage.setBounds(this.bounds.x, this.bounds.y + this.bounds.height * 0.29054F, this.bounds.width, this.bounds.height * 0.70946F);
            }

            // Wobble envelope, decaying linearly from 0.78 to 0 as rotAge goes from 0 to 0.78 s.
            float rotAlpha = 0.78F - this.rotAge;
            if (rotAlpha <= 0.0F) {
                rotAlpha = 0.0F;
            }

            // Damped wobble right after the card appears.
            if (this.rotAge < 0.78F) {
                // Oscillates at 18 rad/s with a peak of 13 degrees times the envelope. At rotAge
                // 0.39 the swing is at most about 5 degrees. This overrides the flip tilt while
                // the wobble lasts.
                this.rot = (float)Math.cos((double)((this.rotAge + this.rotRandomer) * 18.0F)) * 13.0F * rotAlpha;
                this.table.keepUpdatingUI();
            } else if (!this.flipping) {
                this.rot = 0.0F;
            }

            float rotSpread = rotAlpha * this.bounds.width * 0.12F;
            float iconSpread = this.bounds.width * 0.04F;
            this.titleLabel.setPosition(this.bounds.x, this.bounds.y + this.bounds.height * 0.45F);
            this.unameLabel.setPosition(this.bounds.x + this.avWidth + this.width * 0.03F, this.bounds.y + this.bounds.height * 0.14F);
            this.replyCountLabel.setPosition(this.bounds.x + this.avWidth + this.width * 0.03F, this.bounds.y + this.bounds.height * 0.08F);
            // Star at the top-right corner, sized at 17% of each card dimension.
            this.star.set(this.bounds.x + this.bounds.width * 0.78F, this.bounds.y + this.bounds.height * 0.81F, this.bounds.width * 0.17F, this.bounds.height * 0.17F, true);
            this.more.set(this.bounds.x + this.bounds.width * 0.82F, this.bounds.y + this.bounds.height * 0.03F, this.bounds.width * 0.19F, this.bounds.height * 0.23F, false);
            this.replyCountSprite.setSize(this.bounds.width * 0.07F, this.bounds.width * 0.07F);
            // Places the reply arrow just after the rendered reply-count text, so it follows the
            // number's width.
            this.replyCountSprite.setPosition(this.replyCountLabel.getX() + this.replyCountLabel.getRenderWidth() + (float)this.replyCountLabel.sidePadding + this.bounds.width * 0.04F, this.bounds.y + this.bounds.height * 0.04F);
            this.replyCountSprite.setColor(this.replyCountColor);
            this.likeCountSprite.setSize(this.bounds.width * 0.09F, this.bounds.width * 0.09F);
            this.likeCountSprite.setPosition(this.bounds.x + this.bounds.width * 0.72F, this.bounds.y + this.bounds.height * 0.04F);
            this.likeCountSprite.setColor(Color.LIGHT_GRAY);
            this.expandBounds.x = this.bounds.x;
            // The back-face buttons are laid out every frame, so they already track the card when
            // a flip reveals them.
            this.updateExtraButtons(delta);
            this.bottomSprite.setRotation(this.rot);
            this.topSprite.setRotation(this.rot);
            if (this.hasImage) {
                this.topSpriteImage.setRotation(this.rot);
            }

        }
    }

    /**
     * Draws nothing while the card is nearly edge-on, below 20% of its width. The front fades the
     * title background with the cube of widthAlpha, so at 0.5 it is 0.125.
     */
    public void renderButtons(SpriteBatch batch, float delta, float heightToBottom, float parentAlpha) {
        if (this.active && this.inTableBounds && this.widthAlpha > 0.2F) {
            if (!this.flippedToBack) {
                this.titleLabel.renderBg(batch, delta, this.widthAlpha * this.widthAlpha * this.widthAlpha);
                batch.setColor(1.0F, 1.0F, 1.0F, parentAlpha);
                if (this.thread.getCreator() != null) {
                    // The avatar is drawn with the label offset width, shrunk by widthAlpha during
                    // a flip.
                    this.thread.getCreator().avatar.render(batch, delta, this.bounds.x + this.bounds.width * 0.02F, this.bounds.y + this.bounds.height * 0.08F, this.avWidth * this.widthAlpha);
                }
                this.star.render(batch, delta);
                this.more.render(batch, delta);
                this.replyCountSprite.draw(batch, 1.0F);
            } else {
                batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                this.engine.game.assetProvider.fontMain.setColor(0.05F, 0.05F, 0.05F, 1.0F);
                // Back-button text scales with the card height. A 400-pixel card gives a font
                // scale of 0.6.
                this.report.fontScale = this.bounds.height * 0.0015F;
                this.report.setTextIconPadding(this.report.drawBounds.width * 0.12F);
                this.report.renderWithAlpha(batch, delta, 1.0F);
                this.report.renderText(batch, this.engine.game.assetProvider.fontMain, 0.66F, this.report.fontScale);
                this.share.fontScale = this.bounds.height * 0.0015F;
                this.share.setTextIconPadding(this.share.drawBounds.width * 0.12F);
                this.share.renderWithAlpha(batch, delta, 1.0F);
                this.share.renderText(batch, this.engine.game.assetProvider.fontMain, 0.66F, this.share.fontScale);
                this.settings.fontScale = this.bounds.height * 0.0015F;
                this.settings.setTextIconPadding(this.settings.drawBounds.width * 0.12F);
                this.settings.renderWithAlpha(batch, delta, 1.0F);
                this.settings.renderText(batch, this.engine.game.assetProvider.fontMain, 0.66F, this.settings.fontScale);
                this.star.render(batch, delta);
                this.more.render(batch, delta);
                this.settingsSprite.draw(batch, this.widthAlpha);
                this.shareSprite.draw(batch, this.widthAlpha);
                this.reportSprite.draw(batch, this.widthAlpha);
            }
        }

    }

    /**
     * Draws the front text. Labels are filled lazily, once the creator's username or the thread
     * name is non-empty. The reply count is read together with the title, so later post-count
     * changes are not shown until the card is activated again.
     */
    public void renderText(SpriteBatch batch, float delta, float heightToBottom, float parentAlpha) {
        if (this.active && this.inTableBounds && this.widthAlpha > 0.2F && !this.flippedToBack && this.thread != null) {
            if (!this.usernameLabelSet && this.thread.getCreator() != null && this.thread.getCreator().username.length() > 0) {
                this.usernameLabelSet = true;
                this.unameLabel.setContent("by " + this.thread.getCreator().username);
            }

            this.unameLabel.render(batch, delta, this.flipLabelAlpha);
            if(this.thread.getName().length() > 0) {
                if (!this.titleLabelSet) {
                    this.titleLabelSet = true;
                    this.titleLabel.setContent(this.thread.getName());
                    this.replyCountLabel.setContent("" + this.thread.getPostCount());
                }

                // Labels fade out faster than the card narrows while flipping.
                if (this.widthAlpha < 1.0F) {
                    // With parentAlpha 1 and widthAlpha 0.8, this gives 1 - 0.2 * 2.6 = 0.48. Once
                    // widthAlpha falls below about 0.615, the labels are fully hidden.
                    this.flipLabelAlpha = this.widthAlpha * parentAlpha;
                    this.flipAlphaIntermediate = 1.0F - this.flipLabelAlpha;
                    this.flipAlphaIntermediate *= 2.6F;
                    this.flipLabelAlpha = 1.0F - this.flipAlphaIntermediate;
                    if (this.flipLabelAlpha < 0.0F) {
                        this.flipLabelAlpha = 0.0F;
                    }
                } else {
                    this.flipLabelAlpha = 1.0F * parentAlpha;
                }

                this.titleLabel.render(batch, delta, this.flipLabelAlpha);
                this.replyCountLabel.render(batch, delta, this.flipLabelAlpha);
            }
            this.engine.game.assetProvider.fontMain.setColor(this.engine.specializer.tileLikeCountColor);
            // Only the horizontal scale follows widthAlpha, so the like count squeezes with the
            // card. The colour and scale stay set on the shared font for later users.
            this.engine.game.assetProvider.fontMain.getData().setScale(this.engine.game.assetProvider.fontScaleSmall * 1.15F * this.widthAlpha, this.engine.game.assetProvider.fontScaleSmall * 1.15F);
            this.engine.game.assetProvider.fontMain.draw(batch, "" + this.thread.getLikeCount(), this.bounds.x, this.star.bounds.y + this.bounds.height * 0.13F, this.bounds.width * 0.74F, 18, true);
        }

    }

    /**
     * The back face tints the bottom band with the card colour, while the front leaves it white.
     * The coloured top face is always drawn, and the image goes over it only once assigned and
     * still present.
     */
    public void render(SpriteBatch batch, float delta, float heightToBottom, float parentAlpha) {
        if (this.active && this.inTableBounds) {
            if (!this.flippedToBack) {
                this.checkImageAssigned();
            }

            this.fadeInImage(delta);
            if (this.flippedToBack) {
                this.bottomSprite.setColor(this.color);
                this.bottomSprite.draw(batch);
            } else {
                this.bottomSprite.setColor(Color.WHITE);
                this.bottomSprite.draw(batch);
            }

            if (!this.hasImage) {
                this.topSprite.draw(batch);
            } else if (this.imageAssignedToSprite && this.thread.getThreadFeatureImage() != null) {
                this.topSprite.draw(batch);
                this.topSpriteImage.draw(batch);
            } else {
                this.topSprite.draw(batch);
            }
        }

    }

    /**
     * Sets the current size as a fraction of the target size.
     */
    private void updateSlideZoom(float scale) {
        this.width = this.targetWidth * scale;
        this.height = this.targetHeight * scale;
    }

    /**
     * Growth starts only after the random wait has passed. Age is clamped at openTime, so
     * openAlpha ends at exactly 1 and width and height reach their targets.
     */
    private void updateOpen(float delta) {
        this.openWaitAge += delta;
        if (this.openWaitAge > this.openWaitTime) {
            this.openAge += delta;
        }

        if (this.openAge > this.openTime) {
            this.opening = false;
            this.isOpen = true;
            this.openAge = this.openTime;
        }

        this.openAlpha = this.openAge / this.openTime;
        this.width = this.openAlpha * this.targetWidth;
        this.height = this.openAlpha * this.targetHeight;
        this.table.keepUpdatingUI();
    }

    private void updateFlip(float delta) {
        this.flipAge += delta;
        float lastFlipAlpha = this.flipAlpha;
        // A flip lasts about 0.286 s. It passes the midpoint near 0.143 s, when flipAlpha reaches
        // 0.5.
        this.flipAlpha = this.flipAge * 3.5F;
        // Swap faces once the flip passes its midpoint.
        if (lastFlipAlpha < 0.5F && this.flipAlpha >= 0.5F) {
            this.flippedToBack = !this.flippedToBack;
            if (this.flippedToBack) {
                // Turning to the back restores the plain card texture and marks the image
                // unassigned. When the card turns to the front again, checkImageAssigned in
                // render() copies the image back.
                this.topSprite.setRegion(this.engine.game.assetProvider.cardTop);
                this.imageAssignedToSprite = false;
            }
        }

        // Builds a triangle wave: flipAlpha 0.25 gives 0.5, 0.5 gives 1, and 0.75 gives 0.5.
        this.flipAlphaPeaking = this.flipAlpha * 2.0F;
        if (this.flipAlphaPeaking > 1.0F) {
            this.flipAlphaPeaking = 1.0F - 2.0F * (this.flipAlpha - 0.5F);
        }

        // Ends the flip, zeroes its counters and turns the wobble reaction back on for the buttons
        // on the face now showing.
        if (this.flipAlpha > 1.0F) {
            this.flipping = false;
            this.flipAlpha = 0.0F;
            this.flipAlphaPeaking = 0.0F;
            this.flipAge = 0.0F;
            if (this.flippedToBack) {
                this.report.setWobbleReact(true);
                this.share.setWobbleReact(true);
                this.settings.setWobbleReact(true);
                this.more.setWobbleReact(true);
                this.star.setWobbleReact(true);
            } else {
                this.star.setWobbleReact(true);
                this.more.setWobbleReact(true);
            }
        }

        if (this.flippedToBack) {
            this.updateExtraButtons(delta);
        }

        this.table.keepUpdatingUI();
    }

    /**
     * The local expandAlpha, -0.17 * ln(1.9 * age), shrinks from large values at small ages and
     * crosses zero at about 0.526 s. Combined with cos(15 * age), the strip's bottom edge
     * overshoots and bounces before it settles at expandTargetHeight below the card.
     */
    private void updateExpand(float delta) {
        this.expandAge += delta;
        float expandAlpha = (float)Math.log((double)(1.9F * this.expandAge)) * -0.17F;
        this.expandBounds.y = this.bounds.y - this.expandTargetHeight + this.expandTargetHeight * (float)Math.cos((double)(15.0F * this.expandAge)) * expandAlpha;
        this.expandBounds.height = this.bounds.y - this.expandBounds.y;
        this.expandBounds.width = this.bounds.width;
        this.expandBounds.x = this.bounds.x;
        // The field, unlike the local variable of the same name, holds the strip's visible
        // fraction, clamped at 1.
        this.expandAlpha = this.expandBounds.height / this.expandTargetHeight;
        if (this.expandAlpha > 1.0F) {
            this.expandAlpha = 1.0F;
        }

        // When the envelope goes negative, the strip snaps to full height and expansion is marked
        // finished.
        if (expandAlpha < 0.0F) {
            this.expandBounds.y = this.bounds.y - this.expandTargetHeight;
            this.expandBounds.height = this.bounds.y - this.expandBounds.y;
            this.expanding = false;
            this.expandAlpha = 1.0F;
            this.isExpanded = true;
        }

        this.table.keepUpdatingUI();
    }

    /**
     * Stacks Settings, Report and Share up the card at 16%, 38.5% and 61% of its height. Each is
     * 22% tall and 70% wide, inset 11%. Icons sit 76% across their button, so they follow the
     * button's drawn bounds.
     */
    private void updateExtraButtons(float delta) {
        float buttonHeight = this.bounds.height * 0.22F;
        this.report.set(this.bounds.x + this.bounds.width * 0.11F, this.bounds.y + this.bounds.height * 0.385F, this.bounds.width * 0.7F, buttonHeight, false);
        this.share.set(this.bounds.x + this.bounds.width * 0.11F, this.bounds.y + this.bounds.height * 0.61F, this.bounds.width * 0.7F, buttonHeight, false);
        this.settings.set(this.bounds.x + this.bounds.width * 0.11F, this.bounds.y + this.bounds.height * 0.16F, this.bounds.width * 0.7F, buttonHeight, false);
        this.settingsSprite.setSize(this.settings.drawBounds.height * 0.5F, this.settings.drawBounds.height * 0.5F);
        this.settingsSprite.setPosition(this.settings.drawBounds.x + this.settings.drawBounds.width * 0.76F, this.settings.drawBounds.y + this.settings.drawBounds.height * 0.25F);
        this.reportSprite.setSize(this.report.drawBounds.height * 0.4F, this.report.drawBounds.height * 0.4F);
        this.reportSprite.setPosition(this.report.drawBounds.x + this.report.drawBounds.width * 0.76F, this.report.drawBounds.y + this.report.drawBounds.height * 0.25F);
        this.shareSprite.setSize(this.share.drawBounds.height * 0.4F, this.share.drawBounds.height * 0.4F);
        this.shareSprite.setPosition(this.share.drawBounds.x + this.share.drawBounds.width * 0.76F, this.share.drawBounds.y + this.share.drawBounds.height * 0.25F);
    }

    private void updateContract(float delta) {
        this.expandAge += delta;
        // The strip's bottom rises at twice the card height per second. Once it passes the card's
        // bottom edge, the strip is reset to zero height there.
        this.expandBounds.y += this.bounds.height * delta * 2.0F;
        this.expandBounds.height = this.bounds.y - this.expandBounds.y;
        this.expandAlpha = this.expandBounds.height / this.expandTargetHeight;
        if (this.expandBounds.height < 0.0F) {
            this.expanding = false;
            this.contracting = false;
            this.expandBounds.height = 0.0F;
            this.expandBounds.y = this.bounds.y;
            this.isExpanded = false;
            this.expandAge = 0.0F;
            this.expandAlpha = 0.0F;
        }

        this.table.keepUpdatingUI();
        this.updateExtraButtons(delta);
    }

    /**
     * Leaving lasts about a third of a second (leaveAlpha = 3 * age). When it passes 1,
     * deActivate() unbinds the thread, and the card stops drawing and taking input.
     */
    private void updateLeave(float delta) {
        this.leaveAge += delta;
        this.leaveAlpha = this.leaveAge * 3.0F;
        this.width = this.leaveAlpha * this.targetWidth;
        this.height = this.leaveAlpha * this.targetHeight;
        this.table.keepUpdatingUI();
        if (this.leaveAlpha > 1.0F) {
            this.deActivate();
        }

    }

    /**
     * Checks buttons before the card itself. On the back the order is Report/Edit, Share,
     * Settings, star, more, and on the front star, more. A button that reports itself still
     * depressed returns early, so the touch cannot also count as a tap on buttons checked later or
     * on the card.
     */
    public void updateInput(float delta) {
        if (this.active && this.inTableBounds) {
            if (this.flippedToBack) {
                if (this.report.checkInput()) {
                    // The card owner gets the hide/edit fragment with a thread target, and others
                    // get the report fragment. Either way the thread becomes the focused wall
                    // thread first.
                    if (this.thread != null && this.thread.getCreator() == this.engine.initializer.getSelf()) {
                        this.engine.wallManager.setFocusWallThread(this.thread);
                        this.engine.transitionManager.setHideTarget(ReportFragment.ReportTarget.THREAD);
                        this.engine.game.openFragment(EngineController.FragmentStateType.HIDE, true);
                        this.engine.actionResolver.trackEvent("Board Screen", "Tile Edit", "");
                    } else {
                        this.engine.wallManager.setFocusWallThread(this.thread);
                        this.engine.transitionManager.setReportTarget(ReportFragment.ReportTarget.THREAD);
                        this.engine.game.openFragment(EngineController.FragmentStateType.REPORT, true);
                        this.engine.actionResolver.trackEvent("Board Screen", "Tile Report", "");
                    }

                    // Each back-face action also starts collapsing the expand strip.
                    this.contract();
                }

                if (this.report.depressed) {
                    return;
                }

                if (this.share.checkInput()) {
                    this.engine.actionResolver.trackEvent("Board Screen", "Tile Share", "");
                    this.engine.wallManager.shareTile(this.thread, false);
                    this.contract();
                }

                if (this.share.depressed) {
                    return;
                }

                if (this.settings.checkInput()) {
                    this.engine.game.openFragment(EngineController.FragmentStateType.WALL_SETTINGS, true);
                    this.engine.actionResolver.trackEvent("Board Screen", "Tile Settings", "");
                    this.contract();
                }

                if (this.settings.depressed) {
                    return;
                }

                if (this.star.checkInput()) {
                    this.engine.actionResolver.trackEvent("Board Screen", "Tile Star", "");
                    this.starPressed();
                    return;
                }

                if (this.star.depressed) {
                    return;
                }

                if (this.more.checkInput()) {
                    this.engine.actionResolver.trackEvent("Board Screen", "Tile More/Dots", "");
                    this.morePressed();
                    return;
                }

                if (this.more.depressed) {
                    return;
                }
            } else {
                if (this.star.checkInput()) {
                    this.engine.actionResolver.trackEvent("Board Screen", "Tile Star", "");
                    this.starPressed();
                    return;
                }

                if (this.star.depressed) {
                    return;
                }

                if (this.more.checkInput()) {
                    this.engine.actionResolver.trackEvent("Board Screen", "Tile More/Dots", "");
                    this.morePressed();
                    return;
                }

                if (this.more.depressed) {
                    return;
                }
            }

            // A completed tap on the card body focuses its thread and the thread's room group,
            // notifies the game, plays the button sound at quarter volume and moves to the wall
            // state.
            if (this.checkInput()) {
                SmartLog.log("ThreadCard checkInput");
                SmartLog.log("ThreadCard thread id " + this.thread.getId());
                SmartLog.log("ThreadCard wall id " + this.thread.getWall().getId());
                this.engine.actionResolver.trackEvent("Board Screen", "Tile Clicked", this.thread.getWall().getRoomGroup().getName() + "");
                this.engine.wallManager.setFocusWallThread(this.thread);
                this.engine.wallManager.setFocusRoomGroup(this.engine.roomManager.getRoomGroup(this.thread.getWall().getId()));
                this.engine.game.onCardClickedFromBoard(this);
                this.engine.wallManager.onThreadClicked();
                this.engine.game.assetProvider.playSound(this.engine.game.assetProvider.buttonSound, 0.25F);
                this.engine.transitionManager.transitionTo(EngineController.EngineStateType.WALL, false);
            }
        }

    }

    /**
     * Presses during a flip are ignored, so a flip is never restarted midway.
     */
    private void morePressed() {
        if (!this.flipping) {
            this.flip();
        }

        this.table.keepUpdatingUI();
    }

    public boolean isActive() {
        return this.active;
    }

    /**
     * Returns the card to an idle, unbound state. leaveAlpha is left at 1 to mean fully gone. The
     * top texture is reset only after the initial assets have loaded. Expand state and label
     * contents are not touched here; activate() resets the labels.
     */
    void deActivate() {
        this.leaveAlpha = 1.0F;
        this.leaving = false;
        this.leaveAge = 0.0F;
        this.opening = false;
        this.isOpen = false;
        this.openAge = 0.0F;
        this.openWaitAge = 0.0F;
        this.openAlpha = 0.0F;
        this.flipping = false;
        this.flipAlpha = 0.0F;
        this.flipAlphaPeaking = 0.0F;
        this.flipAge = 0.0F;
        this.flippedToBack = false;
        this.active = false;
        this.hasImage = false;
        this.imageAssignedToSprite = false;
        if (this.engine.game.assetProvider.INITIAL_ASSETS_LOADED) {
            this.topSprite.setRegion(this.engine.game.assetProvider.cardTop);
        }

        this.thread = null;
    }

    /**
     * Sets the full size that every animation scales toward. For a 300 by 400 card, avWidth is 60,
     * expandTargetHeight is 100, the title area is 300 by 100 and the name area is 189 by 56.
     */
    public void setSize(float targetWidth, float targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.expandTargetHeight = this.targetHeight * 0.25F;
        this.titleLabel.setSize(targetWidth, targetHeight * 0.25F);
        this.unameLabel.setSize(targetWidth * 0.63F, targetHeight * 0.14F);
        this.avWidth = targetWidth * 0.2F;
    }

    /**
     * Detects a tap on the card across frames. The first touch marks depressed if it lands inside,
     * holding tracks the finger, and release returns true only if the press started inside and the
     * last held point is still inside.
     */
    public boolean checkInput() {
        this.touchInBounds = false;
        if (Gdx.input.justTouched()) {
            this.lastTouch.x = (float)Gdx.input.getX();
            // libGDX input y grows downward, so it is flipped to match the bottom-up coordinates
            // used for bounds.
            this.lastTouch.y = (float)Gdx.graphics.getHeight() - (float)Gdx.input.getY();
            if (this.bounds.contains(this.lastTouch.x, this.lastTouch.y)) {
                this.depressed = true;
            }

            this.screenWasTouched = true;
        } else if (Gdx.input.isTouched()) {
            this.lastTouch.x = (float)Gdx.input.getX();
            this.lastTouch.y = (float)Gdx.graphics.getHeight() - (float)Gdx.input.getY();
            this.screenWasTouched = true;
            if (this.bounds.contains(this.lastTouch.x, this.lastTouch.y)) {
                this.touchInBounds = true;
            } else {
                this.touchInBounds = false;
            }

            this.depressedAge += Gdx.graphics.getDeltaTime();
        } else if (this.screenWasTouched) {
            // Released: counts as a click only if the press started and ended on the card.
            if (this.depressed && this.bounds.contains(this.lastTouch.x, this.lastTouch.y)) {
                this.depressed = true;
                // Moving lastTouch off-card makes the next call after a click fall through to the
                // reset below, so one release is reported only once.
                this.lastTouch.x = -99.0F;
                this.lastTouch.y = -99.0F;
                this.touchedAge = 0.0F;
                return true;
            }

            this.depressed = false;
            this.depressedAge = 0.0F;
            this.screenWasTouched = false;
        }

        return false;
    }

    /**
     * Starts the shrink-out animation. updateLeave finishes it by calling deActivate().
     */
    public void leave() {
        this.leaveAge = 0.0F;
        this.leaving = true;
        this.leaveAlpha = 0.0F;
        this.table.keepUpdatingUI();
    }

    /**
     * Clears the pressed flag on the card and all five buttons. After this, releasing the current
     * touch no longer counts as a click on the card body.
     */
    public void cancelDepressedInput() {
        this.depressed = false;
        this.star.depressed = false;
        this.more.depressed = false;
        this.share.depressed = false;
        this.report.depressed = false;
        this.settings.depressed = false;
    }
}
