/*
 * Checks the popup shown to a member alone in a room. It appears only after a delay, the general
 * preferences record that it was shown, and its join button moves the member to General Chat 1. If
 * the flag is already cleared, the popup does not appear.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarora.ui.fragments.NoUsersInRoomFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Alone in a room, a popup offers General Chat or more rooms, once. */
public class EmptyRoomPopupTest extends AppTest {

    /**
     * Reads the named shared preferences through Robolectric's application, so the tests can
     * preset the popup flag and read it back.
     */
    private static SharedPreferences generalPrefs() {
        return RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.drarora.chat.rooms.test.prefsGeneral", Context.MODE_PRIVATE);
    }

    @Test
    public void aloneInARoomThePopupComesAfterItsDelayAndJoinsGeneralChat() {
        startAsMember("mara", 41);

        app.seconds(2.5f);
        // Not open at 2.5 s, then open within the next 3, which places the delay between those two
        // times.
        assertFalse(app.isOpen(NoUsersInRoomFragment.class));
        app.until("the popup", 3, () -> app.isOpen(NoUsersInRoomFragment.class));
        // The default passed is true, so reading false shows the app wrote the flag.
        assertFalse(generalPrefs().getBoolean("NO_USERS_POPUP", true));

        tap(fragment(NoUsersInRoomFragment.class), "join");

        app.until("General Chat 1 joined", 3, () -> "General Chat 1".equals(app.engine().roomManager.getCurrentRoom().getName()));
        assertEquals("General Chat 1", app.server().last("join").room);
        app.until("the popup closed", 2, () -> !app.isOpen(NoUsersInRoomFragment.class));
    }

    @Test
    public void onceShownThePopupDoesNotComeAgain() {
        // Committed before start-up so the app sees the popup as already shown.
        generalPrefs().edit().putBoolean("NO_USERS_POPUP", false).commit();
        startAsMember("mara", 41);

        // Six seconds is past the time by which the first test saw the popup.
        app.seconds(6);

        assertFalse(app.isOpen(NoUsersInRoomFragment.class));
    }
}
