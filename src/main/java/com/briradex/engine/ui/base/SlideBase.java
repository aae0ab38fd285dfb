/*
 * A list row that shows a title and, when tapped, unfolds a panel below it holding four labelled
 * buttons. A caller runs init first, which lays out the row and extra-panel rectangles from one
 * width and then builds the buttons through initExtra. After that, input goes through updateInput,
 * which toggles the row with open and close. Per-frame updateOpen or updateClose calls then
 * animate extraDrawBounds, and render draws from those bounds. The overscroll methods and
 * updateOnScreen compare fullBounds with the parent pane's scroller to set modAlpha and
 * visibility, and several steps ask that scroller for a UI update.
 */
package com.briradex.engine.ui.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;
import java.util.List;

public class SlideBase {

	/**
	 * y passed to the previous updateUi call, used to spot scrolling between frames.
	 */
	public float lastY;
	public boolean closing;
    public boolean opening;
    public String title;
	protected float fontScale;
	public float marginX;
	public float marginY;
	public boolean isOpen;
    public boolean depressed;
    public Sound sound;

    public List<Button> buttons;
    public final EngineController engine;
	public Rectangle drawBounds;
	public Rectangle marginBounds;
	public Rectangle fullBounds;
    public Pane parentPane;
	public Color color;
	public Color depressedColor;
	public float wobbleIntensity;
	protected TextureRegion background;

    protected Vector2 lastTouch;
    protected Vector2 thisTouch;
    public boolean screenWasTouched;
    protected float spacer;
    float outScrollAlpha;

	/**
	 * How far the extra panel has unfolded as a fraction of its target height, clamped to 0..1.
	 */
	public float openAlpha;
	
	//drawing
	public Button extraButtonTL;
	public Button extraButtonTR;
    public Button extraButtonBR;
    public Button extraButtonBL;

	/**
	 * Current animated rectangle of the extra panel; its top edge stays at drawBounds.y and its
	 * bottom edge moves.
	 */
	public Rectangle extraDrawBounds;
	/**
	 * Fully open rectangle of the extra panel, directly below drawBounds.
	 */
	public Rectangle extraTargetBounds;
	/**
	 * Same ratio as openAlpha but not clamped above 1, so it exceeds 1 while the opening wobble
	 * overshoots.
	 */
	public float overOpenAlpha;
	/**
	 * Once set by lockOpen, open and close no longer change state, so the panel stays unfolded.
	 */
	public boolean locked;
	public float extraTargetHeight;

    /**
     * Final opacity multiplier: the caller's alpha times the overscroll fade.
     */
    public float modAlpha;

    public float openAge;

    public boolean probablyScrolling;

	public SlideBase(final EngineController engineController)
	{
		this.engine = engineController;
        this.drawBounds = new Rectangle(0,0,0,0);
		this.marginBounds = new Rectangle(0,0,0,0);
		this.fullBounds = new Rectangle(0,0,0,0);
		this.extraDrawBounds = new Rectangle(0,0,0,0);
		this.extraTargetBounds = new Rectangle(0,0,0,0);
		color = new Color(1, 1, 1, 1);
		depressedColor = new Color(0.9f, 0.9f, 0.9f, 1);
		background = engineController.game.assetProvider.atlas.findRegion("ui/slideBg");
        lastTouch = new Vector2(0,0);
        thisTouch = new Vector2(0,0);
        screenWasTouched = false;

        this.setSpacer(0f);
		this.openAlpha = 0f;
        this.modAlpha = 1f;
        this.locked = false;
        this.isOnScreen = true;
    }

    /**
     * Cleared by updateOnScreen when fullBounds lies outside the scroller's vertical range.
     */
    boolean isOnScreen;



    public boolean isOnScreen() {
        return isOnScreen;
    }

    public void setIsOnScreen(boolean isOnScreen) {
        this.isOnScreen = isOnScreen;
    }

    /**
     * Shrinks fontScale by 4% per try until the title, laid out unwrapped, fits within width, for
     * at most 30 tries; 0.96^30 is about 0.29, so the scale never falls much below 29% of its
     * start. It leaves the font's scale set to the last scale it measured.
     */
    public void getOptimalTextSize(BitmapFont fontMain, float width) {
        GlyphLayout layout = new GlyphLayout();
        for (int i = 0; i < 30; i++) {
			fontMain.getData().setScale(fontScale);
            layout.setText(fontMain, this.title, Color.WHITE, width, Align.left, false);
            if (layout.width > width) {
				fontScale *= 0.96f;
            } else {
                return;
			}
        }
    }

