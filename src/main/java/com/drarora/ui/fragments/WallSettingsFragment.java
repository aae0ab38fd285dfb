/*
 * Settings panel with two tabs, one for notification preferences and one for popover preferences,
 * each shown in its own scroller and pane. init builds the tab buttons, scrollers, panes and
 * preference lists and adds them to the inherited tabs and scrollers collections. open lays
 * everything out for the current orientation, loads the current scroller's contents and asks the
 * network manager to check feed settings sync. onFeedSettingsSynced, when called, refreshes every
 * setting slide's graphics. updateInput routes touches to the tabs first, then the close button,
 * then the current scroller.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.base.TabbedFragmentBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.Scroller;
import com.briradex.engine.ui.slides.SlideSetting;

import java.util.ArrayList;
import java.util.List;

public class WallSettingsFragment extends TabbedFragmentBase {
    /**
     * tab1 is labelled for notifications and tab2 for popovers; they are added to tabs in the same
     * order as scroller1 and scroller2 are added to scrollers.
     */
    Button tab1, tab2;
    Pane notifPane, popoverPane;
    /**
     * Parallel lists: each notification key has its popover counterpart at the same index.
     * loadContents passes each list to initPane for its own pane.
     */
    List<PrefType> settingsNotif, settingsPopover;
    Scroller scroller1, scroller2;
    public WallSettingsFragment(EngineController engine, EngineController.FragmentStateType type){
        super(engine, type);
        isInMainStack = true;
    }

    @Override
    public void init() {
        super.init();

        scroller1 = new Scroller(engine);
        scroller2 = new Scroller(engine);

        // These bounds are replaced in open, which positions each tab from currentBounds.
        tab1 = new Button(engine, 0f, 0f, 1f, 1f, true);
        tab1.setUnderline(engine.game.assetProvider.underline);
        tab1.setUnderlineColor(underlineColor);
        tab1.setColor(new Color(1f, 1f, 1f, 1f));
        tab1.setWobbleReact(true);
        tab1.setLabel("Notifications");
        tab1.setSound(engine.game.assetProvider.buttonSound);
        tab1.setTogglable(true);

        tab2 = new Button(engine, 0f, 0f, 1f, 1f, true);
        tab2.setUnderline(engine.game.assetProvider.underline);
        tab2.setUnderlineColor(underlineColor);
        tab2.setColor(new Color(1f, 1f, 1f, 1f));
        tab2.setWobbleReact(true);
        tab2.setLabel("Popovers");
        tab2.setSound(engine.game.assetProvider.buttonSound);
        tab2.setTogglable(true);

        // Tabs and scrollers are added in matching order, tab1 with scroller1 and tab2 with
        // scroller2.
        tabs.add(tab1);
        tabs.add(tab2);
        scrollers.add(scroller1);
        scrollers.add(scroller2);

        notifPane = new Pane(engine);
        popoverPane = new Pane(engine);

        settingsNotif = new ArrayList<PrefType>();
        settingsPopover = new ArrayList<PrefType>();

        // Eleven notification keys; the popover list below repeats the same events in the same
        // order with their _pop keys.
        settingsNotif.add(PrefType.feed_id_new_thread_liked_room_notif);
        settingsNotif.add(PrefType.feed_id_new_thread_from_friend_notif);
        settingsNotif.add(PrefType.feed_id_post_on_liked_thread_notif);
        settingsNotif.add(PrefType.feed_id_post_on_owned_thread_notif);
        settingsNotif.add(PrefType.feed_id_post_on_thread_with_owned_post_notif);
        settingsNotif.add(PrefType.feed_id_response_on_owned_post_notif);
        settingsNotif.add(PrefType.feed_id_response_after_owned_response_notif);
        settingsNotif.add(PrefType.feed_id_like_on_owned_thread_notif);
        settingsNotif.add(PrefType.feed_id_like_on_owned_post_notif);
        settingsNotif.add(PrefType.feed_id_like_on_self_notif);
        settingsNotif.add(PrefType.feed_id_friended_by_user_notif);

        settingsPopover.add(PrefType.feed_id_new_thread_liked_room_pop);
        settingsPopover.add(PrefType.feed_id_new_thread_from_friend_pop);
        settingsPopover.add(PrefType.feed_id_post_on_liked_thread_pop);
        settingsPopover.add(PrefType.feed_id_post_on_owned_thread_pop);
        settingsPopover.add(PrefType.feed_id_post_on_thread_with_owned_post_pop);
        settingsPopover.add(PrefType.feed_id_response_on_owned_post_pop);
        settingsPopover.add(PrefType.feed_id_response_after_owned_response_pop);
        settingsPopover.add(PrefType.feed_id_like_on_owned_thread_pop);
        settingsPopover.add(PrefType.feed_id_like_on_owned_post_pop);
        settingsPopover.add(PrefType.feed_id_like_on_self_pop);
        settingsPopover.add(PrefType.feed_id_friended_by_user_pop);

        setScissorStencil(true);
    }

    @Override
    public void updateOpen(float delta) {
        super.updateOpen(delta);
    }

    @Override
    public void updateClose(float delta) {
        super.updateClose(delta);
    }

    @Override
    public void open(boolean animated) {
        super.open(animated);

        // firstOpen is inherited; only on the first open is tab1 scheduled before layout, and the
        // flag is then cleared.
        if(firstOpen){
            scheduleTabChange(tab1);
            firstOpen = false;
        }

        // In landscape the fragment takes the right half of the screen; in portrait it spans the
        // full width and half the height from y = 0. The close button sits one tabHeight in from
        // the right edge and is centred in the tab strip: with height 1000, tabHeight 100 and
        // closeHeight 60 its y is 1000 - 60 - 20 = 920, so it spans 920 to 980, centred like the
        // 900 to 1000 strip.
        if(engine.landscape){
            currentBounds.set(engine.width * 0.5f, engine.height * 0f, engine.width * 0.5f, engine.height * 1f);
            close.set(currentBounds.x + currentBounds.width * 1f - tabHeight,
                    currentBounds.y + currentBounds.height * 1f - closeHeight - (tabHeight - closeHeight) * 0.5f,
                    closeHeight, closeHeight, true);
        } else {
            currentBounds.set(engine.width * 0f, engine.height * 0f, engine.width * 1f, engine.height * 0.5f);
            close.set(currentBounds.x + currentBounds.width * 1f - tabHeight,
                    currentBounds.y + currentBounds.height * 1f - closeHeight - (tabHeight - closeHeight) * 0.5f,
                    closeHeight, closeHeight, true);
        }

        // set the tab button bounds
        tab1.set(currentBounds.x + currentBounds.width * 0.02f,
                currentBounds.y + currentBounds.height * 1f - tabHeight,
                currentBounds.width * 0.32f,
                engine.mindim * 0.1f, false);
        // Each tab is 32% of the fragment wide, tab1 from 2% and tab2 from 42%: with width 500,
        // tab1 covers 10 to 170 and tab2 210 to 370. Their height is 10% of mindim, not tabHeight.
        tab2.set(currentBounds.x + currentBounds.width * 0.42f,
                currentBounds.y + currentBounds.height * 1f - tabHeight,
                currentBounds.width * 0.32f,
                engine.mindim * 0.1f, false);
        close.setWobbleReact(true);

        // Contents are loaded for whichever scroller is current at this point, before tab1 is
        // scheduled again.
        loadContents();
        // Scheduled on every open, so each open asks for the notifications tab regardless of the
        // tab chosen last time.
        scheduleTabChange(tab1);

        // Every scroller is re-initialised to the fragment bounds minus the tab strip, overriding
        // the full-height init done inside loadContents.
        for(Scroller scroller : scrollers){
            scroller.init(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height * 1f - tabHeight);
        }

        scroller.updateUi();

        engine.netManager.checkFeedSettingsSynced();
    }

    /**
     * Acts only after init and while opening, fully open or closing; otherwise it just logs. Every
     * slide in both panes is cast to SlideSetting, so the panes must hold only SlideSetting slides
     * or the cast throws ClassCastException.
     */
    public void onFeedSettingsSynced(){
        SmartLog.logMethod();

        // check slides to see if they have updated their visuals accurately
        if(initialized && (opening || fullyOpen || closing)) {
            for (SlideBase slide : notifPane.getSlides()) {
                ((SlideSetting) slide).checkSettingsGraphics();
            }
            for (SlideBase slide : popoverPane.getSlides()) {
                ((SlideSetting) slide).checkSettingsGraphics();
            }
        }
    }

    /**
     * Rebuilds only the current scroller's pane: it is cleared, sized to the full fragment bounds,
     * filled from its preference list with a random specializer colour, and given top padding of
     * 14% of mindim.
     */
    @Override
    public void loadContents() {
        // Does nothing before init, or when the current scroller is neither scroller1 nor
        // scroller2.
        if(initialized){
            if(scroller == scroller1){
                scroller1.clear();
                scroller1.init(currentBounds.x, currentBounds.y, currentBounds.width * 1f, currentBounds.height);
                scroller1.initPane(notifPane, "", settingsNotif, engine.specializer.getRandomColor(), 1, 1, 0);
                scroller1.addPane(notifPane);
                notifPane.setBackgroundVisibility(false);
                notifPane.setPaddingYTop(engine.mindim * 0.14f);
            }
            else if(scroller == scroller2){
                scroller2.clear();
                scroller2.init(currentBounds.x, currentBounds.y, currentBounds.width * 1f, currentBounds.height);
                scroller2.initPane(popoverPane, "", settingsPopover, engine.specializer.getRandomColor(), 1, 1, 0);
                scroller2.addPane(popoverPane);
                popoverPane.setBackgroundVisibility(false);
                popoverPane.setPaddingYTop(engine.mindim * 0.14f);
            }
        }
    }

    @Override
    public void preload() {
        super.preload();
    }

    @Override
    public void render(SpriteBatch batch, float delta){
        super.render(batch, delta);

        // Set on every frame while fully open, not just once.
        if(fullyOpen){
            engine.fragmentManager.setUsesStageArea(true);
        }

        batch.begin();

        // set the global transparency level
        batch.setColor(1f, 1f, 1f, 0.7f);
        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);
        engine.game.assetProvider.fontMain.setColor(1f, 1f, 1f, 1f);

        // render each tab
        for(Button tab : tabs){
            // All tabs are drawn within one begin/end pair, each button followed by its label in
            // fontMain at 80% of the medium font scale.
            tab.render(batch, delta);
            tab.renderText(batch, engine.game.assetProvider.fontMain, 0.55f, engine.game.assetProvider.fontScaleMedium * 0.8f);
        }

        batch.end();
    }

    @Override
    public void updateInput(float delta){
        super.updateInput(delta);
        // basic input checks
        boolean allClear = true;

        // Priority order: a tab hit schedules that tab and blocks the close button and scroller
        // for this frame; otherwise a close hit closes the fragment; the scroller gets input only
        // when neither fired.
        for(Button tab : tabs){
            if(tab.checkInput()){
                scheduleTabChange(tab);
                allClear = false;
            }
        }

        // close button
        if(allClear){
            if(close.checkInputWide()){
                close();
                allClear = false;
            }

            // Skipping the scroller while close is held down keeps a press on the close button
            // from also moving the list.
            if(!close.depressed && allClear){
                scroller.updateInput(delta);
            }
        }
    }

    public List<PrefType> getSettingsPopover() {
        return settingsPopover;
    }

    /**
     * The list is stored by reference and takes effect the next time loadContents rebuilds the
     * popover pane from it.
     */
    public void setSettingsPopover(List<PrefType> settingsPopover) {
        this.settingsPopover = settingsPopover;
    }
}
