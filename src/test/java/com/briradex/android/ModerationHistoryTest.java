/*
 * Checks the moderator side-menu screen against scripted server answers. The user-action list is
 * fetched page by page until a page carries "end", while the board-action tab fetches its own list
 * in one request. The user-list handler answers according to the requested "page_start", so the
 * recorded page starts show how the app moved through the pages. The helpers turn each pane's
 * slides into strings for comparison. A second test starts at moderator level 0 and checks that
 * the menu item neither opens the screen nor sends a request.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Pane;
import com.drarora.ui.fragments.LineMenuFragment;
import com.drarora.ui.fragments.ModOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A moderator's "Mod" side-menu item lists the user actions and the board actions, page by page. */
public class ModerationHistoryTest extends ModeratorTestBase {

    @Test
    public void theModItemListsUserActionsPageByPageAndBoardActions() {
        // Level 1 makes the bubble-check reply carry modLvl 1, which the Mod item needs before it
        // opens.
        startAsModerator(1);
        // Page 0 holds two actions without "end", and any later page holds one action plus "end",
        // so the app must ask again, at page_start 2, to finish the list.
        app.server().answer(NetIntent.GETTING_USER_MOD_ACTIONS.getCmd(), r -> {
            ISFSObject page = obj("success", true, "now", 5000000L);
            if (r.getInt("page_start") == 0) {
                userAction(page, 0, 71, "muted", "spam");
                userAction(page, 1, 72, "removed avatar picture", "rude picture");
            } else {
                userAction(page, 0, 73, "restored upload ability", "appeal granted");
                page.putBool("end", true);
            }
            return page;
        });
        // The board list comes in one reply already marked "end", so a single request at start 0
        // is expected.
        ISFSObject boardActions = obj("success", true, "now", 5000000L, "end", true);
        boardAction(boardActions, 0, "removed a tile", "off topic", "tile text", "tiler");
        boardAction(boardActions, 1, "reinstated a post", "no rule broken", "post text", "poster");
        reply(NetIntent.GETTING_BOARD_MOD_ACTIONS, boardActions);

        press(fragment(LineMenuFragment.class), "menu");
        // The pause lets the side menu open before its item is tapped, and the next pause lets the
        // requests be answered.
        app.seconds(1);
        press(menuItem("Mod"));
        app.seconds(2);

        ModOverviewFragment mod = fragment(ModOverviewFragment.class);
        // Each user action is credited to "moda", the moderator's own name, so a row reads name,
        // type, then comment; the three rows span both pages.
        assertEquals(Arrays.asList("moda muted: spam", "moda removed avatar picture: rude picture",
            "moda restored upload ability: appeal granted"), shown(field(mod, "friendsPane")));
        // The second page starts at 2 because the first page returned entries 0 and 1.
        assertEquals(Arrays.asList(0, 2), pageStarts(NetIntent.GETTING_USER_MOD_ACTIONS));

        // The second tab shows board actions, which land in blockedPane rather than friendsPane.
        press(mod, "tab2");
        app.seconds(2);
        assertEquals(Arrays.asList("removed a tile: off topic", "reinstated a post: no rule broken"),
            actions(field(mod, "blockedPane")));
        // On board slides the message holds the moderated content, while "action" and "subMessage"
        // hold the type and comment.
        assertEquals(Arrays.asList("tile text", "post text"), shownMessages(field(mod, "blockedPane")));
        assertEquals(Arrays.asList(0), pageStarts(NetIntent.GETTING_BOARD_MOD_ACTIONS));
    }

    @Test
    public void aMemberWhoIsNoModeratorHasNoModItem() {
        // Level 0 means no moderator rights.
        startAsModerator(0);
        press(fragment(LineMenuFragment.class), "menu");
        app.seconds(1);
        press(menuItem("Mod"));
        app.seconds(1);
        assertFalse(app.isOpen(ModOverviewFragment.class));
        // No user-action request may leave when the screen stays shut.
        assertTrue(sent(NetIntent.GETTING_USER_MOD_ACTIONS).isEmpty());
    }

    /**
     * Returns "page_start" from each request of that kind, in the order the requests were sent.
     */
    private List<Integer> pageStarts(NetIntent intent) {
        List<Integer> starts = new ArrayList<Integer>();
        for (standin.sfs.GameServer.Request r : sent(intent)) {
            starts.add(r.params.getInt("page_start"));
        }
        return starts;
    }

    private static List<String> shown(Pane pane) {
        List<String> shown = new ArrayList<String>();
        for (SlideBase s : pane.slideBases) {
            // A user row is rendered as "message: subMessage".
            shown.add(((PopoverBase) s).message + ": " + field(s, "subMessage"));
        }
        return shown;
    }

    private static List<String> actions(Pane pane) {
        List<String> shown = new ArrayList<String>();
        for (SlideBase s : pane.slideBases) {
            shown.add(field(s, "action") + ": " + field(s, "subMessage"));
        }
        return shown;
    }

    private static List<String> shownMessages(Pane pane) {
        List<String> shown = new ArrayList<String>();
        for (SlideBase s : pane.slideBases) {
            shown.add(((PopoverBase) s).message);
        }
        return shown;
    }

    /** One user action in the keys Initializer.extractUserModActionSlides reads, done by this moderator. */
    static void userAction(ISFSObject o, int i, int target, String type, String comment) {
        // Every key ends in "_" plus the index, so several actions share one reply object; the
        // object id is 900 plus the target, giving 971 for target 71.
        o.putInt("oid_" + i, 900 + target);
        o.putInt("targ_uid_" + i, target);
        o.putInt("mod_uid_" + i, MODERATOR);
        o.putLong("ac_tm_" + i, 4000000L);
        o.putUtfString("mod_type_" + i, type);
        o.putUtfString("mod_cmnt_" + i, comment);
        o.putUtfString("targ_av_path_" + i, "generic/generic3");
        o.putUtfString("targ_un_" + i, "user" + target);
    }

    /** One board action in the keys WallManager.extractBoardModActionSlides reads, done by this moderator. */
    static void boardAction(ISFSObject o, int i, String type, String comment, String content, String creator) {
        // Ids come from the index: object 800+i and tile 700+i, with pid and rid set to -1.
        o.putInt("oid_" + i, 800 + i);
        o.putInt("mod_uid_" + i, MODERATOR);
        o.putLong("ac_tm_" + i, 4000000L);
        o.putUtfString("mod_type_" + i, type);
        o.putUtfString("mod_cmnt_" + i, comment);
        o.putUtfString("cont_" + i, content);
        o.putUtfString("cr_un_" + i, creator);
        o.putUtfString("mod_av_path_" + i, "generic/generic3");
        o.putUtfString("mod_un_" + i, "moda");
        o.putInt("wid_" + i, 7);
        o.putInt("tid_" + i, 700 + i);
        o.putInt("pid_" + i, -1);
        o.putInt("rid_" + i, -1);
    }
}