    /**
     * y is the top edge of the row. Example with width 1000: height 160, marginX 40, marginY 12.8,
     * so drawBounds is 920 by 134.4, inset from marginBounds; extraTargetHeight is 295.68 and the
     * target panel is 840 wide, inset a further 40 on each side.
     */
    public void init(String title, float leftMargin, float y, float width, Pane parentSelector) {
		this.title = title;
        this.setParentPane(parentSelector);
		// Titles longer than 16 characters are fitted to 53% of the engine width; shorter ones
		// keep the small font scale.
		fontScale = engine.game.assetProvider.fontScaleSmall;
		if (title.length() > 16) {
			this.getOptimalTextSize(engine.game.assetProvider.fontMain,engine.width*0.53f);
		}
        isOpen = false;
        opening = false;
		this.closing = false;
        this.openAge = 0;
        this.wobbleIntensity = 0;
        float height = width * 0.16f;
        float y2 = y - height;
        marginBounds.set(leftMargin,y2, width, height);
		marginX = width * 0.04f;
		marginY = height * 0.08f;
        depressed = false;
        // Must exist before initExtra, which adds the four extra buttons to it.
        buttons = new ArrayList<>();
        drawBounds.set(marginX + leftMargin, y2 + marginY, width - (marginX * 2f), height - (marginY * 2f));
        extraTargetHeight = drawBounds.height * 2.2f;
        extraTargetBounds.set(drawBounds.x + marginX, drawBounds.y - extraTargetHeight, drawBounds.width - (marginX * 2f), extraTargetHeight);
		// The panel starts collapsed: zero height with its top at drawBounds.y.
		extraDrawBounds.set(extraTargetBounds.x, drawBounds.y, extraTargetBounds.width,0f);
        sound = engine.game.assetProvider.buttonSound;
		// fullBounds covers the row plus whatever part of the panel is showing, and it grows
		// downward as the panel opens.
		fullBounds.set(marginBounds.x,extraDrawBounds.y,marginBounds.width,marginBounds.height + extraDrawBounds.height);
        this.outScrollAlpha = 1f;
        this.initExtra();
    }

	public void wobble() {

	}

