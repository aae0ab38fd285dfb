/*
 * Runs a scripted server whose handlers read and grow two lists, so a submitted post or reply
 * shows up in the next fetch. The first test posts after agreeing to the rules and checks the
 * request, the alert, the new list and the like sent for the new post. It then replies to post
 * 9002 without a second agreement, and checks that the post opens on the reply and that the reply
 * is liked. The second test checks that a one-letter post is refused before any request.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.orm.WallResponse;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideWallPost;
import com.drarora.ui.fragments.NewPostFragment;
import com.drarora.ui.fragments.NewResponseFragment;
import com.drarora.ui.fragments.WallContentAgreementFragment;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;

/** "+" inside a tile posts on it; "Reply" on a post answers it. */
public class PostAndReplyTest extends BoardTestBase {

    /** The posts of tile 702 and the replies to its post 9002 that the server holds, in order. */
    private final List<String> posts = new ArrayList<String>();
    /**
     * The handlers and the assertions share these lists; JUnit makes a new instance per test, so
     * each test starts empty.
     */
    private final List<String> replies = new ArrayList<String>();

    @Test
    public void postOnATileThenReplyToAPost() {
        WallOverviewFragment wall = openTileWithTwoPosts();
        tap(wall, "newPost");
        // A post needs the content agreement first.
        agreeToTheRules();
        app.until("the new post form", 5, () -> app.isOpen(NewPostFragment.class));
        NewPostFragment form = fragment(NewPostFragment.class);
        typeInto(field(form, "messageField"), "My new post");
        tap(form, "submit");
        // Group, tile and text travel as rg_id, th_id and t_c.
        ISFSObject made = sent(NetIntent.SUBMITTING_WALL_POST).get(0).params;
        assertEquals(TEEN_CHAT, made.getInt("rg_id").intValue());
        assertEquals(702, made.getInt("th_id").intValue());
        assertEquals("My new post", made.getUtfString("t_c"));
        app.until("the post submitted", 3, () -> "Post submitted.".equals(app.alert()));
        Pane pane = field(wall, "postsPane");
        app.until("the new post listed", 5, () -> contents(pane).contains("My new post"));
        // The new post appears after the two seeded posts, in server order.
        assertEquals("[Tile 7-2 text, A post, My new post]", contents(pane).toString());
        ISFSObject liked = sent(NetIntent.UPDATING_LIKED_POSTS).get(0).params;
        // 9003 is 9000 plus the list size once the new post makes three.
        assertEquals(9003, liked.getInt("post_id").intValue());
        assertTrue(liked.getBool("fav"));
        app.until("the form closed", 3, () -> !app.isOpen(NewPostFragment.class));

        // Replying needs no second agreement; the post then opens on its replies.
        app.seconds(1);
        // Row 1 is post 9002, the only one the handler gives a reply count.
        tap(pane.slideBases.get(1), "reply");
        app.until("the reply form", 5, () -> app.isOpen(NewResponseFragment.class));
        // The reply form opens without showing the agreement screen again.
        assertFalse(app.isOpen(WallContentAgreementFragment.class));
        NewResponseFragment replyForm = fragment(NewResponseFragment.class);
        typeInto(field(replyForm, "messageField"), "My reply");
        tap(replyForm, "submit");
        ISFSObject answered = sent(NetIntent.SUBMITTING_WALL_RESPONSE).get(0).params;
        assertEquals(9002, answered.getInt("po_id").intValue());
        assertEquals("My reply", answered.getUtfString("po_c"));
        app.until("the post open on the reply", 5, () -> {
            for (SlideBase slide : pane.slideBases) {
                SlideWallPost shown = (SlideWallPost) slide;
                if (shown.post.getId() == 9002 && shown.isOpen && shownReplies(shown).contains("My reply")) {
                    return true;
                }
            }
            return false;
        });
        ISFSObject likedReply = sent(NetIntent.UPDATING_LIKED_RESPONSES).get(0).params;
        // 30002 is 30000 plus the two replies, "old reply" and "My reply".
        assertEquals(30002, likedReply.getInt("response_id").intValue());
        assertTrue(likedReply.getBool("fav"));
    }

