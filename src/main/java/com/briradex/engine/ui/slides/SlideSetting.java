/*
 * Builds one row of a settings list that shows a preference's localized title and either a
 * checkbox, for togglable preferences, or an arrow icon. init must run first because it creates
 * both buttons and the bounds that every other method reads. After that, updateUi places the row
 * under a new top edge, render draws its background and control, and renderText draws the title.
 * updateInput handles taps: a tap on the checkbox toggles the stored preference, or first asks for
 * confirmation for two message-related types, and a tap elsewhere on the row runs the type's
 * action through onOpenClicked. isChecked and the checkbox texture are refreshed from the stored
 * preferences by checkSettingsGraphics after each checkbox tap.
 */
package com.briradex.engine.ui.slides;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;

import java.util.ArrayList;

public class SlideSetting extends SlideBase {

    public Rectangle checkBounds;
    public int exp;
    public int rank;
    Button itemIcon;
    Button checkButton;
    boolean isGrayedOut;
    boolean isChecked;
    boolean isCheckable;
    Rectangle textBounds;
    PrefType type;

    public SlideSetting(EngineController ref) {
        super(ref);
    }

    /**
     * The y argument is the row's top edge, and the row extends downward from it. The title is
     * looked up once here, so a language change shows only after init runs again.
     */
    public void init(PrefType type, int value, float screenMarginX, float y, float width, Pane parent){
        this.type = type;
        this.title = this.engine.languageManager.getLang(type.getTitle());
        this.isCheckable = type.getTogglable();

        setParentPane(parent);

        this.isOpen = false;
        this.opening = false;
        this.closing = false;
        this.openAge = 0f;
        wobbleIntensity = 0;
        // Height follows width; for example, width 500 gives height 80, marginX 20 and marginY
        // 6.4, so drawBounds is 460 by 67.2. updateUi later keeps these margins but uses a height
        // based on mindim.
        float height = width*0.16f;
        y -= height;
        marginBounds.set(screenMarginX,y,width,height);
        marginX = width*0.04f;
        marginY = height*0.08f;
        depressed = false;
        buttons = new ArrayList<Button>();

        drawBounds.set(marginBounds.x + marginX,marginBounds.y + marginY,
                marginBounds.width - 2*marginX,marginBounds.height - 2*marginY);
        checkBounds = new Rectangle(
                drawBounds.x + 0.02f*drawBounds.width, drawBounds.y + 0.05f*drawBounds.height,
                0.9f*drawBounds.height, 0.9f*drawBounds.height
        );
        // The text y and height stay 0 here; updateUi sets the real y and width before any text is
        // drawn.
        textBounds = new Rectangle(drawBounds.x + 0.16f*drawBounds.width, 0f,
                width*0.88f, 0f);

        BitmapFont font = this.engine.game.assetProvider.fontMain;
        // The shared main font's scale is changed here, and renderText sets its own scale again
        // before drawing.
        font.getData().setScale(this.engine.game.assetProvider.fontScaleMedium);

        sound = this.engine.game.assetProvider.buttonSound;

        TextureRegion playButton = this.engine.game.assetProvider.slideArrowRight;
        // The icon keeps the texture's aspect ratio: its height is 30% of the inner height, and
        // its width is that height times width/height.
        float ratio = ((float) playButton.getRegionWidth())/((float) playButton.getRegionHeight());
        float buttonHeight = 0.30f*this.drawBounds.height;
        float buttonWidth = buttonHeight*ratio;

        this.itemIcon = new Button(this.engine,
                drawBounds.x + 0.87f*drawBounds.width, drawBounds.y + 0.2f*drawBounds.height,
                buttonWidth, buttonHeight,false);
        this.itemIcon.setTexture(playButton);
        this.itemIcon.setColor(new Color(0.9f,0.9f,0.9f,1f));
        this.itemIcon.setWobbleReact(true);
        this.itemIcon.setLabel(" ");
        this.itemIcon.setSound(this.engine.game.assetProvider.buttonSound);

        // The checkbox is a square sized from the smaller screen dimension, not from the row, so
        // it stays the same size whatever the row width is.
        this.checkButton = new Button(this.engine,
                drawBounds.x + 0.87f*drawBounds.width, drawBounds.y + 0.1f*drawBounds.height,
                0.12f*this.engine.mindim, 0.12f*this.engine.mindim,false);
        this.checkButton.setTexture(this.engine.game.assetProvider.checkNo);
        this.checkButton.setColor(new Color(0.9f,0.9f,0.9f,1f));
        this.checkButton.setWobbleReact(true);
        this.checkButton.setLabel(" ");
        this.checkButton.setSound(this.engine.game.assetProvider.buttonSound);

        this.color = this.engine.specializer.settingsSlideColor;

        checkSettingsGraphics();
    }

