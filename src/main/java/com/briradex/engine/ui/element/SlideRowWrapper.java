/*
 * Lays out a horizontal row of child slides that share the row width equally and forwards drawing
 * and input to them in list order. `init` must run first, because it creates the slide list and
 * sets up the starting bounds. Each `updateUi` call places the row so it hangs below the given y.
 * It then places every child and grows `fullBounds` downward to cover the lowest child extension.
 * Whether the row is on screen is judged against the parent pane's scroller bounds.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.SlideBase;

import java.util.ArrayList;
import java.util.List;

public class SlideRowWrapper extends SlideBase {


    List<SlideBase> slides;

    float textSpacer, age;

    float tweenedX, tweenedY, tweenAlpha, minHeight, avSize;

    float doubleMarginX, doubleMarginY;

    /**
     * Serves both as the fullness signal for `addSlide` and as the divisor for each slide's width.
     */
    int maxSlides;


    public SlideRowWrapper(EngineController iEngine) {
        super(iEngine);

    }

    public void init(float iX, float iY, float iW, Pane iPg, int iMax) {
        slides = new ArrayList<SlideBase>();
        maxSlides = iMax;

        parentPane = iPg;
        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0f;
        wobbleIntensity = 0f;


        minHeight = engine.mindim * 0.135f;
        extraTargetHeight = engine.mindim * 0.1f;
        // The row height is 16% of its width, and `iY` is treated as the top edge; for example,
        // iW=500 gives iH=80, so iY=1000 becomes a bottom edge of 920.
        float iH = iW * 0.16f;
        iY -= iH;

        textSpacer = engine.mindim * 0.01f;
        age = 0f;

        tweenedX = 0f;
        tweenedY = 0f;
        tweenAlpha = 0f;

        marginBounds.set(iX, iY, iW, iH);
        marginX = 0f;
        marginY = 0f;
        doubleMarginY = marginY * 2f;
        doubleMarginX = marginX * 2f;
        depressed = false;

        buttons = new ArrayList<Button>();

        drawBounds.set(marginX + iX, iY + marginY, iW - marginX * 2f, iH - marginY * 2f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall * 0.9f);
        sound = engine.game.assetProvider.buttonSound;
        // Replaces the `extraTargetHeight` set above with a value derived from the final draw
        // bounds.
        extraTargetHeight = drawBounds.height * 0.8f;
        extraTargetBounds.set(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y - extraTargetHeight, drawBounds.width * 0.999f - drawBounds.width * 0.04f, extraTargetHeight);
        extraDrawBounds.set(extraTargetBounds.x, drawBounds.y, extraTargetBounds.width, 0f);

    }

    /**
     * Adds the slide whether or not the row is full and reports if room remains; with `maxSlides`
     * 3, the third add returns false.
     */
    public boolean addSlide(SlideBase s) {
        slides.add(s);

        return slides.size() < maxSlides;
    }

    @Override
    public synchronized void updateUi(float iX, float iY, float iW, float delta) {
        super.updateUi(iX, iY, iW, delta);
        updateOverscrollAlpha(delta);

        setSpacer(0f);


        // The row's own height is fixed at `minHeight` and hangs below `iY`.
        float rowY = iY - minHeight;
        marginBounds.set(iX, rowY, iW, minHeight);
        drawBounds.set(marginX + iX, rowY + marginY, iW - doubleMarginX, minHeight - doubleMarginY);

        //height pass
        marginBounds.set(iX, rowY, iW, minHeight);

        fullBounds.set(marginBounds.x, marginBounds.y, marginBounds.width, marginBounds.height);

        // The row counts as on screen when its vertical span overlaps the scroller's draw area.
        if (fullBounds.y + fullBounds.height > parentPane.parentScroller.drawBounds.y &&
                fullBounds.y < parentPane.parentScroller.drawBounds.y + parentPane.parentScroller.drawBounds.height) {

            setIsOnScreen(true);
        } else {
            setIsOnScreen(false);
        }

        // lay out the slides side by side, each an equal share of the row width
        float xx = fullBounds.x;
        // Width is split by capacity, not by slide count; a 600-wide row with `maxSlides` 3 gives
        // 200 per slide, even when only two slides exist.
        float slideWidth = fullBounds.width / maxSlides;
        for (SlideBase s : slides) {
            // Each slide gets the row's top edge as its y, matching the top-edge convention of
            // this method.
            s.updateUi(xx, marginBounds.y + marginBounds.height, slideWidth, delta);
            xx += slideWidth;
        }

        // extend the row downwards to cover the lowest slide extension
        float tempMinY, tempMaxY;
        tempMinY = marginBounds.y;
        // `tempMaxY` ends as the distance from the row bottom down to the lowest extension, or
        // stays 0 if no slide extends below the row.
        tempMaxY = 0f;
        for (SlideBase s : slides) {
            if (s.extraDrawBounds.getY() < tempMinY) {
                tempMinY = s.extraDrawBounds.getY();
                tempMaxY = marginBounds.y - tempMinY;
            }
        }

        // For example, a row at y=900 with height 80 and a lowest extension at y=850 gives
        // `fullBounds` y=850 and height 130.
        fullBounds.set(marginBounds.x, tempMinY, marginBounds.width, tempMaxY + marginBounds.height);

    }

    @Override
    public synchronized void render(SpriteBatch batch, float delta) {

        // When both flags are set, opening takes precedence over closing.
        if (opening) {
            updateOpen(delta, true);
        } else if (closing) {
            updateClose(delta, true);
        }

        age += delta;
        tweenAlpha = 1f;


        for (SlideBase s : slides) {
            s.render(batch, delta);
        }

    }

    @Override
    public void renderCachebles(SpriteBatch batch, float delta) {
        for (SlideBase s : slides) {
            s.renderCachebles(batch, delta);
        }
    }

    @Override
    public void renderText(SpriteBatch batch, float delta) {
        for (SlideBase s : slides) {
            s.renderText(batch, delta);
        }
    }

    @Override
    public void onOpenClicked() {
    }

    @Override
    public void updateInput() {
        // While a scroll is likely, children get no input, so a drag cannot trigger them.
        if (probablyScrolling) {
            depressed = false;
            return;
        }

        for (SlideBase s : slides) {
            s.updateInput();
        }


    }

    @Override
    public void open() {
        super.open();
    }

}
