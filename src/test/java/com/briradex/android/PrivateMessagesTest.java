/*
 * Drives the running app through its private-message screens against a scripted server, checking
 * both what the screens show and what the app sends. Each test starts the returning member mara
 * and sets up server answers with reply or answer. It then taps, types and waits with app.until
 * until the panes hold the expected slides. The helpers read engine state directly: slides pulls
 * slides of one type out of a named Pane of the fragment, overview and thread build on it, and
 * bubble reads unread counts. The messages helper builds every scripted message list, so each
 * conversation is between mara and either zed or ana.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.BubbleGuide;
import com.briradex.engine.input.InputField;
import com.briradex.engine.network.NetIntent;
import com.briradex.engine.network.PrivateMessage;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Avatar;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.popovers.PopoverPM;
import com.briradex.engine.ui.slides.SlideNewPrivateMessageThread;
import com.briradex.engine.ui.slides.SlidePrivateMessage;
import com.briradex.engine.ui.slides.SlidePrivateMessageThread;
import com.briradex.engine.ui.slides.SlideUser;
import com.drarora.ui.fragments.AvatarPopupFragment;
import com.drarora.ui.fragments.GeneralFragment;
import com.drarora.ui.fragments.MessageMenuFragment;
import com.drarora.ui.fragments.PrivateMessagesFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Read, send and delete private messages; a new one arriving while in the app. */
public class PrivateMessagesTest extends AppTest {

    /**
     * User ids shared by the scripted server data and the assertions; messages derives sender,
     * receiver and display name from them, so MARA has to differ from ZED and ANA.
     */
    private static final int MARA = 41;
    private static final int ZED = 77;
    private static final int ANA = 78;

    @Test
    public void theOverviewShowsAnUnreadConversationAndOpeningItShowsTheThreadAndMarksItRead() {
        startWithZedInTheRoom();
        // Both answers are in place before the screen opens; viewed is false in the overview, so
        // the conversation with zed starts unread.
        reply(NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW, messages(false, ZED, "hi there mara"));
        reply(NetIntent.GETTING_PRIVATE_MESSAGE_THREAD, messages(true, ZED, "hi there mara", MARA, "hello zed"));
        PrivateMessagesFragment pm = openMessages();
        app.until("the conversation with zed", 5, () -> overview(pm).size() == 1);
        assertEquals("hi there mara", overview(pm).get(0).post.getMessage());
        // Before the thread is opened, one unread message counts on the menu bubble (queried with
        // id -1) and on zed's own thread bubble.
        assertEquals(1, bubble(BubbleGuide.BubbleType.MESSAGE_MENU, -1));
        assertEquals(1, bubble(BubbleGuide.BubbleType.SPECIFIC_MESSAGE_THREAD, ZED));

        // Opening the thread has to request it with zed's id and mark the correspondence viewed,
        // after which both counts drop to 0.
        openThread(pm, overview(pm).get(0));

        assertEquals(Arrays.asList("hi there mara", "hello zed"), thread(pm));
        assertEquals(ZED, (int) sent(NetIntent.GETTING_PRIVATE_MESSAGE_THREAD).get(0).params.getInt("other_id"));
        assertEquals(ZED, (int) sent(NetIntent.SETTING_CORRESPONDENCE_VIEWED).get(0).params.getInt("other_id"));
        assertEquals(0, bubble(BubbleGuide.BubbleType.MESSAGE_MENU, -1));
        assertEquals(0, bubble(BubbleGuide.BubbleType.SPECIFIC_MESSAGE_THREAD, ZED));
    }

    @Test
    public void aMessageTypedInAThreadIsSentAndShownOnceTheServerTakesIt() {
        PrivateMessagesFragment pm = startInTheThreadWithZed();
        // The send is accepted, and the thread answer set here is the one fetched afterwards, now
        // ending with mara's new message.
        reply(NetIntent.SENDING_PRIVATE_MESSAGE, obj("success", true));
        reply(NetIntent.GETTING_PRIVATE_MESSAGE_THREAD,
            messages(true, ZED, "hi there mara", MARA, "hello zed", MARA, "see you soon"));

        // tapField asserts the field took focus, so the typed text and Enter reach this field.
        InputField field = field(pm, "textField");
        tapField(field);
        app.type("see you soon").enter();
        app.until("message sent", 3, () -> "Message sent!".equals(app.alert()));

        ISFSObject sentMessage = sent(NetIntent.SENDING_PRIVATE_MESSAGE).get(0).params;
        assertEquals(ZED, (int) sentMessage.getInt("other_id"));
        assertEquals("see you soon", sentMessage.getUtfString("msg"));
        // The third slide comes from the three-message thread answer set above, so the test waits
        // for it rather than asserting at once.
        app.until("the message in the thread", 3, () -> thread(pm).size() == 3);
        assertEquals(Arrays.asList("hi there mara", "hello zed", "see you soon"), thread(pm));
    }

