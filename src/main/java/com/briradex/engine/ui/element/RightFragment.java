/*
 * Runs a slide-in side menu on the right edge: a panel with the user's avatar, a title and a
 * column of icon buttons with labels. init creates the bounds and parallel name lists, then resize
 * computes on- and off-screen bounds and lays out the buttons. open starts an animation that
 * render advances each frame through updateOpen or updateClose, which move drawBounds, shift the
 * main camera by half the panel's motion and re-place buttons through updateUiPos. updateInput,
 * run while visible, dispatches button taps by their English label and closes the panel after any
 * action or a tap left of it.
 */
package com.briradex.engine.ui.element;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.BubbleGuide;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;

import java.util.ArrayList;
import java.util.List;

public class RightFragment {

    public boolean visible;
    boolean opening;
    boolean closing;

    float openAge;
    float wobbleIntensity;

    EngineController engine;
    TextureRegion background;

    /**
     * targetBounds is the panel at rest flush with the right edge, startBounds the same size just
     * past that edge, and drawBounds the animated position between them.
     */
    Rectangle targetBounds;
    Rectangle drawBounds;
    Rectangle startBounds;

    Rectangle avRect;

    Button menuButton;
    Button avatarPlaceholder;
    Button back;

    /**
     * menuNames holds fixed English keys that pick icons and actions; menuNamesLocalized holds the
     * displayed text at the same indexes, and menuList and labelList are filled in step from them.
     */
    List<String> menuNames, menuNamesLocalized;
    List<Button> menuList;
    List<Label> labelList;

    float badgeWidth;

    /**
     * Alpha of the dark pane drawn left of the panel; it rises to 0.58 while opening and falls to
     * 0 while closing.
     */
    float screenAlpha;

    String title, locString;

    /**
     * Set after the first avatar info request, so open asks for it once per instance.
     */
    boolean avLookedUp;

    public RightFragment(EngineController engine) {
        this.engine = engine;

    }

    /**
     * Must run before resize, which writes into the rectangles created here; buildMenuList runs
     * first so updateMenuList has names to iterate.
     */
    public void init() {
        visible = false;
        opening = false;
        closing = false;
        screenAlpha = 0f;

        targetBounds = new Rectangle();
        drawBounds = new Rectangle();
        startBounds = new Rectangle();

        background = new TextureRegion(engine.game.assetProvider.atlas.findRegion("ui/sideBarBg"));
        // Mirrored horizontally for use on the right side of the screen.
        background.flip(true, false);

        buildMenuList();

        avatarPlaceholder = new Button(engine, 0, 0, 1, 1, false);
        avatarPlaceholder.registerWithBubble(BubbleGuide.BubbleType.MENU_AVATAR, -1);

        menuButton = new Button(engine, 0, 0, 1, 1, true);
        menuButton.setIcon(engine.game.assetProvider.menuIcon);

        menuButton.setColor(new Color(1, 1, 1, 1));
        menuButton.setColorDepressed(new Color(.35f, .35f, .35f, 1));

        menuButton.setWobbleReact(true);

        menuButton.setSound(engine.game.assetProvider.buttonSound);

        avRect = new Rectangle(0, 0, 1, 1);

        resize();
    }

    public void resize() {
        float height = engine.height;

        if(engine.landscape) {
            // Panel width is 28% of the screen in landscape and 58% in portrait; on a 1000-wide
            // landscape screen the target is x 720, width 280, and the start is x 1000, fully off
            // screen.
            targetBounds.set(0, 0, engine.width * 0.28f, height);
            targetBounds.setX(engine.width - targetBounds.width);
            // off screen
            startBounds.set(engine.width, 0, targetBounds.width, height);

            drawBounds.set(startBounds);

        } else {
            targetBounds.set(0, 0, engine.width * 0.58f, height);
            targetBounds.setX(engine.width - targetBounds.width);
            // off screen
            startBounds.set(engine.width, 0, targetBounds.width, height);

            drawBounds.set(startBounds);

        }

        title = "";

        // Layout is skipped until init has created menuButton and the initial assets are loaded,
        // because updateMenuList reads icons, fonts and the sound from the asset provider.
        if (menuButton != null && engine.game.assetProvider.INITIAL_ASSETS_LOADED) {
            updateMenuList();

            updateUiPos();
        }
    }

