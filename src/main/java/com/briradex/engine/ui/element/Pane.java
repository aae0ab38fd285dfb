/*
 * Lays out and draws a vertical column of slides inside a parent Scroller, with an optional title,
 * subtitle, icon, background and search box. updateUi starts from a top anchor and works downward,
 * stacking top padding, title and subtitle, the search box, each slide and bottom padding, so
 * drawBounds ends with y at the bottom edge and height equal to the stacked total. render,
 * updateUi, updateInput and cancelTouch all work on filteredSlides when a search box exists and on
 * slideBases otherwise. render also reruns the filter whenever the search text changes.
 * initSearchbox must run after the slides are added, because it seeds filteredSlides from
 * slideBases.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.input.InputField;
import com.briradex.engine.ui.base.SlideBase;

import java.util.ArrayList;
import java.util.List;

public class Pane {
    public EngineController game;
    public float fontSize;
    public float paddingYTop;
    public float paddingYBottom;
    public float paddingX;
    /**
     * Height of the search field, derived from game.mindim in init and again in each updateUi
     * pass.
     */
    public float searchHeight;

    public float getPaddingYTop() {
        return paddingYTop;
    }

    public boolean isRenderShapes() {
        return renderShapes;
    }

    public void setRenderShapes(boolean renderShapes) {
        this.renderShapes = renderShapes;
    }

    /**
     * updateUi extends the pane downward until its height reaches at least this value.
     */
    public float minHeight;
    /**
     * Wrapped height measured by setTitle; zero means updateUi reserves no title space and render
     * skips the crescent band.
     */
    public float titleHeight;
    public float subtitleHeight;
    private boolean isVisible;

    public List<SlideBase> slideBases;
    /**
     * Subset of slideBases whose titles contain the search text; it is only read while
     * hasSearchBox is true.
     */
    public List<SlideBase> filteredSlides;
    /**
     * Reassigned to point at either filteredSlides or slideBases at the start of each pass, not
     * filled with copies.
     */
    public List<SlideBase> renderSlides;
    /**
     * Current layout rectangle. y is its bottom edge and moves down as content is stacked, so the
     * top edge is y + height.
     */
    public Rectangle drawBounds;
    /**
     * Top-left anchor that updateUi copies into drawBounds before it stacks content.
     */
    public Rectangle startBounds;
    public String title;
    public String subtitle;
    public TextureRegion background;
    public boolean backgroundVisible;
    GlyphLayout titleBounds;
    GlyphLayout subtitleBounds;
    public Color color;
    public InputField searchField;
    public boolean hasSearchBox;
    public Scroller parentScroller;
    Button icon;
    boolean hasIcon;
    /**
     * Current and previous search text, compared each frame to detect edits.
     */
    String currentSearchBoxString;
    String lastSearchBoxString;
    boolean renderShapes;
    boolean searchBoxStationary;

    public Pane(EngineController game) {
        this.game = game;
        isVisible = true;
        slideBases = new ArrayList<SlideBase>();
        filteredSlides = new ArrayList<SlideBase>();
        renderSlides = new ArrayList<SlideBase>();
        drawBounds = new Rectangle(0,0,0,0);
        startBounds = new Rectangle(0,0,0,0);
        titleBounds = new GlyphLayout();
        subtitleBounds = new GlyphLayout();
    }

    /**
     * Resets the pane for reuse under the given scroller. Padding scales with screen size: for
     * example, 1080 px wide gives paddingX 21.6.
     */
    public void init(Scroller scroller) {
        parentScroller = scroller;
        paddingX = (game.width * 0.02f);
        paddingYTop = (game.height * 0.035f);
        paddingYBottom = (game.height * 0.035f);
        slideBases.clear();
        filteredSlides.clear();
        renderSlides.clear();
        drawBounds.set(0,0,0,0);
        startBounds.set(0,0,0,0);
        color = new Color(0.8f,0.9f,0.84f,1f);
        titleHeight = 0f;
        subtitleHeight = 0f;
        background = game.game.assetProvider.pane;
        backgroundVisible = true;
        title = "";
        subtitle = "";
        isVisible = true;
        hasIcon = false;
        searchHeight = game.mindim * 0.11f;
    }

    public void initSearchbox() {
        hasSearchBox = true;
        searchField = new InputField(game);
        searchField.setBackgroundTextureRegion(game.game.assetProvider.textFieldBg);
        searchField.set(drawBounds.x + drawBounds.width * 0.1f, game.height * 0.64f, drawBounds.width * 0.8f, searchHeight);
        searchField.setPlaceholderContent("search");
        searchField.setMaxChars(100);
        searchField.setTopPadding(game.mindim * 0.05f);
        currentSearchBoxString = "";
        lastSearchBoxString = "";

        // Slides added after this point are missing from filteredSlides until a shorter search
        // makes filterSlides rebuild from slideBases.
        for (SlideBase slide : slideBases) {
            filteredSlides.add(slide);
        }
    }

    /**
     * Needs initSearchbox first, since searchField is only created there.
     */
    public void setSearchWidth(float searchWidth) {
        searchField.set(searchField.getX(), searchField.getY(), searchWidth, searchField.getHeight());
    }

    public void setIcon(TextureRegion icon) {
        // The icon is created at the origin; render moves it to the left of the title text on
        // every frame.
        this.icon = new Button(game, 0f, 0f, game.width * 0.08f, game.height, true);
        this.icon.setTexture(icon);
        this.icon.setColor(Color.WHITE);
        hasIcon = true;
    }

    public void setMinimumHeight(float minimumHeight) {
        this.minHeight = minimumHeight;
    }

    public void setBackgroundVisibility(boolean isVisible) {
        backgroundVisible = isVisible;
    }

    /**
     * Measures the title wrapped to drawBounds.width, so setBounds should come first. render draws
     * the title at fontScaleSmall, but this measurement uses fontScaleXSmall.
     */
    public void setTitle(String str) {
        this.title = str;
        if (str.length() < 1) {
            titleHeight = 0f;
        } else {
            // The font is shared, so its scale is set here before measuring; every later draw sets
            // its own scale.
            game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleXSmall);
            titleBounds.setText(game.game.assetProvider.fontMain, ""+str, Color.WHITE, drawBounds.width, Align.center, true);
            titleHeight = titleBounds.height;
        }
    }

    public void setSubtitle(String str) {
        this.subtitle = str;
        if (str.length() < 1) {
            subtitleHeight = 0f;
        } else {
            game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleXSmall * 0.7f);
            subtitleBounds.setText(game.game.assetProvider.fontMain, str, Color.WHITE, drawBounds.width, Align.center, true);
            subtitleHeight = subtitleBounds.height;
            // Adds a gap of 1.2% of screen height, for example 24 px on a 2000 px tall screen.
            subtitleHeight += (game.height * 0.012f);
        }
    }

    public void setPaddingY(float pad) {
        paddingYTop = pad;
        paddingYBottom = pad;
    }

    public void setPaddingYTop(float pad) {
        paddingYTop = pad;
    }

    public void setPaddingYBottom(float pad) {
        paddingYBottom = pad;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setBounds(float x, float y, float width, float height) {
        drawBounds.set(x, y, width, height);
        startBounds.set(x, y, width, height);
    }

    /**
     * Grows the height and lowers y by the same amount, which keeps the top edge fixed. For
     * example, y 500 and height 100 plus a 50 px slide gives y 450 and height 150, and the top
     * stays at 600.
     */
    public synchronized void addSlide(SlideBase slide) {
        slideBases.add(slide);
        drawBounds.height += slide.marginBounds.getHeight();
        drawBounds.y -= slide.marginBounds.getHeight();
    }

    /**
     * Above 400 slides, removes the first 200 entries. It walks from index 199 down to 0, so each
     * get reads a slot whose index has not yet shifted.
     */
    public synchronized void checkSlideOverflow() {
        if (slideBases.size() > 400) {
            SmartLog.log("Pane checkSlideOverflow HIT count: "+slideBases.size());
            SmartLog.logStackTrace("Pane checkSlideOverflow");
            for (int i = 0; i < 200; i++) {
                SlideBase slide = slideBases.get(200-i-1);
                slideBases.remove(slide);
                drawBounds.height -= slide.marginBounds.getHeight();
                drawBounds.y -= slide.marginBounds.getHeight();
            }
        }
    }

    /**
     * The reverse of addSlide: shrinks the height and raises y, so the top edge stays put.
     */
    public void removeSlide(SlideBase slide) {
        slideBases.remove(slide);
        drawBounds.height -= slide.marginBounds.getHeight();
        drawBounds.y += slide.marginBounds.getHeight();
    }

    public synchronized void addSlide(int index, SlideBase slide) {
        slideBases.add(index, slide);
        drawBounds.height += slide.marginBounds.getHeight();
        drawBounds.y -= slide.marginBounds.getHeight();
        checkSlideOverflow();
    }

    /**
     * Lays the slide out at the current x and y with full alpha, then adds its height without
     * moving y, so the top edge rises by the slide's height.
     */
    public synchronized void addSlideToTop(int index, SlideBase slide) {
        slideBases.add(index, slide);
        slide.updateUi(drawBounds.x, drawBounds.y, drawBounds.width, 1f);
        drawBounds.height += slide.marginBounds.getHeight();
        checkSlideOverflow();
    }

    public synchronized void render(SpriteBatch batch, float delta, float indentPercentage, float alpha) {
        if (hasSearchBox) {
            renderSlides = filteredSlides;
        } else {
            renderSlides = slideBases;
        }

        if (backgroundVisible) {
            batch.setColor(color);
            batch.draw(background, drawBounds.x, drawBounds.y, drawBounds.width, drawBounds.height);
            batch.setColor(1.0f, 1.0f, 1.0f, 0.55f);
            batch.draw(game.game.assetProvider.paneShadow, drawBounds.x + (game.mindim * indentPercentage) , drawBounds.y, drawBounds.width, game.height * 0.03f);
        }

        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);

        // With a nonzero indent, the pane re-lays itself out against the scroller: it resets the
        // scroller's running position and height, then adds its own height back.
        if (indentPercentage != 0f) {
            parentScroller.paneYPosFromTop = parentScroller.scrollY;
            parentScroller.scrollHeight = 0f;

            // The pane top is the scroller's top minus the scroll offset. For example, scroller y
            // 0, height 1000 and scrollY 200 put the top at 800. indentPercentage is passed on as
            // the scroll ratio.
            updateUi(parentScroller.drawBounds.x, parentScroller.drawBounds.y+(parentScroller.drawBounds.height)- parentScroller.paneYPosFromTop, indentPercentage, alpha);

            parentScroller.paneYPosFromTop += drawBounds.height;
            parentScroller.scrollHeight += drawBounds.height;
        }

        if (renderShapes) {
            // The sprite batch is ended so the shape pass can run. It is restarted only if it was
            // drawing before, which leaves the caller's batch state unchanged.
            boolean wasBatchDrawing = false;
            if (batch.isDrawing()) {
                batch.end();
                wasBatchDrawing = true;
            }

            game.shapeHelper.startShapeBatch(batch.getProjectionMatrix());
            for (SlideBase slideBase : renderSlides) {
                if (slideBase.isOnScreen()) {
                    slideBase.renderShapes(batch, delta);
                }
            }
            game.shapeHelper.stopShapeBatch();

            if (wasBatchDrawing) {
               batch.begin();
            }
        }

        // Each slide draws its base, then its cached images, then its text, so text ends up on
        // top.
        for (SlideBase slideBase : renderSlides) {
            if (slideBase.isOnScreen()) {
                slideBase.render(batch, delta);
                slideBase.renderCachebles(batch, delta);
                slideBase.renderText(batch, delta);
            }
        }


        if (hasSearchBox) {
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            searchField.render(batch, game.game.assetProvider.fontMain, delta);

            // filterSlides runs before lastSearchBoxString is updated, because it compares the
            // lengths of the last and current strings.
            currentSearchBoxString = searchField.getContent();
            if (!lastSearchBoxString.equals(currentSearchBoxString)) {
                filterSlides(currentSearchBoxString);
            }

            lastSearchBoxString = currentSearchBoxString;
        }

        // Re-measures the title every frame to place the icon 1.2 icon widths left of the centred
        // text's left edge and 1% of screen height below the top.
        if (hasIcon) {
            game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleXSmall);
            titleBounds.setText(game.game.assetProvider.fontMain, title, Color.WHITE, drawBounds.width, Align.center, true);

            icon.set(drawBounds.x + (drawBounds.width * 0.5f) - (titleBounds.width * 0.5f) - (icon.bounds.width * 1.2f), drawBounds.y + drawBounds.height - (game.height * 0.01f) - icon.bounds.height, game.width * 0.07f, game.height, true);
            icon.render(batch, delta);
        }

        // Draws a faint band behind the title and subtitle plus 4% of screen height, with its
        // alpha scaled by the pane alpha.
        if (titleHeight > 0) {
            batch.setColor(1.0f, 1.0f, 1.0f, 0.18f * alpha);
            batch.draw(game.game.assetProvider.crescent, drawBounds.x + (game.mindim * indentPercentage), drawBounds.y + drawBounds.height - (titleHeight + subtitleHeight) - (game.height * 0.04f), drawBounds.width, (titleHeight + subtitleHeight) + (game.height * 0.04f));
        }

        game.game.assetProvider.fontMain.setColor(0, 0, 0, 1);
        game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleSmall);
        game.game.assetProvider.fontMain.draw(batch, title, drawBounds.x  + (game.mindim * indentPercentage), drawBounds.y + drawBounds.height - (game.height * 0.02f), drawBounds.width, Align.center, true);

        game.game.assetProvider.fontMain.getData().setScale(game.game.assetProvider.fontScaleSmall * 0.68f);
        game.game.assetProvider.fontMain.draw(batch, subtitle, drawBounds.x  + (game.mindim * indentPercentage), drawBounds.y + drawBounds.height - (game.height * 0.039f) - titleHeight, drawBounds.width, Align.center, true);

    }

    /**
     * Only slides whose fullBounds overlap the scroller's vertical range get input. This is tested
     * directly rather than through the on-screen flag.
     */
    public synchronized void updateInput() {
        if (hasSearchBox) {
            searchField.updateInput(Gdx.graphics.getDeltaTime(), false);
            renderSlides = filteredSlides;
        } else {
            renderSlides = slideBases;
        }

        for (SlideBase slideBase : renderSlides) {
            if (slideBase.fullBounds.y+slideBase.fullBounds.height > parentScroller.drawBounds.y &&
                    slideBase.fullBounds.y < parentScroller.drawBounds.y + parentScroller.drawBounds.height) {
                slideBase.updateInput();
            }
        }
    }

    public void cancelTouch() {
        if (hasSearchBox) {
            renderSlides = filteredSlides;
        } else {
            renderSlides = slideBases;
        }

        for (SlideBase slideBase : renderSlides) {
            slideBase.cancelTouch();
        }
    }

    /**
     * Clears the global libGDX input processor and turns off the search box; searchField stays
     * assigned.
     */
    public void dispose() {
        if (hasSearchBox) {
            Gdx.input.setInputProcessor(null);
            hasSearchBox = false;
        }
    }

    /**
     * Searches by narrowing. When the text grows, it filters the list that is already filtered;
     * when the text shrinks, as in "cat" to "ca", it restarts from all slides. The length check
     * reads the fields rather than the parameter.
     */
    public void filterSlides(String currentSearchString) {
        String search = currentSearchString.toLowerCase();

        // a shorter search string may match slides that were filtered out before, so start over from all slides
        if (lastSearchBoxString.length() > currentSearchBoxString.length()) {
            filteredSlides.clear();
            for (SlideBase slide : slideBases) {
                filteredSlides.add(slide);
            }
        }

        // Indices are collected first and then removed from highest to lowest, so each removal
        // leaves the remaining indices valid.
        List<Integer> removeList = new ArrayList<Integer>();
        int index = 0;
        for (SlideBase slideBase : filteredSlides) {
            if (!slideBase.title.toLowerCase().contains(search)) {
                removeList.add(index);
            }
            index++;
        }

        for (int i = removeList.size()-1; i >= 0; i--) {
            filteredSlides.remove((int)removeList.get(i));
        }

        for (SlideBase slide : filteredSlides) {
        }

        // Asks the parent scroller to re-lay out, so its heights match the new slide count.
        parentScroller.updateUi();
    }

    public synchronized void updateUi(float xPosition, float yPosition, float scrollRatio, float alpha) {
        if (hasSearchBox) {
            renderSlides = filteredSlides;
        } else {
            renderSlides = slideBases;
        }

        startBounds.y = yPosition;
        startBounds.x = xPosition;

        // Height starts from startBounds.height, which setBounds set, and stacked content is added
        // to it.
        drawBounds.set(startBounds);

        drawBounds.height += paddingYTop * 1.0f;
        drawBounds.y -= paddingYTop * 1.0f;

        drawBounds.height += titleHeight + subtitleHeight;
        drawBounds.y -= (titleHeight + subtitleHeight);

        // Horizontal shift of 45% of the width times the ratio. For example, width 1000 and ratio
        // 0.5 shift slides and search field 225 px right.
        float divide = drawBounds.width * 0.45f;
        float offsetMain = divide * scrollRatio;

        if (hasSearchBox) {
            searchHeight = game.mindim * 0.11f;
            searchField.set(drawBounds.x + drawBounds.width * 0.1f + offsetMain, game.height * 0.69f, drawBounds.width * 0.8f, searchHeight);
            searchField.setTopPadding(game.mindim * 0.05f);

            // A non-stationary field sits just below the title; a stationary one keeps its y at
            // 69% of screen height.
            if (!searchBoxStationary) {
                searchField.setY(drawBounds.y - searchHeight);
            }
            searchField.setHeight(searchHeight);

            drawBounds.height += searchHeight;
            drawBounds.y -= searchHeight;
        }

        // Each slide is placed at the running bottom y. Its spacer lowers y for the next slide but
        // is not added to the height.
        for (SlideBase slideBase : renderSlides) {
            slideBase.updateUi(drawBounds.x + offsetMain, drawBounds.y, drawBounds.width, alpha);
            drawBounds.height += slideBase.fullBounds.height;
            drawBounds.y -= slideBase.fullBounds.height;
            drawBounds.y -= slideBase.getSpacer();
        }

        drawBounds.height += paddingYBottom * 1.0f;
        drawBounds.y -= paddingYBottom * 1.0f;

        // A short pane grows downward. For example, height 300 with minHeight 500 lowers y by 200.
        if (drawBounds.height < minHeight) {
            float diff = minHeight - drawBounds.height;
            drawBounds.height = minHeight;
            drawBounds.y -= diff;
        }


        // Sets the on-screen flag that render checks before drawing each slide.
        for (SlideBase slideBase : renderSlides) {
            if (slideBase.fullBounds.y+slideBase.fullBounds.height > parentScroller.drawBounds.y &&
                slideBase.fullBounds.y < parentScroller.drawBounds.y + parentScroller.drawBounds.height) {
                slideBase.setIsOnScreen(true);
            } else {
                slideBase.setIsOnScreen(false);
            }
        }

    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Every call also clears the global input processor, whatever the new visibility is.
     */
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        Gdx.input.setInputProcessor(null);
    }

    public List<SlideBase> getSlides() {
        return slideBases;
    }

    public void setSearchboxStationary(boolean searchboxStationary) {
        this.searchBoxStationary = searchboxStationary;
    }
}
