/*
 * Shows a single menu icon button in the top-right header strip and opens the engine's right
 * fragment when it is pressed. init builds the button and must run before open, which fits the
 * fragment's bounds to the button and sets the input bounds. render draws the button faded by the
 * engine's global scrolling alpha, and updateInput ignores touches while that alpha is below 0.70.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.BubbleGuide;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.FragmentBase;
import com.briradex.engine.ui.element.Button;

public class LineMenuFragment extends FragmentBase {
    Button menu;

    public LineMenuFragment(EngineController ngn, EngineController.FragmentStateType state) {
        super(ngn, state);

    }

    public void init() {
        super.init();

        menu = new Button(engine, 0, 0, 1, 1, true);
        menu.setIcon(engine.game.assetProvider.menuIconPurp);
        menu.setColor(new Color(1, 1, 1, 1));
        menu.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        menu.setWobbleable(true,0.013f,0.02f);
        menu.registerWithBubble(BubbleGuide.BubbleType.MENU,-1);
        engine.bubbleGuide.adjustButton(BubbleGuide.BubbleType.MENU,-1,engine.mindim*-0.02f,engine.mindim*-0.01f,0,0);
    }

    public void open(boolean complete) {
        super.open(complete);
        float headerHeight = engine.mindim*0.078f;
        if (engine.landscape) {
            // In both orientations the button spans from its x to 100.5% of the screen width (94.5
            // + 6 and 88.5 + 12), with its top at the screen top.
            currentBounds.set(engine.width*0.945f, engine.height*1.0f-headerHeight, engine.width*0.06f, headerHeight);
            menu.set(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height, false);
        } else {
            currentBounds.set(engine.width*0.885f, engine.height*1.0f-headerHeight, engine.width*0.12f, headerHeight);
            menu.set(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height, false);
        }
        // Input bounds are set only after currentBounds holds the button rectangle.
        setInputBounds();
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void preload() {
        super.preload();
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch,delta);
        batch.begin();
        menu.renderWithAlpha(batch, delta, engine.getGlobalScrollingAlpha());
        batch.end();

    }

    @Override
    public void updateInput(float delta) {
        // Touches are ignored while the header is mostly faded by scrolling, so a faint button
        // cannot be pressed.
        if (engine.getGlobalScrollingAlpha()<0.70f) {
            return;
        }
        super.updateInput(delta);

        // A press that checkInput reports opens the right-side fragment.
        if (menu.checkInput()) {
            engine.rightFragment.open();
        }
    }
}