	/**
	 * Builds the four panel buttons from the current extraDrawBounds, with the same shaded region,
	 * texture, colours, sound and text alignment, differing only in label. Each one is added to
	 * buttons, so checkButtonsDepressed and cancelTouch include them.
	 */
	public void initExtra() {
		TextureAtlas.AtlasRegion reg0 = engine.game.assetProvider.atlas.findRegion("ui/buttonShaded");
		TextureRegion icon0 = engine.game.assetProvider.button;
		extraButtonTL = new Button(engine, extraDrawBounds.x + (extraDrawBounds.width * 0.02f), extraDrawBounds.y + (extraDrawBounds.height * 0.52f),extraDrawBounds.width * 0.47f,extraDrawBounds.height * 0.3f,false);
		// Missing atlas regions are skipped, leaving the button without that icon or texture.
		if (reg0 != null){
			extraButtonTL.setIcon(reg0);
		}
		if (icon0 != null){
			extraButtonTL.setTexture(icon0);
		}
		extraButtonTL.setColor(new Color(1.0f, 1.0f, 1.0f, 1f));
		extraButtonTL.setColorDepressed(new Color(0.8f,0.8f,0.8f,0.8f));
		extraButtonTL.setWobbleReact(true);
		extraButtonTL.setLabel("Play Now");
		extraButtonTL.setTextAlignment(10);
		extraButtonTL.setSound(engine.game.assetProvider.buttonSound);

		TextureAtlas.AtlasRegion reg2 = engine.game.assetProvider.atlas.findRegion("ui/buttonShaded");
		TextureRegion icon2 = engine.game.assetProvider.button;
		extraButtonTR = new Button(engine, extraDrawBounds.x + (extraDrawBounds.width * 0.02f), extraDrawBounds.y + (extraDrawBounds.height * 0.52f),extraDrawBounds.width * 0.47f,extraDrawBounds.height * 0.3f,false);
		if (reg2 != null){
			extraButtonTR.setIcon(reg2);
		}
		if (icon2 != null){
			extraButtonTR.setTexture(icon2);
		}
		extraButtonTR.setColor(new Color(1.f, 1.0f, 1.0f, 1f));
		extraButtonTR.setColorDepressed(new Color(0.8f,0.8f,0.8f,0.8f));
		extraButtonTR.setWobbleReact(true);
		extraButtonTR.setLabel("Challenge");
		extraButtonTR.setTextAlignment(10);
		extraButtonTR.setSound(engine.game.assetProvider.buttonSound);

		TextureAtlas.AtlasRegion reg3 = engine.game.assetProvider.atlas.findRegion("ui/buttonShaded");
		TextureRegion icon3 = engine.game.assetProvider.button;
		extraButtonBL = new Button(engine, extraDrawBounds.x + (extraDrawBounds.width * 0.02f), extraDrawBounds.y + (extraDrawBounds.height * 0.52f),extraDrawBounds.width * 0.47f,extraDrawBounds.height * 0.3f,false);
		if (reg3 != null){
			extraButtonBL.setIcon(reg3);
		}
		if (icon3 != null){
			extraButtonBL.setTexture(icon3);
		}
		extraButtonBL.setColor(new Color(1.0f, 1.0f, 1.0f, 1f));
		extraButtonBL.setColorDepressed(new Color(0.8f,0.8f,0.8f,0.8f));
		extraButtonBL.setWobbleReact(true);
		extraButtonBL.setLabel("Rankings");
		extraButtonBL.setTextAlignment(10);
		extraButtonBL.setSound(engine.game.assetProvider.buttonSound);

		TextureAtlas.AtlasRegion reg4 = engine.game.assetProvider.atlas.findRegion("ui/buttonShaded");
		TextureRegion icon4 = engine.game.assetProvider.button;
		extraButtonBR = new Button(engine, extraDrawBounds.x + (extraDrawBounds.width * 0.02f), extraDrawBounds.y + (extraDrawBounds.height * 0.52f),extraDrawBounds.width * 0.47f,extraDrawBounds.height * 0.3f,false);
		if (reg4 != null){
			extraButtonBR.setIcon(reg4);
		}
		if (icon4 != null){
			extraButtonBR.setTexture(icon4);
		}
		extraButtonBR.setColor(new Color(1f, 1.0f, 1.0f, 1f));
		extraButtonBR.setColorDepressed(new Color(0.8f,0.8f,0.8f,0.8f));
		extraButtonBR.setWobbleReact(true);
		extraButtonBR.setLabel("Wall");
		extraButtonBR.setTextAlignment(10);
		extraButtonBR.setSound(engine.game.assetProvider.buttonSound);

		buttons.add(extraButtonTL);
		buttons.add(extraButtonTR);

		buttons.add(extraButtonBL);
		buttons.add(extraButtonBR);

	}

    /**
     * Opens and then steps the animation by 3 seconds. At openAge 3, -0.17·ln(5.7) is about -0.30,
     * which is below zero, so updateOpen snaps the panel straight to its target. The lock is set
     * last, because open would do nothing once locked.
     */
    public void lockOpen() {
		this.open();
		this.updateOpen(3f,false);
		this.locked = true;
    }

    /**
     * Centres one line height within drawBounds and then drops it by 18% of the height. Example:
     * height 134.4 and line height 40 give 47.2 + 40 - 24.19, about 63.
     */
    public float getTextY(BitmapFont font) {
        return ((drawBounds.height - font.getLineHeight()) * 0.5f) + font.getLineHeight() - (drawBounds.height * 0.18f);
    }

