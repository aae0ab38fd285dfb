/*
 * Builds and runs a VIP upgrade popup with a header, a grid of six perk tiles, a "choose" strip
 * with a badge, a list of purchasable subscriptions and a gift button. init creates the fixed
 * buttons and the parallel title and icon lists once. open sizes the panel for landscape or
 * portrait, stacks the sections from the bottom up and asks the net manager for the purchasables.
 * onVipPopupItemsReceived fills the subscription lists using the bounds that open computed. render
 * and updateInput walk the same index-aligned lists, so a price, its buy button and its
 * purchasable always share one index.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.StoreManager;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.VipBadgeImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup fragment whose layout depends on the per-open bounds rectangles. These are created as 1x1
 * placeholders in init and only get real sizes in open.
 */
public class VipPopupFragment extends PopupFragmentBase {

    public VipPopupFragment(EngineController newEngine, EngineController.FragmentStateType newState) {
        super(newEngine, newState);
    }

    /**
     * Font scales that render recomputes on every frame from the engine's small and medium scales,
     * with smaller values in landscape.
     */
    float titleFontSize;
    float chooseFontSize;
    float buttonPriceFontSize;

    VipBadgeImage vipPopupBadge;

    Button people;
    Button banner;
    Button yep;
    Button mostPopularButton;
    Button close;
    Button chooseButton;
    Button giftGraphicButton;
    /**
     * Buttons, titles and icons are parallel lists matched by index. iconAreaButtons,
     * iconAreaTitles and iconIcons must stay the same length and order, because init and render
     * index one list by the position in another.
     */
    List<Button> iconAreaButtons;
    List<Button> subscriptionButtons;
    List<Button> subscriptionBannerButtons;
    List<String> iconAreaTitles;
    List<TextureRegion> iconIcons;
    /**
     * subscriptionLabels, subscriptionDescriptions, subscriptionButtons, subscriptionBannerButtons
     * and subscriptions get one entry each per subscription item, all added together, so index i
     * in one refers to the same purchasable in the others.
     */
    List<Label> subscriptionLabels;
    List<Label> subscriptionDescriptions;
    List<StoreManager.StorePurchasable> subscriptions;

    /**
     * Section rectangles in world coordinates. open sets them and both render and
     * onVipPopupItemsReceived read them.
     */
    Rectangle peopleAreaBounds;
    Rectangle subscriptionListAreaBounds;
    Rectangle iconsAreaBounds;
    Rectangle chooseAreaBounds;
    Rectangle giftAreaBounds;

    /**
     * Localized strings fetched once in init and reused on every frame.
     */
    String perMonthLanguage;
    String giftAVipLanguage;

    Color iconAreaColor;
    Color chooseAreaColor;
    Color iconColor;
    Color mostPopularColor;

