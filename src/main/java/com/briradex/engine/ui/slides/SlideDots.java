/*
 * Draws a thin row in the same slide list that holds only a "more" dots button. Tapping the button
 * expands either the favourite boards or the last boards in the left menu, chosen by `what`. The
 * open and close hooks are empty overrides, so the row never expands like other slides. `render`
 * tilts the dots by how far the row moved since the previous frame, using `lastY`, which
 * `updateUi` also sets.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideDots extends SlideBase
{
    /**
     * Selects the action: "favs" or "last"; any other value makes a tap do nothing.
     */
    public String what;
    boolean hasIcon;
    Rectangle iconBounds;
    TextureRegion iconRegion;
    float iconAspectRatio;
    float age;
    float textScalar;
    Sprite dots;
    Button dotsButton;

    float titleWidth, titleHeight;
    GlyphLayout titleTextBounds;


    public SlideDots(EngineController engine)
    {
        super(engine);
    }

    public void init(String title, float x, float y, float width, Pane parent, Color color, String what)
    {
        this.title = title;
        this.color = color;
        this.what = what;

        titleTextBounds = new GlyphLayout();
        titleHeight = 0;
        if(this.title.length() < 1) titleHeight = 0;
        else
        {
            // Leaves the shared main font at the extra-small scale after measuring the title.
            engine.game.assetProvider.fontMain.getData().setScale(1 * engine.game.assetProvider.fontScaleXSmall);
            titleTextBounds.setText(engine.game.assetProvider.fontMain, this.title, Color.WHITE, drawBounds.width, Align.left, true);
            titleHeight = titleTextBounds.height;
            titleWidth = titleTextBounds.width;
        }
        setParentPane(parent);
        isOpen = false;
        opening = false;
        closing = false;
        openAge = 0.f;
        wobbleIntensity = 0;
        float height = width * .16f;
        y -= height;
        marginBounds.set(x, y, width, height);
        marginX = width * .04f;
        marginY = height * .08f;
        depressed = false;
        buttons = new ArrayList<Button>();
        drawBounds.set(marginX + x, marginY + y, width - marginX * 2,height - marginY * 2);


        sound = engine.game.assetProvider.buttonSound;

        // Covers the whole row; `setIcon` only records the region and its ratio.
        iconBounds = new Rectangle(0, y, width, height);

        dots = new Sprite(engine.game.assetProvider.moreDots);
        // The dots sprite is 0.02 × 0.06 mindim; centring on its own centre leaves it at the
        // origin until `render` places it.
        dots.setSize(engine.mindim * .02f, engine.mindim * .06f);
        dots.setPosition(0, 0);
        dots.setCenter(dots.getX() + (dots.getWidth() * .5f),  dots.getY() + (dots.getHeight() * .5f));


        // Provisional position; `updateUi` moves the button on every call, keeping the
        // constructor's size of 20% of the width by 0.05 mindim.
        dotsButton = new Button(engine, engine.width * .1f, engine.height * .15f, width * .2f, engine.mindim * .05f, false);
        dotsButton.setIconShrinker(.20f);
        dotsButton.setColor(new Color(0,0,1,1));
        dotsButton.setColorDepressed(new Color(.35f,.35f,.35f,1));
        dotsButton.setWobbleReactIntensityX(.3f);
        dotsButton.setWobbleReactIntensityY(.3f);
        dotsButton.setWobbleReact(true);
        dotsButton.setLabel("");
        dotsButton.setSound(engine.game.assetProvider.buttonSound);
        dotsButton.setTextAlignment(Align.center);


        hasIcon = false;
        textScalar = 1;
    }

    public void setIcon(TextureRegion region)
    {
        hasIcon = true;
        iconRegion = region;
        // Width divided by height, so a 64×32 region gives 2.0.
        iconAspectRatio = (float)iconRegion.getRegionWidth() / (float)iconRegion.getRegionHeight();
        Gdx.app.log("GUM", "setting icon ratio: " + iconAspectRatio);
        Gdx.app.log("GUM", "setting icon, text width: " + titleTextBounds.width);
    }

    /**
     * Empty overrides keep this row from running the base open and close behaviour.
     */
    @Override
    public void lockOpen()
    {

    }

    @Override
    public void updateOpen(float dt, boolean expand)
    {

    }

    @Override
    public void updateClose(float dt, boolean expand)
    {

    }

    /**
     * Height is fixed at 1.3 × 0.04 mindim, which is 37.44 at mindim 720; when locked it drops to
     * 2% of the width. `lastY` keeps the old y before `marginBounds` moves, so `render` can
     * measure the displacement.
     */
    public void updateUi(float x, float y, float width, float overscroll)
    {
        updateOverscrollAlpha(overscroll);
        titleHeight = engine.mindim * .04f;
        float height = (titleHeight * 1.3f);
        if (locked) height = width * .02f;
        lastY = marginBounds.y;
        y -= height;
        marginBounds.set(x, y, width, height);
        drawBounds.set(marginX + x, y + marginY, width - marginX * 2,height - marginY * 2);
        // Centres the button on 45% of the inner width, 23% up from the bottom.
        dotsButton.set(drawBounds.x + drawBounds.width * .45f - dotsButton.drawBounds.width * .5f, drawBounds.y + drawBounds.height * .23f);
        fullBounds.set(marginBounds.x, marginBounds.y, marginBounds.width, marginBounds.height);
    }

    public void render(SpriteBatch batch, float dt)
    {
        batch.setColor(Color.WHITE);
        dotsButton.render(batch, dt);
        dots.setPosition(dotsButton.drawBounds.x + (dotsButton.drawBounds.width * .5f) - dots.getWidth() * .95f, dotsButton.drawBounds.y + (dotsButton.drawBounds.height * .5f) - (dots.getHeight() * .7f));
        // Scales the dots by the button's drawn width over its resting width, so they follow the
        // button's wobble.
        dots.setScale(dotsButton.drawBounds.width / dotsButton.bounds.width);
        // tilt the dots by how far the slide moved since the last frame
        dots.setRotation(90 - ((7 * (marginBounds.y - lastY)) / (engine.mindim * .005f)));
        // With mindim 720, moving down 7.2 gives 90 − 7·(−7.2)/3.6 = 104 degrees; at rest the dots
        // stay at 90.
        lastY = marginBounds.y;
        dots.draw(batch);
    }

    public void onOpenClicked()
    {

    }

    /**
     * Uses the button's wide hit test; no tap is acted on unless `what` matches one of the two
     * keys.
     */
    public void updateInput()
    {
        if(dotsButton.checkInputWide())
        {
            if(what.equals("favs")) engine.game.expandFavBoardsOnLeftMenu();
            else if(what.equals("last")) engine.game.expandLastBoardsOnLeftMenu();
        }
    }

    public void open()
    {

    }
    public void close()
    {

    }

}