    @Test
    public void aOneLetterPostIsRefused() {
        WallOverviewFragment wall = openTileWithTwoPosts();
        tap(wall, "newPost");
        agreeToTheRules();
        app.until("the new post form", 5, () -> app.isOpen(NewPostFragment.class));
        NewPostFragment form = fragment(NewPostFragment.class);
        typeInto(field(form, "messageField"), "x");
        tap(form, "submit");
        // "x" is one character, below the minimum of 2, so no request leaves and the form stays
        // open.
        assertEquals("Message must be between 2 and 500 characters.", app.alert());
        assertEquals(0, sent(NetIntent.SUBMITTING_WALL_POST).size());
        assertTrue(app.isOpen(NewPostFragment.class));
    }

    /** The board, then tile 7-2, whose posts and replies the server keeps in {@link #posts} and {@link #replies}. */
    private WallOverviewFragment openTileWithTwoPosts() {
        WallOverviewFragment wall = openBoard(3);
        posts.add("Tile 7-2 text");
        posts.add("A post");
        app.server().answer(NetIntent.GETTING_TOP_THREAD_POSTS.getCmd(), new Function<ISFSObject, ISFSObject>() {
            @Override
            public ISFSObject apply(ISFSObject request) {
                ISFSObject page = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "max_reached", true);
                // The page is clipped to the requested p_e and to the list size, so a request for
                // 0 to 20 with three posts returns orders 0 to 2.
                int end = Math.min(request.getInt("p_e"), posts.size());
                // i numbers the keys within the page from 0, while order walks the positions in
                // the list; the ids are 9001 plus order.
                for (int order = request.getInt("p_s"), i = 0; order < end; order++, i++) {
                    post(page, i, 9001 + order, order, posts.get(order), order == 1 ? 1 : 0, 501, "writer");
                }
                return page;
            }
        });
        app.server().answer(NetIntent.SUBMITTING_WALL_POST.getCmd(), new Function<ISFSObject, ISFSObject>() {
            @Override
            public ISFSObject apply(ISFSObject request) {
                // The submitted text is appended, so the next fetch lists it last.
                posts.add(request.getUtfString("t_c"));
                // The new post's id, 9000 plus the grown size, matches the 9001+order id that the
                // fetch gives it.
                return obj("success", true, "th_id_nu", 702, "w_id", TEEN_CHAT, "po_id", 9000 + posts.size());
            }
        });
        reply(NetIntent.UPDATING_LIKED_POSTS, obj("success", true));
        // One seeded reply gives post 9002 its count of 1, so its replies can open.
        replies.add("old reply");
        app.server().answer(NetIntent.GETTING_POST_REPLIES.getCmd(), new Function<ISFSObject, ISFSObject>() {
            @Override
            public ISFSObject apply(ISFSObject request) {
                ISFSObject page = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "post_id", 9002);
                // Reply ids are 30001 plus the index, matching 30000 plus size at submit time.
                for (int i = 0; i < replies.size(); i++) {
                    response(page, i, 30001 + i, replies.get(i), 502, "replier");
                }
                return page;
            }
        });
        app.server().answer(NetIntent.SUBMITTING_WALL_RESPONSE.getCmd(), new Function<ISFSObject, ISFSObject>() {
            @Override
            public ISFSObject apply(ISFSObject request) {
                replies.add(request.getUtfString("po_c"));
                // The answer names post 9002, the only post that takes replies here.
                return obj("success", true, "re_id", 30000 + replies.size(), "th_id", 702, "w_id", TEEN_CHAT, "po_id", 9002);
            }
        });
        openTile(wall, "Tile 7-2", 2);
        return wall;
    }

    private static List<String> contents(Pane pane) {
        List<String> shown = new ArrayList<String>();
        // Reads a snapshot of the slides, because this runs repeatedly while the app may still be
        // adding rows.
        for (SlideBase slide : new ArrayList<SlideBase>(pane.slideBases)) {
            shown.add(((SlideWallPost) slide).post.getContent());
        }
        return shown;
    }

    private static List<String> shownReplies(SlideWallPost slide) {
        List<String> shown = new ArrayList<String>();
        // Collects the content of each reply slide, in the order the slides are held.
        for (Object sub : AppTest.<List<?>>field(slide, "responseSlides")) {
            shown.add(AppTest.<WallResponse>field(sub, "response").getContent());
        }
        return shown;
    }
}