    public void lockOpen(){
        // do nothing
    }

    /**
     * This repositions every part against a new origin. It also stores modAlpha, which render and
     * renderText use for fading.
     */
    public void updateUi(float x, float y, float width, float modAlpha){
        this.modAlpha = modAlpha;
        float height = this.engine.mindim*0.14f;
        y -= height;
        marginBounds.set(x,y,width,height);
        drawBounds.set(marginBounds.x + marginX,marginBounds.y + marginY,
                marginBounds.width - 2*marginX,marginBounds.height - 2*marginY);

        // The check area here is a square whose side is 12% of the inner width, which replaces the
        // height-based square set in init.
        checkBounds.set(
                drawBounds.x + 0.03f*drawBounds.width, drawBounds.y + 0.03f*drawBounds.height,
                drawBounds.width*0.12f, drawBounds.width*0.12f
        );
        textBounds.setY(drawBounds.y + 0.62f*drawBounds.height);
        textBounds.setX(drawBounds.x + 0.05f*drawBounds.width);
        textBounds.setWidth(drawBounds.width*0.87f);

        this.itemIcon.set(
                drawBounds.x + 0.93f*drawBounds.width, drawBounds.y + 0.3f*drawBounds.height
        );

        // This puts the checkbox's right edge at 99% of the inner width and centres it vertically
        // in the row.
        this.checkButton.set(
                drawBounds.x + 0.99f*drawBounds.width - this.checkButton.bounds.width, drawBounds.y + 0.5f*drawBounds.height - this.checkButton.bounds.height*0.5f
        );

        // The full bounds start at extraDrawBounds.y and add its height to the margin box, so they
        // cover the row plus any extra area below it.
        fullBounds.set(marginBounds.x, extraDrawBounds.y,
                marginBounds.width, marginBounds.height + extraDrawBounds.height);

    }

    public void render(SpriteBatch batch, float modAlpha) {

        batch.setColor(this.color);

        if(depressed){
            batch.setColor(this.depressedColor);
        }

        batch.setColor(this.color.r,this.color.g,this.color.b,1f*this.modAlpha);

        batch.draw(this.engine.game.assetProvider.slideShadow,drawBounds.x,drawBounds.y,drawBounds.width,drawBounds.height);

        // Only one control is drawn: the checkbox for togglable types, the arrow for all others.
        if(isCheckable){
            checkButton.renderWithAlpha(batch,modAlpha,this.modAlpha);
        } else {
            itemIcon.renderWithAlpha(batch,modAlpha,this.modAlpha);
        }

    }

    public void renderText(SpriteBatch batch, float delta){
        engine.game.assetProvider.fontMain.setColor(1f,1f,1f,1f*this.modAlpha);
        engine.game.assetProvider.fontMain.getData().setScale(engine.game.assetProvider.fontScaleSmall*0.8f);
        // The title is aligned top-left just under 59% of the row height and wraps at 80% of the
        // text width.
        engine.game.assetProvider.fontMain.draw(batch,this.title,
                textBounds.x, drawBounds.y + drawBounds.height*0.59f,
                textBounds.width*0.8f, Align.left | Align.top,true);

    }

