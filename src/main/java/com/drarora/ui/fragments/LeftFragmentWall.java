/*
 * Slides a side panel in from the left edge of the screen and fills a scrolling pane with
 * room-group entries, two per row: one suggested pair built from the current room, then the user's
 * favorites, then the recently visited walls. open computes the panel's target rectangle and an
 * off-screen start rectangle, then calls loadContents. Each frame, render advances the wobbling
 * open or linear close animation, applies the expand or collapse requests that expandFavs and
 * expandLast left as flags, and draws the panel under a scissor. init must run before open,
 * because open writes into the rectangles init creates. Favorites and recent walls past the first
 * eight are hidden behind a dots slide and are inserted in front of it only on request.
 */
package com.drarora.ui.fragments;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.briradex.engine.BubbleGuide;
import com.briradex.engine.EngineController;
import com.briradex.engine.SmartLog;
import com.briradex.engine.orm.RoomGroupCG;
import com.briradex.engine.ui.base.FragmentBase;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideBoardPair;
import com.briradex.engine.ui.slides.SlideDots;
import com.briradex.engine.ui.slides.SlideTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeftFragmentWall extends FragmentBase {
    EngineController engine;
    TextureRegion background;

    //ui
    Pane pane;
    String title;
    public boolean visible;
    SlideDots slideDotsLast, slideDotsFavs;

    //open anim
    float openAge,wobbleIntensity,screenAlpha;
    /**
     * startBounds is targetBounds shifted left by its own width, so the panel starts and ends
     * fully off-screen; currentBounds moves between the two.
     */
    Rectangle startBounds, targetBounds, avRect;

    //ui items
    Button menuButton, avatarPlaceholder, back;
    List<Button> menuList;
    List<String> menuNames;

    /**
     * Pair slides added by the expand actions; the remove actions collapse exactly these slides,
     * so each list must hold what was last inserted.
     */
    List<SlideBoardPair> extraFavSlides;
    List<SlideBoardPair> extraLastSlides;
    List<SlideBoardPair> extraSugSlides;
    /**
     * The schedule flags are set outside the frame and consumed at the start of render;
     * favsExpanded and lastExpanded record which action the next toggle should queue.
     */
    boolean removeFavsScheduled, removeLastScheduled, removeSugScheduled, reloadScheduled, favsExpanded, lastExpanded;
    /**
     * Rows are pairs, so indices 0 to 7 (four rows) are shown before the dots slide.
     */
    int maxFavs;
    boolean expandFavsScheduled, expandLastScheduled, expandSugScheduled;

    public LeftFragmentWall(EngineController ngn, EngineController.FragmentStateType state) {
        super(ngn,state);
        engine = ngn;
        pane = new Pane(engine);

        extraFavSlides = new ArrayList<SlideBoardPair>();
        extraLastSlides = new ArrayList<SlideBoardPair>();
        extraSugSlides = new ArrayList<SlideBoardPair>();
    }

    public void init() {
        visible = false;
        closing = false;
        opening = false;
        screenAlpha = 0f;

        targetBounds = new Rectangle();
        startBounds = new Rectangle();

        //background
        background = new TextureRegion(engine.game.assetProvider.atlas.findRegion("ui/sideBarBg"));
        background.flip(true, false);

        avatarPlaceholder  = new Button(engine, 0, 0, 1, 1, false);
        avatarPlaceholder.registerWithBubble(BubbleGuide.BubbleType.MENU_AVATAR,-1);
        menuButton = new Button(engine, 0, 0, 1, 1, true);
        menuButton.setIcon(engine.game.assetProvider.menuIcon);
        menuButton.setColor(new Color(1,1,1,1));
        menuButton.setColorDepressed(new Color(0.35f,0.35f,0.35f,1));
        menuButton.setWobbleReact(true);
        menuButton.setSound(engine.game.assetProvider.buttonSound);

        avRect =new Rectangle(0,0,1,1);

        maxFavs = 8;
    }

    public void open(boolean instant) {
        removeLastScheduled = false;
        removeFavsScheduled = false;
        removeSugScheduled = false;

        expandFavsScheduled = false;
        expandLastScheduled = false;
        expandSugScheduled = false;
        if (!visible) {
            super.open(instant);

            // Height leaves 2.7 header heights free at the top; for example, with mindim 1000 the
            // header is 78 and the panel is 210.6 shorter than the screen.
            float headerHeight = engine.mindim*0.078f;
            float y, h;
            if (engine.landscape) {
                y = 0;
                h = engine.height - headerHeight*2.7f;
                // The panel takes 48% of the screen width in landscape and 68% in portrait; its x
                // is always 0.
                targetBounds.set(y, 0, engine.width*0.48f, h);
                targetBounds.setX(0);
                startBounds.set(0-targetBounds.width, 0, targetBounds.width, h);
                currentBounds.set(startBounds);
            } else {
                y = 0;
                h = engine.height - headerHeight*2.7f;
                targetBounds.set(y, 0, engine.width*0.68f, h);
                targetBounds.setX(0);
                startBounds.set(0-targetBounds.width, 0, targetBounds.width, h);
                currentBounds.set(startBounds);
            }



            //update button positions
            title = "";

            // Buttons are placed only once the initial assets are loaded and init has built
            // menuButton.
            if (menuButton != null && engine.game.assetProvider.INITIAL_ASSETS_LOADED)
                updateUiPos();

            visible = true;
            opening = true;
            closing = false;
            openAge = 0;
            wobbleIntensity = 1;
            screenAlpha = 0;
            currentBounds.set(startBounds);
        }

        // Runs even when the panel is already visible, so calling open again rebuilds the list.
        loadContents();

    }

    public void loadContents() {
        //clear previous fragment's items, if any
        scroller.clear();

        // The scroller is sized to the target rectangle, not the current one, so the layout is
        // computed for the fully open position.
        scroller.init(targetBounds.x,targetBounds.y,targetBounds.width, targetBounds.height*1.0f);

        //put pane into scroller
        scroller.initBlankPane(pane, "", Color.BLACK);
        scroller.addPane(pane);

        Color SalsaColor = Color.valueOf("08c9ec");
        Color SalsaColor2 = Color.valueOf("08e971");
        Color SalsaColor3 = Color.valueOf("e678a9");

        favsExpanded = false;
        lastExpanded = false;

        int count = -1;
        SlideTitle sl;
        SlideBoardPair slb;

        //suggested
        sl = new SlideTitle(engine);
        sl.init(engine.languageManager.getLang("MENU_SUGGESTED"), pane.drawBounds.x, pane.drawBounds.y, pane.drawBounds.width, pane, SalsaColor3);
        sl.setTextAlign(8);
        pane.addSlide(sl);
        slb = new SlideBoardPair(engine);
        // The suggested section is always one pair, with the current room's group and no partner.
        slb.init(engine.roomManager.getCurrentRoom().getRoomGroup(),null, pane.drawBounds.x, pane.drawBounds.y, pane.drawBounds.width, pane);
        pane.addSlide(slb);

        //favs
        sl = new SlideTitle(engine);
        sl.init(engine.languageManager.getLang("MENU_LIKED"), pane.drawBounds.x, pane.drawBounds.y, pane.drawBounds.width, pane, SalsaColor);
        sl.setTextAlign(8);
        pane.addSlide(sl);

        count = -1;
        boolean favsmore = false;
        // count indexes the favorites; each even index builds a row with the next item as its
        // partner.
        for(RoomGroupCG r: engine.initializer.getSelf().favorites) {
            count++;

            // With maxFavs 8, reaching index 7 stops the loop and sets the flag, so the dots slide
            // appears whenever the list has at least eight entries.
            if (count >= maxFavs-1) {
                favsmore = true;
                break;
            }

            // Odd entries were already used as the partner of the previous even entry.
            if (count%2==1)
                continue;

            slb = new SlideBoardPair(engine);
            // The last item of an odd-length list gets a null partner; for example, with 5
            // favorites, index 4 pairs with null.
            slb.init(r,(count<(engine.initializer.getSelf().favorites.size()-1))?engine.initializer.getSelf().favorites.get(count+1):null, pane.drawBounds.x, pane.drawBounds.y, pane.drawBounds.width, pane);
            pane.addSlide(slb);
        }
        // The "favs" tag is how getDotsIndex finds this slide later when inserting the extra rows.
        if (favsmore) {
            slideDotsFavs = new SlideDots(engine);
            slideDotsFavs.init("", pane.drawBounds.x, pane.drawBounds.y, pane.drawBounds.width, pane, SalsaColor2, "favs");
            pane.addSlide(slideDotsFavs);
        }

        //last
        sl = new SlideTitle(engine);
        sl.init(engine.languageManager.getLang("MENU_LAST"), pane.drawBounds.x, pane.drawBounds.y, pane.drawBounds.width, pane, SalsaColor2);
        sl.setTextAlign(8);
        pane.addSlide(sl);

        count = -1;
        boolean lastmore = false;
        for(RoomGroupCG r: engine.wallManager.getLastWallsAndFilter()) {
            count++;

            if (count >= maxFavs-1) {
                lastmore = true;
                break;
            }

            if (count%2==1)
                continue;

            slb = new SlideBoardPair(engine);
            // The row's partner is read from getLastWalls by index, while the loop walks
            // getLastWallsAndFilter.
            slb.init(r,(count<(engine.wallManager.getLastWalls().size()-1))?(RoomGroupCG)engine.wallManager.getLastWalls().get(count+1):null, pane.drawBounds.x, pane.drawBounds.y, pane.drawBounds.width, pane);
            pane.addSlide(slb);
        }
        if (lastmore) {
            SlideDots dotsLast = new SlideDots(engine);
            dotsLast.init("", pane.drawBounds.x, pane.drawBounds.y, pane.drawBounds.width, pane, SalsaColor2, "last");
            pane.addSlide(dotsLast);
        }

        //misc options
        pane.setBackgroundVisibility(false);
        pane.setPaddingYTop(engine.mindim*0.02f);

        //update the ui
        scroller.updateUi();
    }

    @Override
    public void close() {
        // Logs a stack trace on every call, then closes only a visible panel, so repeated calls do
        // not restart the close.
        SmartLog.logStackTrace("LeftFragment close() trace");
        if (visible) {
            super.close();
        }
    }

    /**
     * Always reports the back press as handled.
     */
    public boolean onBackPressed() {
        close();
        return true;
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        if (!visible)
            return;

        //updating functions

            if (opening) {
                updateOpen(delta);
            } else if (closing) {
                updateClose(delta);
            }

            // Expansions are applied before removals, and a reload runs last so it sees all
            // changes from this frame.
            if (expandFavsScheduled) {
                expandFavsScheduled = false;
                doExpandFavs();
            }

            if (expandLastScheduled) {
                expandLastScheduled = false;
                doExpandLast();
            }

            if (removeFavsScheduled) {
                removeFavsScheduled = false;
                doRemoveFavs();
            }
            if (removeLastScheduled) {
                removeLastScheduled = false;
                doRemoveLast();
            }
            if (reloadScheduled) {
                reloadScheduled = false;
                loadContents();
            }




            //begin the scissoring

        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        // Clips drawing to the panel's vertical extent across the full screen width, so the panel
        // body and scroller content never draw above or below it.
        Gdx.gl.glScissor(0, (int)currentBounds.y, (int)engine.width, (int)currentBounds.height);

            batch.begin();



        batch.setColor(1,1,1,1);
        // During the wobble the panel can move right of its target; this fills the exposed strip
        // between the screen edge and the panel.
        if (currentBounds.x>targetBounds.x)
            batch.draw(engine.game.assetProvider.pane, 0, currentBounds.y, currentBounds.x, currentBounds.height);
        // The background starts 30% of the width left of the panel, so its left edge is not
        // visible when the wobble pulls the panel left.
        batch.draw(engine.game.assetProvider.pane, currentBounds.x-currentBounds.width*0.3f, currentBounds.y, currentBounds.width*1.3f, currentBounds.height);

        batch.setColor(1,1,1,1f);
        scroller.render(batch, delta, 0, 1.0f);

            batch.end();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    public void updateInput(float delta) {
        super.updateInput(delta);

        if (!visible) {
        } else {
            scroller.updateInput(delta);
        }
    }

    public void onTouchOutsideBounds() {
        if (!opening) {
            close();
        }
        // Gdx input y is measured from the top, so it is flipped before comparing. The result is
        // true when the touch is right of the panel and below its top edge.
        boolean canClickBehind = Gdx.input.getX()>currentBounds.getX()+currentBounds.getWidth()&(engine.height-Gdx.input.getY()<(currentBounds.y+currentBounds.height));
        if (canClickBehind) {
            engine.bindInput();
        }
    }

    public void updateOpen(float delta) {
        openAge += delta;

        // Fades in at 2 per second and holds at 0.58, reached after about 0.29 s.
        screenAlpha += 2.00f * delta;
        if (screenAlpha > 0.58f) {
            screenAlpha = 0.58f;
        }

        {
            // Intensity is -0.17·ln(1.6·openAge), which is positive while openAge is under 0.625
            // s; for example, at 0.1 s it is about 0.31, and at 0.5 s about 0.04.
            wobbleIntensity = (float)Math.log(openAge*1.6f)*-0.17f;
            float oldX = currentBounds.x;
            // The offset is cos(15·openAge) times width times intensity, so the panel swings
            // around the target with a shrinking amplitude; a negative cosine pushes it right of
            // the target.
            currentBounds.x = (targetBounds.x-((float)Math.cos(openAge*15))*targetBounds.width*(wobbleIntensity));
            //wobble has died out, settle at the target position
            if(wobbleIntensity < 0) {
                currentBounds.x = targetBounds.x;
                opening = false;
                setFullyOpen();
            }

            // The scroller and header buttons follow the moving panel every frame.
            scroller.set(currentBounds.x, currentBounds.y, currentBounds.width,currentBounds.height);
            scroller.updateUi();

            updateUiPos();
        }
    }

    public void setFullyOpen() {
        super.setFullyOpen();

        currentBounds.x = targetBounds.x;
        opening = false;
    }

    public void updateClose(float delta) {
        float oldX = currentBounds.x;
        screenAlpha -= 3.0f * delta;
        if (screenAlpha < 0.0f)
            screenAlpha = 0.0f;

        // Moves left at four panel widths per second, so closing from the target takes about 0.25
        // s.
        if (currentBounds.x>startBounds.x) {
            currentBounds.x -= 4.0f*delta*targetBounds.width;
        }

        // Overshooting the start position clamps it there, hides the panel and runs the full-close
        // hook.
        if (currentBounds.x<startBounds.x) {
            currentBounds.x = startBounds.x;
            closing = false;
            visible = false;

            setFullyClosed();
        }

        scroller.set(currentBounds.x, currentBounds.y, currentBounds.width,currentBounds.height);
        scroller.updateUi();
        updateUiPos();
    }

    public void setFullyClosed() {
        super.setFullyClosed();

        currentBounds.x = startBounds.x;
        closing = false;
        opening = false;
        visible = false;
    }

    public void updateUiPos() {
        float headerHeight = engine.mindim*0.078f;
        if (engine.landscape) {
            // The menu button sits 2% of the panel width in from its left edge, with its top at
            // 99% of the panel height; it is 6% of the screen wide in landscape and 12% in
            // portrait.
            menuButton.set(currentBounds.x+currentBounds.width*0.02f, currentBounds.y+currentBounds.height*0.99f-headerHeight, engine.width*0.06f, headerHeight, false);
        } else {
            menuButton.set(currentBounds.x+currentBounds.width*0.02f, currentBounds.y+currentBounds.height*0.99f-headerHeight, engine.width*0.12f, headerHeight, false);
        }

        //update places
        if (engine.connectionManager.isOFFICIAL_USER() && engine.initializer.getSelf() != null) {

            avatarPlaceholder.set(engine.initializer.getSelf().avatar.avatarBounds.x, engine.initializer.getSelf().avatar.avatarBounds.y, engine.initializer.getSelf().avatar.avatarBounds.width, engine.initializer.getSelf().avatar.avatarBounds.height);
        }

        // Input bounds are refreshed after every move, so touches track the animated panel.
        setInputBounds();
    }

    public void dispose() {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Each call alternates between scheduling an expand and scheduling a collapse; render applies
     * the request on its next frame.
     */
    public void expandFavs() {

        if (!favsExpanded) {
            expandFavsScheduled = true;
            favsExpanded = true;
        } else {
            removeFavsScheduled = true;
            favsExpanded = false;
        }

    }

    private void doExpandFavs() {
        int count = 0;

        int dotsIndex = getDotsIndex("favs");
        count = -1;
        extraFavSlides.clear();;
        for(RoomGroupCG r: engine.initializer.getSelf().favorites) {
            count++;
            // Only indices from 7 up pass, and 7 itself is skipped as odd, so the extra rows start
            // at the pair (8, 9), following the last row shown by loadContents.
            if (count>=maxFavs-1) {
            } else {
                continue;
            }

            if (count%2==1)
                continue;

            SlideBoardPair slb = new SlideBoardPair(engine);
            slb.init(r,(count<(engine.initializer.getSelf().favorites.size()-1))?engine.initializer.getSelf().favorites.get(count+1):null, pane.drawBounds.x, pane.drawBounds.y, pane.drawBounds.width, pane);
            extraFavSlides.add(slb);
        }
        // Each slide is inserted at the same dots index, so reversing first restores the original
        // order: for extras A, B, inserting B and then A gives A, B, dots.
        Collections.reverse(extraFavSlides);
        for(SlideBase s: extraFavSlides) {
            pane.addSlide(dotsIndex,s);
        }

        scroller.scheduleUiUpdate();
    }

    public void expandLast() {

        if (!lastExpanded) {
            expandLastScheduled = true;
            lastExpanded = true;
        } else {
            removeLastScheduled = true;
            lastExpanded = false;
        }


    }

    /**
     * Returns the position of the first dots slide with the given tag; if none is found it returns
     * 0, which would put inserted rows at the top of the pane.
     */
    private int getDotsIndex(String what) {
        int count = 0;
        for(SlideBase s: pane.getSlides())
        {
            if (s instanceof SlideDots) {
                SlideDots sd  = (SlideDots)s;
                if (sd.what.equals(what)) {
                    return count;
                }

            }
            count++;
        }
        count=0;
        return count;
    }

    /**
     * The slides are collapsed but stay in the pane; extraFavSlides is only cleared by the next
     * expand.
     */
    private void doRemoveFavs() {
        for(SlideBoardPair s: extraFavSlides)
        {
            s.collapse();
        }
        scroller.scheduleUiUpdate();
    }

    private void doRemoveLast() {
        for(SlideBoardPair s: extraLastSlides)
        {
            s.collapse();
        }
        scroller.scheduleUiUpdate();
    }

    /**
     * Mirrors doExpandFavs for the recent walls, inserting rows from index 8 onward in front of
     * the "last" dots slide.
     */
    private void doExpandLast() {
        int dotsIndex = getDotsIndex("last");
        int count = -1;
        extraLastSlides.clear();;
        for(RoomGroupCG r: engine.wallManager.getLastWallsAndFilter()) {
            count++;
            if (count >= maxFavs-1) {
            } else {
                continue;
            }

            if (count%2==1)
                continue;

            SlideBoardPair slb = new SlideBoardPair(engine);
            slb.init(r,(count<(engine.wallManager.getLastWalls().size()-1))?(RoomGroupCG)engine.wallManager.getLastWalls().get(count+1):null, pane.drawBounds.x, pane.drawBounds.y, pane.drawBounds.width, pane);
            extraLastSlides.add(slb);
        }
        Collections.reverse(extraLastSlides);
        for(SlideBase s: extraLastSlides) {
            pane.addSlide(dotsIndex,s);
        }

        scroller.scheduleUiUpdate();
    }
}
