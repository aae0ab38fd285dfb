/*
 * Pushes the server's new-tile, new-post and new-reply alerts into one running app and follows
 * each. The tile alert is tapped from the chat room, the post alert is left to go by itself while
 * the Feed is open, and the reply alert is tapped from the Feed. Each tapped alert opens the board
 * at its tile or post, and the checks show every alert filed in the Feed. popover waits until the
 * popover manager shows the expected kind fully, and tapMiddle taps inside its drawn bounds.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.base.PopoverBase;
import com.briradex.engine.ui.base.SlideBase;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.popovers.PopoverNewPost;
import com.briradex.engine.ui.popovers.PopoverNewResponse;
import com.briradex.engine.ui.popovers.PopoverNewThread;
import com.drarora.ui.fragments.FeedFragment;
import com.drarora.ui.fragments.RoomHeaderFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.junit.Test;

/**
 * The server's alerts of a new tile, post or reply pop over whatever is open; tapping one opens it on the board,
 * and once it has gone it is filed in the Feed.
 */
public class BoardAlertsTest extends BoardTestBase {

    @Test
    public void alertsOfANewTilePostAndReplyLeadToTheBoardAndEndInTheFeed() {
        startWithBoards();
        ISFSObject posts = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "max_reached", true);
        post(posts, 0, 9001, 0, "Fresh tile text", 0, 500, "maker");
        post(posts, 1, 9002, 1, "A reply-worthy post", 1, ME, "mara");
        // Registered before any alert, so the board can load tile 702's posts when an alert opens
        // it; post 9002 is the member's own.
        reply(NetIntent.GETTING_TOP_THREAD_POSTS, posts);

        // A new tile, seen from the chat room: tapping it opens the tile on the board.
        ISFSObject newTile = obj("success", true, "wall_id", TEEN_CHAT);
        tile(newTile, 0, 702, 0, "Fresh tile", 500, "maker", 0);
        // Pushed rather than answered: the alert arrives unasked while the chat room is open.
        app.server().push(NetIntent.NEW_THREAD_ALERT.getCmd(), newTile);
        PopoverBase tileAlert = popover(PopoverNewThread.class);
        // The alert shows the tile's content, which tile() builds as the name followed by " text".
        assertEquals("Fresh tile text", tileAlert.message);
        assertEquals("HomeGroup", app.screenName());
        tapMiddle(tileAlert);
        app.until("the tile on the board", 5, () -> "WallGroup".equals(app.screenName())
            && !sent(NetIntent.GETTING_TOP_THREAD_POSTS).isEmpty());
        // Tapping the alert switches to the board and asks for the posts of tile 702, the tile
        // that becomes the focus.
        assertEquals(702, sent(NetIntent.GETTING_TOP_THREAD_POSTS).get(0).params.getInt("th_id").intValue());
        assertEquals(702, app.engine().wallManager.getFocusWallThread().getId());
        app.until("the tile alert filed", 3, () -> app.engine().feedManager.getFeedSlides().contains(tileAlert));

        // A new post while the Feed is open, left alone: it goes into the Feed list.
        reply(NetIntent.GETTING_FEED, obj("success", true, "now", 1000000L));
        tap(fragment(RoomHeaderFragment.class), "activityTab");
        app.until("the feed", 5, () -> "FeedGroup".equals(app.screenName()) && !sent(NetIntent.GETTING_FEED).isEmpty());
        app.seconds(1);
        ISFSObject newPost = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702);
        post(newPost, 0, 9003, 2, "Someone posted on your tile", 0, 503, "poster");
        app.server().push(NetIntent.NEW_POST_ALERT.getCmd(), newPost);
        PopoverBase postAlert = popover(PopoverNewPost.class);
        // Left untouched, the alert clears itself within the wait and currentPopover returns to
        // null.
        app.until("the post alert gone", 6, () -> field(app.engine().popoverManager, "currentPopover") == null);
        Pane feed = field(fragment(FeedFragment.class), "emptyWallPane");
        app.until("the post alert in the feed", 3, () -> feed.slideBases.contains(postAlert));
        SlideBase first = feed.slideBases.get(0);
        // The expired alert joins the Feed list at the top, at slide 0.
        assertEquals("Someone posted on your tile", ((PopoverBase) first).message);
        assertEquals("FeedGroup", app.screenName());

        // A reply to the member's post: tapping it opens that post's tile on the board.
        ISFSObject newReply = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "post_id_0", 9002);
        // The reply answers post 9002, the member's own post in the list above.
        response(newReply, 0, 30005, "Nice post!", 504, "replier");
        app.server().push(NetIntent.NEW_RESPONSE_ALERT.getCmd(), newReply);
        PopoverBase replyAlert = popover(PopoverNewResponse.class);
        assertEquals("Nice post!", replyAlert.message);
        // Counted before the tap, so the wait below needs a fresh posts request rather than the
        // earlier one from the tile alert.
        int asked = sent(NetIntent.GETTING_TOP_THREAD_POSTS).size();
        tapMiddle(replyAlert);
        app.until("the post's tile on the board", 5, () -> "WallGroup".equals(app.screenName())
            && sent(NetIntent.GETTING_TOP_THREAD_POSTS).size() > asked);
        assertEquals(9002, app.engine().wallManager.getFocusWallPost().getId());
        assertEquals(702, app.server().last(NetIntent.GETTING_TOP_THREAD_POSTS.getCmd()).params.getInt("th_id").intValue());
        app.until("the reply alert filed", 3, () -> app.engine().feedManager.getFeedSlides().contains(replyAlert));
        // The tapped alert is marked as acted upon, unlike the post alert that was left alone.
        assertTrue(replyAlert.isUserHasActedUpon());
    }

    /** Waits until the alert of that kind has slid fully in. */
    private PopoverBase popover(final Class<? extends PopoverBase> kind) {
        // Both the kind and full alpha are required, because a popover of the right kind that is
        // still sliding in has alpha below 1.
        app.until(kind.getSimpleName(), 3, () -> kind.isInstance(field(app.engine().popoverManager, "currentPopover"))
            && AppTest.<PopoverBase>field(app.engine().popoverManager, "currentPopover").alpha == 1f);
        return field(app.engine().popoverManager, "currentPopover");
    }

    private void tapMiddle(PopoverBase popover) {
        // Taps a third of the way across and halfway down; bounds at x 0, y 100 with width 300 and
        // height 60 are tapped at (100, 130).
        app.tap(popover.drawBounds.x + popover.drawBounds.width / 3, popover.drawBounds.y + popover.drawBounds.height / 2);
    }
}
