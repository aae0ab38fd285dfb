/*
 * Runs the room list end to end through the app driver. The test opens the list from the room
 * header, waits for the groups, opens a group by tapping its line and taps a room button to join
 * that room. It then checks the subscribe, leave and join requests the server recorded, and what
 * the header shows. The helpers read the list's state through field(): listPane gives the pane,
 * slide finds a group's SlideRoomGroup by name, and roomButtons, roomLabels and roomButton read
 * that slide's buttons. answerRoomGroups is called before the list is opened, so both answers are
 * set when the list asks for them.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideRoomGroup;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.drarora.ui.fragments.RoomListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.sfs.GameServer;

/** The room list, a group's rooms with their user counts, joining a room, and the fallback. */
public class JoinRoomTest extends AppTest {

    @Test
    public void theListShowsTheGroupsAndAGroupsRoomCountsAndATappedRoomIsJoined() {
        startAsMember("mara", 41);
        // Puts another user in Teen Chat 1, the room the member starts in and leaves when joining
        // Music 2.
        app.server().addUser("ana", 8, "Teen Chat 1");
        answerRoomGroups();

        tap(fragment(RoomHeaderFragment.class), "roomLabel");
        // The answer lists Teen Chat as rg_0 and Music as rg_1, yet the expected order is Music
        // then Teen Chat, so the list does not keep the server's order.
        app.until("the groups listed", 3, () -> groupNames().equals(Arrays.asList("Music", "Teen Chat")));
        openGroup("Music");

        assertEquals("Music", app.server().last("subscribe").text);
        assertEquals("Music", sent(NetIntent.GETTING_ROOM_GROUP_UCOUNTS).get(0).params.getUtfString("groupName"));
        // The counts answer gives r_uc_0=4, r_uc_1=1 and r_uc_2=0. Room n of the group takes
        // r_uc_(n-1), so Music 1 shows (4) and Music 3 shows (0), and the buttons run from the
        // last room to the first.
        assertEquals(Arrays.asList("Music 3 (0)", "Music 2 (1)", "Music 1 (4)"), roomLabels("Music"));

        app.tap(roomButton("Music", "Music 2"));

        app.until("Music 2 joined", 3, () -> "Music 2".equals(app.engine().roomManager.getCurrentRoom().getName()));
        assertEquals("Teen Chat 1", app.server().last("leave").room);
        assertEquals("Music 2", app.server().last("join").room);
        app.until("the header names the room", 2,
            () -> "Music 2 1/50".equals(field(fragment(RoomHeaderFragment.class), "currentLabel")));
        // Joining keeps the app on HomeGroup; only the list fragment closes.
        assertEquals("HomeGroup", app.screenName());
        app.until("the list closed", 2, () -> !app.isOpen(RoomListFragment.class));
    }