    /**
     * Like updateOverscrollAlpha, but it tests fullBounds at the scroller's bottom edge and
     * squares that fraction. Example: height 200, scroller bottom 100, fullBounds.y 50 gives
     * 150/200 = 0.75, squared to 0.5625.
     */
    public void updateOverscrollAlpha2(float alpha){
        outScrollAlpha = 1f;
        // With a scroller of no height, modAlpha is left as it was.
        if (this.parentPane.parentScroller.drawBounds.height <=0){
            return;
        }
        if (this.fullBounds.y < this.parentPane.parentScroller.drawBounds.y){
            if (this.fullBounds.y + this.fullBounds.height > this.parentPane.parentScroller.drawBounds.y){
                outScrollAlpha = (this.fullBounds.y + this.fullBounds.height - this.parentPane.parentScroller.drawBounds.y) / (this.fullBounds.height);
                outScrollAlpha *= outScrollAlpha;
            } else {
                outScrollAlpha = 0f;
            }
        } else {
            if (this.fullBounds.y + this.fullBounds.height > (this.parentPane.parentScroller.drawBounds.y + this.parentPane.parentScroller.drawBounds.height)){
                if ((this.fullBounds.y) < (this.parentPane.parentScroller.drawBounds.y + this.parentPane.parentScroller.drawBounds.height)){
                    // Fraction of the slide that lies below the scroller's top edge, so a slide
                    // pushed past the top fades out linearly.
                    outScrollAlpha = -1f * (this.fullBounds.y - (this.parentPane.parentScroller.drawBounds.y + this.parentPane.parentScroller.drawBounds.height)) / (this.fullBounds.height);
                } else {
                    outScrollAlpha = 0f;
                }
            } else {
                outScrollAlpha = 1f;
            }
        }
        if (outScrollAlpha > 1) {
            outScrollAlpha = 1f;
        } else if (outScrollAlpha < 0){
            outScrollAlpha = 0f;
        }
        this.modAlpha = outScrollAlpha * alpha;
    }

    /**
     * Fades the slide as it crosses the scroller's edges. At the bottom edge it uses the share of
     * drawBounds still inside; at the top edge it uses the share of fullBounds still below it. The
     * result is clamped to 0..1 and multiplied into modAlpha.
     */
    public void updateOverscrollAlpha(float alpha) {
        outScrollAlpha = 1f;
        if (this.parentPane.parentScroller.drawBounds.height <=0){
            return;
        }
        // Bottom edge: only the title row counts here, so the opened panel can slide below the
        // scroller without dimming the row.
        if (this.drawBounds.y < this.parentPane.parentScroller.drawBounds.y){
            if (this.drawBounds.y + this.drawBounds.height > this.parentPane.parentScroller.drawBounds.y){
                outScrollAlpha = (this.drawBounds.y + this.drawBounds.height - this.parentPane.parentScroller.drawBounds.y) / (this.drawBounds.height);
            } else {
                outScrollAlpha = 0f;
            }
        } else {
            if (this.fullBounds.y + this.fullBounds.height > (this.parentPane.parentScroller.drawBounds.y + this.parentPane.parentScroller.drawBounds.height)){
                if ((this.fullBounds.y) < (this.parentPane.parentScroller.drawBounds.y + this.parentPane.parentScroller.drawBounds.height)){
                    outScrollAlpha = -1f * (this.fullBounds.y - (this.parentPane.parentScroller.drawBounds.y + this.parentPane.parentScroller.drawBounds.height)) / (this.fullBounds.height);
                } else {
                    outScrollAlpha = 0f;
                }
            } else {
                outScrollAlpha = 1f;
            }
        }
        if (outScrollAlpha > 1) {
            outScrollAlpha = 1f;
        } else if (outScrollAlpha < 0){
            outScrollAlpha = 0f;
        }
        this.modAlpha = outScrollAlpha * alpha;
    }

    /**
     * The result is clamped to 0..1 and multiplied into modAlpha; most positions give full
     * opacity.
     */
    public void updateOverscrollSafe(float alpha){
        outScrollAlpha = 1f;
        // 7% of the engine's mindim.
        float bufferDist = engine.mindim * 0.07f;
        if (this.parentPane.parentScroller.drawBounds.height <=0){
            return;
        }
        if (this.fullBounds.y + this.fullBounds.height > this.parentPane.parentScroller.drawBounds.y){
                outScrollAlpha = 1f;
		} else {
            if (this.fullBounds.y > (this.parentPane.parentScroller.drawBounds.y + this.parentPane.parentScroller.drawBounds.height)){
                if ((this.fullBounds.y) < (this.parentPane.parentScroller.drawBounds.y + this.parentPane.parentScroller.drawBounds.height + bufferDist)){
					outScrollAlpha = bufferDist/(this.fullBounds.y - (this.parentPane.parentScroller.drawBounds.y + this.parentPane.parentScroller.drawBounds.height));
				} else {
                    outScrollAlpha = 1f;
                }
            } else {
                outScrollAlpha = 1f;
            }
        }
        if (outScrollAlpha > 1) {
            outScrollAlpha = 1f;
        } else if (outScrollAlpha < 0){
            outScrollAlpha = 0f;
        }
        this.modAlpha = outScrollAlpha * alpha;
    }


