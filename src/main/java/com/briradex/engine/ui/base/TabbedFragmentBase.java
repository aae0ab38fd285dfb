/*
 * Shows one scroller per tab inside the fragment's bounds, with a coloured top bar, a close button
 * and an optional expand button, and slides between scrollers when the tab changes. Tab changes
 * are deferred: scheduleTabChange only records a button, and the next render call handles it after
 * drawing through checkTabSwitch. That call updates the tab buttons, swaps scrollers through
 * setFocusScroller and reloads contents. updateTabSwitch then moves tabAlpha from 0 to 1 over
 * tabTime seconds, and render uses it to offset and fade the incoming and outgoing scrollers. The
 * tabs and scrollers lists are matched by index.
 */
package com.briradex.engine.ui.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Scroller;

import java.util.ArrayList;
import java.util.List;

public class TabbedFragmentBase extends FragmentBase {
    public List<Scroller> scrollers;
    public List<Button> tabs;

    public Color navColor;
    public Color underlineColor;

    /**
     * tabAlpha is transition progress from 0 to 1, tabAge is the seconds elapsed in the
     * transition, and tabDirection (+1 or -1) sets which way the scrollers slide.
     */
    float tabAlpha;
    float tabAlphaPeaking;
    float tabAge;
    float tabDirection;
    public float tabTime;
    boolean tabSwitchJustFinished;

    protected Scroller lastScroller;
    protected Button lastTab;
    public Button focusTab;
    public Button scheduledFocusButton;

    protected boolean tabSwitching;
    protected boolean topBarVisible;
    public float tabHeight;
    public float closeHeight;
    public Button close;
    public boolean closeVisible;
    boolean scissorStencil;
    protected boolean expandable;
    public Button expand;

    protected TextureRegion bgTex;
    protected boolean currentlyExpanded;

    public TabbedFragmentBase(EngineController engine, EngineController.FragmentStateType fsType) {
        super(engine, fsType);
    }

