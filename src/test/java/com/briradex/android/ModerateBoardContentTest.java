/*
 * Drives a moderator's actions on board content. openBoard pushes a room-group list with the board
 * "Teen Chat" as id 7, sets a top-threads answer with pal's tile 700, opens the wall tab and
 * returns the first active tile card. openModeratorCard flips the tile to its back when needed and
 * taps 'Report'; for a post, the test opens the tile and taps the post's own 'report'.
 * serverKeepsTheContentsState answers the info and hide requests from the hidden and pictureHidden
 * fields and updates them from each request, so each reopened card's labels follow the last
 * action. ids and action pull out the fields each request is compared on.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.element.CardTable;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.ThreadCard;
import com.briradex.engine.ui.slides.SlideWallPost;
import com.drarora.ui.fragments.GeneralFragment;
import com.drarora.ui.fragments.ReportModBoardFragment;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * A moderator's 'Report' on a tile or a post opens the moderator card with its state: hide it, hide its picture,
 * or reinstate it, each with a comment. The server stand-in keeps the content's state as the actions change it.
 */
public class ModerateBoardContentTest extends ModeratorTestBase {

    /**
     * A new test instance starts both flags false, so the first card shows the remove labels.
     */
    private boolean hidden;
    private boolean pictureHidden;

    @Test
    public void aModeratorHidesATileReinstatesItAndHidesAndReinstatesItsPicture() {
        startAsModerator(1);
        serverKeepsTheContentsState();
        ThreadCard tile = openBoard();

        ReportModBoardFragment card = openModeratorCard(tile);
        // For a tile, the board id 7 and tile id 700 fill the first two slots, and -1 fills the
        // third and fourth. The post test puts its post id, 7001, in the third slot.
        assertEquals(Arrays.asList(7, 700, -1, -1), ids(sent(NetIntent.GETTING_BOARD_MOD_INFO).get(0).params));
        assertEquals(Arrays.asList("Remove Tile", "Remove Tile Pic"),
            Arrays.asList(label(card, "removeContentLabel"), label(card, "removePicLabel")));
        typeInto(card, "inputField", "off topic");
        // Sends hide true with hide_pic false; the answer sets hidden to true and replies
        // "Hidden".
        press(card, "removeContent");
        app.seconds(1);
        ISFSObject hide = sent(NetIntent.HIDING_CONTENT_MOD).get(0).params;
        assertEquals(Arrays.asList(7, 700, -1, -1), ids(hide));
        assertEquals(Arrays.<Object>asList("off topic", true, false), action(hide));
        assertEquals("Hidden", app.alert());

        card = openModeratorCard(tile);
        assertEquals("Reinstate Tile", label(card, "removeContentLabel"));
        typeInto(card, "inputField", "no rule broken");
        press(card, "removeContent");
        app.seconds(1);
        // Reinstating content waits for 'yep' on the confirmation before the request goes out.
        press(fragment(GeneralFragment.class), "yep");
        app.seconds(1);
        ISFSObject unhide = sent(NetIntent.HIDING_CONTENT_MOD).get(1).params;
        assertEquals(Arrays.asList(7, 700, -1, -1), ids(unhide));
        // hide false clears hidden, so the answer's message is "Reinstated".
        assertEquals(Arrays.<Object>asList("no rule broken", false, false), action(unhide));
        assertEquals("Reinstated", app.alert());

        card = openModeratorCard(tile);
        // hidden is false again, so the card is back to its remove label.
        assertEquals("Remove Tile", label(card, "removeContentLabel"));
        typeInto(card, "inputField", "gory picture");
        press(card, "removePic");
        app.seconds(1);
        // hide_pic true routes the hide value into pictureHidden and leaves hidden alone.
        assertEquals(Arrays.<Object>asList("gory picture", true, true), action(sent(NetIntent.HIDING_CONTENT_MOD).get(2).params));
        assertEquals("Picture hidden", app.alert());

        card = openModeratorCard(tile);
        assertEquals("Reinstate Tile Pic", label(card, "removePicLabel"));
        typeInto(card, "inputField", "picture is fine");
        // Unlike reinstating the tile, no 'yep' is pressed here, yet a fourth hide request is
        // expected. The answer to any picture request still reads "Picture hidden", whatever hide
        // says.
        press(card, "removePic");
        app.seconds(1);
        assertEquals(Arrays.<Object>asList("picture is fine", false, true), action(sent(NetIntent.HIDING_CONTENT_MOD).get(3).params));
    }

