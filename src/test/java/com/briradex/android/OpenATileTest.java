/*
 * Opens tile 7-2 on the board through BoardTestBase, then checks the posts request (group, tile
 * and start 0) and the two post slides. It then taps the reply counters. The post with no replies
 * sends nothing, while the one with two fetches its replies and opens on them. Finally, navBottom
 * must send a posts request with gotoEnd set to 1.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideWallPost;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A tile opens on its posts; a post's replies open under it. */
public class OpenATileTest extends BoardTestBase {

    @Test
    public void aTileShowsItsPostsAndAPostItsReplies() {
        WallOverviewFragment wall = openBoard(3);
        ISFSObject posts = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "max_reached", true);
        // The sixth argument is the reply count, 0 here and 2 on the next post, which decides
        // which counter opens anything.
        post(posts, 0, 9001, 0, "Tile 7-2 text", 0, 500, "maker");
        post(posts, 1, 9002, 1, "A post with replies", 2, 501, "writer");
        // Both answers are set before the tile opens, because taps later ask the server at once.
        reply(NetIntent.GETTING_TOP_THREAD_POSTS, posts);
        ISFSObject replies = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "post_id", 9002);
        // Replies 30001 and 30002 answer post 9002, the one whose count is 2.
        response(replies, 0, 30001, "first reply", 502, "replier");
        response(replies, 1, 30002, "second reply", 503, "other");
        reply(NetIntent.GETTING_POST_REPLIES, replies);

        Pane pane = openTile(wall, "Tile 7-2", 2);
        ISFSObject asked = sent(NetIntent.GETTING_TOP_THREAD_POSTS).get(0).params;
        assertEquals(TEEN_CHAT, asked.getInt("rg_id").intValue());
        assertEquals(702, asked.getInt("th_id").intValue());
        // p_s 0 means the first page starts at order 0.
        assertEquals(0, asked.getInt("p_s").intValue());
        SlideWallPost tileText = (SlideWallPost) pane.slideBases.get(0);
        SlideWallPost withReplies = (SlideWallPost) pane.slideBases.get(1);
        assertEquals("Tile 7-2 text", tileText.post.getContent());
        assertEquals("A post with replies", withReplies.post.getContent());
        assertEquals("Tile 7-2", field(field(wall, "threadLabel"), "content"));

        // A post without replies does not open; "2 replies" asks for and shows them.
        app.tap((Button) field(tileText, "replyCounter"));
        // A count of zero requests proves the counter of a post without replies does nothing.
        assertEquals(0, sent(NetIntent.GETTING_POST_REPLIES).size());
        app.tap((Button) field(withReplies, "replyCounter"));
        app.until("the replies", 5, () -> shownReplies(withReplies).size() == 2);
        assertEquals(9002, sent(NetIntent.GETTING_POST_REPLIES).get(0).params.getInt("po_id").intValue());
        assertEquals("first reply", shownReplies(withReplies).get(0));
        assertEquals("second reply", shownReplies(withReplies).get(1));
        assertTrue(withReplies.isOpen);

        // The jump-to-bottom button asks for the tile's last posts.
        app.tap((Button) field(wall, "navBottom"));
        // last() reads the newest posts request, the one the jump sent.
        assertEquals(1, app.server().last(NetIntent.GETTING_TOP_THREAD_POSTS.getCmd()).params.getInt("gotoEnd").intValue());
    }

    /**
     * Reads the content of the WallResponse held by each reply slide under the post.
     */
    private static List<String> shownReplies(SlideWallPost slide) {
        List<String> shown = new ArrayList<String>();
        for (Object sub : AppTest.<List<?>>field(slide, "responseSlides")) {
            shown.add(AppTest.<WallResponse>field(sub, "response").getContent());
        }
        return shown;
    }
}