    /**
     * Ad Free is added only when the user preferences ask for an upgrade prompt, and Mod always,
     * with unlocalized text; the button and label lists start empty for updateMenuList.
     */
    public void buildMenuList() {
        menuNames = new ArrayList<String>();
        menuNames.add("Rooms");
        menuNames.add("Friends");
        menuNames.add("Settings");


        menuNamesLocalized = new ArrayList<String>();
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_ROOMS"));
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_FRIENDS"));
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_SETTINGS"));

        if(engine.userPrefs.shouldShowUpgradeRequest()) {
            menuNames.add("Ad Free");
            menuNamesLocalized.add(engine.languageManager.getLang("MENU_AD_FREE"));
        }

        menuNames.add("Mod");
        menuNamesLocalized.add("Mod");

        menuList = new ArrayList<Button>();
        labelList = new ArrayList<Label>();
    }

    /**
     * Rebuilds one button and one label per name; ct keeps the localized text at the same index as
     * the English key, which stays on the button as its label.
     */
    public void updateMenuList() {
        menuList.clear();
        labelList.clear();
        int ct = 0;

        float height = 0;

        for(String name : menuNames) {
            Button menuItem = new Button(engine, 0, 0, 1, 1, false);

            String nameCheck = name.toLowerCase();
            float iconSpacer = 0.04f;

            TextureRegion tr = null;

            // Icons are chosen by key, ignoring case; a key with no match gets no icon and is
            // logged.
            if (name.equalsIgnoreCase("rooms")) {
                tr = engine.game.assetProvider.roomHome;
            } else if (name.equalsIgnoreCase("friends")) {
                tr = engine.game.assetProvider.friends;
            } else if (name.equalsIgnoreCase("messages")) {
                tr = engine.game.assetProvider.mailProf;
            } else if (name.equalsIgnoreCase("home")) {
                tr = engine.game.assetProvider.roomHome;
            } else if (name.equalsIgnoreCase("settings")) {
                tr = engine.game.assetProvider.settings;
            } else if (name.equalsIgnoreCase("mod")) {
                tr = engine.game.assetProvider.modGavel;
            } else if(name.equalsIgnoreCase("ad free")) {
                tr = engine.game.assetProvider.removeAds;
            }

            if (tr != null) {

                menuItem.setIcon(tr);
            } else {
                SmartLog.log("null texture! " + name);
            }

            float x = drawBounds.x;

            if (engine.landscape) {
                // Buttons stack downward from 67% of the panel height in landscape or 68% in
                // portrait, with height as the running total; with engine.height 1000, mindim 800
                // and drawBounds.y 0 in landscape, the first button sits at y 592 and the second
                // at 670 - 86 - 78 = 506.
                menuItem.set(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y + drawBounds.height * .67f - height - engine.height * .078f, drawBounds.width * 0.96f, engine.height * .078f, false);
            } else {
                menuItem.set(drawBounds.x + drawBounds.width * 0.02f, drawBounds.y + drawBounds.height * .68f - height - engine.height * .068f, drawBounds.width * 0.98f, engine.height * .068f, false);
            }
            menuItem.setColor(new Color(1, 1, 1, 1));
            menuItem.setColorDepressed(new Color(.35f, .35f, .35f, 1));

            menuItem.setWobbleReact(true);
            menuItem.setLabel(name);

            menuItem.setSound(engine.game.assetProvider.buttonSound);

            menuItem.setTextAlignment(Align.left);

            if (nameCheck.equalsIgnoreCase("rooms")) {
                menuItem.setExtraIconSpacer(engine.mindim * iconSpacer);
                menuItem.setIconShrinker(0.18f);
            } else if (nameCheck.equalsIgnoreCase("friends")) {
                menuItem.setExtraIconSpacer(engine.mindim * iconSpacer);
                menuItem.setIconShrinker(0.14f);
            } else if (nameCheck.equalsIgnoreCase("settings")) {
                menuItem.setExtraIconSpacer(engine.mindim * iconSpacer);
                menuItem.setIconShrinker(0.14f);
            } else if (nameCheck.equalsIgnoreCase("store")) {
                menuItem.setExtraIconSpacer(engine.mindim * iconSpacer);
                menuItem.setIconShrinker(0.15f);
            } else if (nameCheck.equalsIgnoreCase("mod")) {
                menuItem.setExtraIconSpacer(engine.mindim * iconSpacer);
                menuItem.setIconShrinker(0.15f);
            } else if (nameCheck.equalsIgnoreCase("ad free")) {
                menuItem.setExtraIconSpacer(engine.mindim * 0.045f);
                menuItem.setIconShrinker(0.15f);
            }

            // Advances the stack by this button's height plus a gap of 1% of mindim.
            height += menuItem.bounds.height + engine.mindim * .01f;

            if (nameCheck.equalsIgnoreCase("messages")) {
                menuItem.registerWithBubble(BubbleGuide.BubbleType.PRIVATE_MESSAGES, -1);
                engine.bubbleGuide.adjustButton(BubbleGuide.BubbleType.PRIVATE_MESSAGES, -1, menuItem.drawBounds.width * -0.56f,
                        menuItem.drawBounds.height * -0.07f, 0, 0);
            }

            Label menuItemLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium);
            menuItemLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * .7f);
            menuItemLabel.setAlign(Align.left);
            menuItemLabel.setCenterVertically(true);
            menuItemLabel.setSingleLine(false);

