/*
 * Shows a three-tab settings screen built on TabbedFragmentBase. init creates the tabs, scrollers,
 * panes and three PrefType lists, with general, messaging and other entries. open lays everything
 * out by orientation and rebuilds the active scroller from its list through loadContents. render
 * draws the tabs and, once fully open, marks the stage area as in use. updateInput gives a touch
 * to the tabs first, then close, then the active scroller. The messaging list can be read or
 * replaced from outside, and loadContents picks up the replacement on its next run for scroller2.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.EngineController;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends TabbedFragmentBase {

    /**
     * Each pane is filled by loadContents through the scroller with the same index: general by
     * scroller1, social by scroller2, other by scroller3.
     */
    Pane general;
    Pane social;
    Pane other;


   /**
    * These lists are the entries passed to initPane; their order is the order they are given to
    * the panes.
    */
   List<PrefType> settingsTitles;
   List<PrefType> settingsTitlesMessaging;
   List<PrefType> settingsTitlesOther;


    Button tab1;
    Button tab2;
    Button tab3;

    Scroller scroller1;
    Scroller scroller2;
    Scroller scroller3;

    public SettingsFragment(EngineController engine, EngineController.FragmentStateType stateType) {
        super(engine,stateType);
        isInMainStack = true;
    }

    @Override
    public void init () {
        super.init();
        scroller1 =  new Scroller(engine);
        scroller2 =   new Scroller(engine);
        scroller3 =  new Scroller(engine);




        tab1 = new Button(engine, 0, 0, 1, 1, true);
        tab1.setUnderline(engine.game.assetProvider.underline);
        tab1.setUnderlineColor(underlineColor);
        tab1.setColor(new Color(1, 1, 1, 1));
        tab1.setWobbleReact(true);
        tab1.setLabel(engine.languageManager.getLang("MENU_SETTINGS_GENERAL"));
        tab1.setSound(engine.game.assetProvider.buttonSound);
        tab1.setTogglable(true);


        tab2 = new Button(engine, 0, 0, 1, 1, true);
        tab2.setUnderline(engine.game.assetProvider.underline);
        tab2.setUnderlineColor(underlineColor);
        tab2.setColor(new Color(1, 1, 1, 1));
        tab2.setWobbleReact(true);
        tab2.setLabel(engine.languageManager.getLang("MENU_SETTINGS_SOCIAL"));
        tab2.setSound(engine.game.assetProvider.buttonSound);
        tab2.setTogglable(true);

        tab3 = new Button(engine, 0, 0, 1, 1, true);
        tab3.setUnderline(engine.game.assetProvider.underline);
        tab3.setUnderlineColor(underlineColor);
        tab3.setColor(new Color(1, 1, 1, 1));
        tab3.setWobbleReact(true);
        tab3.setLabel(engine.languageManager.getLang("MENU_SETTINGS_OTHER"));
        tab3.setSound(engine.game.assetProvider.buttonSound);
        tab3.setTogglable(true);


        // Tabs and scrollers are appended in the same order, so each tab shares its index with its
        // scroller.
        tabs.add(tab1);
        tabs.add(tab2);
        tabs.add(tab3);

        scrollers.add(scroller1);
        scrollers.add(scroller2);
        scrollers.add(scroller3);

        general = new Pane(engine);
        social = new Pane(engine);
        other = new Pane(engine);

        settingsTitles = new ArrayList<PrefType>();
        settingsTitlesMessaging = new ArrayList<PrefType>();
        settingsTitlesOther = new ArrayList<PrefType>();

        // The general tab gets five entries, messaging three and other two.
        settingsTitles.add(PrefType.MUSIC);
        settingsTitles.add(PrefType.VIBRATION);
        settingsTitles.add(PrefType.SOUND_EFFECTS);
        settingsTitles.add(PrefType.LANGUAGE);
        settingsTitles.add(PrefType.RULES);


        settingsTitlesMessaging.add(PrefType.PM_NOTIFICATION);
        settingsTitlesMessaging.add(PrefType.PM_DISABLED);
        settingsTitlesMessaging.add(PrefType.PM_FROM_FRIENDS_ONLY);

        settingsTitlesOther.add(PrefType.SIGN_OUT);
        settingsTitlesOther.add(PrefType.LICENSES);
    }


    @Override
    public void updateOpen(float delta) {
        super.updateOpen(delta);
    }

    @Override
    public void updateClose (float delta) {
        super.updateClose(delta);
    }




    @Override
    public void open(boolean instant) {
        super.open(instant);

        // tab1 is also scheduled unconditionally below, so the first open schedules it twice.
        if(firstOpen) {

            scheduleTabChange(tab1);


            firstOpen = false;
        }

        // Landscape takes the right half of the screen. Portrait takes the full width and half the
        // height from y 0; e.g. 1080x1920 gives bounds 1080 by 960.
        if(engine.landscape) {
            currentBounds.set(engine.width*0.50f,engine.height*0.0f,engine.width*0.5f,engine.height*1.0f);
            close.set(currentBounds.x+currentBounds.width*1.0f-tabHeight,currentBounds.y+currentBounds.height*1.0f-closeHeight-(tabHeight-closeHeight)*0.5f,closeHeight,closeHeight,true);
        } else {
            currentBounds.set(engine.width*0.0f,engine.height*0.0f,engine.width*1.0f,engine.height*0.5f);
            close.set(currentBounds.x+currentBounds.width*1.0f-tabHeight,currentBounds.y+currentBounds.height*1.0f-closeHeight-(tabHeight-closeHeight)*0.5f,closeHeight,closeHeight,true);
        }


        // Each tab is a quarter of the width, starting at 2%, 32% and 62% and ending at 27%, 57%
        // and 87%. Height is 10% of mindim rather than tabHeight, e.g. 108 for mindim 1080.
        tab1.set(currentBounds.x+currentBounds.width*0.02f, currentBounds.y+currentBounds.height*1.00f-tabHeight, currentBounds.width*0.25f, engine.mindim*0.10f, false);
        tab2.set(currentBounds.x+currentBounds.width*0.32f, currentBounds.y+currentBounds.height*1.00f-tabHeight, currentBounds.width*0.25f, engine.mindim*0.10f, false);
        tab3.set(currentBounds.x+currentBounds.width*0.62f, currentBounds.y+currentBounds.height*1.00f-tabHeight, currentBounds.width*0.25f, engine.mindim*0.10f, false);


        close.setWobbleReact(true);



        // This runs before the loop below, which re-inits every scroller to the bounds height
        // minus tabHeight.
        loadContents();


        scheduleTabChange(tab1);



        for(Scroller scroller : scrollers) {
            scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height * 1.00f - (tabHeight));
        }

        scroller.updateUi();


    }

    @Override
    public void loadContents() {


        // This does nothing until initialized is set. Only the active scroller is rebuilt, each
        // from its own PrefType list, with its pane top padded by 14% of mindim.
        if(initialized) {

            if(scroller == scroller1) {

                scroller1.clear();
                scroller1.init(currentBounds.x, currentBounds.y, currentBounds.width*1.0f, currentBounds.height);
                scroller1.initPane(general,"", settingsTitles, engine.specializer.getRandomColor(),1,1,0);


                scroller1.addPane(general);
                general.setBackgroundVisibility(false);
                general.setPaddingYTop(engine.mindim * 0.14f);

            } else if(scroller==scroller2) {

                scroller2.clear();
                scroller2.init(currentBounds.x,currentBounds.y,currentBounds.width*1.0f, currentBounds.height);
                scroller2.initPane(social,"", settingsTitlesMessaging, engine.specializer.getRandomColor(),1,1,0);
                scroller2.addPane(social);
                social.setBackgroundVisibility(false);
                social.setPaddingYTop(engine.mindim * 0.14f);


            } else if(scroller==scroller3) {

                scroller3.clear();
                scroller3.init(currentBounds.x,currentBounds.y,currentBounds.width*1.0f, currentBounds.height);
                scroller3.initPane(other,"",settingsTitlesOther, engine.specializer.getRandomColor(),1,1,0);
                scroller3.addPane(other);
                other.setBackgroundVisibility(false);
                other.setPaddingYTop(engine.mindim * 0.14f);
            }


    }}

    @Override
    public void preload() {


        super.preload();
    }


    @Override
    public void render(SpriteBatch batch, float delta) {

        super.render(batch,delta);

        // This is set on every frame while fullyOpen holds, not only once.
        if(fullyOpen) {
            engine.fragmentManager.setUsesStageArea(true);
        }

        batch.begin();
        // This tint stays on the batch for every draw that follows, including the tabs.
        batch.setColor(1, 1, 1, 0.7f);

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        for(Button tab:tabs) {
            tab.render(batch,delta);
            // The tab text uses 0.55f here, where the room list uses 0.75f for the same argument.
            tab.renderText(batch,engine.game.assetProvider.fontMain,0.55f,engine.game.assetProvider.fontScaleMedium*0.8f);
        }
        batch.end();
    }

    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);

        // A tab press blocks close and the scroller for this frame; unlike the room list, tab
        // presses are not tracked.
        boolean noTabPressed = true;
        for(Button tab:tabs) {
            if(tab.checkInput()) {
                scheduleTabChange(tab);
                noTabPressed = false;
            }
        }

        if(noTabPressed) {

            if (close.checkInputWide()) {
                close();
                noTabPressed = false;
            }

            if(noTabPressed)
            scroller.updateInput(delta);
        }
    }

    /**
     * This returns the field's own list, so changes to it show up the next time loadContents
     * rebuilds scroller2.
     */
    public List<PrefType> getSettingsTitlesMessaging() {
        return settingsTitlesMessaging;
    }

    /**
     * This replaces the list that loadContents passes to scroller2; social only shows it after
     * scroller2 is rebuilt.
     */
    public void setSettingsTitlesMessaging(List<PrefType> settingsTitlesMessaging) {
        this.settingsTitlesMessaging = settingsTitlesMessaging;
    }


}
