/*
 * Opens board 3 and follows two share paths. Sharing a tile while no Facebook account is linked
 * opens SharePickerFragment, and its other button starts Android's chooser wrapping an ACTION_SEND
 * intent, with nothing reaching FacebookStandin. Sharing a post opens the picker again, and its
 * facebook button links the signed-in Facebook user. A second share then goes straight to
 * Facebook's dialog as a link share with the post's text and a link that adds the post id.
 * Afterwards the board stays open and the picker is closed.
 */
package com.briradex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.briradex.engine.constants.Constants;
import com.briradex.engine.network.NetIntent;
import com.briradex.engine.ui.element.Button;
import com.briradex.engine.ui.element.Pane;
import com.briradex.engine.ui.element.ThreadCard;
import com.briradex.engine.ui.slides.SlideWallPost;
import com.drarora.ui.fragments.SharePickerFragment;
import com.drarora.ui.fragments.WallOverviewFragment;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import java.util.List;

import org.junit.Test;

import standin.services.FacebookStandin;

/**
 * Without Facebook, sharing offers a picker: "other apps" opens Android's share sheet, "Facebook" links the
 * account; once linked, sharing goes to Facebook's share dialog.
 */
public class ShareFromTheBoardTest extends BoardTestBase {

    @Test
    public void aTileGoesToTheShareSheetAndAPostToFacebookOnceLinked() {
        WallOverviewFragment wall = openBoard(3);
        ThreadCard tile = card("Tile 7-1");
        // The share button sits behind the tile's more button, so more is tapped first and given a
        // second to open.
        app.tap((Button) field(tile, "more"));
        app.seconds(1);
        app.tap((Button) field(tile, "share"));
        app.until("the share picker", 3, () -> app.isOpen(SharePickerFragment.class));
        app.seconds(1);
        tap(fragment(SharePickerFragment.class), "other");
        app.seconds(1);
        // Robolectric records the activity the app asked to start instead of launching it, and the
        // chooser must carry the send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Tile 7-1", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text puts the title, the tile's text and the sharing link on three lines; the link's
        // query is built from the tile's ids.
        assertEquals("Tile 7-1\nTile 7-1 text\n" + Constants.getSharingLink() + "?cgdl=fb-wid.7-tid.701-chat",
            send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(FacebookStandin.shares().isEmpty());

        // A post: the picker's Facebook button links the account; sharing again goes to Facebook.
        ISFSObject posts = obj("success", true, "wall_id", TEEN_CHAT, "thread_id", 702, "max_reached", true);
        // Fills the reply for the tile's posts: the first holds the tile's text and the second the
        // post shared below.
        post(posts, 0, 9001, 0, "Tile 7-2 text", 0, 500, "maker");
        post(posts, 1, 9002, 1, "Worth sharing", 0, 501, "writer");
        reply(NetIntent.GETTING_TOP_THREAD_POSTS, posts);
        Pane pane = openTile(wall, "Tile 7-2", 2);
        // Slide 1 of the opened pane is the second post, Worth sharing.
        SlideWallPost post = (SlideWallPost) pane.slideBases.get(1);
        app.tap((Button) field(post, "share"));
        app.until("the share picker", 3, () -> app.isOpen(SharePickerFragment.class));
        app.seconds(1);
        // The Facebook sign-in and both replies are set up before the tap: the id check is
        // answered as not yet registered, and the auth update as successful.
        FacebookStandin.signInAs("1240", "Mara Book");
        reply(NetIntent.CHECKING_FACEBOOK_ID_REGISTERRED, obj("success", false));
        reply(NetIntent.UPDATING_AUTH_FACEBOOK, obj("success", true));
        tap(fragment(SharePickerFragment.class), "facebook");
        app.until("linked", 5, () -> "facebook linked!".equals(app.alert()));
        app.seconds(1);
        app.tap((Button) field(post, "share"));
        app.seconds(1);
        // Only the share made after linking reaches FacebookStandin, so there is exactly one, sent
        // through the dialog.
        List<FacebookStandin.Share> shares = FacebookStandin.shares();
        assertEquals(1, shares.size());
        FacebookStandin.Share shared = shares.get(0);
        assertEquals("dialog", shared.via);
        assertEquals("link", shared.kind);
        assertEquals(FacebookStandin.SUCCESS, shared.outcome);
        assertEquals("posted on Tile 7-2", shared.title);
        assertEquals("Worth sharing", shared.description);
        // Same link form as the tile's, with the post id added.
        assertEquals(Constants.getSharingLink() + "?cgdl=fb-wid.7-tid.702-pid.9002-chat", shared.contentUrl);
        assertTrue(app.isOpen(WallOverviewFragment.class));
        assertFalse(app.isOpen(SharePickerFragment.class));
    }
}
