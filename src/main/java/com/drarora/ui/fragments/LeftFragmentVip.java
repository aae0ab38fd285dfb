/*
 * A VIP side menu that slides in from the left edge, lists the VIP features with their enabled or
 * locked state, and sends taps to colour pickers, alerts or the VIP purchase popup. Opening sets
 * up start and target rectangles, rebuilds the rows and lays them out. After that, each render
 * frame advances the slide animation, and updateUiPos moves every element to the panel's current
 * x. Row buttons keep their English names as labels, and updateInput matches on those names, while
 * the Label objects show the localized text. updateMenuList must run before updateUiPos, because
 * it sets listBottomY, which places the gift button.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.interfacing.AssetProviderBase;
import com.briradex.engine.ui.base.FragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;

import java.util.ArrayList;
import java.util.List;

public class LeftFragmentVip extends FragmentBase
{
    EngineController engine;

    public boolean visible;

    TextureRegion background;

    /**
     * Rectangle for the fully open panel: x is 0, the width is a share of the screen width and the
     * height is the full screen height.
     */
    Rectangle targetBounds;
    /**
     * Rectangle for the hidden panel: the same size as targetBounds, moved one full width left of
     * the screen.
     */
    Rectangle startBounds;

    /**
     * Seconds since the current open began; updateOpen derives the wobble from it.
     */
    float openAge;

    /**
     * Amplitude factor of the opening wobble, a fraction of the panel width; once it turns
     * negative the opening ends.
     */
    float wobbleIntensity;
    /**
     * Fade level that rises to a cap of 0.58 while opening and falls back to 0 while closing.
     */
    float screenAlpha;

    String title;

    Button crownButton;
    Button giftButton;
    Button shop;
    Button bubble;

    /**
     * menuList, menuIcons, menuLabels and colorList are parallel lists: index i in each refers to
     * the same row, in menuNames order.
     */
    List<Button> menuList;
    List<Button> menuIcons;
    List<Label> menuLabels;
    List<Color> colorList;
    List<String> menuNames;

    /**
     * Localized display text that matches menuNames by index; updateMenuList reads it with the row
     * counter, so both lists must keep the same length and order.
     */
    List<String> menuNamesLocalized;

    Color enabledColor;
    Color vipBarColor;
    Color disabledColor;

    String vipBenefitsString;
    String shopString;
    String giftString;
    String enabledString;
    String disabledString;

    int maxFavs;

    /**
     * y of the lowest menu row, found while building the rows; the gift button is placed below it.
     */
    float listBottomY;

    Rectangle avRect;

    /**
     * Stores the controller in a field of its own as well as passing it to the base class.
     */
    public LeftFragmentVip(EngineController engine, EngineController.FragmentStateType stateType)
    {
        super(engine, stateType);

        this.engine = engine;
    }

    @Override
    public void init()
    {
        // Each display string is looked up once here, so a language change takes effect only after
        // init runs again.
        vipBenefitsString = engine.languageManager.getLang("MENU_VIP_BENEFITS");
        shopString = engine.languageManager.getLang("MENU_VIP_SHOP");
        giftString = engine.languageManager.getLang("MENU_VIP_GIFT");
        enabledString = engine.languageManager.getLang("MENU_VIP_ENABLED");
        disabledString = engine.languageManager.getLang("MENU_VIP_DISABLED");

        visible = false;

        opening = false;
        closing = false;

        screenAlpha = 0;

        targetBounds = new Rectangle();
        startBounds = new Rectangle();

        // The sidebar texture is copied into a new region and flipped horizontally, so the shared
        // atlas region is not flipped.
        background = new TextureRegion(engine.game.assetProvider.atlas.findRegion("ui/sideBarBg"));
        background.flip(true, false);

        enabledColor = Color.valueOf("08dc8a");
        vipBarColor = Color.valueOf("353535");
        disabledColor = Color.valueOf("ff428d");

        buildMenuList();

        // The buttons get placeholder 1x1 bounds here; updateUiPos gives them their real places
        // once the panel geometry is known.
        crownButton = new Button(engine, 0, 0, 1, 1, true);
        crownButton.setIcon(engine.game.assetProvider.vipCrownSimple);
        crownButton.setColor(new Color(1, 1, 1, 1));
        crownButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        crownButton.setWobbleReact(true);
        crownButton.setSound(engine.game.assetProvider.buttonSound);

        giftButton = new Button(engine, 0, 0, 1, 1, true);
        giftButton.setIcon(engine.game.assetProvider.vipGift);
        giftButton.setColor(new Color(1, 1, 1, 1));
        giftButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        giftButton.setWobbleReact(true);
        // Extra icon spacing scales with the shorter screen side, so it looks the same on any
        // resolution.
        giftButton.setExtraIconSpacer(engine.mindim * 0.03f);

        giftButton.setSound(engine.game.assetProvider.buttonSound);

        shop = new Button(engine, 0, 0, 1, 1, true);
        shop.setTexture(engine.game.assetProvider.buttonRibbon);
        shop.setColor(Color.valueOf("ea005e"));
        shop.setWobbleReact(true);

        bubble = new Button(engine, 0, 0, 1, 1, true);
        bubble.setTexture(engine.game.assetProvider.vipBubble);
        bubble.setColor(Color.WHITE);
        bubble.setWobbleReact(true);

        avRect = new Rectangle(0, 0, 1, 1);

        maxFavs = 8;
    }

    /**
     * Only fills the name lists and creates empty row lists; the rows themselves are made in
     * updateMenuList. The order of the names fixes the row order, and render depends on it, since
     * it gives rows 4 and 6 an indented connector.
     */
    public void buildMenuList()
    {
        menuNames = new ArrayList<String>();
        menuNames.add("Remove Ads");
        menuNames.add("Larger Avatar");
        menuNames.add("Color Text");
        menuNames.add("Color Username Chat");
        menuNames.add("Color Username Profile");
        menuNames.add("Color Aura");
        menuNames.add("Aura Type");
        menuNames.add("Color PM Box");
        menuNames.add("VIP Badge");

        menuNamesLocalized = new ArrayList<String>();
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_VIP_REMOVE_ADS"));
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_VIP_LARGER_AVATAR"));
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_VIP_COLOR_TEXT"));
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_VIP_COLOR_UN_CHAT"));
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_VIP_COLOR_UN_PROFILE"));
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_VIP_COLOR_AURA"));
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_VIP_AURA_TYPE"));
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_VIP_COLOR_PM_BOX"));
        menuNamesLocalized.add(engine.languageManager.getLang("MENU_VIP_BADGE"));

        menuList = new ArrayList<Button>();
        menuIcons = new ArrayList<Button>();
        colorList = new ArrayList<Color>();
        menuLabels = new ArrayList<Label>();
    }

    /**
     * Rebuilds every row from scratch for the current currentBounds and the current VIP flags, so
     * a change in preferences shows up the next time the panel opens.
     */
    public void updateMenuList()
    {
        menuList.clear();
        menuIcons.clear();
        colorList.clear();
        menuLabels.clear();

        // menuGap is the running distance below the 80% height line. Portrait starts at 3% of
        // mindim with rows 10.5% tall; landscape starts at 1% with rows 7% tall.
        float menuGap = engine.mindim * 0.03f;
        float theight = engine.mindim * 0.105f;

        if(engine.landscape)
        {
            menuGap = engine.mindim * 0.01f;
            theight = engine.mindim * 0.070f;
        }

        int i = 0;

        for(String s : menuNames)
        {
            Button mButton = new Button(engine, 0, 0, 1, 1, false);
            // Row y is the 80% line minus the running gap minus the row height. Example, portrait
            // with mindim 1000 and panel height h: row 0 sits at y + 0.8h - 30 - 105, and each
            // later row sits 115 lower (105 height plus a 10 spacer).
            mButton.set(currentBounds.x + (currentBounds.width * 0.02f), currentBounds.y + (currentBounds.height * 0.8f) - menuGap - theight, currentBounds.width * 0.85f, theight, false);
            mButton.setColor(new Color(1, 1, 1, 1));
            mButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
            mButton.setWobbleReact(true);
            // The English name becomes the button label; updateInput compares against this text,
            // not the localized one.
            mButton.setLabel(s);
            mButton.setSound(engine.game.assetProvider.buttonSound);
            // 8 is the libGDX Align.left value, so row text is left-aligned.
            mButton.setTextAlignment(8);

            // Advances the gap by this row's height plus a 1% mindim spacer, which places the next
            // row directly below.
            menuGap += (mButton.bounds.height) + (engine.mindim * 0.01f);
            // ICONS

            Button mIconButton = new Button(engine, 0, 0, 1, 1, false);
            // Icon height is 60% of the row height, or 30% for "Color Text". Example with a 105
            // row: si is 63, and sy puts the icon (105 - 63) / 2 = 21 above the row's bottom, so
            // it is centred vertically.
            float si = mButton.bounds.height * 0.6f;

            if(s.equals("Color Text"))
            {
                si = mButton.bounds.height * 0.3f;
            }

            float sy = mButton.bounds.y + ((mButton.bounds.height- si) * 0.5f);
            // Overwritten on every pass, so after the loop it holds the bottom of the last row.
            listBottomY = mButton.bounds.y;

            // The icon button takes the row's x and 20% of its width; updateUiPos later moves its
            // x.
            mIconButton.set(mButton.bounds.x, sy, mButton.bounds.width * 0.2f, si);
            mIconButton.setColor(Color.WHITE);
            mIconButton.setIconColor(Color.WHITE);

            // Picks an icon by name, ignoring case. Names with no branch here, such as "Color
            // Username Profile" and "Aura Type", leave ico null, and the icon stays unset apart
            // from the log line.
            TextureRegion ico = null;

            if(s.equalsIgnoreCase("Remove Ads"))
            {
                ico = engine.game.assetProvider.popupAds;
            }
            else if(s.equalsIgnoreCase("Larger Avatar"))
            {
                ico = engine.game.assetProvider.popupAvatar;
            }
            else if(s.equalsIgnoreCase("Color Text"))
            {
                ico = engine.game.assetProvider.popupAtoZ;
            }
            else if(s.equalsIgnoreCase("Color Username Chat"))
            {
                ico = engine.game.assetProvider.popupUn;
            }
            else if(s.equalsIgnoreCase("Color Aura"))
            {
                ico = engine.game.assetProvider.popupAura;
            }
            else if(s.equalsIgnoreCase("Color PM Box"))
            {
                ico = engine.game.assetProvider.popupPmBox;
            }
            else if(s.equalsIgnoreCase("VIP Badge"))
            {
                ico = engine.game.assetProvider.popupBadge;
            }

            if(ico != null)
            {
                mIconButton.setIcon(ico);
            }
            else
            {
                SmartLog.log("null texture! " + s);
            }



            // Row text is white unless the matching VIP feature is active, in which case it uses
            // enabledColor. Aura rows check hasVipAvatarBorder, badge and larger avatar check the
            // user's VIP status, and the others check their own preference flag.
            Color textColor = Color.WHITE;

            if(s.equalsIgnoreCase("Color Aura"))
            {
                // A negative shrinker and spacer adjust how the aura icon fits inside its box.
                mIconButton.setIconShrinker(-0.11f);
                mIconButton.setExtraIconSpacer(engine.mindim * -0.01f);

                if(engine.userPrefs.hasVipAvatarBorder)
                {
                    textColor = enabledColor;
                }
            }
            else if(s.equalsIgnoreCase("Aura Type"))
            {
                if(engine.userPrefs.hasVipAvatarBorder)
                {
                    textColor = enabledColor;
                }
            }
            else if(s.equalsIgnoreCase("VIP Badge"))
            {
                mIconButton.setExtraIconSpacer(engine.mindim * 0.007f);

                if(engine.initializer.getSelf().isHasVip())
                {
                    textColor = enabledColor;
                }
            }
            else if(s.equalsIgnoreCase("Remove Ads"))
            {
                mIconButton.setExtraIconSpacer(engine.mindim * 0.002f);

                if(engine.userPrefs.hasVipAdFree)
                {
                    textColor = enabledColor;
                }
            }
            else if(s.equalsIgnoreCase("Color Text"))
            {
                if(engine.userPrefs.hasVipColoredChat)
                {
                    textColor = enabledColor;
                }
            }
            else if(s.startsWith("Color Username"))
            {
                if(engine.userPrefs.hasVipColoredUsername)
                {
                    textColor = enabledColor;
                }
            }
            else if(s.equalsIgnoreCase("Larger Avatar"))
            {
                if(engine.initializer.getSelf().isHasVip())
                {
                    textColor = enabledColor;
                }
            }
            else if(s.equalsIgnoreCase("Color PM Box"))
            {
                if(engine.userPrefs.hasVipColoredPmBox)
                {
                    textColor = enabledColor;
                }
            }

            Label label = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium);
            // The label shrinks its font down to 70% of the extra-extra-small scale and stays on a
            // single line, so long translations still fit the row.
            label.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);
            label.setAlign(8);
            label.setCenterVertically(true);
            label.setSingleLine(true);

            label.setTopPadding(engine.mindim * 0.01f);
            label.setSidePadding(engine.mindim * 0.01f);
            label.setBottomPadding(engine.mindim * 0.01f);

            // Label width is the panel width minus 1.4 icon widths, which leaves room for the icon
            // to its left.
            label.setSize(currentBounds.width - (mIconButton.bounds.width * 1.4f), theight);

            label.setContent(menuNamesLocalized.get(i));
            label.setColor(textColor);

            menuLabels.add(label);

            // The chosen colour is recorded in colorList as well as set on the label.
            colorList.add(textColor);
            menuIcons.add(mIconButton);
            menuList.add(mButton);

            i++;
        }
    }

    /**
     * Switches the panel based on the visible flag only; a panel still sliding out counts as
     * visible until updateClose clears the flag.
     */
    public void toggle()
    {
        if(visible)
        {
            close();
        }
        else
        {
            open(false);
        }
    }

    @Override
    public void open(boolean immediate)
    {
        if(!visible)
        {
            super.open(immediate);

            // fromShrinkage is computed but not read in this method.
            float fromShrinkage = engine.mindim * 0.078f;
            float bgHeight = engine.height;

            if(engine.landscape)
            {
                // Landscape uses 48% of the screen width and portrait 68%. Example: on a 1080-wide
                // portrait screen the panel is 734 wide and starts at x = -734.
                targetBounds.set(0, 0, engine.width * 0.48f, bgHeight);
                targetBounds.setX(0);

                startBounds.set(0 - targetBounds.width, 0, targetBounds.width, bgHeight);
                currentBounds.set(startBounds);
            }
            else
            {
                targetBounds.set(0, 0, engine.width * 0.68f, bgHeight);
                targetBounds.setX(0);

                startBounds.set(0 - targetBounds.width, 0, targetBounds.width, bgHeight);
                currentBounds.set(startBounds);
            }

            title = "";

            // Rows are built and placed only once the crown button exists (made in init) and the
            // initial assets are loaded, because updateMenuList reads textures and fonts from the
            // asset provider.
            if(crownButton != null && engine.game.assetProvider.INITIAL_ASSETS_LOADED)
            {
                updateMenuList();
                updateUiPos();
            }

            // Setting visible together with opening makes render call updateOpen from the next
            // frame on.
            visible = true;

            opening = true;
            closing = false;

            openAge = 0;

            wobbleIntensity = 1;
            screenAlpha = 0;

            // currentBounds is reset to the off-screen start again after layout, so the slide
            // always begins from the left edge.
            currentBounds.set(startBounds);

            for(Button b : menuList)
            {
                b.setWobbleReact(true);
            }

            for(Button b : menuIcons)
            {
                b.setWobbleReact(true);
            }
        }

        bubble.setWobbleReact(true);
        shop.setWobbleReact(true);

        // loadContents has an empty body here, so this call has no effect in this class.
        loadContents();
    }

    @Override
    public void loadContents()
    {
    }

    @Override
    public void close()
    {
        // The guard makes close a no-op when the panel is already hidden.
        if(visible)
        {
            super.close();
        }
    }

    @Override
    public boolean onBackPressed()
    {
        close();
        return true;
    }

    /**
     * Hides the panel at once with no slide and no setFullyClosed call, then resets the main
     * camera to an orthographic view of the whole screen.
     */
    public void forceClose()
    {
        currentBounds.x = startBounds.x;
        closing = false;
        visible = false;

        engine.mainCamera.setToOrtho(false, engine.width, engine.height);
    }

    @Override
    public void render(SpriteBatch spriteBatch, float delta)
    {
        // A hidden panel draws nothing. While visible, the animation step runs first, so this
        // frame draws at the updated position.
        if(visible)
        {
            if(opening)
            {
                updateOpen(delta);
            }
            else if(closing)
            {
                updateClose(delta);
            }

            // The scissor box spans the full screen width and the panel's vertical extent, so
            // drawing stays inside the panel's height band.
            Gdx.gl.glEnable(Gdx.gl.GL_SCISSOR_TEST);
            Gdx.gl.glScissor(0, (int) (currentBounds.y), (int) engine.width, (int)currentBounds.height);

            spriteBatch.begin();

            spriteBatch.setColor(0.1f, 0.1f, 0.1f, 1);

            // During the wobble the panel can overshoot to the right of x = 0, and this strip
            // fills the gap between the screen edge and the panel. The main pane that follows
            // starts 30% of a width left of x and is 1.3 widths wide, so the left side also stays
            // covered when the panel is pulled left.
            if(currentBounds.x > targetBounds.x)
            {
                spriteBatch.draw(engine.game.assetProvider.pane, 0, currentBounds.y, currentBounds.x, currentBounds.height);
            }

            // main body pane
            spriteBatch.draw(engine.game.assetProvider.pane, currentBounds.x - (currentBounds.width * 0.3f), currentBounds.y, currentBounds.width * 1.3f, currentBounds.height);

            spriteBatch.setColor(vipBarColor);

            // Grey bars behind the crown and gift buttons start 10% of the button height below the
            // button and are 1.2 times its height, so they extend a little above and below it.
            spriteBatch.draw(engine.game.assetProvider.pane, currentBounds.x, crownButton.bounds.y - (crownButton.bounds.height * 0.1f), currentBounds.width, crownButton.bounds.height * 1.2f);

            spriteBatch.draw(engine.game.assetProvider.pane, currentBounds.x, giftButton.bounds.y - (giftButton.bounds.height * 0.1f), currentBounds.width, giftButton.bounds.height * 1.2f);



            spriteBatch.setColor(1, 1, 1, 1);

            int i = 0;
            boolean first = true;
            for(Button b : menuList)
            {
                float ioffset = 0;

                if(!first)
                {
                    ioffset = b.iconBounds.width;
                }

                // Each row gets a thin divider 0.45% of mindim thick. Rows 4 and 6 ("Color
                // Username Profile" and "Aura Type" in the current order) instead get a longer
                // line starting at 12% of the width plus a vertical stroke 1.1 rows tall, which
                // joins them to the row above as sub-items.
                spriteBatch.setColor(0.16f, 0.16f, 0.16f, 1);

                if(i == 4)
                {
                    spriteBatch.draw(engine.game.assetProvider.pane, b.bounds.x + (b.bounds.width * 0.12f), b.bounds.y, (b.bounds.width * 0.78f), engine.mindim * 0.0045f);
                    spriteBatch.draw(engine.game.assetProvider.pane, b.bounds.x + (b.bounds.width * 0.12f), b.bounds.y, engine.mindim * 0.0045f, b.bounds.height * 1.1f);
                }
                else if(i == 6)
                {
                    spriteBatch.draw(engine.game.assetProvider.pane, b.bounds.x + (b.bounds.width * 0.12f), b.bounds.y, (b.bounds.width * 0.78f), engine.mindim * 0.0045f);
                    spriteBatch.draw(engine.game.assetProvider.pane, b.bounds.x + (b.bounds.width * 0.12f), b.bounds.y, engine.mindim * 0.0045f, b.bounds.height * 1.1f);
                }
                else
                {
                    spriteBatch.draw(engine.game.assetProvider.pane, b.bounds.x + (b.bounds.width * 0.2f), b.bounds.y, (b.bounds.width * 0.7f), engine.mindim * 0.0045f);
                }

                // The labels are drawn here, inside the row loop, and the row counter also picks
                // the matching label; the row buttons themselves are not rendered.
                menuLabels.get(i).render(spriteBatch, delta, 1);

                i++;
                first = false;
            }

            spriteBatch.setColor(1, 1, 1, 1);

            for(Button b : menuIcons)
            {
                b.render(spriteBatch, delta);
            }

            // The fixed buttons are drawn after the rows and icons, so they appear on top of them.
            crownButton.renderWithAlpha(spriteBatch, delta, 1);
            giftButton.renderWithAlpha(spriteBatch, delta, 1);

            shop.renderWithAlpha(spriteBatch, delta, 1);
            bubble.renderWithAlpha(spriteBatch, delta, 1);

            // fontMain is shared through the asset provider, so its colour and scale are set just
            // before each group of text instead of depending on earlier state.
            engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.95f);

            // The heading and the status line both start 37% of the way into the crown button. The
            // heading's top is at 90% of the button height, and the status line sits 6% of mindim
            // below it.
            engine.game.assetProvider.fontMain.draw(
                    spriteBatch,
                    vipBenefitsString,
                    crownButton.bounds.x + (crownButton.bounds.width * 0.37f),
                    crownButton.bounds.y + (crownButton.bounds.height * 0.90f),
                    currentBounds.width * 0.90f,
                    Align.topLeft,
                    true
            );

            engine.game.assetProvider.fontMain.draw(
                    spriteBatch,
                    giftString,
                    giftButton.bounds.x + (giftButton.bounds.width * 0.37f),
                    giftButton.bounds.y + (giftButton.bounds.height * 0.70f),
                    currentBounds.width * 0.90f,
                    Align.topLeft,
                    true
            );
            // +shopbutton
            engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.95f);

            // The shop text is centred across the full shop button width, with its top at 77% of
            // the button height.
            engine.game.assetProvider.fontMain.draw(
                    spriteBatch,
                    shopString,
                    shop.bounds.x,
                    shop.bounds.y + (shop.bounds.height * 0.77f),
                    shop.bounds.width,
                    Align.center,
                    true
            );

            // The status line shows the enabled or disabled string in the matching colour, chosen
            // from the user's VIP flag each frame.
            if(engine.initializer.getSelf().isHasVip())
            {
                engine.game.assetProvider.fontMain.setColor(enabledColor);
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.85f);

                engine.game.assetProvider.fontMain.draw(
                        spriteBatch,
                        enabledString,
                        crownButton.bounds.x + (crownButton.bounds.width * 0.37f),
                        crownButton.bounds.y + (crownButton.bounds.height * 0.90f) - (engine.mindim * 0.06f),
                        currentBounds.width * 0.90f,
                        Align.topLeft,
                        true
                );
            }
            else
            {
                engine.game.assetProvider.fontMain.setColor(disabledColor);
                engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleMedium * 0.85f);

                engine.game.assetProvider.fontMain.draw(
                        spriteBatch,
                        disabledString,
                        crownButton.bounds.x + (crownButton.bounds.width * 0.37f),
                        crownButton.bounds.y + (crownButton.bounds.height * 0.90f) - (engine.mindim * 0.06f),
                        currentBounds.width * 0.90f,
                        Align.topLeft,
                        true
                );
            }

            // The batch is ended before the scissor test is turned off, so every queued sprite is
            // still clipped.
            spriteBatch.end();

            Gdx.gl.glDisable(Gdx.gl.GL_SCISSOR_TEST);
        }
    }

    @Override
    public void updateInput(float delta)
    {
        // The base class handles input first; row taps are checked only while the panel is
        // visible.
        super.updateInput(delta);

        if(visible)
        {
            for(Button b : menuList)
            {
                if(b.checkInput())
                {
                    // Row labels hold the English names from menuNames, so these comparisons are
                    // case-sensitive and do not change with the language. When the feature is
                    // unlocked, the colour rows open a colour picker for their target; otherwise
                    // they open the VIP popup.
                    if(b.label.equals("Color Username Chat"))
                    {
                        if(engine.userPrefs.hasVipColoredUsername)
                        {
                            engine.game.openColorSelector("Pick Chat Username Color", AssetProviderBase.ColorTarget.VIP_USERNAME);
                        }
                        else
                        {
                            engine.game.openFragment(EngineController.FragmentStateType.VIP_POPUP, false);
                        }

                        engine.actionResolver.trackEvent("VIP Left Menu", "" + b.label, "");
                    }
                    else if(b.label.equals("Color Username Profile"))
                    {
                        if(engine.userPrefs.hasVipColoredUsername)
                        {
                            engine.game.openColorSelector("Pick Profile Username Color", AssetProviderBase.ColorTarget.VIP_USERNAME_PROFILE);
                        }
                        else
                        {
                            engine.game.openFragment(EngineController.FragmentStateType.VIP_POPUP, false);
                        }

                        engine.actionResolver.trackEvent("VIP Left Menu", "" + b.label, "");
                    }
                    else if(b.label.equals("Color Text"))
                    {
                        if(engine.userPrefs.hasVipColoredChat)
                        {
                            engine.game.openColorSelector("Pick Chat Color", AssetProviderBase.ColorTarget.VIP_CHAT);
                        }
                        else
                        {
                            engine.game.openFragment(EngineController.FragmentStateType.VIP_POPUP, false);
                        }

                        engine.actionResolver.trackEvent("VIP Left Menu", "" + b.label, "");
                    }
                    else if(b.label.equals("Color PM Box"))
                    {
                        if(engine.userPrefs.hasVipColoredPmBox)
                        {
                            engine.game.openColorSelector("Pick PM Box Color", AssetProviderBase.ColorTarget.VIP_PM_BOX);
                        }
                        else
                        {
                            engine.game.openFragment(EngineController.FragmentStateType.VIP_POPUP, false);
                        }

                        engine.actionResolver.trackEvent("VIP Left Menu", "" + b.label, "");
                    }
                    else if(b.label.equals("Color Aura"))
                    {
                        if(engine.userPrefs.hasVipAvatarBorder)
                        {
                            engine.game.openColorSelector("Pick Aura Color", AssetProviderBase.ColorTarget.VIP_AURA);
                        }
                        else
                        {
                            engine.game.openFragment(EngineController.FragmentStateType.VIP_POPUP, false);
                        }

                        engine.actionResolver.trackEvent("VIP Left Menu", "" + b.label, "");
                    }
                    else if(b.label.equals("Aura Type"))
                    {
                        // Aura Type shares the avatar border flag with Color Aura but opens the
                        // aura selector fragment instead of a colour picker.
                        if(engine.userPrefs.hasVipAvatarBorder)
                        {
                            engine.game.openFragment(EngineController.FragmentStateType.AURA_SELECTOR, true);
                        }
                        else
                        {
                            engine.game.openFragment(EngineController.FragmentStateType.VIP_POPUP, false);
                        }

                        engine.actionResolver.trackEvent("VIP Left Menu", "" + b.label, "");
                    }
                    else if(b.label.equals("VIP Badge"))
                    {
                        // Badge, Larger Avatar and Remove Ads are gated on the user's VIP status
                        // and only show an informational alert, because they have nothing to
                        // configure.
                        if(engine.initializer.getSelf().isHasVip())
                        {
                            engine.alertManager.alert(engine.languageManager.getLang("IAP_VIP_BADGE_PROFILE"));
                        }
                        else
                        {
                            engine.game.openFragment(EngineController.FragmentStateType.VIP_POPUP, false);
                        }

                        engine.actionResolver.trackEvent("VIP Left Menu", "" + b.label, "");
                    }
                    else if(b.label.equals("Larger Avatar"))
                    {
                        if(engine.initializer.getSelf().isHasVip())
                        {
                            engine.alertManager.alert(engine.languageManager.getLang("IAP_VIP_LARGER_AVATAR"));
                        }
                        else
                        {
                            engine.game.openFragment(EngineController.FragmentStateType.VIP_POPUP, false);
                        }

                        engine.actionResolver.trackEvent("VIP Left Menu", "" + b.label, "");
                    }
                    else if(b.label.equals("Remove Ads"))
                    {
                        if(engine.initializer.getSelf().isHasVip())
                        {
                            engine.alertManager.alert(engine.languageManager.getLang("IAP_VIP_REMOVE_ADS"));
                        }
                        else
                        {
                            engine.game.openFragment(EngineController.FragmentStateType.VIP_POPUP, false);
                        }

                        engine.actionResolver.trackEvent("VIP Left Menu", "" + b.label, "");
                    }
                    else
                    {
                        // A label matching no branch falls back to the VIP popup without tracking
                        // an event.
                        engine.game.openFragment(EngineController.FragmentStateType.VIP_POPUP, false);
                    }

                    // Every handled row tap closes the panel, whatever action it started.
                    close();
                }
            }

            // The crown opens the VIP popup and then closes the panel, while the gift button
            // closes first and then opens the friends gifting fragment; each logs its own tracking
            // event.
            if(crownButton.checkInput())
            {
                engine.game.openFragment(EngineController.FragmentStateType.VIP_POPUP, false);
                close();

                engine.actionResolver.trackEvent("VIP Left Menu", "Crown Button", "");
            }

            if(giftButton.checkInput())
            {
                close();
                engine.game.openFragment(EngineController.FragmentStateType.VIP_GIFT_FRIENDS, false);

                engine.actionResolver.trackEvent("VIP Left Menu", "Gift Button", "");
            }
        }
    }

    @Override
    public void onTouchOutsideBounds()
    {
        // A touch outside closes the panel unless it is still sliding in, so a tap during the
        // opening wobble does not interrupt it.
        if(!opening)
        {
            close();
        }

        // Gdx.input reports y from the top, so engine.height - getY() turns it into bottom-up
        // coordinates. Input is rebound when the touch lies to the right of the panel and below
        // its top edge.
        if(Gdx.input.getX() > currentBounds.getX() + currentBounds.getWidth() &
                engine.height - Gdx.input.getY() < currentBounds.y + currentBounds.height)
        {
            engine.bindInput();
        }
    }

    @Override
    public void updateOpen(float delta)
    {
        // openAge is advanced before the logarithm, so any positive delta keeps the log's argument
        // above zero.
        openAge += delta;

        // The fade rises at 2 units per second and is capped at 0.58, which it reaches after 0.29
        // seconds.
        screenAlpha += delta * 2.0f;

        if(screenAlpha > 0.58f)
        {
            screenAlpha = 0.58f;
        }

        // Intensity is -0.17 times ln(1.6 openAge). It falls from large values toward 0 and turns
        // negative once openAge passes 0.625 seconds, which ends the opening. Example: at openAge
        // 0.1 it is -0.17 times ln(0.16), about 0.31.
        wobbleIntensity = ((float) Math.log(openAge * 1.6f)) * -0.17f;

        float oldX = currentBounds.x;

        // Cosine oscillation around the target x, scaled by width and intensity. Example at
        // openAge 0.1: cos(1.5) is about 0.071, so x is about 0 - 0.071 times 0.31 times the
        // width, or 2.2% of the width left of the edge.
        currentBounds.x = targetBounds.x - ((float) Math.cos(openAge * 15.0f) * targetBounds.width * wobbleIntensity);

        // A negative intensity would flip the oscillation, so the panel snaps to its target and is
        // marked fully open instead.
        if(wobbleIntensity < 0)
        {
            currentBounds.x = targetBounds.x;

            opening = false;

            setFullyOpen();
        }

        // The base class scroller follows the panel's moving rectangle every frame, along with the
        // fragment's own elements.
        scroller.set(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height);
        scroller.updateUi();

        updateUiPos();
    }

    @Override
    public void setFullyOpen()
    {
        // Snaps to the target x and clears opening, so outside callers of this method also end the
        // animation in a consistent state.
        super.setFullyOpen();

        currentBounds.x = targetBounds.x;
        opening = false;
    }

    @Override
    public void updateClose(float delta)
    {
        float oldX = currentBounds.x;

        // Fades out at 3 units per second, faster than the fade in, and is clamped at 0.
        screenAlpha -= delta * 3.0f;

        if(screenAlpha < 0)
        {
            screenAlpha = 0;
        }

        // Slides left at 4 panel widths per second, so a full close from x 0 takes about 0.25
        // seconds.
        if(currentBounds.x > startBounds.x)
        {
            currentBounds.x -= 4.0f * delta * targetBounds.width;

        }

        // Only a position that has gone past the start position ends the close. It is then clamped
        // back to the start, and the panel is hidden and marked fully closed.
        if(currentBounds.x < startBounds.x)
        {
            currentBounds.x = startBounds.x;
            closing = false;
            visible = false;

            setFullyClosed();
        }

        scroller.set(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height);
        scroller.updateUi();

        updateUiPos();
    }

    @Override
    public void setFullyClosed()
    {
        // Clears both animation flags and visible and restores the off-screen x, after the base
        // class handling.
        super.setFullyClosed();

        currentBounds.x = startBounds.x;
        closing = false;
        opening = false;
        visible = false;
    }

    /**
     * Runs every animation frame. It places the fixed buttons relative to currentBounds and only
     * moves the x of the rows and icons, because their y values were fixed when updateMenuList
     * built them.
     */
    public void updateUiPos()
    {
        int i = 0;
        // menuGap here is the height of the crown, gift and shop buttons: 12% of mindim in
        // portrait and 10% in landscape.
        float menuGap = engine.mindim * 0.12f;

        if(engine.landscape)
        {
            menuGap = engine.mindim * 0.10f;
        }

        // The crown button's top sits at 89% of the panel height.
        crownButton.set(currentBounds.x + (currentBounds.width * 0.02f), currentBounds.y + (currentBounds.height * 0.89f) - menuGap, currentBounds.width * 0.95f, menuGap, false);

        // The gift button sits 1.1 gaps below listBottomY, so the rows must be built before this
        // runs or it uses a stale or zero value.
        float giftY = listBottomY - (menuGap * 1.1f);
        giftButton.set(currentBounds.x + (currentBounds.width * 0.02f), giftY, currentBounds.width * 0.95f, menuGap, false);

        // The shop ribbon is nearly flush with the panel top, starts 3% of the width left of the
        // panel edge, and has a fixed width of 49% of mindim.
        shop.set(currentBounds.x + (currentBounds.width * -0.03f), currentBounds.y + (currentBounds.height * 0.99f) - (menuGap), engine.mindim * 0.49f, menuGap * 0.8f, false);

        // The bubble is a square 60% of the ribbon height, starting 27% of the ribbon height above
        // the ribbon's bottom.
        bubble.set(currentBounds.x + (currentBounds.width * 0.03f), shop.bounds.y + (shop.bounds.height * 0.27f), shop.bounds.height * 0.6f, shop.bounds.height * 0.6f, false);

        for(Button b : menuList)
        {
            b.bounds.x = currentBounds.x;
        }

        float lx = 0;

        for(Button b : menuIcons)
        {
            // Icons sit 4% of mindim from the panel edge.
            b.bounds.x = currentBounds.x + (engine.mindim * 0.04f);

            // The label x comes only from the first icon, so every label shares one left edge just
            // past that icon, with 1% of its width as margin.
            if(i == 0)
            {
                lx = b.bounds.x + (b.bounds.width * 1.01f);
            }

            // Each label goes at its row's drawBounds y, lowered by 5% of the icon height; the row
            // counter pairs icons, rows and labels by index.
            menuLabels.get(i).setPosition(lx, menuList.get(i).drawBounds.y - (b.bounds.height * 0.05f));

            i++;
        }

        // Recomputes the input area after every move, so touches follow the sliding panel.
        setInputBounds();
    }

    @Override
    public void dispose()
    {
    }

    /**
     * Stores a title; open resets it to an empty string each time the panel opens.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }
}
