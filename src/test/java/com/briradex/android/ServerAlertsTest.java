/*
 * Drives server pushes and a failing reply through a signed-in member's session. A pushed like
 * event becomes a PopoverUserLiked carrying the event's text, and tapping it opens the liker's
 * profile. The profile request's error message is then alerted at the top, and a pushed toast
 * shows as an alert.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.popovers.PopoverUserLiked;
import com.drarora.ui.fragments.ProfileFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;

/** Popovers and toasts that the server pushes, and the error message of a reply. */
public class ServerAlertsTest extends AppTest {

    @Test
    public void pushedPopoversAndToastsShowAndAReplysErrorIsAlerted() {
        startAsMember("watcher", 311);
        app.server().addUser("company", 312, "Teen Chat 1");
        ISFSObject like = obj("now", 1000000L);
        // Adds one feed event to the push, built by ReadTheFeedTest's helper, naming admirer and
        // the text the popover must show.
        ReadTheFeedTest.event(like, 0, 11, 411, "admirer", "liked you");
        app.server().push(NetIntent.ALERT_POPOVER.getCmd(), like);
        app.seconds(0.5f);
        PopoverBase popover = field(app.engine().popoverManager, "currentPopover");
        assertTrue(popover instanceof PopoverUserLiked);
        assertEquals("liked you", popover.message);

        // This reply is queued before the tap, so the profile request the tap sends gets this
        // failure; toastTop is what the onTop check below expects.
        reply(NetIntent.GETTING_PROFILE_INFO,
            obj("success", false, "errorMessage", "That profile is hidden", "toastTop", true));
        // Taps inside the popover's drawn bounds, a third of the way across and halfway down.
        app.tap(popover.drawBounds.x + popover.drawBounds.width / 3, popover.drawBounds.y + popover.drawBounds.height / 2);
        app.until("the admirer's profile", 3, () -> app.isOpen(ProfileFragment.class));
        assertEquals("admirer", app.engine().state.focusUser.username);
        app.until("the reply's error alerted", 3, () -> "That profile is hidden".equals(app.alert()));
        assertTrue((Boolean) field(app.engine().alertManager, "onTop"));

        app.server().push(NetIntent.TOAST_RESPONSE.getCmd(), obj("tst_msg", "Server maintenance soon"));
        app.until("the toast", 2, () -> "Server maintenance soon".equals(app.alert()));
    }
}
