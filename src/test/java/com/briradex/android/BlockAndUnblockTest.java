/*
 * Blocks a room member from their card, then unblocks them from the Blocked tab of the Friends
 * window, declining the first confirmation and accepting the second. The server answers share only
 * the zedBlocked field: the block and unblock answers set it, and the blocked-list answer reads
 * it. The list the app fetches therefore follows whatever the app last sent. blockedRows and
 * blocked read the tab's pane, skipping any row that is not a blocked-user row.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.orm.UserCG;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideUserBlocked;
import com.drarora.ui.fragments.AvatarPopupFragment;
import com.drarora.ui.fragments.FriendsFragment;
import com.drarora.ui.fragments.GeneralFragment;
import com.drarora.ui.fragments.ReportFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Block someone from their card; the Blocked tab lists them and unblocks them after a confirmation. */
public class BlockAndUnblockTest extends PeopleTestBase {

    /**
     * Set by the server's block and unblock answers and read by its blocked-list answer; it starts
     * false, so the list starts empty.
     */
    private boolean zedBlocked;

    @Test
    public void someoneBlockedFromTheirCardIsListedAndUnblockedOnceConfirmed() {
        startAsMember("mara", 41);
        UserCG zed = someoneInTheRoom("zed", 7);
        // Must run before the block taps, since the answers apply only to later requests.
        serverKeepsTheBlockedList();

        tapAvatar(zed);
        tap(fragment(AvatarPopupFragment.class), "block");
        app.seconds(0.5f);
        tap(fragment(ReportFragment.class), "block");
        app.seconds(0.5f);

        assertEquals("User blocked", app.alert());
        assertEquals(7, sent(NetIntent.BLOCKING_USER).get(0).params.getInt("blocked_id").intValue());
        // Blocking also asks the server to delete the message history with the same user.
        assertEquals(7, sent(NetIntent.DELETING_CORRESPONDENCE_HISTORY).get(0).params.getInt("other_id").intValue());
        assertTrue(zed.isBlocked);

        openFromMenu("Friends");
        FriendsFragment friends = fragment(FriendsFragment.class);
        tap(friends, "tab2");
        app.seconds(1);
        // The tab lists zed because the server's list answer now sees zedBlocked as true.
        assertEquals(Arrays.asList("zed"), blocked(friends));

        tap(blockedRows(friends).get(0), "remove");
        app.seconds(0.5f);
        // Declining sends no unblock request and leaves zed in the list.
        tap(fragment(GeneralFragment.class), "naw");
        app.until("the question closed", 2, () -> !app.isOpen(GeneralFragment.class));
        assertTrue(sent(NetIntent.UNBLOCKING_USER).isEmpty());
        assertEquals(Arrays.asList("zed"), blocked(friends));

        tap(blockedRows(friends).get(0), "remove");
        app.seconds(0.5f);
        // The second confirmation shows the localized unblock question before it is accepted.
        assertEquals(lang("POPUP_UNBLOCK_USER"), app.engine().fragmentManager.getGeneralFragmentMessage());
        tap(fragment(GeneralFragment.class), "yep");
        app.seconds(0.5f);

        assertEquals("User unblocked", app.alert());
        assertEquals(7, sent(NetIntent.UNBLOCKING_USER).get(0).params.getInt("blocked_id").intValue());
        assertFalse(zed.isBlocked);
        // After unblocking, the server's answer lists no one, so the pane has no blocked rows.
        assertEquals(Collections.emptyList(), blocked(friends));
    }

    /** The server answers blocking and unblocking and lists whom one has blocked. */
    private void serverKeepsTheBlockedList() {
        app.server().answer(NetIntent.BLOCKING_USER.getCmd(), request -> {
            zedBlocked = true;
            return obj("success", true);
        });
        app.server().answer(NetIntent.UNBLOCKING_USER.getCmd(), request -> {
            zedBlocked = false;
            return obj("success", true);
        });
        // Keys ending in _0 describe one blocked user; when no one is blocked, the answer carries
        // only success.
        app.server().answer(NetIntent.GETTING_BLOCKED.getCmd(), request -> zedBlocked
            ? obj("success", true, "username_0", "zed", "blocked_id_0", 7, "avatar_path_0", "generic/generic3",
                "auth_type_0", "email")
            : obj("success", true));
    }

    private static List<SlideUserBlocked> blockedRows(FriendsFragment friends) {
        List<SlideUserBlocked> rows = new ArrayList<SlideUserBlocked>();
        // The pane can hold rows of other types; only SlideUserBlocked rows are kept, in pane
        // order.
        for (SlideBase row : ((Pane) field(friends, "blockedPane")).getSlides()) {
            if (row instanceof SlideUserBlocked) {
                rows.add((SlideUserBlocked) row);
            }
        }
        return rows;
    }

    private static List<String> blocked(FriendsFragment friends) {
        List<String> names = new ArrayList<String>();
        for (SlideUserBlocked row : blockedRows(friends)) {
            names.add(row.user.username);
        }
        return names;
    }
}