    @Test
    public void aModeratorHidesAPost() {
        startAsModerator(1);
        serverKeepsTheContentsState();
        ThreadCard tile = openBoard();
        // One post, 7001, on tile 700 by pal, set before the tile is opened.
        reply(NetIntent.GETTING_TOP_THREAD_POSTS, obj("success", true, "wall_id", 7, "thread_id", 700, "max_reached", true,
            "post_id_0", 7001, "p_o_id_0", 0, "content_0", "rude words", "l_c_0", 0, "rc_0", 0, "cr_t_0", 1000L,
            "im_pa_0", "", "av_cr_0", "generic/generic3", "un_cr_0", "pal", "uid_c_0", PAL));
        press(tile.bounds);
        app.seconds(2);
        Pane posts = field(fragment(WallOverviewFragment.class), "postsPane");
        // The test takes the last slide of the posts pane as the post from the answer.
        SlideWallPost post = (SlideWallPost) posts.slideBases.get(posts.slideBases.size() - 1);
        assertEquals("rude words", post.post.getContent());

        press(post, "report");
        app.seconds(1);
        ReportModBoardFragment card = fragment(ReportModBoardFragment.class);
        // The info request for a post carries its post id in the third slot.
        assertEquals(Arrays.asList(7, 700, 7001, -1), ids(sent(NetIntent.GETTING_BOARD_MOD_INFO).get(0).params));
        assertEquals("Remove Post", label(card, "removeContentLabel"));
        typeInto(card, "inputField", "insults");
        press(card, "removeContent");
        app.seconds(1);
        ISFSObject hide = sent(NetIntent.HIDING_CONTENT_MOD).get(0).params;
        assertEquals(Arrays.asList(7, 700, 7001, -1), ids(hide));
        assertEquals(Arrays.<Object>asList("insults", true, false), action(hide));
        assertEquals("Hidden", app.alert());
    }

    /** The server lists the board "Teen Chat" (id 7) with pal's tile 700, which has a picture; the Board tab shows it. */
    private ThreadCard openBoard() {
        // The board list gives "Teen Chat" the id 7 that the tile answer and every request use.
        app.server().push(NetIntent.GETTING_ROOM_GROUPS.getCmd(), obj("success", true,
            "rg_0", "Teen Chat", "rg_vn_0", 2, "rg_uc_0", 30, "rg_id_0", 7, "rg_tp_0", "chat"));
        reply(NetIntent.GETTING_TOP_WALL_THREADS, obj("success", true, "wall_id", 7, "max_reached", true,
            "thread_id_0", 700, "t_o_id_0", 0, "name_0", "Gory tile", "cntnt_0", "off topic words", "l_c_0", 0,
            "p_c_0", 0, "cr_t_0", 1000L, "im_pa_0", "tiles/gory.jpg", "col_0", "f340aa", "av_cr_0", "generic/generic3",
            "un_cr_0", "pal", "uid_c_0", PAL));
        press(fragment(RoomHeaderFragment.class), "wallTab");
        // Waits until the app is on WallGroup and a tile card is in use; tile() returns null until
        // then.
        app.until("the tile", 10, () -> "WallGroup".equals(app.screenName()) && tile() != null);
        app.seconds(2);
        // Looks the card up again after the pause and returns the card found at that point.
        return tile();
    }

    private ThreadCard tile() {
        CardTable table = field(fragment(WallOverviewFragment.class), "wallThreadTable");
        for (ThreadCard c : AppTest.<List<ThreadCard>>field(table, "cards")) {
            // Skips cards that are not active or hold no thread; with none left it returns null.
            if (c.isActive() && c.thread != null) {
                return c;
            }
        }
        return null;
    }

    /** Turns the tile to its back with its dots button, then taps 'Report'. */
    private ReportModBoardFragment openModeratorCard(ThreadCard tile) {
        // The dots button is pressed only while flippedToBack is false.
        if (!AppTest.<Boolean>field(tile, "flippedToBack")) {
            press(tile, "more");
            app.seconds(1);
        }
        press(tile, "report");
        app.seconds(1);
        return fragment(ReportModBoardFragment.class);
    }

    private void serverKeepsTheContentsState() {
        app.server().answer(NetIntent.GETTING_BOARD_MOD_INFO.getCmd(), r -> obj("success", true, "hid", hidden,
            "pic_hid", pictureHidden));
        app.server().answer(NetIntent.HIDING_CONTENT_MOD.getCmd(), r -> {
            // hide_pic decides which flag the request's hide value sets.
            if (r.getBool("hide_pic")) {
                pictureHidden = r.getBool("hide");
            } else {
                hidden = r.getBool("hide");
            }
            // The message is "Picture hidden" for any picture request; otherwise it is "Hidden"
            // when hidden is now true and "Reinstated" when it is false.
            return obj("success", true, "msg", r.getBool("hide_pic") ? "Picture hidden" : hidden ? "Hidden" : "Reinstated");
        });
    }

    private static List<Integer> ids(ISFSObject o) {
        // The ids come in the order wid, tid, pid, rid, to compare with lists such as [7, 700, -1,
        // -1].
        return Arrays.asList(o.getInt("wid"), o.getInt("tid"), o.getInt("pid"), o.getInt("rid"));
    }

    private static List<Object> action(ISFSObject o) {
        // The action comes as comment, hide, hide_pic; hiding a tile's picture, for example, gives
        // ["gory picture", true, true].
        return Arrays.<Object>asList(o.getUtfString("mod_comment"), o.getBool("hide"), o.getBool("hide_pic"));
    }
}