    /**
     * This dispatches on the preference type. Types with no branch only play the button sound.
     */
    public void onOpenClicked(){
        if(type == PrefType.SIGN_OUT){
            this.engine.fragmentManager.setGeneralFramentMessage(this.engine.languageManager.getLang("POPUP_SIGN_OUT"));
            this.engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.SIGN_OUT);
            engine.game.openFragment(EngineController.FragmentStateType.GENERAL,true);
        } else if(type == PrefType.LICENSES){
            // The attribution text is built here instead of looked up through languageManager, so
            // it is not translated.
            String atts = "Attributions:\n\n" +
                    "LIBGDX\n" +
                    "https://libgdx.badlogicgames.com/\n\n" +
                    "Twitter Emojis for Everyone\n" +
                    "https://github.com/twitter/twemoji";
            this.engine.fragmentManager.setGeneralFramentMessage(atts);
            this.engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.GENERAL_TEXT);
            engine.game.openFragment(EngineController.FragmentStateType.GENERAL,true);
        } else if(type == PrefType.LANGUAGE){
            engine.game.openFragment(EngineController.FragmentStateType.LANGUAGE_PICK_ALL,true);
        } else if(type == PrefType.RULES){
            engine.game.openFragment(EngineController.FragmentStateType.WALL_CONTENT_AGREEMENT,true);
            // The rules title is set after the fragment is opened and uses the localized rules
            // string.
            engine.game.setRulesTitle(this.engine.languageManager.getLang("PREF_RULES"));
        }

        engine.game.assetProvider.playSound(this.engine.game.assetProvider.buttonSound,engine.game.assetProvider.getDefaultSlideVolume());
    }

    /**
     * For togglable types, this makes isChecked and the checkbox texture match the stored
     * preference; other types are left unchanged.
     */
    public void checkSettingsGraphics(){
        if(type.getTogglable()) {
            if (this.engine.userPrefs.getTogglableSetting(type)) {
                checkButton.setTexture(this.engine.game.assetProvider.checkYes);
                isChecked = true;
            } else {
                checkButton.setTexture(this.engine.game.assetProvider.checkNo);
                isChecked = false;
            }
        }
    }

    /**
     * The checkbox is tested before the row, so one tap on the box is handled as a toggle and not
     * also as an open.
     */
    public void updateInput(){

        if(checkButton.checkInput()){
            if(type.getTogglable()){
                // Turning this type on only opens a confirmation popup and does not change the
                // preference here. Turning it off toggles the preference right away and shows an
                // alert.
                if(type == PrefType.PM_DISABLED){
                    if(!isChecked) {
                        this.engine.fragmentManager.setGeneralFramentMessage(this.engine.languageManager.getLang("POPUP_DISABLE_PMS"));
                        this.engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.DISABLE_PMS_ARE_YOU_SURE);
                        engine.game.openFragment(EngineController.FragmentStateType.GENERAL, true);
                    } else {
                        this.engine.userPrefs.toggleSetting(type);
                        this.engine.alertManager.alert(this.engine.languageManager.getLang("ALERT_PMS_ENABLED"));
                    }
                    // !isChecked is the state the user asked for, read before
                    // checkSettingsGraphics refreshes isChecked.
                    this.engine.actionResolver.trackEvent("Settings","" + type.name(),
                            "checked: " + !isChecked);
                } else if(type == PrefType.PM_FROM_FRIENDS_ONLY){
                    if(!isChecked) {
                        this.engine.fragmentManager.setGeneralFramentMessage(this.engine.languageManager.getLang("POPUP_ONLY_ACCEPT_PM_FROM_FRIENDS"));
                        this.engine.fragmentManager.setGeneralFragmentType(EngineController.GeneralFragmentStateType.PMS_FROM_FRIENDS_ONLY_ARE_YOU_SURE);
                        engine.game.openFragment(EngineController.FragmentStateType.GENERAL, true);
                    } else {
                        this.engine.userPrefs.toggleSetting(type);
                        this.engine.alertManager.alert(this.engine.languageManager.getLang("ALERT_PMS_NOT_JUST_FRIENDS_ANYMORE"));
                    }
                    this.engine.actionResolver.trackEvent("Settings","" + type.name(),
                            "checked: " + !isChecked);
                } else {
                    this.engine.userPrefs.toggleSetting(type);
                    // Feed-related types also send the new stored value to netManager, and they
                    // are logged under a separate category.
                    if(type.isFeedRelated()) {
                        this.engine.netManager.updateFeedListenSetting(type, this.engine.userPrefs.getTogglableSetting(type));
                        this.engine.actionResolver.trackEvent("Feed/Wall Settings","" + type.name(),
                                "checked: " + !isChecked);
                    } else {
                        this.engine.actionResolver.trackEvent("Settings","" + type.name(),
                                "checked: " + !isChecked);
                    }
                }
            }
            // This re-reads the stored value. On the confirmation path the preference has not
            // changed, so the box keeps its old texture.
            checkSettingsGraphics();
        }
        // The row action is skipped while the checkbox is depressed, so a press on the box does
        // not also open the row.
        if(checkInput() && !checkButton.depressed){
            onOpenClicked();
        }
    }
}