    /**
     * Creates every long-lived element. Positions passed to the constructors are placeholders that
     * open overwrites.
     */
    @Override
    public void init() {
        super.init();

        iconAreaColor = Color.valueOf("f5e3c8");
        chooseAreaColor = Color.valueOf("e3e3e3");

        iconColor = Color.valueOf("fc1b6c");
        mostPopularColor = Color.valueOf("e10f81");


        perMonthLanguage = engine.languageManager.getLang("IAP_PER_MONTH");
        giftAVipLanguage = engine.languageManager.getLang("MENU_VIP_GIFT_BUTTON");
        subscriptionButtons = new ArrayList<>();
        subscriptionBannerButtons = new ArrayList<>();
        subscriptionLabels = new ArrayList<>();
        subscriptionDescriptions = new ArrayList<>();
        iconAreaButtons = new ArrayList<>();
        subscriptions = new ArrayList<>();
        iconAreaTitles = new ArrayList<>();
        iconIcons = new ArrayList<>();

        // Zero-origin 1x1 rectangles stand in until open gives them real sizes. Item rows built
        // before open would be laid out inside these tiny boxes.
        subscriptionListAreaBounds = new Rectangle(0, 0, 1, 1);
        peopleAreaBounds = new Rectangle(0, 0, 1, 1);
        iconsAreaBounds = new Rectangle(0, 0, 1, 1);
        chooseAreaBounds = new Rectangle(0, 0, 1, 1);
        giftAreaBounds = new Rectangle(0, 0, 1, 1);

        // Six titles in a fixed order. The icon list below uses the same order, so title k is
        // drawn beside icon k.
        iconAreaTitles.add(engine.languageManager.getLang("MENU_VIP_REMOVE_ADS"));
        iconAreaTitles.add(engine.languageManager.getLang("MENU_VIP_LARGER_AVATAR"));
        iconAreaTitles.add(engine.languageManager.getLang("MENU_VIP_COLOR_TEXT"));
        iconAreaTitles.add(engine.languageManager.getLang("MENU_VIP_COLOR_UN"));
        iconAreaTitles.add(engine.languageManager.getLang("MENU_VIP_COLOR_AURA"));
        iconAreaTitles.add(engine.languageManager.getLang("MENU_VIP_BADGE"));

        iconIcons.add(engine.game.assetProvider.popupAds);
        iconIcons.add(engine.game.assetProvider.popupAvatar);
        iconIcons.add(engine.game.assetProvider.popupAtoZ);
        iconIcons.add(engine.game.assetProvider.popupUn);
        iconIcons.add(engine.game.assetProvider.popupAura);
        iconIcons.add(engine.game.assetProvider.popupBadge);


        // ib walks the title list and indexes iconIcons at the same time. Both lists have six
        // entries, so get(ib) stays in range.
        int ib = 0;
        for (String s : iconAreaTitles) {
            Button newButton = new Button(engine, engine.width * 0.55f, engine.height * 0.42f, engine.width * 0.4f, engine.height * 0.15f, false);

            // The third icon, at index 2, gets a larger shrinker value than the rest.
            float iconShrinker = 0.17f;
            if (ib == 2) {
                iconShrinker = 0.33f;
            }
            newButton.setIcon(iconIcons.get(ib));
            newButton.setIconShrinker(iconShrinker);
            // mindim times zero yields a spacer of 0, so only the badge icon ends up with a
            // non-zero spacer, set just below.
            newButton.setExtraIconSpacer(engine.mindim * 0);

            // The match is by reference against the badge asset and not by index, so it still
            // holds if the badge moves in the list.
            if (iconIcons.get(ib) == engine.game.assetProvider.popupBadge) {
                newButton.setExtraIconSpacer(engine.mindim * 0.007f);
            }

            newButton.setColor(Color.WHITE);
            newButton.setIconColor(iconColor);
            newButton.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1f));
            newButton.setWobbleReact(true);
            newButton.setSound(engine.game.assetProvider.buttonSound);
            newButton.setTextAlignment(Align.left);
            iconAreaButtons.add(newButton);
            ib++;
        }

        // Header banner. Its size and place come from open, and updateInput reacts to it without
        // further action.
        banner = new Button(engine, 0, 0, 1, 1, false);
        banner.setTexture(engine.game.assetProvider.vipBanner);
        banner.setIconShrinker(0.2f);
        banner.setIgnoreIconForText(false);
        banner.setColor(new Color(1, 1, 1, 1f));
        banner.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        banner.setWobbleReact(true);
        banner.setTextAlignment(Align.center);
        banner.setSound(engine.game.assetProvider.buttonSound);

        // Ribbon behind the "Most Popular" text. It gets a position only after items arrive,
        // because it is aligned to the second subscription label.
        mostPopularButton = new Button(engine, 0, 0, 1, 1, false);
        mostPopularButton.setTexture(engine.game.assetProvider.popupSpecialBanner);
        mostPopularButton.setIgnoreIconForText(false);
        mostPopularButton.setColor(mostPopularColor);
        mostPopularButton.setWobbleReact(true);
        mostPopularButton.setSound(engine.game.assetProvider.buttonSound);

        chooseButton = new Button(engine, 0, 0, 1, 1, false);
        chooseButton.setIcon(engine.game.assetProvider.vipCrown);
        chooseButton.setColor(new Color(1, 1, 1, 1f));
        chooseButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        chooseButton.setWobbleReact(true);
        chooseButton.setSound(engine.game.assetProvider.buttonSound);

        giftGraphicButton = new Button(engine, 0, 0, 1, 1, false);
        giftGraphicButton.setIcon(engine.game.assetProvider.vipGiftGraphic);
        giftGraphicButton.setColor(new Color(1, 1, 1, 1f));
        giftGraphicButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        giftGraphicButton.setWobbleReact(true);
        giftGraphicButton.setSound(engine.game.assetProvider.buttonSound);

        people = new Button(engine, 0, 0, 1, 1, false);
        people.setTexture(engine.game.assetProvider.vipPeople);
        people.setIconShrinker(0.2f);
        people.setIgnoreIconForText(false);
        people.setColor(new Color(1, 1, 1, 1f));
        people.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        people.setWobbleReact(true);
        people.setTextAlignment(Align.center);
        people.setSound(engine.game.assetProvider.buttonSound);

        yep = new Button(engine, 0, 0, 1, 1, false);
        yep.setTexture(engine.game.assetProvider.buttonShaded);
        yep.setColor(Color.YELLOW);
        yep.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        yep.setWobbleReact(true);
        yep.setTextAlignment(Align.center);
        yep.setLabel(giftAVipLanguage);
        yep.setSound(engine.game.assetProvider.buttonSound);

        // Close is the only fixed button built with true as the last constructor argument.
        close = new Button(engine, 0, 0, 1, 1, true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(engine.specializer.softXColor);
        close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);

        // Uses the shared pane texture as the popup background, drawn as a shape background.
        background = engine.game.assetProvider.pane;
        setShapeBackground(true);

    }

    /**
     * Computes the whole layout each time the popup opens, so orientation changes are picked up on
     * the next open. It then requests the purchasables, and that reply drives
     * onVipPopupItemsReceived.
     */
    @Override
    public void open(boolean playSound) {
        super.open(playSound);

        // Base unit for header height and padding, as a fraction of the smaller screen dimension.
        float boxHeightMindim = 0.078f;

        // Landscape gives a narrow centered column (38% of the width, 97% of the height). Portrait
        // uses 84% of the width and 91% of the height.
        if (engine.landscape) {
            currentBounds.set(engine.width * 0.31f, engine.height * 0.01f, engine.width * 0.38f, engine.height * 0.97f);
        } else {
            currentBounds.set(engine.width * 0.08f, engine.height * 0.07f, engine.width * 0.84f, engine.height * 0.91f);
        }

        // With mindim 800, bigPadding is 800 * 0.078 = 62.4. The header rows are that tall and the
        // close button is 90% of it.
        float bigPadding = engine.mindim * boxHeightMindim;

        // banner and people start at the same temporary y. Both are moved again once
        // peopleAreaBounds is known.
        banner.set(currentBounds.x + currentBounds.width * 0.14f, currentBounds.y + currentBounds.height * 1 - bigPadding * 3.1f, currentBounds.width * 0.72f, bigPadding, true);
        people.set(currentBounds.x + currentBounds.width * 0.02f, currentBounds.y + currentBounds.height * 1 - bigPadding * 3.1f, currentBounds.width * 0.96f, bigPadding, true);
        yep.set(currentBounds.x + currentBounds.width * 0.75f, currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.2f, engine.mindim * 0.14f, false);
        // Close sits in the top-right corner, inset by one bigPadding from the right edge and by
        // 0.95 of it from the top.
        close.set(currentBounds.x + currentBounds.width * 1 - bigPadding, currentBounds.y + currentBounds.height * 1 - bigPadding * 0.95f, bigPadding * 0.90f, bigPadding * 0.9f, true);

        float sectionMultiplier = 0.94f;

        // The top section is 94% of the two row heights added together. With bigPadding 62.4 that
        // is (62.4 + 62.4) * 0.94 ≈ 117.3, hung from the top edge of currentBounds.
        peopleAreaBounds.set(currentBounds.x, currentBounds.y + currentBounds.height - (people.bounds.height + banner.bounds.height) * sectionMultiplier, currentBounds.width, (people.bounds.height + banner.bounds.height) * sectionMultiplier);
        people.setY(peopleAreaBounds.y);
        // The banner is stacked above people with a gap of 10% of its drawn height, so it must run
        // after people.setY.
        banner.setY(people.bounds.y + people.bounds.height + (banner.drawBounds.height * 0.1f));

        // Sections stack upward from the panel bottom: gift strip (13% of the height),
        // subscription list (44%), choose strip, icon grid, and the people area at the top.
        giftAreaBounds.set(currentBounds.x, currentBounds.y + currentBounds.height * 0.0f, currentBounds.width, currentBounds.height * 0.13f);

        subscriptionListAreaBounds.set(currentBounds.x, currentBounds.y + giftAreaBounds.height, currentBounds.width, currentBounds.height * 0.44f);

        // Height left between the subscription list and the top people area
        float restRemnant = currentBounds.height - subscriptionListAreaBounds.height - giftAreaBounds.height - peopleAreaBounds.height;

        // The height left over is split 32% to the choose strip and 68% to the icon grid. With a
        // panel height of 1000 and a people area of 117.3, the remnant is 1000 - 440 - 130 - 117.3
        // = 312.7, giving 100.1 and 212.6.
        float chooseHeight = restRemnant * 0.32f;

        chooseAreaBounds.set(currentBounds.x, currentBounds.y + subscriptionListAreaBounds.height + giftAreaBounds.height, currentBounds.width, chooseHeight);
        iconsAreaBounds.set(currentBounds.x, currentBounds.y + subscriptionListAreaBounds.height + giftAreaBounds.height + chooseHeight, currentBounds.width, restRemnant * 0.68f);

        // The crown button overhangs the choose strip by 10% below and 20% above, since its height
        // is 1.3 times the strip and it starts 0.1 of the height lower.
        chooseButton.set(chooseAreaBounds.x + chooseAreaBounds.width * 0.70f, chooseAreaBounds.y - chooseAreaBounds.height * 0.1f, chooseAreaBounds.width * 0.3f, chooseAreaBounds.height * 1.3f);
        // This placement inside the gift strip replaces the earlier yep position, and
        // giftGraphicButton below is derived from it, so the order matters.
        yep.set(giftAreaBounds.x + giftAreaBounds.width * 0.3f, giftAreaBounds.y + giftAreaBounds.height * 0.2f, giftAreaBounds.width * 0.4f, giftAreaBounds.height * 0.6f);
        // The gift graphic sits left of yep, overlapping it by part of its width, and is 1.14
        // times the strip height.
        giftGraphicButton.set(yep.bounds.x - yep.bounds.width * 0.31f, giftAreaBounds.y - giftAreaBounds.height * 0.06f, yep.bounds.width * 0.6f, giftAreaBounds.height * 1.14f);

        // Two columns of three rows
        int aiu = 0;
        for (Button b : iconAreaButtons) {
            // aiu / 3 picks the column and aiu % 3 the row, counted downward from 70% of the grid
            // height. For example, aiu = 4 lands in column 1 (x offset of half the width) and row
            // 1 (y = 0.7h - 0.3h = 0.4h).
            b.set(iconsAreaBounds.x + iconsAreaBounds.width * 0.02f + ((aiu / 3)) * (iconsAreaBounds.width * 0.5f), iconsAreaBounds.y + iconsAreaBounds.height * 0.7f - ((aiu % 3)) * (iconsAreaBounds.height * 0.3f), iconsAreaBounds.width * 0.4f, iconsAreaBounds.height * 0.3f);
            aiu++;
        }

        close.setWobbleReact(true);
        banner.setWobbleReact(true);
        people.setWobbleReact(true);
        yep.setWobbleReact(true);
        giftGraphicButton.setWobbleReact(true);
        chooseButton.setWobbleReact(true);

        // The subscription rows, badge and "Most Popular" ribbon stay empty until the reply to
        // this request is handed to onVipPopupItemsReceived.
        engine.netManager.getPurchasables("vip_pop");
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void preload() {
        super.preload();
    }

    /**
     * Draws in two passes. Filled section rectangles come first through the shape helper, then
     * sprites and text in a SpriteBatch pass, so the text lies above the fills.
     */
    @Override
    public void render(SpriteBatch batch, float alpha) {
        super.render(batch, alpha);

        // The shape batch uses the sprite batch's projection so shapes and sprites share one
        // coordinate space. It is stopped before batch.begin because both passes cannot be open at
        // once.
        engine.shapeHelper.startShapeBatch(batch.getProjectionMatrix());

        // Thin yellow side borders, each 0.5% of the panel width, cover the height below the
        // people area plus a small overshoot.
        engine.shapeHelper.drawRect(engine.specializer.vipYellow.r, engine.specializer.vipYellow.g, engine.specializer.vipYellow.b, 1, currentBounds.x, currentBounds.y , currentBounds.width * 0.005f, currentBounds.height * 1.03f - peopleAreaBounds.height, 1);
        engine.shapeHelper.drawRect(engine.specializer.vipYellow.r, engine.specializer.vipYellow.g, engine.specializer.vipYellow.b, 1, currentBounds.x + currentBounds.width * 0.995f, currentBounds.y , currentBounds.width * 0.005f, currentBounds.height * 1.03f - peopleAreaBounds.height, 1);
        // Bottom border, started slightly below the panel and 1% of its height tall.
        engine.shapeHelper.drawRect(engine.specializer.vipYellow.r, engine.specializer.vipYellow.g, engine.specializer.vipYellow.b, 1, currentBounds.x, currentBounds.y  - currentBounds.height * 0.003f, currentBounds.width, currentBounds.height * 0.01f, 1);

        // The yellow header block is extended 5% downward so its rounded corner sits under the top
        // of the white list area.
        engine.shapeHelper.drawRoundedRect(batch, engine.specializer.vipYellow.r, engine.specializer.vipYellow.g, engine.specializer.vipYellow.b, 1, peopleAreaBounds.x, peopleAreaBounds.y - peopleAreaBounds.height * 0.05f, peopleAreaBounds.width, peopleAreaBounds.height * 1.05f, engine.mindim * 0.025f, 1);

        // A single white rectangle spans both the gift strip and the subscription list, since they
        // are adjacent from the panel bottom.
        engine.shapeHelper.drawRect(1f, 1f, 1f, 1f
                , subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.005f
                , giftAreaBounds.y
                , subscriptionListAreaBounds.width * 0.99f
                , giftAreaBounds.height + subscriptionListAreaBounds.height);

        engine.shapeHelper.drawRect(iconAreaColor.r, iconAreaColor.g, iconAreaColor.b, 1, iconsAreaBounds.x + iconsAreaBounds.width * 0.005f, iconsAreaBounds.y, iconsAreaBounds.width * 0.99f, iconsAreaBounds.height);
        engine.shapeHelper.drawRect(chooseAreaColor.r, chooseAreaColor.g, chooseAreaColor.b, 1, chooseAreaBounds.x + chooseAreaBounds.width * 0.005f, chooseAreaBounds.y, chooseAreaBounds.width * 0.99f, chooseAreaBounds.height);

        engine.shapeHelper.stopShapeBatch();

        batch.begin();

        // Set after super.render, which has already run for this frame.
        bgVisible = false;

        // This batch tint is in effect for the next sprite draws until a later setColor changes
        // it.
        batch.setColor(1f, 1f, 1f, 0.7f);

        mostPopularButton.render(batch, alpha);
        yep.render(batch, alpha);

        engine.game.assetProvider.fontMain.setColor(Color.BLACK);

        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
        // The text box starts one button width to the left and is three widths wide, so the
        // centered text is centered on yep.
        engine.game.assetProvider.fontMain.draw(batch, giftAVipLanguage, yep.bounds.x + (yep.bounds.width * -1), yep.bounds.y + yep.bounds.height * 0.71f, (yep.bounds.width) * 3, Align.center, true);

        giftGraphicButton.render(batch, alpha);

        // Must be computed before the price, "Most Popular" and perk-title draws, which all scale
        // from it.
        buttonPriceFontSize = engine.game.assetProvider.fontScaleSmall * 1.02f;
        if (engine.landscape) {
            buttonPriceFontSize = engine.game.assetProvider.fontScaleSmall * 0.79f;
        }
        int i = 0;
        // Index i ties each button to subscriptions.get(i). This holds because
        // onVipPopupItemsReceived adds to both lists together.
        for (Button b : subscriptionButtons) {
            b.render(batch, alpha);
            engine.game.assetProvider.fontMain.setColor(Color.WHITE);
            engine.game.assetProvider.fontMain.getData().setScale(buttonPriceFontSize);
            // The price uses the same three-width centered box as the gift label. The "per month"
            // line below is confined to the button width at a lower height.
            engine.game.assetProvider.fontMain.draw(batch, subscriptions.get(i).localPrice + "", b.bounds.x + (b.bounds.width * -1), b.bounds.y + b.bounds.height * 0.71f, (b.bounds.width) * 3, Align.center, true);

            engine.game.assetProvider.fontMain.getData().setScale(buttonPriceFontSize * 0.8f);
            engine.game.assetProvider.fontMain.draw(batch, perMonthLanguage, b.bounds.x + (b.bounds.width * 0), b.bounds.y + b.bounds.height * 0.34f, (b.bounds.width) * 1, Align.center, true);

            batch.setColor(0.86f, 0.86f, 0.86f, 1);
            // A thin grey separator below each row, drawn with the pane texture and the batch tint
            // just set.
            batch.draw(engine.game.assetProvider.pane, currentBounds.x + currentBounds.width * 0.15f, b.bounds.y - engine.mindim * 0.015f, currentBounds.width * 0.75f, engine.mindim * 0.003f);

            i++;
        }

        engine.game.assetProvider.fontMain.setColor(Color.WHITE);
        engine.game.assetProvider.fontMain.getData().setScale(buttonPriceFontSize * 0.89f);
        // Drawn every frame, even before items arrive. Until then the ribbon keeps its 1x1
        // placeholder bounds.
        engine.game.assetProvider.fontMain.draw(batch, "Most Popular", mostPopularButton.bounds.x + (mostPopularButton.bounds.width * 0), mostPopularButton.bounds.y + mostPopularButton.bounds.height * 0.82f, (mostPopularButton.bounds.width) * 0.95f, Align.center, true);

        i = 0;
        // Each banner's hovering light is anchored to the left edge of the list and at 22% of the
        // height of the matching buy button.
        for (Button bb : subscriptionBannerButtons) {
            float sx = subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.03f;
            bb.setHoveringLight(sx, subscriptionButtons.get(i).bounds.y + subscriptionButtons.get(i).bounds.height * 0.22f, alpha);
            bb.render(batch, alpha);
            i++;
        }


        for (Label l : subscriptionLabels) {
            l.render(batch, alpha, 1f);
        }

        for (Label l : subscriptionDescriptions) {
            l.render(batch, alpha, 1f);
        }

        i = 0;
        for (Button b : iconAreaButtons) {
            b.render(batch, alpha);

            engine.game.assetProvider.fontMain.setColor(Color.BLACK);
            engine.game.assetProvider.fontMain.getData().setScale(buttonPriceFontSize * 0.78f);
            engine.game.assetProvider.fontMain.draw(batch, iconAreaTitles.get(i), b.bounds.x + b.bounds.width * 0.3f, b.bounds.y + b.bounds.height * 0.63f, (b.bounds.width) * 1, Align.left, true);

            i++;
        }

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);

        people.render(batch, alpha);
        banner.render(batch, alpha);

        // The badge is null until items arrive, so the choose strip shows only its text until
        // then.
        if (vipPopupBadge != null) {
            float height = chooseAreaBounds.height * 1.2f;
            // Width follows the badge's aspect ratio. For example, a strip height of 100 gives
            // height 120, and a ratio of 1.5 gives width 180.
            float width = height * vipPopupBadge.getWidthOverHeight();

            batch.setColor(1, 1, 1, 1);

            vipPopupBadge.render(batch, alpha, chooseAreaBounds.x + chooseAreaBounds.width * 0.65f, chooseAreaBounds.y + chooseAreaBounds.height * -0.1f, width, height, 1);
        }

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

        close.renderWithAlpha(batch, alpha, 0.5f);

        // Title and choose-text scales are shrunk to 76% in landscape, where the panel column is
        // narrower.
        titleFontSize = engine.game.assetProvider.fontScaleMedium * 0.96f;
        if (engine.landscape) {
            titleFontSize = engine.game.assetProvider.fontScaleMedium * 0.76f;
        }
        chooseFontSize = engine.game.assetProvider.fontScaleSmall * 0.96f;
        if (engine.landscape) {
            chooseFontSize = engine.game.assetProvider.fontScaleSmall * 0.76f;
        }

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        // The title is centered across the middle 70% of the panel, at 79% of the banner height.
        engine.game.assetProvider.fontMain.getData().setScale(titleFontSize);
        engine.game.assetProvider.fontMain.draw(batch, "VIP Upgrade", currentBounds.x + currentBounds.width * 0.15f, banner.bounds.y + banner.bounds.height * 0.79f, currentBounds.width * 0.70f, Align.center, true);


        engine.game.assetProvider.fontMain.setColor(0.6f, 0.6f, 0.6f, 1);
        engine.game.assetProvider.fontMain.getData().setScale(chooseFontSize);
        engine.game.assetProvider.fontMain.draw(batch, "Choose your VIP package", currentBounds.x, chooseAreaBounds.y + chooseAreaBounds.height * 0.64f, chooseAreaBounds.width * 0.70f, Align.center, true);


        batch.end();

    }

    /**
     * Handles taps in priority order. A hit on close stops every other check for this frame.
     */
    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);

        // blocked is set only by the close check, so any button after it is ignored in the frame
        // that closes the popup.
        boolean blocked = false;

        // checkInputWide is used only for the close button.
        if (close.checkInputWide()) {
            close();
            blocked = true;
        }

        if (!blocked) {
            if (banner.checkInput()) {

            }


            if (!blocked) {
                int i = 0;
                // Every button is polled with no early break, and the index i maps each hit to its
                // purchasable.
                for (Button b : subscriptionButtons) {
                    if (b.checkInput()) {
                        engine.storeManager.attemptPurchase(subscriptions.get(i));
                    }
                    i++;
                }


                // Closes this popup before opening the gift fragment.
                if (yep.checkInput()) {
                    close();
                    engine.game.openFragment(EngineController.FragmentStateType.VIP_GIFT_FRIENDS, false);
                }
            }
        }
    }

    /**
     * Rebuilds every subscription row from the given list, dropping rows from earlier replies. It
     * lays rows out in subscriptionListAreaBounds, so it depends on open having run first.
     */
    public void onVipPopupItemsReceived(List<StoreManager.StorePurchasable> iaps, VipBadgeImage badgeTexture) {
        SmartLog.logMethod();

        // Stored as given. render skips the badge while it is null.
        vipPopupBadge = badgeTexture;

        // All parallel lists are cleared together so their indexes stay aligned.
        subscriptionButtons.clear();
        subscriptionBannerButtons.clear();
        subscriptionLabels.clear();
        subscriptionDescriptions.clear();
        subscriptions.clear();

        // The list area is divided into rows of a quarter of its height each, with rows walking
        // down from the top. Four subscriptions fill the area.
        float spacing = subscriptionListAreaBounds.height * 0.25f;
        float segmentStartY = subscriptionListAreaBounds.y + subscriptionListAreaBounds.height - spacing;
        float heightMultiplier = 0.7f;
        // Centers a button of 70% row height inside its row. For a row height of 100, the offset
        // is (100 - 70) * 0.5 = 15, so the button spans y + 15 to y + 85 of that row.
        float yAdditonal = (spacing - spacing * heightMultiplier) * 0.5f;
        float labelTitleMultiplier = 0.08f;
        float labelDesciptionMultiplier = 0.33f;

        Color c = new Color(0.6f, 0.6f, 0.6f, 1);

        int i = 0;
        for (StoreManager.StorePurchasable iap : iaps) {
            // Items that are not subscriptions get no row, but i still advances for them.
            if(iap.is_subscription){
                Button b = new Button(engine, 0, 0, 1, 1, false);
                b.setTexture(engine.game.assetProvider.buttonShaded);
                b.setColor(engine.specializer.vipYellow);
                b.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1));
                b.setWobbleReact(true);
                b.setTextAlignment(Align.center);
                b.setLabel("");
                b.setSound(engine.game.assetProvider.buttonSound);
                // Buy button on the right at 70% of the width, 28% wide, with a row's height
                // scaled to 70%.
                b.set(subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.7f, segmentStartY + yAdditonal, subscriptionListAreaBounds.width * 0.28f, spacing * heightMultiplier);


                Label l = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall);
                l.setSingleLine(true);
                l.setAlign(Align.left);
                l.setColor(Color.MAROON);
                l.setMinFontScale(engine.game.assetProvider.fontScaleXSmall * 0.9f);
                // The title and the description sit in the same column at 25% of the width. The
                // description is pushed lower by 0.33 of a row against 0.08 for the title.
                l.setPosition(subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.25f, segmentStartY - spacing * labelTitleMultiplier);
                l.setSize(subscriptionListAreaBounds.width * 0.43f, spacing * heightMultiplier);

                l.setContent(iap.name);

                // Description text is shrunk to 80% in landscape, matching the narrower panel.
                float fontScaleXSmall= engine.game.assetProvider.fontScaleXSmall;
                if (engine.landscape) {
                    fontScaleXSmall= engine.game.assetProvider.fontScaleXSmall*0.8f;
                }
                Label l2 = new Label(engine, engine.game.assetProvider.fontMain, fontScaleXSmall);
                l2.setSingleLine(true);
                l2.setAlign(Align.left);
                l2.setColor(c);
                l2.setMinFontScale(engine.game.assetProvider.fontScaleXSmall * 0.8f);
                l2.setPosition(subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.25f, segmentStartY - spacing * labelDesciptionMultiplier);
                l2.setSize(subscriptionListAreaBounds.width * 0.43f, spacing * heightMultiplier);


                l2.setContent(iap.description);

                // The banner image is chosen by i, the item's place in the full incoming list. A
                // subscription at index 4 or later gets no texture set here.
                Button bbb = new Button(engine, 0, 0, 1, 1, true);

                // Banner texture is picked by the item's position in the full list
                if (i == 0) {
                    bbb.setTexture(engine.game.assetProvider.vipBanner1);
                } else if (i == 1) {
                    bbb.setTexture(engine.game.assetProvider.vipBanner3);
                } else if (i == 2) {
                    bbb.setTexture(engine.game.assetProvider.vipBanner6);
                } else if (i == 3) {
                    bbb.setTexture(engine.game.assetProvider.vipBanner12);
                }
                bbb.setColor(Color.WHITE);
                bbb.setWobbleReact(true);
                bbb.setSound(engine.game.assetProvider.buttonSound);
                bbb.set(subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.03f, segmentStartY + (spacing * 0.32f), spacing * heightMultiplier * 1.3f, spacing * heightMultiplier, true);

                subscriptionLabels.add(l);
                subscriptionDescriptions.add(l2);

                // All five lists are appended together, keeping one shared index per row.
                subscriptionButtons.add(b);
                subscriptionBannerButtons.add(bbb);
                subscriptions.add(iap);
                // Moves the next subscription one row down. Skipped items do not use a row.
                segmentStartY -= spacing;
            }
            i++;
        }

        // Needs at least two subscription items. With fewer, get(1) throws an
        // IndexOutOfBoundsException.
        Label theL = subscriptionLabels.get(1);

        float theHeight = engine.mindim * 0.054f;
        // With theHeight = mindim * 0.054 (about 43.2 at mindim 800), the ribbon's top lands at
        // the label's y plus 1.67 of its height. It is placed on the left at 39% of the list
        // width.
        mostPopularButton.set(subscriptionListAreaBounds.x, theL.getY() + theL.getHeight() * 1.67f - theHeight, subscriptionListAreaBounds.width * 0.39f, theHeight);
    }
}
