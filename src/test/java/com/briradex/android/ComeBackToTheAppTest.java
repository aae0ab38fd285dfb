/*
 * Covers start-up with stored credentials. A member whose last room is kept in preferences is
 * logged in with those credentials and rejoins that room. Credentials the server refuses reset the
 * stored account and leave a guest session on the start screen.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.ConnectionManager;
import com.drarora.ui.fragments.RoomHeaderFragment;

import org.junit.Test;

/** A returning member is logged in and lands in the room they were last in (StartTest covers the new user). */
public class ComeBackToTheAppTest extends AccountTestBase {

    @Test
    public void aReturningMemberIsLoggedInAndLandsInTheRoomTheyWereLastIn() {
        // what RoomManager.persistLastRoom kept when the member last left "Music 2"
        prefs("com.briradex.roomPrefs").edit().putString("lastRoom", "Music 2").putString("lastRoomGroup", "Music").commit();
        // The room preferences are committed before start-up so the app reads them as it starts.
        startAsMember("rosa", 61);

        assertEquals("rosa", app.server().last("login").user);
        assertEquals("pw-rosa", app.server().last("login").text);
        assertEquals(61, app.server().last("login").params.getInt("uid").intValue());
        assertFalse(app.server().mySelf().isGuest());
        assertEquals(ConnectionManager.UserType.OFFICIAL, app.engine().connectionManager.getUserType());
        assertEquals("Music 2", app.server().last("join").room);
        app.seconds(1);
        String shown = field(fragment(RoomHeaderFragment.class), "currentLabel");
        // Only the start of the header label is checked: the room name and a space; the failing
        // label is the assertion message.
        assertTrue(shown, shown.startsWith("Music 2 "));
    }

    @Test
    public void keptCredentialsTheServerRefusesSignTheMemberOutToTheStartScreen() {
        keepCredentials("rosa", "old-password", 61);
        app = AppDriver.start();
        // The refusal is set up right after start, before the driver waits for the start screen.
        app.server().failNextLogin((short) 2, "Bad password");
        untilScreen("LoginMainGroup", 30);

        // After the refusal, the stored account is reset to the name "default" and id -1.
        assertEquals("default", authPrefs().getString("un", null));
        assertEquals(-1, authPrefs().getInt("id", 0));
        app.until("a guest session", 10, () -> app.server().mySelf() != null && app.server().mySelf().isGuest());
        assertEquals(ConnectionManager.UserType.GUEST, app.engine().connectionManager.getUserType());
    }
}
