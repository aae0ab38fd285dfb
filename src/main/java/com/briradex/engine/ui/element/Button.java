/*
 * Implements a rectangular libGDX UI button that keeps several related rectangles. bounds is used
 * for hit tests and layout, drawBounds is the animated drawing area, paddedBounds and textBounds
 * hold text, and iconBounds and topIconBounds hold the icons. A caller normally calls checkInput
 * once per frame and then one of the render variants. checkInput polls Gdx.input and sets the
 * shared depressed flag, and rendering uses that flag to choose between the normal and the pressed
 * look. While the wobble flags are set, each render call first reshapes drawBounds, and sizeIcon
 * then lays out the icons again. Text is drawn either straight through a BitmapFont or through a
 * Label that is built on first use.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.BubbleGuide;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.base.Draggable;

import java.util.Random;

/**
 * Implements Draggable only nominally: select, dragTo and deselect near the end of the class have
 * empty bodies.
 */
public class Button implements Draggable {

    /**
     * Tint for the underline texture, which is drawn only while a togglable button is depressed;
     * when it is null the batch keeps whatever tint was set last.
     */
    Color underlineColor;

    public Color getUnderlineColor() {
        return underlineColor;
    }

    public void setUnderlineColor(Color underlineColor) {
        this.underlineColor = underlineColor;
    }

    /**
     * Set by checkInput on frames where a held touch lies inside bounds; wobbleReact advances its
     * pressed wobble only while this is true.
     */
    boolean touchInBounds;
    float wobbleAttractIntensity;
    /**
     * Half the gap between icon and text in auto placement, recomputed by sizeIcon as 3% of
     * drawBounds width.
     */
    float iconPaddingHalf;
    /**
     * Once setTextIconPadding has been called this stays true, and sizeIcon stops overwriting
     * textIconPadding with its 5%-of-width default.
     */
    boolean iconPaddingSetManually;
    /**
     * Previous value of wobbleAttractAge modulo 2π; a smaller new value means the phase wrapped
     * and a full cycle ended.
     */
    float lastWobbleAttractModValue = 0;
    final EngineController engine;
    /**
     * Logical position and size used for touch tests and layout. Wobble effects leave it
     * untouched; only checkInputWide (temporarily) and renderTweened move it.
     */
    public Rectangle bounds;
    /**
     * Inset text area used by sizeLabel, getOptimalTextSize and renderScaledText; its insets
     * differ between the constructor and the set overloads.
     */
    Rectangle paddedBounds;
    /**
     * Vertical offset from the top of paddedBounds that centres wrapped text, computed by
     * getOptimalTextSize when the text fits.
     */
    float textRenderHeight;
    boolean glitters;
    Glitterer glitterer;
    Rectangle textBounds;
    /**
     * Scratch rectangle that lets checkInputWide restore bounds after enlarging it for one hit
     * test.
     */
    Rectangle holderBounds;
    /**
     * Base position for renderTweened, so its offsets are applied to a fixed origin rather than
     * added up frame after frame.
     */
    Rectangle originalBounds;
    Rectangle topIconBounds;
    TextureRegion mTexture;
    TextureRegion mOverlayTexture;
    TextureRegion icon;
    TextureRegion topIcon;
    float iconAspectRatio;
    float topIconAspectRatio;
    boolean hasIcon;
    boolean hasTopIcon;
    boolean keepImageAspectRatio;
    TextureRegion mDepressedTexture;
    TextureRegion mDepressedOverlayTexture;
    TextureRegion underline;
    /**
     * Pressed state shared between input and rendering: checkInput, toggle and doToggle write it,
     * and every render path branches on it.
     */
    public boolean depressed;
    /**
     * Last touch in screen pixels with y flipped to a bottom-left origin. After a click it is set
     * to -99,-99 so it can no longer lie inside bounds.
     */
    Vector2 lastTouch;
    /**
     * Remembers that a touch occurred, so the first frame without touch input can be treated as
     * the release.
     */
    boolean screenWasTouched;
    boolean wobbler;
    boolean wobbleReacter;
    boolean wobbleAttracter;
    boolean shrunkenOverlay;
    boolean toggler;
    /**
     * Fraction trimmed from each edge of the icon: 0.1 removes 10% of the icon box at top and
     * bottom.
     */
    float iconShrinker;
    /**
     * Seconds the current touch has been held; wobbleReact uses it to grow the pressed button.
     */
    float depressedAge;
    public String label;
    Random generator;
    /**
     * Current wobble amplitude as a fraction of width and height; wobbleReact decays these toward
     * zero after a click.
     */
    float wobbleIntensityX;
    float wobbleIntensityY;
    float wobbleReactIntensityX;
    float wobbleReactIntensityY;
    /**
     * Wobble phase in radians; it starts at a random value so several wobbling buttons do not move
     * in step.
     */
    float wobbleAge;
    float wobbleAttractAge;
    /**
     * libGDX Align constant passed to every text draw and to the Label.
     */
    int textAlign;
    /**
     * Font scale used by renderAuto and renderScaledText. It stays at the constructor's
     * placeholder of 100 until setLabel or getOptimalTextSize sets it.
     */
    float fontScale;
    public Color color;
    public Color iconColor;
    public Color fontColor;
    Color colorDepressed;
    Color overlayColor;
    /**
     * Rectangle that textures are actually drawn into. Wobble methods resize it and keep it
     * centred on bounds.
     */
    public Rectangle drawBounds;
    public Rectangle iconBounds;
    Sound sound;
    boolean hasBubble;
    Bubble bubble;
    boolean ignoreIconForText;
    public float extraIconSpacer;
    /**
     * Counts completed wobbleAttract phase cycles; the burst happens when this count modulo
     * wobbleAttractCycles equals 1.
     */
    int wobbleAttractCycleCounter;
    /**
     * Seconds since the last click or toggle; it starts at 10 so the button does not begin as if
     * freshly touched.
     */
    float touchedAge;
    int wobbleAttractCycles;
    /**
     * Lazily built by initTextLabel on the first renderTextLabel call; stays null for buttons
     * drawn by other text paths.
     */
    Label textLabel;
    /**
     * Horizontal font scale used by renderAuto only while scalingFontX is true, which
     * renderAutoScaleFontWidth sets for a single call.
     */
    float fontScaleX;
    boolean scalingFontX;
    /**
     * Working font scale for the maxFontScale renderText overload, raised to the minimum by
     * adjustFontScaleNonDegenerative.
     */
    float potentialTextScale;
    /**
     * Gap between icon and text, in pixels; sizeIcon defaults it to 5% of drawBounds width.
     */
    float textIconPadding;
    public void setFontColor(Color fontColor){
        this.fontColor = fontColor;
    }
    /**
     * Stores only the engine. All rectangles, the random generator and the layout stay at their
     * default values.
     */
    public Button(EngineController engine) {
        this.engine = engine;
    }
    /**
     * hoverAge is the phase driving the hover motion; hoverDifX and hoverDifY are the latest
     * offsets it produced.
     */
    float hoverAge;
    float hoverDifX;
    float hoverDifY;
    /**
     * Moves the button to x,y plus a slow sideways sway and a faster small bob. hoverAge grows by
     * 15 per second, giving about 0.84 rad/s horizontally (a period near 7.5 s) and about 2.5
     * rad/s vertically (near 2.5 s). With mindim 1000 the offsets reach ±7 px horizontally and
     * ±1.5 px vertically. Call it every frame with the same base point.
     */
    public void setHovering(float x, float y, float delta) {
        hoverAge += 15f * delta;
        hoverDifX = engine.mindim * 0.007f * (float)Math.cos(hoverAge*0.056f);
        hoverDifY = engine.mindim * 0.0015f * (float)Math.cos((hoverAge-2.3f)*-0.167f);
        set(hoverDifX + x, hoverDifY + y);
    }
    /**
     * Same motion as setHovering with smaller amplitudes: with mindim 1000 the button sways ±5 px
     * sideways and ±1.3 px up and down.
     */
    public void setHoveringLight(float x, float y, float delta) {
        hoverAge += 15f * delta;
        hoverDifX = engine.mindim * 0.005f * (float)Math.cos(hoverAge*0.056f);
        hoverDifY = engine.mindim * 0.0013f * (float)Math.cos((hoverAge-2.3f)*-0.167f);
        set(hoverDifX + x, hoverDifY + y);
    }
    /**
     * Builds all rectangles from one x,y,width,height. paddedBounds is inset 5% on each side and
     * 8% at the bottom, with 84% of the height. For (0,0,200,100) that gives (10,8,180,84). The
     * set overloads later use 10% side insets and 92% height instead. Icon rectangles start with
     * zero size until setIcon or setTopIcon lays them out.
     */
    public Button(EngineController engine,
                  float x,
                  float y,
                  float width,
                  float height,
                  boolean keepImageAspectRatio) {
        this.bounds = new Rectangle(x, y, width, height);
        this.engine = engine;
        this.paddedBounds = new Rectangle(x + 0.05f * width, y + 0.08f * height, width * 0.9f, height * 0.84f);
        this.textRenderHeight = 0;
        this.textBounds = new Rectangle(x, y, width, height);
        this.drawBounds = new Rectangle(x, y, width, height);
        this.holderBounds = new Rectangle(x, y, width, height);
        this.originalBounds = new Rectangle(x, y, width, height);
        this.iconBounds = new Rectangle(x, y, 0, 0);
        this.topIconBounds = new Rectangle(x, y, 0, 0);
        this.depressed = false;

        this.lastTouch = new Vector2(0, 0);
        this.screenWasTouched = false;
        this.wobbler = false;
        this.wobbleReacter = false;
        this.wobbleAttracter = false;
        this.shrunkenOverlay = false;
        this.hasTopIcon = false;
        this.hasBubble = false;
        this.keepImageAspectRatio = keepImageAspectRatio;
        this.iconShrinker = 0;
        this.depressedAge = 0;

        this.label = "label not set";
        this.generator = new Random();

        this.wobbleIntensityX = 0.004f;
        this.wobbleIntensityY = 0.015f;
        this.wobbleReactIntensityX = 0.14f;
        this.wobbleReactIntensityY = 0.14f;
        // Random start phase in [0, 2π), so wobbling buttons are out of step with each other.
        this.wobbleAge = generator.nextFloat() * 6.283f;
        this.wobbleAttractAge = 0f;
        this.textAlign = Align.center;
        // Placeholder scale; text drawn before setLabel or getOptimalTextSize sets a real scale
        // would render at scale 100.
        this.fontScale = 100;
        this.extraIconSpacer = 0;
        this.wobbleAttractCycleCounter = 0;
        this.lastWobbleAttractModValue = 0;
        this.touchedAge = 10;
        this.wobbleAttractCycles = 5;
        this.glitters = false;
        this.fontColor = Color.WHITE;
        // Random hover phase spread over roughly twenty 2π cycles, drawn from the engine's shared
        // generator rather than this button's own.
        hoverAge = engine.generator.nextFloat() * 6.28f * 20;
        // Shared layout used by sizeLabel, getOptimalTextSize and auto-placement sizeIcon; it must
        // exist before any of them runs.
        layout = new GlyphLayout();
    }