    @Test
    public void aMissingLastRoomAndAFullRoomLeadToTheFallbackRooms() {
        // Saved before AppDriver.start so startup tries the last room, Music 4 in Music, before
        // any list is opened.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.briradex.roomPrefs", Context.MODE_PRIVATE).edit()
            .putString("lastRoom", "Music 4").putString("lastRoomGroup", "Music").commit();
        keepCredentials("mara", "pw-mara", 41);
        app = AppDriver.start();
        // Music 4 is missing, Music 2 holds one user and bo fills it, and ana sits in Music 1.
        app.server().setRoomMissing("Music 4");
        app.server().addUser("ana", 8, "Music 1");
        app.server().setRoomCapacity("Music 2", 1);
        app.server().addUser("bo", 9, "Music 2");
        // The login of a returning member can take up to 30 simulated seconds.
        app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));

        // the last room is gone: the first room of its group instead
        app.until("Music 1 joined", 3, () -> "Music 1".equals(app.engine().roomManager.getCurrentRoom().getName()));
        // The first join goes to the saved Music 4, and the second to Music 1, the first room of
        // the same group.
        assertEquals(Arrays.asList("Music 4", "Music 1"), joins());

        // a full room with a following room in its group: the chain falls through to the default room
        answerRoomGroups();
        tap(fragment(RoomHeaderFragment.class), "roomLabel");
        openGroup("Music");
        app.tap(roomButton("Music", "Music 2"));
        app.until("Teen Chat 1 joined", 3, () -> "Teen Chat 1".equals(app.engine().roomManager.getCurrentRoom().getName()));
        // After the tap, the join list grows by Music 2 and then Teen Chat 1, and Music 3 is never
        // tried even though it follows Music 2.
        assertEquals(Arrays.asList("Music 4", "Music 1", "Music 2", "Teen Chat 1"), joins());
    }

    /** Two groups, "Teen Chat" with 2 rooms and "Music" with 3; the counts per room of any group are 4, 1, 0. */
    private void answerRoomGroups() {
        reply(NetIntent.GETTING_ROOM_GROUPS, obj(
            "rg_0", "Teen Chat", "rg_vn_0", 2, "rg_uc_0", 3, "rg_id_0", 1,
            "rg_1", "Music", "rg_vn_1", 3, "rg_uc_1", 5, "rg_id_1", 2));
        // Echoes the requested groupName, so the same three counts answer whichever group is
        // opened.
        app.server().answer(NetIntent.GETTING_ROOM_GROUP_UCOUNTS.getCmd(),
            request -> obj("groupName", request.getUtfString("groupName"), "r_uc_0", 4, "r_uc_1", 1, "r_uc_2", 0));
    }

    /**
     * Room names of every recorded join request, in the order the requests were sent.
     */
    private List<String> joins() {
        List<String> rooms = new ArrayList<String>();
        for (GameServer.Request r : app.server().requests("join")) {
            rooms.add(r.room);
        }
        return rooms;
    }

    /** Taps the group's line in the list and waits until its rooms show. */
    private void openGroup(String group) {
        // Both checks are needed: the group line can be listed before its slide has buttons. The
        // type witness is there because roomButtons returns a generic T.
        app.until("the group listed with its rooms", 3,
            () -> groupNames().contains(group) && !this.<List<Button>>roomButtons(group).isEmpty());
        app.seconds(0.5f); // the list lays out its new lines
        SlideRoomGroup slide = slide(group);
        // Taps inside the group line's drawn bounds, at 30% of its width and half its height.
        app.tap(slide.drawBounds.x + slide.drawBounds.width * 0.3f, slide.drawBounds.y + slide.drawBounds.height / 2);
        // Looks up slide(group) again on each poll and passes only when isOpen is true and opening
        // is false, that is, once the open has finished.
        app.until("the group open", 3, () -> (Boolean) field(slide(group), "isOpen") && !(Boolean) field(slide(group), "opening"));
    }

    private List<String> groupNames() {
        List<String> names = new ArrayList<String>();
        // Every slide is cast to SlideRoomGroup, so a slide of any other type in the pane would
        // throw ClassCastException.
        for (Object s : listPane().getSlides()) {
            names.add(((SlideRoomGroup) s).roomGroup.getName());
        }
        return names;
    }

    private List<String> roomLabels(String group) {
        List<String> labels = new ArrayList<String>();
        for (Button b : this.<List<Button>>roomButtons(group)) {
            labels.add(b.label);
        }
        return labels;
    }

    private Button roomButton(String group, String room) {
        for (Button b : this.<List<Button>>roomButtons(group)) {
            // The " (" suffix keeps names that share a prefix apart: "Music 1" looks for "Music 1
            // (", which "Music 1 (4)" starts with and "Music 10 (2)" would not.
            if (b.label.startsWith(room + " (")) {
                return b;
            }
        }
        throw new AssertionError("no button for " + room + " in " + roomLabels(group));
    }

    private <T> T roomButtons(String group) {
        // Unchecked generic return; the caller's type witness decides the element type.
        return field(slide(group), "buttons");
    }

    private SlideRoomGroup slide(String group) {
        for (Object s : listPane().getSlides()) {
            // Returns the first slide whose group name matches, and fails with the names listed if
            // none does.
            if (((SlideRoomGroup) s).roomGroup.getName().equals(group)) {
                return (SlideRoomGroup) s;
            }
        }
        throw new AssertionError("no group " + group + " in the list: " + groupNames());
    }

    /** The pane of the list's "all rooms" tab. */
    private Pane listPane() {
        return field(fragment(RoomListFragment.class), "favoritesListPane");
    }
}