    @Test
    public void aOneLetterMessageIsRefusedWithoutAskingTheServer() {
        PrivateMessagesFragment pm = startInTheThreadWithZed();
        tapField((InputField) field(pm, "textField"));
        app.type("k").enter();

        // The refusal happens in the app: the alert begins with the localized PM_CHARACTER_RECS
        // text and then " 2 ", and no send request appears. The alert text is also the assertion
        // message, so a failure shows what was actually shown.
        assertTrue(app.alert(), app.alert().startsWith(lang("PM_CHARACTER_RECS") + " 2 "));
        assertTrue(sent(NetIntent.SENDING_PRIVATE_MESSAGE).isEmpty());
    }

    @Test
    public void aNewConversationWithAFriendIsSentAndTheServersRefusalIsShown() {
        // Starts like startWithZedInTheRoom, but the friends answer is set before waiting for home
        // and no avatar-info answer is given; ana, id 78, is the only friend.
        keepCredentials("mara", "pw-mara", MARA);
        app = AppDriver.start();
        app.server().addUser("zed", ZED, "Teen Chat 1");
        reply(NetIntent.GETTING_FRIENDS, obj("success", true,
            "username_0", "ana", "friend_id_0", ANA, "avatar_path_0", "generic/2.png", "auth_type_0", "email"));
        app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));
        reply(NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW, obj("success", true));
        // A refused send; the usrMsg text is what the test later expects as the alert.
        reply(NetIntent.SENDING_PRIVATE_MESSAGE, obj("success", false, "usrMsg", "ana only takes messages from friends"));
        PrivateMessagesFragment pm = openMessages();

        tap(pm, "newMessageThread");
        // friendsPane must hold exactly one SlideUser, the friend from the GETTING_FRIENDS answer.
        app.until("the friends to pick from", 3, () -> slides(pm, "friendsPane", SlideUser.class).size() == 1);
        SlideUser ana = slides(pm, "friendsPane", SlideUser.class).get(0);
        assertEquals("ana", ana.user.username);
        app.seconds(1);
        tapMiddle(ana);
        // Tapping the friend puts one compose slide in newThreadPane, addressed to her id, 78.
        app.until("the new message to ana", 3, () -> slides(pm, "newThreadPane", SlideNewPrivateMessageThread.class).size() == 1);
        SlideNewPrivateMessageThread compose = slides(pm, "newThreadPane", SlideNewPrivateMessageThread.class).get(0);
        assertEquals(ANA, compose.user.id);
        tapField((InputField) field(compose, "textField"));
        app.type("hey ana").enter();
        // Even though the server refuses, the request was sent with ana's id and the typed text,
        // as the asserts below check.
        app.until("the refusal", 3, () -> "ana only takes messages from friends".equals(app.alert()));

        ISFSObject sentMessage = sent(NetIntent.SENDING_PRIVATE_MESSAGE).get(0).params;
        assertEquals(ANA, (int) sentMessage.getInt("other_id"));
        assertEquals("hey ana", sentMessage.getUtfString("msg"));
    }

    @Test
    public void messagingSomeoneFromTheirCardOpensANewMessageToThem() {
        startWithZedInTheRoom();
        // Empty overview and thread plus an accepted send, so only the compose slide opened from
        // zed's card matters here.
        reply(NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW, obj("success", true));
        reply(NetIntent.GETTING_PRIVATE_MESSAGE_THREAD, obj("success", true));
        reply(NetIntent.SENDING_PRIVATE_MESSAGE, obj("success", true));
        // Zed goes to the other half of the stage from mara: with mara at x 0.7 he is moved to
        // 0.15, with mara at 0.3 to 0.85, keeping the two avatars apart for the tap.
        double myX = app.server().mySelf().getVariable("x").getDoubleValue();
        app.server().moveUser("zed", myX > 0.5 ? 0.15 : 0.85, 0.5);
        app.until("zed on the stage", 5, () -> app.engine().initializer.getUser(ZED).avatar != null);
        app.seconds(2);
        Avatar zed = app.engine().initializer.getUser(ZED).avatar;
        app.tap(zed.avatarBounds);
        app.until("zed's card", 3, () -> app.isOpen(AvatarPopupFragment.class));
        // Opening zed's card makes him the engine's focus user, and the card's message button
        // addresses its new message to that user.
        assertEquals(ZED, app.engine().state.focusUser.id);
        app.seconds(1);

        tap(fragment(AvatarPopupFragment.class), "message");
        app.until("messages", 3, () -> app.isOpen(PrivateMessagesFragment.class));
        PrivateMessagesFragment pm = fragment(PrivateMessagesFragment.class);
        app.until("the new message to zed", 3, () -> slides(pm, "newThreadPane", SlideNewPrivateMessageThread.class).size() == 1);
        SlideNewPrivateMessageThread compose = slides(pm, "newThreadPane", SlideNewPrivateMessageThread.class).get(0);
        assertEquals(ZED, compose.user.id);
        tapField((InputField) field(compose, "textField"));
        app.type("nice hat").enter();
        app.until("message sent", 3, () -> "Message sent!".equals(app.alert()));

        assertEquals(ZED, (int) sent(NetIntent.SENDING_PRIVATE_MESSAGE).get(0).params.getInt("other_id"));
        assertEquals("nice hat", sent(NetIntent.SENDING_PRIVATE_MESSAGE).get(0).params.getUtfString("msg"));
    }

    @Test
    public void deletingAConversationAsksFirstAndTheRedButtonDeletesAllAfterASecondConfirmation() {
        startWithZedInTheRoom();
        // Two conversations, with zed and with ana; before each deletion the test sets the
        // overview answer that the refresh afterwards should show.
        reply(NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW,
            messages(true, ZED, "hi there mara", ANA, "hi from ana"));
        reply(NetIntent.DELETING_CORRESPONDENCE_HISTORY, obj("success", true));
        PrivateMessagesFragment pm = openMessages();
        app.until("two conversations", 5, () -> overview(pm).size() == 2);

        SlidePrivateMessageThread withZed = conversationWith(pm, ZED);
        openSlide(withZed);
        // Set before the delete, so the refreshed overview lists only ana.
        reply(NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW, messages(true, ANA, "hi from ana"));
        tap(withZed, "extraButtonBR");
        app.until("the confirmation", 3, () -> fragment(GeneralFragment.class).fullyOpen);
        // Tapping delete only asks; the question ends with the other user's name, and no delete
        // request is sent until yep.
        assertEquals(lang("POPUP_DELETE_CORRESPONDENCE") + " zed?", app.engine().fragmentManager.getGeneralFragmentMessage());
        assertTrue(sent(NetIntent.DELETING_CORRESPONDENCE_HISTORY).isEmpty());
        tap(fragment(GeneralFragment.class), "yep");
        app.until("zed's conversation gone", 3, () -> overview(pm).size() == 1);
        // After yep the overview shrinks to one conversation and the first delete request carries
        // zed's id.
        assertEquals(ZED, (int) sent(NetIntent.DELETING_CORRESPONDENCE_HISTORY).get(0).params.getInt("other_id"));

        SlidePrivateMessageThread withAna = conversationWith(pm, ANA);
        openSlide(withAna);
        // The next overview is empty, matching a delete of every conversation.
        reply(NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW, obj("success", true));
        tap(withAna, "extraButtonBR");
        // A new confirmation has to open after the first one closed, so isOpen is checked before
        // fullyOpen is read.
        app.until("the confirmation", 3, () -> app.isOpen(GeneralFragment.class) && fragment(GeneralFragment.class).fullyOpen);
        GeneralFragment confirm = fragment(GeneralFragment.class);
        tap(confirm, "bigYes");
        // The first bigYes tap sends nothing and relabels the button with POPUP_GENERAL_CONFIRM;
        // only the second tap sends.
        assertEquals(1, sent(NetIntent.DELETING_CORRESPONDENCE_HISTORY).size());
        assertEquals(lang("POPUP_GENERAL_CONFIRM"), ((Button) field(confirm, "bigYes")).label);
        tap(confirm, "bigYes");
        app.until("every conversation gone", 3, () -> overview(pm).isEmpty());
        // The delete-all request is the second one and carries other_id -9999 instead of a user
        // id.
        assertEquals(-9999, (int) sent(NetIntent.DELETING_CORRESPONDENCE_HISTORY).get(1).params.getInt("other_id"));
    }

    @Test
    public void aNewMessageSlidesInAsAPopoverAndTappingItOpensThatThreadWhichThenJustRefreshes() {
        startWithZedInTheRoom();
        // The unread overview and zed's thread are set up first, so that tapping the popover can
        // load them.
        reply(NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW, messages(false, ZED, "are you there?"));
        reply(NetIntent.GETTING_PRIVATE_MESSAGE_THREAD, messages(true, ZED, "are you there?"));

        // The alert is pushed while mara is in the room, not on the messages screen.
        app.server().push(NetIntent.NEW_MESSAGE_ALERT.getCmd(), messages(false, ZED, "are you there?"));
        app.until("the popover", 3, () -> popover() instanceof PopoverPM);
        PopoverPM popover = (PopoverPM) popover();
        // The popover keeps the pushed message in its private message field; it names zed as
        // sender through the message's own user data.
        PrivateMessage shown = field(popover, "message");
        assertEquals("are you there?", shown.getMessage());
        assertEquals("zed", shown.getFromUser().username);
        app.seconds(1);
        // Taps inside the popover, 40% of its width and height from its top-left corner.
        app.tap(popover.drawBounds.x + popover.drawBounds.width * 0.4f, popover.drawBounds.y + popover.drawBounds.height * 0.4f);

        app.until("messages", 3, () -> app.isOpen(PrivateMessagesFragment.class));
        PrivateMessagesFragment pm = fragment(PrivateMessagesFragment.class);
        // The tap opens messages with tab3 focused and zed's thread loaded.
        app.until("zed's thread", 3, () -> pm.getFocusTab() == pm.tab3 && thread(pm).size() == 1);
        assertEquals(Arrays.asList("are you there?"), thread(pm));
        app.until("the popover gone", 3, () -> !(Boolean) field(popover, "visible"));

        // A second alert arrives while zed's thread is open: the thread refreshes to two messages
        // and the manager's current popover is still the first one.
        reply(NetIntent.GETTING_PRIVATE_MESSAGE_THREAD, messages(true, ZED, "are you there?", ZED, "hello?"));
        app.server().push(NetIntent.NEW_MESSAGE_ALERT.getCmd(), messages(false, ZED, "hello?"));
        app.until("the new message in the thread", 3, () -> thread(pm).size() == 2);
        assertEquals(Arrays.asList("are you there?", "hello?"), thread(pm));
        assertSame(popover, popover());
    }

    // ---------------------------------------------------------------------------------------------------------------

    /** Mara returns to the app; zed is in her room, so no "nobody here" popup covers the screen. */
    private void startWithZedInTheRoom() {
        keepCredentials("mara", "pw-mara", MARA);
        app = AppDriver.start();
        app.server().addUser("zed", ZED, "Teen Chat 1");
        // Avatar info is answered per request: the reply echoes the asked user_id and names it zed
        // for 77 and mara for any other id, so a request for 41 gets mara.
        app.server().answer(NetIntent.GETTING_AVATAR_INFO.getCmd(), r -> obj("success", true, "user_id", r.getInt("user_id"),
            "un", r.getInt("user_id") == ZED ? "zed" : "mara", "avatar_path", "generic/1.png"));
        app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));
    }

    /**
     * Leaves the fragment on tab3 showing zed's two-message thread; the overview is marked viewed,
     * so nothing starts unread.
     */
    private PrivateMessagesFragment startInTheThreadWithZed() {
        startWithZedInTheRoom();
        reply(NetIntent.GETTING_PRIVATE_MESSAGES_OVERVIEW, messages(true, ZED, "hi there mara"));
        reply(NetIntent.GETTING_PRIVATE_MESSAGE_THREAD, messages(true, ZED, "hi there mara", MARA, "hello zed"));
        PrivateMessagesFragment pm = openMessages();
        app.until("the conversation with zed", 5, () -> overview(pm).size() == 1);
        openThread(pm, overview(pm).get(0));
        return pm;
    }

    /** Taps the envelope at the top of the chat room. */
    private PrivateMessagesFragment openMessages() {
        // Callers tap inside the screen right after this returns, so it waits for fullyOpen, not
        // just for the fragment to exist.
        tap(fragment(MessageMenuFragment.class), "menu");
        app.until("messages", 3, () -> app.isOpen(PrivateMessagesFragment.class));
        PrivateMessagesFragment pm = fragment(PrivateMessagesFragment.class);
        app.until("messages open", 3, () -> pm.fullyOpen);
        return pm;
    }

    /** Taps a conversation in the overview, then its "view message" button. */
    private void openThread(PrivateMessagesFragment pm, SlidePrivateMessageThread conversation) {
        openSlide(conversation);
        tap(conversation, "extraButtonTR");
        app.until("the thread", 3, () -> pm.getFocusTab() == pm.tab3 && !thread(pm).isEmpty());
        app.seconds(1);
    }

    /**
     * A conversation's extra buttons are tapped only after this has seen the slide's isOpen flag
     * set.
     */
    private void openSlide(SlideBase slide) {
        app.seconds(1);
        tapMiddle(slide);
        app.until("the slide open", 3, () -> slide.isOpen);
        app.seconds(0.5f);
    }

    private void tapMiddle(SlideBase slide) {
        app.tap(slide.drawBounds);
    }

    private void tapField(InputField field) {
        app.tap(field.getBounds());
        assertTrue("the field has the keyboard", field.isHasFocus());
    }

    /**
     * Matches the sender or the receiver, so the conversation is found whichever side wrote the
     * message its slide shows; no match fails the test with an AssertionError.
     */
    private SlidePrivateMessageThread conversationWith(PrivateMessagesFragment pm, int userId) {
        for (SlidePrivateMessageThread s : overview(pm)) {
            if (s.post.getFromUser().id == userId || s.post.getToUser().id == userId) {
                return s;
            }
        }
        throw new AssertionError("no conversation with " + userId);
    }

    private List<SlidePrivateMessageThread> overview(PrivateMessagesFragment pm) {
        return slides(pm, "messageOverviewPane", SlidePrivateMessageThread.class);
    }

    /** The texts the open thread shows, oldest first. */
    private List<String> thread(PrivateMessagesFragment pm) {
        List<String> texts = new ArrayList<String>();
        for (SlidePrivateMessage s : slides(pm, "messagePane", SlidePrivateMessage.class)) {
            texts.add(s.post.getMessage());
        }
        return texts;
    }

    /**
     * Reads the named private Pane of the fragment, iterates a copy of its slide list and keeps
     * only slides of the given type, in pane order; a pane with none gives an empty list.
     */
    private <T> List<T> slides(PrivateMessagesFragment pm, String pane, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Object s : new ArrayList<Object>(((Pane) field(pm, pane)).getSlides())) {
            if (type.isInstance(s)) {
                found.add(type.cast(s));
            }
        }
        return found;
    }

    /**
     * Unread count of one bubble; these tests pass a user id for a thread bubble and -1 for the
     * menu bubble.
     */
    private int bubble(BubbleGuide.BubbleType type, int id) {
        return app.engine().bubbleGuide.getBubble(type, id).getCount();
    }

    /**
     * Read from the popover manager's private currentPopover field.
     */
    private PopoverBase popover() {
        return field(app.engine().popoverManager, "currentPopover");
    }

    private String lang(String key) {
        return app.engine().languageManager.getLang(key);
    }

    /**
     * A message list as the server sends it: pairs of sender id and text between mara and another user; each
     * message carries the other user's name and picture.
     */
    private static ISFSObject messages(boolean viewed, Object... senderAndText) {
        // Message i fills the keys ending in _i; the list carries success true even when no pairs
        // are given.
        ISFSObject o = obj("success", true);
        // The loop runs length / 2 times, so an odd trailing argument is ignored.
        for (int i = 0; i < senderAndText.length / 2; i++) {
            int from = (Integer) senderAndText[2 * i];
            // Anything mara sends goes to zed, and anything else goes to mara: for (ANA, "hi from
            // ana") from is 78, to is 41, other is 78.
            int to = from == MARA ? ZED : MARA;
            int other = from == MARA ? to : from;
            o.putUtfString("msg_" + i, (String) senderAndText[2 * i + 1]);
            o.putInt("msg_fu_" + i, from);
            o.putInt("msg_tu_" + i, to);
            // The id is the text's hash cut to its low 24 bits, so it is never negative and equal
            // texts share an id.
            o.putLong("msg_id_" + i, ((String) senderAndText[2 * i + 1]).hashCode() & 0xffffffL);
            // Times rise by one per index, so later pairs are newer.
            o.putLong("msg_t_" + i, 1500000000000L + i);
            o.putBool("msg_viewed_" + i, viewed);
            // Any other user but zed is named ana.
            o.putUtfString("msg_un_" + i, other == ZED ? "zed" : "ana");
            o.putUtfString("msg_av_" + i, "generic/1.png");
        }
        return o;
    }
}
