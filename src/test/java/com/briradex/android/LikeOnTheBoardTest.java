/*
 * Checks liking on the board through the UI. openBoard and openTile from BoardTestBase bring up
 * the board and a tile's posts. The test taps each like control, then checks the alert, the
 * model's favorite flag and the parameters of the request that went out. Server answers are set
 * with reply before the tap that makes the app ask for them. The post, response and tile helpers
 * fill the indexed keys of an ISFSObject. The second test sets up the liked-tiles and liked-posts
 * answers, opens the Liked tab, and checks both lists and the paging start each request sent.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.CardTable;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.ThreadCard;
import com.briradex.engine.ui.slides.SlideWallPost;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Liking tiles, posts and replies; the Liked tab lists what one liked. */
public class LikeOnTheBoardTest extends BoardTestBase {

    @Test
    public void likingATileAPostAndAReplyTellsTheServer() {
        WallOverviewFragment wall = openBoard(3);
        ThreadCard tile = card("Tile 7-1");
        app.tap((Button) field(tile, "star"));
        assertEquals("Liked a Tile!", app.alert());
        assertTrue(tile.thread.isFavorite());
        assertEquals(4, tile.thread.getLikeCount());
        // The like request names the board by wall_id and the tile by thread_id, 701 for "Tile
        // 7-1", with fav true for a like.
        ISFSObject liked = sent(NetIntent.UPDATING_FAVORITE_THREADS).get(0).params;
        assertEquals(TEEN_CHAT, liked.getInt("wall_id").intValue());
        assertEquals(701, liked.getInt("thread_id").intValue());
        assertTrue(liked.getBool("fav"));

        // Answers for tile 702, set before openTile: one post, 9001, and max_reached true. The
        // replies answer gives that post one response, 30001.
        ISFSObject posts = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "max_reached", true);
        post(posts, 0, 9001, 0, "Tile 7-2 text", 1, 501, "writer");
        reply(NetIntent.GETTING_TOP_THREAD_POSTS, posts);
        ISFSObject replies = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "post_id", 9001);
        response(replies, 0, 30001, "a reply", 502, "replier");
        reply(NetIntent.GETTING_POST_REPLIES, replies);
        Pane pane = openTile(wall, "Tile 7-2", 1);
        // The opened tile's pane holds the one post from the answer as its first slide.
        SlideWallPost post = (SlideWallPost) pane.slideBases.get(0);
        app.tap((Button) field(post, "like"));
        assertEquals("Liked a Post!", app.alert());
        assertTrue(post.post.isFavorite());
        ISFSObject likedPost = sent(NetIntent.UPDATING_LIKED_POSTS).get(0).params;
        assertEquals(9001, likedPost.getInt("post_id").intValue());
        assertTrue(likedPost.getBool("fav"));

        app.tap((Button) field(post, "replyCounter"));
        // The list is fetched once before the wait, so the wait passes only if this same list
        // object receives the reply slide.
        List<?> subs = field(post, "responseSlides");
        app.until("the reply", 5, () -> subs.size() == 1);
        app.seconds(1);
        app.tap((Button) field(subs.get(0), "like"));
        assertEquals("Liked a Response!", app.alert());
        assertTrue(AppTest.<WallResponse>field(subs.get(0), "response").isFavorite());
        ISFSObject likedReply = sent(NetIntent.UPDATING_LIKED_RESPONSES).get(0).params;
        // A reply like carries the post_id of its parent post, 9001, along with its own
        // response_id, 30001.
        assertEquals(9001, likedReply.getInt("post_id").intValue());
        assertEquals(30001, likedReply.getInt("response_id").intValue());
        assertTrue(likedReply.getBool("fav"));
    }

    @Test
    public void theLikedTabListsLikedTilesAndPosts() {
        WallOverviewFragment wall = openBoard(3);
        ISFSObject tiles = obj("success", true, "max_reached", true);
        // One liked tile, 801, on the MUSIC board; its wall_id_0 and fav_0 are added by hand
        // beyond what tile() fills in.
        tile(tiles, 0, 801, 0, "Liked music tile", 500, "maker", 9);
        tiles.putInt("wall_id_0", MUSIC);
        tiles.putBool("fav_0", true);
        reply(NetIntent.GETTING_FAV_WALL_THREADS, tiles);
        ISFSObject posts = obj("success", true);
        // One liked post, 9002, tied to TEEN_CHAT tile 702 through wall_id_0 and thread_id_0.
        post(posts, 0, 9002, 0, "Liked post", 0, 501, "writer");
        posts.putInt("wall_id_0", TEEN_CHAT);
        posts.putInt("thread_id_0", 702);
        posts.putBool("fav_0", true);
        reply(NetIntent.GETTING_LIKED_POSTS, posts);

        app.tap(wall.favAllTab);
        Pane likedPosts = field(wall, "favAllPostsPane");
        CardTable likedTiles = field(wall, "favAllThreadTable");
        // Waits until both panes are filled: one post slide, and at least one card in the tile
        // table.
        app.until("the liked lists", 5, () -> likedPosts.slideBases.size() == 1 && likedTiles.hasCards);
        assertEquals("Viewing Liked Tiles/Posts", app.alert());
        // Both first requests ask from the start, with 0 in p_s.
        assertEquals(0, sent(NetIntent.GETTING_FAV_WALL_THREADS).get(0).params.getInt("p_s").intValue());
        assertEquals(0, sent(NetIntent.GETTING_LIKED_POSTS).get(0).params.getInt("p_s").intValue());
        assertEquals("Liked post", ((SlideWallPost) likedPosts.slideBases.get(0)).post.getContent());
        List<String> names = new ArrayList<String>();
        for (ThreadCard c : AppTest.<List<ThreadCard>>field(likedTiles, "cards")) {
            // Only active cards count, so cards the table holds but does not use are left out.
            if (c.isActive()) {
                names.add(c.thread.getName() + " " + c.thread.isFavorite());
            }
        }
        // The list's toString puts the entries in brackets, joined by ", "; the one liked tile
        // shows with its favorite flag true.
        assertEquals("[Liked music tile true]", names.toString());
    }
}
