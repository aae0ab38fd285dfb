/*
 * Shows a three-tab room browser built on TabbedFragmentBase. init creates the tab buttons, one
 * scroller per tab and the panes once, and they must exist before open runs. open lays the tabs
 * out for the current orientation, rebuilds the active scroller through loadContents and requests
 * room groups from the network manager. Each frame, render draws the tabs over the base content.
 * updateInput sends a touch to the tabs first, then to the close button, then to the active
 * scroller, and only falls through when nothing earlier took it.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.briradex.engine.EngineController;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;

import java.util.ArrayList;

public class RoomListFragment extends TabbedFragmentBase {
    /**
     * Filled by loadContents through scroller3 with the favorites list of
     * engine.initializer.getSelf().
     */
    Pane roomListPane;


    /**
     * Filled through scroller1 with an empty list, so the filtered tab has no entries.
     */
    Pane filteredListPane;
    /**
     * Filled through scroller2 with the room sets returned by
     * engine.roomManager.getAndSortAllRoomSetsForRoomList().
     */
    Pane favoritesListPane;



    /**
     * Built in init at 0,0 with size 1 by 1; open gives them their real position and size.
     */
    Button tab1;
    Button tab2;
    Button tab3;



    /**
     * One scroller per tab; the inherited scroller field holds the active one, which loadContents
     * and updateInput compare against.
     */
    Scroller scroller1;
    Scroller scroller2;
    Scroller scroller3;

    public RoomListFragment(EngineController engine, EngineController.FragmentStateType stateType) {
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
        tab1.setLabel(engine.languageManager.getLang("MENU_ROOMS_FILTERED"));
        tab1.setSound(engine.game.assetProvider.buttonSound);
        tab1.setTogglable(true);
        tab1.setIcon(engine.game.assetProvider.filtered);
        tab1.setIconShrinker(0.12f);
        tab1.setTextAlignment(Align.topLeft);


        tab2 = new Button(engine, 0, 0, 1, 1, true);
        tab2.setUnderline(engine.game.assetProvider.underline);
        tab2.setUnderlineColor(underlineColor);
        tab2.setColor(new Color(1, 1, 1, 1));
        tab2.setWobbleReact(true);
        tab2.setLabel(engine.languageManager.getLang("MENU_ROOMS_ALL"));
        tab2.setSound(engine.game.assetProvider.buttonSound);
        tab2.setTogglable(true);
        tab2.setIcon(engine.game.assetProvider.rankingGeo);
        tab2.setIconColor(Color.GREEN);
        tab2.setIconShrinker(0.12f);
        tab2.sizeIcon();

        tab2.setTextAlignment(Align.topLeft);

        tab3 = new Button(engine, 0, 0, 1, 1, true);
        tab3.setUnderline(engine.game.assetProvider.underline);
        tab3.setUnderlineColor(underlineColor);
        tab3.setColor(new Color(1, 1, 1, 1));
        tab3.setWobbleReact(true);
        tab3.setLabel(engine.languageManager.getLang("MENU_ROOMS_FAVORITES"));
        tab3.setSound(engine.game.assetProvider.buttonSound);
        tab3.setTogglable(true);
        tab3.setIcon(engine.game.assetProvider.starFull);
        tab3.setIconShrinker(0.12f);
        tab3.setTextAlignment(Align.topLeft);



        // Tabs and scrollers are appended in the same order, so index 0, 1 and 2 of each list
        // belong to the same tab.
        tabs.add(tab1);
        tabs.add(tab2);
        tabs.add(tab3);

        scrollers.add(scroller1);
        scrollers.add(scroller2);
        scrollers.add(scroller3);



        roomListPane = new  Pane(engine);
        filteredListPane = new  Pane(engine);
        favoritesListPane = new  Pane(engine);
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

        // The firstOpen block runs once, but the unconditional scheduleTabChange(tab2) further
        // down runs on every open. So every open ends with tab2 scheduled, and the first open
        // raises two alerts.
        if(firstOpen) {

            scheduleTabChange(tab1);


            firstOpen = false;
        }

        // Landscape uses the right half of the screen, e.g. 1920x1080 gives bounds x 960, width
        // 960, height 1080. With tabHeight 100 and closeHeight 60, close sits at x 1780 and y
        // 1080-60-20 = 1000, centred in the top tab strip.
        if(engine.landscape) {
            currentBounds.set(engine.width*0.50f,engine.height*0.0f,engine.width*0.5f,engine.height*1.0f);
            close.set(currentBounds.x+currentBounds.width*1.0f-tabHeight,currentBounds.y+currentBounds.height*1.0f-closeHeight-(tabHeight-closeHeight)*0.5f,closeHeight,closeHeight,true);
        } else {
            currentBounds.set(engine.width*0.0f,engine.height*0.0f,engine.width*1.0f,engine.height*1.0f);
            close.set(currentBounds.x+currentBounds.width*1.0f-tabHeight,currentBounds.y+currentBounds.height*1.0f-closeHeight-(tabHeight-closeHeight)*0.5f,closeHeight,closeHeight,true);
        }


        // The tabs span 2–29%, 30–48% and 50–85% of the width, leaving the right edge free for
        // close. Their height is 90% of the strip.
        tab1.set(currentBounds.x+currentBounds.width*0.02f, currentBounds.y+currentBounds.height*1.00f-tabHeight, currentBounds.width*0.27f, tabHeight*0.9f, false);
        tab2.set(currentBounds.x+currentBounds.width*0.30f, currentBounds.y+currentBounds.height*1.00f-tabHeight, currentBounds.width*0.18f, tabHeight*0.9f, false);
        tab3.set(currentBounds.x+currentBounds.width*0.50f, currentBounds.y+currentBounds.height*1.00f-tabHeight, currentBounds.width*0.35f, tabHeight*0.9f, false);


        close.setWobbleReact(true);


        // This runs before the loop below, which then re-inits every scroller with the tab strip
        // height taken off.
        loadContents();


        scheduleTabChange(tab2);



        // E.g. height 1080 with tabHeight 100 gives scrollers 980 high, so they stay under the
        // tabs.
        for(Scroller scroller : scrollers) {
            scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height * 1.00f - (tabHeight));
        }

        // Only the active scroller gets updateUi here.
        scroller.updateUi();



         // Requested on every open, after the layout is set.
         engine.netManager.getRoomGroupsOverview();


    }

    @Override
    public void loadContents() {


        // This does nothing until the inherited initialized flag is set. Only the active scroller
        // is cleared and rebuilt; the other two keep whatever they held before.
        if(initialized) {

            // Each branch clears its scroller, sizes it to the full bounds, fills its pane with a
            // random colour, hides the pane background and pads its top by 14% of mindim (151.2
            // for mindim 1080).
            if(scroller == scroller1) {

                scroller1.clear();
                scroller1.init(currentBounds.x, currentBounds.y, currentBounds.width*1.0f, currentBounds.height);
                scroller1.initPane(filteredListPane,"",new ArrayList(), engine.specializer.getRandomColor(),0,0L,false);
                scroller1.addPane(filteredListPane);
                filteredListPane.setBackgroundVisibility(false);
                filteredListPane.setPaddingYTop(engine.mindim * 0.14f);

            } else if(scroller==scroller2) {



                scroller2.clear();
                scroller2.init(currentBounds.x,currentBounds.y,currentBounds.width*1.0f, currentBounds.height);
                scroller2.initPane(favoritesListPane,"", engine.roomManager.getAndSortAllRoomSetsForRoomList(), engine.specializer.getRandomColor(),0,0L,false);
                scroller2.addPane(favoritesListPane);
                favoritesListPane.setBackgroundVisibility(false);
                favoritesListPane.setPaddingYTop(engine.mindim * 0.14f);


            } else if(scroller==scroller3) {

                scroller3.clear();
                scroller3.init(currentBounds.x,currentBounds.y,currentBounds.width*1.0f, currentBounds.height);
                scroller3.initPane(roomListPane,"", engine.initializer.getSelf().favorites, engine.specializer.getRandomColor(),0,0L,false);
                scroller3.addPane(roomListPane);
                roomListPane.setBackgroundVisibility(false);
                roomListPane.setPaddingYTop(engine.mindim * 0.14f);
            }


    }}


    @Override
    public void render(SpriteBatch batch, float delta) {


        super.render(batch,delta);

        // The tabs get their own begin/end pair after super.render, so they are drawn on top of
        // the base content.
        batch.begin();
        // This tint applies to everything the batch draws after it, including the tab buttons
        // below.
        batch.setColor(1, 1, 1, 0.7f);

        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);


        engine.game.assetProvider.fontMain.setColor(1, 1, 1, 1);
        for(Button tab:tabs) {
            tab.render(batch,delta);
            tab.renderText(batch,engine.game.assetProvider.fontMain,0.75f,engine.game.assetProvider.fontScaleMedium*0.8f);
        }
        batch.end();
    }



    @Override
    public void scheduleTabChange(Button newTab) {
     super.scheduleTabChange(newTab);

        // Alerts are chosen by tab identity after the base handles the change, so tabs not listed
        // here raise no alert.
        if(newTab==tab2) {

            engine.alertManager.alert("Viewing all rooms.");
        }

        else if(newTab==tab1) {

            engine.alertManager.alert("Viewing filtered rooms. Filters not active yet.");
        }

        else if(newTab==tab3) {

            engine.alertManager.alert("Viewing your favorite rooms.");
        }
    }

    @Override
    public void updateInput(float delta) {
        super.updateInput(delta);

        // If a tab is pressed, close and the scroller get no input this frame.
        boolean noTabPressed = true;
        for(Button tab:tabs) {
            if(tab.checkInput()) {
                // Every tab press is tracked with the tab's label, so the event text follows the
                // current language.
                engine.actionResolver.trackEvent("Main-Room Group View",tab.label,"");
                scheduleTabChange(tab);
                noTabPressed = false;
            }
        }

        if(noTabPressed) {

            if (close.checkInputWide()) {
                close();
                noTabPressed = false;
            }

            // The scroller only scrolls when neither a tab nor close took the touch.
            if(noTabPressed)
            scroller.updateInput(delta);
        }
    }
}
