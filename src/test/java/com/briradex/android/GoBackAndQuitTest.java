/*
 * Walks the back button through the app's layers in order. It closes the side menu opened from
 * LineMenuFragment, then the room list opened from the room header, then goes from the Feed screen
 * back to Home, and finally from Home to the exit question. Only that last back shows
 * ExitFragment, and only its yes button finishes the activity. The test then checks that roomPrefs
 * kept the last room.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarora.ui.fragments.ExitFragment;
import com.drarora.ui.fragments.LineMenuFragment;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.drarora.ui.fragments.RoomListFragment;

import org.junit.Test;

/** Back closes the side menu, then the top fragment, then goes back a screen; on the last it asks to exit. */
public class GoBackAndQuitTest extends AccountTestBase {

    @Test
    public void backStepsOutLayerByLayerAndYesOnTheExitQuestionEndsTheApp() {
        startAsMember("walt", 66);
        app.server().addUser("xena", 67, "Teen Chat 1");

        tap(fragment(LineMenuFragment.class), "menu");
        app.seconds(1);
        assertTrue(app.engine().rightFragment.visible);
        app.back();
        app.until("the side menu closed", 2, () -> !app.engine().rightFragment.visible);

        tap(fragment(RoomHeaderFragment.class), "roomLabel");
        app.until("the room list", 3, () -> app.isOpen(RoomListFragment.class));
        app.back();
        app.until("the room list closed", 3, () -> !app.isOpen(RoomListFragment.class));

        tap(fragment(RoomHeaderFragment.class), "activityTab");
        untilScreen("FeedGroup", 5);
        app.back();
        untilScreen("HomeGroup", 5);
        // Back from Feed only changes screen; the exit question must not appear yet.
        assertFalse(app.isOpen(ExitFragment.class));

        app.back();
        app.until("the exit question", 3, () -> app.isOpen(ExitFragment.class));
        assertFalse(app.activity.isFinishing());
        tap(fragment(ExitFragment.class), "yep");
        app.until("the app ends", 3, () -> app.activity.isFinishing());
        // lastRoom holds Teen Chat 1, the room the member was in, once the app is ending.
        assertEquals("Teen Chat 1", prefs("com.briradex.roomPrefs").getString("lastRoom", null));
    }
}
