/*
 * Tests chat in the current room: the kept messages returned on joining are shown, a typed line
 * goes out as a public message and is appended, and sends are rate limited. The say helper types
 * into the chat field, presses Done and records the wall-clock time. waitOutTheRateLimit uses that
 * time to sleep until 2.1 s after the last send. shown turns the chat pane's slides into "sender:
 * text" strings for comparison.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideChat;
import com.drarora.ui.fragments.ChatFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Chat in the current room. */
public class ChatInRoomTest extends AppTest {

    /**
     * Wall-clock milliseconds of the latest say call, read only by waitOutTheRateLimit.
     */
    private long lastSendTime;

    @Test
    public void theRoomsKeptMessagesShowOnJoiningAndATypedMessageIsSentAndShown() {
        keepCredentials("mara", "pw-mara", 41);
        app = AppDriver.start();
        // Entry 0 carries the later time (…2000) and entry 1 the earlier (…1000); the assertion
        // below expects entry 1 first, so the pane lists kept messages by time, not by index.
        reply(NetIntent.GETTING_ROOM_PERS_MESSAGES, obj("roomName", "Teen Chat 1",
            "cm_u_0", 7, "cm_t_0", 1500000002000L, "cm_c_0", "see you", "cm_un_0", "zed", "cm_av_0", "",
            "cm_u_1", 8, "cm_t_1", 1500000001000L, "cm_c_1", "hello all", "cm_un_1", "ana", "cm_av_1", ""));
        app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));
        app.server().addUser("ana", 8, "Teen Chat 1");
        ChatFragment chat = fragment(ChatFragment.class);
        app.until("the kept messages", 3, () -> shown(chat).size() == 2);
        assertEquals(Arrays.asList("ana: hello all", "zed: see you"), shown(chat));
        assertEquals("Teen Chat 1", sent(NetIntent.GETTING_ROOM_PERS_MESSAGES).get(0).params.getUtfString("roomName"));

        say(chat, "hi everyone");

        assertEquals("hi everyone", app.server().last("pubmsg").text);
        assertEquals("Teen Chat 1", app.server().last("pubmsg").room);
        assertEquals(Arrays.asList("ana: hello all", "zed: see you", "mara: hi everyone"), shown(chat));
    }

    @Test
    public void aMessageWithinTwoSecondsAndTheSameTextAThirdTimeAreHeldBack() {
        startAsMember("mara", 41);
        app.server().addUser("ana", 8, "Teen Chat 1");
        ChatFragment chat = fragment(ChatFragment.class);

        say(chat, "hi");
        // Only half a second after the first send, so this one is refused with the wait alert.
        say(chat, "hi again");
        assertEquals(app.engine().languageManager.getLang("ALERT_MUST_WAIT_MORE_TO_CHAT"), app.alert());
        assertEquals(1, app.server().requests("pubmsg").size());

        waitOutTheRateLimit();
        say(chat, "hi");
        waitOutTheRateLimit();
        // The third "hi" is held back: only two public messages reach the server, yet the pane
        // below still lists all three lines.
        say(chat, "hi");

        assertEquals(2, app.server().requests("pubmsg").size());
        assertEquals(Arrays.asList("mara: hi", "mara: hi", "mara: hi"), shown(chat));
    }

    /** Taps the chat bar, writes the text and presses the keyboard's Done key. */
    private void say(ChatFragment chat, String text) {
        typeInto(chat, "textField", text).enter();
        lastSendTime = System.currentTimeMillis();
        // Lets the app run half a second so the sent line reaches the pane before the caller
        // asserts.
        app.seconds(0.5f);
    }

    /** NetManager.addChat measures its 2 s in real time. */
    private void waitOutTheRateLimit() {
        // 2100 is the 2000 ms limit plus a 100 ms margin; if say ran 600 ms ago, left is 1500 and
        // the thread sleeps that long, while left ≤ 0 skips the sleep.
        long left = lastSendTime + 2100 - System.currentTimeMillis();
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                // Turns an interruption into an unchecked failure so the test cannot continue
                // before the limit has passed.
                throw new IllegalStateException(e);
            }
        }
    }

    /** "sender: text" of each line the chat pane shows. */
    private List<String> shown(ChatFragment chat) {
        Pane pane = field(chat, "chatPane");
        List<String> lines = new ArrayList<String>();
        // Each slide is cast to SlideChat; any other slide type in the pane throws
        // ClassCastException.
        for (Object slide : pane.getSlides()) {
            lines.add(((SlideChat) slide).post.getUser().username + ": " + ((SlideChat) slide).post.getMessage());
        }
        return lines;
    }
}
