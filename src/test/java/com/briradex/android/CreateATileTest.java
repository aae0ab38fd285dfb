/*
 * Walks the board's new-tile flow. The first tap on new thread shows the content rules, which
 * refuse to go on until agreed; then the form takes a title and a message and submits. Replies are
 * queued with reply before the submit tap, so the submission, the maker's like, the new thread and
 * its first post are each answered. The test then checks the sent parameters and the focused
 * thread. A second test shows a five-character title refused with no request sent.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.network.PrefType;
import com.briradex.engine.orm.WallThread;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.slides.SlideWallPost;
import com.drarora.ui.fragments.NewThreadFragment;
import com.drarora.ui.fragments.WallContentAgreementFragment;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;

/** "+" on the board makes a tile: the content rules the first time, a title, a text and a colour. */
public class CreateATileTest extends BoardTestBase {

    @Test
    public void aNewTileNeedsTheRulesOnceAndOpensLikedByItsMaker() {
        WallOverviewFragment wall = openBoard(3);
        tap(wall, "newThread");
        app.until("the content rules", 5, () -> app.isOpen(WallContentAgreementFragment.class));
        tap(fragment(WallContentAgreementFragment.class), "yep");
        // Confirming without agreeing only raises the alert; the form does not open.
        assertEquals("You must agree to conditions to submit content!", app.alert());
        assertFalse(app.isOpen(NewThreadFragment.class));
        agreeToTheRules();
        app.until("the new tile form", 5, () -> app.isOpen(NewThreadFragment.class));
        // The agreement is stored in userPrefs, which is why the end of this test reaches the form
        // directly.
        assertTrue(app.engine().userPrefs.getTogglableSetting(PrefType.AGREED_TO_WALL_CONTENT_TERMS));

        NewThreadFragment form = fragment(NewThreadFragment.class);
        typeInto(field(form, "titleField"), "Short and sweet");
        typeInto(field(form, "messageField"), "Hello everyone");
        // The new id 777 from this reply is the one the like request and the focused thread are
        // checked against below.
        reply(NetIntent.SUBMITTING_WALL_THREAD, obj("success", true, "th_id_nu", 777, "w_id", TEEN_CHAT));
        reply(NetIntent.UPDATING_FAVORITE_THREADS, obj("success", true));
        ISFSObject basic = obj("success", true, "wall_id", TEEN_CHAT);
        tile(basic, 0, 777, 0, "Short and sweet", ME, "mara", 1);
        // fav_0 true on the fetched thread is what makes shown.isFavorite() hold.
        basic.putBool("fav_0", true);
        reply(NetIntent.GETTING_BASIC_THREAD, basic);
        ISFSObject posts = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 777, "max_reached", true);
        post(posts, 0, 9101, 0, "Hello everyone", 0, ME, "mara");
        reply(NetIntent.GETTING_TOP_THREAD_POSTS, posts);
        tap(form, "submit");

        ISFSObject made = sent(NetIntent.SUBMITTING_WALL_THREAD).get(0).params;
        assertEquals(TEEN_CHAT, made.getInt("rg_id").intValue());
        assertEquals("Short and sweet", made.getUtfString("t_t"));
        assertEquals("Hello everyone", made.getUtfString("t_c"));
        assertFalse(made.getBool("i_a"));
        // The colour goes out as the form's threadColor rendered with toString.
        assertEquals(field(form, "threadColor").toString(), made.getUtfString("bg_c"));

        // The new tile opens, its maker's like sent with its new id.
        Pane pane = field(wall, "postsPane");
        // One slide in postsPane is the single post queued above; the form must also have closed.
        app.until("the new tile, the form gone", 5, () -> pane.slideBases.size() == 1
            && !app.isOpen(NewThreadFragment.class));
        ISFSObject liked = sent(NetIntent.UPDATING_FAVORITE_THREADS).get(0).params;
        assertEquals(777, liked.getInt("thread_id").intValue());
        assertTrue(liked.getBool("fav"));
        WallThread shown = app.engine().wallManager.getFocusWallThread();
        assertEquals(777, shown.getId());
        assertEquals("Short and sweet", shown.getName());
        assertTrue(shown.isFavorite());
        assertEquals("Hello everyone", ((SlideWallPost) pane.slideBases.get(0)).post.getContent());

        // The next tile skips the rules.
        tap(wall, "threadTopBack");
        // One second lets the tile view close before new thread is tapped again.
        app.seconds(1);
        tap(wall, "newThread");
        app.until("the new tile form", 5, () -> app.isOpen(NewThreadFragment.class));
        // With the agreement stored, the rules fragment is skipped.
        assertFalse(app.isOpen(WallContentAgreementFragment.class));
    }

    @Test
    public void tooShortATitleIsRefused() {
        WallOverviewFragment wall = openBoard(3);
        tap(wall, "newThread");
        agreeToTheRules();
        app.until("the new tile form", 5, () -> app.isOpen(NewThreadFragment.class));
        NewThreadFragment form = fragment(NewThreadFragment.class);
        // "Short" has five characters, under the 7 to 27 range the alert states.
        typeInto(field(form, "titleField"), "Short");
        typeInto(field(form, "messageField"), "Hello everyone");
        tap(form, "submit");
        assertEquals("Title must be between 7 and 27 characters.", app.alert());
        assertEquals(0, sent(NetIntent.SUBMITTING_WALL_THREAD).size());
        // On refusal, no request is sent and the form stays open for correction.
        assertTrue(app.isOpen(NewThreadFragment.class));
    }
}