    public boolean isScreenWasTouched() {
        return screenWasTouched;
    }

    public void setScreenWasTouched(boolean screenWasTouched) {
        this.screenWasTouched = screenWasTouched;
    }

    /**
     * Moves the button without resizing it. Dependent rectangles are shifted by the same delta, so
     * their offsets from bounds are kept. For example, moving from (100,50) to (120,40) gives dx
     * 20 and dy -10, so an icon at (110,55) ends at (130,45). drawBounds is snapped to x,y, so any
     * wobble offset is dropped until the next wobble step. A Label, if one exists, is
     * repositioned.
     */
    public void set(float x, float y) {
        float dx = x - this.bounds.x;
        float dy = y - this.bounds.y;
        this.paddedBounds.x += dx;
        this.paddedBounds.y += dy;
        this.textBounds.x += dx;
        this.textBounds.y += dy;
        this.iconBounds.x += dx;
        this.iconBounds.y += dy;
        this.topIconBounds.x += dx;
        this.topIconBounds.y += dy;
        this.bounds.x = x;
        this.bounds.y = y;
        this.drawBounds.x = x;
        this.drawBounds.y = y;
        this.originalBounds.x = x;
        this.originalBounds.y = y;
        updateLabelPosition();

    }
    /**
     * Attaching a glitterer turns glittering on; there is no matching call that turns it off.
     */
    public void setGlitterer(Glitterer glitterer) {
        this.glitterer = glitterer;
        glitters = true;
    }
    /**
     * Moves only bounds, drawBounds and originalBounds vertically. Text and icon rectangles and
     * any Label stay where they were.
     */
    public void setY (float y) {
        this.bounds.y = y;
        this.drawBounds.y = y;
        this.originalBounds.y = y;
    }
    /**
     * Resizes and moves the button, rebuilding paddedBounds with 10% side insets and 92% height.
     * It then lays out the icon again from the new drawBounds. textBounds is not updated here.
     */
    public void set(float x, float y, float width, float height) {
        this.bounds.set(x, y, width, height);
        this.originalBounds.set(x, y, width, height);
        this.drawBounds.set(x, y, width, height);
        this.paddedBounds.set(x + 0.1f * width, y + 0.08f * height, width * 0.8f, height * 0.92f);
        if (icon != null){
            iconAspectRatio = (float)icon.getRegionWidth()/(float)icon.getRegionHeight();
        }
        sizeIcon(iconShrinker);
    }
    /**
     * When keepImageAspectRatio is true, height is replaced by width times the texture's
     * height/width ratio. A 64×32 texture at width 200 gives height 100. With no texture the ratio
     * is 1, so the button becomes square.
     */
    public void set(float x, float y, float width, float height, boolean keepImageAspectRatio) {
        this.keepImageAspectRatio = keepImageAspectRatio;
        float aspectRatio = 1f;
        if(mTexture!=null) {
            aspectRatio = (float) mTexture.getRegionHeight() /
                    (float) mTexture.getRegionWidth();
        }
        if (this.keepImageAspectRatio) {
            height = width * aspectRatio;
        }
        this.bounds.set(x, y, width, height);
        this.originalBounds.set(x, y, width, height);
        this.drawBounds.set(x, y, width, height);
        this.paddedBounds.set(x + 0.1f * width, y + 0.08f * height, width * 0.8f, height * 0.92f);
        if (icon != null){
            iconAspectRatio = (float)icon.getRegionWidth()/(float)icon.getRegionHeight();
        }
        sizeIcon(iconShrinker);
    }
    /**
     * Passing null clears hasIcon; otherwise the width/height ratio is stored and the icon is laid
     * out. For example, a 48×24 region gives a ratio of 2.
     */
    public void setIcon(TextureRegion icon) {
        this.icon = icon;
        if (icon != null) {
            hasIcon = true;
            iconAspectRatio = (float) icon.getRegionWidth() / (float) icon.getRegionHeight();
            sizeIcon(iconShrinker);
        } else {
            hasIcon = false;
        }
    }
    /**
     * Stores the region's width/height ratio and lays out the top icon from drawBounds and the
     * current iconShrinker.
     */
    public void setTopIcon(TextureRegion topIcon){
        this.topIcon = topIcon;
        hasTopIcon = true;
        topIconAspectRatio = (float)topIcon.getRegionWidth()/(float)topIcon.getRegionHeight();
        sizeTopIcon(iconShrinker);
    }
    /**
     * Registers this button with the engine's bubble guide and caches the bubble it returns, so
     * renderOverlayEffects can draw that bubble over bounds.
     */
    public void registerWithBubble(BubbleGuide.BubbleType bubbleType, int guideIndex){
        hasBubble = true;
        engine.bubbleGuide.registerButton(bubbleType, this, guideIndex);
        bubble = engine.bubbleGuide.getBubble(bubbleType, guideIndex);
    }
    public void setColor(Color col) {
        this.color = col;
    }
    public void setIconColor(Color col) {
        this.iconColor = col;
    }
    public void setTextAlignment(int alignmentValue) {
        this.textAlign = alignmentValue;
    }
    public void setColorDepressed(Color col) {
        this.colorDepressed = col;
    }
    /**
     * Shifts only bounds, originalBounds and drawBounds; paddedBounds, textBounds, the icon
     * rectangles and any Label keep their old x.
     */
    public void translateX(float delta) {
        this.bounds.x += delta;
        this.originalBounds.x += delta;
        this.drawBounds.x += delta;
    }
    public void setWobbleable(boolean isWobbler) {
        this.wobbler = isWobbler;
    }
    /**
     * Also loads the react amplitudes (0.14 by default) into the current intensities, even when
     * false is passed. wobbleReact then decays them from that value.
     */
    public void setWobbleReact(boolean isWobbleReacter) {
        this.wobbleReacter = isWobbleReacter;
        this.wobbleIntensityX = wobbleReactIntensityX;
        this.wobbleIntensityY = wobbleReactIntensityY;
    }
    /**
     * Copies the react amplitudes into the current intensities. wobbleAttract multiplies these by
     * its periodic burst factor.
     */
    public void setWobbleAttract(boolean isWobbleAttracter) {
        this.wobbleAttracter = isWobbleAttracter;
        this.wobbleIntensityX = wobbleReactIntensityX;
        this.wobbleIntensityY = wobbleReactIntensityY;
    }
    public void setWobbleable(boolean isWobbler, float xWobbleIntensity, float yWobbleIntensity) {
        this.wobbler = isWobbler;
        this.wobbleIntensityX = xWobbleIntensity;
        this.wobbleIntensityY = yWobbleIntensity;
    }
    /**
     * Updates the text and, if the Label has already been built, its content; the Label's size is
     * not recalculated.
     */
    public void setLabel (String label) {
        this.label = label;
        if(textLabel!=null){
            textLabel.setContent(label);
        }
    }
    /**
     * Also stores fontScaleInit as fontScale and lays the text out again through sizeLabel.
     */
    public void setLabel (String label, BitmapFont font, float fontScaleInit) {
        this.label = label;
        this.fontScale = fontScaleInit;
        if(textLabel!=null){
            textLabel.setContent(label);
        }
        sizeLabel(font, fontScaleInit);
    }
    /**
     * Sets the font's scale as a side effect, so the font stays at fontScaleInit for later draws.
     * Then lays the label out wrapped to paddedBounds width. The "" + label concatenation turns a
     * null label into the text "null".
     */
    public void sizeLabel( BitmapFont font, float fontScaleInit) {
        font.getData().setScale(fontScaleInit);
        layout.setText(font, "" + label, Color.WHITE, paddedBounds.width, this.textAlign, false);
    }

