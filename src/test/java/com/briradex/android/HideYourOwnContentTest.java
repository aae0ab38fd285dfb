/*
 * Checks that a member can hide their own tile, post and reply, and that each hide request carries
 * exactly the ids that locate that item. A board is scripted with the member's tile at 701. Tile
 * 702 is then opened with the member's post 9002 and the member's reply 30001 to that post. Each
 * hide goes through confirmHiding, which checks the HideFragment text, taps yes and waits for the
 * "Content Removed" alert. The three HIDING_CONTENT requests are read back by index 0, 1 and 2, in
 * the order they were sent.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.ThreadCard;
import com.briradex.engine.ui.slides.SlideWallPost;
import com.drarora.ui.fragments.HideFragment;
import com.drarora.ui.fragments.ReportFragment;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;

import org.junit.Test;

/** On one's own tile, post or reply the report button becomes "edit", which hides it after a confirmation. */
public class HideYourOwnContentTest extends BoardTestBase {

    @Test
    public void theMemberHidesTheirTileTheirPostAndTheirReply() {
        WallOverviewFragment wall = openBoardWithMyTile();
        reply(NetIntent.HIDING_CONTENT, obj("success", true));
        ThreadCard mine = card("My tile");
        // Tapping more opens the card's extra buttons, where report reads Edit on the member's own
        // tile.
        app.tap((Button) field(mine, "more"));
        app.seconds(1);
        assertEquals("Edit", ((Button) field(mine, "report")).label);
        app.tap((Button) field(mine, "report"));
        confirmHiding("tile");
        ISFSObject hidden = sent(NetIntent.HIDING_CONTENT).get(0).params;
        assertEquals(TEEN_CHAT, hidden.getInt("wid").intValue());
        assertEquals(701, hidden.getInt("tid").intValue());
        // A tile hide sends wid and tid only, with no pid.
        assertFalse(hidden.containsKey("pid"));

        // Inside another tile: the member's post, then the member's reply to it.
        ISFSObject posts = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "max_reached", true);
        // Index 0 is by user 500 and index 1 by ME, so only the second post offers the hide
        // action.
        post(posts, 0, 9001, 0, "Tile 7-2 text", 0, 500, "maker");
        post(posts, 1, 9002, 1, "My post", 1, ME, "mara");
        reply(NetIntent.GETTING_TOP_THREAD_POSTS, posts);
        ISFSObject replies = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "post_id", 9002);
        response(replies, 0, 30001, "My reply", ME, "mara");
        reply(NetIntent.GETTING_POST_REPLIES, replies);
        // openTile waits for the two scripted posts, and the member's post is slide 1.
        Pane pane = openTile(wall, "Tile 7-2", 2);
        SlideWallPost myPost = (SlideWallPost) pane.slideBases.get(1);
        app.tap((Button) field(myPost, "report"));
        confirmHiding("post");
        hidden = sent(NetIntent.HIDING_CONTENT).get(1).params;
        assertEquals(702, hidden.getInt("tid").intValue());
        assertEquals(9002, hidden.getInt("pid").intValue());
        // A post hide carries tid and pid but no rid.
        assertFalse(hidden.containsKey("rid"));

        app.tap((Button) field(myPost, "replyCounter"));
        List<?> subs = field(myPost, "responseSlides");
        // The list read once above is polled until the scripted reply's slide appears in it.
        app.until("the reply", 5, () -> subs.size() == 1);
        app.seconds(1);
        app.tap((Button) field(subs.get(0), "report"));
        confirmHiding("response");
        hidden = sent(NetIntent.HIDING_CONTENT).get(2).params;
        assertEquals(TEEN_CHAT, hidden.getInt("wid").intValue());
        assertEquals(702, hidden.getInt("tid").intValue());
        assertEquals(9002, hidden.getInt("pid").intValue());
        assertEquals(30001, hidden.getInt("rid").intValue());
        // Hiding one's own content never opened the report form.
        assertFalse(app.isOpen(ReportFragment.class));
    }

    /** As openBoard(3), but the board's second tile, "My tile" (701), is the member's own. */
    private WallOverviewFragment openBoardWithMyTile() {
        startWithBoards();
        ISFSObject tiles = obj("success", true, "wall_id", TEEN_CHAT, "max_reached", true);
        // Tiles 700 and 702 belong to user 500, and only 701 to ME.
        tile(tiles, 0, 700, 0, "Tile 7-0", 500, "maker", 3);
        tile(tiles, 1, 701, 1, "My tile", ME, "mara", 0);
        tile(tiles, 2, 702, 2, "Tile 7-2", 500, "maker", 3);
        reply(NetIntent.GETTING_TOP_WALL_THREADS, tiles);
        return tapBoardTab();
    }

    /** The confirmation names what is hidden; "remove" sends the request and the server's yes shows. */
    private void confirmHiding(String what) {
        app.until("the hide confirmation", 3, () -> app.isOpen(HideFragment.class));
        app.seconds(1);
        HideFragment confirm = fragment(HideFragment.class);
        // The text is built as message plus target plus "?". So what must equal targetString
        // exactly: for example, "post" gives the POPUP_REMOVE_CONTENT text followed by "post?".
        assertEquals(app.engine().languageManager.getLang("POPUP_REMOVE_CONTENT") + what + "?",
            AppTest.<String>field(confirm, "messageString") + field(confirm, "targetString") + "?");
        // Counted before the tap, so the check below shows that yes sent exactly one request.
        int before = sent(NetIntent.HIDING_CONTENT).size();
        tap(confirm, "yep");
        app.until("the content removed", 3, () -> "Content Removed".equals(app.alert()));
        assertEquals(before + 1, sent(NetIntent.HIDING_CONTENT).size());
        app.until("the confirmation closed", 3, () -> !app.isOpen(HideFragment.class));
        app.seconds(1);
    }
}
