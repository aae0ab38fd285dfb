/*
 * Checks two ways a signed-in member is signed out. One is choosing SIGN_OUT on the third Settings
 * tab and confirming with yep in the GeneralFragment question. The other is a pushed bubble-update
 * reply whose perm_stat is ban, which is alerted first. Both must end on LoginMainGroup and pass
 * assertSignedOutToAGuest.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.ConnectionManager;
import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.element.Pane;
import com.drarora.ui.fragments.GeneralFragment;
import com.drarora.ui.fragments.SettingsFragment;

import org.junit.Test;

/** Settings, Sign out returns to the start screen as a guest; a server reply saying "ban" signs the member out. */
public class SignOutTest extends AccountTestBase {

    @Test
    public void aMemberSignsOutFromSettings() {
        startAsMember("dora", 71);
        app.server().addUser("eli", 72, "Teen Chat 1");
        openFromMenu("Settings");
        app.until("settings", 3, () -> app.isOpen(SettingsFragment.class));
        app.seconds(1);
        // SIGN_OUT sits in the other pane, shown after switching to tab3; the one-second pauses
        // let each transition settle before the next tap.
        tap(fragment(SettingsFragment.class), "tab3");
        app.seconds(1);
        tapSetting((Pane) field(fragment(SettingsFragment.class), "other"), "SIGN_OUT");
        app.until("the question", 3, () -> app.isOpen(GeneralFragment.class));
        tap(fragment(GeneralFragment.class), "yep");
        untilScreen("LoginMainGroup", 10);

        assertSignedOutToAGuest();
    }

    @Test
    public void aReplySayingBanSignsTheMemberOut() {
        startAsMember("dora", 71);
        app.server().addUser("eli", 72, "Teen Chat 1");
        // Pushed unasked, under the bubble-update command; only perm_stat matters here.
        app.server().push(NetIntent.CHECKING_BUBBLE_UPDATES.getCmd(), obj("success", true, "perm_stat", "ban"));
        app.until("the ban shown", 2, () -> "permission level: ban".equals(app.alert()));
        untilScreen("LoginMainGroup", 10);

        assertSignedOutToAGuest();
    }

    /**
     * Stored credentials must be reset to default with id -1, and the connection must rejoin as a
     * guest in the CGEntry room. The connection manager must report GUEST, and no fragment may
     * stay open.
     */
    private void assertSignedOutToAGuest() {
        assertEquals("default", authPrefs().getString("un", null));
        assertEquals("default", authPrefs().getString("pw", null));
        // Reading with default 0 proves that -1 was actually stored, not just missing.
        assertEquals(-1, authPrefs().getInt("id", 0));
        app.until("a guest in the holding room", 5, () -> app.server().mySelf() != null && app.server().mySelf().isGuest()
            && "CGEntry".equals(app.server().last("join").room));
        assertEquals(ConnectionManager.UserType.GUEST, app.engine().connectionManager.getUserType());
        assertTrue(app.fragmentNames().isEmpty());
    }
}
