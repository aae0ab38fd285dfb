/*
 * Starts the app with saved credentials and a scripted room-groups reply, then taps each header
 * control in turn, checking the screen name and the fragment that opens. For the Boards, Feed and
 * Messages taps it also checks the request that was sent. For Messages it counts the requests
 * before the tap, so earlier requests don't count. The side menu's visibility and item names are
 * read by field from rightFragment.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.drarora.ui.fragments.ChatFragment;
import com.drarora.ui.fragments.FeedFragment;
import com.drarora.ui.fragments.LineMenuFragment;
import com.drarora.ui.fragments.MessageMenuFragment;
import com.drarora.ui.fragments.PrivateMessagesFragment;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.drarora.ui.fragments.WallOverviewFragment;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The header tabs switch Chat, Boards and Feed; the menu icon opens the side menu; the envelope opens Messages. */
public class HeaderTabsTest extends AppTest {

    @Test
    public void theTabsSwitchScreensTheMenuIconOpensTheSideMenuAndTheEnvelopeOpensMessages() {
        keepCredentials("mara", "pw-mara", 41);
        app = AppDriver.start();
        // The room group's rg_id_0 of 1 is the value the Boards tab must later send as rg_id.
        reply(NetIntent.GETTING_ROOM_GROUPS, obj("rg_0", "Teen Chat", "rg_vn_0", 2, "rg_uc_0", 3, "rg_id_0", 1));
        app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));
        app.server().addUser("ana", 8, "Teen Chat 1");

        tap(fragment(RoomHeaderFragment.class), "wallTab");
        app.until("the boards", 3, () -> "WallGroup".equals(app.screenName()) && app.isOpen(WallOverviewFragment.class));
        // get(0) is the first top-threads request, the one the Boards tab tap sent.
        assertEquals(1, sent(NetIntent.GETTING_TOP_WALL_THREADS).get(0).params.getInt("rg_id").intValue());

        tap(fragment(RoomHeaderFragment.class), "activityTab");
        app.until("the feed", 3, () -> "FeedGroup".equals(app.screenName()) && app.isOpen(FeedFragment.class));
        assertTrue(sent(NetIntent.GETTING_FEED).size() >= 1);

        tap(fragment(RoomHeaderFragment.class), "roomTab");
        app.until("the chat", 3, () -> "HomeGroup".equals(app.screenName()) && app.isOpen(ChatFragment.class));

        tap(fragment(LineMenuFragment.class), "menu");
        app.until("the side menu", 2, () -> AppTest.<Boolean>field(app.engine().rightFragment, "visible"));
        List<String> items = field(app.engine().rightFragment, "menuNames");
        // Only the first three items are compared, so items after Settings don't affect the test.
        assertEquals(Arrays.asList("Rooms", "Friends", "Settings"), items.subList(0, 3));
        app.back();
        app.until("the side menu closed", 2, () -> !AppTest.<Boolean>field(app.engine().rightFragment, "visible"));

        // Counted before the tap, so the assertion below proves the envelope itself sent a new
        // overview request.
        int overviews = sent(NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW).size();
        tap(fragment(MessageMenuFragment.class), "menu");
        app.until("the messages", 2, () -> app.isOpen(PrivateMessagesFragment.class));
        assertTrue(sent(NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW).size() > overviews);
    }
}
