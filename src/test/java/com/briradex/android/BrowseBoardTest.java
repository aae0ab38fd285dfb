/*
 * Drives the board screen through the app driver. It opens a board of twelve tiles and checks the
 * first page request and the tiles shown. It then drags over the table to load the second page.
 * Finally it opens the left board menu and taps the Music pair to switch boards. Each step waits
 * with app.until on something visible, so later steps rely on earlier ones having settled, and the
 * requests the driver's server recorded are read back with sent() and last() to check their
 * parameters.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.CardTable;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideBoardPair;
import com.drarora.ui.fragments.LeftFragmentWall;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import android.view.MotionEvent;

import org.junit.Test;

/** The Board tab shows the room's board as pages of tiles; the left board menu switches boards. */
public class BrowseBoardTest extends BoardTestBase {

    @Test
    public void theBoardTabShowsTilesPageByPageAndTheBoardMenuSwitchesBoards() {
        WallOverviewFragment wall = openBoard(12);
        CardTable table = field(wall, "wallThreadTable");
        // How many cards one page holds; the requests below are checked against this number.
        int page = table.getCurrentPageCards();
        assertEquals("Viewing Teen Chat board", app.alert());
        ISFSObject first = sent(NetIntent.GETTING_TOP_WALL_THREADS).get(0).params;
        assertEquals(TEEN_CHAT, first.getInt("rg_id").intValue());
        assertEquals(0, first.getInt("p_s").intValue());
        // The first request covers from 0 up to one page, so p_e equals the page size.
        assertEquals(page, first.getInt("p_e").intValue());
        assertEquals(page, cards().size());
        assertTrue(tileNames().contains("Tile 7-0"));

        // Dragging the tiles up asks for the next page, which joins the table.
        float x = table.getBounds().x + table.getBounds().width / 2;
        app.touch(MotionEvent.ACTION_DOWN, x, 100);
        app.frames(2);
        // Ten moves, from 115 to 250 in steps of 15, each followed by one frame, so the gesture
        // arrives as a drag.
        for (int y = 115; y <= 250; y += 15) {
            app.touch(MotionEvent.ACTION_MOVE, x, y);
            app.frames(1);
        }
        app.touch(MotionEvent.ACTION_UP, x, 250);
        app.until("the next page", 5, () -> tileNames().contains("Tile 7-11"));
        // The second request starts where the first ended, at p_s = page.
        assertEquals(page, sent(NetIntent.GETTING_TOP_WALL_THREADS).get(1).params.getInt("p_s").intValue());
        // Twelve is the count passed to openBoard, so both pages are now in the table.
        assertEquals(12, cards().size());

        // Once the tabs show again, the board name opens the board menu; the liked board "Music" switches.
        app.until("the tabs back", 5, () -> table.getScrollingMenuAlpha() == 1f);
        app.tap(wall.tab1);
        app.until("the board menu", 5, () -> app.isOpen(LeftFragmentWall.class));
        LeftFragmentWall left = fragment(LeftFragmentWall.class);
        // Reads the fragment's private opening flag and waits until it clears before the pane's
        // slides are read and tapped.
        app.until("the menu in place", 3, () -> !AppTest.<Boolean>field(left, "opening"));
        Pane menu = field(left, "pane");
        SlideBoardPair music = null;
        // Keeps the last SlideBoardPair whose first group is named Music; if none matches, music
        // stays null and the tap below fails.
        for (SlideBase slide : menu.slideBases) {
            if (slide instanceof SlideBoardPair && ((SlideBoardPair) slide).roomGroup1.getName().equals("Music")) {
                music = (SlideBoardPair) slide;
            }
        }
        app.tap((Button) field(music, "roomGroup1Button"));
        // Needs a Music tile and no tile from the old board, so this only passes once the table's
        // tiles are replaced rather than added to.
        app.until("the Music board", 5, () -> tileNames().contains("Tile 8-0") && !tileNames().contains("Tile 7-0"));
        assertEquals(page, cards().size());
        assertEquals(MUSIC, app.server().last(NetIntent.GETTING_TOP_WALL_THREADS.getCmd()).params.getInt("rg_id").intValue());
        assertEquals("Viewing Music board", app.alert());
        // Switching a board also closes the board menu.
        app.until("the menu closed", 3, () -> !app.isOpen(LeftFragmentWall.class));
    }
}
