/*
 * Shows a popup for buying a VIP package as a gift for another user. init builds the widgets once,
 * and open lays the card out in stacked bands: a header at the top, the target-user area, a
 * "choose" strip, the package list and a thin strip at the bottom. open then asks the network
 * manager for the "vip_gift" purchasables, and onVipPopupItemsReceived builds one row per product
 * into parallel lists. render and updateInput index those lists together, and tapping a row's
 * price button records the chosen product and registers the gift intent. setGiftUser must run
 * before open, because open hands giftUser to the SlideUser it creates.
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
import com.briradex.engine.input.InputField;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.PopupFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Label;
import com.briradex.engine.ui.element.VipBadgeImage;
import com.briradex.engine.ui.slides.SlideUser;

import java.util.ArrayList;
import java.util.List;

public class VipGiftFragment extends PopupFragmentBase {

    InputField inputUsernameField;

    Rectangle subscriptionListAreaBounds;
    Rectangle peopleAreaBounds;
    Rectangle focusUserAreaBounds;
    Rectangle chooseAreaBounds;
    Rectangle giftAreaBounds;

    /**
     * Five parallel lists: entry i of each (price button, banner, name label, description label,
     * product) is added in the same step in onVipPopupItemsReceived. render and updateInput rely
     * on this, using a button's position to look up its product.
     */
    List<Button> subscriptionButtons;
    List<Button> subscriptionBannerButtons;
    List<Label> subscriptionLabels;
    List<Label> subscriptionDescriptions;
    List<StoreManager.StorePurchasable> products;

    /**
     * Built in init in the same order as iconAreaTitles and iconIcons, so index i of all three
     * lists refers to the same perk.
     */
    List<Button> iconAreaButtons;
    List<String> iconAreaTitles;
    List<TextureRegion> iconIcons;
    float buttonPriceFontSize;
    float chooseFontSize;
    float titleFontSize;
    String vipGift;

    String mostPopularString;
    String choosePackageString;

    Color iconColor;
    Color iconAreaColor;
    Color chooseAreaColor;
    Color mostPopularColor;

    Button banner;
    Button people;
    Button yep;
    Button close;
    Button chooseButton;
    Button giftGraphicButton;
    Button mostPopularButton;

    Label unLabel;

    /**
     * Recipient of the gift; null until setGiftUser is called, and render and updateInput both
     * check for null before using it.
     */
    UserCG giftUser;
    SlideUser slideUserTarget;
    /**
     * Avatar size in the user area, set in open to 35% of that area's height and reused in render
     * for the avatar and the label offset.
     */
    float avWidth;

    VipBadgeImage vipPopupBadge;
    /**
     * Makes render copy the username into unLabel only once per open; open resets it.
     */
    boolean unLabelSet;

    public VipGiftFragment(EngineController e, EngineController.FragmentStateType t) {
        super(e, t);
    }

    @Override
    public void init() {
        super.init();

        // All strings are looked up once here, so a language change takes effect only after the
        // fragment is built again.
        vipGift = engine.languageManager.getLang("MENU_VIP_GIFT_2");

        mostPopularString = engine.languageManager.getLang("MENU_VIP_MOST_POPULAR");
        choosePackageString = engine.languageManager.getLang("MENU_VIP_CHOOSE_PACKAGE");

        iconAreaColor = Color.valueOf("f5e3c8");
        chooseAreaColor = Color.valueOf("e3e3e3");
        iconColor = Color.valueOf("fc1b6c");

        mostPopularColor = Color.valueOf("e10f81");

        subscriptionButtons = new ArrayList<>();
        subscriptionBannerButtons = new ArrayList<>();
        subscriptionLabels = new ArrayList<>();
        subscriptionDescriptions = new ArrayList<>();
        iconAreaButtons = new ArrayList<>();

        products = new ArrayList<>();
        iconAreaTitles = new ArrayList<>();
        iconIcons = new ArrayList<>();

        subscriptionListAreaBounds = new Rectangle(0, 0, 1, 1);
        peopleAreaBounds = new Rectangle(0, 0, 1, 1);
        focusUserAreaBounds = new Rectangle(0, 0, 1, 1);
        chooseAreaBounds = new Rectangle(0, 0, 1, 1);
        giftAreaBounds = new Rectangle(0, 0, 1, 1);

        // The order of these six titles must match the order of the six icons below, because the
        // loop pairs them by index.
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

        int i = 0;
        // Builds one button per title, using a counter to fetch the matching icon, since iconIcons
        // has no iterator in this loop.
        for (String s : iconAreaTitles) {
            Button newButton = new Button(engine, 0.55f * engine.width, 0.42f * engine.height, 0.4f * engine.width, 0.15f * engine.height, false);
            float iconShrink = 0.17f;
            // The third icon gets a larger shrink factor (0.33 instead of 0.17), so it is drawn
            // smaller inside its button than the others.
            if (i == 2) {
                iconShrink = 0.33f;
            }
            newButton.setIcon(iconIcons.get(i));
            newButton.setIconShrinker(iconShrink);
            newButton.setExtraIconSpacer(engine.mindim * 0.0f);
            // Compared by reference against the asset, so only the badge icon gets the small extra
            // spacer; every other icon keeps a spacer of zero.
            if(iconIcons.get(i) == engine.game.assetProvider.popupBadge){
                newButton.setExtraIconSpacer(engine.mindim * 0.007f);
            }
            newButton.setColor(Color.WHITE);
            newButton.setIconColor(iconColor);
            newButton.setColorDepressed(new Color(0.5f, 0.5f, 0.5f, 1.0f));
            newButton.setWobbleReact(true);
            newButton.setSound(engine.game.assetProvider.buttonSound);
            newButton.setTextAlignment(Align.left);
            iconAreaButtons.add(newButton);
            i++;
        }

        // Most buttons here start with placeholder bounds of 0,0,1,1; open gives them their real
        // positions from the popup bounds.
        banner = new Button(engine, 0.0f, 0.0f, 1.0f, 1.0f, false);
        banner.setTexture(engine.game.assetProvider.vipBanner);
        banner.setIconShrinker(0.2f);
        banner.setIgnoreIconForText(false);
        banner.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        banner.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        banner.setWobbleReact(true);
        banner.setTextAlignment(Align.center);
        banner.setSound(engine.game.assetProvider.buttonSound);


        mostPopularButton = new Button(engine, 0.0f, 0.0f, 1.0f, 1.0f, false);
        mostPopularButton.setTexture(engine.game.assetProvider.popupSpecialBanner);
        mostPopularButton.setIgnoreIconForText(false);
        mostPopularButton.setColor(mostPopularColor);
        mostPopularButton.setWobbleReact(true);
        mostPopularButton.setSound(engine.game.assetProvider.buttonSound);



        chooseButton = new Button(engine, 0.0f, 0.0f, 1.0f, 1.0f, false);
        chooseButton.setIcon(engine.game.assetProvider.vipCrown);
        chooseButton.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        chooseButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        chooseButton.setWobbleReact(true);
        chooseButton.setSound(engine.game.assetProvider.buttonSound);

        giftGraphicButton = new Button(engine, 0.0f, 0.0f, 1.0f, 1.0f, false);
        giftGraphicButton.setIcon(engine.game.assetProvider.vipGiftGraphic);
        giftGraphicButton.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        giftGraphicButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        giftGraphicButton.setWobbleReact(true);
        giftGraphicButton.setSound(engine.game.assetProvider.buttonSound);


        people = new Button(engine, 0.0f, 0.0f, 1.0f, 1.0f, false);
        people.setTexture(engine.game.assetProvider.vipPeople);
        people.setIconShrinker(0.2f);
        people.setIgnoreIconForText(false);
        people.setColor(new Color(1.0f, 1.0f, 1.0f, 1.0f));
        people.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        people.setWobbleReact(true);
        people.setTextAlignment(Align.center);
        people.setSound(engine.game.assetProvider.buttonSound);


        yep = new Button(engine, 0.0f, 0.0f, 1.0f, 1.0f, false);
        yep.setTexture(engine.game.assetProvider.buttonShaded);
        yep.setColor(Color.YELLOW);
        yep.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        yep.setWobbleReact(true);
        yep.setTextAlignment(Align.center);
        yep.setLabel(engine.languageManager.getLang("MENU_VIP_GIFT_BUTTON"));
        yep.setSound(engine.game.assetProvider.buttonSound);

        // Unlike the other buttons built here, close passes true as the last constructor argument.
        close = new Button(engine, 0.0f, 0.0f, 1.0f, 1.0f, true);
        close.setTexture(engine.game.assetProvider.xmark);
        close.setColor(engine.specializer.softXColor);
        close.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
        close.setWobbleReact(true);
        close.setSound(engine.game.assetProvider.buttonSound);


        // The position given here is provisional; open moves the field into the lower part of the
        // target-user area. Input is capped at 144 characters and is sent as the gift message.
        inputUsernameField = new InputField(engine);
        inputUsernameField.setBackgroundTextureRegion(engine.game.assetProvider.textFieldBg);
        inputUsernameField.set(engine.width * 0.1f, engine.height * 0.56f, engine.width * 0.5f, engine.mindim * 0.14f);
        inputUsernameField.setPlaceholderContent(engine.languageManager.getLang("MENU_VIP_MESSAGE_OPTIONAL")); // OPTIONAL MESSAGE PLACEHOLDER
        inputUsernameField.setMaxChars(144);
        inputUsernameField.setNormalFontColor(new Color(0.9f, 0.9f, 0.9f, 1.0f));
        inputUsernameField.setPlaceholderFontColor(new Color(0.9f, 0.9f, 0.9f, 0.9f));

        // Shows the recipient's username on one line. The minimum scale set here and the maximum
        // scale set in open let the label shrink long names to fit.
        unLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleMedium);
        unLabel.setColor(Color.WHITE);
        unLabel.setBackgroundColor(Color.YELLOW);
        unLabel.setAlign(Align.left);
        unLabel.setSingleLine(true);
        unLabel.setMinFontScale(engine.game.assetProvider.fontScaleXXSmall * 0.7f);

        // The popup draws the shared pane texture as its background and asks the base class for a
        // shape background.
        background = engine.game.assetProvider.pane;
        setShapeBackground(true);

    }

    @Override
    public void open(boolean animate) {
        super.open(animate);
        // cardPadding scales with the smaller screen dimension and sets the size of the header
        // strips and the close button, so both orientations keep proportional chrome.
        float cardPadding = engine.mindim * 0.078f;
        // Clearing the flag makes render pick up the username again, which matters when the popup
        // is reopened for a different gift user.
        unLabelSet = false;
        // Landscape uses a narrow, nearly full-height card and caps the username font at XSmall;
        // portrait uses a wide card and allows up to Medium.
        if (engine.landscape) {
            currentBounds.set(engine.width * 0.31f, engine.height * 0.01f, engine.width * 0.38f, engine.height * 0.97f);
            unLabel.setMaxFontScale(engine.game.assetProvider.fontScaleXSmall);
        } else {
            currentBounds.set(engine.width * 0.08f, engine.height * 0.07f, engine.width * 0.84f, engine.height * 0.91f);
            unLabel.setMaxFontScale(engine.game.assetProvider.fontScaleMedium);
        }
        banner.set(currentBounds.x + (currentBounds.width * 0.14f), currentBounds.y + currentBounds.height * 1.0f - cardPadding * 3.1f, currentBounds.width * 0.72f, cardPadding, true);
        people.set(currentBounds.x + (currentBounds.width * 0.02f), currentBounds.y + currentBounds.height * 1.0f - cardPadding * 3.1f, currentBounds.width * 0.96f, cardPadding, true);
        yep.set(currentBounds.x + (currentBounds.width * 0.75f), currentBounds.y + currentBounds.height * 0.2f, currentBounds.width * 0.2f, engine.mindim * 0.14f, false);
        close.set(currentBounds.x + currentBounds.width * 1.0f - cardPadding, currentBounds.y + currentBounds.height * 1.0f - cardPadding * 0.95f, cardPadding * 0.9f, cardPadding * 0.9f, true);

        // The header band is 94% of the people and banner heights combined. people is then moved
        // to the bottom of that band, and banner is placed just above it. This order matters,
        // because banner's y is read from people's updated bounds.
        float peopleAreaHeight = ((people.bounds.height + banner.bounds.height) * 0.94f);
        peopleAreaBounds.set(currentBounds.x, currentBounds.y + currentBounds.height - peopleAreaHeight, currentBounds.width, peopleAreaHeight);
        people.setY(peopleAreaBounds.y);
        banner.setY(people.bounds.y + people.bounds.height + banner.drawBounds.height * 0.1f);

        // Vertical bands from the bottom up: the gift strip takes 3% of the card, the package list
        // 49%, and the header takes its fixed height at the top. Whatever is left (extraHeight) is
        // split 25% to the choose strip and 75% to the user area. For example, with a card height
        // of 1000 and a header of 100, extraHeight is 1000 - 490 - 30 - 100 = 380, giving 95 for
        // choose and 285 for the user area.
        giftAreaBounds.set(currentBounds.x, currentBounds.y + currentBounds.height * 0.0f, currentBounds.width, currentBounds.height * 0.03f);

        subscriptionListAreaBounds.set(currentBounds.x, currentBounds.y + giftAreaBounds.height, currentBounds.width, currentBounds.height * 0.49f);

        float extraHeight = currentBounds.height - subscriptionListAreaBounds.height - giftAreaBounds.height - peopleAreaBounds.height;

        float chooseHeight = extraHeight * 0.25f;
        chooseAreaBounds.set(currentBounds.x, currentBounds.y + subscriptionListAreaBounds.height + giftAreaBounds.height, currentBounds.width, chooseHeight);

        float iconAreaBottom = chooseHeight;
        float iconAreaHeight = (0.75f) * (extraHeight);
        focusUserAreaBounds.set(currentBounds.x, currentBounds.y + subscriptionListAreaBounds.height + giftAreaBounds.height + iconAreaBottom, currentBounds.width, iconAreaHeight);

        // With the example user area of 285 high, the avatar is drawn about 99.75 units wide.
        avWidth = focusUserAreaBounds.height * 0.35f;
        // The crown button is 130% of the strip height and starts 10% below it, so it overlaps the
        // strip edges on the right-hand 30%.
        chooseButton.set(chooseAreaBounds.x + chooseAreaBounds.width*0.7f, chooseAreaBounds.y - chooseAreaBounds.height*0.1f, chooseAreaBounds.width * 0.3f, chooseAreaBounds.height * 1.3f);

        if (engine.landscape) {
            // The username label sits to the right of the avatar. Its x is the 15% inset plus 1.5
            // avatar widths, and its width shrinks by 1.7 avatar widths so it stays inside the
            // 70%-wide highlight that render draws behind it.
            unLabel.setSize(focusUserAreaBounds.width * 0.7f - avWidth * 1.7f, focusUserAreaBounds.height * 0.42f);
            unLabel.setPosition(focusUserAreaBounds.x + focusUserAreaBounds.width * 0.15f + avWidth * 1.5f, focusUserAreaBounds.y + focusUserAreaBounds.height * 0.53f);
        } else {
            unLabel.setSize(focusUserAreaBounds.width * 0.7f - avWidth * 1.7f, focusUserAreaBounds.height * 0.25f);
            unLabel.setPosition(focusUserAreaBounds.x + focusUserAreaBounds.width * 0.15f + avWidth * 1.5f, focusUserAreaBounds.y + focusUserAreaBounds.height * 0.6f);
        }

        close.setWobbleReact(true);
        banner.setWobbleReact(true);
        people.setWobbleReact(true);
        yep.setWobbleReact(true);
        giftGraphicButton.setWobbleReact(true);
        chooseButton.setWobbleReact(true);


        // A new SlideUser is created on each open with the current giftUser, so setGiftUser has to
        // be called before open for the user to appear.
        slideUserTarget = new SlideUser(engine);
        slideUserTarget.init(giftUser, focusUserAreaBounds.x, focusUserAreaBounds.y + focusUserAreaBounds.height, focusUserAreaBounds.width, null, false);
        slideUserTarget.updateUi(focusUserAreaBounds.x + focusUserAreaBounds.width * 0.19f, focusUserAreaBounds.y + focusUserAreaBounds.height * 0.9f, focusUserAreaBounds.width * 0.62f, 1.0f);


        inputUsernameField.set(focusUserAreaBounds.x + focusUserAreaBounds.width * 0.10f, focusUserAreaBounds.y + focusUserAreaBounds.height * 0.04f, focusUserAreaBounds.width * 0.8f, focusUserAreaBounds.height * 0.4f);


        // Requested last, after subscriptionListAreaBounds has been laid out, because
        // onVipPopupItemsReceived positions every row from those bounds.
        engine.netManager.getPurchasables("vip_gift");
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
    public void render(SpriteBatch batch, float deltaTime) {
        // Drawing runs in two passes: the shape batch first for borders and panel fills, then the
        // sprite batch for widgets and text, so the text lands on top of the fills.
        super.render(batch, deltaTime);
        engine.shapeHelper.startShapeBatch(batch.getProjectionMatrix());

        // The three yellow rectangles are the left border, the right border and the bottom border
        // of the card. The side borders stop short of the header band, which has its own rounded
        // yellow fill drawn next.
        engine.shapeHelper.drawRect(engine.specializer.vipYellow.r, engine.specializer.vipYellow.g, engine.specializer.vipYellow.b, 1.0f, currentBounds.x , currentBounds.y, currentBounds.width * 0.005f, currentBounds.height * 1.03f - peopleAreaBounds.height , 1.0f);
        engine.shapeHelper.drawRect(engine.specializer.vipYellow.r, engine.specializer.vipYellow.g, engine.specializer.vipYellow.b, 1.0f, currentBounds.x + currentBounds.width * 0.995f, currentBounds.y , currentBounds.width * 0.005f, currentBounds.height * 1.03f - peopleAreaBounds.height , 1.0f);
        engine.shapeHelper.drawRect(engine.specializer.vipYellow.r, engine.specializer.vipYellow.g, engine.specializer.vipYellow.b, 1.0f, currentBounds.x , currentBounds.y - currentBounds.height * 0.003f, currentBounds.width, currentBounds.height * 0.01f, 1.0f);



        engine.shapeHelper.drawRoundedRect(batch,engine.specializer.vipYellow.r, engine.specializer.vipYellow.g, engine.specializer.vipYellow.b, 1.0f,peopleAreaBounds.x, peopleAreaBounds.y - peopleAreaBounds.height * 0.05f, peopleAreaBounds.width, peopleAreaBounds.height* 1.05f, 0.025f * engine.mindim,1.0f);

        // A single white panel covers both the gift strip and the package list, since the list
        // sits directly on top of the strip.
        engine.shapeHelper.drawRect(1,1,1,1, subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.005f, giftAreaBounds.y, subscriptionListAreaBounds.width * 0.99f, giftAreaBounds.height + subscriptionListAreaBounds.height);

        engine.shapeHelper.drawRect(iconAreaColor.r, iconAreaColor.g, iconAreaColor.b, 1.0f, focusUserAreaBounds.x + focusUserAreaBounds.width * 0.005f, focusUserAreaBounds.y, focusUserAreaBounds.width * 0.99f, focusUserAreaBounds.height);

        engine.shapeHelper.drawRect(chooseAreaColor.r, chooseAreaColor.g, chooseAreaColor.b, 1.0f,chooseAreaBounds.x + chooseAreaBounds.width * 0.005f, chooseAreaBounds.y, chooseAreaBounds.width * 0.99f, chooseAreaBounds.height);

        engine.shapeHelper.stopShapeBatch();

        batch.begin();
        // Set after super.render has run, so it suppresses the base background only for the rest
        // of this frame's drawing.
        bgVisible = false;
        batch.setColor(1.0f, 1.0f, 1.0f, 0.7f);


        inputUsernameField.render(batch, engine.game.assetProvider.fontMain, deltaTime);
        mostPopularButton.render(batch,deltaTime);
        engine.game.assetProvider.fontMain.setColor(Color.MAROON);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
        // The price scale is worked out again each frame from the current orientation; landscape
        // uses a smaller scale to fit the narrower card.
        buttonPriceFontSize = engine.game.assetProvider.fontScaleSmall * 1.02f;
        if(engine.landscape){
            buttonPriceFontSize = engine.game.assetProvider.fontScaleSmall * 0.79f;
        }
        int i = 0;
        // Relies on products having the same length and order as subscriptionButtons; the shared
        // index i picks the price for each button.
        for(Button button: subscriptionButtons){
            button.render(batch,deltaTime);
            engine.game.assetProvider.fontMain.setColor(Color.WHITE);
            engine.game.assetProvider.fontMain.getData().setScale(buttonPriceFontSize);
            // The price is drawn in a box three button-widths wide that starts one width to the
            // left, so its centre is the button's centre (bx - bw + 1.5bw = bx + 0.5bw) and a long
            // price is less likely to wrap.
            engine.game.assetProvider.fontMain.draw(batch, "" + products.get(i).localPrice, button.bounds.x + (button.bounds.width * -1.0f), button.bounds.y + (button.bounds.height * 0.71f),  button.bounds.width * 3.0f, Align.center, true);

            batch.setColor(0.86f, 0.86f, 0.86f, 1.0f);
            // Draws a thin grey separator just below each row, tinted by the batch colour set on
            // the line above.
            batch.draw(engine.game.assetProvider.pane, currentBounds.x + (currentBounds.width * 0.15f), button.bounds.y - engine.mindim*0.015f, currentBounds.width * 0.75f, 0.003f * engine.mindim);
            i++;
        }
        engine.game.assetProvider.fontMain.setColor(Color.WHITE);
        engine.game.assetProvider.fontMain.getData().setScale(buttonPriceFontSize*0.89f);
        // The ribbon text is drawn at 89% of the price scale, after the ribbon itself was rendered
        // before the loop.
        engine.game.assetProvider.fontMain.draw(batch, mostPopularString, mostPopularButton.bounds.x + (mostPopularButton.bounds.width * 0.0f), mostPopularButton.bounds.y + (mostPopularButton.bounds.height * 0.82f), mostPopularButton.bounds.width*0.95f, Align.center, true);


        i = 0;
        // Each banner's hover light is anchored to the row's price button at the same index, so
        // this loop expects subscriptionBannerButtons and subscriptionButtons to be the same
        // length.
        for(Button button: subscriptionBannerButtons){
            button.setHoveringLight(subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.03f, subscriptionButtons.get(i).bounds.y + (subscriptionButtons.get(i).bounds.height * 0.22f), deltaTime);
            button.render(batch,deltaTime);
            i++;
        }
        for(Label label: subscriptionLabels){
            label.render(batch,deltaTime,1.0f);
        }
        for(Label label: subscriptionDescriptions){
            label.render(batch,deltaTime,1.0f);
        }
        engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall);
        people.render(batch,deltaTime);
        banner.render(batch,deltaTime);

        // The badge only appears once the purchasables have arrived. Its width is derived from the
        // height target and the image's aspect ratio, so it is never stretched.
        if(vipPopupBadge != null){
            float heightTarget = chooseAreaBounds.height * 1.2f;
            float widthTarget = heightTarget * vipPopupBadge.getWidthOverHeight();
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            vipPopupBadge.render(batch,deltaTime,chooseAreaBounds.x + chooseAreaBounds.width*0.65f, chooseAreaBounds.y + chooseAreaBounds.height*-0.1f, widthTarget, heightTarget,1.0f);
        }

        engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        close.renderWithAlpha(batch,deltaTime,0.5f);

        // Title and "choose" text sizes follow the same pattern as the prices: 96% of the base
        // scale in portrait and 76% in landscape.
        titleFontSize = engine.game.assetProvider.fontScaleMedium * 0.96f;
        if(engine.landscape){
            titleFontSize = engine.game.assetProvider.fontScaleMedium * 0.76f;
        }
        chooseFontSize = engine.game.assetProvider.fontScaleSmall * 0.96f;
        if(engine.landscape){
            chooseFontSize = engine.game.assetProvider.fontScaleSmall * 0.76f;
        }

        engine.game.assetProvider.fontMain.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        engine.game.assetProvider.fontMain.getData().setScale(titleFontSize);
        engine.game.assetProvider.fontMain.draw(batch, vipGift, currentBounds.x + (currentBounds.width * 0.15f), banner.bounds.y + (banner.bounds.height * 0.79f), currentBounds.width * 0.7f, Align.center, true);

        engine.game.assetProvider.fontMain.setColor(0.6f, 0.6f, 0.6f, 1.0f);
        engine.game.assetProvider.fontMain.getData().setScale(chooseFontSize);
        engine.game.assetProvider.fontMain.draw(batch, choosePackageString, currentBounds.x, chooseAreaBounds.y + (chooseAreaBounds.height * 0.64f), chooseAreaBounds.width * 0.7f, Align.center, true);

        // The recipient block is drawn only when a gift user is set: a cyan highlight, then the
        // username label, then the avatar with its aura on top.
        if(giftUser != null){
            batch.setColor(0.03f, 0.8f, 1.0f, 1.0f);
            if(engine.landscape) {
                batch.draw(engine.game.assetProvider.buttonShaded, focusUserAreaBounds.x + focusUserAreaBounds.width * 0.15f, focusUserAreaBounds.y + focusUserAreaBounds.height * 0.48f, focusUserAreaBounds.width * 0.70f, focusUserAreaBounds.height * 0.55f);
            } else {
                batch.draw(engine.game.assetProvider.buttonShaded, focusUserAreaBounds.x + focusUserAreaBounds.width * 0.15f, focusUserAreaBounds.y + focusUserAreaBounds.height * 0.52f, focusUserAreaBounds.width * 0.70f, focusUserAreaBounds.height * 0.45f);
            }
            // Waits until the username is non-null and non-empty before setting it, so a user
            // whose name is still empty at first is shown once the name is filled in.
            if(!unLabelSet && giftUser.username != null && giftUser.username.length() > 0){
                unLabel.setContent(giftUser.username);
                unLabelSet = true;
            }
            unLabel.render(batch,deltaTime,1.0f);
            batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
            if(giftUser.avatar != null){
                giftUser.avatar.renderWithAura(batch,deltaTime,focusUserAreaBounds.x + focusUserAreaBounds.width * 0.17f, focusUserAreaBounds.y + focusUserAreaBounds.height * 0.57f, avWidth);
            }
        }


        batch.end();
    }

    @Override
    public void updateInput(float dt) {
        super.updateInput(dt);


        // The flag lets an earlier control that closes the popup stop the later controls from also
        // handling the same input.
        boolean needToCheckInput = true;

        // close uses the wide hit test, and it is checked first so a tap there closes the popup
        // before any package button is considered.
        if (close.checkInputWide()) {
            close();
            needToCheckInput = false;
        }

        if (needToCheckInput) {
            // banner is polled for input, but a hit triggers no action in this method.
            if (banner.checkInput()) {

            }

            if (needToCheckInput) {
                int i = 0;
                // A package tap acts only when the recipient has a positive id. It then shows a
                // waiting overlay, marks the product at the button's index as the intended
                // purchase and registers the gift intent with the message. An empty message field
                // sends its empty content.
                for (Button button : subscriptionButtons) {
                    if (button.checkInput()) {
                        if(giftUser != null && giftUser.id > 0){
                            engine.startWaitingOverlay("sending gift...");
                            String message = inputUsernameField.getContent();
                            engine.storeManager.setIntendedPurchase(products.get(i));
                            engine.netManager.registerVipGiftIntent(giftUser, message );
                        }


                    }
                    i++;
                }

                // The gift-labelled yep button only closes the popup; buying happens through the
                // package buttons.
                if (yep.checkInput()) {
                    close();
                    needToCheckInput = false;
                }
                if (needToCheckInput) {
                    if (inputUsernameField.updateInput(dt, false)) {

                    }
                }
            }
        }
    }

    /**
     * Rebuilds the package rows from the server's list. Clearing all five parallel lists first
     * means a repeated callback replaces the rows instead of adding more.
     */
    public void onVipPopupItemsReceived(List<StoreManager.StorePurchasable> storePurchasables, VipBadgeImage vipPopupImage) {
        SmartLog.logMethod();
        vipPopupBadge = vipPopupImage;
        subscriptionButtons.clear();
        subscriptionBannerButtons.clear();
        subscriptionLabels.clear();
        subscriptionDescriptions.clear();
        products.clear();
        // Each row takes a quarter of the list height, so four rows fill the list, starting from
        // the top. Only 70% of a row is used, centred with a 15% gap on each side. For a list 400
        // high, a row is 100 with a gap of 15, so the first button's bottom is at top - 100 + 15.
        float subButtonHeight = subscriptionListAreaBounds.height * 0.25f;
        float subButtonY = subscriptionListAreaBounds.y + subscriptionListAreaBounds.height - subButtonHeight;

        float usedHeight = subButtonHeight*0.70f;
        float usedGap = (subButtonHeight - usedHeight)*0.5f;

        Color labelColor = new Color(0.6f, 0.6f, 0.6f, 1.00f);

        int n = 0;
        for (StoreManager.StorePurchasable purchasable : storePurchasables) {
            // Entries that are not products are skipped and add no row, but n still advances. So
            // the banner texture depends on the entry's position in the incoming list, not on the
            // row count, and a position of 4 or more sets no texture.
            if(purchasable.is_product){
                Button newButton = new Button(engine, 0.0f, 0.0f, 1.0f, 1.0f, false);
                newButton.setTexture(engine.game.assetProvider.buttonShaded);
                newButton.setColor(engine.specializer.vipYellow);
                newButton.setColorDepressed(new Color(0.35f, 0.35f, 0.35f, 1.0f));
                newButton.setWobbleReact(true);
                newButton.setTextAlignment(Align.center);
                newButton.setLabel("");
                newButton.setSound(engine.game.assetProvider.buttonSound);
                newButton.set(subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.70f, subButtonY + usedGap, subscriptionListAreaBounds.width * 0.28f, usedHeight);

                Label newLabel = new Label(engine, engine.game.assetProvider.fontMain, engine.game.assetProvider.fontScaleSmall);
                newLabel.setSingleLine(true);
                newLabel.setAlign(Align.left);
                newLabel.setColor(Color.MAROON);
                newLabel.setMinFontScale(engine.game.assetProvider.fontScaleXSmall* 0.9f);
                // The name label sits 8% of a row below the row's bottom and the description 33%
                // below, both in the middle column between the banner and the price button.
                newLabel.setPosition(subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.25f, subButtonY - subButtonHeight * 0.08f);
                newLabel.setSize(subscriptionListAreaBounds.width * 0.43f, usedHeight);
                newLabel.setContent(purchasable.name);

                float descriptionFontSize = engine.game.assetProvider.fontScaleXSmall;
                if(engine.landscape){
                    descriptionFontSize = engine.game.assetProvider.fontScaleXSmall * 0.8f;
                }

                Label newDescriptionLabel = new Label(engine, engine.game.assetProvider.fontMain, descriptionFontSize);
                newDescriptionLabel.setSingleLine(true);
                newDescriptionLabel.setAlign(Align.left);
                newDescriptionLabel.setColor(labelColor);
                newDescriptionLabel.setMinFontScale(engine.game.assetProvider.fontScaleXSmall* 0.8f);
                newDescriptionLabel.setPosition(subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.25f, subButtonY - subButtonHeight * 0.33f);
                newDescriptionLabel.setSize(subscriptionListAreaBounds.width * 0.43f, usedHeight);
                newDescriptionLabel.setContent(purchasable.description);

                Button newBannerButton = new Button(engine, 0.0f, 0.0f, 1.0f, 1.0f, true);
                if(n == 0){
                    newBannerButton.setTexture(engine.game.assetProvider.vipBanner1);
                } else if(n == 1){
                    newBannerButton.setTexture(engine.game.assetProvider.vipBanner3);
                } else if(n == 2){
                    newBannerButton.setTexture(engine.game.assetProvider.vipBanner6);
                } else if(n == 3){
                    newBannerButton.setTexture(engine.game.assetProvider.vipBanner12);
                }
                newBannerButton.setColor(Color.WHITE);
                newBannerButton.setWobbleReact(true);
                newBannerButton.setSound(engine.game.assetProvider.buttonSound);
                // The banner is 1.3 times as wide as the row's used height and is lifted 32% of a
                // row above the row's bottom. render later draws the hover light from the matching
                // price button.
                newBannerButton.set(subscriptionListAreaBounds.x + subscriptionListAreaBounds.width * 0.03f, subButtonY + 0.32f*subButtonHeight, usedHeight * 1.3f, usedHeight, true);


                subscriptionLabels.add(newLabel);
                subscriptionDescriptions.add(newDescriptionLabel);
                subscriptionButtons.add(newButton);
                subscriptionBannerButtons.add(newBannerButton);
                products.add(purchasable);
                // Only product entries move the next row down, so skipped entries leave no gaps in
                // the list.
                subButtonY -= subButtonHeight;

            }
            n++;

        }

        // The second listed package carries the "most popular" ribbon
        Label popLabel = subscriptionLabels.get(1);

        // Needs at least two product rows, since the label lookup above reads index 1 and throws
        // when fewer rows exist. The ribbon's top edge is placed 1.67 label heights above that
        // label's y, and it spans 39% of the list width from its left edge.
        float popularHeight = engine.mindim * 0.054f;
        mostPopularButton.set(subscriptionListAreaBounds.x, popLabel.getY() + popLabel.getHeight()*1.67f - popularHeight, subscriptionListAreaBounds.width * 0.39f, popularHeight);

    }

    /**
     * Sets the recipient used by open, render and updateInput.
     */
    public void setGiftUser(UserCG user) {
        giftUser = user;
    }
}
