/*
 * Shows one wobbling flag-icon button that opens the VIP left fragment when tapped. init builds
 * the button and registers it with the bubble guide as the MENU bubble. open sizes and places it
 * on the top edge of the screen, copies its bounds into the fragment's currentBounds, and then
 * calls setInputBounds. render draws it faded by the global scrolling alpha, and updateInput takes
 * taps only while that alpha is at least 0.7.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.BubbleGuide;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.FragmentBase;
import com.briradex.engine.ui.element.Button;

public class VipMenuFragment extends FragmentBase {

    Button menu;

    public VipMenuFragment(EngineController engine, EngineController.FragmentStateType s) {
        super(engine, s);
    }

    @Override
    public void init() {
        super.init();

        menu = new Button(engine, 0f, 0f, 1f, 1f, true);
        menu.setIcon(engine.game.assetProvider.vipBubbleFlagged);
        menu.setColor(new Color(1f, 1f, 1f, 1f));
        menu.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1f));
        menu.setWobbleable(true, 0.013f, 0.02f);
        menu.setSound(engine.game.assetProvider.buttonSound);

        // The offsets passed to adjustButton scale with mindim: with mindim 1000, the first two
        // come to -20 and -10.
        menu.registerWithBubble(BubbleGuide.BubbleType.MENU, -1);// sub button
        // is -1
        engine.bubbleGuide.adjustButton(BubbleGuide.BubbleType.MENU, -1,
                engine.mindim * -0.02f, engine.mindim * -0.01f, 0f, 0f);
    }

    @Override
    public void open(boolean animate) {
        super.open(animate);

        // The button is square with a side of mindim * 0.0897, for example about 89.7 when mindim
        // is 1000; it sits flush with the top edge because y is height minus that size.
        float size = engine.mindim * 0.078f * 1.15f;

        // In landscape the button starts just past the middle of the width (50.5%); in portrait it
        // hugs the left edge (0.5%).
        if (engine.landscape) {
            menu.set(engine.width * 0.505f, engine.height * 1f - size, size,
                    size, true);
            currentBounds
                    .set(menu.bounds.x, menu.bounds.y, menu.bounds.width, menu.bounds.height);
        } else {
            menu.set(engine.width * 0.005f, engine.height * 1f - size, size,
                    size, true);
            currentBounds
                    .set(menu.bounds.x, menu.bounds.y, menu.bounds.width, menu.bounds.height);
        }


        // Called only after both branches have copied the button's bounds into currentBounds.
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
        super.render(batch, delta);
        batch.begin();

        menu.renderWithAlpha(batch, delta, engine.getGlobalScrollingAlpha());

        batch.end();
    }

    @Override
    public void updateInput(float delta) {

        // Input, including the base class's handling, is skipped while the scrolling alpha is
        // below 0.7: at 0.5 nothing happens, and at exactly 0.7 taps are processed.
        if (!(engine.getGlobalScrollingAlpha() < 0.7f)) {
            super.updateInput(delta);

            if (menu.checkInput()) {
                engine.game.openFragment(
                        EngineController.FragmentStateType.LEFT_FRAGMENT_VIP, false);
            }

        }

    }

}
