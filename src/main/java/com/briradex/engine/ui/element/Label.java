/*
 * Draws a block of text inside a padded rectangle with libGDX, shrinking the font until the text
 * fits and placing emoji sprites over the laid-out glyphs. Size, position and content setters
 * mostly just raise a rescale flag, and the next render call rebuilds the layout through
 * rescaleFont before drawing. The two-argument setContent instead lays out at once and makes the
 * label take its height from the text. Each render raises a fade-in alpha that setContent resets
 * to zero, so new text fades in over about 0.28 s (1 / 3.6). Font scale lives in the shared font
 * data, so it is set again before every layout and draw.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.ui.EmojiPainter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Label {

    GlyphLayout renderGlyphs;
    Rectangle bounds;
    /**
     * Inner text area after padding; its bottom-left is x,y, and text is drawn downward from its
     * top edge.
     */
    Rectangle paddedBounds;
    boolean showEmoticons;
    int align;
    float maxFontScale;
    private BitmapFont font;
    float fontScale;
    float sidePadding;
    float topPadding;
    float bottomPadding;
    float renderWidth;
    float renderHeight;
    float minFontScale;
    String content;
    /**
     * Copy that rescaleFont may shorten by three characters per step; content keeps the full text.
     */
    String contentToRender;
    boolean singleLine;
    /**
     * Set by setters so the next render recomputes the layout lazily.
     */
    boolean rescaleScheduled;
    Color backgroundColor;
    float bgRingAge;
    /**
     * Last position delta, used to shift emoji draws without relocating them.
     */
    float translateX;
    float translateY;
    /**
     * Set only by setContent(String, float); the label's height then follows the laid-out text.
     */
    boolean setsOwnHeight;
    Color color;
    EngineController engine;
    boolean centerVertically;
    /**
     * Fade-in factor from 0 to 1 that is multiplied into the caller's alpha.
     */
    float contentSetAlphaFadein;
    List<EmojiPainter.EmojiDraw> emojiDrawList;

    public Label(EngineController engine, BitmapFont font, float fontSize) {
        this.engine = engine;
        singleLine = true;
        setColor(Color.WHITE);
        this.font = font;
        content = "";
        contentToRender = "";
        renderGlyphs = new GlyphLayout();
        bounds = new Rectangle(0, 0, 1, 1);
        paddedBounds = new Rectangle(0, 0, 1, 1);
        align = Align.topLeft;
        // Paddings scale with engine.mindim: 1% top and side, 0.5% bottom.
        topPadding = engine.mindim*.01f;
        sidePadding = engine.mindim*.01f;
        bottomPadding = engine.mindim*.005f;
        contentSetAlphaFadein = 0f;
        emojiDrawList = new ArrayList<>();
        setShowEmoticons(true);
        // Replaces the white set above with fully transparent white; render overwrites run alpha
        // each frame anyway.
        setColor(new Color(1f, 1f, 1f, 0f));
        // fontSize is used as the largest scale; reset copies it into fontScale.
        setMaxFontScale(fontSize);
        reset();
    }

    public void reset() {
        content = "";
        contentToRender = "";
        fontScale = maxFontScale;
        if(emojiDrawList != null) emojiDrawList.clear();
    }

    public void setSize(float width, float height) {
        bounds.width = width;
        bounds.height = height;
        // Example: width 200 with sidePadding 5 leaves a 190-wide text area.
        paddedBounds.width = width - sidePadding*2;
        paddedBounds.height = height - topPadding - bottomPadding;
        rescaleScheduled = true;
    }

    public void setPosition(float x, float y) {
        // Delta from the old position, so emojis move by the same amount; moving x from 10 to 30
        // shifts each by 20.
        final float dx = x - bounds.x;
        final float dy = y - bounds.y;
        translateX = dx;
        translateY = dy;
        bounds.x = x;
        bounds.y = y;
        paddedBounds.x = sidePadding + x;
        paddedBounds.y = bottomPadding + y;
        // Splits the free vertical space inside the paddings evenly above and below the text.
        if(centerVertically) paddedBounds.y = ((bounds.height-topPadding-bottomPadding)-renderHeight)*0.5f + (bounds.y + bottomPadding);
        for(EmojiPainter.EmojiDraw e : emojiDrawList) {
            e.translate(translateX, translateY);
        }
    }

    public void setCenterVertically(boolean centerVertically) {
        this.centerVertically = centerVertically;
    }

    public void setContent(String content) {
        // Identical text skips the rescale unless vertical centering needs it recomputed.
        if(!this.content.equals(content) || centerVertically) {
            rescaleScheduled = true;
            if(emojiDrawList != null) emojiDrawList.clear();
        }
        this.content = content;
        contentToRender = content;
        contentSetAlphaFadein = 0f;
    }

    /**
     * Synchronized with render so the layout is not rebuilt mid-draw; rescales immediately instead
     * of waiting.
     */
    public synchronized void setContent(String content, float width) {
        if(emojiDrawList != null) emojiDrawList.clear();
        rescaleScheduled = true;
        setsOwnHeight = true;
        this.content = content;
        contentToRender = content;
        bounds.width = width;
        paddedBounds.width = width - sidePadding*2;
        paddedBounds.x = bounds.x + sidePadding;
        paddedBounds.y = bounds.y + bottomPadding;
        contentSetAlphaFadein = 0f;
        rescaleFont();
    }

    private void rescaleFont() {
        // Empty text clears the layout and returns before the flag is cleared, so each render
        // retries.
        if(contentToRender.length() < 1) {
            renderGlyphs.reset();
            return;
        }
        rescaleScheduled = false;
        fontScale = maxFontScale;
        font.getData().setScale(fontScale);
        // Wraps at the padded width, which lets a run count or height show overflow.
        renderGlyphs.setText(font, contentToRender, color, paddedBounds.width, align, true);
        float difference = renderGlyphs.height-paddedBounds.height;
        //scale font down till it fits
        if(singleLine) {
            // More than one glyph run means the text wrapped. Each pass scales by 0.9; once below
            // the minimum it clamps and trims three characters while longer than four. With max
            // 1.0 and min 0.7: 0.9, 0.81, 0.729, then 0.656 clamps to 0.7 and trimming starts.
            boolean scaleChanged = renderGlyphs.runs.size > 1;
            int x = 0;
            while (scaleChanged) {
                fontScale *= 0.9f;
                if (fontScale < minFontScale) {
                    fontScale = minFontScale;
                    scaleChanged = true;
                } else {
                    scaleChanged = false;
                }
                if (scaleChanged && contentToRender.length() > 4)
                    contentToRender = contentToRender.substring(0, contentToRender.length() - 3);
                font.getData().setScale(fontScale);
                renderGlyphs.setText(font, contentToRender, color, paddedBounds.width, align, true);
                scaleChanged = renderGlyphs.runs.size > 1;
                x++;
                // Caps the loop at about 50 passes in case trimming never makes the text fit.
                if (x > 50) scaleChanged = false;
            }
        } else {
            boolean scaleChanged = difference > 0f;
            int x = 0;
            // Labels that size themselves never shrink; their height grows to the text instead.
            while (scaleChanged && !setsOwnHeight) {
                fontScale *= 0.9f;
                if (fontScale < minFontScale) {
                    fontScale = minFontScale;
                    scaleChanged = true;
                } else {
                    scaleChanged = false;
                }
                if (scaleChanged && contentToRender.length() > 4)
                    contentToRender = contentToRender.substring(0, contentToRender.length() - 3);
                font.getData().setScale(fontScale);
                renderGlyphs.setText(font, contentToRender, color, paddedBounds.width, align, true);
                scaleChanged = renderGlyphs.height-paddedBounds.height > 0f;
                x++;
                if (x > 50) scaleChanged = false;
            }
        }
        renderWidth = renderGlyphs.width;
        renderHeight = renderGlyphs.height;
        if(setsOwnHeight) {
            // Bounds take the raw text height while the padded height adds both paddings.
            bounds.height = renderHeight;
            paddedBounds.height = renderHeight + topPadding + bottomPadding;
        }
        if(centerVertically) {
            paddedBounds.y = ((bounds.height-topPadding-bottomPadding)-renderHeight)*0.5f + (bounds.y + bottomPadding);
            paddedBounds.height = renderHeight;
        }
        // Emojis are located using the full content, with flags for centered and right alignment.
        engine.emojiPainter.findEmojis(
                renderGlyphs,
                paddedBounds,
                font,
                content,
                emojiDrawList,
                false,
                (align == Align.center),
                align == Align.right
        );
    }

    public float getRenderWidth() {
        return renderWidth;
    }

    public synchronized void render(SpriteBatch batch, float delta, float alpha) {
        if(rescaleScheduled) rescaleFont();
        // At 60 fps (delta about 0.0167) this adds 0.06 per frame, reaching 1 after about 17
        // frames.
        contentSetAlphaFadein += 3.6f*delta;
        if(contentSetAlphaFadein > 1f) contentSetAlphaFadein = 1f;
        font.getData().setScale(fontScale);
        Iterator<GlyphLayout.GlyphRun> glyphRunIterator = renderGlyphs.runs.iterator();
        while(glyphRunIterator.hasNext()) {
            GlyphLayout.GlyphRun run = glyphRunIterator.next();
            // Overrides each run's alpha every frame so fade and caller alpha combine.
            run.color.a = contentSetAlphaFadein*alpha;
        }
        // GlyphLayout draws downward from the given y, hence the top edge of the padded area.
        font.draw(batch, renderGlyphs, paddedBounds.x, paddedBounds.y+paddedBounds.height);
        //draw the emojis when rendering the glyphlayout
        if(showEmoticons) {
            for(EmojiPainter.EmojiDraw ed : emojiDrawList) {
                // A failing emoji is logged and skipped so the rest still draw.
                try {
                    ed.render(batch, delta, contentSetAlphaFadein*alpha);
                } catch (Exception e) {
                    SmartLog.log("label error 14123");
                }
            }
        }
    }

    public void renderBg(SpriteBatch batch, float delta, float alpha) {
        // A set background color is used as is and ignores the alpha argument; the default is
        // half-transparent black scaled by alpha.
        if(backgroundColor != null) {
            batch.setColor(backgroundColor);
        } else {
            batch.setColor(0f, 0f, 0f, 0.5f*alpha);
        }
        batch.draw(engine.game.assetProvider.pane, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /**
     * Fixed half-transparent black over the bounds, with no alpha argument.
     */
    public void renderBgYella(SpriteBatch batch) {
        batch.setColor(0f, 0f, 0f, .5f);
        batch.draw(engine.game.assetProvider.pane, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    public void renderBgRing(SpriteBatch batch, float delta, Color color, float alpha) {
        batch.setColor(color.r, color.g, color.b, 0.5f*alpha + 0.5f);
        // Square ring with side equal to the width, centered vertically on the bounds.
        batch.draw(engine.game.assetProvider.ring, bounds.x, bounds.y +bounds.height*0.5f-bounds.width*0.5f, bounds.width, bounds.width);
        //bg
        bgRingAge += delta;
        // Offsets swing by up to 3.5% of width with a period of about 4.8 s (2π / 1.3).
        float off = (float)Math.cos(bgRingAge * 1.3f)*0.035f*bounds.width;
        batch.setColor(color.r*.4f, color.g*.4f, color.b*.4f, 0.5f*alpha + .4f);
        batch.draw(engine.game.assetProvider.ring, bounds.x-off, bounds.y +bounds.height*0.5f-bounds.width*0.5f-off, bounds.width+off*2f, bounds.width+off);
        //pulse
        float off2 = (float)Math.sin(bgRingAge * 1.3f)*0.022f*bounds.width;
        batch.setColor(color.r, color.g, color.b, 0.2f + 0.5f*alpha);
        batch.draw(engine.game.assetProvider.ring, bounds.x-off2, bounds.y +bounds.height*0.5f-bounds.width*0.5f-off2*0.5f, bounds.width+off2*2f, bounds.width+off2*2f);
    }

    public boolean isShowEmoticons() {
        return showEmoticons;
    }

    public void setShowEmoticons(boolean showEmoticons) {
        this.showEmoticons = showEmoticons;
    }

    public void setMinFontScale(float minFontScale) {
        this.minFontScale = minFontScale;
        // Only raises the flag; the new minimum applies at the next render.
        rescaleScheduled = true;
    }

    public void setMaxFontScale(float maxFontScale) {
        this.maxFontScale = maxFontScale;
        rescaleScheduled = true;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public float getHeight() {
        return bounds.height;
    }

    public float getWidth() {
        return bounds.width;
    }

    public float getX() {
        return bounds.x;
    }

    public float getY() {
        return bounds.y;
    }

    public void setSidePadding(float sidePadding) {
        this.sidePadding = sidePadding;
        // The padded rectangle takes the new padding only on the next setSize, setPosition or
        // setContent with width.
        rescaleScheduled = true;
    }

    public float getRenderHeight() {
        return renderHeight;
    }

    public float getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(float topPadding) {
        this.topPadding = topPadding;
    }

    public void setBottomPadding(float bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    /**
     * May exceed getHeight once the label sets its own height, since paddings are added on top.
     */
    public float getPaddedHeight() {
        return paddedBounds.height;
    }
}
