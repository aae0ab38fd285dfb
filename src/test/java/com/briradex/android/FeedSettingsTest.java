/*
 * Tests the board settings' notification and popover checkbox panes. Opening the settings asks the
 * server whether feed settings need syncing, sending lastChange 0, and the app applies the
 * returned values and change time. Each checkbox tap sends one update with the item id, its new
 * state and its kind, and the reply's change time replaces the stored one. checkbox and checks
 * read the panes' slides by field name.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.drarora.ui.fragments.WallSettingsFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The board settings' notification and popover checkboxes, synced from the server and sent to it. */
public class FeedSettingsTest extends AppTest {

    @Test
    public void feedChoicesAreSyncedFromTheServerAndEachChangeIsSent() {
        startAsMember("chooser", 321);
        app.server().addUser("company", 322, "Teen Chat 1");
        // Pushes a room group list so the board tab has group 7 to open.
        app.server().push(NetIntent.GETTING_ROOM_GROUPS.getCmd(), obj("success", true,
            "rg_0", "Teen Chat", "rg_vn_0", 2, "rg_uc_0", 30, "rg_id_0", 7, "rg_tp_0", "chat"));
        reply(NetIntent.GETTING_TOP_WALL_THREADS, obj("success", true, "max_reached", true, "wall_id", 7));
        // With needsSync true, the three false values turn off the first two notification boxes
        // and the last popover box; every other box stays ticked, as the lists below show.
        reply(NetIntent.CHECKING_FEED_SETTINGS_SYNCED, obj("success", true, "needsSync", true, "lastChange", 5000L,
            "notif1", false, "notif2", false, "pop15", false));
        reply(NetIntent.UPDATING_FEED_SETTING, obj("success", true, "lastChange", 6000L));

        tap(fragment(RoomHeaderFragment.class), "wallTab");
        app.until("the board", 10, () -> app.isOpen(WallOverviewFragment.class)).seconds(1);
        tap(fragment(WallOverviewFragment.class), "tab4");
        app.until("the board settings", 5, () -> app.isOpen(WallSettingsFragment.class)).seconds(1);
        // Nothing is stored before this, so 0 is sent; the reply's 5000 is kept afterwards.
        assertEquals(0L, (long) sent(NetIntent.CHECKING_FEED_SETTINGS_SYNCED).get(0).params.getLong("lastChange"));
        assertEquals(5000L, app.engine().feedManager.getLastFeedSettingsChange());
        assertEquals(Arrays.asList(false, false, true, true, true, true, true, true, true, true, true), checks("notifPane"));

        app.tap(checkbox("notifPane", 1));
        ISFSObject change = sent(NetIntent.UPDATING_FEED_SETTING).get(0).params;
        // The box at index 1 goes out as fe_id 2; the popover box at index 0 below goes out as 1.
        assertEquals(2, (int) change.getInt("fe_id"));
        assertEquals(true, change.getBool("fe_on"));
        assertEquals("notif", change.getUtfString("fe_kind"));
        assertEquals(true, checks("notifPane").get(1));
        // The stored change time moves from 5000 to the 6000 in the update reply.
        app.until("the server's change time kept", 2, () -> app.engine().feedManager.getLastFeedSettingsChange() == 6000L);

        tap(fragment(WallSettingsFragment.class), "tab2");
        app.seconds(1);
        assertEquals(Arrays.asList(true, true, true, true, true, true, true, true, true, true, false), checks("popoverPane"));
        // The first popover box starts ticked, so the tap sends fe_on false.
        app.tap(checkbox("popoverPane", 0));
        change = sent(NetIntent.UPDATING_FEED_SETTING).get(1).params;
        assertEquals(1, (int) change.getInt("fe_id"));
        assertEquals(false, change.getBool("fe_on"));
        assertEquals("pop", change.getUtfString("fe_kind"));
    }

    private Button checkbox(String pane, int index) {
        Pane p = field(fragment(WallSettingsFragment.class), pane);
        // Takes the checkButton field of the slide at that position in the named pane.
        return field(p.getSlides().get(index), "checkButton");
    }

    /** The ticks the pane's checkboxes show, top to bottom. */
    private List<Boolean> checks(String pane) {
        Pane p = field(fragment(WallSettingsFragment.class), pane);
        List<Boolean> shown = new ArrayList<Boolean>();
        for (SlideBase s : p.getSlides()) {
            // Reads each slide's isChecked field, so the list follows the pane's order.
            shown.add((Boolean) field(s, "isChecked"));
        }
        return shown;
    }
}