    /**
     *
     * @param maxFontScale Maximum font scale allowed by caller, will never be exactly this max but close
     */
    public void getOptimalTextSize(float maxFontScale, BitmapFont font){

        // Starts at 80% of maxFontScale and shrinks by 3% per try, for at most 70 tries, until the
        // wrapped layout width fits paddedBounds. With wrapping on, the width mostly overflows
        // only when a single word is too wide. If nothing fits, fontScale ends near 0.11863 times
        // the start: about 0.19 for maxFontScale 2. textRenderHeight then keeps its old value.
        fontScale = maxFontScale*0.8f;
        for(int i=0;i<70;i++) {
            font.getData().setScale(fontScale);
            layout.setText(font, "" + label, Color.WHITE, paddedBounds.width, this.textAlign, false);
            if (layout.width >paddedBounds.width){

            } else {
                // Half the spare height: a paddedBounds height of 84 and a layout height of 40
                // give an offset of 22.
                textRenderHeight = (paddedBounds.height - layout.height)*0.5f;
                break;
            }
            fontScale *= 0.97f;
        }
    }
    public void setShrunkenOverlay(boolean shrunken){
        this.shrunkenOverlay = shrunken;
    }
    /**
     * With keepImageAspectRatio, only bounds and originalBounds take the new height; drawBounds
     * keeps its old height until a wobble step or set call.
     */
    public void setTexture(TextureRegion texture) {
        this.mTexture = texture;
        float aspectRatio = (float)mTexture.getRegionHeight()/
                             (float)mTexture.getRegionWidth();
        if(keepImageAspectRatio){
            this.bounds.height = this.bounds.width*aspectRatio;
            this.originalBounds.height = aspectRatio*bounds.width;
        }
    }
    public void setSound(Sound sound){
        this.sound = sound;
    }
    public void setDepressedTexture(TextureRegion depressedTexture) {
        this.mDepressedTexture = depressedTexture;
    }
    public void setOverlayTexture(TextureRegion overlayTexture) {
        this.mOverlayTexture = overlayTexture;
    }
    public void setDepressedOverlay(TextureRegion depressedOverlay) {
        this.mDepressedOverlayTexture = depressedOverlay;
    }
    /**
     * Can only switch toggle mode on; passing false leaves an earlier true in place.
     */
    public void setTogglable(boolean isToggler) {
        if (isToggler) {
            this.toggler = true;
        }
    }
    /**
     * Flips depressed only. Unlike doToggle, it leaves lastTouch, the wobble intensities and
     * touchedAge unchanged.
     */
    public void toggle() {
        if (this.depressed) {
            this.depressed = false;
        } else {
            this.depressed = true;
        }
    }
    /**
     * Temporarily writes otherCol's components into this button's own Color object, draws, then
     * restores the saved components. It therefore needs a non-null color.
     */
    public void renderWithColor(Color otherCol, SpriteBatch batch, float delta) {
        float oldR = color.r;
        float oldG = color.g;
        float oldB = color.b;
        float oldA = color.a;
        color.set(otherCol.r, otherCol.g, otherCol.b, otherCol.a);
        render(batch, delta);
        color.set(oldR, oldG, oldB, oldA);
    }
    /**
     * Overrides only the alpha of the button's color for one render call, then restores all four
     * saved components.
     */
    public void renderWithAlpha(SpriteBatch batch, float delta, float alpha) {
        float oldR = color.r;
        float oldG = color.g;
        float oldB = color.b;
        float oldA = color.a;
        color.set(color.r, color.g, color.b, alpha);
        render(batch, delta);
        color.set(oldR, oldG, oldB, oldA);
    }
    /**
     * Sets the color's alpha as well as passing alpha down, because renderAuto tints with the
     * color's RGB and the alpha argument.
     */
    public void renderAutoWithAlpha(SpriteBatch batch, float delta, float alpha) {
        float oldR = color.r;
        float oldG = color.g;
        float oldB = color.b;
        float oldA = color.a;
        color.set(color.r, color.g, color.b, alpha);
        renderAuto(batch, delta, alpha);
        color.set(oldR, oldG, oldB, oldA);
    }
    /**
     * Squeezes or stretches the label horizontally for one call. With fontScale 1.2 and scale 0.8
     * the text is drawn with x scale 0.96 and y scale 1.2. The flag is cleared again afterwards.
     */
    public void renderAutoScaleFontWidth(SpriteBatch batch, float delta, float alpha, float scale) {
        scalingFontX=true;
        fontScaleX = fontScale*scale;
        renderAuto( batch,  delta, alpha);
        scalingFontX=false;
    }
    /**
     * Same drawing order as render, but every tint uses the alpha argument in place of the
     * colours' own alpha, and overlay alpha is multiplied by it. It also draws the label text into
     * textBounds with the engine's main font. Draw order: glitter, base texture, icon, top icon,
     * overlay, then effects and text.
     */
    public void renderAuto(SpriteBatch batch, float delta, float alpha) {
        touchedAge += delta;
        // Wobble updates run before drawing. If more than one flag is set, each later method
        // overwrites the drawBounds written by the earlier one.
        if (wobbler) {
            wobble(delta);
        }
        if (wobbleReacter) {
            wobbleReact(delta);
        }
        if (wobbleAttracter) {
            wobbleAttract(delta);
        }
        if (!depressed) {
            if (glitters){
                // Glitter is centred horizontally at 44% of the height while the button is up.
                glitterer.draw(batch, delta, drawBounds.x+drawBounds.width*0.5f, drawBounds.y+drawBounds.height*0.44f);
            }
            if(color!=null) {
                batch.setColor(color.r, color.g, color.b, alpha);
            }
            if(mTexture!=null) {
                batch.draw(mTexture,
                        drawBounds.x,
                        drawBounds.y,
                        drawBounds.width,
                        drawBounds.height);
            }
            if(icon!=null) {
                // The icon is reset to white first, so without an iconColor it is not tinted by
                // the base colour.
                batch.setColor(1, 1, 1, alpha);
                if(iconColor!=null){
                    batch.setColor(iconColor.r, iconColor.g, iconColor.b, alpha);
                }
                batch.draw(icon,
                        iconBounds.x,
                        iconBounds.y,
                        iconBounds.width,
                        iconBounds.height);
            }
            if(topIcon!=null) {
                batch.setColor(1, 1, 1, alpha);
                if(iconColor!=null){
                    batch.setColor(iconColor.r, iconColor.g, iconColor.b, alpha);
                }
                batch.draw(topIcon,
                        topIconBounds.x,
                        topIconBounds.y,
                        topIconBounds.width,
                        topIconBounds.height);
            }
            // Overlay alpha is scaled by the fade: an overlayColor alpha of 0.5 with alpha 0.6 is
            // drawn at 0.3.
            if(overlayColor!=null) {
                batch.setColor(overlayColor.r, overlayColor.g, overlayColor.b, overlayColor.a*alpha);
            }
            else if(color!=null) {
                batch.setColor(color.r, color.g, color.b, alpha);
            }
            // The shrunken overlay is inset 17% from the left and bottom and drawn at 66% width
            // and 49% height. On a 200×100 button that is (x+34, y+17, 132, 49), leaving a 34%
            // margin at the top.
            if (shrunkenOverlay) {
                if (mOverlayTexture!=null) {
                    batch.draw(mOverlayTexture,
                            drawBounds.x + drawBounds.width * 0.17f,
                            drawBounds.y + drawBounds.height * 0.17f,
                            drawBounds.width *(1f-0.17f*2f),
                            drawBounds.height * (1f-0.17f*3f));
                }
            } else {
                if (mOverlayTexture!=null) {
                    batch.draw(mOverlayTexture,
                            drawBounds.x,
                            drawBounds.y,
                            drawBounds.width,
                            drawBounds.height);
                }
            }
        } else {
            // While pressed, glitter runs at seven times the frame delta and sits higher, at 64%
            // of the height.
            if (glitters){
                glitterer.draw(batch, delta*7, drawBounds.x+drawBounds.width*0.5f, drawBounds.y+drawBounds.height*0.64f);
            }
            if(colorDepressed!=null) {
                batch.setColor(colorDepressed.r, colorDepressed.g, colorDepressed.b, alpha);
            }
            else if(color!=null){
                batch.setColor(color.r, color.g, color.b, alpha);
            }
            // The pressed look falls back to the normal texture when no depressed texture was set.
            if (mDepressedTexture!=null) {
                batch.draw(mDepressedTexture,
                        drawBounds.x,
                        drawBounds.y,
                        drawBounds.width,
                        drawBounds.height);
            } else if(mTexture!=null) {
                batch.draw(mTexture,
                        drawBounds.x,
                        drawBounds.y,
                        drawBounds.width,
                        drawBounds.height);
            }if(icon!=null) {
                if(iconColor!=null){
                    batch.setColor(iconColor.r, iconColor.g, iconColor.b, alpha);
                }
                batch.draw(icon,
                        iconBounds.x,
                        iconBounds.y,
                        iconBounds.width,
                        iconBounds.height);
            }
            if(topIcon!=null) {
                if(iconColor!=null){
                    batch.setColor(iconColor.r, iconColor.g, iconColor.b, alpha);
                }
                batch.draw(topIcon,
                        topIconBounds.x,
                        topIconBounds.y,
                        topIconBounds.width,
                        topIconBounds.height);
            }
            // The tint is restored to the pressed colour here because drawing the icons may have
            // switched it to iconColor.
            if(colorDepressed!=null) {
                batch.setColor(colorDepressed.r, colorDepressed.g, colorDepressed.b, alpha);
            }
            else if(color!=null) {
                batch.setColor(color.r, color.g, color.b, alpha);
            }
            if (mDepressedOverlayTexture!=null) {
                batch.draw(mDepressedOverlayTexture,
                        drawBounds.x,
                        drawBounds.y,
                        drawBounds.width,
                        drawBounds.height);
            }
            // In this method a pressed button draws the overlay only in its shrunken form; the
            // full-size overlay appears only while the button is up.
            if (shrunkenOverlay) {
                if(overlayColor!=null) {
                    batch.setColor(overlayColor.r, overlayColor.g, overlayColor.b, overlayColor.a*alpha);
                }
                else if(color!=null) {
                    batch.setColor(color.r, color.g, color.b, alpha);
                }
                if (mOverlayTexture!=null) {
                    batch.draw(mOverlayTexture,
                            drawBounds.x + drawBounds.width * 0.17f,
                            drawBounds.y + drawBounds.height * 0.17f,
                            drawBounds.width *(1f-0.17f*2f),
                            drawBounds.height * (1f-0.17f*3f));
                }
            }
            // The underline is drawn only for a depressed togglable button. It starts 5% of the
            // height below the bottom and is 12% of the height tall, so at height 100 it spans y-5
            // to y+7.
            if (toggler) {
                if (underline!=null) {
                    if(underlineColor!=null){
                        batch.setColor(underlineColor.r, underlineColor.g, underlineColor.b, alpha);
                    }

                    batch.draw(underline,
                            drawBounds.x,
                            drawBounds.y-drawBounds.height*0.05f,
                            drawBounds.width,
                            drawBounds.height*0.12f);
                }
            }
        }
        // Bubbles and effects are drawn before the label, so the text sits on top of them.
        renderOverlayEffectsWithAlpha(batch, delta, alpha);
        // The scale is set on the shared main font and left there, so later users of that font
        // inherit it.
        if(!scalingFontX) {
            engine.game.assetProvider.fontMain.getData().setScale(fontScale);
        } else {
            engine.game.assetProvider.fontMain.getData().setScale(fontScaleX,fontScale);
        }
        engine.game.assetProvider.fontMain.setColor(fontColor.r,fontColor.g, fontColor.b, alpha);
        try {
            // BitmapFont positions text by its top, so the top edge of textBounds is passed as y.
            engine.game.assetProvider.fontMain.draw(batch, label,
                    textBounds.x,
                    textBounds.y + textBounds.height,
                    textBounds.width,
                    this.textAlign, false);
        } catch(Exception e){
            SmartLog.log("Error rendering Button glyphs");
            SmartLog.log("label: " + label);
            SmartLog.logError("error", e);
        }

    }
    /**
     * Draws the button's textures and icons using each colour's own alpha, then its overlay
     * effects; it draws no label text. The pressed branch draws the overlay either shrunken or at
     * full size.
     */
    public void render(SpriteBatch batch, float delta) {
        touchedAge += delta;
        if (wobbler) {
            wobble(delta);
        }
        if (wobbleReacter) {
            wobbleReact(delta);
        }
        if (wobbleAttracter) {
            wobbleAttract(delta);
        }
        if (!depressed) {
            if (glitters){
                glitterer.draw(batch, delta, drawBounds.x+drawBounds.width*0.5f, drawBounds.y+drawBounds.height*0.44f);
            }
            if(color!=null) {
                batch.setColor(color);
            }
            if(mTexture!=null) {
                batch.draw(mTexture,
                        drawBounds.x,
                        drawBounds.y,
                        drawBounds.width,
                        drawBounds.height);
            }
            if(icon!=null) {
                // The icon is drawn in white at the base colour's alpha, or fully opaque when no
                // base colour is set, unless iconColor replaces the tint.
                batch.setColor(1, 1, 1, color != null ? color.a : 1f);
                if(iconColor!=null){
                    batch.setColor(iconColor);
                }
                batch.draw(icon,
                        iconBounds.x,
                        iconBounds.y,
                        iconBounds.width,
                        iconBounds.height);
            }
            if(topIcon!=null) {
                batch.setColor(1, 1, 1, color != null ? color.a : 1f);
                if(iconColor!=null){
                    batch.setColor(iconColor);
                }
                batch.draw(topIcon,
                        topIconBounds.x,
                        topIconBounds.y,
                        topIconBounds.width,
                        topIconBounds.height);
            }
            if(overlayColor!=null) {
                batch.setColor(overlayColor);
            }
            else if(color!=null) {
                batch.setColor(color);
            }
            if (shrunkenOverlay) {
                if (mOverlayTexture!=null) {
                    batch.draw(mOverlayTexture,
                            drawBounds.x + drawBounds.width * 0.17f,
                            drawBounds.y + drawBounds.height * 0.17f,
                            drawBounds.width *(1f-0.17f*2f),
                            drawBounds.height * (1f-0.17f*3f));
                }
            } else {
                if (mOverlayTexture!=null) {
                    batch.draw(mOverlayTexture,
                            drawBounds.x,
                            drawBounds.y,
                            drawBounds.width,
                            drawBounds.height);
                }
            }
        } else {
            if (glitters){
                glitterer.draw(batch, delta*7, drawBounds.x+drawBounds.width*0.5f, drawBounds.y+drawBounds.height*0.64f);
            }
            if(colorDepressed!=null) {
                batch.setColor(colorDepressed);
            }
            else if(color!=null){
                batch.setColor(color);
            }
            if (mDepressedTexture!=null) {
                batch.draw(mDepressedTexture,
                        drawBounds.x,
                        drawBounds.y,
                        drawBounds.width,
                        drawBounds.height);
            } else if(mTexture!=null) {
                batch.draw(mTexture,
                        drawBounds.x,
                        drawBounds.y,
                        drawBounds.width,
                        drawBounds.height);
            }if(icon!=null) {
                if(iconColor!=null){
                    batch.setColor(iconColor);
                }
                batch.draw(icon,
                        iconBounds.x,
                        iconBounds.y,
                        iconBounds.width,
                        iconBounds.height);
            }
            if(topIcon!=null) {
                if(iconColor!=null){
                    batch.setColor(iconColor);
                }
                batch.draw(topIcon,
                        topIconBounds.x,
                        topIconBounds.y,
                        topIconBounds.width,
                        topIconBounds.height);
            }
            if(colorDepressed!=null) {
                batch.setColor(colorDepressed);
            }
            else if(color!=null) {
                batch.setColor(color);
            }
            if (mDepressedOverlayTexture!=null) {
                batch.draw(mDepressedOverlayTexture,
                        drawBounds.x,
                        drawBounds.y,
                        drawBounds.width,
                        drawBounds.height);
            }
            // Unlike renderAuto, a pressed button here also draws the full-size overlay when
            // shrunkenOverlay is off.
            if (shrunkenOverlay) {
                if(overlayColor!=null) {
                    batch.setColor(overlayColor);
                }
                else if(color!=null) {
                    batch.setColor(color);
                }
                if (mOverlayTexture!=null) {
                    batch.draw(mOverlayTexture,
                            drawBounds.x + drawBounds.width * 0.17f,
                            drawBounds.y + drawBounds.height * 0.17f,
                            drawBounds.width *(1f-0.17f*2f),
                            drawBounds.height * (1f-0.17f*3f));

                }
            } else {
                if(overlayColor!=null) {
                    batch.setColor(overlayColor);
                }
                else if(color!=null) {
                    batch.setColor(color);
                }
                if (mOverlayTexture!=null) {
                    batch.draw(mOverlayTexture,
                            drawBounds.x,
                            drawBounds.y,
                            drawBounds.width,
                            drawBounds.height);
                }
            }
            if (toggler) {
                if (underline!=null) {
                    if(underlineColor!=null){
                        batch.setColor(underlineColor);
                    }
                    // The underline sits 7% of the height below the bottom here, compared with 5%
                    // in renderAuto.
                    batch.draw(underline, drawBounds.x, drawBounds.y-drawBounds.height*0.07f, drawBounds.width, drawBounds.height*0.12f);
                }
            }
        }
        // Overlay timing uses the engine's frame delta rather than the delta argument.
        renderOverlayEffects(batch, engine.getDt());
    }


