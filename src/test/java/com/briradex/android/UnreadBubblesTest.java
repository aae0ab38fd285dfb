/*
 * Starts as a member and answers the bubble-updates request with two message senders and a feed
 * flag. It checks the Messages and Feed bubble counts and the launcher badge broadcasts, first as
 * delivered and again after the Feed tab is opened.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.element.Bubble;
import com.drarora.ui.fragments.MessageMenuFragment;
import com.drarora.ui.fragments.RoomHeaderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Unread bubbles on Messages and Feed, and the count on the launcher icon. */
public class UnreadBubblesTest extends AppTest {

    @Test
    public void unreadCountsShowOnMessagesFeedAndTheLauncherIcon() {
        startAsMember("counter", 331);
        app.server().addUser("company", 332, "Teen Chat 1");
        // The two fuid entries (501 and 502) are expected to give the Messages bubble a count of
        // 2, and feed_bub true to give the Feed bubble 1.
        reply(NetIntent.CHECKING_BUBBLE_UPDATES, obj("success", true, "fuid_0", 501, "fuid_1", 502, "feed_bub", true));
        final Bubble feed = field(field(fragment(RoomHeaderFragment.class), "activityTab"), "bubble");
        Bubble messages = field(field(fragment(MessageMenuFragment.class), "menu"), "bubble");
        // The reply is handled over frames, so the feed count is polled; messages is checked only
        // after that.
        app.until("the feed bubble", 5, () -> feed.getCount() == 1);
        assertEquals(2, messages.getCount());
        // The badge list builds up over the test: opening Feed below adds a 0 after this 1 rather
        // than replacing it.
        assertEquals(Arrays.asList(1), badgeCounts());

        tap(fragment(RoomHeaderFragment.class), "activityTab");
        // Opening the feed clears only its own bubble; the message count stays at 2.
        app.until("the feed seen", 5, () -> feed.getCount() == 0);
        assertEquals(2, messages.getCount());
        assertEquals(Arrays.asList(1, 0), badgeCounts());
    }

    /** The counts that the app broadcast to the launcher, oldest first. */
    private static List<Integer> badgeCounts() {
        // Scans every broadcast since the application started; each badge intent must also name
        // this package and MainActivity, or the assertion inside fails the test.
        List<Integer> counts = new ArrayList<Integer>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                assertEquals(RuntimeEnvironment.getApplication().getPackageName(), i.getStringExtra("badge_count_package_name"));
                assertEquals(MainActivity.class.getName(), i.getStringExtra("badge_count_class_name"));
                counts.add(i.getIntExtra("badge_count", -1));
            }
        }
        return counts;
    }
}
