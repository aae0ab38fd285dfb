/*
 * Checks the Feed tab against a scripted GETTING_FEED answer holding two events. Tapping an
 * event's close sends a DELETING_FEED request for that single event. Tapping the event's body
 * opens the profile of the user it names, and the trash button clears the list. Slides are read
 * from the feed fragment's private emptyWallPane, whose slides are PopoverBase objects carrying
 * the shown message.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Pane;
import com.drarora.ui.fragments.FeedFragment;
import com.drarora.ui.fragments.ProfileFragment;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import standin.sfs.GameServer;

/** The Feed tab lists the server's events; one opens where it points, X dismisses one, the trash can all. */
public class ReadTheFeedTest extends AppTest {

    @Test
    public void theFeedListsEventsThatOpenAndCanBeDismissedOrCleared() {
        startAsMember("reader", 301);
        app.server().addUser("company", 302, "Teen Chat 1");
        ISFSObject feed = obj("success", true, "now", 1000000L);
        // Event 0 is a like from user 401 and event 1 a friending from user 402, each with its own
        // event type.
        event(feed, 0, 11, 401, "liker", "liked you");
        event(feed, 1, 15, 402, "friender", "friended you");
        reply(NetIntent.GETTING_FEED, feed);

        tap(fragment(RoomHeaderFragment.class), "activityTab");
        app.until("the feed lists both events", 10, () -> "FeedGroup".equals(app.screenName()) && messages().size() == 2);
        assertEquals(Arrays.asList("liked you", "friended you"), messages());
        // The first feed request asks with p_s 0.
        assertEquals(0, (int) sent(NetIntent.GETTING_FEED).get(0).params.getInt("p_s"));
        app.seconds(1);

        // Closes the second event, the one from friender.
        app.tap(slide(1).close);
        app.until("the dismissed event leaves the list", 3, () -> messages().equals(Arrays.asList("liked you")));
        ISFSObject dismissed = sent(NetIntent.DELETING_FEED).get(0).params;
        // A single dismissal sends af false and identifies the event by its fields: fet 15 is
        // event 1's type, uido 402 its user, and c_mi 900001 the f_cm_1 value that event wrote,
        // 900000 + 1.
        assertFalse(dismissed.getBool("af"));
        assertEquals(15, (int) dismissed.getInt("fet"));
        assertEquals(402, (int) dismissed.getInt("uido"));
        assertEquals(900001L, (long) dismissed.getLong("c_mi"));

        PopoverBase liked = slide(0);
        // Taps a third of the way across and halfway down the remaining event, which opens its
        // user's profile as the focus user.
        app.tap(liked.drawBounds.x + liked.drawBounds.width / 3, liked.drawBounds.y + liked.drawBounds.height / 2);
        app.until("the liker's profile", 3, () -> app.isOpen(ProfileFragment.class));
        assertEquals("liker", app.engine().state.focusUser.username);
        app.back();
        app.until("back on the feed", 3, () -> !app.isOpen(ProfileFragment.class));

        tap(fragment(FeedFragment.class), "trash");
        app.until("the feed is empty", 3, () -> messages().isEmpty());
        // The trash request is the one with af true; the earlier dismissal sent af false, so at
        // least one request must carry true.
        boolean clearedAll = false;
        for (GameServer.Request r : sent(NetIntent.DELETING_FEED)) {
            clearedAll |= r.params.getBool("af");
        }
        assertTrue(clearedAll);
    }

    private PopoverBase slide(int index) {
        Pane pane = field(fragment(FeedFragment.class), "emptyWallPane");
        return (PopoverBase) pane.slideBases.get(index);
    }

    private List<String> messages() {
        Pane pane = field(fragment(FeedFragment.class), "emptyWallPane");
        List<String> shown = new ArrayList<String>();
        for (SlideBase s : pane.slideBases) {
            shown.add(((PopoverBase) s).message);
        }
        return shown;
    }

    /** One feed event at index i as GETTING_FEED and ALERT_POPOVER carry it. */
    static void event(ISFSObject o, int i, int type, int otherUserId, String otherName, String message) {
        o.putInt("f_oid_" + i, 500 + i);
        o.putInt("f_eid_" + i, type);
        o.putInt("f_uido_" + i, otherUserId);
        o.putLong("f_cm_" + i, 900000L + i);
        o.putUtfString("f_m_" + i, message);
        o.putUtfString("f_uavo_" + i, "generic/generic3");
        o.putUtfString("f_uno_" + i, otherName);
    }
}
