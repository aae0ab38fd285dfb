/*
 * Builds and draws a header ribbon slide. init creates a single-line, centred text label for the
 * title, measures the title text, sets starting bounds and configures an "Invite Friends" button.
 * updateUi recomputes the ribbon, label and icon bounds on each layout pass from the given
 * position and width, and render draws a tinted ribbon, then the label, then an optional icon.
 * setIcon and setTextAlign must come after init, since they use objects that init creates. Input
 * handling polls only the invite button, which triggers the empty onOpenClicked hook.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideTitle extends SlideBase
{
    float titleHeight = 0;
    float iconAspectRatio = 0;
    Rectangle iconBounds;
    TextureRegion iconRegion;
    GlyphLayout titleTextBounds;
    float titleWidth = 0;
    Button inviteFriends;
    boolean hasIcon = false;
    Label textLabel;
    
    /**
     * Set to 0.85 by init; within this class it is only stored and returned through its getter and
     * setter.
     */
    float textScalar;

    int textAlign;
    public int getTextAlign()
    {
        return this.textAlign;
    }

    /**
     * textLabel is created in init, so calling this before init fails on the null label.
     */
    public void setTextAlign(int newAlign)
    {
        this.textAlign = newAlign;
        this.textLabel.setAlign(newAlign);
    }
    
    public SlideTitle(EngineController engine)
    {
        super(engine);
    }

    public void init(String title, float x, float y, float w, Pane pane, Color col) {

        textAlign = Align.center;
        
        super.title = title;
        super.color = col;
        titleTextBounds = new GlyphLayout();
        titleHeight = 0;

        textLabel = new Label(this.engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall * 1.04f);

        textLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.6f);

        textLabel.setCenterVertically(true);
        textLabel.setSingleLine(true);

        textLabel.setTopPadding(engine.mindim * 0.015f);
        textLabel.setSidePadding(engine.mindim * 0.015f);
        textLabel.setBottomPadding(engine.mindim * 0.015f);

        textLabel.setAlign(Align.center);

        textLabel.setColor(new Color(0.15f, 0.15f, 0.15f, 1));

        textLabel.setPosition(0, 0);
        textLabel.setSize(w, w * 0.22f);

        this.textLabel.setContent(title);

        if (title.length() < 1) {
            titleHeight = 0;
        }
        else
        {
            // Sets the shared main font's scale before measuring, so later users of fontMain see
            // this scale. The text wraps to drawBounds.width, and the measured width later
            // positions the icon in updateUi.
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
            titleTextBounds.setText(engine.game.assetProvider.fontMain, title, Color.WHITE, drawBounds.width, Align.left, true);
            titleHeight = titleTextBounds.height;
            titleWidth = titleTextBounds.width;
        }

        setParentPane(pane);

        isOpen = false;
        opening = false;
        closing = false;

        openAge = 0.0f;
        wobbleIntensity = 0;

        // The y argument is the top edge, so the slide extends downward by h. Example: w=500 gives
        // h=80, marginX=20, marginY=6.4 and drawBounds (x+20, y-73.6, 460, 67.2).
        float h = w * 0.16f;
        y = y - h;
        marginBounds.set(x, y, w, h);

        marginX = w * 0.04f;
        marginY = h * 0.08f;

        depressed = false;
        buttons = new ArrayList<Button>();

        drawBounds.set(marginX + x, marginY + y, w - marginX * 2.0f, h - marginY * 2.0f);

        sound = engine.game.assetProvider.buttonSound;

        iconBounds = new Rectangle(0, y, w, h);

        inviteFriends = new Button(this.engine, this.engine.width * 0.1f, this.engine.height * 0.15f, w * 0.8f, this.engine.height * 0.12f, false);
        inviteFriends.setTexture(engine.game.assetProvider.buttonShaded);
        inviteFriends.setIconShrinker(0.2f);
        inviteFriends.setColor(new Color(0, 0, 1, 1));
        inviteFriends.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        inviteFriends.setWobbleReact(true);
        inviteFriends.setLabel("Invite Friends");
        inviteFriends.setSound(engine.game.assetProvider.buttonSound);
        inviteFriends.setTextAlignment(Align.center);

        hasIcon = false;
        
        textScalar = 0.85f;
    }

    public void setIcon(TextureRegion r) {
        hasIcon = true;
        iconRegion = r;
        // Width over height of the region, used in updateUi to size the icon without distortion; a
        // region of zero height would divide by zero.
        iconAspectRatio = (float)iconRegion.getRegionWidth() / iconRegion.getRegionHeight();
        Gdx.app.log("GUM", "setting icon ratio: " + iconAspectRatio);
        Gdx.app.log("GUM", "setting icon, text width: " + titleTextBounds.width);
    }

    public void lockOpen() {}

    public void updateUi(float x, float y, float w, float overscroll) {
        updateOverscrollAlpha(overscroll);

        // Replaces the height measured in init with a fixed share of the screen. Example:
        // mindim=1000 gives titleHeight=55 and h=99, unless the slide is locked, when h is 2% of
        // the ribbon width.
        this.titleHeight = engine.mindim * 0.055f;

        // The ribbon covers only 60% of the width passed in.
        float _w = w * 0.6f;
        
        float h = titleHeight * 1.8f;
        if (locked) {
            h = _w * 0.02f;
        }

        y = y - h;
        marginBounds.set(x, y, _w, h);
        drawBounds.set(x + marginX, y + marginY * 1.5f, _w - marginX * 2, h - marginY * 2);

        if (hasIcon) {
            // The icon is 80% of the ribbon height and sits 10% of h above its bottom, which
            // centres it vertically. Its right edge ends 0.3 icon widths before the left edge of
            // the centred title text.
            iconBounds.setSize(h * 0.8f * iconAspectRatio, h * 0.8f);

            // place the icon just left of the centred title text
            float iconStartX = (drawBounds.x + ((drawBounds.width - titleWidth) * 0.5f)) - iconBounds.width * 1.3f;
            iconBounds.setPosition(iconStartX, h * 0.1f + y);
        }

        fullBounds.set(marginBounds.x, marginBounds.y, marginBounds.width, marginBounds.height);


        // The label starts 30% of the way up the draw area.
        this.textLabel.setPosition(drawBounds.x, drawBounds.y + drawBounds.height * 0.3f);
        // the label size is only fixed once, on the first layout pass
        if (!labelSizeSet)
        {
            // Later passes, including ones where locking shrinks h, keep this first size and only
            // move the label.
            labelSizeSet = true;
            float _h = drawBounds.height * 0.4f;
            this.textLabel.setSize(drawBounds.width, _h);
        }
    }

    boolean labelSizeSet = false;

    public void render(SpriteBatch batch, float delta) {

        batch.setColor(this.color);
        batch.setColor(this.color);
        // The ribbon takes its horizontal extent from fullBounds and its vertical extent from
        // drawBounds, tinted by the slide colour. The colour is reset to white afterwards so the
        // label and icon are not tinted.
        batch.draw(engine.game.assetProvider.buttonRibbon, fullBounds.x, drawBounds.y, fullBounds.width, drawBounds.height);
        batch.setColor(1, 1, 1, 1);
        this.textLabel.render(batch, delta, 1.0f);
        if (hasIcon) {
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            batch.draw(iconRegion, iconBounds.x, iconBounds.y, iconBounds.width, iconBounds.height);
        }
    }

    public void onOpenClicked() {
    }

    public void updateInput()
    {
        if (inviteFriends.checkInput()) {
            onOpenClicked();
        }
    }

    public void cancelTouch() {
        // close is empty here. buttons is the empty list created in init and does not contain the
        // invite button, so only depressed is actually cleared.
        close();
        depressed = false;

        for (Button b: buttons) {
            b.depressed = false;
        }
    }

    public void open() {
    }

    public void close() {
    }

    /**
     * Always reports that no buttons are pressed.
     */
    @Override
    public boolean checkButtonsDepressed() {
        return false;
    }

    public float getTextScalar()
    {
        return textScalar;
    }

    public void setTextScalar(float val)
    {
        textScalar = val;
    }

}