            menuItemLabel.setTopPadding(engine.mindim * 0.01f);
            menuItemLabel.setSidePadding(engine.mindim * 0.01f);
            menuItemLabel.setBottomPadding(engine.mindim * 0.01f);

            // The label fills the width left after the icon and spacer, at 60% of the button's
            // height.
            menuItemLabel.setSize(menuItem.drawBounds.width - menuItem.iconBounds.width - menuItem.extraIconSpacer, menuItem.drawBounds.height * .6f);
            menuItemLabel.setContent(menuNamesLocalized.get(ct));
            labelList.add(menuItemLabel);

            menuList.add(menuItem);

            ct++;
        }
    }

    public void toggle() {

        if(visible) {
            close();
        } else {
            open();
        }

    }

    /**
     * Only a hidden panel restarts the animation from startBounds; calling open while visible,
     * even mid-close, changes nothing except the one-time avatar lookup.
     */
    public void open() {

        if(!visible) {
            engine.game.assetProvider.playSound(engine.game.assetProvider.rightMenuOpen, 0.45f);

            visible = true;
            opening = true;
            openAge = 0;
            wobbleIntensity = 1f;
            screenAlpha = 0;
            drawBounds.set(startBounds);

            for(Button mb : menuList) {
                mb.setWobbleReact(true);
            }

        }

        if(!avLookedUp) {
            engine.netManager.getAvatarPopupInfo(engine.initializer.getSelf(), false);
            avLookedUp = true;
        }

    }

    public void close() {
        if(visible) {
            closing = true;
        }
    }

    /**
     * Hides at once without animation and resets the main camera, undoing any shift that
     * updateOpen or updateClose applied.
     */
    public void forceClose() {
        drawBounds.x = startBounds.x;
        closing = false;
        visible = false;

        engine.mainCamera.setToOrtho(false, engine.width, engine.height);
    }

    /**
     * Advances at most one of the two animations per frame before drawing, so drawBounds and
     * button positions are current; the batch is begun and ended here.
     */
    public void render(SpriteBatch batch, float delta) {
        if(visible) {
            if (opening) {
                updateOpen(delta);

            } else if (closing) {
                updateClose(delta);
            }

            batch.begin();
            batch.setColor(1, 1, 1, 1);

            if(drawBounds.x < targetBounds.x) {
            }


            // BACKGROUND RENDERING

            // todo remove hardcoded color
            batch.setColor(0.5f, 0.5f, 0.5f, 1f);
            // The background is drawn 1.3 times the panel width, so at rest its right part extends
            // past the screen edge.
            batch.draw(
                    background,
                    drawBounds.x,
                    drawBounds.y,
                    drawBounds.width * 1.3f,
                    drawBounds.height
            );


            // todo define screen dim color
            batch.setColor(0, 0, 0, screenAlpha);
            // The dimming pane ends at the panel's left edge and is 80% of the screen wide, so it
            // moves with the panel.
            batch.draw(
                    engine.game.assetProvider.pane,
                    (drawBounds.x) - (engine.width * 0.8f), 0,
                    engine.width * 0.8f,
                    drawBounds.height);

            batch.setColor(1, 1, 1, 1);



            float iconSize;
            float iconX;
            float iconY;

            // The avatar box is 20% of the panel height, centred horizontally, with its bottom at
            // 78% of the height in landscape or 74% in portrait; avRect keeps that box.
            if (engine.initializer.getSelf() != null && engine.initializer.getSelf().avatar != null) {
                iconSize = drawBounds.height * 0.2f;
                iconX = drawBounds.x + drawBounds.width * .5f - iconSize * 0.5f;
                iconY = drawBounds.y + drawBounds.height * 0.78f;

                if(!engine.landscape) {
                    iconY = drawBounds.y + drawBounds.height * 0.74f;
                }

                avRect.set(iconX, iconY, iconSize, iconSize);

                if(engine.landscape) {
                    engine.initializer.getSelf().avatar.renderSideRight(batch, delta, avRect.x, avRect.y, iconSize, avRect.x - (avRect.width * .4f), avRect.width * 1.8f);
                } else {
                    engine.initializer.getSelf().avatar.renderSideRight(batch, delta, avRect.x, avRect.y, iconSize, avRect.x - (avRect.width * .0f), avRect.width * 1.0f);
                }



                avatarPlaceholder.renderOverlayEffects(batch,  delta);

            }


            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
            engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

            // The title wraps within the middle 80% of the screen at 40% of the panel height;
            // resize resets it to empty.
            engine.game.assetProvider.fontMain.draw(batch, title,
                    0.1f * engine.width, drawBounds.y + drawBounds.height * 0.4f,
                    engine.width * 0.8f, Align.center, true);


            int i = 0;
            boolean first = true;
            for(Button mb : menuList) {
                Label ml = labelList.get(i);

                // i advances before the Mod check, so a skipped Mod button does not shift later
                // labels off their buttons.
                i++;

                // The Mod entry is drawn and handled only for moderator level 1 or higher;
                // updateInput repeats the same check.
                if (mb.label.equals("Mod")) {
                    if (engine.userPrefs.moderatorLevel < 1) {
                        continue;
                    }
                }

                mb.render(batch, delta);

                if(engine.landscape) {
                    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium);
                } else {
                    engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleLarge);
                }

                float minImageSpacer = 0;

                if(first) {
                    minImageSpacer = mb.iconBounds.width;
                }

                ml.render(batch, delta, 1f);

                first = false;
            }


            batch.end();
        }
    }


    /**
     * Runs each frame while visible; a tap whose screen x is left of the panel closes it, as does
     * any handled button or avatar tap.
     */
    public void updateInput() {


        if(visible) {
            boolean closeFrag = false;

            if (Gdx.input.justTouched()) {
                float touchX = Gdx.input.getX();

                if (touchX < drawBounds.x) {
                    closeFrag = true;
                }
            }

            for(Button mb : menuList) {

                if (mb.label.equals("Mod")) {
                    if (engine.userPrefs.moderatorLevel < 1) {
                        continue;
                    }
                }

                if(mb.checkInput()) {

                    SmartLog.log("Right frag button pushed: " + mb.label);
                    engine.actionResolver.trackEvent("Main-Right Menu", "" + mb.label, "open");

                    String label = mb.label;

                    // Dispatch compares the English key stored as the button label, so the
                    // localized text does not affect which screen opens.
                    if (label.equalsIgnoreCase("Rooms")) {
                        engine.game.openFragment(EngineController.FragmentStateType.ROOM_LIST, true);
                    } else if (label.equalsIgnoreCase("Friends")) {
                        engine.game.openFragment(EngineController.FragmentStateType.FRIENDS, true);
                    } else if (label.equalsIgnoreCase("Settings")) {
                        engine.game.openFragment(EngineController.FragmentStateType.SETTINGS, true);
                    } else if (label.equalsIgnoreCase("Messages")) {
                        engine.game.openPMOverview();
                    } else if (label.equalsIgnoreCase("Ad Free")) {
                        engine.actionResolver.goToDownloadLink("RIGHT_MENU");
                    } else if (label.equalsIgnoreCase("Mod")) {
                        engine.game.openFragment(EngineController.FragmentStateType.MOD_OVERVIEW, true);
                    }

                    closeFrag = true;
                }
            }

            // Tapping the user's own avatar focuses the current user and opens their profile.
            if(engine.initializer.getSelf() != null && engine.initializer.getSelf().avatar != null) {
                if (engine.initializer.getSelf().avatar.checkInput()) {
                    engine.actionResolver.trackEvent("Main-Right Menu", "Avatar", "open");
                    engine.transitionManager.setFocusUserNext(engine.initializer.getSelf());
                    engine.state.setFocusUser(engine.initializer.getSelf());
                    engine.game.openProfile();
                    closeFrag = true;
                }
            }

            // close only sets the closing flag; the panel keeps rendering until updateClose
            // finishes the slide.
            if(closeFrag) {
                this.close();
            }

            engine.bindInput();
        }
    }

    public void updateOpen(float delta) {

        openAge += delta;

        // Dimming rises by 2 per second and reaches its 0.58 cap after about 0.29 s.
        screenAlpha += delta * 2f;
        if(screenAlpha > 0.58f) {
            screenAlpha = 0.58f;
        }

        // wobbleIntensity = -0.17 ln(1.6 openAge) stays positive until openAge reaches 0.625 s. At
        // openAge 0.2 it is about 0.194 and cos(3) is about -0.99, so a 280-wide panel sits about
        // 54 pixels left of its target, overshooting.
        wobbleIntensity = (float)Math.log(openAge * 1.6f) * -0.17f;

        float originalX = drawBounds.x;

        drawBounds.x = targetBounds.x + (float)Math.cos(openAge * 15f) * (targetBounds.width * wobbleIntensity);

        // Translating the camera by half the panel's step, with the sign reversed, moves content
        // drawn through it in the same direction as the panel but half as far; the shifts add up
        // until setToOrtho resets the camera.
        engine.mainCamera.translate((originalX - drawBounds.x) * 0.5f, 0);
        engine.mainCamera.update();

        // Snapping to targetBounds once the log term goes negative ends the opening at the rest
        // position, wherever the cosine had left it.
        if(wobbleIntensity < 0) {
            drawBounds.x = targetBounds.x;
            opening = false;
        }

        this.updateUiPos();

    }

    public void updateClose(float delta) {
        float originalX = drawBounds.x;

        screenAlpha -= delta * 3f;
        if(screenAlpha < 0) {
            screenAlpha = 0;
        }

        if(drawBounds.x < startBounds.x) {
            // The panel moves right at four panel widths per second, so a close from rest takes
            // about 0.25 s, while the dim fades at 3 per second and is gone about 0.19 s after
            // full.
            drawBounds.x += delta * 4.0f * (targetBounds.width);
        }

        engine.mainCamera.translate((originalX - drawBounds.x) * 0.5f, 0);
        engine.mainCamera.update();

        // Overshoot is clamped to startBounds, then visibility ends and the camera is reset to
        // undo the accumulated translation.
        if(drawBounds.x > startBounds.x) {
            drawBounds.x = startBounds.x;
            closing = false;
            visible = false;
            engine.mainCamera.setToOrtho(false, engine.width, engine.height);
        }

        this.updateUiPos();
    }

    /**
     * Only each button's x follows the panel; every label takes the x computed from the first
     * button, giving one aligned text column, and the y of its own button.
     */
    public void updateUiPos() {
        float menuPadding = engine.mindim * 0.078f;

        // The avatar placeholder copies the avatar's bounds only for an official user with a
        // loaded avatar; otherwise it keeps its last bounds.
        if(engine.connectionManager.isOFFICIAL_USER() && (engine.initializer.getSelf() != null) && (engine.initializer.getSelf().avatar != null)) {


            avatarPlaceholder.set(
                    engine.initializer.getSelf().avatar.avatarBounds.x,
                    engine.initializer.getSelf().avatar.avatarBounds.y,
                    engine.initializer.getSelf().avatar.avatarBounds.width,
                    engine.initializer.getSelf().avatar.avatarBounds.height
                    );
        }

        int i = 0;
        float mlX = 0;

        for(Button mb : menuList) {
            mb.bounds.x = drawBounds.x;

            if(i == 0) {
                mlX = mb.drawBounds.x + mb.iconBounds.width * 1.1f + mb.extraIconSpacer;
                mlX += mb.getTextIconPadding();
            }

            Label ml = labelList.get(i);
            ml.setPosition(mlX, mb.drawBounds.y + mb.drawBounds.height * .2f);

            i++;
        }
    }

    public void dispose() {

    }

    public void setTitle(String title) {
        this.title = title;
    }
}