    /**
     * Ignores the scroller entirely: modAlpha becomes the given alpha.
     */
    public void updateOverscrollFullscreen(float alpha){
        outScrollAlpha = 1;
        this.modAlpha = outScrollAlpha * alpha;
    }
	
    /**
     * Only the y of fullBounds changes; the other arguments and rectangles are untouched.
     */
    public void moveUi(float x, float y, float width, float height) {
		this.fullBounds.setY(y);
    }

    /**
     * Movement of more than 0.05 cm since the last call counts as scrolling, and the scroller is
     * asked to refresh. The flag keeps asking for refreshes on later still frames, and is cleared
     * only once no touch is held, so one refresh follows a scroll after it settles.
     */
    public void updateUi(float x, float y, float width, float height) {
        if (Math.abs(lastY - y) > engine.centimeterInPixels * 0.05f) {
            probablyScrolling = true;
            this.parentPane.parentScroller.scheduleUiUpdate();
        } else {
            if (probablyScrolling) {
                this.parentPane.parentScroller.scheduleUiUpdate();
            }
            if (Gdx.input.isTouched() == false) {
                probablyScrolling = false;
            }
        }
        lastY = y;
    }

    public void renderShapes(SpriteBatch batch, float delta) {

	}

    public void renderCachebles(SpriteBatch batch, float delta) {

    }

    public void renderText(SpriteBatch batch, float delta) {

	}

	public void render(SpriteBatch batch, float delta)
	{
        // isOpen stays true during the closing animation, so the panel and buttons keep drawing
        // until updateClose collapses it.
        if (this.isOpen){
			batch.setColor(0, 0, 0, 0.45f);
			// A locked slide skips the dimmed pane behind its panel.
			if (!this.locked) {
				batch.draw(engine.game.assetProvider.pane, extraDrawBounds.x, extraDrawBounds.y, extraDrawBounds.width, extraDrawBounds.height);
			}
			// Button labels fade in with the unfolded fraction, capped at 1.
			float alpha = extraDrawBounds.height/extraTargetBounds.height;


			alpha = (alpha > 1 ? 1f: alpha);
			engine.game.assetProvider.fontMain.setColor(0.0f,0.0f,0.0f,alpha);

			extraButtonTL.render(batch, delta);
			extraButtonTL.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);

			extraButtonTR.render(batch, delta);
			extraButtonTR.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);