    /**
     * The bubble is drawn over bounds rather than drawBounds, so it does not follow the wobble.
     * Extra effects are drawn only after setHasEffects(true).
     */
    public void renderOverlayEffects(SpriteBatch batch, float delta) {

        if (hasBubble) {
            bubble.draw(batch, bounds.x, bounds.y, bounds.width, bounds.height, delta, 1f);
        }
        if (hasEffects) {
            engine.effectAdder.renderEffect(this, batch, delta);
        }

    }
    /**
     * Same as renderOverlayEffects except that the bubble fades with alpha; the effect renderer
     * receives no alpha.
     */
    public void renderOverlayEffectsWithAlpha(SpriteBatch batch, float delta, float alpha) {

        if (hasBubble) {
            bubble.draw(batch, bounds.x, bounds.y, bounds.width, bounds.height, delta, alpha);
        }
        if (hasEffects) {
            engine.effectAdder.renderEffect(this, batch, delta);
        }

    }
    public boolean isHasEffects() {
        return hasEffects;
    }
    public void setHasEffects(boolean hasEffects) {
        this.hasEffects = hasEffects;
    }
    boolean hasEffects;
    public float getTextIconPadding() {
        return textIconPadding;
    }
    /**
     * Fixes the icon-to-text gap so that later sizeIcon calls keep it instead of resetting it to
     * 5% of the width.
     */
    public void setTextIconPadding(float textIconPadding) {
        this.textIconPadding = textIconPadding;
        iconPaddingSetManually = true;
    }
    /**
     * Draws arbitrary text at the font's current scale. When an icon counts for text, the text
     * starts after icon width plus padding plus extra spacer, and the wrap width shrinks by the
     * icon width only. yStart centres one line: height 100 and line height 30 give (100-30)*0.5+30
     * = 65 above the bottom as the text's top.
     */
    public void renderText(SpriteBatch batch, BitmapFont font, String text) {
        float textAdder = 0;
        if (hasIcon) {
            if(!ignoreIconForText) {
                textAdder = iconBounds.width+textIconPadding+extraIconSpacer;
            }
        }
        float yStart = (drawBounds.height-font.getLineHeight())*0.5f+font.getLineHeight();
        if(!ignoreIconForText) {
            font.draw(batch, text, drawBounds.x + textAdder, drawBounds.y + yStart, drawBounds.width - iconBounds.width, textAlign, false);
        } else {
            font.draw(batch, text, drawBounds.x + textAdder, drawBounds.y + yStart, drawBounds.width, textAlign, false);
        }
        renderOverlayEffects(batch, engine.getDt());
    }
    /**
     * The top of the text is placed at yQuantityMult times the height: 0.7 on a button 100 tall
     * puts it 70 px above the bottom.
     */
    public void renderText(SpriteBatch batch, BitmapFont font,  String text, float yQuantityMult) {
        float textAdder = 0;
        if (hasIcon) {
            if(!ignoreIconForText) {
                textAdder = iconBounds.width+textIconPadding+extraIconSpacer;
            }
        }
        if(!ignoreIconForText) {
            font.draw(batch, text, drawBounds.x + textAdder, drawBounds.y + drawBounds.height*yQuantityMult, drawBounds.width - iconBounds.width, textAlign, false);
        } else {
            font.draw(batch, text, drawBounds.x + textAdder, drawBounds.y + drawBounds.height*yQuantityMult, drawBounds.width, textAlign, false);
        }
        renderOverlayEffects(batch, engine.getDt());
    }
    /**
     * Meant to follow getOptimalTextSize, which sets fontScale and textRenderHeight. With
     * paddedBounds y 8, height 84 and an offset of 22, the text top is at 70.
     */
    public void renderScaledText(SpriteBatch batch, BitmapFont font) {
        font.getData().setScale(fontScale);
        font.draw(batch, label, paddedBounds.x, paddedBounds.y + paddedBounds.height*1f-this.textRenderHeight, paddedBounds.width, textAlign, false);
        renderOverlayEffects(batch, engine.getDt());
    }
    GlyphLayout layout;
    /**
     * Draws the label at maxFontScale, only raised to the minimum scale; it does not shrink text
     * to fit. Without a counted icon, textIconPadding is used as an inset on both sides, narrowing
     * the wrap width by twice the padding.
     */
    public void renderText(SpriteBatch batch, BitmapFont font, float yQuantityMult, float maxFontScale) {
        float textAdder = 0;
        if (hasIcon && !ignoreIconForText) {
            textAdder = iconBounds.width + textIconPadding + extraIconSpacer;
            potentialTextScale = maxFontScale;
            adjustFontScaleNonDegenerative();
            font.getData().setScale(potentialTextScale);
            font.draw(batch, label, drawBounds.x + textAdder, drawBounds.y + drawBounds.height * yQuantityMult, drawBounds.width - iconBounds.width, textAlign, false);
        } else {
            textAdder = textIconPadding;
            potentialTextScale = maxFontScale;
            adjustFontScaleNonDegenerative();
            font.getData().setScale(potentialTextScale);
            font.draw(batch, label, drawBounds.x + textAdder, drawBounds.y + drawBounds.height * yQuantityMult, drawBounds.width-textAdder*2, textAlign, false);

        }
        renderOverlayEffects(batch, engine.getDt());
    }
    /**
     * Builds the Label on first use, then reuses it. Creation is skipped while bounds is narrower
     * than 2 px, so a button that is not yet laid out tries again next frame. The Label uses the
     * engine's main font.
     */
    public void renderTextLabel(SpriteBatch batch, BitmapFont font, float maxFontScale, float scaleLerp, float alpha) {

        if(textLabel==null) {
            if (bounds.width < 2) {
                return;
            } else {
                initTextLabel(maxFontScale, 0f);
            }
        }
        textLabel.render(batch, alpha, scaleLerp);
        renderOverlayEffects(batch, engine.getDt());
    }
    float customIconWidthPct;
    /**
     * The icon share is stored before the Label is built, because initTextLabel reads it for the
     * width. With 0.25 and a width of 200, the Label is 150 wide and starts 50 px in when an icon
     * is present.
     */
    public void renderTextLabelCustomIconSpace(SpriteBatch batch, BitmapFont font, float maxFontScale, float scaleLerp, float alpha, float iconSpacePct) {
        this.customIconWidthPct = iconSpacePct;
        if(textLabel==null) {
            if (bounds.width < 2) {
                return;
            } else {
                initTextLabel(maxFontScale, 0f);
            }
        }
        textLabel.render(batch, alpha, scaleLerp);
        renderOverlayEffects(batch, engine.getDt());
    }
    /**
     * The extra side padding only counts when this call creates the Label; later calls reuse the
     * existing Label unchanged.
     */
    public void renderTextLabelWithSidePadding(SpriteBatch batch, BitmapFont font, float maxFontScale, float scaleLerp, float alpha, float additionalSidePadding) {

        if(textLabel==null) {
            if (bounds.width < 2) {
                return;
            } else {
                initTextLabel(maxFontScale, additionalSidePadding);
            }
        }
        textLabel.render(batch, alpha, scaleLerp);
        renderOverlayEffects(batch, engine.getDt());
    }
    /**
     * The icon is laid out first so that iconBounds width is current when the Label width is
     * derived from it. For example, width 300, icon 60, no spacer and padding 15 give 300 - 62.4 -
     * 15 = 222.6. Paddings are 1% of the smaller screen dimension, and the minimum scale matches
     * adjustFontScaleNonDegenerative.
     */
    private void initTextLabel(float maxFontScale, float additionalSidePadding) {
        if (hasIcon) {
            sizeIcon();
        }
        this.textLabel = new Label(engine, engine.game.assetProvider.fontMain, maxFontScale);
        textLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall*0.6f);
        textLabel.setCenterVertically(true);
        textLabel.setSingleLine(true);
        textLabel.setTopPadding(engine.mindim * 0.01f);
        textLabel.setSidePadding(engine.mindim * 0.01f+additionalSidePadding);
        textLabel.setBottomPadding(engine.mindim * 0.01f);
        textLabel.setAlign(textAlign);
        updateLabelPosition();
        if(customIconWidthPct>0){
            textLabel.setSize(bounds.width - bounds.width*customIconWidthPct
                    , bounds.height);
        }else {
            if (hasIcon) {
                if (!ignoreIconForText) {
                    textLabel.setSize(bounds.width - iconBounds.width*1.04f - extraIconSpacer - getTextIconPadding(), bounds.height);
                } else {
                    textLabel.setSize(bounds.width, bounds.height);
                }
            } else {
                textLabel.setSize(bounds.width, bounds.height);
            }
        }
        textLabel.setContent(label);
        if(fontColor!=null) {
            textLabel.setColor(fontColor);
        }
    }
    /**
     * Places the Label after the icon, using the same icon width times 1.04, spacer and padding
     * that initTextLabel subtracts from its width. Without an icon, the Label sits at bounds'
     * origin.
     */
    public void updateLabelPosition(){
        if(textLabel!=null) {
            if (hasIcon) {
                if(customIconWidthPct>0){
                    textLabel.setPosition(bounds.x + bounds.width*customIconWidthPct, bounds.y);
                } else {
                    textLabel.setPosition(bounds.x + iconBounds.width *1.04f + extraIconSpacer + getTextIconPadding(), bounds.y);
                }
            } else {
                textLabel.setPosition(bounds.x, bounds.y);
            }
        }
    }
    /**
     * Lower limit on text scale: 60% of the smallest font scale the asset provider defines.
     */
    public void adjustFontScaleNonDegenerative() {
        if(potentialTextScale < engine.game.assetProvider.fontScaleXXSmall*0.6f){
            potentialTextScale = engine.game.assetProvider.fontScaleXXSmall*0.6f;
        }
    }
    /**
     * Scales text up as drawBounds widens to the left of bounds. With bounds.x 100 and
     * drawBounds.x 90, the scale is (1 + 10*0.5/100) × max = 1.05 × max.
     */
    public void renderText(SpriteBatch batch, BitmapFont font, float yQuantityMult, float maxFontScale, float xDrawOffset) {
        font.getData().setScale((1f + (bounds.x-drawBounds.x)*0.5f/bounds.x)*maxFontScale);
        font.draw(batch, label, drawBounds.x + xDrawOffset, drawBounds.y + drawBounds.height*yQuantityMult, drawBounds.width - iconBounds.width, textAlign, false);
        renderOverlayEffects(batch, engine.getDt());
    }
    /**
     * The phase advances 4 rad/s while up and 0.7 rad/s while pressed. Width follows the cosine
     * and height the sine, so they swell a quarter cycle apart, and the result is kept centred on
     * bounds. With the default intensities, a 200×100 button varies by ±0.8 px in width and ±1.5
     * px in height.
     */
    public void wobble(float delta) {
        if (!depressed) {
            this.wobbleAge += 4 * delta;
        } else {
            this.wobbleAge += 0.7f * delta;
        }
        this.drawBounds.width = bounds.width + (float)(Math.cos(wobbleAge)*bounds.width * this.wobbleIntensityX);
        this.drawBounds.height = bounds.height + (float)(Math.sin(wobbleAge)*bounds.height * this.wobbleIntensityY);
        this.drawBounds.x  = bounds.x+(bounds.width-this.drawBounds.width)*0.5f;
        this.drawBounds.y = bounds.y+(bounds.height-this.drawBounds.height)*0.5f;
        if (hasIcon) {
            sizeIcon(iconShrinker);
        }
        if (hasTopIcon) {
            sizeTopIcon(iconShrinker);
        }
    }

    /**
     * Produces a burst every few cycles. The attract phase runs at 4 rad/s, so one cycle lasts
     * about 1.57 s, and the burst plays during the cycle whose count modulo wobbleAttractCycles is
     * 1. With the default of 5, that is one burst about every 7.85 s. The burst factor rises from
     * 0 to 0.16 and back, so with intensity 0.14 a width of 200 swings by up to about ±4.5 px.
     */
    public void wobbleAttract(float delta) {
        this.wobbleAttractAge += 4 * delta;

        if (!depressed) {
            this.wobbleAge += 11 * delta;
        } else {
            this.wobbleAge += 0.7f * delta;
        }
        // 6.2831855 is 2π as a float; a drop in the remainder marks the end of a full cycle.
        float modded = wobbleAttractAge%6.2831855f;
        if(modded<lastWobbleAttractModValue){
            wobbleAttractCycleCounter++;
        }
        lastWobbleAttractModValue = modded;


        if(wobbleAttractCycleCounter%wobbleAttractCycles==1) {

            wobbleAttractIntensity  = ((float)Math.cos(wobbleAttractAge)*-1f+1f)*0.08f;
        }else {
            wobbleAttractIntensity = 0;
        }


        this.drawBounds.width = bounds.width + (float)(Math.cos(wobbleAge)*bounds.width * (wobbleIntensityX*wobbleAttractIntensity));
        this.drawBounds.height = bounds.height + (float)(Math.sin(wobbleAge)*bounds.height * (wobbleIntensityY*wobbleAttractIntensity));
        this.drawBounds.x  = bounds.x+(bounds.width-this.drawBounds.width)*0.5f;
        this.drawBounds.y = bounds.y+(bounds.height-this.drawBounds.height)*0.5f;
        if (hasIcon) {
            sizeIcon(iconShrinker);
        }
        if (hasTopIcon) {
            sizeTopIcon(iconShrinker);
        }
    }
    /**
     * While a non-togglable button is held, it grows by 75% of the held seconds, capped at 1.1×
     * (reached after about 0.13 s), plus a ±5% wobble that advances only while the touch stays
     * inside. Otherwise it wobbles at 17.7 rad/s while the amplitudes decay: the default 0.14
     * reaches zero after about 0.78 s horizontally and 0.67 s vertically.
     */
    public void wobbleReact(float delta) {
        float maxWobbleScale = 1.1f;
        if (this.depressed && ! toggler) {
            if (this.touchInBounds){
                this.wobbleAge += 4.7f * delta;
            }
            float xDif = (1+this.depressedAge*0.75f);
            float yDif = (1+this.depressedAge*0.75f);
            if (xDif > maxWobbleScale) {
                xDif = maxWobbleScale;
            }
            if (yDif > maxWobbleScale) {
                yDif = maxWobbleScale;
            }
            this.drawBounds.width = bounds.width * xDif +(float)(Math.cos(wobbleAge)*bounds.width * xDif *0.05f) ;
            this.drawBounds.height = bounds.height * yDif +(float)(Math.sin(wobbleAge)*bounds.height * yDif *0.05f);
            this.drawBounds.x  = bounds.x+(bounds.width-this.drawBounds.width)*0.5f;
            this.drawBounds.y = bounds.y+(bounds.height-this.drawBounds.height)*0.5f;
        } else{
            this.wobbleAge += 17.7f * delta;
            if (this.wobbleIntensityX > 0) {
                this.wobbleIntensityX -= 0.18f * delta;
                if (this.wobbleIntensityX < 0) {
                    this.wobbleIntensityX = 0;
                }
            }
            if (this.wobbleIntensityY > 0) {
                this.wobbleIntensityY -= 0.21f * delta;
                if (this.wobbleIntensityY < 0) {
                    this.wobbleIntensityY = 0;
                }
            }
            this.drawBounds.width = bounds.width + (float)(Math.cos(wobbleAge)*bounds.width * this.wobbleIntensityX);
            this.drawBounds.height = bounds.height + (float)(Math.sin(wobbleAge)*bounds.height * this.wobbleIntensityY);
            // A togglable button keeps its current horizontal position rather than being
            // recentred.
            if (!toggler) {
                this.drawBounds.x = bounds.x + (bounds.width - this.drawBounds.width) * 0.5f;
            }
            this.drawBounds.y = bounds.y + (bounds.height - this.drawBounds.height) * 0.5f;
        }
        if (hasIcon) {
            sizeIcon(iconShrinker);
        }
        if (hasTopIcon) {
            sizeTopIcon(iconShrinker);
        }
    }
    public void setExtraIconSpacer(float extraIconSpacer) {
        this.extraIconSpacer = extraIconSpacer;
    }
    /**
     * Chooses between the layout-driven icon-and-text placement and the fixed left-edge icon
     * placement in sizeIcon.
     */
    boolean autoPlacement;
    public void sizeIcon() {
        sizeIcon(iconShrinker);
    }
    /**
     * In auto placement, the icon is as tall as the laid-out text minus the shrink, and the icon
     * plus text group sits left of centre. With drawBounds (0,y,400,h), text 200×40, shrinker 0
     * and aspect 1, the padding is 12, the icon is at x 38 and 40×40, and the text starts at 102.
     * Auto placement needs a layout filled by sizeLabel or getOptimalTextSize.
     */
    public void sizeIcon(float shrinker) {
        if(autoPlacement) {
            iconBounds.setHeight(layout.height-layout.height*shrinker);
            if(hasIcon) {
                iconBounds.setWidth(iconBounds.height*iconAspectRatio);
            } else {
                iconBounds.setWidth(0);
            }
            textBounds.width = layout.width;
            iconPaddingHalf = drawBounds.width*0.03f;
            float ratioIconToTotal = 0.5f;
            float iconBoundX = drawBounds.x + ((drawBounds.width - textBounds.width)*ratioIconToTotal)*0.5f-iconPaddingHalf;
            iconBounds.setPosition(iconBoundX, drawBounds.y + (drawBounds.height - layout.height)*0.5f+((layout.height)*shrinker*0.5f)); //vertical center
            textBounds.set(iconBoundX + iconBounds.width +iconPaddingHalf*2f, iconBounds.y - layout.height*shrinker*0.5f, textBounds.width, layout.height);
        } else {

            // In fixed placement, the icon sits 3% in plus the spacer and 5% up, within a box 90%
            // of the height, trimmed by the shrinker at both ends. Height 100, aspect 2 and
            // shrinker 0.1 give y+14 and a 144×72 icon.
            iconBounds.set(drawBounds.x + drawBounds.width * 0.03f + extraIconSpacer, drawBounds.y + drawBounds.height * 0.05f + (drawBounds.height * 0.9f)*shrinker, drawBounds.height * 0.9f * iconAspectRatio - (drawBounds.height * 0.9f) * shrinker * iconAspectRatio * 2, drawBounds.height * 0.9f - (drawBounds.height * 0.9f) * shrinker * 2);
        }
        // Without a pinned padding, the gap follows 5% of the current, possibly wobbling, draw
        // width.
        if(!iconPaddingSetManually) {
            textIconPadding = drawBounds.width * 0.05f;
        }
    }
    /**
     * The top icon is 60% of the draw height scaled by (1 - iconShrinker), centred horizontally,
     * with its top extraIconSpacer below the top edge. A height of 100 and an aspect of 1.5 give a
     * 90×60 icon.
     */
    public void sizeTopIcon(float shrinker) {
        float topIconHeight = (drawBounds.height*0.6f)*(1-iconShrinker);
        float topIconWidth = topIconAspectRatio*topIconHeight;
        topIconBounds.set(
                drawBounds.x + drawBounds.width*0.5f-topIconWidth*0.5f,
                drawBounds.y + (drawBounds.height - extraIconSpacer) -topIconHeight,
                topIconWidth,
                topIconHeight

        );
    }
    /**
     * True only on the frame a touch starts inside bounds; it does not change depressed. y is
     * flipped from the top-left origin of input, so input y 80 on a 1080-pixel screen becomes
     * 1000.
     */
    public boolean justTouched() {
        boolean ret = false;
        if (Gdx.input.justTouched()) {
            lastTouch.x = Gdx.input.getX();
            lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
            if (bounds.contains(lastTouch.x, lastTouch.y)) {
                ret = true;
            }
        }
        return ret;
    }
    /**
     * Enlarges bounds about its centre for one checkInput call and then restores it. With a scale
     * of 3 and width 100, x moves 100 px left and the width becomes 300. Any depressed or touch
     * state set during the check persists.
     */
    public boolean checkInputWide(float horTouchBoundScale, float verTouchBoundScale){
        holderBounds.set(bounds.x, bounds.y, bounds.width, bounds.height);
        bounds.x = bounds.x-bounds.width*(horTouchBoundScale/2f-0.5f);
        bounds.y = bounds.y-bounds.height*(verTouchBoundScale/2f-0.5f);
        bounds.width *= horTouchBoundScale;
        bounds.height *= verTouchBoundScale;
        boolean ret = checkInput();
        bounds.set(holderBounds.x, holderBounds.y, holderBounds.width, holderBounds.height);
        return ret;
    }
    /**
     * Checks input against this button's bounds temporarily doubled in size
     * @return whether the button was activated
     */
    public boolean checkInputWide(){
        // Same as the scaled overload with both scales at 2: x and y move back by half the width
        // and height.
        holderBounds.set(bounds.x, bounds.y, bounds.width, bounds.height);
        bounds.x = bounds.x-bounds.width*0.5f;
        bounds.y = bounds.y-bounds.height*0.5f;
        bounds.width *= 2f;
        bounds.height *= 2f;
        boolean ret = checkInput();
        bounds.set(holderBounds.x, holderBounds.y, holderBounds.width, holderBounds.height);
        return ret;
    }
    /**
     * Screen y where the current press began; it separates a tap from a vertical drag at release.
     */
    float touchDownY;
    /**
     * Must run every frame, because a click is recognised across frames. The press frame inside
     * bounds sets depressed, and held frames track the position and duration. The first frame with
     * no touch counts as the release: it returns true only if the press began inside, the last
     * held point is inside, and the vertical travel is at most one centimetre. Togglable buttons
     * instead flip and report on the press frame.
     */
    public boolean checkInput() {
        boolean ret = false;
        this.touchInBounds = false;
        if (!toggler) {
            if (Gdx.input.justTouched()) {
                lastTouch.x = Gdx.input.getX();
                lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
                if (bounds.contains(lastTouch.x, lastTouch.y)) {
                    depressed = true;
                }
                // screenWasTouched is set even for presses outside bounds, so the release frame
                // still runs and clears the state.
                touchDownY = lastTouch.y;
                screenWasTouched = true;
            } else if (Gdx.input.isTouched()) {
                // The position keeps updating while held, so the release test uses the last point
                // the finger was seen at.
                lastTouch.x = Gdx.input.getX();
                lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
                screenWasTouched = true;
                if (bounds.contains(lastTouch.x, lastTouch.y)) {
                    touchInBounds = true;
                } else {
                    touchInBounds = false;
                }
                depressedAge += Gdx.graphics.getDeltaTime();
            } else if (screenWasTouched) {
                if (depressed && bounds.contains(lastTouch.x, lastTouch.y)) {
                    depressed = true;
                    boolean depressedIsToggled = false;
                    // The drag guard compares with the engine's centimetre in pixels. With 60 px,
                    // a press at y 500 released at 440 (60 px away) still clicks, while one
                    // released at 439 does not.
                    if (Math.abs(touchDownY - lastTouch.y)> engine.centimeterInPixels){
                        depressedIsToggled = true;
                    }
                    // Moving lastTouch to -99 keeps a stale point from matching bounds later.
                    lastTouch.x = -99;
                    lastTouch.y = -99;
                    this.touchedAge = 0;
                    depressed = false;
                    depressedAge = 0;
                    screenWasTouched = false;
                    if (!depressedIsToggled) {
                        if (wobbleReacter) {
                            wobbleIntensityX = wobbleReactIntensityX;
                            wobbleIntensityY = wobbleReactIntensityY;
                        }
                        if (sound != null) {
                            playSound();
                        }
                        ret = true;
                    }

                } else {
                    // A release after pressing outside, or after dragging out, clears the pressed
                    // state without reporting a click.
                    depressed = false;
                    depressedAge = 0;
                    screenWasTouched = false;
                }
            }
        } else {
            if (Gdx.input.justTouched()) {
                lastTouch.x = Gdx.input.getX();
                lastTouch.y = Gdx.graphics.getHeight() - Gdx.input.getY();
                if (bounds.contains(lastTouch.x, lastTouch.y)) {
                    if (!depressed) {
                        depressed = true;
                    } else {
                        depressed = false;
                    }
                    lastTouch.x = -99;
                    lastTouch.y = -99;
                    if (wobbleReacter) {
                        wobbleIntensityX = wobbleReactIntensityX;
                        wobbleIntensityY = wobbleReactIntensityY;
                    }
                    if (sound != null) {
                        playSound();
                    }
                    touchedAge = 0;
                    ret = true;
                }
            }
        }
        return ret;
    }
    /**
     * Plays the button's sound through the asset provider at volume 0.25.
     */
    public void playSound(){
        engine.game.assetProvider.playSound(sound, 0.25f);
    }
    /**
     * Programmatic equivalent of a toggle tap: it flips depressed, restarts the react wobble and
     * touchedAge, but plays no sound.
     */
    public void doToggle() {
        if (!depressed) {
            depressed = true;
        } else {
            depressed = false;
        }
        lastTouch.x = -99;
        lastTouch.y = -99;
        if (wobbleReacter) {
            wobbleIntensityX = wobbleReactIntensityX;
            wobbleIntensityY = wobbleReactIntensityY;
        }
        touchedAge = 0;
    }
    /**
     * Offsets bounds from originalBounds, so passing the same offsets each frame keeps the button
     * still; for example, an original x of 100 with an offset of 30 is always 130. drawBounds
     * keeps its size and is recentred. textBounds and the icon rectangles are not moved here, and
     * bounds stays offset after the call.
     */
    public void renderTweened(SpriteBatch batch, float delta, float xTransformer, float xYransformer) {
        bounds.x = originalBounds.x+xTransformer;
        bounds.y = originalBounds.y+xYransformer;
        paddedBounds.x = bounds.x + bounds.width*0.1f;
        paddedBounds.y = bounds.y + bounds.height*0.08f;
        drawBounds.x = bounds.x + (bounds.width - drawBounds.width)*0.5f;
        drawBounds.y = bounds.y + (bounds.height - drawBounds.height)*0.5f;
        render(batch, delta);
    }
    public float getIconShrinker() {
        return iconShrinker;
    }
    /**
     * Takes effect at the next sizeIcon or sizeTopIcon call, for example during a wobble step or a
     * set call.
     */
    public void setIconShrinker(float iconShrinker) {
        this.iconShrinker = iconShrinker;
    }
    public Color getOverlayColor() {
        return overlayColor;
    }
    public void setOverlayColor(Color overlayColor) {
        this.overlayColor = overlayColor;
    }
    public float getWobbleReactIntensityX() {
        return wobbleReactIntensityX;
    }
    public void setWobbleReactIntensityX(float wobbleReactIntensityX) {
        this.wobbleReactIntensityX = wobbleReactIntensityX;
    }
    public float getWobbleReactIntensityY() {
        return wobbleReactIntensityY;
    }
    public void setWobbleReactIntensityY(float wobbleReactIntensityY) {
        this.wobbleReactIntensityY = wobbleReactIntensityY;
    }
    public float getWobbleAttractAge() {
        return wobbleAttractAge;
    }
    public void setWobbleAttractAge(float wobbleAttractAge) {
        this.wobbleAttractAge = wobbleAttractAge;
    }
    /**
     * Number of attract cycles per burst; wobbleAttract takes the cycle counter modulo this value.
     */
    public int getWobbleAttractCycles() {
        return wobbleAttractCycles;
    }
    public void setWobbleAttractCycles(int wobbleAttractCycles) {
        this.wobbleAttractCycles = wobbleAttractCycles;
    }
    @Override
    public void select() {

    }
    @Override
    public void dragTo(float x, float y) {

    }

    @Override
    public void deselect() {

    }
    public void setIgnoreIconForText(boolean ignoreIconForText) {
        this.ignoreIconForText = ignoreIconForText;
    }
    public TextureRegion getUnderline() {
        return underline;
    }
    public void setUnderline(TextureRegion underline) {
        this.underline = underline;
    }
    public Rectangle getIconBounds(){
        return iconBounds;
    }
    /**
     * Replaces the rectangle object itself, so later set, wobble and sizeIcon calls modify the
     * rectangle passed in.
     */
    public void setIconBounds(Rectangle bounds) {
        this.iconBounds = bounds;
    }
    public float getExtraIconSpacer() {
        return extraIconSpacer;
    }

    /**
     * Takes effect at the next sizeIcon call.
     */
    public void setAutoPlacement(boolean autoPlacement) {
        this.autoPlacement = autoPlacement;
    }

    public TextureRegion getIconTextureRegion(){
        return icon;
    }
    public TextureRegion getTexture(){
        return mTexture;
    }
    public Color getColor(){
        return color;
    }
    public Color getIconColor(){
        return iconColor;
    }
}
