/*
 * Exercises the Friends screen for a returning member whose friends the server lists: the friends
 * pane, the name search, and adding or removing a friend from a user's row. rows reads a pane's
 * slides, each a row that holds cells in its slides field, and flattens them in order into
 * SlideUser cells; names maps those to usernames. Search answers are set before typing, and search
 * then lets two simulated seconds pass so the box sends its request. The second test checks that a
 * three-letter name sends nothing.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideUser;
import com.drarora.ui.fragments.FriendsFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The friends list, searching people by name, adding and removing friends. */
public class ManageFriendsTest extends PeopleTestBase {

    @Test
    public void theFriendsListShowsAndSomeoneFoundByNameIsAddedAndAFriendRemoved() {
        FriendsFragment friends = openFriends();
        // The order follows the answer's indexes: friend 0 is zed and friend 1 is ana.
        assertEquals(Arrays.asList("zed", "ana"), names(friends, "friendsPane"));

        reply(NetIntent.SEARCHING_USERS, obj("success", true,
            "user_id_0", 9, "username_0", "bobby", "avatar_path_0", "generic/generic5",
            "user_id_1", 10, "username_1", "bobcat", "avatar_path_1", "generic/generic6"));
        search(friends, "bobb");

        ISFSObject search = sent(NetIntent.SEARCHING_USERS).get(0).params;
        // The typed text goes out as sun.
        assertEquals("bobb", search.getUtfString("sun"));
        assertEquals(6, search.getInt("maxun").intValue());
        assertEquals(Arrays.asList("bobby", "bobcat"), names(friends, "searchedPane"));

        SlideUser bobby = rows(friends, "searchedPane").get(0);
        tapRow(bobby);
        // The same button, removeFriendButton, adds bobby here because bobby is not a friend yet;
        // on zed's row it removes.
        app.tap((Button) field(bobby, "removeFriendButton"));

        assertEquals("User added to friends list", app.alert());
        ISFSObject add = sent(NetIntent.ADDING_FRIEND).get(0).params;
        // id is the member's own id, 41, from keepCredentials; friendId is bobby's user_id_0, 9.
        assertEquals(41, add.getInt("id").intValue());
        assertEquals(9, add.getInt("friendId").intValue());
        assertEquals("bobby", app.server().last("buddyAdd").text);
        // The new friend also joins the member's own friends collection on the device.
        assertTrue(app.engine().initializer.getSelf().friends.contains(bobby.user));

        SlideUser zed = rows(friends, "friendsPane").get(0);
        tapRow(zed);
        app.tap((Button) field(zed, "removeFriendButton"));

        assertEquals("User removed from friends list", app.alert());
        // zed's friendId is 7, the friend_id_0 of the friends answer.
        assertEquals(7, sent(NetIntent.REMOVING_FRIEND).get(0).params.getInt("friendId").intValue());
        assertEquals("zed", app.server().last("buddyRemove").text);
        assertFalse(app.engine().initializer.getSelf().friends.contains(zed.user));
        // Removal clears the isFriend flag on the user object as well as dropping zed from the
        // member's friends.
        assertFalse(zed.user.isFriend);
    }

    @Test
    public void aNameOfThreeCharactersIsNotSearched() {
        FriendsFragment friends = openFriends();

        // "bob" has three letters, whereas the four-letter "bobb" in the other test is searched.
        search(friends, "bob");

        assertTrue(sent(NetIntent.SEARCHING_USERS).isEmpty());
        assertTrue(names(friends, "searchedPane").isEmpty());
    }

    /** A member whose friends the server lists opens Friends from the side menu. */
    private FriendsFragment openFriends() {
        // Credentials are stored before start so the app logs in as mara, id 41, on its own.
        keepCredentials("mara", "pw-mara", 41);
        app = AppDriver.start();
        reply(NetIntent.GETTING_FRIENDS, obj("success", true,
            "username_0", "zed", "friend_id_0", 7, "avatar_path_0", "generic/generic3", "auth_type_0", "email",
            "username_1", "ana", "friend_id_1", 8, "avatar_path_1", "generic/generic4", "auth_type_1", "email"));
        app.until("home", 30, () -> "HomeGroup".equals(app.screenName()));
        // zed, id 7 as in the friends answer, is put in the room.
        someoneInTheRoom("zed", 7);
        openFromMenu("Friends");
        return fragment(FriendsFragment.class);
    }

    /** Taps the search box, types the name and waits past the box's pause before it searches. */
    private void search(FriendsFragment friends, String name) {
        typeInto(friends, "inputUsernameField", name);
        app.seconds(2);
    }

    private static List<SlideUser> rows(FriendsFragment friends, String pane) {
        List<SlideUser> users = new ArrayList<SlideUser>();
        for (SlideBase row : ((Pane) field(friends, pane)).getSlides()) {
            // Each row is a slide with its own slides list, and every cell is cast to SlideUser.
            List<SlideBase> cells = field(row, "slides");
            for (SlideBase cell : cells) {
                users.add((SlideUser) cell);
            }
        }
        return users;
    }

    private static List<String> names(FriendsFragment friends, String pane) {
        List<String> names = new ArrayList<String>();
        for (SlideUser row : rows(friends, pane)) {
            names.add(row.user.username);
        }
        return names;
    }
}