			extraButtonBL.render(batch, delta);
			extraButtonBL.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);

			extraButtonBR.render(batch, delta);
			extraButtonBR.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleXSmall);
		}

        // Pressed slides tint the batch with depressedColor instead of color.
        batch.setColor(this.color);
        if (depressed){
			batch.setColor(depressedColor);
		}
        engine.game.assetProvider.fontMain.setColor(0,0,0,1.0f);
        // The title is drawn at this slide's own fontScale, which is set on the shared font each
        // frame because other code changes it.
        engine.game.assetProvider.fontMain.getData().setScale(fontScale);
        engine.game.assetProvider.fontMain.draw(batch,title,drawBounds.x + (drawBounds.width * 0.133f   ),  drawBounds.y + (drawBounds.height * 0.60f  ), drawBounds.width * 0.90f,Align.topLeft  ,true);
    }

	public void onOpenClicked()
	{
		// The click sound plays even when a locked slide ignores the toggle.
		this.engine.game.assetProvider.playSound(this.engine.game.assetProvider.buttonSound,this.engine.game.assetProvider.getDefaultSlideVolume());
		if (this.isOpen){
			close();
		} else {
			open();
		}
	}

	public void updateInput() {
		// A slide tap is considered only while no extra button is pressed, so pressing a panel
		// button does not also toggle the slide.
		if (false == checkButtonsDepressed()) {
			//input is probably not an intended touch for an icon, so let the click go through
			if (checkInput()){
				onOpenClicked();
			}
		}
		// When open, a completed press on any panel button closes the slide. The else-if chain
		// stops polling once one button reports input.
		if (isOpen){
		if (extraButtonTL.checkInput()){
			close();
		} else if (extraButtonTR.checkInput()){
			close();
		} else if (extraButtonBL.checkInput()){
			close();
		}  else if (extraButtonBR.checkInput()){
			close();
		}
	}
    }

    /**
     * Drops any press in progress: it starts closing unless locked and clears the pressed flag on
     * the slide and on every button.
     */
    public void cancelTouch() {
        this.close();
        depressed = false;
        for (Button b : buttons){
            b.depressed = false;
        }
    }

    /**
     * Restarts the animation clock, so updateOpen wobbles from openAge 0. Buttons get wobble
     * reaction back. Any exception from scheduling, such as a null parent pane, is swallowed.
     */
    public void open() {
		if (!this.locked) {
			this.isOpen = true;
			this.opening = true;
			this.closing = false;
			this.openAge = 0f;
			this.wobbleIntensity = 1.0f;
			for (Button b: this.buttons){
				b.setWobbleReact(true);
			}
			try {
				this.parentPane.parentScroller.scheduleUiUpdate();
			} catch (Exception e) {

			}
		}
    }

	/**
	 * isOpen is set true, not false: the slide counts as open until updateClose finishes
	 * collapsing the panel and clears it.
	 */
	public void close(){
		if (!this.locked) {
			this.isOpen = true;
			this.opening = false;
			this.closing = true;
			this.openAge = 0f;
			this.wobbleIntensity = 1.0f;
			try {
				this.parentPane.parentScroller.scheduleUiUpdate();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * wobbleIntensity is -0.17·ln(1.9·openAge), which is positive until openAge reaches about 0.53
	 * s, after which the panel snaps to its target. Example at openAge 0.2: intensity is about
	 * 0.165 and cos(3) is about -0.99. The bottom edge then sits about 16% of the target height
	 * below the target, so the panel overshoots and overOpenAlpha exceeds 1.
	 */
	public void updateOpen(float delta, boolean force) {
		this.openAge += delta;
		wobbleIntensity = (float)Math.log(this.openAge * 1.9f) * -0.17f;
        extraDrawBounds.y = extraTargetBounds.y + (float)Math.cos(this.openAge * 15f) * extraTargetBounds.height*this.wobbleIntensity;
        // The panel hangs from the bottom of drawBounds, so its height follows from where the
        // wobbling bottom edge is.
        extraDrawBounds.height = drawBounds.y - extraDrawBounds.y;
        if (extraDrawBounds.height < 0) {
            extraDrawBounds.height = 0;
        }
        extraDrawBounds.width = extraTargetBounds.width;
        extraDrawBounds.x = extraTargetBounds.x;
        openAlpha = extraDrawBounds.height / extraTargetBounds.height;
		// A negative intensity marks the end of the wobble. It fixes the final bounds and stops
		// opening, and the scroller relayouts.
		if (wobbleIntensity < 0) {
			extraDrawBounds.set(extraTargetBounds);
			opening = false;
			openAlpha = 1.0f;
			if (this.parentPane != null) {
				this.parentPane.parentScroller.scheduleUiUpdate();
			}
		}
		if (openAlpha < 0) {
			openAlpha = 0;
		}
        overOpenAlpha = openAlpha;
		if (openAlpha > 1) {
			openAlpha = 1f;
		}

		// fullBounds is rebuilt every step so the scroller sees the panel's current size.
		fullBounds.set(marginBounds.x,extraDrawBounds.y,marginBounds.width,marginBounds.height + extraDrawBounds.height);
        if (force && this.parentPane!=null){
            this.parentPane.parentScroller.scheduleUiUpdate();
        }
    }

	/**
	 * Raises the panel's bottom edge by 5 times delta times the target height per call, so a full
	 * collapse takes about 0.2 s of delta. At delta 1/60 each frame removes 1/12 of the height,
	 * taking 12 frames.
	 */
	public void updateClose(float delta, boolean force) {
		if (extraDrawBounds.height > 0) {
			extraDrawBounds.y += 5f * delta * extraTargetBounds.height;
			extraDrawBounds.height = drawBounds.y - extraDrawBounds.y;

		}
		openAlpha = extraDrawBounds.height/extraTargetBounds.height;
		// Once fully collapsed, it ends the close, resets the panel to zero height at
		// marginBounds.y and asks the scroller for relayout.
		if (extraDrawBounds.height <= 0) {
			closing = false;
			isOpen = false;
			extraDrawBounds.set(extraTargetBounds.x, marginBounds.y,extraTargetBounds.width,0f);
			openAlpha = 0f;
			if (this.parentPane != null) {
				this.parentPane.parentScroller.scheduleUiUpdate();
			}
		}
		if (openAlpha > 1) {
			openAlpha = 1;
		}
		if (openAlpha < 0) {
			openAlpha = 0;
		}
		// These clamps keep the panel within its target when closing starts from a wobble
		// overshoot.
		if (extraDrawBounds.height > extraTargetBounds.height){
			extraDrawBounds.height = extraTargetBounds.height;
		}
		if (extraDrawBounds.y < extraTargetBounds.y) {
			extraDrawBounds.y = extraTargetBounds.y;
		}
		fullBounds.set(marginBounds.x,extraDrawBounds.y,marginBounds.width,marginBounds.height + extraDrawBounds.height);
        if (force && this.parentPane!=null){
            this.parentPane.parentScroller.scheduleUiUpdate();
        }
    }

    /**
     * True if any of the slide's buttons, including the four panel buttons, is currently pressed.
     */
    public boolean checkButtonsDepressed() {
        boolean depressed = false;
        for (Button b : buttons) {
            if (b.depressed){
                depressed = true;
            }
        }
        return depressed;
    }

    /**
     * Reports only whether a new press began inside drawBounds this frame. It records the press
     * point in lastTouch but does not set depressed or track the touch.
     */
    public boolean justTouched() {
        boolean didHit = false;
            //do initial contact - starting a touch is a special condition
            if (Gdx.input.justTouched()){
                lastTouch.x = Gdx.input.getX();
                // Input y is flipped from top-left screen coordinates into the bottom-left space
                // that drawBounds uses.
                lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
				if (drawBounds.contains(lastTouch.x,lastTouch.y)){
					didHit = true;
                }
            }
        return didHit;
    }

    /**
     * Tracks one touch across frames: the press is stored in lastTouch, and the latest drag point
     * is stored in thisTouch. A tap is reported on the release frame only if the press began
     * inside drawBounds, the last point is still inside, and the finger moved less than 1% of
     * mindim. With mindim 1080 that limit is 10.8 px.
     */
    public boolean checkInput() {
		boolean didTap = true;
		if (Gdx.input.justTouched()) {
			//do initial contact - starting a touch is a special condition
			lastTouch.x = Gdx.input.getX();
			lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
			if (drawBounds.contains(lastTouch.x, lastTouch.y)) {
				depressed = true;
			}
			thisTouch.x = lastTouch.x;
			thisTouch.y = lastTouch.y;
			screenWasTouched = true;
		} else if (Gdx.input.isTouched()) {
			thisTouch.x = Gdx.input.getX();
			thisTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
			screenWasTouched = true;
		} else {
			//you're not currently clicking, or dragging your finger...
			// therefore the finger has been lifted if you touched it before
			if (screenWasTouched) {
				// A release inside bounds with too much movement falls through to the plain reset
				// and returns false.
				if (depressed && drawBounds.contains(thisTouch.x, thisTouch.y)) {
					//did tap!
					depressed = false;
					screenWasTouched = false;
					if (thisTouch.dst(lastTouch) < engine.mindim * 0.01f) {
						return didTap;
					}
				}
				//if you haven't tapped then nothing was done
				depressed = false;
				screenWasTouched = false;
			}
		}
		return false;
    }

    public float getSpacer() {
        return spacer;
    }

    public void setSpacer(float spacer) {
        this.spacer = spacer;
    }

	public void setParentPane(Pane parentPane) {
		this.parentPane = parentPane;
	}

    public float getModAlpha() {
        return modAlpha;
    }

    public void setModAlpha(float modAlpha) {
        this.modAlpha = modAlpha;
    }

	/**
	 * On screen means fullBounds overlaps the scroller's vertical range; touching an edge exactly
	 * counts as off screen.
	 */
	public void updateOnScreen() {
		if (this.fullBounds.y + this.fullBounds.height > this.parentPane.parentScroller.drawBounds.y &&
				this.fullBounds.y < (this.parentPane.parentScroller.drawBounds.y + this.parentPane.parentScroller.drawBounds.height) ){
			setIsOnScreen(true);
		} else {
			setIsOnScreen(false);
		}

	}
}
