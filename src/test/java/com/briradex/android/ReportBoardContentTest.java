/*
 * Checks reporting board content from three places: a tile's menu, a post in an opened tile and a
 * reply under that post. Each reason box maps to a flagType: checkSpam to spam, checkExplicit to
 * language, checkUnderage to underage. The report helper waits for the confirmation alert and the
 * closed form, so each following step starts with no form open. Threads, posts and replies are
 * built with the base class's helpers, and the REPORTING_* answers are set once up front.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Someone else's tile, post or reply is reported with a reason the member picks. */
public class ReportBoardContentTest extends BoardTestBase {

    @Test
    public void aTileAPostAndAReplyAreReportedEachWithItsReason() {
        // Opens the board on its third page of tiles; the tile Tile 7-1 there has thread id 701.
        WallOverviewFragment wall = openBoard(3);
        reply(NetIntent.REPORTING_THREAD, obj("success", true));
        reply(NetIntent.REPORTING_POST, obj("success", true));
        reply(NetIntent.REPORTING_RESPONSE, obj("success", true));
        ThreadCard tile = card("Tile 7-1");
        // The report button sits behind the tile's more button, which is tapped first.
        app.tap((Button) field(tile, "more"));
        app.seconds(1);
        app.tap((Button) field(tile, "report"));
        report("checkSpam", "Tile reported");
        ISFSObject flagged = sent(NetIntent.REPORTING_THREAD).get(0).params;
        // A tile report names the wall and its thread id.
        assertEquals(TEEN_CHAT, flagged.getInt("wall_id").intValue());
        assertEquals(701, flagged.getInt("thread_id").intValue());
        assertEquals("spam", flagged.getUtfString("flagType"));

        // Tile 7-2 (thread 702) holds two posts, and post 9002, written by writer, is the one
        // reported; its reply 30001 is set up for the last step.
        ISFSObject posts = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "max_reached", true);
        post(posts, 0, 9001, 0, "Tile 7-2 text", 0, 500, "maker");
        post(posts, 1, 9002, 1, "A rude post", 1, 501, "writer");
        reply(NetIntent.GETTING_TOP_THREAD_POSTS, posts);
        ISFSObject replies = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "post_id", 9002);
        response(replies, 0, 30001, "a reply", 502, "replier");
        reply(NetIntent.GETTING_POST_REPLIES, replies);
        Pane pane = openTile(wall, "Tile 7-2", 2);
        // Slide 1 of the opened pane is the second post, 9002.
        SlideWallPost post = (SlideWallPost) pane.slideBases.get(1);
        app.tap((Button) field(post, "report"));
        report("checkExplicit", "Post reported");
        flagged = sent(NetIntent.REPORTING_POST).get(0).params;
        assertEquals(702, flagged.getInt("thread_id").intValue());
        assertEquals(9002, flagged.getInt("post_id").intValue());
        assertEquals("language", flagged.getUtfString("flagType"));

        // Tapping the reply counter loads the post's replies into its responseSlides.
        app.tap((Button) field(post, "replyCounter"));
        List<?> subs = field(post, "responseSlides");
        app.until("the reply", 5, () -> subs.size() == 1);
        app.seconds(1);
        app.tap((Button) field(subs.get(0), "report"));
        report("checkUnderage", "Response reported");
        flagged = sent(NetIntent.REPORTING_RESPONSE).get(0).params;
        assertEquals(TEEN_CHAT, flagged.getInt("wall_id").intValue());
        assertEquals(9002, flagged.getInt("post_id").intValue());
        assertEquals(30001, flagged.getInt("response_id").intValue());
        assertEquals("underage", flagged.getUtfString("flagType"));
        // Reporting does not open the hide form.
        assertFalse(app.isOpen(HideFragment.class));
    }

    @Test
    public void withoutAReasonNothingIsReported() {
        WallOverviewFragment wall = openBoard(3);
        ThreadCard tile = card("Tile 7-1");
        app.tap((Button) field(tile, "more"));
        app.seconds(1);
        app.tap((Button) field(tile, "report"));
        // Without a ticked reason the report button sends nothing and the form stays open.
        ReportFragment form = reportForm();
        tap(form, "report");
        app.seconds(1);
        assertEquals(0, sent(NetIntent.REPORTING_THREAD).size());
        assertTrue(app.isOpen(ReportFragment.class));

        // A reason ticked twice is unticked again.
        tap(form, "checkRude");
        tap(form, "checkRude");
        tap(form, "report");
        app.seconds(1);
        assertEquals(0, sent(NetIntent.REPORTING_THREAD).size());
        assertTrue(app.isOpen(ReportFragment.class));
    }

    private ReportFragment reportForm() {
        app.until("the report form", 3, () -> app.isOpen(ReportFragment.class));
        app.seconds(1);
        return fragment(ReportFragment.class);
    }

    /** Ticks the reason, taps "report", and waits for the server's yes and the form to close. */
    private void report(String reason, String reported) {
        // Waits for the alert text given as reported, then for the form to close, so the next
        // report starts from a closed form.
        ReportFragment form = reportForm();
        tap(form, reason);
        tap(form, "report");
        app.until(reported, 3, () -> reported.equals(app.alert()));
        app.until("the report form closed", 3, () -> !app.isOpen(ReportFragment.class));
        app.seconds(1);
    }
}
