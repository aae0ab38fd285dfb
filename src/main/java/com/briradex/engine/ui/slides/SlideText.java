/*
 * Lays out and draws a slide that shows a wrapped title, centred in the slide, with an optional
 * icon to its left. init measures the title once, sets the first bounds and builds the invite
 * button; setIcon must come after init because it reads the measured title width. updateUi then
 * resizes the slide from the measured title height, and render draws the text and the icon inside
 * those bounds.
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
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideText extends SlideBase
{
    /**
     * Measured in init; updateUi uses it for the slide height and render uses it for the text's
     * vertical position.
     */
    float titleHeight = 0;
    float iconAspectRatio = 0;
    Rectangle iconBounds;
    TextureRegion iconRegion;
    GlyphLayout titleTextBounds;
    float titleWidth = 0;
    Button inviteFriends;
    boolean hasIcon = false;
    
    float textScalar;
    
    public SlideText(EngineController engine)
    {
        super(engine);
    }

    public void init(String title, float x, float y, float w, Pane pane) {
        super.title = title;
        titleTextBounds = new GlyphLayout();
        titleHeight = 0;

        // With an empty title the height stays 0, so updateUi gives an unlocked slide a height of
        // 0.
        if (title.length() < 1) {
            titleHeight = 0;
        }
        else
        {
            // The scale is set before measuring so that the layout matches render when textScalar
            // is 1. The wrap width is w less a 4% margin on each side, so w=500 wraps at 460.
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall);
            titleTextBounds.setText(engine.game.assetProvider.fontMain, title, Color.WHITE, w - (w * 0.04f) * 2.0f, Align.left, true);
            titleHeight = titleTextBounds.height;
            titleWidth = titleTextBounds.width;
        }

        setParentPane(pane);

        isOpen = false;
        opening = false;
        closing = false;

        openAge = 0.0f;
        wobbleIntensity = 0;

        // y is the top edge: for w=500, h=80, the bottom sits at y-80 and marginY is 6.4.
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
        textScalar = 1.0f;
    }

    public void setIcon(TextureRegion r) {
        hasIcon = true;
        iconRegion = r;
        // The icon's width-to-height ratio, used to size the icon's width from its height.
        iconAspectRatio = (float)iconRegion.getRegionWidth() / iconRegion.getRegionHeight();
        Gdx.app.log("GUM", "setting icon ratio: " + iconAspectRatio);
        Gdx.app.log("GUM", "setting icon, text width: " + titleTextBounds.width);
    }

    public void lockOpen() {}

    public void updateUi(float x, float y, float w, float overscroll) {
        updateOverscrollAlpha(overscroll);
        // The height scales with the title, so titleHeight 20 gives 50; a locked slide shrinks to
        // 2% of the width.
        float h = titleHeight * 2.5f;
        if (locked) {
            h = w * 0.02f;
        }

        y = y - h;
        marginBounds.set(x, y, w, h);
        drawBounds.set(x + marginX, y + marginY, w - marginX * 2, h - marginY * 2);

        if (hasIcon) {
            // The icon is 80% of the slide height and sits 10% above the bottom, so it is centred
            // vertically.
            iconBounds.setSize(h * 0.8f * iconAspectRatio, h * 0.8f);

            // place the icon just left of the centred title text
            float iconStartX = (drawBounds.x + ((drawBounds.width - titleWidth) * 0.5f)) - iconBounds.width * 1.3f;
            // Example: drawBounds.x=20, width 460, titleWidth 200 and icon width 40 put the text
            // start at 150 and the icon at 98–138, leaving a gap of 0.3 icon widths.
            iconBounds.setPosition(iconStartX, h * 0.1f + y);
        }

        fullBounds.set(marginBounds.x, extraDrawBounds.y, marginBounds.width, marginBounds.height + extraDrawBounds.height);
    }

    public void render(SpriteBatch batch, float delta) {
        // The text is black at modAlpha, but the icon is drawn fully opaque and white-tinted, so
        // it does not fade with the text.
        batch.setColor(0.0f, 0.0f, 0.0f, modAlpha);
        engine.game.assetProvider.fontMain.setColor(0.0f, 0.0f, 0.0f, modAlpha);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleXSmall * textScalar);
        // Starting from the bottom of drawBounds, the text's top sits 1.15 title heights up.
        engine.game.assetProvider.fontMain.draw(batch, this.title, drawBounds.x, drawBounds.y + titleHeight * 1.15f, drawBounds.getWidth(), Align.center, true);
        if (hasIcon) {
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            batch.draw(iconRegion, iconBounds.x, iconBounds.y, iconBounds.width, iconBounds.height);
        }
    }

    public void onOpenClicked() {
    }

    public void updateInput()
    {
        // A press on the invite button calls onOpenClicked, which is empty here and can be
        // overridden.
        if (inviteFriends.checkInput()) {
            onOpenClicked();
        }
    }

    public void cancelTouch() {
        close();
        depressed = false;

        // Clears the pressed state of every button in buttons.
        for (Button b: buttons) {
            b.depressed = false;
        }
    }

    public void open() {
    }

    public void close() {
    }
}
