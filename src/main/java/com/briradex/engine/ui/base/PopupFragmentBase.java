/*
 * Draws a popup panel inside the current bounds and animates its closing. open and close reset the
 * shared trackers. Each frame, updateClose advances closeAge, zooms and slides the camera, and
 * marks the fragment fully closed once closeAge passes closeTime. render draws either a rounded
 * white shape or a tinted texture with an optional crescent strip, then an optional ribbon banner.
 * setBanner must run before render draws a banner, because it is the only place that sets
 * hasBanner and creates banner and bannerLabel. sizeBanner also needs the banner to exist.
 */
package com.briradex.engine.ui.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.element.Label;

public class PopupFragmentBase extends FragmentBase {

    public TextureRegion background;

    Sprite banner;

    Label bannerLabel;
    String bannerTitle;
    boolean hasBanner;

    boolean rotating;
    float rotationTracker;
    protected boolean shapeBackground;
    public boolean showCrescent;
    float translateTrackerX;

    public PopupFragmentBase(EngineController engine, EngineController.FragmentStateType stateType) {
        super(engine, stateType);
    }

    @Override
    public void init() {
        super.init();

        // This is set after super.init(), so a subclass that wants the crescent hidden must clear
        // it after calling this init.
        this.showCrescent = true;
        translateTrackerX = 0;
        rotationTracker = 0;

        this.background = engine.game.assetProvider.popup;
    }

    @Override
    public void close() {
        super.close();
        translateTrackerX = 0;
        rotationTracker = 0;
        // Closing turns rotation tracking back on, and open turns it off again, so only
        // updateClose accumulates rotation.
        rotating = true;
    }

    @Override
    public void open(boolean checkForAvailableVideo) {
        super.open(checkForAvailableVideo);
        translateTrackerX = 0;
        rotationTracker = 0;
        rotating = false;
    }

    @Override
    public void updateOpen(float delta) {
        super.updateOpen(delta);
    }

    @Override
    public void updateClose(float delta) {
        closeAge += delta;
        camera.updateCameraZoomOut(closeAge * 1f);
        fullyOpen = false;
        float tw = 155;
        float tt = tw * delta;
        if (rotating) {
            rotationTracker += tt;
        }
        // The horizontal shift grows with the cube of closeAge. With mindim 1000, delta 0.016 and
        // closeAge 0.1 it is 1000*0.016*3015*0.001, about 48 units this frame, while the vertical
        // drift stays at -mindim*delta.
        camera.translate(
                engine.mindim * delta * 3015 * closeAge * closeAge * closeAge
                ,engine.mindim * delta* -1);
        if (rotationTracker > 120) {
            float ss = 120 - rotationTracker;
            rotationTracker -= ss;
            rotating = false;
        }
        if (closeAge > closeTime) {
            setFullyClosed();
        }
    }

    @Override
    public void preload() {
        super.preload();
    }

    public void sizeBanner() {
        // The banner is a tenth of mindim tall. It starts 2.7% of the panel width left of the
        // panel and spans 60% of that width, and its bottom sits 1.1 banner heights below the top
        // edge. For example, mindim 1000 and width 500 give a 300 by 100 ribbon shifted 13.5 left
        // and 110 down.
        float th = engine.mindim * .1f;
        banner.setBounds(currentBounds.x - currentBounds.width * (float) .027,
                currentBounds.y + currentBounds.height - 1.1f * th, currentBounds.width * .6f, th);
    }

    public void setBanner(String bannerTitle, Color color) {
        this.hasBanner = true;
        this.bannerTitle = bannerTitle;
        banner = new Sprite(engine.game.assetProvider.buttonRibbon);
        banner.setColor(color);
        this.bannerLabel = new Label(engine, engine.game.assetProvider.fontMain,
                engine.game.assetProvider.fontScaleMedium);
        bannerLabel.setAlign(Align.left);
        bannerLabel.setCenterVertically(true);
        bannerLabel.setColor(new Color(0.1f, 0.1f, 0.1f, 1f));
        bannerLabel.setSingleLine(true);
        bannerLabel.setSidePadding(engine.mindim * 0.04f);
        bannerLabel.setContent(this.bannerTitle);

    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);
        batch.begin();
        if (bgVisible) {
            if (shapeBackground) {
                // The rounded rectangle is drawn through the shape helper's own batch, so the
                // sprite batch is ended first and restarted afterwards for the banner.
                batch.end();
                engine.shapeHelper.startShapeBatch(batch.getProjectionMatrix());
                engine.shapeHelper.drawRoundedRect(batch,
                        1f,1f,1f,1f,
                        currentBounds.x,currentBounds.y,currentBounds.width,currentBounds.height,
                        engine.mindim * 0.025f,1f);
                engine.shapeHelper.stopShapeBatch();
                batch.begin();
            }else {
                batch.setColor(bgColor);
                batch.draw(background, currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height);
                if (showCrescent) {
                    batch.setColor(1, 1, 1, 0.12f);
                    batch.draw(
                            engine.game.assetProvider.crescent, currentBounds.x,
                            currentBounds.y + currentBounds.height * 1f -
                                    engine.mindim * .3f, currentBounds.width,
                            engine.mindim * .3f);
                }
            }
        }

        // Ribbon banner
        if (hasBanner) {
            // Tilts the ribbon by up to 5 degrees while opening: openAlpha 0 gives 5 degrees and
            // openAlpha 1 gives 0.
            banner.setRotation((1 - openAlpha) * 5);
            banner.draw(batch);
            // The label is resized only when both its width and its height differ from the
            // ribbon's.
            if (bannerLabel.getWidth() != banner.getWidth() &&
                    bannerLabel.getHeight() != banner.getHeight()) {
                bannerLabel.setSize(banner.getWidth(), banner.getHeight());
            }
            bannerLabel.setPosition(banner.getX(), banner.getY());
            bannerLabel.render(batch, delta, 1f);
        }
        batch.end();
    }

    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);
    }

    @Override
    public void loadContents() {
        super.loadContents();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports the back press as handled once the close has started.
        close();
        return true;
    }

    public boolean isShapeBackground() {
        return shapeBackground;
    }

    public void setShapeBackground(boolean shapeBackground) {
        this.shapeBackground = shapeBackground;
    }
}
