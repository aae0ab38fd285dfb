/*
 * Shows a confirmation popup for hiding one of the user's own threads, posts or responses. open
 * reads the target kind from the transition manager, lays out a banner, a confirm button and a
 * close button, and builds the question text from localized strings. render draws the buttons and
 * the text messageString + targetString + "?". In updateInput, the close button only closes the
 * popup; the confirm button closes it and then sends the hide request for the wall manager's
 * focused item of that kind. open must run before render and updateInput, since both depend on
 * target and the strings it sets.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;

public class HideFragment extends PopupFragmentBase {

    Button close;
    Button banner;
    String messageString;
    /**
     * Set on each open from the transition manager; chooses both the label text and which hide
     * request is sent.
     */
    ReportFragment.ReportTarget target;
    String targetString;
    Button yep;

    public HideFragment(EngineController engine, EngineController.FragmentStateType baseType) {
        super(engine, baseType);
    }

    @Override
    public void init() {
        super.init();
        this.banner = new Button(engine, 0, 0, 1, 1, false);
        this.banner.setTexture(engine.game.assetProvider.reviewBanner);
        this.banner.setIcon(engine.game.assetProvider.roomHome);
        this.banner.setIconShrinker(0.2f);
        this.banner.setIgnoreIconForText(false);
        this.banner.setColor(new Color(1, 1, 1, 1));
        this.banner.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        this.banner.setWobbleReact(true);
        this.banner.setTextAlignment(1);
        this.banner.setSound(engine.game.assetProvider.buttonSound);
        this.yep = new Button(engine, 0, 0, 1, 1, false);
        this.yep.setTexture(engine.game.assetProvider.buttonShaded);
        this.yep.setColor(Color.RED);
        this.yep.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        this.yep.setIcon(engine.game.assetProvider.editIcon);
        this.yep.setIconShrinker(0.12f);
        this.yep.setWobbleReact(true);
        this.yep.setTextAlignment(1);
        this.yep.setLabel(engine.languageManager.getLang("POPUP_REMOVE_CONTENT_REMOVE"));
        this.yep.setSound(engine.game.assetProvider.buttonSound);
        close = new Button(engine, 0, 0, 1, 1, true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(new Color(1, 1, 1, 1));
        close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);
    }

    @Override
    public void open(boolean force) {
        super.open(force);
        target = engine.transitionManager.getHideTarget();
        float topBuff = engine.mindim * 0.078f;
        if (engine.landscape) {
            // Landscape uses a box 60 percent wide and 58 percent tall starting at (20%, 32%);
            // portrait uses one 90 percent wide and 38 percent tall starting at (5%, 37%).
            currentBounds.set(engine.width * 0.2f, engine.height * 0.32f, engine.width * 0.6f, engine.height * 0.58f);
        } else {
            currentBounds.set(engine.width * 0.05f, engine.height * 0.37f, engine.width * 0.9f, engine.height * 0.38f);
        }
        // The banner spans 57 percent of the width, starting 23 percent in, with its top 0.1
        // topBuff below the box top.
        banner.set(currentBounds.x + currentBounds.width * 0.23f, currentBounds.y + currentBounds.height * 1.0f - topBuff * 1.1f, currentBounds.width * 0.57f, topBuff, true);
        // The confirm button spans the middle half of the box, with its bottom at 20 percent of
        // the height and a height of 14 percent of mindim.
        yep.set(currentBounds.x + currentBounds.width * 0.25f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.5f, engine.mindim * 0.14f, false);
        // The close button is a square 0.9 topBuff wide in the top-right corner.
        close.set(currentBounds.x + currentBounds.width * 1.0f - topBuff, currentBounds.y + currentBounds.height * 1.0f - topBuff * 0.95f, topBuff * 0.9f, topBuff * 0.9f, true);
        messageString = engine.languageManager.getLang("POPUP_REMOVE_CONTENT");
        // Any target outside these three cases leaves targetString with its earlier value.
        switch (target) {
            case THREAD:
                targetString = engine.languageManager.getLang("GENERAL_TILE");
                break;
            case POST:
                targetString = engine.languageManager.getLang("GENERAL_POST");
                break;
            case RESPONSE:
                targetString = engine.languageManager.getLang("GENERAL_RESPONSE");
                break;
        }
        close.setWobbleReact(true);
        banner.setWobbleReact(true);
        yep.setWobbleReact(true);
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
    public void render(SpriteBatch sb, float delta) {
        super.render(sb, delta);
        sb.begin();
        sb.setColor(1, 1, 1, 0.7f);
        sb.setColor(1, 1, 1, 0.7f);
        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
        yep.render(sb, delta);
        yep.renderText(sb, engine.game.assetProvider.fontMain, 0.64f, engine.game.assetProvider.fontScaleLarge);
        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        close.render(sb, delta);
        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge);
        // The question is wrapped into 84 percent of the box width, centred (alignment 1), with
        // its top at 87 percent of the box height.
        engine.game.assetProvider.fontMain.draw(sb, messageString + targetString + "?", currentBounds.x + currentBounds.width * 0.08f, currentBounds.y + currentBounds.height * 0.87f, currentBounds.width * 0.84f, 1, true);
        sb.end();
    }

    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);
        boolean blockInput = false;
        // The close button uses the wide hit check and blocks the rest of this frame's input once
        // it is pressed.
        if (close.checkInputWide()) {
            close();
            blockInput = true;
        }
        if (!blockInput) {
            if (banner.checkInput()) {
            }
            if (!blockInput) {
                if (yep.checkInput()) {
                    // The popup is closed before the hide request is sent, and the request goes to
                    // the wall manager's focused item of the matching kind.
                    close();
                    switch (target) {
                        case THREAD:
                            engine.netManager.hideOwnTile(engine.wallManager.getFocusWallThread());
                            break;
                        case POST:
                            engine.netManager.hideOwnPost(engine.wallManager.getFocusWallPost());
                            break;
                        case RESPONSE:
                            engine.netManager.hideOwnResponse(engine.wallManager.getFocusWallResponse());
                            break;
                    }
                    blockInput = true;
                }
            }
        }
    }
}