    public void init() {
        super.init();
        this.setBgColor(Color.WHITE);


        scrollers = new ArrayList<>();
        tabs = new ArrayList<>();

        tabAlpha = 0;
        tabAlphaPeaking = 0;
        tabAge = 0;
        tabDirection = 1;
        tabSwitching = false;
        tabSwitchJustFinished = false;
        tabTime = 0.22f;
        closeVisible = true;
        topBarVisible = true;

        navColor = engine.specializer.getSpecializedColor(2);
        underlineColor = engine.specializer.getSpecializedColor(1);

        close = new Button(engine, 0, 0, 1, 1, true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1,1,1,1));
        close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);

        // expandable is read only here, so setExpandable must be called before init for the expand
        // button to be created.
        if(expandable) {
            expand = new Button(engine, 0, 0, 1, 1, true);
            expand.setTexture(engine.game.assetProvider.expand);
            expand.setColor(new Color(1, 1, 1, 1));
            expand.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
            expand.setWobbleReact(true);
            expand.setSound(engine.game.assetProvider.buttonSound);
        }

        bgTex = engine.game.assetProvider.tabbedFragmentBG;

        // Heights follow the engine's smaller screen dimension: with mindim 1000, tabHeight is 85
        // and closeHeight is 59.5; open calls this again so sizes follow the current screen.
        sizeTabs();
    }

    /**
     * Goes back to the previous tab through the deferred change, and leaves the fragment through
     * onBackPressed only when no previous tab was recorded.
     */
    protected void goBackTab() {
        if(lastTab != null) {
            scheduleTabChange(lastTab);
        } else {
            onBackPressed();
        }
    }

    public void updateExpandGraphic() {
        if (this.isCurrentlyExpanded()) {
            expand.setTexture(engine.game.assetProvider.contract);
        } else {
            expand.setTexture(engine.game.assetProvider.expand);
        }
    }

    public void sizeTabs() {
        tabHeight = engine.mindim * 0.085f;
        closeHeight = tabHeight * 0.70f;
    }

    @Override
    public void load() {
        super.load();
    }

    @Override
    public void open(boolean opening) {
        super.open(opening);
        sizeTabs();
    }

    @Override
    public void preload() {
        super.preload();
    }

    @Override
    public void render(SpriteBatch spriteBatch, float delta) {
        super.render(spriteBatch, delta);
        // Clips all drawing to currentBounds so scrollers that slide past the edges are cut off;
        // the test is switched off again after the batch ends.
        if(scissorStencil) {
            Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
            Gdx.gl.glScissor((int) currentBounds.x, (int) currentBounds.y, (int) currentBounds.width, (int) currentBounds.height);
        }
        spriteBatch.begin();

        if(bgVisible) {
            spriteBatch.setColor(bgColor);
            // With blending off the background texture is drawn opaque, whatever its alpha.
            spriteBatch.disableBlending();
            spriteBatch.draw(bgTex, currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height);
            spriteBatch.enableBlending();
        }

        // During a transition the incoming scroller is drawn at offset -(1 - tabAlpha) *
        // tabDirection with alpha tabAlpha: for direction 1 and tabAlpha 0.25 that is offset -0.75
        // at alpha 0.25.
        if (!tabSwitching && !tabSwitchJustFinished) {
            scroller.render(spriteBatch, delta,  0, 1);
        } else {
            scroller.render(spriteBatch, delta, (1 - tabAlpha) * (tabDirection) * -1, tabAlpha);
        }

        // The bar fills the top tabHeight of the bounds, and blending is off only when navColor is
        // fully opaque; the crescent covers its top 30 percent, and the shadow sits just under the
        // bar, scaled by navColor's alpha.
        if(topBarVisible) {
            if (navColor.a == 1)
                spriteBatch.disableBlending();
            spriteBatch.setColor(navColor);
            spriteBatch.draw(engine.game.assetProvider.button, currentBounds.x, currentBounds.y + (currentBounds.height * 1) - tabHeight, currentBounds.width, tabHeight);

            if (navColor.a == 1)
                spriteBatch.enableBlending();
            spriteBatch.setColor(1, 1, 1, 0.160f * navColor.a);
            spriteBatch.draw(engine.game.assetProvider.crescent, currentBounds.x, currentBounds.y + (currentBounds.height * 1) - tabHeight * 0.3f, currentBounds.width, tabHeight * 0.3f);

            spriteBatch.setColor(1, 1, 1, 0.4f * navColor.a);
            spriteBatch.draw(engine.game.assetProvider.tabbedFragShadow, currentBounds.x, (currentBounds.y + (currentBounds.height)) - tabHeight * 1.3f, currentBounds.width, tabHeight * 0.30f);
        }

        // The outgoing scroller mirrors the incoming one, at offset tabAlpha * tabDirection with
        // alpha 1 - tabAlpha, and is drawn after the top bar.
        if ((tabSwitching || tabSwitchJustFinished) && lastScroller != null) {
            lastScroller.render(spriteBatch, delta, tabAlpha * tabDirection, 1 - tabAlpha);
        }



        if (closeVisible) {
            close.render(spriteBatch, delta);
        }

        if(expandable && !engine.landscape) {
            expand.render(spriteBatch, delta);
        }

        spriteBatch.end();
        if(scissorStencil) {
            spriteBatch.flush();
            Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
        }

        // Tab changes and animation progress are computed after drawing, so they first show on the
        // next frame.
        checkTabSwitch(delta);
        tabSwitchJustFinished = false;
    }

    public boolean isScissorStencil() {
        return scissorStencil;
    }

    public void setScissorStencil(boolean scissorStencil) {
        this.scissorStencil = scissorStencil;
    }

    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);
    }

    @Override
    public void loadContents() {
        super.loadContents();
        if (scroller != null) {
            scroller.updateUi();
        }
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Walks tabs in order, with i as the index into scrollers: every tab is toggled, only the
     * target stays depressed, and a depressed non-target tab seen before the target makes the
     * slide run backwards; with tabs A, B, C, A selected and C targeted, tabDirection becomes -1.
     */
    public void checkTabSwitch(float delta) {
        updateTabSwitch(delta);

        if (scheduledFocusButton != null) {
            int i = 0;
            boolean forward = true;
            boolean foundFocus = false;
            for (Button tab : tabs) {
                if (!tab.equals(scheduledFocusButton)) {
                    if (tab.depressed && !foundFocus) {
                        forward = false;
                    }

                    tab.doToggle();
                    tab.depressed = false;
                } else {
                    tab.doToggle();
                    tab.depressed = true;
                    // Choosing the tab that already has focus keeps focus, lastTab and scroller as
                    // they are, though contents are still reloaded below.
                    if (tab == focusTab) {
                        foundFocus = true;
                        continue;
                    }
                    // The old focus is saved before it is replaced so goBackTab can return to it.
                    lastTab = getFocusTab();
                    setFocusTab(tab);
                    // The scroller is swapped only when a scroller exists at the tab's index.
                    if (scrollers.size() > i) {
                        setFocusScroller(scrollers.get(i));
                    }
                    foundFocus = true;
                }
                ++i;
            }
            if (forward) {
                tabDirection = 1;
            } else {
                tabDirection = -1;
            }
            loadContents();
            scheduledFocusButton = null;
        }
    }

    /**
     * With tabTime 0.22 and tabAge 0.11, tabAlpha is 0.5; once tabAge passes 0.22 the switch ends
     * with tabAlpha 1 and the new scroller schedules a UI update.
     */
    private void updateTabSwitch(float delta) {
        if (tabSwitching) {
            tabAge += delta;
            if (tabAge > tabTime) {
                tabSwitching = false;
                tabSwitchJustFinished = true;
                tabAlpha = 1;
                scroller.scheduleUiUpdate();
            } else {
                tabAlpha = (tabAge / tabTime);
            }
        }
    }

    /**
     * While the fragment is opening, the scroller is swapped without starting the slide animation.
     */
    private void setFocusScroller(Scroller scroller) {
        lastScroller = this.scroller;
        this.scroller = scroller;
        if (!opening) {
            tabAlpha = 0;
            tabAlphaPeaking = 0;
            tabAge = 0;
            tabSwitching = true;
        }
    }

    /**
     * Only the last button scheduled before the next render takes effect.
     */
    public void scheduleTabChange(Button button) {
        scheduledFocusButton = button;
    }

    public Button getFocusTab() {
        return focusTab;
    }

    public void setFocusTab(Button button) {
        focusTab = button;
        onTabOpened();
    }

    /**
     * Hook for subclasses, called by setFocusTab right after focusTab is set.
     */
    public void onTabOpened() {

    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public boolean isCurrentlyExpanded() {
        return currentlyExpanded;
    }

    public void setCurrentlyExpanded(boolean currentlyExpanded) {
        this.currentlyExpanded = currentlyExpanded;
    }

    public boolean isTopBarVisible() {
        return topBarVisible;
    }

    public void setTopBarVisible(boolean topBarVisible) {
        this.topBarVisible = topBarVisible;
    }

    public void setBgTexture(TextureRegion tex) {
        bgTex = tex;
    }
}
