/*
 * Covers logging in from the new-user start. The test taps the existing-login button, fills the
 * username and password fields, submits, and checks the request sent, the welcome alert, the room
 * joined and the auth preferences saved from the answer. The second test types the name guest and
 * expects the ALERT_GUEST_USERNAME text; the app stays on LoginExistingGroup and sends no login
 * request.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;

/** Log in to an existing account with username and password; the name 'guest' is refused. */
public class LogInTest extends AccountTestBase {

    @Test
    public void aMemberLogsInWithUsernameAndPassword() {
        startAsNewUser();
        // Set before submit. The pw_encrypted and user_id values are what the preferences are
        // later expected to hold.
        reply(NetIntent.LOGGING_IN_EXISTING, obj("success", true, "user_id", 77, "avatar_path", "generic/generic4",
            "pw_encrypted", "stored-77", "fbid", "none"));
        tap(screen(), "loginExisting");
        untilScreen("LoginExistingGroup", 5);
        typeInto(screen(), "inputUsernameField", "carla");
        typeInto(screen(), "inputPasswordField", "hunter22");
        tap(screen(), "submit");
        app.until("the welcome", 5, () -> "Login successful, welcome carla!".equals(app.alert()));
        untilScreen("HomeGroup", 10);

        ISFSObject login = sent(NetIntent.LOGGING_IN_EXISTING).get(0).params;
        assertEquals("carla", login.getUtfString("un"));
        assertEquals("hunter22", login.getUtfString("pw"));
        // After login the member lands in Teen Chat 1.
        assertEquals("Teen Chat 1", app.server().last("join").room);
        assertEquals("carla", authPrefs().getString("un", null));
        // The saved pw is the answer's pw_encrypted value, "stored-77", not the typed "hunter22".
        assertEquals("stored-77", authPrefs().getString("pw", null));
        assertEquals(77, authPrefs().getInt("id", 0));
    }

    @Test
    public void theNameGuestIsRefused() {
        startAsNewUser();
        tap(screen(), "loginExisting");
        untilScreen("LoginExistingGroup", 5);
        typeInto(screen(), "inputUsernameField", "guest");
        typeInto(screen(), "inputPasswordField", "hunter22");
        tap(screen(), "submit");
        app.seconds(1);

        assertEquals(app.engine().languageManager.getLang("ALERT_GUEST_USERNAME"), app.alert());
        assertEquals("LoginExistingGroup", app.screenName());
        // The guest name is refused on the device; the request list stays empty.
        assertTrue(sent(NetIntent.LOGGING_IN_EXISTING).isEmpty());
    }
}
